package com.rallemex.sted.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the com.rallemex.sted bundle.
 */
public class SCPlugin extends AbstractUIPlugin
{
	/** The shared instance, set when the bundle creates its activator. */
	private static SCPlugin plugin;

	public SCPlugin()
	{
		// getDefault gives null until the framework creates this activator.
		plugin = this;
	}

	public static SCPlugin getDefault()
	{
		return plugin;
	}
}
