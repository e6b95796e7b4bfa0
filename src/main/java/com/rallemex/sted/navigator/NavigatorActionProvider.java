/*
 * Adds an open action to a Common Navigator context menu. init creates the action only when the
 * site's part is a view part. fillContextMenu appends it to the "group.open" group only when every
 * selected element resolves to a file.
 */
package com.rallemex.sted.navigator;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

public class NavigatorActionProvider extends CommonActionProvider {

	private OpenAction fOpenAction;
	/**
	 * This is true exactly when fOpenAction was created, so it guards the use of fOpenAction in
	 * fillContextMenu.
	 */
	private boolean fInViewPart= false;
	
	public NavigatorActionProvider()
	{
	}

	public void init(ICommonActionExtensionSite aSite)
	{
		super.init(aSite);
		
		ICommonViewerWorkbenchSite viewerSite= null;
		
		if (aSite.getViewSite() instanceof ICommonViewerWorkbenchSite) {
			viewerSite = (ICommonViewerWorkbenchSite) aSite.getViewSite();
		}
		
		if (viewerSite != null) {
			IWorkbenchPart part = viewerSite.getPart();
			if (part != null && part instanceof IViewPart) {
				fInViewPart = true;
				
				fOpenAction = new OpenAction(part.getSite());
			}			
		}
	}

	public void fillContextMenu(IMenuManager menu)
	{
		if (fInViewPart) {
			ActionContext context = this.getContext();
			
			// The context can be null when no selection context has been set, and then nothing is
			// added.
			if (context != null) {
				if (fOpenAction.isVisible(context.getSelection()))
					menu.appendToGroup("group.open", fOpenAction);
			}
		}
	}

}
