/*
 * Action bound to a single editor operation code. run forwards the code to the editor's
 * doOperation. update sets the enabled state from canDoOperation and, for check-box or radio
 * styles, sets the checked state from getOperationState. An action with no editor or with code -1
 * is disabled and does nothing when run. So is one that must not run on read-only input while the
 * input is read-only.
 */
package com.rallemex.sted.editors;

import java.util.ResourceBundle;

import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * ScEditorAction runs an editor operation identified by its operation code.
 */
public class ScEditorAction extends ResourceAction implements IUpdate
{

	protected ScEditor fEditor;
	protected int fOperationCode;
	protected boolean fRunsOnReadOnly;

	public ScEditorAction(ResourceBundle resourceBundle, String prefix, int operationCode
	)
	{
		// Defaults to running on read-only input.
		this(resourceBundle, prefix, operationCode, true);
	}

	public ScEditorAction(ResourceBundle resourceBundle, String prefix, int operationCode, int style)
	{
		this(resourceBundle, prefix, operationCode, true, style);
	}

	public ScEditorAction(ResourceBundle resourceBundle, String prefix, int operationCode,
			boolean runsOnReadOnly)
	{
		super(resourceBundle, prefix);
		fOperationCode = operationCode;
		fRunsOnReadOnly = runsOnReadOnly;
		// No editor is set yet, so a new action starts disabled.
		update();
	}

	public ScEditorAction(ResourceBundle resourceBundle, String prefix, int operationCode,
			boolean runsOnReadOnly, int style
	)
	{
		super(resourceBundle, prefix, style);
		fOperationCode = operationCode;
		fRunsOnReadOnly = runsOnReadOnly;
		update();
	}

	public void setEditor(ScEditor editor)
	{
		if (fEditor == editor) {
			return;
		}
		fEditor = editor;
		update();
	}

	/*
	 * @see IAction#run()
	 */
	public void run()
	{
		// The same conditions that disable the action in update also make run a no-op.
		if (fOperationCode == -1 || fEditor == null) {
			return;
		}

		if (!fRunsOnReadOnly && fEditor.isEditorInputReadOnly()) {
			return;
		}

		fEditor.doOperation(fOperationCode);
	}

	/*
	 * @see org.eclipse.ui.texteditor.IUpdate#update()
	 */
	public void update()
	{
		if (fOperationCode == -1 || fEditor == null) {
			setEnabled(false);
		} else if (!fRunsOnReadOnly && fEditor.isEditorInputReadOnly()) {
			setEnabled(false);
		} else {
			setEnabled(fEditor.canDoOperation(fOperationCode));
		}

		switch (getStyle()) {
			case AS_CHECK_BOX:
			case AS_RADIO_BUTTON:
				updateState();
				break;
		}
	}

	/**
	 * Updates the checked state of the action.
	 */
	protected void updateState()
	{
		// With no editor the action shows as unchecked; any nonzero state from the editor means
		// checked.
		int state = 0;
		if (fEditor != null) {
			state = fEditor.getOperationState(fOperationCode);
		}
		setChecked(state != 0);
	}

}
