package com.dallavan.solitaire.classes;

import com.dallavan.solitaire.ui.GameManager;

/**
 * Applies changed card settings to an open game screen; with none open, the screen reads them
 * when it starts.
 */
public class GameConfig {
    public static void refreshCardBacks() {
        // Checked on every call, since the game screen may close between settings changes.
        if (GameManager.instance != null) GameManager.instance.refreshCardBack();
    }

    public static void refreshCardStyle() {
        if (GameManager.instance != null) GameManager.instance.refreshCardStyle();
    }
}
