package com.normetec.prismandroid.service.preferences;

import com.normetec.prismandroid.PrismApplication;
import com.tallevio.prismandroid.R;

/**
 * Sizes of the entry form's components, from the resources.
 */
public class ConfigurationUI {

	private static final ConfigurationUI INSTANCE = new ConfigurationUI();

	public static ConfigurationUI instanceOf() {
		return INSTANCE;
	}

	/** Text size of the inputs, in sp. */
	public float getTailleFont() {
		return PrismApplication.getContext().getResources().getInteger(R.integer.tailleFont);
	}

	/** Standard height of an input, in pixels. */
	public int getHauteurComposant() {
		return PrismApplication.getContext().getResources().getDimensionPixelSize(R.dimen.hauteurComposant);
	}
}
