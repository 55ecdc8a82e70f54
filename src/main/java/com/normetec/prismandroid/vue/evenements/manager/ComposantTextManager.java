/*
 * Builds and drives one row of an event form that edits a ChampTexte through an EditText inflated
 * from a layout. The constructor copies the field's current value into the input, chooses numeric
 * or multi-line input from the field type, and locks indication and alerte fields. From then on
 * every edit is written straight back into the field and followed by refilter(). executeAction
 * lets a change rule elsewhere push in a new value, either a fixed one or one mapped from the
 * previous value.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

/**
 * Manager du composant de saisie de texte
 * 
 */
public class ComposantTextManager extends ComposantManager {
	private ChampTexte champ;
	private TextView titre;
	private EditText valeur;

	/**
	 * The read-only flag only sets the initial enabled state; the indication and alerte types
	 * below disable the input even when isLectureSeule is false.
	 */
	public ComposantTextManager(ChampTexte champ, Context context, boolean isLectureSeule,
			ChampEvenementListAdapter adapter) {

		super(context, adapter, isLectureSeule);

		this.champ = champ;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.composanttexte, null);

		this.titre = view.findViewById(R.id.titre);
		this.valeur = view.findViewById(R.id.valeurTexte);

		// Tagging the view with this manager lets code that holds only the view get back to it
		// with getTag().
		view.setTag(this);

		valeur.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
		
		majLibelleTitre();
		// The value is set before the TextWatcher is attached, so filling in the initial text
		// neither rewrites the field nor calls refilter().
		valeur.setText(champ.getValeur());
		valeur.setEnabled(!isLectureSeule);

		// Only the type decimal gets a numeric input of standard height that accepts a decimal
		// point; every other type, indication and alerte included, gets a multi-line text input
		// sized by getHauteur().
		if (champ.getType() != null && champ.getType().equals("decimal")) {
			valeur.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			valeur.setHeight(ConfigurationUI.instanceOf().getHauteurComposant());
		}else {
			valeur.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
			valeur.setHeight(getHauteur());
			valeur.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
		}

		if (GLS.egal(champ.getType(), "indication")) {
			setTextAppearance(context, android.R.style.TextAppearance_Large);
			
			valeur.setEnabled(false);
		}
		
		if(GLS.egal(champ.getType(), "alerte")){
			setTextAppearance(context, android.R.style.TextAppearance_Large);
			valeur.setTextColor(context.getResources().getColor(R.color.red));
			valeur.setEnabled(false);
		}

		valeur.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// The watcher fires on every keystroke and on every setText call, including those in
		// executeAction, so the stored value follows what is displayed.
		valeur.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				champ.setValeur(s.toString());
				refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	
	/**
	 * The style is applied to the input only, not to the title, and the context argument is not
	 * used; TextView.setTextAppearance(int) requires API 23.
	 */
	public void setTextAppearance(Context context, int resId) {
		valeur.setTextAppearance(resId);
	}

	/**
	 * Hauteur du composant de saisie texte : entre 2 et 9 on multiplie par la hauteur standard, à partir de 20 la
	 * valeur est exprimée en pixels et donnée directement, sinon deux fois la hauteur standard.
	 */
	private int getHauteur() {
		// Example with a standard height of 40: a field height of 3 gives 120, a height of 25
		// gives 25 pixels as is, and 0, 1 or any value from 10 to 19 gives 80.
		if (champ.getHauteur() > 1 && champ.getHauteur() < 10)
			return ConfigurationUI.instanceOf().getHauteurComposant() * champ.getHauteur();
		else if (champ.getHauteur() >= 20)
			return champ.getHauteur();
		else
			return ConfigurationUI.instanceOf().getHauteurComposant() * 2;
	}

	public void setIndication(String indication) {
		valeur.setHint(indication);
	}

	@Override
	public Champ getChamp() {
		return champ;
	}

	@Override
	protected boolean estRenseigne() {
		// A field counts as filled from its stored value, not from the text on screen.
		return !GLS.estVide(champ.getValeur());
	}

	@Override
	public TextView getTitre() {
		return titre;
	}

	@Override
	public void executeAction(PrismActionOnChange actionOnChange, String valeurPrecedente) {
		// Other action kinds leave the field untouched. In the correspondance case the previous
		// value is looked up through two string arrays, one built from the action parameter and
		// one from the trigger value, and the result replaces both the stored and the displayed
		// value; the setText calls also fire the watcher, which stores the value again and calls
		// refilter().
		if (actionOnChange.estSet()) {
			champ.setValeur(actionOnChange.getValeurDeclenchement());
			valeur.setText(actionOnChange.getValeurDeclenchement());
		} else if (actionOnChange.estCorrespondance()) {
			String valeurReponse = MetierCommun.getCorrespondanceValeurListe(valeurPrecedente, MetierCommun
					.getTableauString(PrismUtils.getValeur(actionOnChange.getParametreAction(),
							actionOnChange.getParametreAction())), MetierCommun.getTableauString(PrismUtils
					.getValeur(actionOnChange.getValeurDeclenchement(),
							actionOnChange.getValeurDeclenchement())));

			champ.setValeur(valeurReponse);
			valeur.setText(valeurReponse);
		}
	}

}
