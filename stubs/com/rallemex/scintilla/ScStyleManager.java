/*
 * Stand-in for the maker's Scintilla library (com.rallemex.scintilla), which can't be had here.
 */
package com.rallemex.scintilla;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Knows the languages of the editing control, read from languages.properties beside this class
 * (name = keywords separated by spaces).
 */
public class ScStyleManager
{
	/** Read once, so callers may compare languages by identity. */
	private ScLanguage[] fLanguages;

	public ScLanguage[] getLanguages()
	{
		if (fLanguages == null) {
			Properties properties = new Properties();
			try {
				InputStream in = ScStyleManager.class.getResourceAsStream("languages.properties"); //$NON-NLS-1$
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
			fLanguages = new ScLanguage[properties.size()];
			int i = 0;
			for (Iterator it = properties.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				fLanguages[i++] = new ScLanguage((String) entry.getKey(), ((String) entry.getValue()).split("\\s+")); //$NON-NLS-1$
			}
		}
		return fLanguages;
	}
}
