/*
 * Maps a palette number to one of eleven fixed nine-colour RGB tables, from which single colours,
 * evenly spread colour sets or a preview icon are drawn. getPalette chooses row indexes and passes
 * each one to getCouleur, which reads that row from the table picked by the same palette number.
 * getIconePalette picks an image file by that number, using the same switch layout. All state is
 * static and constant apart from the logger, so no call order is needed.
 */
package symelin;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Holds only static members, so it is used without instances.
 */
abstract class AtlasCoul {

    /**
     * Palette numbers passed as typepal. Any number not matched by a case in the switches below
     * falls to the default branch, which uses the gammedebleusdescdt_versbeige table and image.
     */
    static final int degrachaudes = 1;
    static final int degraviolets = 2;
    static final int gammecentree = 3;
    static final int gammeforte_fc = 4;
    static final int gammerougevert = 5;
    static final int gammetyperelief = 6;
    static final int gammemoyennevert_brun = 7;
    static final int degradechaudascendt = 8;
    static final int gammecentreejaunev_violet = 9;
    static final int gammedebeigesascendt_verschaud = 10;
    static final int gammedebleusdescdt_versbeige = 11;

    /**
     * Count of the colour tables below.
     */
    static final int nbpalettes = 11;

    /**
     * Each table has nine {red, green, blue} rows with channels in 0 to 255, ordered from one end
     * of the scale to the other. Row 4 is the middle colour that getPalette always uses for its
     * centre slot.
     */
    static final int[][] tbdegrachaudes = {{193, 5, 101}, {221, 51, 117}, {246, 104, 141}, {248, 137, 146}, {250, 179, 172}, {252, 208, 184}, {253, 230, 193}, {255, 244, 199}, {255, 255, 203}};

    static final int[][] tbdegraviolets = {{3, 0, 102}, {88, 0, 130}, {124, 22, 140}, {151, 46, 146}, {171, 65, 166}, {187, 117, 182}, {199, 158, 196}, {224, 193, 222}, {228, 221, 237}};

    static final int[][] tbgammecentree = {{215, 243, 250}, {178, 226, 237}, {127, 186, 216}, {128, 125, 185}, {106, 42, 143}, {151, 46, 146}, {222, 100, 175}, {250, 179, 195}, {250, 217, 217}};

    static final int[][] tbgammeforte_fc = {{7, 45, 81}, {0, 106, 121}, {103, 174, 156}, {178, 224, 193}, {229, 224, 200}, {253, 231, 195}, {251, 204, 160}, {251, 153, 82}, {250, 103, 71}};

    static final int[][] tbgammerougevert = {{229, 49, 0}, {255, 102, 0}, {253, 152, 20}, {253, 203, 68}, {253, 229, 145}, {217, 243, 103}, {178, 221, 83}, {102, 186, 71}, {0, 135, 55}};

    static final int[][] tbgammetyperelief = {{102, 37, 5}, {152, 84, 41}, {177, 111, 43}, {201, 164, 128}, {247, 247, 198}, {203, 235, 220}, {127, 205, 206}, {5, 154, 168}, {7, 97, 167}};

    static final int[][] tbgammemoyennevert_brun = {{5, 140, 84}, {128, 201, 146}, {191, 229, 172}, {229, 224, 212}, {255, 255, 216}, {253, 229, 169}, {227, 196, 158}, {177, 134, 101}, {152, 64, 67}};

    static final int[][] tbdegradechaudascendt = {{255, 248, 163}, {253, 229, 97}, {252, 178, 87}, {251, 128, 76}, {249, 52, 61}, {213, 36, 51}, {177, 23, 42}, {140, 39, 5}, {94, 34, 4}};

    static final int[][] tbgammecentreejaunev_violet = {{255, 255, 178}, {229, 243, 127}, {178, 223, 148}, {52, 172, 159}, {0, 124, 154}, {106, 42, 143}, {151, 46, 146}, {222, 100, 175}, {250, 179, 195}};

    static final int[][] tbgammedebeigesascendt_verschaud = {{255, 255, 203}, {228, 220, 178}, {202, 175, 111}, {177, 111, 43}, {152, 42, 5}, {189, 5, 30}, {229, 49, 0}, {255, 102, 0}, {253, 152, 20}};

    static final int[][] tbgammedebleusdescdt_versbeige = {{7, 88, 153}, {6, 125, 168}, {5, 171, 186}, {127, 205, 206}, {203, 235, 220}, {247, 247, 198}, {229, 201, 147}, {204, 165, 129}, {177, 111, 43}};

    static final int[][] palette = {{0, 50, 0}, {10, 100, 10}, {200, 50, 200},
                                    {50, 10, 10}, {58, 260, 8},
                                    {150, 8, 8}, {30, 250, 250}, {160, 100, 8}, {10, 10, 8}
                                   };
    private static Logger logger =
            Logger.getLogger(AtlasCoul.class);


    /**
     * Loads the preview image named after the palette, as a file path relative to the working
     * directory. Any unmatched number gives the last image, which matches the default table of
     * getCouleur.
     */
    public static ImageIcon getIconePalette(int typepal) {
        switch (typepal) {
            case degrachaudes: {
                return new ImageIcon("degrachaudes.jpg");
            }

            case degraviolets: {
                return new ImageIcon("degraviolets.jpg");
            }

            case gammecentree: {
                return new ImageIcon("gammecentree.jpg");
            }

            case gammeforte_fc: {
                return new ImageIcon("gammeforte_fc.jpg");
            }

            case gammerougevert: {
                return new ImageIcon("gammerougevert.jpg");
            }

            case gammetyperelief: {
                return new ImageIcon("gammetyperelief.jpg");
            }

            case gammemoyennevert_brun: {
                return new ImageIcon("gammemoyennevert_brun.jpg");
            }

            case degradechaudascendt: {
                return new ImageIcon("degradechaudascendt.jpg");
            }

            case gammecentreejaunev_violet: {
                return new ImageIcon("gammecentreejaunev_violet.jpg");
            }

            case gammedebeigesascendt_verschaud: {
                return new ImageIcon(
                        "gammedebeigesascendt_verschaud.jpg");
            }

            default: {
                return new ImageIcon("gammedebleusdescdt_versbeige.jpg");
            }

        }
    }


