/*
 * Checkbox action that applies one language, or null for the plain-text entry, to an editor
 * supplied from outside; update enables it only while an editor is attached and checks it when
 * that editor's language is this exact object.
 */
package com.rallemex.sted.editors;

import com.rallemex.scintilla.ScLanguage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.texteditor.IUpdate;

public class SetLanguageAction extends Action implements IUpdate {

	private ScEditor fEditor;
	private ScLanguage fLanguage;

	public SetLanguageAction()
	{
		super("&Text",  IAction.AS_CHECK_BOX);
	}

	public SetLanguageAction(ScLanguage language)
	{
		super(language.getName(), IAction.AS_CHECK_BOX);
		
		fLanguage = language;
	}

	public void run()
	{
		// With no editor the click does nothing; update also keeps the entry disabled in that
		// state.
		if (fEditor == null) return;
			
		setChecked(true);
		fEditor.setLanguage(fLanguage);
	}

	public void setEditor(ScEditor editor)
	{
		fEditor = editor;
		update();
	}

	public void update()
	{
		if (fEditor == null) {
			setEnabled(false);
			setChecked(false);
		} else {
			setEnabled(true);
			// Compares references, so only the same ScLanguage instance counts as a match.
			setChecked(fEditor.getLanguage() == fLanguage);
		}
	}

}
