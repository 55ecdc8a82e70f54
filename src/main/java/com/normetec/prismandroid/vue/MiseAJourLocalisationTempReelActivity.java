/*
 * Drives the live location banner of the host activity and its related controls, as the subclass
 * that receives location updates through changerLocalisation. Each update is posted to the UI
 * thread, where it does three things in order. It shows the location text, coloured by the barreau
 * CCH through mapColorCCH. It fills the vd and vg distance views from zsProximite and sends
 * ZONE_FAUCHAGE notifications. It then validates or announces pointPassageProche. The waypoint
 * button handlers read actionReleveVhActive, which only genereCommentairePointPassage sets, and
 * actionReleveVhForceActive, which only init sets.
 */
package com.normetec.prismandroid.vue;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class MiseAJourLocalisationTempReelActivity extends
		MiseAJourLocalisationTempReel {
	/**
	 * Thresholds compared with the vg distances in changerLocalisation. They are shown with an "m"
	 * suffix. The start window inside a zone is exclusive on both ends, so -50 and 50 themselves
	 * do not trigger.
	 */
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MIN = -50;
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MAX = 50;
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_AVANT = 50;
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_FIN = 50;

	public static final float MIN_VITESSE_ALERTE = 5F;
	private PrismAndroidActivity activity;
	private TextView localisation;
	private TextView vd, vg;
	private View zonelocalisation, zonesensible;
	private View zoneValidationPointPassage;
	private Button validationPointPassage;
	/**
	 * Stays false until genereCommentairePointPassage runs in VH mode with an "etatvh" nature
	 * available.
	 */
	private boolean actionReleveVhActive = false;
	private String commentairePointPassage;
	public static final String LOGCAT_TAG = "MAJLocTempReelAct";
	/**
	 * Read from configuration in init; it stays false if init is never called.
	 */
	private boolean actionReleveVhForceActive;

	public MiseAJourLocalisationTempReelActivity(final PrismAndroidActivity activity) {
		super(activity);
		Log.d(LOGCAT_TAG, "Lancement");
		this.activity = activity;
		localisation = activity.findViewById(R.id.textViewLocalisation);
		zonelocalisation = activity.findViewById(R.id.zoneLocalisation);
		zonesensible = activity.findViewById(R.id.zonesensible);

		vd = activity.findViewById(R.id.textViewVd);
		vg = activity.findViewById(R.id.textViewVg);

		zoneValidationPointPassage = activity
				.findViewById(R.id.zoneValidationPointPassage);
		validationPointPassage = activity
				.findViewById(R.id.validationPointPassage);
		// A short press validates directly, and a long press may first create an "etatvh" event or
		// open parameter entry instead.
		validationPointPassage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionValidationPointPassage();

			}
		});
		validationPointPassage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				actionValidationPointPassageClicLong();
				return true;
			}
		});

		// Remplissage de la map contenant les couleurs en rapport avec le CCH
		// du barreau
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RAS.toString(), R.color.vh_c1);
		// RAS reuses the C1 colour and RISK the C3 colour, so a barreau CCH given in either scale
		// resolves to the same background resource.
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RISK.toString(), R.color.vh_c3);
		mapColorCCH.put("C1", R.color.vh_c1);
		mapColorCCH.put("C2", R.color.vh_c2);
		mapColorCCH.put("C3", R.color.vh_c3);
		mapColorCCH.put("C4", R.color.vh_c4);
		mapColorCCH.put("NR", R.color.gris_clair);

		initialiserValidationPointPassageAuto();

		stop = false;
	}

	/**
	 * Must be called after construction for forced VH recording to take effect; the key defaults
	 * to false when absent.
	 */
	public void init() {

		actionReleveVhForceActive = PrismUtils.getBooleanConfig(
				"mce.pp.relevevh.force",
				false);

	}

	/**
	 * appelé lors d'un clic long sur un point de passage
	 */
	public void actionValidationPointPassageClicLong() {
		// Depends on the flag left by the last genereCommentairePointPassage call. Without VH
		// recording it opens manual parameter entry rather than validating.
		if (actionReleveVhActive) {
			ActionUtils.creationEvenement(context,
					"etatvh");
			ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), this, pointPassageProche.z, validationPointPassage, null);
		} else {
			SaisieParametres.saisieValidationPointPassage(this);
		}
	}

	/**
	 * appelé lors d'un clic "simple/court" sur un point de passage
	 */
	public void actionValidationPointPassage() {
		// The event is created only when VH recording is both active and forced. Validation then
		// proceeds whenever a waypoint is nearby, whatever the flags.
		if (actionReleveVhActive && actionReleveVhForceActive)
			ActionUtils.creationEvenement(context,
					"etatvh");

		if (pointPassageProche != null)
			ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), this, pointPassageProche.z, validationPointPassage, null);
	}

	public View getBoutonValidationPointPassage() {
		return validationPointPassage;
	}

	/**
	 * Get serviceLocalisation
	 * 
	 * @return LocalisationBinder.
	 */
	@Override
	public LocalisationService.LocalisationBinder getServiceLocalisation() {
		return serviceLocalisation;
	}

	/**
	 * Picks the patrol or VH comment and sets actionReleveVhActive as a side effect, returning the
	 * waypoint description followed by that comment. It needs pointPassageProche to be non-null.
	 * For example, in VH mode with an "etatvh" nature and force off, it returns description plus
	 * commentairePointPassageVh and sets the flag to true.
	 */
	public String genereCommentairePointPassage() {
		StringBuffer commentaire = new StringBuffer();
		commentairePointPassage = "";
		if (PrismUtils.estEnVH()) {
			if (PrismUtils.getNature("etatvh") != null) {
				if (!actionReleveVhForceActive)
					commentairePointPassage = context
							.getString(R.string.commentairePointPassageVh);
				else
					commentairePointPassage = context
							.getString(R.string.commentaireForcePointPassageVh);
				actionReleveVhActive = true;
			} else {
				commentairePointPassage = context
						.getString(R.string.commentairePointPassagePatrouille);
				actionReleveVhActive = false;
			}
		} else {
			commentairePointPassage = context
					.getString(R.string.commentairePointPassagePatrouille);
			actionReleveVhActive = false;
		}
		return commentaire.append(pointPassageProche.z.getDescription())
				.append(commentairePointPassage).toString();
	}

	/**
	 * mise à jour de la localisation temps réel
	 * 
	 * @param localisation
	 * @param barreau
	 */
	@Override
	protected void changerLocalisation(final String localisation,
			final BarreauVH barreau) {

		// Everything here touches views, so the work is posted to the UI thread regardless of
		// which thread delivers the update.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.d(LOGCAT_TAG, "changerLocalisation");

				// The banner is hidden only when real-time display is disallowed and the text is
				// empty; either condition alone keeps it visible.
				if (!PrismUtils.peutAfficherLocalisationTempsReel()
						&& MetierCommun.estVide(localisation)) {
					zonelocalisation.setVisibility(View.GONE);
					zonelocalisation.setBackgroundColor(Color.WHITE);
				} else {
					zonelocalisation.setVisibility(View.VISIBLE);
					MiseAJourLocalisationTempReelActivity.this.localisation
							.setVisibility(View.VISIBLE);
					// on change la couleur de fond en rapport aver de CCH si
					// fonctionnalité d'affichage des impact patro/VH sur le
					// territoire est active sur le poste
					if (afficheMessageBarreauModifie(barreau)) {
						// When the modified-barreau display applies but barreau is null, the text
						// and background keep their previous values.
						if (barreau != null) {
							zonelocalisation
									.setBackgroundResource(mapColorCCH
											.get(barreau.getCch()));
							// An "NR" status appends the no-modification string; any other status
							// gives "label --> status".
							if (GLS.egal(barreau.getStatus(), "NR")) {
								MiseAJourLocalisationTempReelActivity.this.localisation
										.setText(PrismUtils
												.getLibelleBarreau(barreau)
												+ context
														.getString(R.string.barreau_no_modif));
							} else {
								MiseAJourLocalisationTempReelActivity.this.localisation
										.setText(PrismUtils
												.getLibelleBarreau(barreau)
												+ " --> "
												+ barreau.getStatus());
							}
						}
					} else {
						MiseAJourLocalisationTempReelActivity.this.localisation
								.setText(localisation);
						zonelocalisation.setBackgroundColor(Color.WHITE);
					}
				}

				// Errors in the zone display are logged and swallowed, so the waypoint handling
				// below still runs.
				if ((PrismUtils.estGestionZoneOmbre() || PrismUtils
						.estGestionZoneSensibleFauchage())
						&& zsProximite != null) {
					try {
						zonesensible.setVisibility(View.VISIBLE);

						if (zsProximite.vd != null) {
							// Inside the zone, vd shows the distance to the end on the zone
							// colour. Outside, it shows the distance to the start in the zone
							// colour on grey, and alerts only when that distance lies strictly
							// between the configured min and max.
							if (zsProximite.vd.estDedans) {
								vd.setBackgroundColor(PrismUtils
										.getCouleur(zsProximite.vd.z));
								vd.setText("+" + zsProximite.vd.distanceFin
										+ "m");
								vd.setTextColor(Color.BLACK);
							} else {
								vd.setBackgroundColor(Color.LTGRAY);
								vd.setTextColor(PrismUtils
										.getCouleur(zsProximite.vd.z));
								vd.setText("+" + zsProximite.vd.distanceDebut
										+ "m");

								if (zsProximite.vd.distanceDebut > PrismUtils
										.getDistanceMinAlerteObstacleFauchage()
										&& zsProximite.vd.distanceDebut < PrismUtils
												.getDistanceMaxAlerteObstacleFauchage()) {
									activity.notifyActionPermanente(
											IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											zsProximite.vd.z.getType());
								}
							}
							// Debug mode appends "#" and the zone id to whatever text was set
							// above.
							if (ConfigurationControleurFactory.getInstance()
									.getDebug())
								vd.setText(vd.getText() + "#"
										+ zsProximite.vd.z.getId());

						} else {
							vd.setBackgroundColor(Color.LTGRAY);
							vd.setText("");

						}
						if (zsProximite.vg != null) {
							if (zsProximite.vg.estDedans) {

								vg.setBackgroundColor(PrismUtils
										.getCouleur(zsProximite.vg.z));
								// In the mowing module without distance display, vg stays blank
								// but keeps the zone colour.
								if (PrismUtils.estModuleMetierFauchage()
										&& !PrismUtils
												.aAffichageDistanceZoneFauchage())
									vg.setText("");
								else
									vg.setText("+" + zsProximite.vg.distanceFin
											+ "m");

								vg.setTextColor(Color.BLACK);

								// Code 2 is sent on every update while inside. Codes 3 and 1 may
								// follow, negated for a "Bleue" zone in any letter case. For
								// example, distanceFin 30 in a "BLEUE" zone sends -3, and
								// distanceDebut 10 in the same zone sends -1.
								activity.notifyActionPermanente(
										IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
										2,
										"", zsProximite.vg);

								if (zsProximite.vg.distanceFin < DISTANCE_FAUCHAGE_SIGNALEMENT_FIN) {
									activity.notifyActionPermanente(
											IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											zsProximite.vg.z.getCouleur()
													.toLowerCase()
													.equals("Bleue".toLowerCase()) ? -3
													: 3,
											"", zsProximite.vg);
								}
								if (zsProximite.vg.distanceDebut > DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MIN
										&& zsProximite.vg.distanceDebut < DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MAX) {
									activity.notifyActionPermanente(
											IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											!zsProximite.vg.z.getCouleur()
													.toLowerCase()
													.equals("Bleue".toLowerCase()) ? 1
													: -1,
											"", zsProximite.vg);
								}
							} else {
								vg.setBackgroundColor(Color.LTGRAY);
								vg.setTextColor(PrismUtils
										.getCouleur(zsProximite.vg.z));
								vg.setText("+" + zsProximite.vg.distanceDebut
										+ "m");

								// Approaching a zone closer than 50 sends 1, or -1 for a "Bleue"
								// zone.
								if (zsProximite.vg.distanceDebut < DISTANCE_FAUCHAGE_SIGNALEMENT_AVANT) {
									activity.notifyActionPermanente(
											IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											!zsProximite.vg.z.getCouleur()
													.toLowerCase()
													.equals("Bleue".toLowerCase()) ? 1
													: -1,
											"", zsProximite.vg);
								}
							}
							if (ConfigurationControleurFactory.getInstance()
									.getDebug())
								vg.setText(vg.getText() + "#"
										+ zsProximite.vg.z.getId());
						} else {
							// Code 0 is sent when there is no vg zone at all.
							vg.setBackgroundColor(Color.LTGRAY);
							vg.setText("");
							activity.notifyActionPermanente(
									IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
									0);

						}

					} catch (Throwable t) {
						Log.e(LOGCAT_TAG, "ERR ZONE OMBRE", t);
					}
				} else {
					// With both zone features off or nothing nearby, both views are cleared and no
					// notification is sent.
					vd.setBackgroundColor(Color.LTGRAY);
					vd.setText("");
					vg.setBackgroundColor(Color.LTGRAY);
					vg.setText("");
				}

				// point de passage à proximité
				if (PrismUtils.validationPointPassageAuto()
						&& pointPassageProche != null) {

					if (PrismUtils.estModePointPassageAutomatique()) {
						try {
							ActionUtils.validationPointPassageProche(PrismUtils
									.getPrismContext(),
									MiseAJourLocalisationTempReelActivity.this,
									pointPassageProche.z,
									validationPointPassage, null);
						} catch (Exception e) {
							// A failed automatic validation is only logged; the next update tries
							// again while the waypoint stays nearby.
							Log.e(LOGCAT_TAG, "ERR POINT PASSAGE", e);
						}
					} else {
						String commentaireNotif = genereCommentairePointPassage();
						if (PrismAndroidActivity.getInstance() != null) {
							PrismAndroidActivity
									.getInstance()
									.notifyActionPermanente(
											IActionPermanente.ACTION_TYPE.POINT_PASSAGE,
											1,
											commentaireNotif,
											pointPassageProche.z);
						}
					}
				} else {
					// The visibility check makes the hide and the code 0 notification happen once,
					// on the first update after the waypoint leaves, rather than on every update.
					if (zoneValidationPointPassage.getVisibility() != View.GONE) {
						zoneValidationPointPassage.setVisibility(View.GONE);
						if (PrismAndroidActivity.getInstance() != null) {
							PrismAndroidActivity.getInstance()
									.notifyActionPermanente(
											IActionPermanente.ACTION_TYPE.POINT_PASSAGE,
											0,
											null, null);
						}
					}
				}

			}
		});
	}

}
