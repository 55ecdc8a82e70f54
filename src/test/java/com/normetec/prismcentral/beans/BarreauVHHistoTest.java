/*
 * Tests the equals(other, flag) overload of BarreauVHHisto. filled() sets every listed field to
 * "v", and each test changes one field, or one group of fields, on a second object before
 * comparing. The fields in MASSIF make the objects unequal whatever the flag, those in OTHERS only
 * when the flag is false, and the history fields are ignored. Two nulls compare equal, while one
 * null against a value does not.
 */
package com.normetec.prismcentral.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.Test;

public class BarreauVHHistoTest {

    /**
     * The setters are typed on BarreauVH but are applied to BarreauVHHisto objects, which inherit
     * them.
     */
    private static final List<BiConsumer<BarreauVH, String>> MASSIF = List.of(
            BarreauVH::setCch, BarreauVH::setTendanceCC, BarreauVH::setId, BarreauVH::setMcig);
    private static final List<BiConsumer<BarreauVH, String>> OTHERS = List.of(
            BarreauVH::setCch2, BarreauVH::setTraitement, BarreauVH::setMeteo,
            BarreauVH::setCommentaire, BarreauVH::setCommentaireInterne, BarreauVH::setEquipements,
            BarreauVH::setEtatChaussee, BarreauVH::setTemperature, BarreauVH::setVent);

    private static BarreauVHHisto filled() {
        BarreauVHHisto b = new BarreauVHHisto();
        MASSIF.forEach(s -> s.accept(b, "v"));
        OTHERS.forEach(s -> s.accept(b, "v"));
        return b;
    }

    @Test
    public void massifFieldsCountInBothModes() {
        for (BiConsumer<BarreauVH, String> setter : MASSIF) {
            BarreauVHHisto other = filled();
            setter.accept(other, "w");
            // filled() returns a new object on each call, so the two sides differ only in the
            // field just set to "w".
            assertFalse(filled().equals(other, true));
            assertFalse(filled().equals(other, false));
        }
    }

    @Test
    public void otherFieldsCountOnlyOutsideMassifMode() {
        for (BiConsumer<BarreauVH, String> setter : OTHERS) {
            BarreauVHHisto other = filled();
            setter.accept(other, "w");
            assertTrue(filled().equals(other, true));
            assertFalse(filled().equals(other, false));
        }
    }

    @Test
    public void historyFieldsAreIgnored() {
        BarreauVHHisto other = filled();
        other.setDateDebut(new Date(0));
        other.setUtilisateur("u");
        other.setMcigId("m");
        other.setTypePoste(2);
        // The date, user, MCIG id and post type all differ, yet the objects are still equal.
        assertTrue(filled().equals(other, false));
    }

    @Test
    public void twoNullsAreEqualOneNullIsNot() {
        assertTrue(new BarreauVHHisto().equals(new BarreauVHHisto(), false));
        // The first setter of each list is set to null. Comparing that null against "v" must give
        // false in both directions.
        for (BiConsumer<BarreauVH, String> setter : List.of(MASSIF.get(0), OTHERS.get(0))) {
            BarreauVHHisto withNull = filled();
            setter.accept(withNull, null);
            assertEquals(List.of(false, false),
                    List.of(withNull.equals(filled(), false), filled().equals(withNull, false)));
        }
    }
}
