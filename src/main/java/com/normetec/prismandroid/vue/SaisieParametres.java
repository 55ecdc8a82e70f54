/*
 * Builds dialogs that ask the user for entries before an action runs; the one here takes the
 * recipients of a waypoint validation and, on confirmation, passes them with the nearest waypoint
 * to ActionUtils.
 */
package com.normetec.prismandroid.vue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

/**
 * Entries asked of the user before an action.
 */
public final class SaisieParametres {

	private SaisieParametres() {
	}

	/**
	 * Asks for the recipients of the waypoint's validation, then validates it naming them.
	 */
	public static void saisieValidationPointPassage(final MiseAJourLocalisationTempReelActivity mActivity) {
		// The dialog is built on the main screen that getInstance returns, not on mActivity, so it
		// needs that screen to be alive.
		PrismAndroidActivity activity = PrismAndroidActivity.getInstance();
		final EditText destinataires = new EditText(activity);
		destinataires.setHint(R.string.destinataires);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.validationPointPassage)
				.setView(destinataires)
				.setPositiveButton(R.string.valider, (dialog, which) -> {
					// The nearest waypoint is read at the press, not when the dialog opened: each
					// GPS fix recomputes it, and once the vehicle has left every radius it is null
					// and nothing is validated.
					if (mActivity.pointPassageProche != null) {
						ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), mActivity,
								mActivity.pointPassageProche.z, mActivity.getBoutonValidationPointPassage(),
								destinataires.getText().toString());
					}
				})
				.setNegativeButton(R.string.cancel, null);
		PrismUtils.afficherDialog(activity, builder);
	}
}
