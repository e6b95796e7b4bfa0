/*
 * Stand-in for the maker's UI library (com.rallemex.ui), which can't be had here: only the member
 * that this plug-in uses.
 */
package com.rallemex.ui.internal;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UIPlugin
{
	/**
	 * Returns the page of the active workbench window, or null when no window is active.
	 */
	public static IWorkbenchPage getActivePage()
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return (window == null) ? null : window.getActivePage();
	}
}
