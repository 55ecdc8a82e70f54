/*
 * Robolectric tests of ActionUtils. One covers the visit report: the server's PDF goes out through
 * a share intent via the app's FileProvider, and a 500 response starts nothing. The other covers
 * the delayed launch of an action, whose busy flag and disabled button must be released after the
 * run even when the action throws. The mock server is shut down after each test.
 */
package com.normetec.prismandroid.vue.util;

import static com.normetec.prismandroid.PrismTest.CONFIGURATION_EXEMPLE;
import static com.normetec.prismandroid.PrismTest.app;
import static com.normetec.prismandroid.PrismTest.attendre;
import static com.normetec.prismandroid.PrismTest.configurer;
import static com.normetec.prismandroid.PrismTest.demarrer;
import static com.normetec.prismandroid.PrismTest.idle;
import static com.normetec.prismandroid.PrismTest.lire;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;
import com.tallevio.prismandroid.BuildConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ActionUtilsTest {

	private static final String AUTORITE = BuildConfig.APPLICATION_ID + ".provider";
	private final MockWebServer serveur = new MockWebServer();

	@After
	public void arret() throws Exception {
		serveur.shutdown();
	}

	@Test
	public void rapportVisitePartagePdf() throws Exception {
		configurer(lire(CONFIGURATION_EXEMPLE));
		PrismAndroidActivity main = demarrer().get();
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("serveur", serveur.url("/prism/servlet/Prism").toString()).commit();
		byte[] pdf = "%PDF-1.4 rapport de visite".getBytes("UTF-8");
		serveur.enqueue(new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(pdf)));
		// The second response serves the second report request, which must start no activity.
		serveur.enqueue(new MockResponse().setResponseCode(500));
		// The busy flag is read through a separate instance, so the test expects that flag to
		// reflect the report started through ActionUtils.
		ActionEnCoursRapportVisite enCours = new ActionEnCoursRapportVisite(null, null, null);

		ActionUtils.genereRapportVisite(main, Arrays.asList("R1", "R2"), new Visite("Visite RD 589"), null);
		Intent[] i = new Intent[1];
		attendre(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
		HttpUrl requete = serveur.takeRequest().getRequestUrl();
		assertEquals("/prism/servlet/Prism", requete.encodedPath());
		assertEquals("rapport_visite", requete.queryParameter("type"));
		// The report codes travel comma-joined in a single query parameter.
		assertEquals("R1,R2", requete.queryParameter("codes"));
		assertEquals(Intent.ACTION_SEND, i[0].getAction());
		assertEquals("Visite RD 589", i[0].getStringExtra(Intent.EXTRA_SUBJECT));
		Uri uri = i[0].getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(AUTORITE, uri.getAuthority());
		ContentResolver resolver = app().getContentResolver();
		// Reading the shared URI through the content resolver must return exactly the bytes the
		// server sent.
		try (InputStream in = resolver.openInputStream(uri)) {
			assertArrayEquals(pdf, in.readAllBytes());
		}
		assertEquals("application/pdf", resolver.getType(uri));
		attendre(() -> !enCours.aActionEnCours());

		ActionUtils.genereRapportVisite(main, Arrays.asList("R3"), new Visite("Visite 2"), null);
		attendre(() -> serveur.getRequestCount() == 2 && !enCours.aActionEnCours());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// A file placed directly in filesDir is expected to fall outside the provider's paths, so
		// getUriForFile rejects it.
		assertThrows(IllegalArgumentException.class,
				() -> FileProvider.getUriForFile(app(), AUTORITE, new File(app().getFilesDir(), "rapport.pdf")));
	}

	/** Counts its runs, each of which fails. */
	private static class Panne extends ActionEnCoursImpl {
		int lancements;

		@Override
		public boolean action(int numAction, Object tagAction) {
			lancements++;
			throw new IllegalStateException("panne");
		}
	}

	@Test
	public void lancementDiffereEtDrapeauOccupe() throws Exception {
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		View bouton = new View(activite);
		Panne action = new Panne();
		// run on the UI thread (activity), then on the timer thread (other context)
		for (Context c : new Context[] { activite, app() }) {
			int avant = action.lancements;
			// The last argument is the delay. Right after idle(), the action has not run yet, the
			// flag is set and the button is disabled; after waiting, it has run exactly once and
			// both are released.
			ActionUtils.lancer(c, action, -1, null, bouton, "action", Toast.LENGTH_SHORT, 200);
			idle();
			assertEquals(avant, action.lancements);
			assertTrue(action.aActionEnCours());
			assertFalse(bouton.isEnabled());
			attendre(() -> !action.aActionEnCours() && bouton.isEnabled());
			assertEquals(avant + 1, action.lancements);
		}
	}
}
