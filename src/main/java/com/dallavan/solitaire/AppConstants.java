/*
 * Holds shared compile-time constants: string keys, numeric game-type codes, default values and
 * game name strings. MainActivity reads GAME_TYPE_KLONDIKE and GAME_TYPE_VEGAS when it starts a
 * game, and FEEDBACK_EMAIL when it builds the feedback mail intent.
 */
package com.dallavan.solitaire;

public class AppConstants {
    /**
     * Each key's value is its constant name in lowercase without the trailing _KEY. For example,
     * MIX_CARDS_KEY holds "mix_cards".
     */
    public static final String SELECT_ACTION_KEY = "select_action";
    public static final String HINT_KEY = "hint";
    public static final String MIX_CARDS_KEY = "mix_cards";
    public static final String NEW_GAME_KEY = "new_game";
    public static final String TELL_A_FRIEND_KEY = "tell_a_friend";
    public static final String RATE_KEY = "rate";
    /**
     * Klondike and Vegas have separate score keys, so their stored totals stay apart.
     */
    public static final String PREF_ALL_SCORE_KLONDIKE_KEY = "pref_all_score_klondike";
    public static final String PREF_ALL_SCORE_VEGAS_KEY = "pref_all_score_vegas";

    /**
     * Both defaults are 0, which is also the value of GAME_TYPE_KLONDIKE. Wherever
     * DEFAULT_GAME_TYPE is compared with the codes below, it matches Klondike.
     */
    public static final int DEFAULT_GAME_TYPE = 0;
    public static final int DEFAULT_MODE = 0;

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String FEEDBACK_EMAIL = "feedback@studio.example";

    /**
     * Game-type codes run in order from 0. MainActivity passes one of them to startGame, which
     * sends the same int on as the "game" intent extra.
     */
    public static final int GAME_TYPE_KLONDIKE = 0;
    public static final int GAME_TYPE_VEGAS = 1;
    public static final int GAME_TYPE_THIRD = 2;

    /**
     * These are plain name strings. Only Klondike and Vegas have numeric game-type codes in this
     * class.
     */
    public static final String SELECT_GAME_KEY = "select_game";
    public static final String KLONDIKE_NAME = "Klondike";
    public static final String VEGAS_NAME = "Vegas";
    public static final String ACES_UP_NAME = "Aces Up";
    public static final String CALCULATION_NAME = "Calculation";
    public static final String CANFIELD_NAME = "Canfield";
    public static final String FORTY_EIGHT_NAME = "Forty Eight";
    public static final String FREECELL_NAME = "FreeCell";
    public static final String GOLF_NAME = "Golf";
    public static final String GRANDFATHERS_CLOCK_NAME = "Grandfathers Clock";
    public static final String GYPSY_NAME = "Gypsy";
    public static final String MOD_3_NAME = "Mod 3";
    public static final String PYRAMID_NAME = "Pyramid";
    public static final String SIMPLE_SIMON_NAME = "Simple Simon";
    public static final String SPIDER_NAME = "Spider";
    public static final String TRI_PEAKS_NAME = "Tri Peaks";
    public static final String YUKON_NAME = "Yukon";

    /**
     * These keys cover card appearance settings: theme, background and background colour.
     */
    public static final String SELECT_CARD_KEY = "select_card";
    public static final String CARD_THEME_KEY = "card_theme";
    public static final String CARD_BACKGROUND_KEY = "card_background";
    public static final String CARD_BACKGROUND_COLOR_KEY = "card_background_color";
}
