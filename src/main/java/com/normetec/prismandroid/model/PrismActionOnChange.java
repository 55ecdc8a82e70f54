package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * A rule run when its trigger field changes: "set" gives the target field the value valeur;
 * "correspondance" gives it the entry of the list parameter named by valeur at the index of the
 * trigger's value in the list parameter named by parametre.
 */
public class PrismActionOnChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final String cible;
	private final String valeur;
	private final String parametre;

	public PrismActionOnChange(String type, String cible, String valeur, String parametre) {
		this.type = type;
		this.cible = cible;
		this.valeur = valeur;
		this.parametre = parametre;
	}

	public boolean estSet() {
		return "set".equals(type);
	}

	public boolean estCorrespondance() {
		return "correspondance".equals(type);
	}

	/** Code of the field that the rule changes. */
	public String getCible() {
		return cible;
	}

	public String getValeurDeclenchement() {
		return valeur;
	}

	public String getParametreAction() {
		return parametre;
	}
}
