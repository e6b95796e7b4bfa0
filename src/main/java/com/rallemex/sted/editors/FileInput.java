package com.rallemex.sted.editors;

import com.rallemex.ui.util.Compatibility;
import com.rallemex.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.eclipse.core.filebuffers.manipulation.ContainerCreator;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.internal.filebuffers.Progress;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.IEditorInput;

/**
 * Wraps an editor input that may be a workspace IFile, an IStorage or a file-system IFileStore.
 * Which fields are set depends only on setInput; any of them may be null.
 */
public class FileInput
{
	private static final QualifiedName ENCODING_KEY = new QualifiedName("org.eclipse.core.filebuffers", "encoding"); //$NON-NLS-1$ //$NON-NLS-2$
	private boolean fDirty;
	/** The file encoding */
	private String fEncoding;
	private IPath fLocation;
	private IFile fFile;
	private IStorage fStorage;
	private IFileStore fFileStore;
	/** Synchronization stamp for checking synchronization state */
	private long fSynchronizationStamp = IResource.NULL_STAMP;

	public boolean exists()
	{
		// Checks the workspace file first, then the file store, then the plain path. With none of
		// them set, the input does not exist.
		return (fFile == null) ? ((fFileStore == null) ? (fLocation != null && fLocation.toFile().exists())
				: fFileStore.fetchInfo().exists()) : fFile.exists();
	}

	public String getEncoding() throws CoreException
	{
		if (fEncoding == null) {
			if (fFile != null) {
				fEncoding = fFile.getPersistentProperty(ENCODING_KEY);
				if (fEncoding == null) {
					fEncoding = fFile.getCharset(false);
				}
			}
			if (fEncoding == null) {
				fEncoding = StringUtils.EMPTY_STRING;
			}
		}
		// The shared empty-string constant caches a "no encoding found" result, so the property
		// lookup is not repeated. It is compared by identity, and callers get null instead.
		return (StringUtils.EMPTY_STRING == fEncoding) ? null : fEncoding;
	}

	/** Returns whether the in-memory document is in sync with the corresponding resource */
	public boolean isSynchronized()
	{
		// Compares the stamp taken at the last setInput, read or write with the current one.
		// Without a file store both are NULL_STAMP, so the input always reports in sync.
		return fSynchronizationStamp == getModificationStamp();
	}

	/** Returns the file modification stamp.*/
	public long getModificationStamp()
	{
		// Only the file store is consulted, even for workspace files; setInput fills fFileStore
		// from the file's location URI.
		if (fFileStore != null) {
			IFileInfo info = fFileStore.fetchInfo();
			if (info.exists()) {
				return info.getLastModified();
			}
		}
		return IResource.NULL_STAMP;
	}

	/**
	 * Returns the file content. The caller of this method assumes the ownership of the returned
	 * input stream and is thus responsible for closing it.
	 *
	 * @return the file content
	 */
	public InputStream getContents(IProgressMonitor monitor) throws CoreException
	{
		InputStream stream = null;
		if (fFile != null) {
			stream = fFile.getContents();
		} else if (fStorage != null) {
			stream = fStorage.getContents();
		} else if (fFileStore != null) {
			stream = fFileStore.openInputStream(EFS.NONE, monitor);
		}

		// The stamp is taken after opening, so a later setContents can detect changes made outside
		// the editor.
		fSynchronizationStamp = getModificationStamp();
		return stream;
	}

