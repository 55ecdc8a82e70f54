package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * A GPS position in degrees.
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Metres in one degree of latitude. */
	private static final double METRES_PAR_DEGRE = 111320d;

	private final double latitude;
	private final double longitude;

	public Position(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * This position in metres on a plane centred on the reference (east, north); enough for the
	 * few hundred metres around the vehicle.
	 */
	public double[] versMetres(Position reference) {
		double est = (longitude - reference.longitude) * METRES_PAR_DEGRE
				* Math.cos(Math.toRadians(reference.latitude));
		double nord = (latitude - reference.latitude) * METRES_PAR_DEGRE;
		return new double[] { est, nord };
	}

	public double distance(Position p) {
		double[] m = p.versMetres(this);
		return Math.hypot(m[0], m[1]);
	}

	@Override
	public String toString() {
		return latitude + ";" + longitude;
	}
}
