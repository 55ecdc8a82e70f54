/*
 * Reads the post's settings from the default preferences; a setting never saved gives its
 * default from the resources, so no getter returns null.
 */
package com.normetec.prismandroid.service.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.PrismApplication;
import com.tallevio.prismandroid.R;

public class ConfigurationControleurFactory {

	/**
	 * The one shared instance holds no state: each getter reads the preferences again, so a value
	 * saved by the settings screen is seen on the next call.
	 */
	private static final ConfigurationControleurFactory INSTANCE = new ConfigurationControleurFactory();

	public static ConfigurationControleurFactory getInstance() {
		return INSTANCE;
	}

	private String get(String cle, int defaut) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(PrismApplication.getContext());
		// Null as the fallback tells a key never saved apart from a saved value, which is returned
		// unchanged even when it is empty.
		String v = p.getString(cle, null);
		return v != null ? v : PrismApplication.getContext().getString(defaut);
	}

	public String getServeurUrl() {
		return get("serveur", R.string.serveurDefaultValue);
	}

	public String getDelegation() {
		return get("delegation", R.string.delegationDefaultValue);
	}

	public String getCentre() {
		return get("centre", R.string.centreDefaultValue);
	}

	public String getZoneRoutiere() {
		return get("zoneRoutiere", R.string.zoneRoutiereDefaultValue);
	}

	/**
	 * debug is stored as a boolean, so it bypasses get, and it reads false until it has been
	 * saved.
	 */
	public boolean getDebug() {
		return PreferenceManager.getDefaultSharedPreferences(PrismApplication.getContext()).getBoolean("debug", false);
	}
}
