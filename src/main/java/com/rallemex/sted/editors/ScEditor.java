package com.rallemex.sted.editors;

import com.rallemex.scintilla.ScLanguage;
import com.rallemex.scintilla.ScStyleManager;
import com.rallemex.scintilla.ScintillaEditor;
import com.rallemex.ui.util.ExceptionHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.EditorPart;

/**
 * The sc editor: shows its input, read through FileInput, in the Scintilla editing control, and
 * writes it back on save.
 */
public class ScEditor extends EditorPart
{
	/** Fired when the language changes; SelectLanguageAction listens for it. */
	public static final int PROP_LANGUAGE = 65537;

	/** Shared by all editors, so each language is one object that actions compare by identity. */
	private static ScStyleManager fgStyleManager;

	/**
	 * Created with the editor; init points it at the workbench input before anything reads it.
	 */
	private FileInput fInput = new FileInput();
	private ScintillaEditor fControl;
	/** The text read in init, shown once the control is created. */
	private String fText;
	private ScLanguage fLanguage;
	private boolean fWordWrap, fShowWhitespace, fShowEOL, fShowIndentGuides;

	public static ScStyleManager getStyleManager()
	{
		// Created on the first call and kept for the life of the class.
		if (fgStyleManager == null) {
			fgStyleManager = new ScStyleManager();
		}
		return fgStyleManager;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		try {
			// A CoreException from reading becomes a PartInitException with the same status, and
			// fText stays null.
			fInput.setInput(input);
			InputStream in = fInput.getContents(null);
			try {
				// The whole file is decoded at once with the input's encoding, and save encodes
				// with the same charset.
				fText = new String(in.readAllBytes(), getCharset());
			} finally {
				in.close();
			}
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus());
		} catch (IOException e) {
			throw new PartInitException(e.getMessage(), e);
		}
	}

	/** Returns the input's encoding, or the workspace's default encoding when it has none. */
	private Charset getCharset() throws CoreException
	{
		String encoding = fInput.getEncoding();
		// Charset.forName throws an unchecked exception for a name this JVM does not support, and
		// neither catch block of init converts it.
		return Charset.forName((encoding == null) ? ResourcesPlugin.getEncoding() : encoding);
	}

	public void createPartControl(Composite parent)
	{
		fControl = new ScintillaEditor(parent);
		fControl.setBindingSupport(new KeyBindingSupport());
		// createPartControl runs after init, so fText already holds the file's text.
		fControl.setText(fText);
		// Read-only is taken once, when the control is created.
		fControl.setReadOnly(isEditorInputReadOnly());
		fControl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				// The first edit makes the editor dirty.
				if (!fInput.isDirty()) {
					fInput.setDirty(true);
					// PROP_DIRTY fires only on the change to dirty, not on every keystroke.
					firePropertyChange(PROP_DIRTY);
				}
			}
		});

		// The control leaves the keys bound in the workbench to the workbench, so the workbench's
		// edit commands act on the control while this editor is active.
		IHandlerService service = (IHandlerService) getSite().getService(IHandlerService.class);
		// commands and operations are parallel arrays: entry i of one goes with entry i of the
		// other, so keep their order and length equal.
		String[] commands = { IWorkbenchCommandConstants.EDIT_CUT, IWorkbenchCommandConstants.EDIT_COPY,
				IWorkbenchCommandConstants.EDIT_PASTE, IWorkbenchCommandConstants.EDIT_DELETE,
				IWorkbenchCommandConstants.EDIT_SELECT_ALL };
		int[] operations = { ITextOperationTarget.CUT, ITextOperationTarget.COPY, ITextOperationTarget.PASTE,
				ITextOperationTarget.DELETE, ITextOperationTarget.SELECT_ALL };
		for (int i = 0; i < commands.length; i++) {
			service.activateHandler(commands[i], new OperationHandler(operations[i]));
		}
	}

	public void setFocus()
	{
		fControl.getControl().setFocus();
	}

	public void doSave(IProgressMonitor monitor)
	{
		try {
			// Not synchronized: a file changed outside the editor since it was read is not
			// overwritten.
			fInput.setContents(new ByteArrayInputStream(fControl.getText().getBytes(getCharset())), false, monitor);
		} catch (CoreException e) {
			ExceptionHandler.handle(e, "Save", e.getMessage()); //$NON-NLS-1$
			// The editor stays dirty, and a close that asked for the save does not go on.
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return;
		}
		fInput.setDirty(false);
		firePropertyChange(PROP_DIRTY);
	}

	public void doSaveAs()
	{
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}

	public boolean isDirty()
	{
		return fInput.isDirty();
	}

	public boolean isEditorInputReadOnly()
	{
		return fInput.isReadonly();
	}

	public ScLanguage getLanguage()
	{
		return fLanguage;
	}

	/** Sets the language whose keywords are coloured; null for plain text. */
	public void setLanguage(ScLanguage language)
	{
		fLanguage = language;
		fControl.setLanguage(language);
		firePropertyChange(PROP_LANGUAGE);
	}

	/** The seven operation codes of IScEditorActionConstants, BASE + 1 to BASE + 7. */
	public boolean canDoOperation(int operation)
	{
		// The range assumes the seven codes are consecutive and WORD_WRAP is the highest, so an
		// operation added above it is refused.
		return operation > IScEditorActionConstants.BASE && operation <= IScEditorActionConstants.WORD_WRAP;
	}

	public void doOperation(int operation)
	{
		// An unknown code changes nothing here but still refreshes the actions.
		switch (operation) {
			case IScEditorActionConstants.ZOOM_IN:
				fControl.zoomIn();
				break;
			case IScEditorActionConstants.ZOOM_OUT:
				fControl.zoomOut();
				break;
			case IScEditorActionConstants.ZOOM_RESET:
				// Zoom 0 is the base text font.
				fControl.setZoom(0);
				break;
			case IScEditorActionConstants.SHOW_WHITESPACE:
				// Each toggle flips its flag and passes the new value; the flags start false, so
				// the first run turns an option on.
				fControl.setViewWS(fShowWhitespace = !fShowWhitespace);
				break;
			case IScEditorActionConstants.SHOW_EOL:
				fControl.setViewEOL(fShowEOL = !fShowEOL);
				break;
			case IScEditorActionConstants.SHOW_INDENT_GUIDES:
				fControl.setIndentationGuides(fShowIndentGuides = !fShowIndentGuides);
				break;
			case IScEditorActionConstants.WORD_WRAP:
				fControl.setWrapMode(fWordWrap = !fWordWrap);
				break;
		}
		// The contributor's actions show the new state.
		IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
		if (contributor instanceof ScEditorActionBarContributor) {
			((ScEditorActionBarContributor) contributor).updateActions();
		}
	}

	/** Toggles report 1 when on and 0 when off; the zoom operations report 0. */
	public int getOperationState(int operation)
	{
		boolean on = false;
		switch (operation) {
			case IScEditorActionConstants.SHOW_WHITESPACE:
				on = fShowWhitespace;
				break;
			case IScEditorActionConstants.SHOW_EOL:
				on = fShowEOL;
				break;
			case IScEditorActionConstants.SHOW_INDENT_GUIDES:
				on = fShowIndentGuides;
				break;
			case IScEditorActionConstants.WORD_WRAP:
				on = fWordWrap;
				break;
		}
		return on ? 1 : 0;
	}

	/** Runs one text operation of the control for a workbench edit command. */
	private class OperationHandler extends AbstractHandler
	{
		private int fOperation;

		OperationHandler(int operation)
		{
			fOperation = operation;
		}

		public Object execute(ExecutionEvent event)
		{
			// fControl is read when the command runs; the handlers exist only after
			// createPartControl has set it.
			fControl.doOperation(fOperation);
			return null;
		}
	}
}
