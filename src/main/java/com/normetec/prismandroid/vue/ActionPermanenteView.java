/*
 * Sets up the main activity's single "permanent action" button for the active business mode: GPS
 * capture, mowing, ESH salting and snow clearing, the VH road survey, or none. initialisation
 * picks one mode in a fixed priority order. Each init method then sets the button's text, icons,
 * background and tag, and most also ask the activity to show or hide it. The tag is the shared
 * state, read back by aActionPermanente, where "aucune" means no action.
 */
package com.normetec.prismandroid.vue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.Button;

import com.normetec.prismandroid.model.ZoneSensibleProximite;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class ActionPermanenteView implements IActionPermanente {

	private Button	actionPermanente;

	public ActionPermanenteView(Button actionPermanente) {
		this.actionPermanente = actionPermanente;
	}

	/**
	 * Returns false for a null button or for a button tagged "aucune", which is the tag
	 * initAucuneActionPermanente sets. Any other tag counts as an action.
	 */
	public static boolean aActionPermanente(Button ap)
	{
		if(ap != null)
		{
			if(!GLS.egal(ap.getTag(), "aucune"))
			{
				return true;
			}
		}
		return false;
	}


	public void initialisation()
	{
		// The first matching branch wins. GPS capture takes priority over mowing, mowing over ESH,
		// and ESH over VH, even when several conditions hold at once.
		if(PrismUtils.peutCapturerSaisieGPS() && PrismUtils.estMMCaptureGPS())
		{
			initVueCaptureGps();
		}
		else if(PrismUtils.estModuleMetierFauchage() && PrismUtils.estActionMMFauchageActive())
		{
			initVueFauchage();
		}
		else if(PrismUtils.estEnESH() && PrismUtils.aUnTraitementEsh() && PrismUtils.estActionMMEshActive())
		{
			initVueEshSalageDeneigement();
		}
		else if(PrismUtils.estEnVH() )
		{
			// In VH the button is shown only if the "etatvh" action exists. Otherwise it is
			// hidden, like every remaining case.
			if(PrismUtils.aActionVH("etatvh") )
			{
				initVueVhReleveChaussee();
			}
			else
			{
				initAucuneActionPermanente();
			}
		}

		// Ts les autres cas
		else
		{
			initAucuneActionPermanente();
		}

	}

	public void initAucuneActionPermanente()
	{
		// The tag is set before the button is hidden, so that aActionPermanente then reports no
		// action for it.
		actionPermanente.setTag("aucune");

		PrismAndroidActivity.getInstance().afficheActionPermanente(false);

	}

	public void initVueFauchage()
	{
		PrismAndroidActivity.getInstance().afficheActionPermanente(true);

		setEtatFauchage();
	}

	private void setEtatFauchage()
	{
		// The mowing state comes from the location service's tracking-activity flag. True selects
		// the C11 background and the "on" icon; false selects the C2 background and the "off"
		// icon.
		Boolean fauchageOn = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getServiceLocalisation().getEtatActiviteSuivi();

		if(actionPermanente != null)
		{
			if(fauchageOn)
			{
				actionPermanente.setBackgroundResource(R.color.C11);
				actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchageEnCours));
				actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.fauchageEnCours));
				Drawable icon = actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_on);
				actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			}
			else
			{
				actionPermanente.setBackgroundResource(R.color.C2);
				actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchagePasEnCours));
				actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.fauchagePasEnCours));
				Drawable icon = actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_off);
				actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			}
		}
	}

	public void initVueCaptureGps() {
			actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.captureGPS));

			PrismAndroidActivity.getInstance().afficheActionPermanente(true);

			// The drawable set on the next line replaces this colour as the final background.
			actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.red));
			actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.redshape));
			Drawable icon = actionPermanente.getContext().getDrawable(R.drawable.capturegps);
			actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			// The "captureGps" tag makes aActionPermanente treat the button as carrying an action.
			actionPermanente.setTag("captureGps");
			actionPermanente.setText(actionPermanente.getContext().getString(R.string.captureGPS));
	}

	public void initVueEshSalageDeneigement()
	{
		if (PrismUtils.aUnTraitementEsh() && PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getServiceLocalisation() !=null)
		{
			// Label parts are joined with " / " when both salting and blade actions apply. The
			// salting icon is drawn on the left and the blade icon on the right.
			StringBuffer label = new StringBuffer();
			Drawable iconSalage=null;
			Drawable iconLame=null;
			int salageEnCours = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getEtatSalageManuel();
			int lameEnCours = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getEtatLame();

			if(actionPermanente != null)
			{
				if (PrismUtils.aActionSalage()) {
					// A state of exactly 1000 selects the in-progress look, which for salting
					// includes a green background. Any other value selects the idle look.
					if (salageEnCours==1000) {
						iconSalage = actionPermanente.getContext().getDrawable(R.drawable.salage_en_cours_3_s);
						actionPermanente.setBackground(PrismUtils.getPrismActivity().getDrawable(R.drawable.btn_background_topbar_green));
						label.append(PrismUtils.getPrismActivity().getString(R.string.salageencours));
					} else {
						iconSalage = actionPermanente.getContext().getDrawable(R.drawable.no_salage_3_s);
						actionPermanente.setBackground(PrismUtils.getPrismActivity().getDrawable(R.drawable.blueshape));
						label.append(PrismUtils.getPrismActivity().getString(R.string.pasdesalage));
					}
					iconSalage.setBounds(0, 0, 0, 0);
				}

				if (PrismUtils.aActionDeneigement()) {
					if (label.length() > 0) {
						label.append(" / ");
					}
					if (lameEnCours == 1000) {
						iconLame = actionPermanente.getContext().getDrawable(R.drawable.lame_baissee_3_s);
						label.append(PrismUtils.getPrismActivity().getString(R.string.lameBaissee));
					} else {
						iconLame = actionPermanente.getContext().getDrawable(R.drawable.no_salage_3_s);
						label.append(PrismUtils.getPrismActivity().getString(R.string.lameRelevee));
					}
				}
				// An icon stays null when its action is not configured, which leaves that side of
				// the button empty.
				actionPermanente.setCompoundDrawablesWithIntrinsicBounds(iconSalage, null, iconLame, null);
				actionPermanente.setText(label.toString());
			}
		}
	}

	public void initVueVhReleveChaussee() {

		PrismAndroidActivity.getInstance().afficheActionPermanente(true);

		// The label and accessibility text come from the "etatvh" nature. If that nature is
		// missing, the button is shown without being restyled.
		NatureOuRaccourci nature= PrismUtils.getNature("etatvh");

		if(nature != null)
		{
			actionPermanente.setContentDescription(nature.getLabel());

			actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.vertleger));
			actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.blueshape));
			Drawable icon = actionPermanente.getContext().getDrawable(R.drawable.evt_releve_chaussee2);
			icon.setBounds(200, 0, 0, 0);
			actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			actionPermanente.setTag("releveTemperature");
			actionPermanente.setText(nature.getLabel());
		}

	}

	/**
	 * The text is parsed as HTML and shown on several lines without ellipsis, so long multi-line
	 * messages are not cut off.
	 */
	public void initVuePointParticulier(String textSalageManuel) {

		PrismAndroidActivity.getInstance().afficheActionPermanente(true);

		actionPermanente.setTag("pointPassage");
		actionPermanente.setEllipsize(null);
		actionPermanente.setSingleLine(false);
		actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.C1));
		actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.greenshape));
		actionPermanente.setText(Html.fromHtml(textSalageManuel));
		actionPermanente.setIncludeFontPadding(false);

	}

	public void notifyAction(int actionType) {

	}

	@Override
	public void init() {
		initialisation();
	}

	@Override
	public void setActionPermanente(Button action) {
		actionPermanente = action;
	}

	/**
	 * A waypoint (1) is announced until it ends (0). A mowing zone state other than 0 is shown
	 * for the zone in obj: 1 start, 2 inside, 3 end, or an ACTION_ETAT value; a negative state
	 * (a "Bleue" zone) on the blue shape. State 0 brings the button back.
	 */
	@Override
	public void notifyAction(ACTION_TYPE type, int etat, String label, Object obj) {
		if (type == ACTION_TYPE.POINT_PASSAGE && etat == 1) {
			initVuePointParticulier(label);
		} else if ((type == ACTION_TYPE.POINT_PASSAGE || type == ACTION_TYPE.ZONE_FAUCHAGE) && etat == 0) {
			actionPermanente.setTag(null);
			initialisation();
		} else if (type == ACTION_TYPE.ZONE_FAUCHAGE) {
			initVueZoneFauchage(etat, obj);
		}
	}

	private void initVueZoneFauchage(int etat, Object obj) {
		PrismAndroidActivity.getInstance().afficheActionPermanente(true);
		Context c = actionPermanente.getContext();
		int texte = R.string.zoneSensible;
		if (Math.abs(etat) == 1) {
			texte = R.string.zoneDebut;
		} else if (etat == 2) {
			texte = R.string.zoneDedans;
		} else if (Math.abs(etat) == 3) {
			texte = R.string.zoneFin;
		} else if (etat == ACTION_ETAT.FAUCHAGE_PLANTES_INVASIVES.getValue()) {
			texte = R.string.plantesInvasives;
		} else if (etat == ACTION_ETAT.FAUCHAGE_AMBROISIES.getValue()) {
			texte = R.string.ambroisies;
		} else if (etat == ACTION_ETAT.FAUCHAGE_OBSTACLE.getValue()) {
			texte = R.string.obstacle;
		}
		String libelle = c.getString(texte);
		if (obj instanceof ZoneSensibleProximite) {
			libelle += " : " + ((ZoneSensibleProximite) obj).z.getDescription();
		}
		actionPermanente.setBackground(c.getDrawable(etat < 0 ? R.drawable.blueshape : R.drawable.redshape));
		actionPermanente.setText(libelle);
	}

	/**
	 * Returns the same Button that was passed to the constructor.
	 */
	public Button getButtonView(){
		return actionPermanente;
	}
}
