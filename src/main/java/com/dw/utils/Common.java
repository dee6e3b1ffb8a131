package com.dw.utils;

import android.app.Activity;

import com.talletra.SdkWrapperBase;

import java.io.File;
import java.util.UUID;

public class Common
{
    public static String stringFormat(String format, Object... args)
    {
        // Formats in the device's default locale, so digits and decimal marks can differ by
        // region.
        return String.format(format, args);
    }

    /**
     * A switch is on when a file named after the key stands in the activity's external files dir,
     * so a tester can turn it on without a new build.
     */
    public static boolean getSuperEnvKey(Activity activity, String key)
    {
        File dir = activity.getExternalFilesDir(null);
        // The dir is null when external storage is not available; the switch then reads as off.
        return dir != null && new File(dir, key).exists();
    }

    public static String getUniquePsuedoID()
    {
        return SdkWrapperBase.getUUID();
    }

    public static String getUUID()
    {
        // A new random value on every call, unlike getUniquePsuedoID.
        return UUID.randomUUID().toString();
    }
}
