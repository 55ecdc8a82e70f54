/*
 * Drives the main screen end to end under Robolectric. Each case restarts PrismAndroidActivity
 * with an edited sample configuration, feeds GPS fixes along longitude 3.8850, and reads the
 * permanent button, the localisation banner, the side distances and the waypoint validation area.
 * demarrer destroys any earlier controller before saving the configuration and starting again, and
 * arreter also runs after each test, so a case can restart several times. Some cases change the
 * configuration without restarting and rely on the next fix to pick it up. Delayed actions are
 * awaited with PrismTest.attendre.
 */
package com.normetec.prismandroid.vue;

import static com.normetec.prismandroid.PrismTest.attendre;
import static com.normetec.prismandroid.PrismTest.exemple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normetec.prismandroid.PrismTest;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.vue.evenements.SaisieEvenementActivity;
import com.normetec.prismandroid.vue.util.ActionEnCoursCaptureGPS;
import com.normetec.prismandroid.vue.util.ActionEnCoursValidationPointPassage;
import com.tallevio.prismandroid.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 1-5 of the main screen, each from PrismAndroidActivity with a configuration and GPS fixes. */
@RunWith(RobolectricTestRunner.class)
public class PrismAndroidActivityTest {

	/**
	 * These texts come from the sample configuration: the VH button's label, the description of
	 * its first sensitive zone and that of waypoint pp1.
	 */
	static final String RELEVE = "Relevé état chaussée";
	static final String ZS1 = "Virage dangereux, sortie de pont";
	static final String PP1 = "Carrefour RD 589 / VC 12";

	/**
	 * Stays null until the first demarrer, which is why arreter checks it.
	 */
	private ActivityController<PrismAndroidActivity> controleur;
	PrismAndroidActivity a;

	/** Starts the screen anew with this configuration. */
	PrismAndroidActivity demarrer(JSONObject configuration) throws Exception {
		// The previous screen is destroyed first so that only one main screen is alive when the
		// next one starts.
		arreter();
		PrismTest.configurer(configuration.toString());
		controleur = PrismTest.demarrer();
		return a = controleur.get();
	}

	@After
	public void arreter() {
		if (controleur != null) {
			controleur.destroy();
		}
	}

	/** A fix on lon 3.8850, that many metres north of that latitude. */
	static void fix(double latitude, double metres) {
		// Metres become degrees of latitude at 111320 m per degree; for example, fix(45.0415,
		// -120) lands about 0.00108° south of 45.0415.
		PrismTest.fix(latitude + metres / 111320d, 3.8850);
	}

	Button bouton() {
		return a.findViewById(R.id.actionPermanente);
	}

