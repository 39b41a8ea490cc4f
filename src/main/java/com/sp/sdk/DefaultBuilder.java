/*
 * A Buildable whose init reports success at once without using its arguments and which asks for
 * synchronous initialization.
 */
package com.sp.sdk;

import android.app.Application;

import com.sp.sdk.error.ResultCode;

public class DefaultBuilder extends Buildable {
	@Override
	public int doInit(final boolean runOnSps, final Application context) throws IllegalArgumentException {
		return ResultCode.INIT_RESULT_OK;
	}

	@Override
	public boolean needInitAsync() {
		return false;
	}
}
