/*
 * A road section ("barreau") of the winter-service survey: its id, its MCIG, its passability
 * classes (cch, cch2) and trend, and the observations recorded on it.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Plain serializable bean: every field is a String that starts null and is written and read
 * through its accessor pair, with no check or conversion.
 */
public class BarreauVH implements Serializable
{

	/**
	 * Fixed so that serialized instances keep matching this class; changing it makes data written
	 * before unreadable, with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * PrismUtils.getLibelleBarreau shows the id in place of a null or blank libelle.
	 */
	private String id;
	private String libelle;
	private String mcig;
	/**
	 * cch and cch2 are independent fields; setting one leaves the other untouched.
	 */
	private String cch;
	private String cch2;
	private String tendanceCC;
	private String status;
	private String traitement;
	private String meteo;
	/**
	 * Kept apart from commentaireInterne; the bean never copies one into the other.
	 */
	private String commentaire;
	private String commentaireInterne;
	private String equipements;
	private String etatChaussee;
	/**
	 * Temperature and vent are kept as text, so no unit or number format is enforced here.
	 */
	private String temperature;
	private String vent;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * May return null or blank, which getLibelleBarreau handles by showing the id.
	 */
	public String getLibelle()
	{
		return libelle;
	}

	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}

	public String getMcig()
	{
		return mcig;
	}

	public void setMcig(String mcig)
	{
		this.mcig = mcig;
	}

	public String getCch()
	{
		return cch;
	}

	public void setCch(String cch)
	{
		this.cch = cch;
	}

	public String getCch2()
	{
		return cch2;
	}

	public void setCch2(String cch2)
	{
		this.cch2 = cch2;
	}

	public String getTendanceCC()
	{
		return tendanceCC;
	}

	public void setTendanceCC(String tendanceCC)
	{
		this.tendanceCC = tendanceCC;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getTraitement()
	{
		return traitement;
	}

	public void setTraitement(String traitement)
	{
		this.traitement = traitement;
	}

	public String getMeteo()
	{
		return meteo;
	}

	public void setMeteo(String meteo)
	{
		this.meteo = meteo;
	}

	public String getCommentaire()
	{
		return commentaire;
	}

	public void setCommentaire(String commentaire)
	{
		this.commentaire = commentaire;
	}

	public String getCommentaireInterne()
	{
		return commentaireInterne;
	}

	public void setCommentaireInterne(String commentaireInterne)
	{
		this.commentaireInterne = commentaireInterne;
	}

	public String getEquipements()
	{
		return equipements;
	}

	public void setEquipements(String equipements)
	{
		this.equipements = equipements;
	}

	public String getEtatChaussee()
	{
		return etatChaussee;
	}

	public void setEtatChaussee(String etatChaussee)
	{
		this.etatChaussee = etatChaussee;
	}

	public String getTemperature()
	{
		return temperature;
	}

	public void setTemperature(String temperature)
	{
		this.temperature = temperature;
	}

	public String getVent()
	{
		return vent;
	}

	public void setVent(String vent)
	{
		this.vent = vent;
	}

}
