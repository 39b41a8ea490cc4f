/*
 * Describes system states as a major category plus a minor value and lets a module subscribe to
 * them. SystemStateConsts holds the codes. SystemStateRecord carries one major/minor pair, with an
 * optional Bundle, across process boundaries as a Parcelable. The outer manager's public methods
 * fetch the module package name from SuperSdk and then delegate to abstract do* methods that a
 * subclass implements. That package name is set only when SuperSdk initialization runs, so calls
 * made earlier pass null.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

/**
 * Subclasses supply the actual transport in the three abstract do* methods; the public methods
 * only prepare arguments.
 */
public abstract class SpSystemStateManager {

    public static class SystemStateConsts {
        // system states
        public static final int SYSTEM_STATE_BASE = 1000;

        /**
         * Major codes are offsets from SYSTEM_STATE_BASE: memory is 1001, speed up is 1002 and
         * game mode is 1003.
         */
        public static final int MAJOR_MEMORY_STATE = SYSTEM_STATE_BASE + 1;
        /**
         * A record built from a major alone gets this minor. Minor values overlap between groups
         * (1 is both MEMORY_STATE_FINE and SPEED_UP_ENTER), so a minor has to be read together
         * with its major.
         */
        public static final int MINOR_SCENE_ALL = 0; // default

        public static final int MEMORY_STATE_FINE = 1;

        /**
         * low memory
         */
        public static final int MEMORY_STATE_LOW = 2;

        /**
         * The memory values 1, 2 and 4 skip 3, so each level is a single bit. The game-mode minors
         * below follow the same pattern: 1, 2, 4 (2 << 1) and 8 (2 << 2).
         */
        public static final int MEMORY_STATE_CRITICAL = 4;

        /**
         * Speed up scene register request
         */
        public static final int MAJOR_SPEED_UP_STATE = SYSTEM_STATE_BASE + 2;

        /**
         * Speed up Start
         */
        public static final int SPEED_UP_ENTER = 1;

        /**
         * Speed up end
         */
        public static final int SPEED_UP_EXIT = 2;

        /**
         * Special speed up scene
         */
        public static final int SPEED_UP_SPECIAL = 4;

        /**
         * In-Game Event Scene
         */
        public static final int MAJOR_GAME_MODE_STATE = SYSTEM_STATE_BASE + 3;

        /**
         * Game Start
         */
        public static final int GAME_MODE_ENTER = 1;
        /**
         * Game End
         */
        public static final int GAME_MODE_EXIT = 2 << 2;

        /**
         * Game Match Start
         */
        public static final int GAME_MATCH_ENTER = 2;
        /**
         * Game Match End
         */
        public static final int GAME_MATCH_EXIT = 2 << 1;


    }

    /**
     * The SystemStateRecord class is used to describe a system state
     */
    public static class SystemStateRecord implements Parcelable {
        /**
         * These fields are public and mutable. Changing major while a record is a key in a
         * hash-based collection changes its hash.
         */
        public int major;
        public int minor;

        /**
         * Used to store some additional information.
         * Where the int minor is enough, extra can be set to null.
         */
        public Bundle extra;

        public SystemStateRecord(int major) {
            this.major = major;
            this.minor = SystemStateConsts.MINOR_SCENE_ALL;
            this.extra = null;
        }

        public SystemStateRecord(int major, int minor) {
            this.major = major;
            this.minor = minor;
            this.extra = null;
        }

        public SystemStateRecord(int major, int minor, Bundle default_status) {
            this.major = major;
            this.minor = minor;
            this.extra = default_status;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them (major, minor, extra);
         * changing one side without the other misaligns every later field.
         */
        protected SystemStateRecord(Parcel in) {
            major = in.readInt();
            minor = in.readInt();
            extra = in.readBundle();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(major);
            dest.writeInt(minor);
            dest.writeBundle(extra);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by the Parcelable contract so the platform can rebuild records, and arrays of
         * them, from a Parcel.
         */
        public static final Creator<SystemStateRecord> CREATOR = new Creator<SystemStateRecord>() {
            @Override
            public SystemStateRecord createFromParcel(Parcel in) {
                return new SystemStateRecord(in);
            }

            @Override
            public SystemStateRecord[] newArray(int size) {
                return new SystemStateRecord[size];
            }
        };

        @Override
        public boolean equals(Object obj) {
            // Equality compares only major and minor and ignores extra, so two records with
            // different bundles are still equal.
            if (obj == null || !(obj instanceof SystemStateRecord))
                return false;

            SystemStateRecord obj_record = (SystemStateRecord) obj;
            return (this.major == obj_record.major) && (this.minor == obj_record.minor);
        }

        @Override
        public int hashCode() {
            // Hashing on major alone stays consistent with equals, since equal records share
            // major; records that differ only in minor land in the same bucket.
            return major;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("major scene: ").append(major)
                    .append(", minor scene: ").append(minor)
                    .append(", extra: ").append(extra != null ? extra.toString() : "null");
            return sb.toString();
        }
    }

    /**
     * The package name is read from SuperSdk at call time, not cached here.
     */
    public boolean registerObserver(ISpSystemStateObserver caller, List<SystemStateRecord> scenes) {
        return doRegisterObserver(SuperSdk.getInstance().getModulePackageName(), caller, scenes);
    }

    public boolean unregisterAllObserver(ISpSystemStateObserver caller) {
        return unregisterObserver(caller, null);
    }

    public boolean unregisterObserver(ISpSystemStateObserver caller, List<SystemStateRecord> scenes) {
        return doUnregisterObserver(caller, scenes);
    }

    /**
     * Uses the same package lookup as registerObserver; the returned int is whatever the subclass
     * reports for that major code.
     */
    public int getSystemState(int major) {
        return doGetSystemState(SuperSdk.getInstance().getModulePackageName(), major);
    }

    public abstract boolean doRegisterObserver(String modulePkgName, ISpSystemStateObserver iSpSystemStateObserver,
                                               List<SystemStateRecord> records);

    public abstract boolean doUnregisterObserver(ISpSystemStateObserver iSpSystemStateObserver,
                                                 List<SystemStateRecord> records);

    public abstract int doGetSystemState(String modulePkgName, int major);

}
