package com.normetec.prismandroid.service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP clients of the application.
 */
public final class HttpClientBuilder {

	private HttpClientBuilder() {
	}

	/**
	 * @param court short time-outs, for an exchange the user waits for
	 */
	public static OkHttpClient build(boolean court) {
		long secondes = court ? 5 : 30;
		return new OkHttpClient.Builder()
				.connectTimeout(secondes, TimeUnit.SECONDS)
				.readTimeout(secondes, TimeUnit.SECONDS)
				.build();
	}
}
