/*
 * Stand-in for the maker's Scintilla library (com.rallemex.scintilla), which can't be had here.
 */
package com.rallemex.scintilla;

import org.eclipse.swt.widgets.Event;

/**
 * Tells the editing control which keys belong to its host; the control leaves those alone.
 */
public interface IBindingSupport
{
	public boolean isBinded(Event event);
}
