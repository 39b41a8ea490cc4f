/*
 * Gives one shared entry point for reading configuration values, files and per-SIM parameters,
 * sending each call to one of three delegates created with the singleton. Plain typed lookups and
 * getVersion go to VgcSdkManagerImpl; file lists and generic, per-slot or per-subscription lookups
 * go to VgcSdkManagerExtendImpl; module-change, SIM card flag and Bundle parameter calls go to
 * VgcCbsManagerImpl. Getters that take a default pass it through unchanged, so the delegate
 * decides what comes back when nothing is configured. isVgcActivated is static and reads a system
 * property, so it works without creating the singleton.
 */
package com.vivo.vgc;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Singleton;

import com.vivo.vgc.impl.VgcCbsManagerImpl;
import com.vivo.vgc.impl.VgcSdkManagerExtendImpl;
import com.vivo.vgc.impl.VgcSdkManagerImpl;

import java.util.List;

public class VgcSdkManager {
    public static final String ACTION_CBS_UPDATE_RES = "vivo.intent.action.CBS_UPDATE_RES";
    /**
     * The flags are bit values: FLAG_BOTH_CARRIER is FLAG_SIM1_CARRIER | FLAG_SIM2_CARRIER, that
     * is 0x01 | 0x10 = 0x11 = 17, and FLAG_NONE_CARRIER has no bits set.
     */
    public static final int FLAG_BOTH_CARRIER = 17;
    public static final int FLAG_NONE_CARRIER = 0;
    public static final int FLAG_SIM1_CARRIER = 1;
    public static final int FLAG_SIM2_CARRIER = 16;
    /**
     * The Singleton builds the manager on the first getInstance call and reuses it afterwards, so
     * the three delegate fields below are set up once for the shared instance.
     */
    private static Singleton<VgcSdkManager> sDefaultVivoVgcSdkManager = new Singleton<VgcSdkManager>() {
        @Override
        protected VgcSdkManager create() {
            return new VgcSdkManager();
        }
    };
    private VgcSdkManagerImpl mVgcSdkManagerImpl = new VgcSdkManagerImpl();
    private VgcCbsManagerImpl mVgcCbsManagerImpl = new VgcCbsManagerImpl();
    private VgcSdkManagerExtendImpl mVgcSdkManagerExtendImpl = new VgcSdkManagerExtendImpl();

    public static VgcSdkManager getInstance() {
        return sDefaultVivoVgcSdkManager.get();
    }

    protected VgcSdkManager() {
    }

    public String getString(String feature, String defaultValue) {
        return this.mVgcSdkManagerImpl.getString(feature, defaultValue);
    }

    public boolean getBool(String feature, boolean defaultValue) {
        return this.mVgcSdkManagerImpl.getBool(feature, defaultValue);
    }

    public int getInt(String feature, int defaultValue) {
        return this.mVgcSdkManagerImpl.getInt(feature, defaultValue);
    }

    public List<String> getStringList(String feature, List<String> defaultValue) {
        return this.mVgcSdkManagerImpl.getStringList(feature, defaultValue);
    }

    public ContentValues getContentValues(String tableName, ContentValues defaultValue) {
        return this.mVgcSdkManagerImpl.getContentValues(tableName, defaultValue);
    }

    public String getFile(String fileName, String defaultValue) {
        return this.mVgcSdkManagerImpl.getFile(fileName, defaultValue);
    }

    /**
     * Routed to VgcSdkManagerExtendImpl, unlike getFile, which goes to VgcSdkManagerImpl.
     */
    public List<String> getFileList(String fileName, List<String> defaultValue) {
        return this.mVgcSdkManagerExtendImpl.getFileList(fileName, defaultValue);
    }

    public String getVersion() {
        return this.mVgcSdkManagerImpl.getVersion();
    }

    public boolean isModuleNeedChange(String moduleName) {
        return this.mVgcCbsManagerImpl.isModuleNeedChange(moduleName);
    }

    public void moduleChangeComplete(String moduleName) {
        this.mVgcCbsManagerImpl.moduleChangeComplete(moduleName);
    }

    public int getSimCardFlag() {
        return this.mVgcCbsManagerImpl.getSimCardFlag();
    }

    /**
     * SystemProperties.getBoolean returns the given false when the property is unset or not a
     * recognised boolean string, so devices without the property report false.
     */
    public static boolean isVgcActivated() {
        return SystemProperties.getBoolean("ro.vivo.vgc.activate", false);
    }

    /**
     * T is inferred from defValue, e.g. getValue("x", 5) yields an Integer; with the shown
     * VgcSdkManagerExtendImpl that same 5 comes back.
     */
    public <T> T getValue(String name, T defValue) {
        return this.mVgcSdkManagerExtendImpl.getValue(name, defValue);
    }

    public <T> T getValueBySubId(String name, int subId, T defValue) {
        return this.mVgcSdkManagerExtendImpl.getValueBySubId(name, subId, defValue);
    }

    public <T> T getValueBySlotId(String name, int slotId, T defValue) {
        return this.mVgcSdkManagerExtendImpl.getValueBySlotId(name, slotId, defValue);
    }

    public String getFileBySlotId(String feature, int slotId, String defaultValue) {
        return this.mVgcSdkManagerExtendImpl.getFileBySlotId(feature, slotId, defaultValue);
    }

    public String getFileBySubId(String feature, int subId, String defaultValue) {
        return this.mVgcSdkManagerExtendImpl.getFileBySubId(feature, subId, defaultValue);
    }

    public List<String> getFileListBySlotId(String feature, int slotId, List<String> defaultValue) {
        return this.mVgcSdkManagerExtendImpl.getFileListBySlotId(feature, slotId, defaultValue);
    }

    public List<String> getFileListBySubId(String feature, int subId, List<String> defaultValue) {
        return this.mVgcSdkManagerExtendImpl.getFileListBySubId(feature, subId, defaultValue);
    }

    public void setParam(String feature, Bundle bundle) {
        this.mVgcCbsManagerImpl.setParam(feature, bundle);
    }

    public Bundle getParam(String feature, Bundle defaultValue) {
        return this.mVgcCbsManagerImpl.getParam(feature, defaultValue);
    }

    public boolean hasParam(String feature, Bundle extraParam) {
        return this.mVgcCbsManagerImpl.hasParam(feature, extraParam);
    }
}
