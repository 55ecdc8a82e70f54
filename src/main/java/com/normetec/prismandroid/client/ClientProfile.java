/*
 * The client this build serves. A multi-client build locks some settings to the client's values,
 * which are the application's resources for that client.
 */
package com.normetec.prismandroid.client;

import com.normetec.prismandroid.PrismApplication;
import com.tallevio.prismandroid.R;

public class ClientProfile {

	private static ClientProfile instance;
	private final boolean multiClient;

	private ClientProfile(boolean multiClient) {
		this.multiClient = multiClient;
	}

	public static synchronized ClientProfile get() {
		if (instance == null) {
			instance = new ClientProfile(PrismApplication.getContext().getResources().getBoolean(R.bool.multiClient));
		}
		return instance;
	}

	public boolean isMultiClient() {
		return multiClient;
	}

	/** The client's value of a text setting. */
	public String config(int stringId) {
		return PrismApplication.getContext().getString(stringId);
	}

	/** The client's value of a yes/no setting. */
	public boolean configBool(int boolId) {
		return PrismApplication.getContext().getResources().getBoolean(boolId);
	}
}
