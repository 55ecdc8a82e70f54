package com.normetec.prismandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.model.ConfigurationPoste;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.vue.PrismAndroidActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Helpers of the Robolectric tests: the post configuration, the services bound for real, the
 * main screen started as the launcher starts it, and GPS fixes.
 */
public final class PrismTest {

	/** The sample configuration of the server stand-in: a VH post. */
	public static final String CONFIGURATION_EXEMPLE = "stubs/server/configuration.json";

	private PrismTest() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static String lire(String chemin) throws Exception {
		return new String(Files.readAllBytes(Paths.get(chemin)), StandardCharsets.UTF_8);
	}

	/** Makes this configuration the post's, as if downloaded. */
	public static void configurer(String json) throws Exception {
		ConfigurationPoste.enregistrer(json);
	}

	/** The bound services answer with their real binders; the location permission is granted. */
	public static LocalisationService lierServices() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocalisationService localisation = Robolectric.setupService(LocalisationService.class);
		lier(localisation);
		lier(Robolectric.setupService(SaleuseService.class));
		return localisation;
	}

	private static void lier(Service s) {
		// one binder for each service's intent: the plain setter's binder would answer every bindService
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), s.getClass()),
				new ComponentName(app(), s.getClass()), s.onBind(null));
	}

	/** Starts the main screen after the first start (settings already saved) with the services bound. */
	public static ActivityController<PrismAndroidActivity> demarrer() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("serveur", "http://localhost:1/prism").commit();
		lierServices();
		ActivityController<PrismAndroidActivity> c = Robolectric.buildActivity(PrismAndroidActivity.class).setup();
		idle();
		return c;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GPS fix at that position, delivered to the location service. */
	public static void fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(l);
		idle();
	}

	/** Runs the main looper until the condition holds (actions wait on a real Timer), at most 2 s. */
	public static void attendre(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			org.junit.Assert.assertTrue("attente trop longue", i < 100);
			Thread.sleep(20);
			idle();
		}
	}
}
