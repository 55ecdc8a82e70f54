/*
 * The main screen and the start of Prism: the live location banner, the sensitive zones, the
 * waypoint validation area and the permanent action button of the post's business module. The
 * settings screen opens from the options menu; at the first start it opens by itself so that the
 * default settings are written.
 */
package com.normetec.prismandroid.vue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

public class PrismAndroidActivity extends Activity {

	private static final int REQ_LOCALISATION = 1;
	private static final int MENU_PARAMETRES = 1;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance gives the main screen while it
	 * lives; SaisieParametres builds its dialog on it.
	 */
	private static PrismAndroidActivity instance;

	private MiseAJourLocalisationTempReelActivity miseAJourLocalisation;
	private ActionPermanenteView actionPermanenteView;
	private Button actionPermanente;
	private View zoneValidationPointPassage;

	public static PrismAndroidActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_prism);
		actionPermanente = findViewById(R.id.actionPermanente);
		zoneValidationPointPassage = findViewById(R.id.zoneValidationPointPassage);

		// The constructor binds the location service, and the binder only arrives later through
		// the connection, so until then the handlers below may get a null binder and each checks
		// for it.
		miseAJourLocalisation = new MiseAJourLocalisationTempReelActivity(this);
		miseAJourLocalisation.init();
		// The service connection is delivered on the main thread after onCreate returns, so this
		// view already exists when localisationConnectee calls its init.
		actionPermanenteView = new ActionPermanenteView(actionPermanente);
		actionPermanente.setOnClickListener(v -> actionPermanenteClic());
		actionPermanente.setOnLongClickListener(v -> actionPermanenteClicLong());

		// Without the permission, demarrer only logs a warning; the user's answer comes back
		// through onRequestPermissionsResult, which asks for the GPS fixes again.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQ_LOCALISATION);
		}
		// A missing serveur key marks a first start; the static flag is set before the settings
		// screen is started so that it can read it when it opens.
		if (!PreferenceManager.getDefaultSharedPreferences(this).contains("serveur")) {
			PrismPreferencesActivity.FERMETURE_AUTO_PREMIER_DEMARRAGE = true;
			startActivity(new Intent(this, PrismPreferencesActivity.class));
		}
	}

	/** Called once the location service is bound: the permanent button takes its look. */
	void localisationConnectee() {
		actionPermanenteView.init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults is not read because demarrer checks the permission itself, so a refusal
		// only logs; if the binder is not connected yet, onServiceConnected calls demarrer once it
		// is.
		LocalisationService.LocalisationBinder binder = miseAJourLocalisation.getServiceLocalisation();
		if (requestCode == REQ_LOCALISATION && binder != null) {
			binder.demarrer();
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding lets LocalisationService.onUnbind remove the GPS updates once no screen is
		// bound to it.
		miseAJourLocalisation.arreter();
		// The reference is cleared only if it still points to this screen, so a newer instance
		// already set by its own onCreate is kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_PARAMETRES, Menu.NONE, R.string.parametres);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_PARAMETRES) {
			startActivity(new Intent(this, PrismPreferencesActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** A press does what the button's look offers. */
	private void actionPermanenteClic() {
		LocalisationService.LocalisationBinder binder = miseAJourLocalisation.getServiceLocalisation();
		Object tag = actionPermanente.getTag();
		// The button's tag chooses the action; a button without a known tag toggles the state of
		// the post's module instead, and only once the binder is connected.
		if ("captureGps".equals(tag)) {
			ActionUtils.captureGPS(this, binder == null ? null : binder.getDernierePosition(), actionPermanente);
		} else if ("releveTemperature".equals(tag)) {
			ActionUtils.creationEvenement(this, "etatvh");
		} else if ("pointPassage".equals(tag)) {
			miseAJourLocalisation.actionValidationPointPassage();
		} else if (binder != null && PrismUtils.estModuleMetierFauchage()) {
			// The states live in the binder, and the view redraws from them after each toggle.
			binder.setEtatActiviteSuivi(!binder.getEtatActiviteSuivi());
			actionPermanenteView.initVueFauchage();
		} else if (binder != null && PrismUtils.estEnESH()) {
			// Salting goes 0 to 1000 and 1000 to 0; any value other than 1000 counts as off and
			// turns it on.
			binder.setEtatSalageManuel(binder.getEtatSalageManuel() == 1000 ? 0 : 1000);
			actionPermanenteView.initVueEshSalageDeneigement();
		}
	}

	/** In ESH a long press raises or lowers the blade. */
	private boolean actionPermanenteClicLong() {
		LocalisationService.LocalisationBinder binder = miseAJourLocalisation.getServiceLocalisation();
		// Only an untagged button in ESH takes the long press; returning false leaves it
		// unconsumed, so the click handler still runs when the finger lifts.
		if (binder == null || actionPermanente.getTag() != null || !PrismUtils.estEnESH()) {
			return false;
		}
		// The blade toggles the same way as salting, 1000 on and 0 off.
		binder.setEtatLame(binder.getEtatLame() == 1000 ? 0 : 1000);
		actionPermanenteView.initVueEshSalageDeneigement();
		return true;
	}

	public void afficheActionPermanente(boolean affiche) {
		actionPermanente.setVisibility(affiche ? View.VISIBLE : View.GONE);
	}

	public void notifyActionPermanente(IActionPermanente.ACTION_TYPE type, int etat) {
		notifyActionPermanente(type, etat, null, null);
	}

	/** Hands the notification on to the permanent button; a waypoint also shows its validation area. */
	public void notifyActionPermanente(IActionPermanente.ACTION_TYPE type, int etat, String label, Object obj) {
		// Only state 1 of a waypoint shows the validation area; nothing here hides it again.
		if (type == IActionPermanente.ACTION_TYPE.POINT_PASSAGE && etat == 1) {
			zoneValidationPointPassage.setVisibility(View.VISIBLE);
		}
		actionPermanenteView.notifyAction(type, etat, label, obj);
	}

	/**
	 * Both getters hand out the same object under two names.
	 */
	public MiseAJourLocalisationTempReelActivity getMiseAJourLocalisationTempsReel() {
		return miseAJourLocalisation;
	}

	public MiseAJourLocalisationTempReelActivity getMiseAJourBarreEtat() {
		return miseAJourLocalisation;
	}
}
