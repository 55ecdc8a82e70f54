/*
 * Robolectric tests of the settings screen, which is opened the way a user opens it, from the main
 * activity's menu, while a MockWebServer stands in for the Prism server. Each test stores values
 * in the default SharedPreferences, opens the screen through ouvrir, clicks rows with cliquer, and
 * in the closing cases calls fermer, which waits for the main activity to be relaunched in a new
 * task. The requests recorded by the mock server then show what closing downloaded. The first
 * ouvrir of a test creates the main activity and a bound SaleuseService, and later calls in the
 * same test reuse them. tearDown destroys that activity and shuts the server down.
 */
package com.normetec.prismandroid.vue;

import static com.normetec.prismandroid.PrismTest.app;
import static com.normetec.prismandroid.PrismTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.normetec.prismandroid.PrismTest;
import com.normetec.prismandroid.client.ClientProfile;
import com.normetec.prismandroid.model.ConfigurationPoste;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.vue.util.BluetoothThermosondePreference;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AssociationInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrismPreferencesActivityTest {

	/**
	 * Every key in this list must resolve through findPreference in the first test, so removing
	 * any of these preferences from the screen makes that test fail.
	 */
	private static final String[] CLES = { "Enregistrer", "Init", "Restaurer", "enroll_tablet", "enroll_tablet_forget",
			"citsembedded", "scoop", "serveurscoop", "serveur", "zoneRoutiere", "scoopVersion", "delegation", "centre",
			"horsconnexion", "activercarto", "associerThermosonde", "bluetoothComThermosonde" };

	/**
	 * Started in setUp. url() gives its servlet address, and ouvrir stores that address as
	 * "serveur" before every opening.
	 */
	private final MockWebServer server = new MockWebServer();
	/**
	 * Stays null until the first ouvrir of a test, which is why tearDown checks it before
	 * destroying.
	 */
	private ActivityController<PrismAndroidActivity> principale;
	private ActivityController<PrismPreferencesActivity> ecran;
	private SaleuseService saleuse;

	@Before
	public void setUp() throws Exception {
		server.start();
		// The field is static and so outlives a single test, which is why it is set again before
		// each one.
		PrismPreferencesActivity.FERMETURE_AUTO_PREMIER_DEMARRAGE = false;
	}

	@After
	public void tearDown() throws Exception {
		if (principale != null) {
			principale.destroy();
		}
		server.shutdown();
	}

	private String url() {
		return server.url("/prism/servlet/Prism").toString();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** The settings opened from the main screen's menu, over the settings of a post that ran before. */
	private PrismPreferencesActivity ouvrir(String... cleValeur) {
		// Only the first call of a test builds the main activity and a real SaleuseService. It
		// also registers that service's binder with the shadow application, so any bindService for
		// SaleuseService receives it. As a result, the isStoppedBySelf check in the first test
		// inspects the same instance that the screen bound.
		if (principale == null) {
			principale = PrismTest.demarrer();
			saleuse = Robolectric.setupService(SaleuseService.class);
			shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), SaleuseService.class),
					new ComponentName(app(), SaleuseService.class), saleuse.onBind(null));
		}
		// "serveur" is written before the pairs, so a pair that names "serveur" overrides it; this
		// is how tests set up an older server. The pairs are read two at a time; for example,
		// ouvrir("zoneRoutiere", "12", "inconnue", "x") stores two strings. An odd count throws
		// ArrayIndexOutOfBoundsException.
		SharedPreferences.Editor e = prefs().edit().putString("serveur", url());
		for (int i = 0; i < cleValeur.length; i += 2) {
			e.putString(cleValeur[i], cleValeur[i + 1]);
		}
		// commit writes synchronously, so the screen reads these values when it is created.
		e.commit();
		// Clearing first makes getNextStartedActivity return the intent from this menu click and
		// not one left by an earlier launch.
		shadowOf(app()).clearNextStartedActivities();
		shadowOf(principale.get()).clickMenuItem(1);
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(PrismPreferencesActivity.class.getName(), i.getComponent().getClassName());
		// The screen is built from the captured intent, so it gets whatever the main activity put
		// in that intent; setup() takes it to the resumed state.
		ecran = Robolectric.buildActivity(PrismPreferencesActivity.class, i).setup();
		idle();
		return ecran.get();
	}

	/** A click on the row of that preference, as the list hands it on. */
	private void cliquer(String cle) {
		PreferenceScreen s = ecran.get().getPreferenceScreen();
		// The search compares the Preference objects themselves and passes the matching row
		// position to onItemClick, which is the path a real list click takes. A key with no row in
		// the root adapter ends in an AssertionError that carries the key.
		for (int i = 0; i < s.getRootAdapter().getCount(); i++) {
			if (s.getRootAdapter().getItem(i) == s.findPreference(cle)) {
				s.onItemClick(null, null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(cle);
	}

	/** Closes the screen; Prism then restarts in a new task. */
	private void fermer() throws InterruptedException {
		ecran.pause().stop().destroy();
		// The relaunch may come later than destroy, so it is polled for rather than read at once.
		attendre(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent relance = shadowOf(app()).getNextStartedActivity();
		assertEquals(PrismAndroidActivity.class.getName(), relance.getComponent().getClassName());
		// The flags are compared exactly, so any extra flag on the relaunch intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relance.getFlags());
	}

	private static void attendre(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 rounds of a 10 ms sleep followed by idle(), which is about five
		// seconds. The condition is evaluated once more afterwards, so a timeout ends in a failed
		// assertion and not a hang.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static File evenementSauve() throws Exception {
		// Creates an empty file named e1 in the events directory; if it already exists,
		// createNewFile just returns false. Tests then check whether closing deleted it.
		File f = new File(Evenement.getRepertoire(), "e1");
		f.createNewFile();
		return f;
	}

	/**
	 * The body is the shared sample configuration. Each download a test expects needs its own
	 * enqueue.
	 */
	private MockResponse configuration() throws Exception {
		return new MockResponse().setBody(PrismTest.lire(PrismTest.CONFIGURATION_EXEMPLE));
	}

	@Test
	public void ouvertureDepuisLeMenuTrouveChaquePreferenceEtArreteLaSaleuse() {
		// Both boxes are stored as checked, yet the screen is expected to show scoop disabled and
		// unchecked.
		prefs().edit().putBoolean("citsembedded", true).putBoolean("scoop", true).commit();
		PrismPreferencesActivity a = ouvrir();
		for (String cle : CLES) {
			assertNotNull(cle, a.findPreference(cle));
		}
		assertEquals(url(), a.findPreference("serveur").getSummary());
		assertEquals("Aucune thermosonde", a.findPreference("bluetoothComThermosonde").getSummary());
		CheckBoxPreference scoop = (CheckBoxPreference) a.findPreference("scoop");
		assertFalse(scoop.isEnabled() || scoop.isChecked());
		assertTrue(shadowOf(saleuse).isStoppedBySelf());
	}

	@Test
	public void citsEmbarqueCocheEtDecocheBasculeLeScoop() {
		prefs().edit().putBoolean("scoop", true).commit();
		PrismPreferencesActivity a = ouvrir();
		CheckBoxPreference scoop = (CheckBoxPreference) a.findPreference("scoop");
		Preference serveurScoop = a.findPreference("serveurscoop");
		cliquer("citsembedded");
		assertTrue(prefs().getBoolean("citsembedded", false) && serveurScoop.isEnabled());
		assertFalse(scoop.isEnabled() || scoop.isChecked() || prefs().getBoolean("scoop", true));
		cliquer("citsembedded");
		assertFalse(prefs().getBoolean("citsembedded", true) || serveurScoop.isEnabled());
		cliquer("scoop");
		assertTrue(scoop.isEnabled() && scoop.isChecked());
	}

	@Test
	public void enregistrerInitEtRestaurerFermentLEcran() throws Exception {
		ouvrir();
		cliquer("Enregistrer");
		assertTrue(ecran.get().isFinishing());

		File evenement = evenementSauve();
		// A second opening reuses the main activity created by the first one. Init is expected to
		// delete the saved event file.
		ouvrir();
		cliquer("Init");
		assertFalse(evenement.exists());
		assertTrue(ecran.get().isFinishing());

		// After Restaurer, the unknown key is gone, zoneRoutiere is back to "43" and serveur is
		// back to its resource default.
		ouvrir("zoneRoutiere", "12", "inconnue", "x");
		cliquer("Restaurer");
		assertFalse(prefs().contains("inconnue"));
		assertEquals("43", prefs().getString("zoneRoutiere", null));
		assertEquals(app().getString(R.string.serveurDefaultValue), prefs().getString("serveur", null));
		assertTrue(ecran.get().isFinishing());
	}

	@Test
	public void fermetureApresChangementDeServeurTelechargeLaConfigurationEtRelance() throws Exception {
		ouvrir("serveur", "http://ancien.serveur.example/prism/servlet/Prism");
		// The stored server differs from the one present when the screen opened. That difference
		// is what makes closing send a configuration request with zone 43, delegation DEL1 and
		// centre CE1, apply the sample configuration (module "VH" and the etatvh nature), and
		// delete the saved events.
		prefs().edit().putString("serveur", url()).commit();
		File evenement = evenementSauve();
		server.enqueue(configuration());
		fermer();
		RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("/prism/servlet/Prism", r.getRequestUrl().encodedPath());
		assertEquals("configuration", r.getRequestUrl().queryParameter("type"));
		assertEquals("43 DEL1 CE1", r.getRequestUrl().queryParameter("zoneRoutiere") + " "
				+ r.getRequestUrl().queryParameter("delegation") + " " + r.getRequestUrl().queryParameter("centre"));
		attendre(() -> "VH".equals(ConfigurationPoste.get().getModuleMetier()));
		assertTrue(ConfigurationPoste.get().getNatures().containsKey("etatvh"));
		assertFalse(evenement.exists());
	}

	@Test
	public void fermetureReinitialiseSelonCeQuiAChange() throws Exception {
		// un nom court, le même serveur qu'avant : complété, rien n'est réinitialisé
		String complet = "http://poste7.serveur.example/prism/servlet/Prism";
		ouvrir("serveur", complet);
		// The short name "poste7" is expanded to the full URL that was stored before, so the
		// server counts as unchanged and the event file survives.
		prefs().edit().putString("serveur", "poste7").commit();
		File evenement = evenementSauve();
		fermer();
		assertEquals(complet, prefs().getString("serveur", null));
		assertTrue(evenement.exists());
		// centre changé : les événements seulement
		ouvrir();
		prefs().edit().putString("centre", "CE2").commit();
		fermer();
		assertFalse(evenement.exists());
		// Waiting 200 ms and getting no request shows that a change of centre alone triggers no
		// download.
		assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
		// zone et délégation changées : Prism est réinitialisé avec la nouvelle zone
		ouvrir();
		prefs().edit().putString("zoneRoutiere", "12").putString("delegation", "DEL2").commit();
		server.enqueue(configuration());
		fermer();
		HttpUrl u = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
		assertEquals("12 DEL2", u.queryParameter("zoneRoutiere") + " " + u.queryParameter("delegation"));
	}

	@Test
	public void multiClientVerrouilleServeurZoneScoopEtCases() throws Exception {
		// Reflection replaces the static ClientProfile instance with one built with true. The
		// finally block puts the previous instance back, so other tests keep the original profile
		// even when an assertion fails here.
		Field f = ClientProfile.class.getDeclaredField("instance");
		f.setAccessible(true);
		Object avant = f.get(null);
		Constructor<ClientProfile> c = ClientProfile.class.getDeclaredConstructor(boolean.class);
		c.setAccessible(true);
		f.set(null, c.newInstance(true));
		try {
			prefs().edit().putBoolean("citsembedded", true).putBoolean("scoop", true).putBoolean("horsconnexion", true)
					.putBoolean("activercarto", true).commit();
			// zoneRoutiere is stored as "12", yet each locked preference is expected to show its
			// resource default as its summary.
			PrismPreferencesActivity a = ouvrir("zoneRoutiere", "12");
			// This array is paired by index with cles below: defauts[i] is the expected summary of
			// cles[i].
			int[] defauts = { R.string.serveurDefaultValue, R.string.zoneRoutiereDefaultValue,
					R.string.serveurScoopDefaultValue, R.string.scoop_version };
			String[] cles = { "serveur", "zoneRoutiere", "serveurscoop", "scoopVersion" };
			for (int i = 0; i < cles.length; i++) {
				assertFalse(cles[i], a.findPreference(cles[i]).isEnabled());
				assertEquals(a.getString(defauts[i]), a.findPreference(cles[i]).getSummary());
			}
			for (String cle : new String[] { "citsembedded", "scoop", "horsconnexion", "activercarto" }) {
				CheckBoxPreference p = (CheckBoxPreference) a.findPreference(cle);
				assertFalse(cle, p.isEnabled() || p.isChecked());
			}
		} finally {
			f.set(null, avant);
		}
	}

	@Test
	public void enrolementAvecCodeRefusEtOubli() throws Exception {
		// The tablet name is stored before opening, so the dialog is expected to prefill "T12".
		// "Forget" starts disabled because no server key has been stored yet.
		AndroidKeystoreManager km = new AndroidKeystoreManager();
		km.storeTabletName("T12");
		PrismPreferencesActivity a = ouvrir();
		Preference enroler = a.findPreference("enroll_tablet");
		Preference oublier = a.findPreference("enroll_tablet_forget");
		assertFalse(oublier.isEnabled());

		server.enqueue(new MockResponse().setBody("CLE-SERVEUR"));
		enroler("654321", km.getOwnId(), "T12");
		HttpUrl u = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
		// The tablet id, public key in hex, name and code all travel as query parameters of a
		// single request.
		assertEquals("/prism/servlet/Prism enroll_tablet " + km.getOwnId() + " " + km.getOwnPublicKeyHex() + " T12 654321",
				u.encodedPath() + " " + u.queryParameter("type") + " " + u.queryParameter("uuid") + " "
						+ u.queryParameter("key") + " " + u.queryParameter("name") + " " + u.queryParameter("otp"));
		attendre(() -> a.getString(R.string.enrollmentSuccess).equals(ShadowToast.getTextOfLatestToast()));
		// The response body is kept as the server's public key, the row title changes to
		// "re-enroll", and "forget" becomes enabled.
		assertEquals("CLE-SERVEUR", km.getServerPublicKey());
		assertEquals(a.getString(R.string.reenroll_tablet_action), enroler.getTitle());
		assertTrue(oublier.isEnabled());

		server.enqueue(new MockResponse().setResponseCode(403));
		enroler("000000", km.getOwnId(), "T12");
		// This only consumes the 403 request; its content is not checked.
		server.takeRequest(5, TimeUnit.SECONDS);
		attendre(() -> a.getString(R.string.enroll_tablet_error_denied)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		cliquer("enroll_tablet_forget");
		// Forgetting clears the stored server key and puts the row back to its first state.
		assertNull(km.getServerPublicKey());
		assertEquals(a.getString(R.string.enroll_tablet_action), enroler.getTitle());
		assertFalse(oublier.isEnabled());
	}

	/** The enrollment dialog, checked for the tablet's id and name, sent with that code. */
	private void enroler(String otp, String id, String nom) {
		cliquer("enroll_tablet");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(id, ((EditText) d.findViewById(R.id.editTextTabletId)).getText().toString());
		assertEquals(nom, ((EditText) d.findViewById(R.id.editTextName)).getText().toString());
		((EditText) d.findViewById(R.id.editTextOTP)).setText(otp);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void listeDesThermosondesEtAssociation() throws Exception {
		shadowOf(app()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice a1 = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(a1).setName("METEO-A");
		BluetoothDevice b = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
		shadowOf(b).setName("METEO-B");
		// Devices A and B are bonded. B is also an association under a lowercase MAC and another
		// display name, and C exists only as an association.
		shadowOf(app().getSystemService(BluetoothManager.class).getAdapter())
				.setBondedDevices(new LinkedHashSet<>(Arrays.asList(a1, b)));
		CompanionDeviceManager cdm = app().getSystemService(CompanionDeviceManager.class);
		shadowOf(cdm).addAssociation(association(1, "aa:bb:cc:dd:ee:01", "B associée"));
		android.companion.AssociationInfo c = association(2, "aa:bb:cc:dd:ee:02", "METEO-C");
		shadowOf(cdm).addAssociation(c);

		PrismPreferencesActivity a = ouvrir();
		BluetoothThermosondePreference sonde = (BluetoothThermosondePreference) a.findPreference("bluetoothComThermosonde");
		// B appears once, with its MAC in upper case and its bonded device name, not the
		// association's display name. In the expected list, bonded devices come first, in set
		// order, and are followed by C.
		assertEquals("[00:11:22:33:44:55, AA:BB:CC:DD:EE:01, AA:BB:CC:DD:EE:02]", Arrays.toString(sonde.getEntryValues()));
		assertEquals("[METEO-A (00:11:22:33:44:55), METEO-B (AA:BB:CC:DD:EE:01), METEO-C (AA:BB:CC:DD:EE:02)]",
				Arrays.toString(sonde.getEntries()));

		cliquer("associerThermosonde");
		assertNotNull(shadowOf(cdm).getLastAssociationRequest());
		// This acts like the companion manager asking for confirmation: the pending callback
		// receives an IntentSender, which the activity starts for a result. It is answered below
		// with RESULT_OK and association C.
		shadowOf(cdm).getLastAssociationCallback().onAssociationPending(PendingIntent
				.getActivity(a, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE).getIntentSender());
		a.onActivityResult(shadowOf(a).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
				new Intent().putExtra(CompanionDeviceManager.EXTRA_ASSOCIATION, c));
		assertEquals("AA:BB:CC:DD:EE:02", sonde.getValue());
		assertEquals("METEO-C (AA:BB:CC:DD:EE:02)", sonde.getSummary());
		// After the screen is reopened, the summary is expected to hold only the MAC address.
		assertEquals("AA:BB:CC:DD:EE:02", ouvrir().findPreference("bluetoothComThermosonde").getSummary());
	}

	/**
	 * Builds an association that belongs to this app's package, with the given id, MAC and display
	 * name.
	 */
	private static android.companion.AssociationInfo association(int id, String mac, String nom) {
		return AssociationInfoBuilder.newBuilder().setId(id).setPackageName(app().getPackageName())
				.setDeviceMacAddress(mac).setDisplayName(nom).build();
	}

	@Test
	public void sansPreferenceLesReglagesDuPostePrennentLeurValeurParDefaut() {
		ConfigurationControleurFactory c = ConfigurationControleurFactory.getInstance();
		assertEquals(app().getString(R.string.serveurDefaultValue) + " 43 DEL1 CE1",
				c.getServeurUrl() + " " + c.getZoneRoutiere() + " " + c.getDelegation() + " " + c.getCentre());
	}
}
