/*
 * Holds an intervention's start and end and derives a duration in hours from them. Each bound is
 * either set explicitly or taken from a map of named timestamps, and an explicit dateDebut or
 * dateFin always wins over the map. Instances are ordered by their resolved start.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Conteneur des intervalles de temps d'une intervention.
 * 
 */
public class DebutFinIntervention implements Comparable<DebutFinIntervention>
{

	private Timestamp dateDebut;
	private Timestamp dateFin;

	private HashMap<String, Timestamp> dates;

	/**
	 * Gets the date debut: la date fixee, sinon la plus ancienne des dates.
	 *
	 * @return the date debut
	 */
	public Timestamp getDateDebut()
	{
		if (dateDebut != null)
		{
			return dateDebut;
		}
		// With a null or empty map there is no candidate and null is returned, which in turn makes
		// getDuree return -1.
		Timestamp debut = null;
		if (dates != null)
		{
			for (Timestamp date : dates.values())
			{
				if (debut == null || debut.after(date))
				{
					debut = date;
				}
			}
		}
		return debut;
	}

	public void setDateDebut(Timestamp dateDebut)
	{
		this.dateDebut = dateDebut;
	}

	/**
	 * Gets the date fin.
	 *
	 * @return the date fin
	 */
	public Timestamp getDateFin()
	{
		if (dateFin != null)
		{
			return dateFin;
		}
		Timestamp fin = null;
		if (dates != null)
		{
			for (Timestamp date : dates.values())
			{
				if (fin == null || fin.before(date))
				{
					fin = date;
				}
			}
		}
		return fin;
	}

	public void setDateFin(Timestamp dateFin)
	{
		this.dateFin = dateFin;
	}

	/**
	 * Gets the duree.
	 *
	 * @return the duree en heures, arrondie au centieme, ou -1 si inconnue
	 */
	public double getDuree()
	{
		if (getDateDebut() != null && getDateFin() != null)
		{
			// Integer division on the long milliseconds drops sub-second parts before the value
			// becomes a double. Example: a start of 0 ms and an end of 5400000 ms give 5400 s,
			// then 1.5 h, then 150 after rounding, so 1.5.
			double secondes = getDateFin().getTime() / 1000 - getDateDebut().getTime() / 1000;
			double duree = Math.round(secondes / 3600 * 100);
			return duree / 100;
		}
		return -1;

	}

	public HashMap<String, Timestamp> getDates()
	{
		return dates;
	}

	public void setDates(HashMap<String, Timestamp> dates)
	{
		this.dates = dates;
	}

	@Override
	public int compareTo(DebutFinIntervention o)
	{
		// Both resolved starts must be non-null; otherwise a NullPointerException is thrown while
		// sorting.
		return this.getDateDebut().compareTo(o.getDateDebut());
	}

}
