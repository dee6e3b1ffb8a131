/*
 * Creates files, directories and temp files, reads a file's length and computes its CRC32.
 * Failures are logged through DWLogger and reported as a false, null or -1 result rather than
 * thrown. createTempFile relies on createDir to make a missing target directory first.
 */
package com.dw.utils;

import com.dw.logger.DWLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

@SuppressWarnings("unused")
public class FileUtils
{
    private static final String TAG = "FileUtils";

    /**
     * create a file with specific file path
     */
    public static boolean createFile(String filePath)
    {
        // True only when this call created a new file. An existing path, a name ending in the
        // separator, or a parent directory that cannot be made all give false.
        boolean toReturn = false;

        File file = new File(filePath);
        if (file.exists())
        {
            DWLogger.error(TAG, true, "file already exists: %s", filePath);
        }
        else if (filePath.endsWith(File.separator)) {
            DWLogger.error(TAG, true, "filename cannot be directory path: %s", filePath);
        }
        else if (file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            DWLogger.error(TAG, true, "failed to create file parent dir: %s", filePath);
        }
        else {
            try {
                if (file.createNewFile()) {
                    toReturn = true;
                } else {
                    DWLogger.error(TAG, true, "failed to create file: %s", filePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
                DWLogger.error(TAG, true, "failed to create file: %s, error: %s", filePath, SystemUtils.getExceptionError(e));
            }
        }
        return toReturn;
    }

    /**
     * create directory with specific file path
     */
    public static boolean createDir(String filePath)
    {
        // An existing path gives false even when it is already a directory.
        boolean toReturn = false;

        File dir = new File(filePath);
        if (dir.exists())
        {
            DWLogger.error(TAG, true, "directory path already exists: %s", filePath);
            return false;
        }
        // The separator is appended only to the local filePath, which is used just in the failure
        // message; mkdirs works on dir, built earlier.
        if (!filePath.endsWith(File.separator))
        {
            filePath = filePath + File.separator;
        }
        if (dir.mkdirs())
        {
            toReturn = true;
        }
        else
        {
            DWLogger.error(TAG, true, "failed to create dir: %s", filePath);
        }

        return toReturn;
    }

    /**
     * create temporary file
     */
    public static String createTempFile(String prefix, String suffix, String dirPath)
    {
        // Returns the canonical path of the new file, or null when the directory cannot be made or
        // creation fails.
        String toReturn = null;

        if (dirPath == null)
        {
            // invoke File.createTempFile() by default temp dir
            try
            {
                // File.createTempFile uses the system temp directory here and the ".tmp" suffix
                // when suffix is null.
                File file = File.createTempFile(prefix, suffix);
                toReturn = file.getCanonicalPath();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                DWLogger.error(TAG, true, "failed to create temp file: %s", e.getMessage());
            }
        }
        else
        {
            // invoke File.createTempFile() by specific temp dir
            File dir = new File(dirPath);
            // A missing directory is created with all its parents, and an existing one is used as
            // it is.
            if (!dir.exists() && !createDir(dirPath))
            {
                DWLogger.error(TAG, true, "failed to create temp file, cannot create temp dir: %s", dirPath);
            }
            else
            {
                try
                {
                    File file = File.createTempFile(prefix, suffix, dir);
                    toReturn = file.getCanonicalPath();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    DWLogger.error(TAG, true, "failed to create temp file: %s", e.getMessage());
                }
            }
        }

        return toReturn;
    }

    /**
     * get file size in bytes
     */
    public static long getFileLength(String filePath)
    {
        // -1 marks a missing path or a directory, so it can be told apart from an empty file's 0.
        long toReturn = -1L;

        File file = new File(filePath);
        if (file.exists() && file.isFile())
        {
            toReturn = file.length();
        }

        return toReturn;
    }

    /**
     * get CRC32 of a specific file
     */
    public static String getFileCrc(String filePath)
    {
        // Returns the CRC32 as upper-case hex, or null if the file cannot be opened or read.
        String toReturn = null;
        FileInputStream inputStream = null;
        CRC32 crc = new CRC32();

        CheckedInputStream checkedinputstream = null;
        try
        {
            inputStream = new FileInputStream(new File(filePath));
            checkedinputstream = new CheckedInputStream(inputStream, crc);
            // Each byte read passes through CheckedInputStream, which updates crc, so the loop
            // body has nothing to do.
            while (checkedinputstream.read() != -1)
            {
                ;
            }
            // Long.toHexString drops leading zeros, so a CRC of 0x0000ABCD becomes "ABCD", not
            // eight digits.
            toReturn = Long.toHexString(crc.getValue()).toUpperCase();
        }
        catch (FileNotFoundException e)
        {
            DWLogger.debug(TAG, "failed to getFileCRC, error FileNotFoundException");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            DWLogger.debug(TAG, "failed to getFileCRC, error IOException");
            e.printStackTrace();
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    DWLogger.debug(TAG, "failed to inputStream.close, error IOException");
                    e.printStackTrace();
                }
            }
            if (checkedinputstream != null)
            {
                try
                {
                    checkedinputstream.close();
                }
                catch (IOException e)
                {
                    DWLogger.debug(TAG, "failed to checkedinputstream.close, error IOException");
                    e.printStackTrace();
                }
            }
        }

        return toReturn;
    }
}
