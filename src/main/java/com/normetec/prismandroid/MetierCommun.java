/*
 * Business helpers common to the screens: emptiness of a value, list values written as one
 * string, and lookups between two parallel lists.
 */
package com.normetec.prismandroid;

import gls.outils.GLS;

public final class MetierCommun {

	/** Separator of the entries of a list value. */
	public static final String SEPARATEUR_LISTE = ";";

	private MetierCommun() {
	}

	public static boolean estVide(String s) {
		return GLS.estVide(s);
	}

	/**
	 * Splits a list value into its trimmed entries; an empty value gives an empty array.
	 */
	public static String[] getTableauString(String liste) {
		if (estVide(liste)) {
			return new String[0];
		}
		String[] tab = liste.split(SEPARATEUR_LISTE);
		for (int i = 0; i < tab.length; i++) {
			tab[i] = tab[i].trim();
		}
		return tab;
	}

	/**
	 * Returns the entry of liste2 at the index of valeur in liste1, or null when valeur is not in
	 * liste1 or liste2 is shorter.
	 */
	public static String getCorrespondanceValeurListe(String valeur, String[] liste1, String[] liste2) {
		for (int i = 0; i < liste1.length; i++) {
			if (GLS.egal(liste1[i], valeur)) {
				return i < liste2.length ? liste2[i] : null;
			}
		}
		return null;
	}
}
