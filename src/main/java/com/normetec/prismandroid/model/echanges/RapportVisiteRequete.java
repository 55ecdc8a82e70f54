package com.normetec.prismandroid.model.echanges;

import java.util.List;

/**
 * Request of the report of a visit: the codes of its readings.
 */
public class RapportVisiteRequete {

	private List<String> listeCodesReleves;

	public List<String> getListeCodesReleves() {
		return listeCodesReleves;
	}

	public void setListeCodesReleves(List<String> listeCodesReleves) {
		this.listeCodesReleves = listeCodesReleves;
	}
}
