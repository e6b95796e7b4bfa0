/*
 * Stand-in for the maker's Scintilla library (com.rallemex.scintilla), which can't be had here.
 */
package com.rallemex.scintilla;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A language the editing control can colour: its name and its keywords.
 */
public class ScLanguage
{
	private String fName;
	private Set fKeywords;

	public ScLanguage(String name, String[] keywords)
	{
		fName = name;
		fKeywords = new HashSet(Arrays.asList(keywords));
	}

	public String getName()
	{
		return fName;
	}

	public boolean isKeyword(String word)
	{
		return fKeywords.contains(word);
	}
}
