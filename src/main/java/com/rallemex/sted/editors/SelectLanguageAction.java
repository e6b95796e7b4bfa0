/*
 * Builds a pulldown menu for the workbench window with a plain-text entry, then a separator, then
 * one checkbox entry per style-manager language, sorted by name. It listens for part activation
 * and closing to track the active ScEditor, and for that editor's property changes so that a
 * language change makes every entry re-read the editor's current language. The actions are built
 * once in init and reused each time the menu is rebuilt, so init must run before getMenu for the
 * language entries to appear. dispose unhooks both listeners.
 */
package com.rallemex.sted.editors;

import com.rallemex.scintilla.ScLanguage;
import com.rallemex.scintilla.ScStyleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

public class SelectLanguageAction implements IWorkbenchWindowPulldownDelegate2, IPartListener, IPropertyListener  {

	/**
	 * The plain-text entry: its language stays null, so it is checked when the editor's language
	 * is null.
	 */
	private SetLanguageAction fAction= new SetLanguageAction();
	/**
	 * Stays null when there is no style manager or no language array; fillMenu then shows only the
	 * plain-text entry, with no separator.
	 */
	private SetLanguageAction[] fActions;
	
	private ScEditor fEditor;
	private IWorkbenchWindow fWindow;
	private Menu fMenu;

	public void dispose() {
		if (fMenu != null) {
			fMenu.dispose();
			fMenu= null;
		}
		if (fWindow != null) {
			fWindow.getPartService().removePartListener(this);
			fWindow= null;
		}
		if (fEditor != null) {
			fEditor.removePropertyListener(this);
			fEditor = null;
		}
	}

	public void init(IWorkbenchWindow window) {
		fWindow= window;
		fWindow.getPartService().addPartListener(this);
		
		// Building only once means a repeated init keeps the existing actions and their state
		// instead of replacing them.
		if (fActions == null) {
			ScStyleManager styleMgr = ScEditor.getStyleManager();
			
			if (styleMgr != null) {
				ScLanguage[] languages = styleMgr.getLanguages();
				
				if (languages != null) {
					List list = new ArrayList(languages.length);
					// Sorting a copy leaves the style manager's array in its own order, since an
					// Arrays.asList view would be sorted in place through to the array.
					List scList = new ArrayList(Arrays.asList(languages));
					
					Collections.sort(scList, new ScComparator());
					for (Iterator i = scList.iterator(); i.hasNext();) {
						ScLanguage language = (ScLanguage) i.next();
						SetLanguageAction setAction = new SetLanguageAction(language);
						
						list.add(setAction);
					}
					fActions = new SetLanguageAction[list.size()];
					list.toArray(fActions);
				}
			}
		}
	}

	public Menu getMenu(Menu parent) {
		if (fMenu != null) {
			fMenu.dispose();
		}
		// The previous menu is disposed before this one is made, so at most one menu built here is
		// alive at a time.
		fMenu= new Menu(parent);
		fillMenu(fMenu);

		return fMenu;
	}

	// fill the menu with the plain text action and the language actions:
	private void fillMenu(Menu menu) {
		ActionContributionItem item = new ActionContributionItem(fAction);
		
		// An index of -1 appends the item at the end of the menu.
		item.fill(menu, -1);
		
		if (fActions != null) {
			new MenuItem(menu, SWT.SEPARATOR);
			for (int i = 0; i < fActions.length; i++) {
				item = new ActionContributionItem(fActions[i]);
				item.fill(menu, -1);
			}
		}
	}

	public Menu getMenu(Control parent) {
		if (fMenu != null) {
			fMenu.dispose();
		}
		fMenu= new Menu(parent);
		fillMenu(fMenu);

		return fMenu;
	}

	public void run(IAction action) {
		// do nothing. Drop down menu has no default action;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing. Drop down menu has no default action;
	}

	public void partActivated(IWorkbenchPart part) {
		// Reactivating the tracked editor returns early, so its property listener is not removed
		// and added again.
		if (fEditor == part) {
			return;
		}
		
		// Any editor goes on to setActiveEditor; one that is not an ScEditor clears the tracked
		// editor and disables every entry.
		if (part instanceof IEditorPart) {
			setActiveEditor(part);
		}
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
		if (fEditor == part) {
			setActiveEditor(null);
		}
	}

	public void partOpened(IWorkbenchPart part) {
	}

	/**
	 * Moves the property listener from the old editor to the new one, then passes the new editor,
	 * possibly null, to every action.
	 */
	private void setActiveEditor(IWorkbenchPart part) {
		if (fEditor == part) {
			return;
		}
		
		if (fEditor != null) {
			fEditor.removePropertyListener(this);
			fEditor= null;
		}

		if (part instanceof ScEditor) {
			fEditor= (ScEditor) part;
			fEditor.addPropertyListener(this);
		}	
		
		updateLanguageActions();
	}

	/*
	 * @see IPropertyListener#propertyChanged(java.lang.Object, int)
	 */
	public void propertyChanged(Object source, int propId) {
		// editor property id signalling a language change
		if (ScEditor.PROP_LANGUAGE == propId) {
			updateLanguageActions();
		}
	}

	private void updateLanguageActions() {
		fAction.setEditor(fEditor);
		if (fActions != null) {
			for (int i = 0; i < fActions.length; i++) {
				fActions[i].setEditor(fEditor);
			}
		}
	}

    /**
     * Orders languages by name with null names first; two non-language objects compare as equal.
     */
    private static class ScComparator implements Comparator {

		public int compare(Object languageA, Object languageB) {
			if ((languageA instanceof ScLanguage) && (languageB instanceof ScLanguage))	{
				String localNameA = ((ScLanguage) languageA).getName();
				String localNameB = ((ScLanguage) languageB).getName();
				
				// The same reference, including two null names, counts as equal before any method
				// is called on a possibly null name.
				if (localNameA == localNameB)
					return 0;  // This is faster than "if (localNameA.equals(localNameB))"
				if (localNameA == null)
					return -1;
				if (localNameB == null)
					return 1;
				
				return localNameA.compareTo(localNameB);
			}
			
			return 0;
		}
		
	}
}
