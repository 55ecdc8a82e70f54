package com.normetec.prismandroid.model;

/**
 * A sensitive zone along the road, from debut to fin in the direction of travel, on the right
 * (cote D) or left (cote G) side; a waypoint is a zone reduced to its position, with a radius.
 */
public class ZoneSensible {

	private String id;
	private int type;
	private String couleur;
	private String description;
	private String cote;
	private Position debut;
	private Position fin;
	private int rayon;

	public ZoneSensible(String id, int type, String couleur, String description, String cote, Position debut,
			Position fin, int rayon) {
		this.id = id;
		this.type = type;
		this.couleur = couleur;
		this.description = description;
		this.cote = cote;
		this.debut = debut;
		this.fin = fin;
		this.rayon = rayon;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getCouleur() {
		return couleur;
	}

	public String getDescription() {
		return description;
	}

	public String getCote() {
		return cote;
	}

	public Position getDebut() {
		return debut;
	}

	public Position getFin() {
		return fin;
	}

	public int getRayon() {
		return rayon;
	}

	/**
	 * Where p stands on the way from debut to fin, in metres: {distance along the way from debut
	 * (negative before it), distance off the way, length of the way}.
	 */
	public double[] situer(Position p) {
		double[] b = fin.versMetres(debut);
		double[] m = p.versMetres(debut);
		double longueur = Math.hypot(b[0], b[1]);
		if (longueur == 0) {
			return new double[] { 0, Math.hypot(m[0], m[1]), 0 };
		}
		double le = (m[0] * b[0] + m[1] * b[1]) / longueur;
		double ecart = Math.abs(m[0] * b[1] - m[1] * b[0]) / longueur;
		return new double[] { le, ecart, longueur };
	}
}
