/*
 * Checks AtlasCoul.getPalette, which picks nbcoul colours from the nine-row degrachaudes table, in
 * ascending row order or reversed when sens is true. The count is clamped to 1 through 9, and the
 * middle row is kept in every tested count. Also checks getCouleur, which reads from the table
 * that a palette number selects.
 */
package symelin;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AtlasCoulTest {

    /** Row of tbdegrachaudes each colour of the palette comes from (its nine rows all differ). */
    private static List<Integer> rows(boolean sens, int nbcoul) {
        List<Integer> rows = new ArrayList<>();
        for (Color c : AtlasCoul.getPalette(sens, AtlasCoul.degrachaudes, nbcoul)) {
            int[] t = {c.getRed(), c.getGreen(), c.getBlue()};
            // -1 marks a colour found in no row, which makes the list assertions fail.
            int row = -1;
            for (int i = 0; i < 9; i++) {
                if (java.util.Arrays.equals(AtlasCoul.tbdegrachaudes[i], t)) {
                    row = i;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void oddCountKeepsBothEndsAroundTheMiddleRow() {
        assertEquals(List.of(0, 1, 4, 7, 8), rows(false, 5));
        assertEquals(List.of(8, 7, 4, 1, 0), rows(true, 5));
    }

    @Test
    public void evenCountPutsTheMiddleRowAtHalfTheCount() {
        // For a count of 4, row 4 lands at index 2, leaving two rows before it (0 and 1) and only
        // row 8 after it.
        assertEquals(List.of(0, 1, 4, 8), rows(false, 4));
        assertEquals(List.of(8, 7, 4, 0), rows(true, 4));
    }

    @Test
    public void countIsClampedToOneThroughNine() {
        // Counts of 0 and -3 clamp up to one colour, the middle row; 12 and 10 clamp down to all
        // nine rows.
        assertEquals(List.of(4), rows(false, 0));
        assertEquals(List.of(4), rows(true, -3));
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), rows(false, 12));
        assertEquals(List.of(8, 7, 6, 5, 4, 3, 2, 1, 0), rows(true, 10));
    }

    @Test
    public void eachPaletteNumberReadsItsOwnTable() {
        Color centree = AtlasCoul.getCouleur(AtlasCoul.gammecentree, 0);
        Color forte = AtlasCoul.getCouleur(AtlasCoul.gammeforte_fc, 0);
        assertEquals(new Color(215, 243, 250), centree);
        assertEquals(new Color(7, 45, 81), forte);
    }
}
