/*
 * Contributes the editor's toggle and zoom actions to the workbench action bars. The constructor
 * creates each action once and keys it by its command id. init registers each action that has an
 * id as a global handler. setActiveEditor hands the active ScEditor to each action, or null for
 * any other part, so their enabled and checked states follow that editor.
 */
package com.rallemex.sted.editors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;

/**
 * @brief sc editor Action Bar Contributor
 */
public class ScEditorActionBarContributor extends BasicTextEditorActionContributor
{

	public static final String M_VIEW = "view";

	private ScEditor fEditor;

	/**
	 * Maps an action id to its action; setAction keeps each action's own id equal to its key.
	 */
	private Map fActions = new HashMap();

	/**
	 * constructor of ScEditorActionBarContributor.
	 */
	public ScEditorActionBarContributor()
	{
		super();
		createActions();
	}

	public void init(IActionBars bars)
	{
		super.init(bars);
		for (Iterator it = fActions.values().iterator(); it.hasNext(); ) {
			IAction action = (IAction) it.next();
			String actionID = action.getId();
			if (actionID != null) {
				bars.setGlobalActionHandler(actionID, action);
			}
		}
	}

	protected void createActions()
	{
		ResourceBundle bundle = ScMessages.getBundleForConstructedKeys();

		// The toggles are check boxes, so their update also refreshes the checked state from the
		// editor; the zoom actions use the default style and are only enabled or disabled.
		setAction(IScEditorActionConstants.ID_WORD_WRAP, new ScEditorAction(bundle,
				"Editor.WordWrap.", IScEditorActionConstants.WORD_WRAP, IAction.AS_CHECK_BOX)); //$NON-NLS-1$
		setAction(IScEditorActionConstants.ID_SHOW_WHITESPACE, new ScEditorAction(bundle,
				"Editor.ShowWhitespaceCharacters.", IScEditorActionConstants.SHOW_WHITESPACE, IAction.AS_CHECK_BOX)); //$NON-NLS-1$
		setAction(IScEditorActionConstants.ID_SHOW_EOL, new ScEditorAction(bundle, "Editor.ShowEOL.", //$NON-NLS-1$
				IScEditorActionConstants.SHOW_EOL, IAction.AS_CHECK_BOX));
		setAction(IScEditorActionConstants.ID_SHOW_INDENT_GUIDES, new ScEditorAction(bundle, "Editor.showIndentGuides.", //$NON-NLS-1$
				IScEditorActionConstants.SHOW_INDENT_GUIDES, IAction.AS_CHECK_BOX));
		setAction(IScEditorActionConstants.ID_ZOOM_IN,
				new ScEditorAction(bundle, "Editor.ZoomIn.", IScEditorActionConstants.ZOOM_IN)); //$NON-NLS-1$
		setAction(IScEditorActionConstants.ID_ZOOM_OUT,
				new ScEditorAction(bundle, "Editor.ZoomOut.", IScEditorActionConstants.ZOOM_OUT)); //$NON-NLS-1$
		setAction(IScEditorActionConstants.ID_ZOOM_RESET,
				new ScEditorAction(bundle, "Editor.ZoomReset.", IScEditorActionConstants.ZOOM_RESET)); //$NON-NLS-1$
	}

	protected IAction getAction(String actionId)
	{
		return (IAction) fActions.get(actionId);
	}

	protected void setAction(String actionID, IAction action)
	{
		// A null action removes whatever is stored under the id.
		if (action == null) {
			fActions.remove(actionID);
		} else {
			action.setId(actionID);
			fActions.put(actionID, action);
		}
	}

	public void setActiveEditor(IEditorPart part)
	{
		super.setActiveEditor(part);
		// Returns early when the same part is activated again, so the actions keep their editor
		// without being updated.
		if (fEditor == part) {
			return;
		}

		if (fEditor != null) {
			fEditor = null;
		}

		// Any part that is not an ScEditor leaves fEditor null, which disables every action.
		if (part instanceof ScEditor) {
			fEditor = (ScEditor) part;
		}

		for (Iterator it = fActions.values().iterator(); it.hasNext(); ) {
			// Every stored action must be an ScEditorAction, since this loop and updateActions
			// cast each one.
			ScEditorAction action = (ScEditorAction) it.next();
			action.setEditor(fEditor);
		}
	}

	protected void updateActions()
	{
		// Re-reads the enabled and checked state of every action from the current editor.
		for (Iterator it = fActions.values().iterator(); it.hasNext(); ) {
			ScEditorAction action = (ScEditorAction) it.next();
			action.update();
		}
	}
}
