package com.sp.sdk.perf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The key/value pairs of one report, in the order given: key, value, key, value ... Each value
 * must be a type that Parcel.writeValue takes.
 */
public class ArgPack implements Parcelable {
	private final Object[] mArgPairs;

	public ArgPack(Object... argPairs) {
		mArgPairs = argPairs != null ? argPairs : new Object[0];
	}

	protected ArgPack(Parcel in) {
		mArgPairs = in.readArray(ArgPack.class.getClassLoader());
	}

	/**
	 * The pairs as the reporter gave them, or as the server read them back.
	 */
	public Object[] getArgPairs() {
		return mArgPairs;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(mArgPairs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ArgPack> CREATOR = new Creator<ArgPack>() {
		@Override
		public ArgPack createFromParcel(Parcel in) {
			return new ArgPack(in);
		}

		@Override
		public ArgPack[] newArray(int size) {
			return new ArgPack[size];
		}
	};
}
