/*
 * Carries one user transfer from idUaOrigine to idUaDestination, with its date, a textual status
 * and an error message. It is a plain mutable bean and validates nothing.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

/**
 * Representation d'un transfert d'utilisateur
 *
 */
public class TransferUtilisateur
{

	/**
	 * Nothing in the class restricts statut to these three strings; setStatut accepts any value,
	 * including null.
	 */
	public static final String STATUT_OK = "ok";
	public static final String STATUT_ERREUR = "error";
	public static final String STATUT_PLANIFIE = "planned";

	// id basique (en local)
	private int idUtilisateur;
	// id global
	private Integer idScoop;
	private String identifiant;
	private String nom;
	/**
	 * Defaults to 0 when unset, which cannot be told apart from a real id of 0; the same holds for
	 * idUaDestination.
	 */
	private int idUaOrigine;
	private int idUaDestination;
	private Date dateTransfer;
	// statut du transfer
	private String statut;
	// messageErreur genere si erreur
	private String messageErreur;
	// id du transfer
	private String idTransfer;

	public String getIdTransfer()
	{
		
		return idTransfer;
	}

	public void setIdTransfer(String idTransfer)
	{
		this.idTransfer = idTransfer;
	}

	public int getIdUtilisateur()
	{
		return idUtilisateur;
	}

	public void setIdUtilisateur(int idUtilisateur)
	{
		this.idUtilisateur = idUtilisateur;
	}

	public Integer getIdScoop()
	{
		return idScoop;
	}

	public void setIdScoop(Integer idScoop)
	{
		this.idScoop = idScoop;
	}

	public String getIdentifiant()
	{
		return identifiant;
	}

	public void setIdentifiant(String identifiant)
	{
		this.identifiant = identifiant;
	}

	public String getNom()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public int getIdUaOrigine()
	{
		return idUaOrigine;
	}

	public void setIdUaOrigine(int idUaOrigine)
	{
		this.idUaOrigine = idUaOrigine;
	}

	public int getIdUaDestination()
	{
		return idUaDestination;
	}

	public void setIdUaDestination(int idUaDestination)
	{
		this.idUaDestination = idUaDestination;
	}

	/**
	 * Returns the stored Date itself, and setDateTransfer keeps the caller's object, so mutating
	 * either one changes this bean.
	 */
	public Date getDateTransfer()
	{
		return dateTransfer;
	}

	public void setDateTransfer(Date dateTransfer)
	{
		this.dateTransfer = dateTransfer;
	}

	public String getStatut()
	{
		return statut;
	}

	public void setStatut(String statut)
	{
		this.statut = statut;
	}

	public String getMessageErreur()
	{
		return messageErreur;
	}

	public void setMessageErreur(String messageErreur)
	{
		this.messageErreur = messageErreur;
	}

}
