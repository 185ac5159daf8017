/*
 * Static helpers that read and write single string and int values in named private
 * SharedPreferences files. Every method first checks the key and file name with isParamInvalid,
 * which shows a toast on failure; the method then falls back to "" for strings, -10001 for ints
 * and false for writes. Writes use commit, so they finish before returning and report whether the
 * value was saved.
 */
package com.edu.qgclient.learn.ctb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvolia.utils.ToastUtils;

public class SharedPrefsUtil
{

    public static String getString2(Context context, String spKey, String spFileName)
    {
        if (isParamInvalid(context, spKey, spFileName))
        {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // A missing key also yields "", so callers cannot tell a missing value from bad
        // parameters.
        return sp.getString(spKey, "");
    }

    public static int getInt2(Context context, String spKey, String spFileName)
    {
        if (isParamInvalid(context, spKey, spFileName))
        {
            // The same -10001 is returned for bad parameters and for a missing key.
            return -10001;
        }
        else
        {
            SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            return sp.getInt(spKey, -10001);
        }
    }

    public static boolean putString(Context context, String spKey, String value, String spFileName)
    {
        if (isParamInvalid(context, spKey, spFileName))
        {
            return false;
        }
        // A null or empty value is refused and the stored value is left unchanged, so this method
        // cannot clear a string.
        if (value == null || value.isEmpty())
        {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(spKey, value);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return editor.commit();
    }

    public static boolean putInt(Context context, String spKey, int value, String spFileName)
    {
        if (isParamInvalid(context, spKey, spFileName))
        {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(spKey, value);
        return editor.commit();
    }


    /**
     * Returns true when the key or file name is null or empty; the context is used only to show
     * the toast.
     */
    private static boolean isParamInvalid(Context context, String spKey, String spFileName)
    {
        if (spKey == null || spKey.isEmpty() || spFileName == null || spFileName.isEmpty())
        {
            ToastUtils.showText(context, "spKey或者spFileName为空");
            return true;
        }
        return false;
    }
}
