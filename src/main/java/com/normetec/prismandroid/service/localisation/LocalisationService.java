/*
 * Takes the GPS fixes while the screens are bound to it and hands each to the listener of its
 * binder, which also keeps the last position and the states of the running activity (tracking,
 * manual salting, blade: 1000 on, 0 off).
 */
package com.normetec.prismandroid.service.localisation;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.normetec.prismandroid.model.Position;

public class LocalisationService extends Service implements LocationListener {

	private static final String LOGCAT_TAG = "LocalisationService";
	private final LocalisationBinder binder = new LocalisationBinder();

	public class LocalisationBinder extends Binder {

		private LocationListener ecouteur;
		private Position dernierePosition;
		private boolean etatActiviteSuivi;
		private int etatSalageManuel;
		private int etatLame;

		public void setEcouteur(LocationListener ecouteur) {
			this.ecouteur = ecouteur;
		}

		/** Asks for the GPS fixes, once the location permission is granted. */
		public void demarrer() {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f,
						LocalisationService.this, Looper.getMainLooper());
			} else {
				Log.w(LOGCAT_TAG, "localisation non autorisée");
			}
		}

		public Position getDernierePosition() {
			return dernierePosition;
		}

		public Boolean getEtatActiviteSuivi() {
			return etatActiviteSuivi;
		}

		public void setEtatActiviteSuivi(boolean etat) {
			etatActiviteSuivi = etat;
		}

		public int getEtatSalageManuel() {
			return etatSalageManuel;
		}

		public void setEtatSalageManuel(int etat) {
			etatSalageManuel = etat;
		}

		public int getEtatLame() {
			return etatLame;
		}

		public void setEtatLame(int etat) {
			etatLame = etat;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		getSystemService(LocationManager.class).removeUpdates(this);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		binder.dernierePosition = new Position(location.getLatitude(), location.getLongitude());
		if (binder.ecouteur != null) {
			binder.ecouteur.onLocationChanged(location);
		}
	}
}
