package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public final class AfficheMessage {

	private AfficheMessage() {
	}

	/** Shows the message as a toast; the view, when given, is the one the message is about. */
	public static void affiche(Context context, View v, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
