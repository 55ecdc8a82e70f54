/*
 * Base of the live location banner: binds the location service and, on each GPS fix, works out
 * from the post configuration the barreau under the vehicle, the nearest sensitive zone on each
 * side and the nearest waypoint not validated yet, then hands them to changerLocalisation.
 */
package com.normetec.prismandroid.vue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.os.IBinder;

import com.normetec.prismandroid.model.ConfigurationPoste;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.ZoneSensibleProximite;
import com.normetec.prismandroid.model.ZonesSensiblesProximite;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MiseAJourLocalisationTempReel implements LocationListener {

	/** Distance off a barreau or a zone within which the vehicle is on it, in metres. */
	public static final int LARGEUR_VOIE = 30;
	/** Distance ahead within which a zone is announced, in metres. */
	public static final int PORTEE_ZONE = 500;

	protected Context context;
	protected LocalisationService.LocalisationBinder serviceLocalisation;
	/** CCH of a barreau to the colour resource of the banner. */
	protected Map<String, Integer> mapColorCCH = new HashMap<>();
	protected boolean stop = true;
	protected ZonesSensiblesProximite zsProximite;
	protected ZoneSensibleProximite pointPassageProche;
	private final Set<String> pointsPassageValides = new HashSet<>();

	private final ServiceConnection connexion = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceLocalisation = (LocalisationService.LocalisationBinder) service;
			serviceLocalisation.setEcouteur(MiseAJourLocalisationTempReel.this);
			serviceLocalisation.demarrer();
			if (context instanceof PrismAndroidActivity) {
				((PrismAndroidActivity) context).localisationConnectee();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceLocalisation = null;
		}
	};

	protected MiseAJourLocalisationTempReel(Context context) {
		this.context = context;
		context.bindService(new Intent(context, LocalisationService.class), connexion, Context.BIND_AUTO_CREATE);
	}

	/** Stops the updates and unbinds the location service. */
	public void arreter() {
		stop = true;
		context.unbindService(connexion);
	}

	/** Forgets the waypoints validated so far. */
	public void initialiserValidationPointPassageAuto() {
		pointsPassageValides.clear();
	}

	/** A validated waypoint is not proposed again. */
	public void ajouterPointPassageValide(ZoneSensible zs) {
		if (zs != null) {
			pointsPassageValides.add(zs.getId());
		}
	}

	/** In VH, the banner shows the barreau's CCH and status when the post asks for it. */
	public boolean afficheMessageBarreauModifie(BarreauVH vh) {
		return PrismUtils.estEnVH() && PrismUtils.getBooleanConfig("vh.impact.affichage", false);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (stop) {
			return;
		}
		Position p = new Position(location.getLatitude(), location.getLongitude());
		ConfigurationPoste conf = ConfigurationPoste.get();
		BarreauVH barreau = null;
		for (Map.Entry<BarreauVH, ZoneSensible> b : conf.getBarreaux().entrySet()) {
			double[] s = b.getValue().situer(p);
			if (s[0] >= 0 && s[0] <= s[2] && s[1] <= LARGEUR_VOIE) {
				barreau = b.getKey();
				break;
			}
		}
		ZonesSensiblesProximite zs = new ZonesSensiblesProximite();
		for (ZoneSensible z : conf.getZonesSensibles()) {
			ZoneSensibleProximite prox = proximite(z, p);
			if ("D".equals(z.getCote())) {
				zs.vd = plusProche(zs.vd, prox);
			} else {
				zs.vg = plusProche(zs.vg, prox);
			}
		}
		zsProximite = zs;
		pointPassageProche = null;
		for (ZoneSensible pp : conf.getPointsPassage()) {
			int d = (int) Math.round(pp.getDebut().distance(p));
			if (d <= pp.getRayon() && !pointsPassageValides.contains(pp.getId())
					&& (pointPassageProche == null || d < pointPassageProche.distanceDebut)) {
				pointPassageProche = new ZoneSensibleProximite(pp, true, d, 0);
			}
		}
		changerLocalisation(barreau == null ? "" : PrismUtils.getLibelleBarreau(barreau), barreau);
	}

	/**
	 * The zone as seen from p, travelled from its start to its end, or null when p is off its way,
	 * past its end or farther ahead than PORTEE_ZONE.
	 */
	static ZoneSensibleProximite proximite(ZoneSensible z, Position p) {
		double[] s = z.situer(p);
		if (s[1] > LARGEUR_VOIE || s[0] > s[2] || s[0] < -PORTEE_ZONE) {
			return null;
		}
		if (s[0] < 0) {
			return new ZoneSensibleProximite(z, false, (int) Math.round(-s[0]), (int) Math.round(s[2] - s[0]));
		}
		return new ZoneSensibleProximite(z, true, (int) Math.round(s[0]), (int) Math.round(s[2] - s[0]));
	}

	/** A zone the vehicle is in wins over one ahead; of two ahead, the nearer wins. */
	private static ZoneSensibleProximite plusProche(ZoneSensibleProximite a, ZoneSensibleProximite b) {
		if (a == null || b == null) {
			return a == null ? b : a;
		}
		if (a.estDedans != b.estDedans) {
			return a.estDedans ? a : b;
		}
		return a.estDedans || a.distanceDebut <= b.distanceDebut ? a : b;
	}

	protected abstract void changerLocalisation(String localisation, BarreauVH barreau);

	public abstract LocalisationService.LocalisationBinder getServiceLocalisation();
}
