package com.normetec.prismandroid.vue.evenements;

/**
 * An action launched from the screen, busy from its launch until it has run.
 */
public interface ActionEnCours {

	boolean aActionEnCours();

	void setActionEnCours();

	void setActionTerminee();

	/**
	 * Runs the action.
	 *
	 * @param numAction the number of the action
	 * @param tagAction its parameter
	 */
	boolean action(int numAction, Object tagAction);
}
