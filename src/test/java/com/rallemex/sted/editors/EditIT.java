/*
 * Integration tests that drive ScEditor inside the running workbench: they edit through the
 * StyledText that findText locates, save through the page or doSave, and then check the file
 * contents and the dirty flag. Other tests cover FileInput failing to close its output, read-only
 * files, and the way KeyBindingSupport and the control leave keys that the workbench binds to the
 * workbench. Each test relies on ScTestCase for a fresh project and for closing every editor
 * afterwards.
 */
package com.rallemex.sted.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.keys.IBindingService;
import org.junit.Test;

/**
 * Editing and saving, read-only inputs, and the keys that the workbench binds.
 */
public class EditIT extends ScTestCase
{
	@Test
	public void editAndSaveWritesTheFile() throws Exception
	{
		IFile file = createFile("a.txt", "text");
		ScEditor editor = open(file);
		// Inserting at offset 0 fires the control's modify listener, which marks the editor dirty;
		// the text becomes "new text".
		findText("text").replaceTextRange(0, 0, "new ");
		assertTrue(editor.isDirty());
		// With false, the page saves without asking, and it returns true once the save has gone
		// through.
		assertTrue(page.saveEditor(editor, false));
		assertFalse(editor.isDirty());
		assertEquals("new text", contents(file));
	}

	@Test
	public void saveKeepsAFileChangedOutsideTheEditor() throws Exception
	{
		// The file lies outside the workspace and is opened by URI, so the editor's input is not a
		// workspace IFile.
		File file = File.createTempFile("outside", ".txt");
		try {
			Files.writeString(file.toPath(), "before");
			ScEditor editor = (ScEditor) IDE.openEditor(page, file.toURI(), EDITOR_ID, true);
			findText("before").replaceTextRange(0, 0, "edited ");
			Files.writeString(file.toPath(), "changed outside");
			// Moving the modification time 10 seconds ahead makes sure it differs from the time
			// seen when the editor read the file.
			file.setLastModified(file.lastModified() + 10000);
			// In automated mode ErrorDialog does not open its window, so reporting the failed save
			// cannot leave the test waiting on a modal dialog.
			ErrorDialog.AUTOMATED_MODE = true;
			// setContents is called without force, so the changed file makes the save fail: the
			// editor stays dirty and the outside text stays on disk.
			editor.doSave(new NullProgressMonitor());
			assertTrue(editor.isDirty());
			assertEquals("changed outside", Files.readString(file.toPath()));
		} finally {
			file.delete();
		}
	}

	@Test
	public void saveReportsAFileThatFailsToClose() throws Exception
	{
		File file = File.createTempFile("outside", ".txt");
		try {
			IFileStore local = EFS.getLocalFileSystem().fromLocalFile(file);
			// The store's output stream fails on close, as a flush to a full disk does.
			IFileStore store = (IFileStore) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { IFileStore.class }, (proxy, method, args) -> {
						// Every call is forwarded to the real local store; only the stream from
						// openOutputStream is wrapped, so writing succeeds and only close fails.
						Object result = method.invoke(local, args);
						return !method.getName().equals("openOutputStream") ? result
								: new FilterOutputStream((OutputStream) result) {
									public void close() throws IOException
									{
										// The real stream is closed before the throw, so the
										// temporary file is released and the finally block can
										// delete it.
										super.close();
										throw new IOException("disk full");
									}
								};
					});
			// The input returns the failing store for any call whose first argument is
			// IFileStore.class and null for every other call, so FileInput writes through that
			// store.
			IEditorInput input = (IEditorInput) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { IEditorInput.class }, (proxy, method, args) -> IFileStore.class.equals(args[0]) ? store : null);
			FileInput fileInput = new FileInput();
			fileInput.setInput(input);
			try {
				// setContents must turn the close failure into a CoreException carrying its
				// message; if it returns normally, fail() ends the test.
				fileInput.setContents(new ByteArrayInputStream("text".getBytes()), false, null);
				fail();
			} catch (CoreException e) {
				assertEquals("disk full", e.getStatus().getMessage());
			}
		} finally {
			file.delete();
		}
	}

	@Test
	public void saveCreatesTheFileAndFoldersDeletedBehindTheEditor() throws Exception
	{
		IFolder folder = project.getFolder("folder");
		folder.create(true, true, null);
		IFile file = createFile("folder/a.txt", "gone");
		ScEditor editor = open(file);
		findText("gone").replaceTextRange(0, 0, "back ");
		// Deleting the folder also removes the file while the editor still has it open; the save
		// must create both again.
		folder.delete(true, null);
		assertTrue(page.saveEditor(editor, false));
		assertEquals("back gone", contents(file));
	}

	@Test
	public void readOnlyFileIsNotEditable() throws Exception
	{
		IFile file = createFile("a.txt", "locked");
		ResourceAttributes attributes = file.getResourceAttributes();
		attributes.setReadOnly(true);
		// The read-only attribute reaches isEditorInputReadOnly, which the editor passes to the
		// control, so the StyledText must refuse edits.
		file.setResourceAttributes(attributes);
		open(file);
		assertFalse(findText("locked").getEditable());
	}

	@Test
	public void keyBindingSupportKnowsTheWorkbenchKeys()
	{
		KeyBindingSupport support = new KeyBindingSupport();
		// Ctrl+S is bound in the workbench and plain 'a' is not.
		assertTrue(support.isBinded(key('s', SWT.CTRL)));
		assertFalse(support.isBinded(key('a', 0)));
	}

	@Test
	public void controlLeavesABoundKeyToTheWorkbench() throws Exception
	{
		open(createFile("a.txt", "keys"));
		StyledText text = findText("keys");
		// All four characters are selected, so a cut would empty the text and a typed key would
		// replace it.
		text.setSelection(0, 4);
		IBindingService service = (IBindingService) PlatformUI.getWorkbench().getService(IBindingService.class);
		// With the workbench's key filter off, a key reaches the control as a bound key without a
		// handler does.
		service.setKeyFilterEnabled(false);
		try {
			// Ctrl+X is bound, so the control holds it back, and with the filter off no workbench
			// handler runs either, which leaves the text unchanged.
			text.notifyListeners(SWT.KeyDown, key('x', SWT.CTRL));
			assertEquals("keys", text.getText());
			text.notifyListeners(SWT.KeyDown, key('a', 0));
			// An unbound key goes through and replaces the selection.
			assertEquals("a", text.getText());
		} finally {
			// The filter is turned back on even if an assertion fails, so later tests get normal
			// key dispatch.
			service.setKeyFilterEnabled(true);
		}
	}

	private static Event key(char character, int modifiers)
	{
		Event event = new Event();
		event.keyCode = character;
		// Ctrl with a letter gives the control character, which is the letter's code masked to its
		// low five bits; for example 'x' (120) becomes 24.
		event.character = (modifiers == SWT.CTRL) ? (char) (character & 0x1f) : character;
		event.stateMask = modifiers;
		return event;
	}
}
