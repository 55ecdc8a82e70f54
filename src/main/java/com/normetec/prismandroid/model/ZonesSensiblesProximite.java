package com.normetec.prismandroid.model;

/**
 * The nearest zone on the right-hand side (vd) and on the left-hand side (vg), each null when
 * there is none.
 */
public class ZonesSensiblesProximite {

	public ZoneSensibleProximite vd;
	public ZoneSensibleProximite vg;
}
