/*
 * Answers each lookup by returning the caller's default unchanged and ignores the name, pattern
 * and any slot or subscription id, so results for different slots or subscriptions never differ.
 */
package com.vivo.vgc.impl;

import java.util.List;

public class VgcSdkManagerExtendImpl {
    public List<String> getFileList(String listName, List<String> defaultValue) {
        return defaultValue;
    }

    /**
     * Returns the very defValue reference, so a mutable default passed in is the same object the
     * caller gets back.
     */
    public <T> T getValue(String functionName, T defValue) {
        return defValue;
    }

    public <T> T getValueBySubId(String functionName, int subId, T defValue) {
        return defValue;
    }

    public <T> T getValueBySlotId(String functionName, int slotId, T defValue) {
        return defValue;
    }

    public String getFileBySlotId(String fileNamePattern, int slotId, String defaultValue) {
        return defaultValue;
    }

    public String getFileBySubId(String fileNamePattern, int subId, String defaultValue) {
        return defaultValue;
    }

    public List<String> getFileListBySlotId(String fileNamePattern, int slotId, List<String> defaultValue) {
        return defaultValue;
    }

    public List<String> getFileListBySubId(String fileNamePattern, int subId, List<String> defaultValue) {
        return defaultValue;
    }
}
