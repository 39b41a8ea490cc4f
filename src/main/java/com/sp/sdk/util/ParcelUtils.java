package com.sp.sdk.util;

import android.os.Parcel;

/**
 * String fields of the SDK's records and binder calls. A null string is written as null and read
 * back as null.
 */
public class ParcelUtils {
    public static void writeString(Parcel dest, String val) {
        dest.writeString(val);
    }

    public static String readString(Parcel in) {
        return in.readString();
    }
}
