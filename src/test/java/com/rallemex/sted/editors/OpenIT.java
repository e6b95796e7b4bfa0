/*
 * Tests for opening files in ScEditor: by editor id, through the Project Explorer context menu,
 * and through the popup action delegate. select shows the Project Explorer and selects the given
 * resources. menuItem then fires the menu's Show event, so the menu's contributions are filled in
 * before it looks for an item by label. The action is triggered by sending SWT.Selection to the
 * item, and the test checks the editor references that the page then holds.
 */
package com.rallemex.sted.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.Test;

/**
 * Opening files: by editor id, from Project Explorer's context menu and from the file popup.
 */
public class OpenIT extends ScTestCase
{
	@Test
	public void openEditorShowsTheFileText() throws Exception
	{
		IEditorPart editor = IDE.openEditor(page, createFile("a.txt", "first\nsecond"), EDITOR_ID);
		assertEquals(ScEditor.class, editor.getClass());
		assertEquals("a.txt", editor.getTitle());
		// findText returns null unless some StyledText shows exactly this text, including the line
		// break.
		assertNotNull(findText("first\nsecond"));
	}

	@Test
	public void projectExplorerOpensEverySelectedFile() throws Exception
	{
		CommonNavigator navigator = select(new Object[] { createFile("a.txt", "a"), createFile("b.txt", "b") });
		// A Selection event runs the item's action the same way a click would.
		menuItem(navigator, "Rallemex Text Editor").notifyListeners(SWT.Selection, new Event());
		IEditorReference[] editors = page.getEditorReferences();
		// Two selected files must give two editor references, and both must be this editor.
		assertEquals(2, editors.length);
		assertEquals(EDITOR_ID, editors[0].getId());
		assertEquals(EDITOR_ID, editors[1].getId());
	}

	@Test
	public void projectExplorerHidesTheActionWhenAFolderIsSelected() throws Exception
	{
		IFolder folder = project.getFolder("folder");
		folder.create(true, true, null);
		CommonNavigator navigator = select(new Object[] { folder, createFile("a.txt", "a") });
		// A null result means no item's label begins with this text; as long as a folder is in the
		// selection, the action stays off the menu.
		assertNull(menuItem(navigator, "Rallemex Text Editor"));
	}

	@Test
	public void popupActionOpensTheSelectedFileOnce() throws Exception
	{
		IFile file = createFile("a.txt", "a");
		CommonNavigator navigator = select(new Object[] { file });
		// This label is a separate item, since startsWith matches labels by their beginning, and
		// "Open in ..." does not begin with the other label.
		menuItem(navigator, "Open in Rallemex Text Editor").notifyListeners(SWT.Selection, new Event());
		assertEquals(EDITOR_ID, page.getActiveEditor().getSite().getId());

		// The delegate drops the selection when it runs: a second run opens nothing.
		OpenWithScAction delegate = new OpenWithScAction();
		IAction action = new Action() {
		};
		// The delegate is wired the way the workbench wires it: active part first, then the
		// selection, then run.
		delegate.setActivePart(action, navigator);
		delegate.selectionChanged(action, new StructuredSelection(file));
		delegate.run(action);
		// Closing every editor before the second run means any editor found afterwards must come
		// from that second run.
		page.closeAllEditors(false);
		delegate.run(action);
		assertEquals(0, page.getEditorReferences().length);
	}

	private CommonNavigator select(Object[] elements) throws PartInitException
	{
		CommonNavigator navigator = (CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		navigator.selectReveal(new StructuredSelection(elements));
		// The check makes sure selectReveal selected every element, so the menu is built for the
		// full selection.
		assertEquals(elements.length, navigator.getCommonViewer().getStructuredSelection().size());
		return navigator;
	}

	/** Shows the navigator's context menu and returns its item with the given label, or null. */
	private static MenuItem menuItem(CommonNavigator navigator, String label)
	{
		Menu menu = navigator.getCommonViewer().getControl().getMenu();
		// The Show event lets the menu's listeners add the contributed items before getItems reads
		// them; matching is by prefix, so a label still matches when text follows it.
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getText().startsWith(label)) {
				return items[i];
			}
		}
		return null;
	}
}
