package com.normetec.prismandroid.model;

/**
 * Constants shared with the Prism server.
 */
public final class ConstantesPrismCommun {

	private ConstantesPrismCommun() {
	}

	/** Passability scales of a VH barreau besides C1 to C4. */
	public enum EnumVHTypeCCH {
		RAS, RISK
	}
}
