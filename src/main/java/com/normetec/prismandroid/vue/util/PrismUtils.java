/*
 * Static helpers of the screens. Each flag reads the post configuration: the business module
 * (VH, ESH, FAUCHAGE, CAPTUREGPS) or one named parameter ("true" or "false").
 */
package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ConfigurationPoste;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismcentral.beans.BarreauVH;

import java.io.File;
import java.util.Locale;

import gls.outils.GLS;

/**
 * Every flag below reads ConfigurationPoste.get() at each call instead of keeping a value, so a
 * configuration saved while the screen runs counts from the next call; the private constructor
 * leaves only static use.
 */
public final class PrismUtils {

	private PrismUtils() {
	}

	private static boolean estModule(String module) {
		// equals is called on the literal, so a null module gives false, and an empty module
		// matches none of the four.
		return module.equals(ConfigurationPoste.get().getModuleMetier());
	}

	public static boolean estEnVH() {
		return estModule("VH");
	}

	public static boolean estEnESH() {
		return estModule("ESH");
	}

	public static boolean estModuleMetierFauchage() {
		return estModule("FAUCHAGE");
	}

	public static boolean estMMCaptureGPS() {
		return estModule("CAPTUREGPS");
	}

	public static boolean peutCapturerSaisieGPS() {
		return getBooleanConfig("capture.gps", false);
	}

	public static boolean estActionMMFauchageActive() {
		return getBooleanConfig("fauchage.action", false);
	}

	public static boolean estActionMMEshActive() {
		return getBooleanConfig("esh.action", false);
	}

	public static boolean aActionSalage() {
		return getBooleanConfig("esh.salage", false);
	}

	public static boolean aActionDeneigement() {
		return getBooleanConfig("esh.deneigement", false);
	}

	public static boolean aUnTraitementEsh() {
		// True when either ESH treatment is switched on; each reads false when its parameter is
		// absent.
		return aActionSalage() || aActionDeneigement();
	}

	public static boolean peutAfficherLocalisationTempsReel() {
		return getBooleanConfig("localisation.tempsreel", false);
	}

	public static boolean estGestionZoneOmbre() {
		return getBooleanConfig("zone.ombre", false);
	}

	public static boolean estGestionZoneSensibleFauchage() {
		return getBooleanConfig("fauchage.zonesensible", false);
	}

	public static boolean aAffichageDistanceZoneFauchage() {
		return getBooleanConfig("fauchage.distance", false);
	}

	public static boolean validationPointPassageAuto() {
		return getBooleanConfig("pp.validation.auto", false);
	}

	public static boolean estModePointPassageAutomatique() {
		return getBooleanConfig("pp.mode.auto", false);
	}

	/** A VH post that has the nature of that code. */
	public static boolean aActionVH(String code) {
		// The && skips the nature lookup outside the VH module.
		return estEnVH() && getNature(code) != null;
	}

	public static NatureOuRaccourci getNature(String code) {
		return ConfigurationPoste.get().getNatures().get(code);
	}

	public static boolean getBooleanConfig(String cle, boolean defaut) {
		// The default goes through String.valueOf and back, so an absent parameter yields defaut;
		// a present one is trimmed and is true only for "true" in any letter case, e.g. " TRUE "
		// reads true while "1" or "oui" read false.
		return Boolean.parseBoolean(getValeur(cle, String.valueOf(defaut)).trim());
	}

	/** The parameter of that name, else defaut. */
	public static String getValeur(String nom, String defaut) {
		String v = ConfigurationPoste.get().getParametres().get(nom);
		// Only a null lookup gives defaut; a parameter set to an empty string is returned as is.
		return v != null ? v : defaut;
	}

	public static int getDistanceMinAlerteObstacleFauchage() {
		// The value is trimmed before parsing; one that is not an integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(getValeur("fauchage.obstacle.min", "0").trim());
	}

	public static int getDistanceMaxAlerteObstacleFauchage() {
		return Integer.parseInt(getValeur("fauchage.obstacle.max", "100").trim());
	}

	/** The colour named by the zone (Rouge, Bleue, Verte, Orange, Jaune), grey for any other. */
	public static int getCouleur(ZoneSensible zs) {
		// Lower-casing with Locale.ROOT makes "BLEUE", "Bleue" and "bleue" equal whatever the
		// device language, and a null colour becomes "" so it reaches the grey default.
		String c = zs.getCouleur() == null ? "" : zs.getCouleur().toLowerCase(Locale.ROOT);
		switch (c) {
		case "rouge":
			return Color.RED;
		case "bleue":
			return Color.BLUE;
		case "verte":
			return Color.GREEN;
		case "orange":
			// android.graphics.Color has no orange constant, hence the RGB value.
			return Color.rgb(255, 165, 0);
		case "jaune":
			return Color.YELLOW;
		default:
			return Color.GRAY;
		}
	}

	public static String getLibelleBarreau(BarreauVH barreau) {
		// A null or blank label falls back to the id.
		return GLS.estVide(barreau.getLibelle()) ? barreau.getId() : barreau.getLibelle();
	}

	/** The message shown while a waypoint is validated, naming the recipients when given. */
	public static String getCommentairePointPassage(ZoneSensible zs, String destinataires) {
		String message = "Validation du point de passage " + zs.getDescription();
		// Example: description "PP1" with recipients "PC Nord" gives "Validation du point de
		// passage PP1 (envoi à PC Nord)"; null or blank recipients leave the bracket off.
		return GLS.estVide(destinataires) ? message : message + " (envoi à " + destinataires + ")";
	}

	/** A folder of the application's cache, shared with other apps through the file provider. */
	public static String getCheminRepertoireTemporaire() {
		File rep = new File(getPrismContext().getCacheDir(), "tmp");
		// The result of mkdirs is ignored: it is false when the folder already exists, and the
		// path is returned in either case.
		rep.mkdirs();
		return rep.getAbsolutePath();
	}

	public static Context getPrismContext() {
		return PrismApplication.getContext();
	}

	public static PrismAndroidActivity getPrismActivity() {
		return PrismAndroidActivity.getInstance();
	}

	/** Shows the dialog unless the activity is finishing. */
	public static void afficherDialog(Activity activity, AlertDialog.Builder builder) {
		if (!activity.isFinishing()) {
			builder.show();
		}
	}
}
