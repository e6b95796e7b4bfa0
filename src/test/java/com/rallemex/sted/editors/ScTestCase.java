/*
 * Base class for the editor integration tests. setUp takes the workbench's active page and creates
 * and opens the workspace project "test"; tearDown closes every editor without saving and deletes
 * the project with its contents, so each test starts with an empty project and no open editors.
 * The helpers create files, open them in ScEditor, read files back, and find the StyledText that
 * shows a given text.
 */
package com.rallemex.sted.editors;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;

/**
 * Runs inside the workbench with a fresh project, and closes every editor after each test.
 */
public abstract class ScTestCase
{
	protected static final String EDITOR_ID = "com.rallemex.sted.sceditor"; //$NON-NLS-1$

	protected IWorkbenchPage page;
	protected IProject project;

	@Before
	public void setUp() throws CoreException
	{
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("test"); //$NON-NLS-1$
		// create throws if a project with this name already exists; deleting the project in
		// tearDown keeps each test's create from failing.
		project.create(null);
		project.open(null);
	}

	@After
	public void tearDown() throws CoreException
	{
		// With false, editors close without a save prompt, so a dirty editor is simply discarded.
		page.closeAllEditors(false);
		project.delete(true, null);
	}

	protected IFile createFile(String name, String text) throws CoreException
	{
		IFile file = project.getFile(name);
		// getBytes uses the platform's default charset, and contents decodes the same way, so the
		// text read back matches the text written.
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}

	protected ScEditor open(IFile file) throws PartInitException
	{
		// If the id opens a different kind of editor, the cast throws ClassCastException.
		return (ScEditor) IDE.openEditor(page, file, EDITOR_ID);
	}

	protected static String contents(IFile file) throws Exception
	{
		InputStream in = file.getContents();
		try {
			return new String(in.readAllBytes());
		} finally {
			in.close();
		}
	}

	/** Returns the editing control in the workbench window that shows the given text. */
	protected StyledText findText(String text)
	{
		return findText(page.getWorkbenchWindow().getShell(), text);
	}

	/**
	 * The search is depth first, returns the first match in child order, and compares the whole
	 * text, so "text" does not match a control that shows "new text"; it returns null if no
	 * control matches.
	 */
	private static StyledText findText(Composite parent, String text)
	{
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof StyledText && text.equals(((StyledText) children[i]).getText())) {
				return (StyledText) children[i];
			}
			if (children[i] instanceof Composite) {
				StyledText found = findText((Composite) children[i], text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