	String texte(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	int visibilite(int id) {
		return a.findViewById(id).getVisibility();
	}

	static int fond(View v) {
		// The cast to ColorDrawable fits only views with a plain colour background, such as the
		// banner and the side texts.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static int forme(View v) {
		// The id of the drawable resource the background was inflated from, compared with redshape
		// or blueshape.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	MiseAJourLocalisationTempReelActivity maj() {
		return a.getMiseAJourLocalisationTempsReel();
	}

	@Test
	public void demarrageDonneAuBoutonLAspectDuModule() throws Exception {
		demarrer(exemple(null));
		assertEquals(View.VISIBLE, visibilite(R.id.zoneLocalisation));
		assertEquals(View.GONE, visibilite(R.id.zoneValidationPointPassage));
		assertEquals(View.VISIBLE, bouton().getVisibility());
		assertEquals(RELEVE, texte(R.id.actionPermanente));
		demarrer(exemple("FAUCHAGE", "fauchage.action", "true"));
		assertEquals(View.VISIBLE, bouton().getVisibility());
		assertEquals("Fauchage arrêté", texte(R.id.actionPermanente));
		demarrer(exemple("ESH", "esh.action", "true", "esh.salage", "true", "esh.deneigement", "true"));
		assertEquals(View.VISIBLE, bouton().getVisibility());
		assertEquals("Pas de salage / Lame relevée", texte(R.id.actionPermanente));
		demarrer(exemple("CAPTUREGPS", "capture.gps", "true"));
		assertEquals(View.VISIBLE, bouton().getVisibility());
		assertEquals("Capture GPS", texte(R.id.actionPermanente));
		// An empty module matches none of the four, and the button is then hidden.
		demarrer(exemple(""));
		assertEquals(View.GONE, bouton().getVisibility());
	}

	@Test
	public void localisationTempsReelSurLeBandeau() throws Exception {
		demarrer(exemple(null));
		View bandeau = a.findViewById(R.id.zoneLocalisation);
		fix(45.0400, 50);
		// 50 m north of 45.0400 the banner shows the section with no change and the vh_c1 colour.
		assertEquals("RD 589 PR 10 - PR 11 (pas de modification)", texte(R.id.textViewLocalisation));
		assertEquals(a.getColor(R.color.vh_c1), fond(bandeau));
		fix(45.0430, 50);
		assertEquals("RD 589 PR 11 - PR 12 --> C2", texte(R.id.textViewLocalisation));
		assertEquals(a.getColor(R.color.vh_c3), fond(bandeau));
		// The configuration is changed without a restart, and the next fix drops the impact suffix
		// and turns the banner white.
		PrismTest.configurer(exemple(null, "vh.impact.affichage", "false").toString());
		fix(45.0400, 50);
		assertEquals("RD 589 PR 10 - PR 11", texte(R.id.textViewLocalisation));
		assertEquals(Color.WHITE, fond(bandeau));
		PrismTest.configurer(exemple(null, "localisation.tempsreel", "false").toString());
		fix(45.0300, 0);
		assertEquals(View.GONE, bandeau.getVisibility());
	}

	@Test
	public void zonesSensiblesRemplissentVdVgEtPilotentLeBouton() throws Exception {
		// fauchage.obstacle.max is raised to 500 so that a zone 120 m ahead is announced as
		// Obstacle, which the default of 100 would not allow.
		demarrer(exemple(null, "fauchage.obstacle.max", "500"));
		TextView vg = a.findViewById(R.id.textViewVg);
		TextView vd = a.findViewById(R.id.textViewVd);
		fix(45.0415, -120);
		assertEquals(View.VISIBLE, visibilite(R.id.zonesensible));
		assertEquals("+120m", vg.getText().toString());
		assertEquals(Color.RED, vg.getCurrentTextColor());
		assertEquals(Color.LTGRAY, fond(vg));
		assertEquals("Obstacle", texte(R.id.actionPermanente));
		fix(45.0415, -40);
		assertEquals("Début de zone : " + ZS1, texte(R.id.actionPermanente));
		assertEquals(R.drawable.redshape, forme(bouton()));
		fix(45.0415, 60);
		assertEquals("+51m", vg.getText().toString());
		// Once inside, the colours swap to black text on a red background, and the figure becomes
		// +51m rather than the 60 m travelled.
		assertEquals(Color.RED, fond(vg));
		assertEquals(Color.BLACK, vg.getCurrentTextColor());
		assertEquals("Dans la zone : " + ZS1, texte(R.id.actionPermanente));
		fix(45.0425, -20);
		assertEquals("Fin de zone : " + ZS1, texte(R.id.actionPermanente));
		fix(45.0440, -60);
		// Past the first zone, the left text empties and a blue zone 60 m ahead on the right takes
		// over, with no code on the button.
		assertEquals("", vg.getText().toString());
		assertEquals("+60m", vd.getText().toString());
		assertEquals(Color.BLUE, vd.getCurrentTextColor());
		assertEquals(RELEVE, texte(R.id.actionPermanente));
		fix(45.0440, 50);
		assertEquals("+117m", vd.getText().toString());
		assertEquals(Color.BLUE, fond(vd));
		fix(45.0455, 20);
		assertEquals("", vd.getText().toString());
		JSONObject bleue = exemple(null);
		bleue.getJSONArray("zonesSensibles").getJSONObject(0).put("couleur", "Bleue");
		PrismTest.configurer(bleue.toString());
		// After the first zone is recoloured Bleue, the same approach switches the button's shape
		// to blueshape.
		fix(45.0415, -40);
		assertEquals("Début de zone : " + ZS1, texte(R.id.actionPermanente));
		assertEquals(R.drawable.blueshape, forme(bouton()));
	}

	/** A fix by the waypoint announces it on the button and shows the validation area. */
	private void approcherPointPassage() {
		maj().initialiserValidationPointPassageAuto();
		fix(45.0450, 0);
		assertEquals(View.VISIBLE, visibilite(R.id.zoneValidationPointPassage));
		assertTrue(texte(R.id.actionPermanente).startsWith(PP1));
		// While a waypoint is offered the tag is "pointPassage"; after validation it returns to
		// the module's tag, releveTemperature for VH.
		assertEquals("pointPassage", bouton().getTag());
	}

	private void attendreValidation() throws InterruptedException {
		// Validation is done once the area is hidden and a new ActionEnCoursValidationPointPassage
		// reports no action in progress, so the check relies on that answer not depending on the
		// instance.
		attendre(() -> visibilite(R.id.zoneValidationPointPassage) == View.GONE
				&& !new ActionEnCoursValidationPointPassage(maj()).aActionEnCours());
	}

	@Test
	public void pointPassageValideParPressionClicLongOuAutomatiquement() throws Exception {
		demarrer(exemple(null));
		Button valider = a.findViewById(R.id.validationPointPassage);
		approcherPointPassage();
		bouton().performClick();
		// A short press on the permanent button validates at once, and the toast names the
		// waypoint.
		assertEquals("Validation du point de passage " + PP1, ShadowToast.getTextOfLatestToast());
		attendreValidation();
		assertEquals(RELEVE, texte(R.id.actionPermanente));
		assertEquals("releveTemperature", bouton().getTag());
		fix(45.0450, 0);
		// The same position no longer offers a waypoint, so pp1 is not proposed a second time.
		assertNull(maj().pointPassageProche);
		assertEquals(View.GONE, visibilite(R.id.zoneValidationPointPassage));
		assertEquals(RELEVE, texte(R.id.actionPermanente));

		approcherPointPassage();
		valider.performLongClick();
		// The event entry screen starts through a delayed action, hence the wait before reading
		// it.
		attendre(() -> shadowOf(PrismTest.app()).peekNextStartedActivity() != null);
		attendreValidation();
		Intent saisie = shadowOf(PrismTest.app()).getNextStartedActivity();
		assertEquals(SaisieEvenementActivity.class.getName(), saisie.getComponent().getClassName());
		assertEquals("etatvh", ((Evenement) saisie.getSerializableExtra(SaisieEvenementActivity.EXTRA_EVENEMENT)).getNature());

		// With an empty module, a long press asks for recipients in a dialog, and they are added
		// to the toast.
		PrismTest.configurer(exemple("").toString());
		approcherPointPassage();
		valider.performLongClick();
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogue).getView()).setText("PC Nord");
		dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PrismTest.idle();
		assertEquals("Validation du point de passage " + PP1 + " (envoi à PC Nord)", ShadowToast.getTextOfLatestToast());
		attendreValidation();
		assertEquals(View.GONE, bouton().getVisibility());

