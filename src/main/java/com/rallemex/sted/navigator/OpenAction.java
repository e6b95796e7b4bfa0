/*
 * Opens each selected workspace file in the editor with id "com.rallemex.sted.sceditor". A
 * selection element becomes an IFile directly, through its IAdaptable adapter, or through the
 * legacy adapter lookup by class name. Elements that yield no file are skipped when running and
 * make isVisible return false. The page comes from the given site, falling back to the plugin's
 * active page, and activation follows the workbench open strategy.
 */
package com.rallemex.sted.navigator;

import com.rallemex.ui.internal.UIPlugin;
import com.rallemex.ui.util.ExceptionHandler;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.LegacyResourceSupport;

public class OpenAction extends Action {

	private static final String FILE_CLASS= "org.eclipse.core.resources.IFile"; //$NON-NLS-1$

	private IWorkbenchPartSite fSite;
	
	public OpenAction(IWorkbenchPartSite site) {
		fSite= site;
		setText("Rallemex Text Editor");
		setActionDefinitionId("com.rallemex.sted.open_files");
	}

	/**
	 * A resource that is an IFile is returned at once; an adaptable is asked for an IFile;
	 * anything still unresolved goes to the legacy lookup, and null means no file was found.
	 */
	private IFile getFile(Object element) {
		if (element instanceof IResource) {
			if (element instanceof IFile) {
				return (IFile)element;
			}
		} else if (element instanceof IAdaptable) {
			IFile file = (IFile) ((IAdaptable) element).getAdapter(IFile.class);

			if (file != null) {
				return file;
			}
		}
		// Reached for resources that are not files, for adaptables without an IFile adapter, and
		// for other objects.
		Object fileObject= LegacyResourceSupport.getAdapter(element, FILE_CLASS);

		if (fileObject instanceof IFile) {
			return (IFile)fileObject;
		}
		
		return null;
	}
	
	private IWorkbenchPage getWorkbenchPage() {
		IWorkbenchPage page= null;
		
		if (fSite != null)
			page= fSite.getPage();
		
		// Used when there is no site or the site has no page.
		if (page == null)
			return UIPlugin.getActivePage();

		return page;
	}

	private void openFile(IFile file, boolean activateOnOpen) {
		try {
			IDE.openEditor(getWorkbenchPage(), file, "com.rallemex.sted.sceditor", activateOnOpen);
		} catch (PartInitException e) {
			// A failure is reported for this file only, and run's loop goes on to open the rest of
			// the selection.
			ExceptionHandler.handle(e, "Open", e.getMessage());
		}
	}

	public void run() {
		if (fSite == null) return;
		
		ISelectionProvider provider = fSite.getSelectionProvider();
		
		if (provider != null) {
			ISelection selection = provider.getSelection();
			
			if ((selection instanceof IStructuredSelection) && !selection.isEmpty()) {
				// Read once, so every file in one selection opens with the same activation
				// setting.
				boolean activateOnOpen = OpenStrategy.activateOnOpen();
					
				for (Iterator iter= ((IStructuredSelection)selection).iterator(); iter.hasNext();) {
					IFile file= getFile(iter.next());
					
					if (file != null) {
						openFile(file, activateOnOpen);
					}
				}
			}
		}
	}

	/**
	 * All or nothing: for example, two files plus one element with no file gives false. An empty
	 * or non-structured selection also gives false.
	 */
	public boolean isVisible(ISelection selection) {
		if ((selection instanceof IStructuredSelection) && !selection.isEmpty()) {
			for (Iterator iter= ((IStructuredSelection)selection).iterator(); iter.hasNext();) {
				IFile file= getFile(iter.next());
		
				if (file == null) {
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}

}
