/*
 * Stand-in for the maker's UI library (com.rallemex.ui), which can't be had here: only the member
 * that this plug-in uses.
 */
package com.rallemex.ui.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExceptionHandler
{
	/**
	 * Shows the exception's status in an error dialog over the active workbench window.
	 */
	public static void handle(CoreException e, String title, String message)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = (window == null) ? null : window.getShell();
		ErrorDialog.openError(shell, title, message, e.getStatus());
	}
}
