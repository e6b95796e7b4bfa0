package com.rallemex.sted.editors;

import java.util.ResourceBundle;

/**
 * Labels of the editor actions, read from ScMessages.properties beside this class.
 */
public class ScMessages
{
	private static final String BUNDLE_FOR_CONSTRUCTED_KEYS = "com.rallemex.sted.editors.ScMessages"; //$NON-NLS-1$
	/**
	 * Loaded when the class initializes; a missing bundle makes that initialization fail with
	 * MissingResourceException.
	 */
	private static ResourceBundle fgBundleForConstructedKeys = ResourceBundle.getBundle(BUNDLE_FOR_CONSTRUCTED_KEYS);

	/**
	 * Returns the bundle whose keys are an action prefix such as "Editor.ZoomIn." followed by
	 * "label" or "tooltip".
	 */
	public static ResourceBundle getBundleForConstructedKeys()
	{
		return fgBundleForConstructedKeys;
	}
}
