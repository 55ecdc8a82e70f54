package com.normetec.prismandroid.vue.evenements;

import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Opens the entry form on an event: read-only when it can't be confirmed, with the camera when a
 * photo is asked, with only its important fields when asked.
 */
public class ActionEnCoursModificationEvenement extends ActionEnCoursImpl {

	private final Evenement evenement;
	private final boolean confirmationImpossible;
	private final boolean prisePhoto;
	private final boolean champsImportants;

	public ActionEnCoursModificationEvenement(Evenement e, boolean confirmationImpossible) {
		this(e, confirmationImpossible, false);
	}

	public ActionEnCoursModificationEvenement(Evenement e, boolean confirmationImpossible, boolean prisePhoto) {
		this(e, confirmationImpossible, prisePhoto, false);
	}

	public ActionEnCoursModificationEvenement(Evenement e, boolean confirmationImpossible, boolean prisePhoto,
			boolean champsImportants) {
		this.evenement = e;
		this.confirmationImpossible = confirmationImpossible;
		this.prisePhoto = prisePhoto;
		this.champsImportants = champsImportants;
	}

	@Override
	public boolean action(int numAction, Object tagAction) {
		SaisieEvenementActivity.ouvrir(evenement, confirmationImpossible, prisePhoto, champsImportants);
		return true;
	}
}
