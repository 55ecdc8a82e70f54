/*
 * Robolectric tests of the event form and its text fields, run against the sample configuration
 * that is loaded before each test. The actions in ActionUtils start SaisieEvenementActivity after
 * a delay. ouverte polls for the started intent and builds the form from it, and champs and saisie
 * reach the field adapter and the text input of a given row. The last two tests build field
 * managers and adapters directly, with no activity.
 */
package com.normetec.prismandroid.vue.evenements;

import static android.text.InputType.TYPE_CLASS_NUMBER;
import static android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
import static android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE;
import static com.normetec.prismandroid.PrismTest.CONFIGURATION_EXEMPLE;
import static com.normetec.prismandroid.PrismTest.app;
import static com.normetec.prismandroid.PrismTest.attendre;
import static com.normetec.prismandroid.PrismTest.configurer;
import static com.normetec.prismandroid.PrismTest.demarrer;
import static com.normetec.prismandroid.PrismTest.lire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.manager.ComposantTextManager;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.BuildConfig;
import com.tallevio.prismandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SaisieEvenementActivityTest {

	@Before
	public void configuration() throws Exception {
		configurer(lire(CONFIGURATION_EXEMPLE));
	}

	/** The form that the launched action starts, once its delay is over. */
	private static SaisieEvenementActivity ouverte() throws Exception {
		// A one-element array lets the lambda store the intent it finds, because a lambda cannot
		// assign a local variable.
		Intent[] i = new Intent[1];
		attendre(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(SaisieEvenementActivity.class.getName(), i[0].getComponent().getClassName());
		return Robolectric.buildActivity(SaisieEvenementActivity.class, i[0]).setup().get();
	}

	private static ChampEvenementListAdapter champs(SaisieEvenementActivity f) {
		return (ChampEvenementListAdapter) ((ListView) f.findViewById(R.id.listeChamps)).getAdapter();
	}

	private static EditText saisie(ChampEvenementListAdapter a, int position) {
		return a.getItem(position).getView().findViewById(R.id.valeurTexte);
	}

	@Test
	public void creationSaisieEtSauvegarde() throws Exception {
		PrismAndroidActivity main = demarrer().get();
		// This is the baseline count: two presses in a row must add exactly one toast, because the
		// second press comes while the first is still pending.
		int toasts = ShadowToast.shownToastCount();
		ActionUtils.creationEvenement(main, "etatvh");
		ActionUtils.creationEvenement(main, "etatvh"); // second press while the first is pending: ignored
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		SaisieEvenementActivity f = ouverte();
		ChampEvenementListAdapter a = champs(f);
		assertEquals("Relevé état chaussée", f.getTitle());
		// The etatvh nature has five fields. Field 2 takes decimal numbers, field 3 is disabled,
		// and field 4 is multi-line with a minimum height of three times the standard component
		// height.
		assertEquals(5, a.getCount());
		assertEquals(TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL, saisie(a, 2).getInputType());
		assertFalse(saisie(a, 3).isEnabled());
		assertTrue((saisie(a, 4).getInputType() & TYPE_TEXT_FLAG_MULTI_LINE) != 0);
		assertEquals(3 * ConfigurationUI.instanceOf().getHauteurComposant(), saisie(a, 4).getMinHeight());

		saisie(a, 0).setText("Verglas");
		// Typing "Verglas" in field 0 fills field 1 with "Salage" through the change rules of the
		// sample configuration.
		assertEquals("Salage", saisie(a, 1).getText().toString());
		f.findViewById(R.id.sauvegarder).performClick();
		attendre(f::isFinishing);
		// The saved event is read back from the form's own intent, so the form is expected to put
		// it there when it saves. The file is named after the event id under filesDir/evenements.
		Evenement e = (Evenement) f.getIntent().getSerializableExtra(SaisieEvenementActivity.EXTRA_EVENEMENT);
		assertEquals("Salage", e.getChamps().get(1).getValeur());
		assertTrue(new File(new File(app().getFilesDir(), "evenements"), e.getId()).isFile());
	}

	@Test
	public void modificationLectureSeuleChampsImportantsEtPhoto() throws Exception {
		PrismAndroidActivity main = demarrer().get();
		Evenement e = new Evenement(PrismUtils.getNature("etatvh"), null);
		((ChampTexte) e.getChamps().get(0)).setValeur("Sec");

		// In read-only mode the save button is gone and every field is disabled.
		ActionUtils.modificationEvenement(main, e, null, true);
		SaisieEvenementActivity f = ouverte();
		ChampEvenementListAdapter a = champs(f);
		assertEquals("Sec", saisie(a, 0).getText().toString());
		assertEquals(View.GONE, f.findViewById(R.id.sauvegarder).getVisibility());
		for (int i = 0; i < a.getCount(); i++) {
			assertFalse(saisie(a, i).isEnabled());
		}

		ActionUtils.modificationEvenementChampsImportants(main, e, null);
		a = champs(ouverte());
		// The "important fields" form shows only two fields, and the second has the code
		// temperature.
		assertEquals(2, a.getCount());
		assertEquals("temperature", a.getItem(1).getChamp().getCode());
		assertTrue(saisie(a, 0).isEnabled());

		ActionUtils.modificationEvenementPrisePhoto(main, e, null);
		// The photo form itself starts the camera for a result. Its output URI goes through the
		// app's FileProvider and ends with the name of the temporary photo file.
		Intent photo = shadowOf(ouverte()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
		Uri uri = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", uri.getScheme());
		assertEquals(BuildConfig.APPLICATION_ID + ".provider", uri.getAuthority());
		assertEquals(e.getFichierPhoto("tmp").getName(), uri.getLastPathSegment());
	}

	@Test
	public void composantTexteHauteurEtAlerte() {
		int standard = ConfigurationUI.instanceOf().getHauteurComposant();
		// Each pair is a declared height and the expected minimum height. Values 2 to 9 are
		// multiplied by the standard height, 20 and 250 are taken as they are, and 0, 1 and 10 to
		// 19 all give twice the standard height.
		int[][] cas = { { 2, 2 * standard }, { 9, 9 * standard }, { 20, 20 }, { 250, 250 }, { 0, 2 * standard },
				{ 1, 2 * standard }, { 10, 2 * standard }, { 19, 2 * standard } };
		for (int[] c : cas) {
			ComposantTextManager m = new ComposantTextManager(new ChampTexte("c", "C", "texte", c[0], false, false), app(),
					false, null);
			assertEquals("hauteur " + c[0], c[1], ((EditText) m.getView().findViewById(R.id.valeurTexte)).getMinHeight());
		}
		// A field of type "alerte" gets a disabled input.
		ComposantTextManager alerte = new ComposantTextManager(new ChampTexte("a", "A", "alerte", 1, false, false), app(),
				false, null);
		assertFalse(alerte.getView().findViewById(R.id.valeurTexte).isEnabled());
	}

	@Test
	public void reglesDeChangement() {
		ChampTexte etat = new ChampTexte("etat", "Etat", "texte", 1, false, false);
		ChampTexte traitement = new ChampTexte("traitement", "Traitement", "texte", 1, false, false);
		ChampTexte visa = new ChampTexte("visa", "Visa", "texte", 1, false, false);
		// etat maps its value to traitement through two lists and sets visa. visa in turn would
		// set etat back to "Sec", but etat stays "Humide", so the chain does not loop.
		etat.getActionsOnChange().add(new PrismActionOnChange("correspondance", "traitement", "liste.traitement", "liste.etat"));
		etat.getActionsOnChange().add(new PrismActionOnChange("set", "visa", "à revoir", null));
		visa.getActionsOnChange().add(new PrismActionOnChange("set", "etat", "Sec", null)); // would loop back
		ChampEvenementListAdapter a = new ChampEvenementListAdapter(app(), Arrays.asList(etat, traitement, visa), false);

		saisie(a, 0).setText("Humide");
		assertEquals("Surveillance", traitement.getValeur());
		assertEquals("Surveillance", saisie(a, 1).getText().toString());
		assertEquals("à revoir", saisie(a, 2).getText().toString());
		assertEquals("Humide", etat.getValeur());

		// "Neige" has no match in the lists, so traitement and its input become empty.
		saisie(a, 0).setText("Neige");
		assertTrue(MetierCommun.estVide(traitement.getValeur()));
		assertEquals("", saisie(a, 1).getText().toString());
		// "c" is at index 2 of the first list while the second list has only two entries, which
		// gives null. " b " is trimmed and found at index 1, which gives "y".
		assertNull(MetierCommun.getCorrespondanceValeurListe("c", MetierCommun.getTableauString("a; b ;c"),
				MetierCommun.getTableauString("x;y")));
		assertEquals("y", MetierCommun.getCorrespondanceValeurListe("b", MetierCommun.getTableauString("a; b ;c"),
				MetierCommun.getTableauString("x;y")));
	}
}
