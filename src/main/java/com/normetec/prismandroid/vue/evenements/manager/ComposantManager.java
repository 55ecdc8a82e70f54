/*
 * Base of the managers that build and drive one row of an event form: the row's view, its title
 * marked while a mandatory field is empty, and the change rules run through the adapter whenever
 * the field changes.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;

public abstract class ComposantManager {

	protected final Context context;
	protected final ChampEvenementListAdapter adapter;
	protected final boolean isLectureSeule;
	protected View view;

	protected ComposantManager(Context context, ChampEvenementListAdapter adapter, boolean isLectureSeule) {
		this.context = context;
		this.adapter = adapter;
		this.isLectureSeule = isLectureSeule;
	}

	public View getView() {
		return view;
	}

	/** Runs the change rules of this field on the other fields, then refreshes the form. */
	public void refilter() {
		adapter.refilter(this);
	}

	/** The field's label, followed by " *" while a mandatory field is empty. */
	public void majLibelleTitre() {
		Champ champ = getChamp();
		getTitre().setText(champ.estObligatoire() && !estRenseigne() ? champ.getLibelle() + " *" : champ.getLibelle());
	}

	public abstract Champ getChamp();

	protected abstract boolean estRenseigne();

	public abstract TextView getTitre();

	/**
	 * Applies a change rule of another field to this one.
	 *
	 * @param valeurPrecedente the value of the field that triggered the rule
	 */
	public abstract void executeAction(PrismActionOnChange actionOnChange, String valeurPrecedente);
}
