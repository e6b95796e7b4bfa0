/*
 * Stand-in for the maker's UI library (com.rallemex.ui), which can't be had here: only the members
 * that this plug-in uses.
 */
package com.rallemex.ui.util;

import java.net.URI;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IURIEditorInput;

public class Compatibility
{
	/** Returns the input's URI, or null when it has none. */
	public static URI getURI(IEditorInput input)
	{
		return (input instanceof IURIEditorInput) ? ((IURIEditorInput) input).getURI() : null;
	}

	/** Returns the input's file-system path, or null when it has none. */
	public static IPath getPath(IEditorInput input)
	{
		return (input instanceof IPathEditorInput) ? ((IPathEditorInput) input).getPath() : null;
	}
}
