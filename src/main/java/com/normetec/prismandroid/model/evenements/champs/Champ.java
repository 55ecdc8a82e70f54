package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.PrismActionOnChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of an event form, with the rules run when its value changes.
 */
public abstract class Champ implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String libelle;
	private final String type;
	private final boolean obligatoire;
	private final boolean important;
	private final List<PrismActionOnChange> actionsOnChange = new ArrayList<>();

	protected Champ(String code, String libelle, String type, boolean obligatoire, boolean important) {
		this.code = code;
		this.libelle = libelle;
		this.type = type;
		this.obligatoire = obligatoire;
		this.important = important;
	}

	public String getCode() {
		return code;
	}

	public String getLibelle() {
		return libelle;
	}

	public String getType() {
		return type;
	}

	public boolean estObligatoire() {
		return obligatoire;
	}

	public boolean estImportant() {
		return important;
	}

	public List<PrismActionOnChange> getActionsOnChange() {
		return actionsOnChange;
	}

	public abstract String getValeur();

	/** A new empty field of the same definition, for a new event. */
	public abstract Champ copier();
}
