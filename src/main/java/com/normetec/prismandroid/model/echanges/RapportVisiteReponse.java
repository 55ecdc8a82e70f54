package com.normetec.prismandroid.model.echanges;

/**
 * The server's visit report, a PDF document.
 */
public class RapportVisiteReponse {

	private final byte[] pdf;

	public RapportVisiteReponse(byte[] pdf) {
		this.pdf = pdf;
	}

	public byte[] getPdf() {
		return pdf;
	}
}
