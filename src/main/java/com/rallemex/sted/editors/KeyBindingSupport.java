/*
 * Tells the editor widget whether a key event exactly matches a workbench key binding. The
 * constructor looks up the binding service once and shares it through a static field. isBinded
 * then turns the event into up to three key strokes and asks the service about each one in turn.
 */
package com.rallemex.sted.editors;

import com.rallemex.scintilla.IBindingSupport;
import com.rallemex.sted.internal.SCPlugin;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.keys.IBindingService;

public class KeyBindingSupport implements IBindingSupport
{
	/**
	 * Shared by all instances; while it stays null (no workbench), isBinded reports false.
	 */
	private static IBindingService bindingService = null;

	public KeyBindingSupport()
	{
		if (bindingService == null) {
			IWorkbench workbench = SCPlugin.getDefault().getWorkbench();
			if (workbench != null) {
				bindingService = (IBindingService) workbench.getService(IBindingService.class);
			}
		}
	}

	public boolean isBinded(Event event)
	{
		if (bindingService == null) {
			return false;
		}

		// Holds up to three distinct strokes: the unmodified accelerator, the unshifted modified
		// one and the fully modified one. A variant equal to an earlier one is skipped, so the
		// array can end in nulls.
		int count = 0;
		KeyStroke[] keyStrokes = new KeyStroke[3];
		int accelerator = SWTKeySupport.convertEventToUnmodifiedAccelerator(event);
		keyStrokes[count++] = SWTKeySupport.convertAcceleratorToKeyStroke(accelerator);

		int unshiftedModifiedAccelerator = SWTKeySupport.convertEventToUnshiftedModifiedAccelerator(event);
		if (unshiftedModifiedAccelerator != accelerator) {
			keyStrokes[count++] = SWTKeySupport.convertAcceleratorToKeyStroke(unshiftedModifiedAccelerator);
		}

		int modifiedAccelerator = SWTKeySupport.convertEventToModifiedAccelerator(event);
		if (modifiedAccelerator != unshiftedModifiedAccelerator && modifiedAccelerator != accelerator) {
			keyStrokes[count++] = SWTKeySupport.convertAcceleratorToKeyStroke(modifiedAccelerator);
		}

		for (int i = 0; i < keyStrokes.length; i++) {
			KeyStroke k = keyStrokes[i];
			// Strokes fill the array from the start, so the first null ends the list.
			if (k == null) {
				break;
			}
			KeySequence keySequence = KeySequence.getInstance(k);
			if (bindingService.isPerfectMatch(keySequence)) {
				return true;
			}
		}
		return false;
	}
}
