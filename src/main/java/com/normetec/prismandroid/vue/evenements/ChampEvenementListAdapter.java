/*
 * Lists the fields of an event form, one manager for each field, and runs a field's change rules
 * on the fields they name.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantTextManager;

import java.util.ArrayList;
import java.util.List;

public class ChampEvenementListAdapter extends BaseAdapter {

	private final List<ComposantManager> managers = new ArrayList<>();
	/** Set while rules run, so that the changes they make run no rule in turn. */
	private boolean enCours;

	public ChampEvenementListAdapter(Context context, List<Champ> champs, boolean isLectureSeule) {
		for (Champ champ : champs) {
			if (champ instanceof ChampTexte) {
				managers.add(new ComposantTextManager((ChampTexte) champ, context, isLectureSeule, this));
			}
		}
	}

	public void refilter(ComposantManager source) {
		if (enCours) {
			return;
		}
		enCours = true;
		try {
			for (PrismActionOnChange action : source.getChamp().getActionsOnChange()) {
				for (ComposantManager m : managers) {
					if (m.getChamp().getCode().equals(action.getCible())) {
						m.executeAction(action, source.getChamp().getValeur());
					}
				}
			}
		} finally {
			enCours = false;
		}
		for (ComposantManager m : managers) {
			m.majLibelleTitre();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return managers.size();
	}

	@Override
	public ComposantManager getItem(int position) {
		return managers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return managers.get(position).getView();
	}
}
