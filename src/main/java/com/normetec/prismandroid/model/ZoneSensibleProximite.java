package com.normetec.prismandroid.model;

/**
 * A zone near the vehicle. Ahead of the zone, distanceDebut is the distance still to its start;
 * inside it, distanceDebut is the distance since its start and distanceFin the distance left to
 * its end. For a waypoint, distanceDebut is the distance to it.
 */
public class ZoneSensibleProximite {

	public ZoneSensible z;
	public boolean estDedans;
	public int distanceDebut;
	public int distanceFin;

	public ZoneSensibleProximite(ZoneSensible z, boolean estDedans, int distanceDebut, int distanceFin) {
		this.z = z;
		this.estDedans = estDedans;
		this.distanceDebut = distanceDebut;
		this.distanceFin = distanceFin;
	}
}
