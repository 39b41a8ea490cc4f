/*
 * Pairs a user id with a package name so the pair can cross a Parcel and serve as a value key.
 * Parceling writes the int and then the string through ParcelUtils, and the Parcel constructor
 * reads them back in that same order; equals and hashCode both use the two fields, so equal pairs
 * hash alike.
 */
package com.sp.sdk.speedup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sp.sdk.util.ParcelUtils;

import java.util.Objects;

public class SpPkgUserId implements Parcelable {
    public int userId;
    public String pkgName;

    public SpPkgUserId(int userId, String pkgName) {
        this.userId = userId;
        this.pkgName = pkgName;
    }

    protected SpPkgUserId(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read order must mirror writeToParcel, or the package name would be read from the int's slot.
     */
    private void readFromParcel(Parcel in) {
        this.userId = in.readInt();
        this.pkgName = ParcelUtils.readString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        ParcelUtils.writeString(dest, this.pkgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SpPkgUserId) {
            SpPkgUserId o = (SpPkgUserId) other;
            // TextUtils.equals treats two null package names as equal.
            return this.userId == o.userId &&
                    TextUtils.equals(this.pkgName, o.pkgName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.userId, this.pkgName);
    }

    @Override
    public String toString() {
        // For user 10 and package pkg this gives pkg(10).
        return this.pkgName + "(" + this.userId + ")";
    }

    public static final Creator<SpPkgUserId> CREATOR = new Creator<SpPkgUserId>() {
        @Override
        public SpPkgUserId createFromParcel(Parcel in) {
            return new SpPkgUserId(in);
        }

        @Override
        public SpPkgUserId[] newArray(int size) {
            return new SpPkgUserId[size];
        }
    };
}
