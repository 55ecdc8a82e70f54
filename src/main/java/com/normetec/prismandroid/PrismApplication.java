/*
 * The Prism application: keeps the application context for the code that has no other, and
 * restarts the main screen after a change of settings.
 */
package com.normetec.prismandroid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.normetec.prismandroid.vue.PrismAndroidActivity;

public class PrismApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Starts the main activity anew, in a new task that replaces the old one.
	 */
	public static void relancer() {
		Intent intent = new Intent(context, PrismAndroidActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
