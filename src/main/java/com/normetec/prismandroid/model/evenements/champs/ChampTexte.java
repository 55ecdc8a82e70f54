package com.normetec.prismandroid.model.evenements.champs;

/**
 * A field entered as text; its height is in standard rows from 2 to 9, or in pixels from 20.
 */
public class ChampTexte extends Champ {

	private static final long serialVersionUID = 1L;

	private final int hauteur;
	private String valeur;

	public ChampTexte(String code, String libelle, String type, int hauteur, boolean obligatoire, boolean important) {
		super(code, libelle, type, obligatoire, important);
		this.hauteur = hauteur;
	}

	public int getHauteur() {
		return hauteur;
	}

	@Override
	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	@Override
	public Champ copier() {
		ChampTexte c = new ChampTexte(getCode(), getLibelle(), getType(), hauteur, estObligatoire(), estImportant());
		c.getActionsOnChange().addAll(getActionsOnChange());
		return c;
	}
}
