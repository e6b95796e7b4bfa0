/*
 * Stand-in for the maker's Scintilla editing control (com.rallemex.scintilla), which can't be had
 * here and which no served package wraps for SWT. It is a jface.text TextViewer over an SWT
 * StyledText that wraps words, shows whitespace and line ends, draws indent guides, zooms its font,
 * colours the keywords of its language and leaves the keys that its host binds to the host.
 */
package com.rallemex.scintilla;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.WhitespaceCharacterPainter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ScintillaEditor implements Listener, LineStyleListener, PaintListener
{
	private static final Pattern WORD = Pattern.compile("\\w+"); //$NON-NLS-1$

	private TextViewer fViewer;
	private StyledText fText;
	private IBindingSupport fBindingSupport;
	private ScLanguage fLanguage;
	/** Paints spaces and tabs; paints line ends. Null while not shown. */
	private WhitespaceCharacterPainter fWhitespacePainter, fEOLPainter;
	private boolean fIndentGuides;
	/** Points added to the base text font; fFont is the zoomed font, null until the first zoom. */
	private int fZoom;
	private Font fFont;

	public ScintillaEditor(Composite parent)
	{
		fViewer = new TextViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		fViewer.setDocument(new Document());
		fText = fViewer.getTextWidget();
		fText.setFont(JFaceResources.getTextFont());
		fText.addListener(ST.VerifyKey, this);
		fText.addListener(SWT.Dispose, this);
		fText.addLineStyleListener(this);
		fText.addPaintListener(this);
	}

	public Control getControl()
	{
		return fText;
	}

	public void setBindingSupport(IBindingSupport bindingSupport)
	{
		fBindingSupport = bindingSupport;
	}

	public String getText()
	{
		return fText.getText();
	}

	public void setText(String text)
	{
		fText.setText(text);
	}

	public void setReadOnly(boolean readOnly)
	{
		fViewer.setEditable(!readOnly);
	}

	public void addModifyListener(ModifyListener listener)
	{
		fText.addModifyListener(listener);
	}

	/** Runs a text operation, one of the ITextOperationTarget codes such as CUT or SELECT_ALL. */
	public void doOperation(int operation)
	{
		fViewer.doOperation(operation);
	}

	public void setWrapMode(boolean wrap)
	{
		fText.setWordWrap(wrap);
	}

	public void setViewWS(boolean visible)
	{
		fWhitespacePainter = setPainter(fWhitespacePainter, visible, false);
	}

	public void setViewEOL(boolean visible)
	{
		fEOLPainter = setPainter(fEOLPainter, visible, true);
	}

	private WhitespaceCharacterPainter setPainter(WhitespaceCharacterPainter painter, boolean visible, boolean eol)
	{
		if (painter != null) {
			fViewer.removePainter(painter);
			painter = null;
		}
		if (visible) {
			// Leading, enclosed and trailing spaces, ideographic spaces and tabs; then CR and LF.
			painter = new WhitespaceCharacterPainter(fViewer, !eol, !eol, !eol, !eol, !eol, !eol, !eol, !eol, !eol,
					eol, eol, 80);
			fViewer.addPainter(painter);
		}
		return painter;
	}

	public void setIndentationGuides(boolean visible)
	{
		fIndentGuides = visible;
		fText.redraw();
	}

	public void setZoom(int zoom)
	{
		fZoom = zoom;
		FontData[] data = JFaceResources.getTextFont().getFontData();
		for (int i = 0; i < data.length; i++) {
			data[i].setHeight(Math.max(1, data[i].getHeight() + zoom));
		}
		Font old = fFont;
		fFont = new Font(fText.getDisplay(), data);
		fText.setFont(fFont);
		if (old != null) {
			old.dispose();
		}
	}

	public void zoomIn()
	{
		setZoom(fZoom + 1);
	}

	public void zoomOut()
	{
		setZoom(fZoom - 1);
	}

	/** Sets the language whose keywords are coloured; null for plain text. */
	public void setLanguage(ScLanguage language)
	{
		fLanguage = language;
		fText.redraw();
	}

	public void handleEvent(Event event)
	{
		if (event.type == SWT.Dispose) {
			if (fFont != null) {
				fFont.dispose();
			}
		} else if (event.keyCode == SWT.DEL && event.stateMask == 0) {
			// The workbench takes a plain DEL only after the control has let it pass, so it is not
			// held back here; a workbench handler that runs for it stops the control's own action.
		} else if (fBindingSupport != null && fBindingSupport.isBinded(event)) {
			// A key that the host binds is left to it: nothing is inserted and no key action runs.
			event.doit = false;
		}
	}

	public void lineGetStyle(LineStyleEvent event)
	{
		if (fLanguage == null) {
			return;
		}
		List styles = new ArrayList();
		Matcher matcher = WORD.matcher(event.lineText);
		while (matcher.find()) {
			if (fLanguage.isKeyword(matcher.group())) {
				styles.add(new StyleRange(event.lineOffset + matcher.start(), matcher.end() - matcher.start(),
						fText.getDisplay().getSystemColor(SWT.COLOR_DARK_MAGENTA), null, SWT.BOLD));
			}
		}
		event.styles = (StyleRange[]) styles.toArray(new StyleRange[styles.size()]);
	}

	/** Draws a dotted guide at each tab stop inside the leading whitespace of the visible lines. */
	public void paintControl(PaintEvent e)
	{
		if (!fIndentGuides) {
			return;
		}
		e.gc.setFont(fText.getFont());
		e.gc.setForeground(fText.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		e.gc.setLineStyle(SWT.LINE_DOT);
		int space = e.gc.stringExtent(" ").x; //$NON-NLS-1$
		int tabs = fText.getTabs();
		int last = fText.getLineIndex(fText.getClientArea().height);
		for (int line = fText.getTopIndex(); line <= last; line++) {
			String text = fText.getLine(line);
			int column = 0;
			for (int i = 0; i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t'); i++) {
				column = (text.charAt(i) == '\t') ? (column / tabs + 1) * tabs : column + 1;
			}
			int y = fText.getLinePixel(line);
			int height = fText.getLineHeight(fText.getOffsetAtLine(line));
			for (int guide = tabs; guide < column; guide += tabs) {
				int x = fText.getLeftMargin() + guide * space - fText.getHorizontalPixel();
				e.gc.drawLine(x, y, x, y + height - 1);
			}
		}
	}
}
