package com.dw.obbZipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The expansion files seen as one: an entry is looked up in each file in turn, the patch first,
 * so an entry in the patch file wins.
 */
public class ZipResourceFile
{
	private final ZipFile[] mZipFiles;

	/**
	 * Files are searched in the order given here.
	 */
	ZipResourceFile(ZipFile... zipFiles)
	{
		mZipFiles = zipFiles;
	}

	/**
	 * Null when no file holds the entry.
	 */
	public InputStream getInputStream(String assetPath) throws IOException
	{
		// The first file holding the entry wins, even when a later file also holds it.
		for(ZipFile zipFile : mZipFiles)
		{
			ZipEntry entry = zipFile.getEntry(assetPath);
			if(entry != null)
				return zipFile.getInputStream(entry);
		}
		return null;
	}
}
