package com.normetec.prismandroid.vue.evenements;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Opens the entry form of a new event of the nature sync; the tag "ajoutPhotoAuto" also asks the
 * form for a photo.
 */
public class ActionEnCoursCreationEvenement extends ActionEnCoursImpl {

	private final String sync;
	private final String sins;

	public ActionEnCoursCreationEvenement(String sync, String sins) {
		this.sync = sync;
		this.sins = sins;
	}

	@Override
	public boolean action(int numAction, Object tagAction) {
		NatureOuRaccourci nature = PrismUtils.getNature(sync);
		if (nature == null) {
			AfficheMessage.affiche(PrismUtils.getPrismContext(), null, "Nature inconnue : " + sync);
			return false;
		}
		SaisieEvenementActivity.ouvrir(new Evenement(nature, sins), false, "ajoutPhotoAuto".equals(tagAction), false);
		return true;
	}
}
