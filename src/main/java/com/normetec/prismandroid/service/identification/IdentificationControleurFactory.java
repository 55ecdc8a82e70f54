/*
 * Sets the post up from its settings: writes the default preferences again, downloads the post
 * configuration from the server off the UI thread and keeps it, and empties the events saved on
 * this tablet.
 */
package com.normetec.prismandroid.service.identification;

import android.preference.PreferenceManager;
import android.util.Log;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ConfigurationPoste;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class IdentificationControleurFactory {

	private static final String LOGCAT_TAG = "Identification";
	private static final IdentificationControleurFactory INSTANCE = new IdentificationControleurFactory();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static IdentificationControleurFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes the default settings again, starts the download of the configuration and empties the
	 * saved events.
	 */
	public void initialiser() {
		PreferenceManager.setDefaultValues(PrismApplication.getContext(), R.xml.preferences, true);
		ConfigurationControleurFactory conf = ConfigurationControleurFactory.getInstance();
		HttpUrl url = HttpUrl.get(conf.getServeurUrl()).newBuilder()
				.addQueryParameter("type", "configuration")
				.addQueryParameter("zoneRoutiere", conf.getZoneRoutiere())
				.addQueryParameter("delegation", conf.getDelegation())
				.addQueryParameter("centre", conf.getCentre())
				.build();
		executor.submit(() -> {
			try (Response response = HttpClientBuilder.build(false).newCall(new Request.Builder().url(url).build())
					.execute()) {
				if (!response.isSuccessful()) {
					throw new IOException("HTTP " + response.code());
				}
				ConfigurationPoste.enregistrer(response.body().string());
			} catch (Exception e) {
				Log.e(LOGCAT_TAG, "configuration non téléchargée", e);
			}
		});
		initialiserEvenement();
	}

	public void initialiserEvenement() {
		File[] fichiers = Evenement.getRepertoire().listFiles();
		for (int i = 0; fichiers != null && i < fichiers.length; i++) {
			fichiers[i].delete();
		}
	}
}
