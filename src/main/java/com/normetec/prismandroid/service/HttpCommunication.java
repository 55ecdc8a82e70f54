package com.normetec.prismandroid.service;

import android.util.Log;

import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Exchanges with the Prism server.
 */
public class HttpCommunication {

	private static final String LOGCAT_TAG = "HttpCommunication";
	private static final ExecutorService RESEAU = Executors.newSingleThreadExecutor();

	/**
	 * Asks the server for the report of the given readings; null when it can't be had.
	 */
	public RapportVisiteReponse mailRapportVisite(RapportVisiteRequete requete) {
		// the report action may run on the UI thread, where Android refuses network calls
		try {
			return RESEAU.submit(() -> demanderRapport(requete)).get();
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "rapport impossible", e);
			return null;
		}
	}

	private RapportVisiteReponse demanderRapport(RapportVisiteRequete requete) throws IOException {
		HttpUrl url = HttpUrl.get(ConfigurationControleurFactory.getInstance().getServeurUrl()).newBuilder()
				.addQueryParameter("type", "rapport_visite")
				.addQueryParameter("codes", String.join(",", requete.getListeCodesReleves()))
				.build();
		try (Response response = HttpClientBuilder.build(false).newCall(new Request.Builder().url(url).build())
				.execute()) {
			if (response.isSuccessful()) {
				return new RapportVisiteReponse(response.body().bytes());
			}
			Log.e(LOGCAT_TAG, "rapport refusé : HTTP " + response.code());
			return null;
		}
	}
}
