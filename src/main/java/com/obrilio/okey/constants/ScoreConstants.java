/*
 * Fixed score values: per-event bonuses, finishing awards, points for first to third order, and
 * point bands for twelve levels. Each band's min and max constants are gathered into levelPoints,
 * one {min, max} row per level in ascending order, so a score's level can be found by scanning the
 * rows.
 */
package com.obrilio.okey.constants;

public class ScoreConstants {

    /**
     * The three streak bonuses rise 15, 30 and 100.
     */
    public static final int THREE_GAME_STRIKE_BONUS = 15;
    public static final int FIVE_GAME_STRIKE_BONUS = 30;
    public static final int TEN_GAME_STRIKE_BONUS = 100;
    public static final int BONUS_10_BONUS = 10;
    public static final int BONUS_100_BONUS = 100;
    public static final int BONUS_500_BONUS = 500;
    public static final int BONUS_1000_BONUS = 1500;
    public static final int BONUS_5000_BONUS = 10000;
    public static final int BONUS_10000_BONUS = 20000;
    public static final int BONUS_50000_BONUS = 100000;
    public static final int OKEY_ATARAK_BITME_BENIM_ISIM = 1000;
    public static final int CIFT_ACARAK_BITME_BENIM_ISIM = 600;
    public static final int SERI_ACARAK_BITME_BENIM_ISIM = 400;
    public static final int EL_ACMA_BENIM_ISIM = 200;
    public static final int OKEY_ILE_BIT = 100;
    public static final int CIFT_ILE_BIT = 80;
    public static final int SERI_ILE_BIT = 50;
    public static final int WELCOME_OKEY_BONUS = 5;
    /**
     * Order points fall 5, 2 and 1 from first to third.
     */
    public static final int FIRST_ORDER_POINT = 5;
    public static final int SECOND_ORDER_POINT = 2;
    public static final int THIRD_ORDER_POINT = 1;
    /**
     * Each band ends one below the next band's start, so the bands leave no gaps between 0 and
     * 1000069: 79 then 80, 399 then 400, and so on up to 500069 then 500070.
     */
    public static final int ER_MIN_POINT = 0;
    public static final int ER_MAX_POINT = 79;
    public static final int ASSUBAY_MIN_POINT = 80;
    public static final int ASSUBAY_MAX_POINT = 399;
    public static final int SUBAY_MIN_POINT = 400;
    public static final int SUBAY_MAX_POINT = 899;
    public static final int YUZBASI_MIN_POINT = 900;
    public static final int YUZBASI_MAX_POINT = 1669;
    public static final int BINBASI_MIN_POINT = 1670;
    public static final int BINBASI_MAX_POINT = 2869;
    public static final int YARBAY_MIN_POINT = 2870;
    public static final int YARBAY_MAX_POINT = 4469;
    public static final int ALBAY_MIN_POINT = 4470;
    public static final int ALBAY_MAX_POINT = 6569;
    public static final int TUGGENERAL_MIN_POINT = 6570;
    public static final int TUGGENERAL_MAX_POINT = 20069;
    public static final int TUMGENERAL_MIN_POINT = 20070;
    public static final int TUMGENERAL_MAX_POINT = 50069;
    public static final int KORGENERAL_MIN_POINT = 50070;
    public static final int KORGENERAL_MAX_POINT = 100069;
    public static final int ORGENERAL_MIN_POINT = 100070;
    public static final int ORGENERAL_MAX_POINT = 500069;
    public static final int MARESAL_MIN_POINT = 500070;
    public static final int MARESAL_MAX_POINT = 1000069;



    /**
     * Row k holds {min, max} of level k, with k from 0 to 11. A score lies in row k when min <=
     * score <= max; for example, 1000 falls in row 3 (900 to 1669). Scores below 0 or above
     * 1000069 match no row.
     */
    public static final int[][] levelPoints =
            {
                    { ER_MIN_POINT , ER_MAX_POINT},
                    { ASSUBAY_MIN_POINT , ASSUBAY_MAX_POINT},
                    { SUBAY_MIN_POINT , SUBAY_MAX_POINT},
                    { YUZBASI_MIN_POINT , YUZBASI_MAX_POINT},
                    { BINBASI_MIN_POINT , BINBASI_MAX_POINT},
                    { YARBAY_MIN_POINT , YARBAY_MAX_POINT},
                    { ALBAY_MIN_POINT , ALBAY_MAX_POINT},
                    { TUGGENERAL_MIN_POINT , TUGGENERAL_MAX_POINT},
                    { TUMGENERAL_MIN_POINT , TUMGENERAL_MAX_POINT},
                    { KORGENERAL_MIN_POINT , KORGENERAL_MAX_POINT},
                    { ORGENERAL_MIN_POINT , ORGENERAL_MAX_POINT},
                    { MARESAL_MIN_POINT , MARESAL_MAX_POINT},
            };
}
