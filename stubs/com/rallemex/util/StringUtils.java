/*
 * Stand-in for the maker's util library (com.rallemex.util), which can't be had here: only the
 * member that this plug-in uses.
 */
package com.rallemex.util;

public class StringUtils
{
	/** The shared empty string; FileInput compares it by identity. */
	public static final String EMPTY_STRING = ""; //$NON-NLS-1$
}
