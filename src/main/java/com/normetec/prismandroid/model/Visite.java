package com.normetec.prismandroid.model;

/**
 * A visit of the road network; its text is the subject of the visit report.
 */
public class Visite {

	private final String libelle;

	public Visite(String libelle) {
		this.libelle = libelle;
	}

	@Override
	public String toString() {
		return libelle == null ? "" : libelle;
	}
}
