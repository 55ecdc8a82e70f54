package com.normetec.prismandroid.client;

import android.app.Activity;

/**
 * Applies the client's profile to a screen's layout; the client's layouts are the application's
 * own, so a layout is kept as it is.
 */
public final class ClientLayouts {

	private ClientLayouts() {
	}

	public static void appliquer(Activity activity, int layoutResID) {
	}
}
