/*
 * Describes one silent reboot request as a parcelable: three include flags, a reason and optional
 * extras. Requests compare equal by the three flags and the reason alone, so extras never affect
 * equals, and hashCode is constant to stay consistent with that.
 */
package com.sp.sdk.silent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SpSilentRebootRequest implements Parcelable {

    public boolean includeSuperSavingMode;
    public boolean includeActiveState;
    public boolean includeTestMode;
    public String reason;
    public Bundle extras;

    public SpSilentRebootRequest(boolean includeSuperSavingMode, boolean includeActiveState, boolean includeTestMode,
            String reason, Bundle extras) {
        this.includeSuperSavingMode = includeSuperSavingMode;
        this.includeActiveState = includeActiveState;
        this.includeTestMode = includeTestMode;
        this.reason = reason;
        this.extras = extras;
    }

    /**
     * Reads the fields back in writeToParcel's order. Each flag travels as one byte, 1 for true
     * and 0 for false, and any nonzero byte reads as true.
     */
    protected SpSilentRebootRequest(Parcel in) {
        includeSuperSavingMode = in.readByte() != 0;
        includeActiveState = in.readByte() != 0;
        includeTestMode = in.readByte() != 0;
        reason = in.readString();
        extras = in.readBundle();
    }

    public static final Creator<SpSilentRebootRequest> CREATOR = new Creator<SpSilentRebootRequest>() {
        @Override
        public SpSilentRebootRequest createFromParcel(Parcel in) {
            return new SpSilentRebootRequest(in);
        }

        @Override
        public SpSilentRebootRequest[] newArray(int size) {
            return new SpSilentRebootRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (includeSuperSavingMode ? 1 : 0));
        dest.writeByte((byte) (includeActiveState ? 1 : 0));
        dest.writeByte((byte) (includeTestMode ? 1 : 0));
        // writeString and readString carry a null reason through as null.
        dest.writeString(reason);
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null argument gives false. TextUtils.equals treats two null reasons as equal but a null
     * and an empty reason as different. For example, flags true, false, false with reason "low"
     * match another request with the same values even if their extras differ.
     */
    public boolean isSameRequest(SpSilentRebootRequest request) {
        if (request != null) {
            return includeSuperSavingMode == request.includeSuperSavingMode
                    && includeActiveState == request.includeActiveState
                    && includeTestMode == request.includeTestMode
                    && TextUtils.equals(reason, request.reason);
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SpSilentRebootRequest) {
            SpSilentRebootRequest that = (SpSilentRebootRequest) obj;
            return isSameRequest(that);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, so any two requests equal under isSameRequest share a hash
        // code, as equals requires.
        return 0;
    }

    @Override
    public String toString() {
        return "includeSuperSavingMode："  + includeSuperSavingMode
                + ", includeActiveState："  + includeActiveState
                + ", includeTestMode："  + includeTestMode
                + ", reason："  + reason
                + ", extras: " + (extras != null ? extras.toString() : "null");
    }
}
