/*
 * Tests for the contributor's view actions and for the language pulldown, each run against an open
 * ScEditor. Running an action goes through ScEditor.doOperation, which flips the editor's state,
 * updates the control and asks the contributor to update its actions; the tests then check both
 * the StyledText and the action. The pulldown test checks the menu SelectLanguageAction builds,
 * the language it sets on the editor, and that its entries are disabled under another kind of
 * editor.
 */
package com.rallemex.sted.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/**
 * The view toggles, zoom and the language pulldown.
 */
public class ViewIT extends ScTestCase
{
	@Test
	public void wordWrapTogglesTheControlAndTheCheck() throws Exception
	{
		ScEditor editor = open(createFile("a.txt", "wrap"));
		StyledText text = findText("wrap");
		IAction action = contributor(editor).getAction(IScEditorActionConstants.ID_WORD_WRAP);
		// The first run flips word wrap from false to true and passes it to the control; the
		// second run flips it back.
		action.run();
		assertTrue(text.getWordWrap());
		assertTrue(action.isChecked());
		action.run();
		assertFalse(text.getWordWrap());
		assertFalse(action.isChecked());
	}

	@Test
	public void resetZoomReturnsToTheBaseFont() throws Exception
	{
		ScEditorActionBarContributor contributor = contributor(open(createFile("a.txt", "zoom")));
		StyledText text = findText("zoom");
		// setZoom adds its zoom value in points to the text font, so two zoom-ins take a base
		// height of 10 to 12, and a reset sets zoom 0 and gives 10 again.
		int base = text.getFont().getFontData()[0].getHeight();
		contributor.getAction(IScEditorActionConstants.ID_ZOOM_IN).run();
		contributor.getAction(IScEditorActionConstants.ID_ZOOM_IN).run();
		assertEquals(base + 2, text.getFont().getFontData()[0].getHeight());
		contributor.getAction(IScEditorActionConstants.ID_ZOOM_RESET).run();
		assertEquals(base, text.getFont().getFontData()[0].getHeight());
	}

	@Test
	public void actionsAreDisabledWithoutAnEditor() throws Exception
	{
		ScEditorActionBarContributor contributor = contributor(open(createFile("a.txt", "x")));
		IAction action = contributor.getAction(IScEditorActionConstants.ID_SHOW_WHITESPACE);
		assertTrue(action.isEnabled());
		// Without an active editor the contributor must disable the action.
		contributor.setActiveEditor(null);
		assertFalse(action.isEnabled());
	}

	@Test
	public void languagePulldownSetsTheChosenLanguage() throws Exception
	{
		SelectLanguageAction pulldown = new SelectLanguageAction();
		// The pulldown is set up before the editor opens, so it must follow later editor
		// activations.
		pulldown.init(page.getWorkbenchWindow());
		ScEditor editor = open(createFile("A.java", "class A"));
		MenuItem[] items = pulldown.getMenu(new Menu(page.getWorkbenchWindow().getShell())).getItems();
		// The first entry carries a mnemonic, the separator has empty text, and the languages
		// follow in the order the test expects.
		String[] labels = { "&Text", "", "C", "Java", "Python", "SQL" };
		assertEquals(labels.length, items.length);
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], items[i].getText());
		}
		assertTrue((items[1].getStyle() & SWT.SEPARATOR) != 0);

		// Choosing the fourth item sets Java on the editor, and afterwards that item alone shows
		// as selected.
		items[3].notifyListeners(SWT.Selection, new Event());
		assertEquals("Java", editor.getLanguage().getName());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(i == 3, items[i].getSelection());
		}

		// Another kind of editor disables the entries.
		IDE.openEditor(page, createFile("b.txt", "b"), "org.eclipse.ui.DefaultTextEditor");
		// The menu is built again, so the entry reflects that the active editor is now not a
		// ScEditor.
		assertFalse(pulldown.getMenu(new Menu(page.getWorkbenchWindow().getShell())).getItem(3).isEnabled());
		pulldown.dispose();
	}

	private static ScEditorActionBarContributor contributor(ScEditor editor)
	{
		// The cast holds only while this editor's site uses ScEditorActionBarContributor.
		return (ScEditorActionBarContributor) editor.getEditorSite().getActionBarContributor();
	}
}
