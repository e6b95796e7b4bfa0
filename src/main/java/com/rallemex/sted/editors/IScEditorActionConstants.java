/*
 * Pairs each toggle and zoom editor operation with an integer operation code and a command id
 * string; ScEditorActionBarContributor stores each action under its id, and the action passes its
 * code to the editor.
 */
package com.rallemex.sted.editors;

public interface IScEditorActionConstants
{
	/**
	 * Operation codes start just above this base, so the seven codes run from 10001 to 10007;
	 * ScEditorAction treats -1 as no operation.
	 */
	public static final int BASE = 10000;

	public static final int
			ZOOM_IN = BASE + 1,
			ZOOM_OUT = BASE + 2,
			ZOOM_RESET = BASE + 3;

	public static final int SHOW_WHITESPACE = BASE + 4;
	public static final int SHOW_EOL = BASE + 5;
	public static final int SHOW_INDENT_GUIDES = BASE + 6;
	public static final int WORD_WRAP = BASE + 7;

	static final String CMD_PREFIX = "com.rallemex.sted.cmd.";

	public static final String
			ID_ZOOM_IN = CMD_PREFIX + "zoomIn",
			ID_ZOOM_OUT = CMD_PREFIX + "zoomOut",
			ID_ZOOM_RESET = CMD_PREFIX + "zoomReset";

	public static final String ID_SHOW_WHITESPACE = CMD_PREFIX + "showWhitespace";
	public static final String ID_SHOW_EOL = CMD_PREFIX + "showEOL";
	public static final String ID_SHOW_INDENT_GUIDES = CMD_PREFIX + "showIndentGuides";
	public static final String ID_WORD_WRAP = CMD_PREFIX + "wordWrap";

	static final String CMD_SHOW_WHITESPACE = "org.eclipse.ui.edit.text.toggleShowWhitespaceCharacters";

}
