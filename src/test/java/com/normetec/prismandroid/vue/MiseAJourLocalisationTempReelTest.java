/*
 * Checks, under Robolectric, how the live localisation turns positions into what the screen shows.
 * The proximity case calls the static MiseAJourLocalisationTempReel.proximite directly on
 * positions built in metres. The other two start the main screen through PrismTest with an edited
 * sample configuration. They then drive MiseAJourLocalisationTempReelActivity either by GPS fixes
 * or by setting its zsProximite fields and calling changerLocalisation, and they read its
 * package-visible fields or the permanent button.
 */
package com.normetec.prismandroid.vue;

import static com.normetec.prismandroid.PrismTest.exemple;
import static com.normetec.prismandroid.PrismTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.normetec.prismandroid.PrismTest;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.ZoneSensibleProximite;
import com.normetec.prismandroid.model.ZonesSensiblesProximite;
import com.tallevio.prismandroid.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the live localisation: proximity distances and the ZONE_FAUCHAGE codes and bounds. */
@RunWith(RobolectricTestRunner.class)
public class MiseAJourLocalisationTempReelTest {

	/** At latitude 0 a metre is the same fraction of a degree both ways. */
	static Position pos(double est, double nord) {
		// Position takes latitude first: nord becomes latitude and est longitude, each divided by
		// 111320 m per degree. For example, pos(0, 200) lies about 0.0018° north of the origin.
		return new Position(nord / 111320d, est / 111320d);
	}

	static String proximite(double est, double nord) {
		ZoneSensible z = new ZoneSensible("z", 303, "Rouge", "Z", "G", pos(0, 0), pos(0, 200), 0);
		ZoneSensibleProximite p = MiseAJourLocalisationTempReel.proximite(z, pos(est, nord));
		// The result is flattened to "dedans|devant debut fin", or null when proximite rejects the
		// position, so each expectation fits on one line.
		return p == null ? null : (p.estDedans ? "dedans " : "devant ") + p.distanceDebut + " " + p.distanceFin;
	}

	@Test
	public void proximiteDevantDedansApresEtEcartLateral() {
		// Ahead of the 200 m zone: 100 m short gives debut 100 and fin 100 + 200 = 300.
		assertEquals("devant 100 300", proximite(0, -100));
		assertEquals("devant 499 699", proximite(0, -499));
		// 499 m ahead is kept and 501 m is not, so the look-ahead limit lies between the two.
		assertNull(proximite(0, -501));
		assertEquals("dedans 0 200", proximite(0, 0));
		assertEquals("dedans 50 150", proximite(0, 50));
		// 199.6 m in comes out as 200 and 0, so both distances are rounded to whole metres.
		assertEquals("dedans 200 0", proximite(0, 199.6));
		assertNull(proximite(0, 201));
		// 29 m to the west still counts as inside while 31 m to the east does not; the lateral
		// tolerance lies between these.
		assertEquals("dedans 50 150", proximite(-29, 50));
		assertNull(proximite(31, 50));
		assertNull(proximite(-31, -100));
	}

	static JSONObject zone(String id, String cote, double debut, double fin) throws Exception {
		// Both ends share the fixes' longitude 3.8850, so debut and fin are latitudes on the same
		// meridian; cote D ends up in vd and G in vg.
		return new JSONObject().put("id", id).put("type", 303).put("couleur", "Rouge").put("cote", cote)
				.put("debut", new JSONArray().put(debut).put(3.8850)).put("fin", new JSONArray().put(fin).put(3.8850));
	}

	@Test
	public void laPlusProcheGagneEtUnPointDePassageValideNEstPlusPropose() throws Exception {
		JSONObject c = exemple(null);
		c.put("zonesSensibles", new JSONArray().put(zone("loin", "D", 45.0425, 45.0440))
				.put(zone("proche", "D", 45.0420, 45.0430)).put(zone("gauche", "G", 45.0415, 45.0425)));
		c.getJSONArray("pointsPassage").put(new JSONObject().put("id", "pp2").put("description", "PP2")
				.put("position", new JSONArray().put(45.0452).put(3.8850)).put("rayon", 40));
		PrismTest.configurer(c.toString());
		MiseAJourLocalisationTempReelActivity m = PrismTest.demarrer().get().getMiseAJourLocalisationTempsReel();
		fix(45.0410, 3.8850);
		assertEquals("proche", m.zsProximite.vd.z.getId());
		// At 45.0410 proche starts 0.0010° ahead (about 111 m) and loin 0.0015° ahead (about 167
		// m), so the nearer start wins on the right.
		assertEquals(111, m.zsProximite.vd.distanceDebut);
		assertEquals("gauche", m.zsProximite.vg.z.getId());
		fix(45.0424, 3.8850);
		assertEquals("proche", m.zsProximite.vd.z.getId());
		// At 45.0424 the vehicle is 45 m inside proche while loin begins only about 11 m ahead,
		// yet proche is kept.
		assertEquals(45, m.zsProximite.vd.distanceDebut);
		fix(45.04515, 3.8850);
		assertEquals("pp2", m.pointPassageProche.z.getId());
		m.ajouterPointPassageValide(m.pointPassageProche.z);
		fix(45.04515, 3.8850);
		assertEquals("pp1", m.pointPassageProche.z.getId());
		fix(45.0454, 3.8850);
		// 45.0454 is about 22 m from pp2, inside its radius of 40, yet nothing is proposed because
		// pp2 is already validated.
		assertNull(m.pointPassageProche);
	}