    /**
     * Returns row inic of the table chosen by typepal. inic must lie in 0 to 8, since every table
     * has nine rows, or the array access throws ArrayIndexOutOfBoundsException.
     */
    static public Color getCouleur(int typepal, int inic) {


        // White is only an initial value, since every branch, default included, replaces it.
        Color cc = Color.white;
        // Logged on every lookup, so getPalette writes one debug line per colour.
        logger.debug("palette *******   " + inic);


        switch (typepal) {

            case degrachaudes: {
                cc = new Color(tbdegrachaudes[inic][0],
                               tbdegrachaudes[inic][1], tbdegrachaudes[inic][2]);
                break;
            }

            case degraviolets: {
                cc = new Color(tbdegraviolets[inic][0],
                               tbdegraviolets[inic][1], tbdegraviolets[inic][2]);
                break;
            }

            case gammecentree: {
                cc = new Color(tbgammecentree[inic][0],
                               tbgammecentree[inic][1], tbgammecentree[inic][2]);
                break;
            }

            case gammeforte_fc: {
                cc = new Color(tbgammeforte_fc[inic][0],
                               tbgammeforte_fc[inic][1], tbgammeforte_fc[inic][2]);
                break;
            }

            case gammerougevert: {
                cc = new Color(tbgammerougevert[inic][0],
                               tbgammerougevert[inic][1],
                               tbgammerougevert[inic][2]);
                break;
            }

            case gammetyperelief: {
                cc = new Color(tbgammetyperelief[inic][0],
                               tbgammetyperelief[inic][1], tbgammetyperelief[inic][2]);
                break;
            }

            case gammemoyennevert_brun: {
                cc = new Color(tbgammemoyennevert_brun[inic][0],
                               tbgammemoyennevert_brun[inic][1],
                               tbgammemoyennevert_brun[inic][2]);
                break;
            }

            case degradechaudascendt: {
                cc = new Color(tbdegradechaudascendt[inic][0],
                               tbdegradechaudascendt[inic][1],
                               tbdegradechaudascendt[inic][2]);
                break;
            }

            case gammecentreejaunev_violet: {
                cc = new Color(tbgammecentreejaunev_violet[inic][0],
                               tbgammecentreejaunev_violet[inic][1],
                               tbgammecentreejaunev_violet[inic][2]);
                break;
            }

            case gammedebeigesascendt_verschaud: {
                cc = new Color(tbgammedebeigesascendt_verschaud[inic][0],
                               tbgammedebeigesascendt_verschaud[inic][1],
                               tbgammedebeigesascendt_verschaud[inic][2]);
                break;
            }

            default: {
                cc = new Color(tbgammedebleusdescdt_versbeige[inic][0],
                               tbgammedebleusdescdt_versbeige[inic][1],
                               tbgammedebleusdescdt_versbeige[inic][2]);
                break;
            }

        }
        return cc;


    }


    /**
     * Builds nbcoul colours, clamped to 1 to 9, spread across a table. The first half comes from
     * one end, the centre slot is always row 4, and the rest comes from the other end, so a short
     * palette keeps both extremes and the middle. With sens true the table is read from row 8 down
     * instead of from row 0 up.
     */
    static public Color[] getPalette(boolean sens, int typepal, int nbcoul) {


        int ifor, idebut;
        Color tc[];


        if (sens == true) {
            // Start row. Taking the absolute difference from 8 reverses the reading order.
            idebut = 8;
        } else {
            idebut = 0;
        }

        if (nbcoul < 1) {
            nbcoul = 1;
        }
        if (nbcoul > 9) {
            nbcoul = 9;
        }

        tc = new Color[nbcoul];

        // Floor of half the count: with nbcoul 5 this is 2, and with 4 it is also 2.
        int centre = (int) (nbcoul / 2.);
        logger.debug("centre *******   " + centre);


        for (ifor = 0; ifor < nbcoul; ifor++) {

            if (ifor < centre) {
                tc[ifor] = getCouleur(typepal, Math.abs(idebut - ifor));
            }

            // Only one slot can equal centre, and it always takes the middle row whatever the
            // direction.
            if (ifor == centre) {
                tc[ifor] = getCouleur(typepal, 4);
            }

            // Shifts later slots so the last one always lands on row 8, or on row 0 when reversed.
            // Trace for nbcoul 5 with sens false: slots 0 and 1 read rows 0 and 1, slot 2 reads
            // row 4, and slots 3 and 4 read rows 9-5+3=7 and 8. With nbcoul 4 the rows are 0, 1, 4
            // and 8. With nbcoul 9 the shift is zero and all rows come out in order. With nbcoul 1
            // the only slot is the centre, row 4.
            if (ifor > centre) {
                tc[ifor] = getCouleur(typepal,
                                      Math.abs(idebut - (9 - nbcoul + ifor)));
            }
        }


        return tc;
    }

    /**
     * Each channel is 255 times a value in [0, 1), truncated, so it falls in 0 to 254 and stays
     * within the range the Color constructor accepts.
     */
    static public Color getCouleurAllea() {

        int rr, vv, bb;
        rr = (int) (255. * Math.random());
        vv = (int) (255. * Math.random());
        bb = (int) (255. * Math.random());

        return new Color(rr, vv, bb);
    }


}
