/*
 * Presents the preference screen from R.xml.preferences and wires its entries. Save closes the
 * activity, init and restore reset the events or every key, the enrollment entries open
 * TabletEnrollmentDialog or clear the keystore, and an association entry pairs a Bluetooth probe
 * through CompanionDeviceManager. While the screen is open it binds SaleuseService and stops it as
 * soon as the binder arrives. onCreate snapshots server, delegation, centre and road zone from the
 * configuration controller. onDestroy completes the stored server value, compares it with that
 * snapshot to choose a full or events-only reinitialisation, then restarts the application on a
 * background thread; in multi-client profiles several entries are locked to profile values.
 */
package com.normetec.prismandroid.vue;

import android.bluetooth.le.ScanResult;
import android.companion.AssociationInfo;
import android.companion.AssociationRequest;
import android.companion.BluetoothLeDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.util.Log;
import android.widget.Toast;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.client.ClientContext;
import com.normetec.prismandroid.client.ClientLayouts;
import com.normetec.prismandroid.client.ClientProfile;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.vue.util.BluetoothThermosondePreference;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.Locale;
import java.util.regex.Pattern;

public class PrismPreferencesActivity extends PreferenceActivity {

	/** Ferme automatiquement l'activité au premier démarrage */
	public static boolean FERMETURE_AUTO_PREMIER_DEMARRAGE = false;
	/**
	 * Snapshot read from the configuration controller in onCreate; in onDestroy a change of
	 * serveur or zoneRoutiere triggers a full reinitialisation, a change of delegation or centre
	 * an events-only one.
	 */
	private String serveur;
	private String delegation;
	private String centre;
	private String zoneRoutiere;
	/**
	 * Set when SaleuseService connects and cleared on disconnect; it is only used to stop the
	 * service at connection time.
	 */
	private SaleuseService.SaleuseBinder binder;

