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
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.model.ConfigurationPoste;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.vue.PrismAndroidActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
		// per intent: the plain setComponentNameAndServiceForBindService keeps one binder for every service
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

	/**
	 * A GPS fix at that position, delivered to the location service one second after the previous
	 * one (Robolectric drops a fix that comes sooner than the interval the service asked for).
	 */
	public static void fix(double latitude, double longitude) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(l);
		idle();
	}

	/** The sample configuration with that module (null: as is) and these parameters (name, value, ...). */
	public static JSONObject exemple(String module, String... parametres) throws Exception {
		JSONObject c = new JSONObject(lire(CONFIGURATION_EXEMPLE));
		if (module != null) {
			c.put("moduleMetier", module);
		}
		for (int i = 0; i < parametres.length; i += 2) {
			c.getJSONObject("parametres").put(parametres[i], parametres[i + 1]);
		}
		return c;
	}

	/** Waits up to 2 s, idling the main looper, for what a delayed action (ActionUtils) does. */
	public static void attendre(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 100) {
				throw new AssertionError("toujours pas fait après 2 s");
			}
			Thread.sleep(20);
			idle();
		}
	}
}
