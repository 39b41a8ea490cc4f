/*
 * Answers each typed lookup by returning the supplied default unchanged and ignores the feature,
 * table or file name.
 */
package com.vivo.vgc.impl;

import android.content.ContentValues;

import java.util.List;

public class VgcSdkManagerImpl {
    public String getString(String feature, String defaultValue) {
        return defaultValue;
    }

    public boolean getBool(String feature, boolean defaultValue) {
        return defaultValue;
    }

    public int getInt(String feature, int defaultValue) {
        return defaultValue;
    }

    public List<String> getStringList(String feature, List<String> defaultValue) {
        return defaultValue;
    }

    public ContentValues getContentValues(String tableName, ContentValues defaultValue) {
        return defaultValue;
    }

    public String getFile(String fileName, String defaultValue) {
        return defaultValue;
    }

    /**
     * Takes no default and returns null, so callers of VgcSdkManager.getVersion must handle a null
     * version.
     */
    public String getVersion() {
        return null;
    }
}
