package com.dw.obbZipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Opens the APK expansion files of this package from <external storage>/Android/obb/<package>/,
 * the folder SystemUtils.getOBBFilePath points at.
 */
public class APKExpansionSupport
{
	/**
	 * The main file must exist (a missing one throws); the patch file is read only when
	 * patchVersion > 0.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException
	{
		String packageName = ctx.getPackageName();
		File root = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		// For version 3 of com.example.game the name is main.3.com.example.game.obb.
		ZipFile main = new ZipFile(new File(root, "main." + mainVersion + "." + packageName + ".obb"));
		// A patch version of 0 or less reads the main file alone.
		if(patchVersion <= 0)
			return new ZipResourceFile(main);
		ZipFile patch = new ZipFile(new File(root, "patch." + patchVersion + "." + packageName + ".obb"));
		// The patch comes first, since ZipResourceFile returns the first file that holds an entry.
		return new ZipResourceFile(patch, main);
	}
}