	// debut saleuse
	private final ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
			binder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
			binder = (SaleuseService.SaleuseBinder) service;
			// The service is stopped as soon as the connection is made; the binding itself is
			// released in onDestroy.
			binder.stop();
		}
	};

	private static final String LOGCAT_TAG = "PrismPrefAct";
	private boolean firstFireDone = false;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The activity's base context is the one returned by ClientContext.wrap, so lookups made
		// through this activity go through it.
		super.attachBaseContext(ClientContext.wrap(newBase));
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the superclass has set the layout and receives the same layout id.
		ClientLayouts.appliquer(this, layoutResID);
	}

	/**
	 * Request code shared by lancerIntentSender and onActivityResult to recognise the
	 * companion-device chooser result.
	 */
	private static final int REQ_CDM = 4201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// BIND_AUTO_CREATE creates SaleuseService if it is not running; onDestroy unbinds it.
		bindService(new Intent(this, SaleuseService.class), conn, Context.BIND_AUTO_CREATE);
		// On an automatic first start the window is hidden and all the setup below still runs; the
		// block at the end then finishes the activity, so the onDestroy checks and restart happen
		// once.
		if (FERMETURE_AUTO_PREMIER_DEMARRAGE) {
			this.setVisible(false);
		}
		final Preference enregistrer = findPreference(getString(R.string.save));
		enregistrer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Saving is only closing: the entries persist as they are edited, and the checks
				// run in onDestroy.
				fermer();
				return true;
			}
		});

		final Preference init = findPreference(getString(R.string.init));
		init.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					// On failure a toast is shown and the screen stays open, because the handler
					// returns before calling fermer().
					IdentificationControleurFactory.getInstance().initialiserEvenement();
				} catch (Exception e) {
					Log.e(LOGCAT_TAG, "impossible reinitialiser les evenements", e);
					Toast.makeText(PrismPreferencesActivity.this, "Erreur réinitialisation : " + e.getMessage(), Toast.LENGTH_LONG).show();
					return true;
				}
				fermer();
				return true;
			}
		});

		final Preference restore = findPreference(getString(R.string.restore));
		restore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// If clearing or reinstalling fails, a toast is shown and the activity stays open;
				// on success, closing triggers the onDestroy comparison with the onCreate
				// snapshot.
				try {
					//Suppression de toutes les clefs
					PreferenceManager.getDefaultSharedPreferences(PrismPreferencesActivity.this)
							.edit()
							.clear()
							.commit();
					//Réinstallation des clefs par défaut
					IdentificationControleurFactory.getInstance().initialiser();
				} catch (Exception e) {
					Log.e(LOGCAT_TAG, "impossible restaurer les preferences", e);
					Toast.makeText(PrismPreferencesActivity.this, "Erreur restauration : " + e.getMessage(), Toast.LENGTH_LONG).show();
					return true;
				}
				fermer();
				return true;
			}
		});

		/* Boutons tablet enrollment*/
		findPreference("enroll_tablet").setOnPreferenceClickListener(preference -> {
			// A new dialog object is created for each click, so its tablet id and key fields start
			// empty and are read from the keystore again.
			new TabletEnrollmentDialog().createDialog(this);
			return true;
		});
		findPreference("enroll_tablet_forget").setOnPreferenceClickListener(preference -> {
			// Labels are refreshed right after forgetting, so the entries reflect the keystore
			// state that results from it.
			new AndroidKeystoreManager().forgetAll();
			majLibelleEnrolment();
			return true;
		});
		// The initial labels depend on whether a server public key is already stored.
		majLibelleEnrolment();

		// These four values are compared in onDestroy by reinitialiserPrism and
		// reinitialiserEvenement.
		serveur = ConfigurationControleurFactory.getInstance().getServeurUrl();
		delegation = ConfigurationControleurFactory.getInstance().getDelegation();
		centre = ConfigurationControleurFactory.getInstance().getCentre();
		zoneRoutiere = ConfigurationControleurFactory.getInstance().getZoneRoutiere();

		final CheckBoxPreference cPrefCITS = (CheckBoxPreference) findPreference("citsembedded");
		final Preference cPrefScoopServ = findPreference("serveurscoop");
		final CheckBoxPreference cPrefScoop = (CheckBoxPreference) findPreference("scoop");

		final Preference cPrefBTSonde = findPreference("bluetoothComThermosonde");
		// On affiche le nom de la thermosonde dans le résumé si une valeur est forcée
		if (!this.estPrefVide("bluetoothComThermosonde"))
			cPrefBTSonde.setSummary(this.getPref("bluetoothComThermosonde"));
		else
			cPrefBTSonde.setSummary(R.string.aucuneThermosonde);

		final Preference cPrefServeur = findPreference("serveur");
		// The summary is only replaced when a value is stored; in multi-client mode
		// desactiverPrefRrf later overwrites it with the profile value.
		if (!this.estPrefVide("serveur")) {
			cPrefServeur.setSummary(this.getPref("serveur"));
		}

		firstFireDone = false;

		// DEBUT ASSOCIATION BLUETOOTH

		Preference associerPref = findPreference("associerThermosonde");
		Log.d("CDM", "pref associer = " + associerPref);

		// The click only starts the system pairing flow; the chosen probe is written in
		// onActivityResult.
		associerPref.setOnPreferenceClickListener(preference -> {
			Log.d("CDM", "clic associer");
			lancerAssociation();
			return true;
		});

		// FIN ASSOCIATION BLUETOOTH

		cPrefCITS.setOnPreferenceChangeListener((preference, newValue) -> {

			// A CheckBoxPreference delivers its new value as a Boolean; returning true lets the
			// change be saved.
			boolean citsActive = (Boolean) newValue;
			// On active le champ préf scoop si CITS embarqué non activé
			cPrefScoopServ.setEnabled(citsActive);
			cPrefScoop.setEnabled(!citsActive);
			// Si CITS embarqué activé on désactive automatiquement le scoop
			if (citsActive) {
				// Enabling embedded CITS also unchecks scoop, so the two cannot both be on after
				// this change.
				cPrefScoop.setChecked(false);
			}
			return true;
		});
		// Juste vérifier l'état de la préférence si déjà cochée ou non
		cPrefScoop.setEnabled(!cPrefCITS.isChecked());
		// The same rule is applied to the stored state at start, because the change listener fires
		// only on user changes.
		if (cPrefCITS.isChecked()) {
			cPrefScoop.setChecked(false);
		}
		// Runs after the CITS and scoop setup, so in multi-client mode the profile values and the
		// disabled state override it.
		this.desactiverPrefRrf();

		// The flag is reset before finishing, so the next opening of the screen is shown normally.
		if (PrismPreferencesActivity.FERMETURE_AUTO_PREMIER_DEMARRAGE) {
			PrismPreferencesActivity.FERMETURE_AUTO_PREMIER_DEMARRAGE = false;
			fermer();
		}
	}

	/**
	 * In multi-client mode, text entries are disabled and show the profile value as their summary,
	 * checkboxes are forced to profile defaults and disabled, and the delegation and centre titles
	 * are set; outside that mode nothing changes.
	 */
	private void desactiverPrefRrf() {
		desactiverPrefRrf("serveur", R.string.serveurDefaultValue);
		desactiverPrefRrf("zoneRoutiere", R.string.zoneRoutiereDefaultValue);
		desactiverPrefRrf("serveurscoop", R.string.serveurScoopDefaultValue);
		desactiverPrefRrf("scoopVersion", R.string.scoop_version);
		ClientProfile cp = ClientProfile.get();
		if (cp.isMultiClient()) {
			desactiverCaseRrf("scoop", cp.configBool(R.bool.scoopDefaultValue));
			desactiverCaseRrf("citsembedded", cp.configBool(R.bool.citsEmbeddedDefaultValue));
			// These two defaults come as strings; trim() drops surrounding spaces, and anything
			// other than "true" in any letter case becomes false.
			desactiverCaseRrf("horsconnexion", Boolean.parseBoolean(cp.config(R.string.horsconnexionDefaultValue).trim()));
			desactiverCaseRrf("activercarto", Boolean.parseBoolean(cp.config(R.string.cartoDefaultValue).trim()));
			Preference pd = findPreference("delegation");
			if (pd != null) {
				pd.setTitle(R.string.delegation);
			}
			Preference pc = findPreference("centre");
			if (pc != null) {
				pc.setTitle(R.string.centre);
			}
		}
	}

	/**
	 * Missing keys are ignored; the checked state is only forced on two-state entries, while any
	 * entry that is found is disabled.
	 */
	private void desactiverCaseRrf(String key, boolean val) {
		Preference p = findPreference(key);
		if (p instanceof TwoStatePreference) {
			((TwoStatePreference) p).setChecked(val);
		}
		if (p != null) {
			p.setEnabled(false);
		}
	}

	/**
	 * Only the displayed summary takes the profile value; the stored preference is not changed
	 * here.
	 */
	private void desactiverPrefRrf(String key, int defaultValueKey) {
		Preference p = findPreference(key);
		if (p != null && ClientProfile.get().isMultiClient()) {
			p.setEnabled(false);
			p.setSummary(ClientProfile.get().config(defaultValueKey));
		}
	}

	/**
	 * A missing key reads as "", so an absent value and an empty value both count as empty.
	 */
	protected boolean estServeurVide() {
		String value = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).getString("serveur", "");
		if (value == null || value.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Applies the same emptiness rule to any key, through getPref, which returns "" when the key
	 * is missing.
	 */
	protected boolean estPrefVide(String pref) {
		String value = this.getPref(pref);
		return (value == null || value.equals(""));
	}

	protected String getPref(String nom) {
		return PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).getString(nom, "");
	}

	/**
	 * A stored server public key means the tablet is enrolled: the entry then offers re-enrollment
	 * and forgetting is enabled, otherwise forgetting is disabled. If reading the key throws, the
	 * labels stay as they were and only a log entry is written.
	 */
	public void majLibelleEnrolment() {
		Preference enrolButton = findPreference("enroll_tablet");
		Preference forgetButton = findPreference("enroll_tablet_forget");
		AndroidKeystoreManager km = new AndroidKeystoreManager();
		try {
			if (km.getServerPublicKey() != null) {
				enrolButton.setTitle(R.string.reenroll_tablet_action);
				forgetButton.setTitle(R.string.enroll_tablet_forget);
				forgetButton.setEnabled(true);
			} else {
				enrolButton.setTitle(R.string.enroll_tablet_action);
				forgetButton.setEnabled(false);
			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "ERR-GET-PUBLIC-SERVER-KEY", e);
		}
	}

	/**
	 * True when the current server URL or road zone differs from the onCreate snapshot; equals is
	 * called on the snapshot side.
	 */
	private boolean reinitialiserPrism() {
		return (!this.serveur.equals(ConfigurationControleurFactory.getInstance().getServeurUrl()) || !this.zoneRoutiere.equals(ConfigurationControleurFactory
				.getInstance().getZoneRoutiere()));
	}

	/**
	 * True when the current delegation or centre differs from the onCreate snapshot.
	 */
	private boolean reinitialiserEvenement() {
		return (!this.delegation.equals(ConfigurationControleurFactory.getInstance().getDelegation()) || !this.centre.equals(ConfigurationControleurFactory
				.getInstance().getCentre()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
		// Order matters here: the stored server value is completed before the comparison in
		// verification(), and the restart is started last.
		verificationServeur();
		verification();
		relancer();
	}

	/**
	 * Returns silently when the system offers no CompanionDeviceManager.
	 */
	private void lancerAssociation() {
		CompanionDeviceManager cdm = getSystemService(CompanionDeviceManager.class);
		if (cdm == null)
			return;

		// Only devices whose advertised name starts with METEO are offered.
		BluetoothLeDeviceFilter filter = new BluetoothLeDeviceFilter.Builder().setNamePattern(Pattern.compile("^METEO.*")).build();

		// setSingleDevice(false) lets the system list every matching device so the user can choose
		// one.
		AssociationRequest request = new AssociationRequest.Builder().addDeviceFilter(filter).setSingleDevice(false).build();

		// Both the pending and the found callbacks launch the system chooser; its result comes
		// back to onActivityResult under REQ_CDM.
		cdm.associate(request, new CompanionDeviceManager.Callback() {
			@Override
			public void onAssociationPending(IntentSender intentSender) {
				lancerIntentSender(intentSender);
			}

			@Override
			public void onDeviceFound(IntentSender intentSender) {
				lancerIntentSender(intentSender);
			}

			@Override
			public void onFailure(CharSequence charSequence) {
				Toast.makeText(PrismPreferencesActivity.this, "Sonde introuvable : " + charSequence, Toast.LENGTH_LONG).show();
			}
		}, null);
	}

	/**
	 * startIntentSenderForResult ties the chooser to REQ_CDM; a send failure is only reported by a
	 * toast.
	 */
	private void lancerIntentSender(IntentSender intentSender) {
		try {
			startIntentSenderForResult(intentSender, REQ_CDM, null, 0, 0, 0,
					null);
		} catch (IntentSender.SendIntentException e) {
			Toast.makeText(this, "Erreur association : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void verificationServeur() {
		String value = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).getString("serveur", "");
		if (!GLS.estVide(value)) {
			if (!value.startsWith("http://")) {
				// On complète avec http:// et le domaine pour avoir
				// l'adresse complete
				value = "http://".concat(value);
				value = value.concat(".serveur.example/prism/servlet/Prism");
				PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).edit().putString("serveur", value).apply();
			}
		}
	}

	/**
	 * Réinitialise Prism si le serveur ou la zone routière a changé,
	 * sinon les événements si la délégation ou le centre a changé.
	 */
	private void verification() {
		// Exceptions are only logged, so onDestroy still goes on to relancer().
		if (reinitialiserPrism()) {
			try {
				IdentificationControleurFactory.getInstance().initialiser();
			} catch (Exception e) {
				Log.e(LOGCAT_TAG, "impossible initialiser pref prism", e);
			}
		} else {
			if (reinitialiserEvenement()) {
				try {
					IdentificationControleurFactory.getInstance().initialiserEvenement();
				} catch (Exception e) {
					Log.e(LOGCAT_TAG, "impossible initialiser pref prism evt", e);
				}
			}
		}
	}

	/**
	 * Finishing leads to onDestroy, where the checks and the restart run.
	 */
	public void fermer() {
		finish();
	}

	// Relance Prism dans un thread séparé si l'activité principale existe
	private void relancer() {
		// Runs off the main thread; the restart happens only when
		// PrismAndroidActivity.getInstance() returns an instance, otherwise a log entry is
		// written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (PrismAndroidActivity.getInstance() != null) {
					try {
						PrismApplication.relancer();
					} catch (Exception e) {
						Log.e(LOGCAT_TAG, "Erreur restart prism", e);
					}
				} else {
					Log.e(LOGCAT_TAG, "ACT NULL QUIT PREF");
				}
			}
		}).start();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes, a cancelled chooser or missing data leave the probe preference
		// unchanged.
		if (requestCode != REQ_CDM || resultCode != RESULT_OK || data == null)
			return;

		String mac = null;
		String name = null;

		// From API 33 the result carries an AssociationInfo, and the MAC is upper-cased with
		// Locale.ROOT so it does not depend on the device locale. Earlier versions carry the LE
		// ScanResult, whose device address and advertised name are used instead.
		if (Build.VERSION.SDK_INT >= 33) {
			AssociationInfo info = data.getParcelableExtra(CompanionDeviceManager.EXTRA_ASSOCIATION, AssociationInfo.class);
			if (info != null && info.getDeviceMacAddress() != null) {
				mac = info.getDeviceMacAddress().toString().toUpperCase(Locale.ROOT);
			}
			if (info != null && info.getDisplayName() != null) {
				name = info.getDisplayName().toString();
			}
		} else {
			ScanResult scan = data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE);
			if (scan != null) {
				mac = scan.getDevice().getAddress();
				if (scan.getScanRecord() != null)
					name = scan.getScanRecord().getDeviceName();
			}
		}

		// Nothing changes when no MAC could be read. The entries are refreshed before the value is
		// set, and the summary reads "<name> (<mac>)", with "Thermosonde" used when no name was
		// found.
		if (mac != null) {
			BluetoothThermosondePreference pref = (BluetoothThermosondePreference) findPreference("bluetoothComThermosonde");
			pref.refreshEntries();
			pref.setValue(mac);
			pref.setSummary((name != null ? name : "Thermosonde") + " (" + mac + ")");
		}
	}

}