	/** The permanent button after one update with these zones nearby: its text before " :", and "bleu" on the blue shape. */
	static String bouton(MiseAJourLocalisationTempReelActivity m, ZoneSensibleProximite vg, ZoneSensibleProximite vd) {
		m.zsProximite = new ZonesSensiblesProximite();
		// The first update, with both sides empty, sets the button back to the no-zone state, so
		// each assertion does not inherit the previous one's code.
		m.changerLocalisation("", null);
		m.zsProximite.vg = vg;
		m.zsProximite.vd = vd;
		m.changerLocalisation("", null);
		Button b = PrismAndroidActivity.getInstance().findViewById(R.id.actionPermanente);
		boolean bleu = shadowOf(b.getBackground()).getCreatedFromResId() == R.drawable.blueshape;
		// Only the text before " :" is kept, so the zone description is left out of the
		// comparison.
		return b.getText().toString().split(" :")[0] + (bleu ? " bleu" : "");
	}

	static ZoneSensibleProximite p(String couleur, int type, boolean dedans, int debut, int fin) {
		return new ZoneSensibleProximite(new ZoneSensible("z", type, couleur, "Z", "G", null, null, 0), dedans, debut, fin);
	}

	@Test
	public void codesZoneFauchageEtLeursBornes() throws Exception {
		PrismTest.configurer(exemple("FAUCHAGE", "fauchage.action", "true", "fauchage.zonesensible", "true",
				"fauchage.obstacle.min", "10", "fauchage.obstacle.max", "100").toString());
		MiseAJourLocalisationTempReelActivity m = PrismTest.demarrer().get().getMiseAJourLocalisationTempsReel();
		String releve = "Fauchage arrêté";
		assertEquals(releve, bouton(m, null, null));
		assertEquals("Début de zone", bouton(m, p("Rouge", 303, false, 49, 200), null));
		assertEquals(releve, bouton(m, p("Rouge", 303, false, 50, 200), null));
		assertEquals("Début de zone bleu", bouton(m, p("BLEUE", 303, false, 10, 200), null));
		// Inside a zone, 49 and -49 both give Début de zone while 50 and -50 give Dans la zone, so
		// the start threshold is taken on the absolute value.
		assertEquals("Début de zone", bouton(m, p("Rouge", 303, true, 49, 100), null));
		assertEquals("Dans la zone", bouton(m, p("Rouge", 303, true, 50, 100), null));
		assertEquals("Début de zone", bouton(m, p("Rouge", 303, true, -49, 100), null));
		assertEquals("Dans la zone", bouton(m, p("Rouge", 303, true, -50, 100), null));
		assertEquals("Dans la zone", bouton(m, p("Bleue", 303, true, 60, 50), null));
		assertEquals("Fin de zone", bouton(m, p("Rouge", 303, true, 60, 49), null));
		assertEquals("Fin de zone bleu", bouton(m, p("Bleue", 303, true, 60, 49), null));
		assertEquals("Début de zone bleu", bouton(m, p("bleue", 303, true, 10, 10), null));
		ZoneSensibleProximite loin = p("Rouge", 303, false, 200, 300);
		// Within min 10 and max 100, a type 305 ahead at 99 gives Obstacle, but 100, 10 or being
		// inside give nothing.
		assertEquals("Obstacle", bouton(m, loin, p("Rouge", 305, false, 99, 200)));
		assertEquals("Plantes invasives", bouton(m, loin, p("Rouge", 303, false, 11, 200)));
		assertEquals("Ambroisies", bouton(m, loin, p("Rouge", 304, false, 50, 200)));
		assertEquals(releve, bouton(m, loin, p("Rouge", 305, false, 100, 200)));
		assertEquals(releve, bouton(m, loin, p("Rouge", 305, false, 10, 200)));
		assertEquals(releve, bouton(m, loin, p("Rouge", 305, true, 50, 200)));
		// With vg null, the same obstacle at 50 gives no code, so the right-side codes appear here
		// only alongside a left-side entry.
		assertEquals(releve, bouton(m, null, p("Rouge", 305, false, 50, 200)));
	}
}
