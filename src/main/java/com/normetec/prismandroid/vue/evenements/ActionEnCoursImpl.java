package com.normetec.prismandroid.vue.evenements;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The busy flag of an action, one for each kind of action, so that a second launch of the same
 * action is ignored until the first has run.
 */
public abstract class ActionEnCoursImpl implements ActionEnCours {

	private static final Set<Class<?>> EN_COURS = ConcurrentHashMap.newKeySet();

	@Override
	public boolean aActionEnCours() {
		return EN_COURS.contains(getClass());
	}

	@Override
	public void setActionEnCours() {
		EN_COURS.add(getClass());
	}

	@Override
	public void setActionTerminee() {
		EN_COURS.remove(getClass());
	}
}
