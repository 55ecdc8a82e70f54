/*
 * Runs a user action after a short delay while showing a toast, and keeps a second launch of the
 * same action from starting until the first has finished. The static lancer checks and sets the
 * ActionEnCours busy flag, disables the triggering view and creates an instance whose lancer shows
 * the message and schedules a one-shot Timer task. That task calls action.action(numAction,
 * tagAction), on the UI thread when the context is an Activity and on the timer thread otherwise,
 * then always re-enables the view, disposes of the timer and clears the busy flag. The other
 * static methods only choose the action, message, toast length and parameters for a given screen.
 */
package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReelActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursCreationEvenement;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursModificationEvenement;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ActionUtils {

	/**
	 * Callback target; its busy flag is set by the static lancer and cleared only after the
	 * callback has run.
	 */
	protected ActionEnCours action;

	private int duration;
	/**
	 * Milliseconds between showing the toast and running the action.
	 */
	private int delay;
	private String text;
	private Context context;
	private View vue;
	private Object tagAction;
	private int numAction;
	/**
	 * One Timer per launch; it is cancelled and dropped once the action has run, so its background
	 * thread does not linger.
	 */
	private Timer timer;

	public ActionUtils(Context c, ActionEnCours action, int numAction, Object tagAction, View v, String msg, int duration, int delay) {
		this.context = c;
		this.action = action;
		this.text = msg;
		this.vue = v;
		this.tagAction = tagAction;
		this.duration = duration;
		this.delay = delay;
		this.numAction = numAction;
	}

	/**
	 * Lance l'action ( numAction et tagAction sont prévus pour un callback : L'action représente la classe sur laquelle
	 * on execute le callback, le numAction le numero de l'action tagAction les parametres du callback
	 */
	protected void lancer() {
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();

		timer = new Timer();
		// The task fires once after delay milliseconds; Timer runs it on its own thread, not on
		// the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						// Posting to the UI thread lets the action touch views; the finally block
						// then also runs on the UI thread, after the action.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									// Throwable is caught so that any failure in the action still
									// reaches the finally block and the busy flag is cleared;
									// without that, every later launch of this action would be
									// ignored.
									action.action(numAction, tagAction);
								} catch(Throwable e) {
									PrismLogs.log("ACTION SY",e);
									e.printStackTrace();
								} finally {
                                    if (vue != null) {
                                        vue.setEnabled(true);
                                    }
                                    timer.cancel();
                                    timer = null;
									// The flag is cleared last, after the view is re-enabled and
									// the timer dropped, so a new launch can only start once
									// cleanup is done.
									action.setActionTerminee();
								}
							}
						});
					} else {
						// Without an Activity there is no UI thread to post to, so the action runs
						// directly on the timer thread with the same cleanup.
						try {
							action.action(numAction, tagAction);
						} catch(Throwable e) {
							PrismLogs.log("ACTION SY",e);
							e.printStackTrace();
						} finally {
							if (vue != null) {
								new Handler(Looper.getMainLooper()).post(() -> vue.setEnabled(true)); // a view is touched on the UI thread only
							}
							timer.cancel();
							timer = null;
							action.setActionTerminee();
						}
					}
				} catch (Exception e) {
					Log.e("ACTION UTILS", "error prism application", e);
				}
			}
		}, delay);
	}

	public static void lancer(Context c, ActionEnCours action, int numAction, Object tagAction, View v, String msg, int duration, int delay) {
		// A call made while the same action is still busy is dropped silently, with no toast and
		// no change to the view. Example: two quick taps on a save button start one save, because
		// the second tap finds the flag already set.
		if (!action.aActionEnCours()) {
			action.setActionEnCours();
			// The view stays disabled until the scheduled task's finally block re-enables it.
			if (v != null) {
				v.setEnabled(false);
			}
			new ActionUtils(c, action, numAction, tagAction, v, msg, duration, delay).lancer();
		}
	}

	public static void sauvegardeTronconsVH(Context context, final ActionEnCours action, View v, Vector<BarreauVH> brx,
			String titre) {
		// The list of bars goes to the callback as tagAction, with -1 as the action number; like
		// the other wrappers it waits 200 ms.
		lancer(context, action, -1, brx, v, titre, Toast.LENGTH_SHORT, 200);
	}

	public static void authentification(Context context, final ActionEnCours action, View v, Boolean d) {
		// The Boolean goes to the callback as tagAction.
		lancer(context, action, -1, d, v, "Authentification en cours...", Toast.LENGTH_SHORT, 200);
	}

	
	public static void alerte(Context context, final ActionEnCours action, View v) {
		// Passes action number 1 instead of -1 to action.action.
		lancer(context, action, 1, null, v, context.getString(R.string.declenchementAlerte), Toast.LENGTH_SHORT, 200);
	}

	public static void sauvegardeEvenement(Context context, ActionEnCours action, View v) {
		lancer(context, action, -1, null, v, "Evènement en cours de sauvegarde", Toast.LENGTH_SHORT, 200);
	}

	public static void genereRapportVisite(Context context, ActionEnCours action, View v) {
		lancer(context, action, -1, null, v, context.getString(R.string.generationRapportVisite), Toast.LENGTH_LONG, 200);
	}

	public static void creationEvenementPrisePhotoAuto(Context context, ActionEnCours action, View v) {
		// The button is hidden before launch; the completion step only re-enables it and leaves
		// its visibility unchanged.
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
		// The fixed tag ajoutPhotoAuto goes to the callback as tagAction.
		lancer(context, action, -1, "ajoutPhotoAuto", v, "Ouverture de la fiche de saisie (avec prise de photo)", Toast.LENGTH_LONG, 200);
	}
	
	public static void creationEvenement(Context context, ActionEnCours action, View v) {
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
		lancer(context, action, -1, null, v, "Ouverture de la fiche de saisie", Toast.LENGTH_LONG, 200);
	}

	public static void modificationEvenement(Context context, ActionEnCours action, View v) {
		lancer(context, action, -1, null, v, "Ouverture de la fiche de saisie", Toast.LENGTH_LONG, 200);
	}

	public static void captureGPS(Context contexte, ActionEnCours cours, View v) {
		lancer(contexte, cours, -1, null, v, "Capture de la position GPS", Toast.LENGTH_LONG, 200);
	}

	/*
	 * Validation d'un point de passage approché
	 */
	private static void validationPointPassageProche(Context contexte, ActionEnCours cours, ZoneSensible zs, View v,
			String destinataires) {
		// With a null zone nothing is launched and no toast is shown.
		if (zs != null) {
			lancer(contexte, cours, -1, zs, v, PrismUtils.getCommentairePointPassage(zs, destinataires), Toast.LENGTH_LONG, 200);
		}
	}

	/**
	 * These shorthand overloads fill in null for the missing sins and view and end in the
	 * four-argument version.
	 */
	public static void creationEvenement(Context context, String sync) {
		creationEvenement(context, sync, null);
	}

	public static void creationEvenement(Context context, String sync, String sins) {
		creationEvenement(context, sync, sins, null);
	}

	public static void captureGPS(Context contexte, Position pcourante, View v) {
		captureGPS(contexte, new ActionEnCoursCaptureGPS(pcourante), v);
	}

	/*
	 * Validation d'un point de passage approché
	 */
	public static void validationPointPassageProche(Context contexte, MiseAJourLocalisationTempReelActivity mActivity,
			ZoneSensible zs, View v, String destinataires) {
		// The zone is recorded on the activity at once and unconditionally, before the delayed
		// action runs and even when zs is null.
		mActivity.ajouterPointPassageValide(zs);
		validationPointPassageProche(contexte, new ActionEnCoursValidationPointPassage(mActivity), zs, v, destinataires);
	}

	public static void creationEvenement(Context context, String sync, String sins, View v) {
		creationEvenement(context, new ActionEnCoursCreationEvenement(sync, sins), v);
	}

	public static void genereRapportVisite(Context context, List<String> codesReleves, Visite visite, View v) {
		lancer(context, new ActionEnCoursRapportVisite(context, codesReleves, visite), -1, null, v,
				context.getString(R.string.generationRapportVisite), Toast.LENGTH_LONG, 200);
	}

	public static void modificationEvenement(Context context, Evenement e, View v, boolean confirmationImpossible) {
		Log.d("ActionUtils", "modificationEvenement e : " + e);

		// A null event launches nothing and shows a message on the view instead.
		if (e != null) {
			modificationEvenement(context, new ActionEnCoursModificationEvenement(e, confirmationImpossible), v);
		} else {
			AfficheMessage.affiche(context, v, "Aucun évènement à afficher");
		}
	}
	
	public static void modificationEvenementPrisePhoto(Context context, Evenement e, View v) {
		Log.d("ActionUtils", "modificationEvenement e : " + e);

		if (e != null) {
			modificationEvenement(context, new ActionEnCoursModificationEvenement(e, false, true, false), v);
		} else {
			AfficheMessage.affiche(context, v, "Aucun évènement à afficher");
		}
	}
	
	public static void modificationEvenementChampsImportants(Context context, Evenement e, View v) {
		Log.d("ActionUtils", "modificationEvenement e : " + e);
		
		if (e != null) {
			modificationEvenement(context, new ActionEnCoursModificationEvenement(e, false, false, true), v);
		} else {
			AfficheMessage.affiche(context, v, "Aucun évènement à afficher");
		}
	}

	public static void modificationEvenement(Context context, Evenement e) {
		modificationEvenement(context, e, false);
	}

	public static void modificationEvenement(Context context, Evenement e, boolean confirmationImpossible) {
		Log.d("ActionUtils", "modificationEvenement c e : " + context + " " + e + " " + confirmationImpossible);

		// No view is passed, so nothing is disabled or re-enabled around this launch.
		modificationEvenement(context, new ActionEnCoursModificationEvenement(e, confirmationImpossible, false), null);
	}

}
