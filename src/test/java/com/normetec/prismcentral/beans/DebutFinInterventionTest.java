/*
 * Checks how DebutFinIntervention resolves an intervention's start and finish, and the duration in
 * hours and sort order it derives from them. An explicit bound wins when set; otherwise the
 * earliest or latest timestamp of the map passed to setDates is used.
 */
package com.normetec.prismcentral.beans;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class DebutFinInterventionTest {

    /**
     * All times fall on one fixed day, so differences are whole minutes unless raw milliseconds
     * are passed.
     */
    private static Timestamp at(String hhmm) {
        return Timestamp.valueOf("2024-01-15 " + hhmm + ":00");
    }

    private static DebutFinIntervention fromMap(String... hhmm) {
        HashMap<String, Timestamp> dates = new HashMap<>();
        for (int i = 0; i < hhmm.length; i++) {
            dates.put("d" + i, at(hhmm[i]));
        }
        DebutFinIntervention d = new DebutFinIntervention();
        d.setDates(dates);
        return d;
    }

    @Test
    public void durationSpansEarliestToLatestMapDateUnlessABoundIsSet() {
        DebutFinIntervention d = fromMap("09:00", "08:00", "12:00", "10:00");
        // The map spans 08:00 to 12:00, giving 4 hours. A 09:30 start gives 2.5, a further 11:00
        // finish gives 1.5, and clearing the start falls back to 08:00, giving 3.
        assertEquals(4.0, d.getDuree(), 0);
        d.setDateDebut(at("09:30"));
        assertEquals(2.5, d.getDuree(), 0);
        d.setDateFin(at("11:00"));
        assertEquals(1.5, d.getDuree(), 0);
        d.setDateDebut(null);
        assertEquals(3.0, d.getDuree(), 0);
    }

    @Test
    public void durationIsMinusOneWhenABoundIsUnknown() {
        DebutFinIntervention d = new DebutFinIntervention();
        // The result is -1 whenever either bound can't be resolved: no map, an empty map, or only
        // one explicit bound.
        assertEquals(-1, d.getDuree(), 0);
        d.setDates(new HashMap<>());
        assertEquals(-1, d.getDuree(), 0);
        d.setDateDebut(at("08:00"));
        assertEquals(-1, d.getDuree(), 0);
        d.setDateDebut(null);
        d.setDateFin(at("08:00"));
        assertEquals(-1, d.getDuree(), 0);
    }

    @Test
    public void durationIsRoundedToHundredthsAfterDroppingMilliseconds() {
        assertEquals(0.33, fromMap("08:00", "08:20").getDuree(), 0);
        assertEquals(0.67, fromMap("08:00", "08:40").getDuree(), 0);
        DebutFinIntervention d = new DebutFinIntervention();
        d.setDateDebut(new Timestamp(0));
        // For 5,400,999 ms the 999 ms are dropped first, leaving 5400 s, exactly 1.5 hours; the
        // delta of 0 demands exact doubles.
        d.setDateFin(new Timestamp(5_400_999));
        assertEquals(1.5, d.getDuree(), 0);
    }

    @Test
    public void sortingFollowsTheResolvedStart() {
        DebutFinIntervention ten = new DebutFinIntervention();
        ten.setDateDebut(at("10:00"));
        // eight resolves its start from its map minimum, nine's explicit 09:00 overrides its 07:00
        // map date, and ten has no map at all.
        DebutFinIntervention eight = fromMap("11:00", "08:00");
        DebutFinIntervention nine = fromMap("07:00");
        nine.setDateDebut(at("09:00"));
        List<DebutFinIntervention> list = new ArrayList<>(List.of(ten, nine, eight));
        Collections.sort(list);
        assertEquals(List.of(eight, nine, ten), list);
    }
}
