/*
 * Extends BarreauVH with a validity period, a user, an mcigId and a post type, and adds a
 * field-by-field comparison against any BarreauVH that treats two null strings as equal. In massif
 * mode that comparison narrows to Cch, TendanceCC, Id and Mcig only.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

public class BarreauVHHisto extends BarreauVH
{

    private static final long serialVersionUID = -7369162477160431761L;

    private Date dateDebut;
    private Date dateFin;
    private String mcigId;
    /**
     * Starts at -1 rather than 0, so a history entry whose post type was never set can be told
     * apart from type 0.
     */
    private int typePoste = -1;
    private String utilisateur;

    public Date getDateDebut()
    {
        return dateDebut;
    }

    public void setDateDebut(final Date dateDebut)
    {
        this.dateDebut = dateDebut;
    }

    public Date getDateFin()
    {
        return dateFin;
    }

    public void setDateFin(final Date dateFin)
    {
        this.dateFin = dateFin;
    }

    public String getUtilisateur()
    {
        return utilisateur;
    }

    public void setUtilisateur(final String utilisateur)
    {
        this.utilisateur = utilisateur;
    }

    /**
     * Null-tolerant string equality: two nulls are equal, a single null is unequal, and otherwise
     * String.equals decides.
     */
    private boolean equalsString(String a, String b)
    {
    	if(a==null) {
    		if(b!=null) {
    			return false;
    		}
    		else if(b==null) {
    			return true;
    		}
    	}
    	else if(b==null){
    		return false;
    	}
    	return a.equals(b);
    }
    
    /**
     * Overloads rather than overrides Object.equals, so HashMap, HashSet and List.contains never
     * call it. Only inherited fields are compared, never the dates, user, mcigId or post type
     * added here. Example: two bars differing only in Meteo compare equal with massif true and
     * unequal with massif false.
     */
    public boolean equals(BarreauVH barreau, boolean massif) {
    	if(!equalsString(barreau.getCch(), this.getCch())) {
    		return false;
    	}
    	if(!massif) {
        	if(!equalsString(barreau.getCch2(), this.getCch2())) {
        		return false;
        	}
    	}
    	if(!equalsString(barreau.getTendanceCC(), this.getTendanceCC())) {
    		return false;
    	}
    	if(!massif) {
        	if(!equalsString(barreau.getTraitement(), this.getTraitement())) {
        		return false;
        	}
        	if(!equalsString(barreau.getMeteo(), this.getMeteo())) {
        		return false;
        	}
        	if(!equalsString(barreau.getCommentaire(), this.getCommentaire())) {
        		return false;
        	}
        	if(!equalsString(barreau.getCommentaireInterne(), this.getCommentaireInterne())) {
        		return false;
        	}
        	if(!equalsString(barreau.getEquipements(), this.getEquipements())) {
        		return false;
        	}
        	if(!equalsString(barreau.getEtatChaussee(), this.getEtatChaussee())) {
        		return false;
        	}
        	if(!equalsString(barreau.getTemperature(), this.getTemperature())) {
        		return false;
        	}
        	if(!equalsString(barreau.getVent(), this.getVent())) {
        		return false;
        	}
    	}
    	if(!equalsString(barreau.getId(), this.getId())) {
    		return false;
    	}
    	if(!equalsString(barreau.getMcig(), this.getMcig())) {
    		return false;
    	}
    	return true;
    }
    
	public String getMcigId()
	{
		return mcigId;
	}

	public void setMcigId(String mcigId)
	{
		this.mcigId = mcigId;
	}

	public int getTypePoste()
	{
		return typePoste;
	}

	public void setTypePoste(int typePoste)
	{
		this.typePoste = typePoste;
	}

}
