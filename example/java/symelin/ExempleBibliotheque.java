/*
 * Runs one JUnit test under Robolectric from a plain main method, and that test feeds hand-built
 * input to four library classes and prints what each gives. main hands the nested Execution class
 * to JUnitCore, prints each failure's trace to standard error and ends the process with a status
 * taken from the result. Execution.run mutes log4j, then calls the four sections in a fixed order,
 * each printing a line starting with == and then its results.
 */
package symelin;

import java.awt.Color;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.mapsforge.core.model.Tile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.normetec.prismandroid.vue.map.WMSTileSource;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.DebutFinIntervention;

/**
 * Runs the library classes that no screen calls, on input built here, and prints what they give.
 * WMSTileSource logs through android.util.Log, so everything runs inside Robolectric's sandbox.
 */
public class ExempleBibliotheque {

    public static void main(String[] args) {
        // JUnitCore honours the RunWith annotation of Execution, so the sandbox exists before
        // run() calls any section.
        Result result = JUnitCore.runClasses(Execution.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric keeps its non-daemon "SDK 35 Main Thread" alive, so leave explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * JUnit creates this class itself, which is why it is a public static nested class and not an
     * inner one.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Execution {
        @Test
        public void run() throws Exception {
            // AtlasCoul logs each colour at debug level; no log4j set-up here, so drop it quietly.
            org.apache.log4j.Logger.getRootLogger().addAppender(new org.apache.log4j.varia.NullAppender());
            // The calls run in sequence, so an exception stops the later sections and shows up as
            // a failure in main.
            interventions();
            barreaux();
            palettes();
            tuiles();
        }
    }

    static void interventions() {
        // Two intervals are built in two ways: fixed start and end two and a half hours apart, and
        // a map of named times whose earliest and latest are two hours five minutes apart.
        DebutFinIntervention fixee = new DebutFinIntervention();
        fixee.setDateDebut(Timestamp.valueOf("2024-01-15 08:00:00"));
        fixee.setDateFin(Timestamp.valueOf("2024-01-15 10:30:00"));
        HashMap<String, Timestamp> dates = new HashMap<>();
        dates.put("depart", Timestamp.valueOf("2024-01-15 07:15:00"));
        dates.put("salage", Timestamp.valueOf("2024-01-15 07:40:00"));
        dates.put("retour", Timestamp.valueOf("2024-01-15 09:20:00"));
        DebutFinIntervention parCarte = new DebutFinIntervention();
        parCarte.setDates(dates);
        System.out.println("== DebutFinIntervention");
        System.out.println("dates fixees   08:00 -> 10:30 : duree " + fixee.getDuree() + " h");
        System.out.println("carte de dates 07:15 .. 09:20 : duree " + parCarte.getDuree() + " h");
        // List.of gives an unmodifiable list, so it is copied into an ArrayList before
        // Collections.sort reorders it in place.
        List<DebutFinIntervention> liste = new ArrayList<>(List.of(fixee, parCarte));
        Collections.sort(liste);
        for (DebutFinIntervention i : liste) {
            // Identity comparison tells the two objects apart after sorting, whatever their equals
            // does.
            System.out.println("trie : " + (i == fixee ? "dates fixees" : "carte de dates")
                    + " (debut " + i.getDateDebut() + ")");
        }
    }

    static void barreaux() {
        // The two barreaux differ only in meteo, so the two printed results show how the boolean
        // argument of equals treats that field.
        BarreauVHHisto a = barreau("sec");
        BarreauVHHisto b = barreau("neige");
        System.out.println("== BarreauVHHisto (meteo sec / neige)");
        System.out.println("equals(b, massif=true)  : " + a.equals(b, true));
        System.out.println("equals(b, massif=false) : " + a.equals(b, false));
    }

    static BarreauVHHisto barreau(String meteo) {
        BarreauVHHisto b = new BarreauVHHisto();
        b.setId("B12");
        b.setMcig("MCIG-3");
        b.setCch("C2");
        b.setTendanceCC("stable");
        b.setMeteo(meteo);
        return b;
    }

    static void palettes() {
        System.out.println("== AtlasCoul");
        // Each palette is asked for five colours in both directions, then for the colours at
        // indices 0 and 8, then for its icon.
        for (int pal : new int[] {AtlasCoul.degrachaudes, AtlasCoul.gammedebleusdescdt_versbeige}) {
            for (boolean sens : new boolean[] {false, true}) {
                // The stream turns each Color into text through rgb; toArray gives an Object array
                // that Arrays.toString can print.
                System.out.println("getPalette(" + sens + ", " + pal + ", 5) : "
                        + Arrays.toString(Arrays.stream(AtlasCoul.getPalette(sens, pal, 5))
                                .map(ExempleBibliotheque::rgb).toArray()));
            }
            System.out.println("getCouleur(" + pal + ", 0) : " + rgb(AtlasCoul.getCouleur(pal, 0))
                    + ", getCouleur(" + pal + ", 8) : " + rgb(AtlasCoul.getCouleur(pal, 8)));
            ImageIcon icone = AtlasCoul.getIconePalette(pal);
            System.out.println("getIconePalette(" + pal + ") : " + icone.getDescription() + " "
                    + icone.getIconWidth() + "x" + icone.getIconHeight());
        }
    }

    /**
     * Alpha is left out; Color.RED, for example, gives (255,0,0).
     */
    static String rgb(Color c) {
        return "(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
    }

    static void tuiles() throws Exception {
        WMSTileSource source = new WMSTileSource(new String[] {"data.geopf.fr"}, 443);
        // The mapsforge Tile arguments are column 2074, row 1409, zoom level 12 and tiles 256
        // pixels wide.
        Tile tuile = new Tile(2074, 1409, (byte) 12, 256);
        System.out.println("== WMSTileSource, tuile x=2074 y=1409 zoom 12");
        // The URL is printed before and after the layer and parameter are set, so the two lines
        // show their effect.
        System.out.println(source.getTileUrl(tuile));
        source.setLayer("GEOGRAPHICALGRIDSYSTEMS.PLANIGNV2");
        source.setParam(List.of("dpi", "96"));
        System.out.println(source.getTileUrl(tuile));
    }
}
