/*
 * The entry form of an event: its fields listed by ChampEvenementListAdapter and a save button
 * that keeps the event on the tablet. Opened read-only when it can't be confirmed (nothing to
 * save), with only its important fields when asked, and with the camera when a photo is asked.
 */
package com.normetec.prismandroid.vue.evenements;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.BuildConfig;
import com.tallevio.prismandroid.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaisieEvenementActivity extends Activity {

	/**
	 * Keys of the extras that ouvrir writes and onCreate reads back.
	 */
	public static final String EXTRA_EVENEMENT = "evenement";
	public static final String EXTRA_LECTURE_SEULE = "lectureSeule";
	public static final String EXTRA_PRISE_PHOTO = "prisePhoto";
	public static final String EXTRA_CHAMPS_IMPORTANTS = "champsImportants";
	private static final int REQ_PHOTO = 1;

	private Evenement evenement;

	/**
	 * The busy flag of ActionEnCoursImpl is keyed on this anonymous class, so every instance of
	 * this form shares one save flag.
	 */
	private final ActionEnCours sauvegarde = new ActionEnCoursImpl() {

		@Override
		public boolean action(int numAction, Object tagAction) {
			try {
				// The form closes only after a successful save; on IOException it stays open with
				// its entries and shows a message.
				evenement.sauvegarder();
				finish();
				return true;
			} catch (IOException e) {
				PrismLogs.log("SAUVEGARDE EVT", e);
				AfficheMessage.affiche(SaisieEvenementActivity.this, null, getString(R.string.sauvegardeImpossible));
				return false;
			}
		}
	};

	public static void ouvrir(Evenement e, boolean lectureSeule, boolean prisePhoto, boolean champsImportants) {
		Context c = PrismApplication.getContext();
		// The application context has no task of its own, and Android requires
		// FLAG_ACTIVITY_NEW_TASK to start an activity from it.
		c.startActivity(new Intent(c, SaisieEvenementActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(EXTRA_EVENEMENT, e)
				.putExtra(EXTRA_LECTURE_SEULE, lectureSeule)
				.putExtra(EXTRA_PRISE_PHOTO, prisePhoto)
				.putExtra(EXTRA_CHAMPS_IMPORTANTS, champsImportants));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saisie_evenement);
		evenement = (Evenement) getIntent().getSerializableExtra(EXTRA_EVENEMENT);
		boolean lectureSeule = getIntent().getBooleanExtra(EXTRA_LECTURE_SEULE, false);
		setTitle(evenement.getLibelle());

		List<Champ> champs = new ArrayList<>();
		for (Champ c : evenement.getChamps()) {
			// With the champsImportants extra false or absent every field is kept; when it is
			// true, only fields whose estImportant is true are kept.
			if (c.estImportant() || !getIntent().getBooleanExtra(EXTRA_CHAMPS_IMPORTANTS, false)) {
				champs.add(c);
			}
		}
		((ListView) findViewById(R.id.listeChamps)).setAdapter(new ChampEvenementListAdapter(this, champs, lectureSeule));

		Button sauvegarder = findViewById(R.id.sauvegarder);
		// Read-only hides the save button, and the adapter gets the same flag for the rows it
		// builds.
		sauvegarder.setVisibility(lectureSeule ? View.GONE : View.VISIBLE);
		sauvegarder.setOnClickListener(v -> ActionUtils.sauvegardeEvenement(this, sauvegarde, v));

		// savedInstanceState is null only on the first creation, so a form recreated while the
		// camera app was in front does not start the camera a second time.
		if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_PRISE_PHOTO, false)) {
			prendrePhoto();
		}
	}

	/** Starts the camera, which writes the image to the event's photo file. */
	private void prendrePhoto() {
		// The authority must match the FileProvider declared for the application; the camera
		// writes into the event's photo file in the temporary directory.
		Uri uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider",
				evenement.getFichierPhoto(PrismUtils.getCheminRepertoireTemporaire()));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, uri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			// With no app able to take a picture, startActivityForResult throws
			// ActivityNotFoundException; the message is shown and the form stays usable.
			startActivityForResult(intent, REQ_PHOTO);
		} catch (ActivityNotFoundException e) {
			AfficheMessage.affiche(this, null, getString(R.string.pasDAppareilPhoto));
		}
	}
}
