/*
 * Ends a waypoint validation on screen: through the main activity it hides the container of the
 * waypoint validation button and notifies the permanent action of the POINT_PASSAGE type, both on
 * the UI thread.
 */
package com.normetec.prismandroid.vue.util;

import android.view.View;

import com.normetec.prismandroid.vue.IActionPermanente;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReelActivity;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

/**
 * Confirms on screen that the waypoint is validated: the validation area is hidden and the
 * permanent button comes back.
 */
public class ActionEnCoursValidationPointPassage extends ActionEnCoursImpl {

	private final MiseAJourLocalisationTempReelActivity mActivity;

	public ActionEnCoursValidationPointPassage(MiseAJourLocalisationTempReelActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public boolean action(int numAction, Object tagAction) {
		PrismAndroidActivity activity = PrismAndroidActivity.getInstance();
		// With no main activity nothing is shown, and false tells the caller the action did not
		// run.
		if (activity == null) {
			return false;
		}
		activity.runOnUiThread(() -> {
			((View) mActivity.getBoutonValidationPointPassage().getParent()).setVisibility(View.GONE);
			activity.notifyActionPermanente(IActionPermanente.ACTION_TYPE.POINT_PASSAGE, 0, null, null);
		});
		return true;
	}
}
