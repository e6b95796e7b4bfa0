/*
 * Context-menu action that opens the selected files in the editor with id
 * com.rallemex.sted.sceditor. selectionChanged and setActivePart record the selection and the
 * page. run then maps each selected element to a workspace file and opens it. Open failures are
 * reported through ExceptionHandler instead of being thrown.
 */
package com.rallemex.sted.editors;

import com.rallemex.ui.internal.UIPlugin;
import com.rallemex.ui.util.ExceptionHandler;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.LegacyResourceSupport;

public class OpenWithScAction implements IObjectActionDelegate
{
	private static final String FILE_CLASS = "org.eclipse.core.resources.IFile"; //$NON-NLS-1$
	private IWorkbenchPage page;
	private IStructuredSelection selection;

	private IFile getFile(Object element)
	{
		// A resource that is not a file yields null without trying the adapters.
		if (element instanceof IResource) {
			if (element instanceof IFile) {
				return (IFile) element;
			} else {
				return null;
			}
		}

		if (element instanceof IAdaptable) {
			IFile file = (IFile) ((IAdaptable) element).getAdapter(IFile.class);
			if (file != null) {
				return file;
			}
		}
		// As a last fallback, asks the legacy adapter lookup by the IFile class name and accepts
		// the result only if it is a file.
		Object res = LegacyResourceSupport.getAdapter(element, FILE_CLASS);
		if (res instanceof IFile) {
			return (IFile) res;
		}
		return null;
	}

	private void openFile(IFile file, boolean activate)
	{
		try {
			IDE.openEditor(getWorkbenchPage(), file, "com.rallemex.sted.sceditor", activate); //$NON-NLS-1$
		} catch (PartInitException e) {
			ExceptionHandler.handle(e,
					"Open", e.getMessage()); //$NON-NLS-1$
		}
	}

	private IWorkbenchPage getWorkbenchPage()
	{
		// Falls back to the active page when setActivePart has not recorded one.
		if (page == null) {
			return UIPlugin.getActivePage();
		} else {
			return page;
		}
	}

	/** Records the active part. */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		if (targetPart != null) {
			page = targetPart.getSite().getPage();
			if (action != null) {
				// The action is enabled only when the target part is a view.
				action.setEnabled(targetPart instanceof IViewPart);
			}
		}
	}

	/** Open a new editor on the selected file */
	public void run(IAction action)
	{
		if (selection == null || selection.isEmpty()) {
			return;
		}

		Iterator e = selection.iterator();
		boolean activate = OpenStrategy.activateOnOpen();
		// The selection is cleared before opening, so running again without a new selection does
		// nothing; the iterator still walks the earlier selection.
		selection = null;
		while (e.hasNext()) {
			IFile file = getFile(e.next());
			if (file != null) {
				openFile(file, activate);
			}
		}
	}

	/** Records the selection */
	public void selectionChanged(IAction action, ISelection sel)
	{
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
		} else {
			selection = null;
		}
	}
}