		PrismTest.configurer(exemple(null, "pp.mode.auto", "true").toString());
		maj().initialiserValidationPointPassageAuto();
		int toasts = ShadowToast.shownToastCount();
		fix(45.0450, 0);
		// In automatic mode the arrival validates by itself with a single toast and never shows
		// the area.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Validation du point de passage " + PP1, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibilite(R.id.zoneValidationPointPassage));
		attendreValidation();
		fix(45.0450, 0);
		// A second fix at the same spot adds no toast, since the waypoint is already validated.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void pressionsDuBoutonPermanent() throws Exception {
		demarrer(exemple("CAPTUREGPS", "capture.gps", "true"));
		fix(45.0410, 0);
		bouton().performClick();
		File captures = new File(a.getFilesDir(), ActionEnCoursCaptureGPS.FICHIER);
		// The capture is written by a delayed action; the button is enabled again once it ends,
		// and the line finishes with the fix's latitude and longitude.
		attendre(() -> captures.exists() && bouton().isEnabled());
		assertTrue(Files.readAllLines(captures.toPath()).get(0).endsWith(";45.041;3.885"));

		demarrer(exemple("FAUCHAGE", "fauchage.action", "true"));
		bouton().performClick();
		// The first press starts tracking on the location service, and the second returns to the
		// stopped label.
		assertTrue(maj().getServiceLocalisation().getEtatActiviteSuivi());
		assertEquals("Fauchage en cours", texte(R.id.actionPermanente));
		bouton().performClick();
		assertEquals("Fauchage arrêté", texte(R.id.actionPermanente));

		demarrer(exemple("ESH", "esh.action", "true", "esh.salage", "true", "esh.deneigement", "true"));
		bouton().performClick();
		assertEquals("Salage en cours / Lame relevée", texte(R.id.actionPermanente));
		bouton().performLongClick();
		assertEquals("Salage en cours / Lame baissée", texte(R.id.actionPermanente));
		// A long press lowers the blade, which the location service records as 1000, while short
		// presses only toggle salting.
		assertEquals(1000, maj().getServiceLocalisation().getEtatLame());
		bouton().performClick();
		assertEquals("Pas de salage / Lame baissée", texte(R.id.actionPermanente));

		demarrer(exemple(null));
		// In VH a press opens the event entry screen, also after a delay.
		bouton().performClick();
		attendre(() -> shadowOf(PrismTest.app()).peekNextStartedActivity() != null);
		assertEquals(SaisieEvenementActivity.class.getName(),
				shadowOf(PrismTest.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
