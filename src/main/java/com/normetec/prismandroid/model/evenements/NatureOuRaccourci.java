package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.model.evenements.champs.Champ;

import java.util.ArrayList;
import java.util.List;

/**
 * A nature of event of the post configuration, with the fields of its form.
 */
public class NatureOuRaccourci {

	private final String code;
	private final String label;
	private final List<Champ> champs = new ArrayList<>();

	public NatureOuRaccourci(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public List<Champ> getChamps() {
		return champs;
	}
}