	private void setFileContents(InputStream stream, IProgressMonitor monitor) throws CoreException
	{
		// The output stream gets no monitor; progress is reported instead as one unit per buffer
		// written.
		OutputStream out = fFileStore.openOutputStream(EFS.NONE, null);
		try {
			byte buffer[] = new byte[8192];
			while (true) {
				int bytesRead = stream.read(buffer);
				// A read of zero bytes loops again without writing; only -1 ends the copy.
				if (bytesRead > 0) {
					out.write(buffer, 0, bytesRead);
					if (monitor != null) {
						monitor.worked(1);
					}
				} else if (bytesRead == -1) {
					break;
				}
			}
			// Closed here so that a failure to flush the written content is reported; closing a
			// closed stream again below does nothing.
			out.close();
		} catch (IOException e) {
			String message = (e.getMessage() != null ? e.getMessage() : StringUtils.EMPTY_STRING);
			// A null IOException message becomes an empty string in the CoreException.
			throw new CoreException(new Status(IStatus.ERROR, "com.rallemex.sted", IStatus.ERROR, message, e)); //$NON-NLS-1$
		} finally {
			// A failure on close is ignored so it cannot replace an exception already thrown. The
			// input stream is left open for the caller.
			try {
				out.close();
			} catch (IOException e) {
			}
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	/**
	 * Sets the file content of this file buffer.
	 *
	 * @param content the new content
	 * @param synchronize whether to write even if the file is out of sync with the underlying resource
	 * @param monitor the progress monitor
	 * @throws CoreException if the new content could not be set
	 */
	public void setContents(InputStream content,
			boolean synchronize, IProgressMonitor monitor) throws CoreException
	{
		// With neither a file nor a store, nothing is written but the stamp is still refreshed.
		if (fFile == null) {
			if (fFileStore != null) {
				IFileInfo info = fFileStore.fetchInfo();
				// A missing file gets its parent directory created. The sync check applies only to
				// a file that already exists.
				if (info == null || !info.exists()) {
					fFileStore.getParent().mkdir(EFS.NONE, null);
				} else if (!synchronize
						&& !isSynchronized()) {
					// Unless synchronize is set, the write is refused when the file changed since
					// it was last read or written.
					IStatus status = new Status(IStatus.ERROR, "org.eclipse.core.filebuffers", //$NON-NLS-1$
							IResourceStatus.OUT_OF_SYNC_LOCAL, "The file is not synchronized.", null); //$NON-NLS-1$
					throw new CoreException(status);
				}
				setFileContents(content, monitor);
			}
		} else {
			if (fFile.exists()) {
				fFile.setContents(content, synchronize, true, monitor);
			} else {
				IContainer parent = fFile.getParent();
				// Progress is split into one unit for creating missing folders and one for
				// creating the file.
				IProgressMonitor subMonitor = Progress.getMonitor(monitor);
				try {
					if (!parent.exists()) {
						ContainerCreator creator = new ContainerCreator(fFile.getWorkspace(), parent.getFullPath());
						IProgressMonitor subSubMonitor = new SubProgressMonitor(subMonitor, 1);
						creator.createContainer(subSubMonitor);
						subSubMonitor.done();
					}
					IProgressMonitor subSubMonitor = new SubProgressMonitor(subMonitor, 1);
					fFile.create(content, false, subSubMonitor);
					subSubMonitor.done();
				} finally {
					subMonitor.done();
				}
			}
		}
		// Records the new stamp so the written content counts as in sync.
		fSynchronizationStamp = getModificationStamp();
	}

	/**
	 * Returns the underlying file or <code>null</code> if the input is not a workspace file.
	 *
	 * @return the underlying file
	 */
	public IFile getFile()
	{
		return fFile;
	}

	/**
	 * Returns the file size, or -1 if unknown.
	 *
	 * @return the file size, or -1 if unknown
	 */
	public int getFileSize()
	{
		if (fFileStore != null) {
			IFileInfo info = fFileStore.fetchInfo();
			if (info != null) {
				long size = info.getLength();
				if (size != -1L) {
					return (int) size;
				}
			}
		}
		return -1;
	}

	public String getFileExtension()
	{
		if (fLocation != null)
			return fLocation.getFileExtension();

		return null;
	}

	public IPath getLocation()
	{
		return fLocation;
	}

	public boolean isDirty()
	{
		return this.fDirty;
	}

	public void setDirty(boolean dirty)
	{
		this.fDirty = dirty;
	}

	public boolean isReadonly()
	{
		if (fFile == null) {
			if (fStorage == null) {
				if (fFileStore != null) {
					IFileInfo info = fFileStore.fetchInfo();
					return info.getAttribute(EFS.ATTRIBUTE_READ_ONLY);
				}
				// An input with no backing source is treated as read-only.
				return true;
			}
			return fStorage.isReadOnly();
		}
		return fFile.isReadOnly();
	}

	public void setInput(IEditorInput input) throws CoreException
	{
		// Every field is reset first, so nothing from a previous input survives. A null input
		// leaves all of them cleared.
		fDirty = false;
		fEncoding = null;
		fLocation = null;
		fFile = null;
		fStorage = null;
		fFileStore = null;
		fSynchronizationStamp = IResource.NULL_STAMP;

		if (input == null) return;

		fFile = (IFile) input.getAdapter(IFile.class);
		fFileStore = (IFileStore) input.getAdapter(IFileStore.class);

		// For non-workspace input, the store and path come from the input's URI. A CoreException
		// from EFS.getStore leaves the store null, but keeps any path already found.
		if (fFile == null) {
			if (fFileStore == null) {
				try {
					URI locationURI = Compatibility.getURI(input);

					fLocation = Compatibility.getPath(input);
					if (locationURI != null) {
						fFileStore = EFS.getStore(locationURI);
						if (fLocation == null) {
							fLocation = URIUtil.toPath(locationURI);
						}
					}
				} catch (CoreException ex) {
				}
			}

			// Storage is looked up only when the input is not a workspace file.
			fStorage = (IStorage) input.getAdapter(IStorage.class);
		} else {
			if (fFileStore == null) {
				URI locationURI = fFile.getLocationURI();
				if (locationURI != null) {
					fFileStore = EFS.getStore(locationURI);
				}
			}
			// For workspace files this is the workspace-relative full path, not the file-system
			// location.
			fLocation = fFile.getFullPath();
		}

		fSynchronizationStamp = getModificationStamp();
	}
}
