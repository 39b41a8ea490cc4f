/*
 * String constants naming app launch and app scroll data tags.
 */
package com.sp.sdk.perf;

public class DataTags {
	public static final String APP_LAUNCH_DATA = "app_launch";
	public static final String APP_SCROLL_DATA = "app_scroll";
}
