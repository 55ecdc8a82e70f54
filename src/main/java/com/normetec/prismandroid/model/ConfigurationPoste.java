/*
 * The configuration of this post, as the Prism server sends it: the business module, the named
 * parameters, the natures of events with their fields, the sensitive zones, the waypoints and the
 * VH barreaux with their geometry. The last one downloaded is kept in a file of the application
 * and read again at the next start.
 */
package com.normetec.prismandroid.model;

import android.util.Log;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismcentral.beans.BarreauVH;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationPoste {

	/**
	 * File name inside the application's private files folder; get reads it and enregistrer
	 * rewrites it.
	 */
	private static final String FICHIER = "configuration.json";
	/**
	 * Null until the first get or enregistrer; both methods are synchronized on the class, so a
	 * read and a write never interleave.
	 */
	private static ConfigurationPoste instance;

	private String moduleMetier = "";
	private final Map<String, String> parametres = new HashMap<>();
	/**
	 * Natures keep the order of the JSON array; a repeated code replaces the earlier nature but
	 * keeps its first place.
	 */
	private final Map<String, NatureOuRaccourci> natures = new LinkedHashMap<>();
	private final List<ZoneSensible> zonesSensibles = new ArrayList<>();
	private final List<ZoneSensible> pointsPassage = new ArrayList<>();
	private final Map<BarreauVH, ZoneSensible> barreaux = new LinkedHashMap<>();

	/**
	 * The configuration kept on the tablet, an empty one when none was ever downloaded.
	 */
	public static synchronized ConfigurationPoste get() {
		// The empty configuration is set before the file is tried, so a missing or unreadable file
		// leaves it in place and later calls don't read the file again.
		if (instance == null) {
			instance = new ConfigurationPoste();
			File f = new File(PrismApplication.getContext().getFilesDir(), FICHIER);
			try {
				if (f.exists()) {
					instance = lire(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				}
			} catch (IOException | JSONException e) {
				// The error is only logged; the caller gets the empty configuration.
				Log.e("ConfigurationPoste", "configuration illisible", e);
			}
		}
		return instance;
	}

	/**
	 * Reads a configuration sent by the server, then keeps it and makes it the current one.
	 */
	public static synchronized void enregistrer(String json) throws IOException, JSONException {
		// Parsing comes first: JSON that can't be read throws before the file is touched, leaving
		// both the kept file and the current configuration as they were.
		ConfigurationPoste c = lire(json);
		Files.write(new File(PrismApplication.getContext().getFilesDir(), FICHIER).toPath(),
				json.getBytes(StandardCharsets.UTF_8));
		// Only after a successful write does the new configuration become current.
		instance = c;
	}

	/**
	 * Builds a new object without touching the current one. Absent sections give empty
	 * collections, while a missing required key, such as a nature's code or a zone's debut, throws
	 * JSONException and no configuration is returned.
	 */
	static ConfigurationPoste lire(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		ConfigurationPoste c = new ConfigurationPoste();
		c.moduleMetier = o.optString("moduleMetier", "");
		JSONObject p = o.optJSONObject("parametres");
		if (p != null) {
			for (Iterator<String> it = p.keys(); it.hasNext();) {
				String nom = it.next();
				c.parametres.put(nom, p.getString(nom));
			}
		}
		JSONArray natures = o.optJSONArray("natures");
		for (int i = 0; natures != null && i < natures.length(); i++) {
			JSONObject n = natures.getJSONObject(i);
			NatureOuRaccourci nature = new NatureOuRaccourci(n.getString("code"), n.getString("libelle"));
			JSONArray champs = n.optJSONArray("champs");
			for (int j = 0; champs != null && j < champs.length(); j++) {
				JSONObject ch = champs.getJSONObject(j);
				// Optional keys fall back to org.json defaults: empty text for type, 0 for
				// hauteur, false for both flags.
				ChampTexte champ = new ChampTexte(ch.getString("code"), ch.getString("libelle"), ch.optString("type"),
						ch.optInt("hauteur"), ch.optBoolean("obligatoire"), ch.optBoolean("important"));
				JSONArray actions = ch.optJSONArray("actionsOnChange");
				for (int k = 0; actions != null && k < actions.length(); k++) {
					JSONObject a = actions.getJSONObject(k);
					// type and cible are required; valeur and parametre become empty text when
					// absent.
					champ.getActionsOnChange().add(new PrismActionOnChange(a.getString("type"), a.getString("cible"),
							a.optString("valeur"), a.optString("parametre")));
				}
				nature.getChamps().add(champ);
			}
			c.natures.put(nature.getCode(), nature);
		}
		JSONArray zones = o.optJSONArray("zonesSensibles");
		for (int i = 0; zones != null && i < zones.length(); i++) {
			JSONObject z = zones.getJSONObject(i);
			c.zonesSensibles.add(new ZoneSensible(z.getString("id"), z.optInt("type"), z.optString("couleur"),
					z.optString("description"), z.optString("cote"), position(z.getJSONArray("debut")),
					position(z.getJSONArray("fin")), 0));
		}
		JSONArray points = o.optJSONArray("pointsPassage");
		for (int i = 0; points != null && i < points.length(); i++) {
			JSONObject pp = points.getJSONObject(i);
			// A waypoint uses one position for both ends, so ZoneSensible.situer finds a zero
			// length and returns {0, distance to the point, 0}; its type is 0 and couleur and cote
			// are empty.
			Position pos = position(pp.getJSONArray("position"));
			c.pointsPassage.add(new ZoneSensible(pp.getString("id"), 0, "", pp.optString("description"), "", pos, pos,
					pp.optInt("rayon")));
		}
		JSONArray barreaux = o.optJSONArray("barreaux");
		for (int i = 0; barreaux != null && i < barreaux.length(); i++) {
			JSONObject b = barreaux.getJSONObject(i);
			BarreauVH barreau = new BarreauVH();
			barreau.setId(b.getString("id"));
			// Libelle falls back to the id; getString("id") is evaluated first in any case, so the
			// id is required.
			barreau.setLibelle(b.optString("libelle", b.getString("id")));
			barreau.setCch(b.optString("cch"));
			barreau.setStatus(b.optString("status"));
			barreau.setMcig(b.optString("mcig"));
			c.barreaux.put(barreau, new ZoneSensible(barreau.getId(), 0, "", barreau.getLibelle(), "",
					position(b.getJSONArray("debut")), position(b.getJSONArray("fin")), 0));
		}
		return c;
	}

	private static Position position(JSONArray latLon) throws JSONException {
		// Index 0 is the latitude and 1 the longitude: [45.2, 5.7] gives a Position printed as
		// 45.2;5.7. A shorter array throws JSONException.
		return new Position(latLon.getDouble(0), latLon.getDouble(1));
	}

	public String getModuleMetier() {
		return moduleMetier;
	}

	/**
	 * Getters return the live collections, so a caller's change alters the shared configuration.
	 */
	public Map<String, String> getParametres() {
		return parametres;
	}

	public Map<String, NatureOuRaccourci> getNatures() {
		return natures;
	}

	public List<ZoneSensible> getZonesSensibles() {
		return zonesSensibles;
	}

	public List<ZoneSensible> getPointsPassage() {
		return pointsPassage;
	}

	/** Each barreau with its way from start to end. */
	public Map<BarreauVH, ZoneSensible> getBarreaux() {
		return barreaux;
	}
}
