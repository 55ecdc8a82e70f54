package com.normetec.prismandroid.client;

import android.content.Context;

/**
 * Gives a screen the context of the client's profile; the client's values are the application's
 * own resources, so the context is kept as it is.
 */
public final class ClientContext {

	private ClientContext() {
	}

	public static Context wrap(Context base) {
		return base;
	}
}
