/*
 * Stand-in for the Eclipse 3.x internal class org.eclipse.core.internal.filebuffers.Progress, which is
 * gone from the Eclipse 4.26 filebuffers bundle. It loads from this bundle through the split package
 * that Require-Bundle allows.
 */
package org.eclipse.core.internal.filebuffers;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class Progress
{
	/**
	 * Returns the given monitor, or a new NullProgressMonitor when it is null.
	 */
	public static IProgressMonitor getMonitor(IProgressMonitor monitor)
	{
		return (monitor == null) ? new NullProgressMonitor() : monitor;
	}
}
