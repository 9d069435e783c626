package com.dallavan.solitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.content.ContextCompat;

import com.dallavan.solitaire.helper.EventLogger;
import com.dallavan.solitaire.ui.GameManager;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.util.ArrayList;

/**
 * The app-wide services, created once by {@link #init(Context)} from MainApplication.onCreate.
 * Settings, saved games, marked days and high scores share one SharedPreferences file.
 */
public class AppServices {
    /**
     * Each is null until init runs; calling into one earlier throws NullPointerException.
     */
    public static Prefs prefs;
    public static GameFlow gameFlow;
    public static GameProgress gameProgress;
    public static DialogState dialogState;
    public static GameCatalog gameCatalog;
    public static HighScores highScores;
    public static CardImages cardImages;
    public static AudioUpdateTask audioUpdateTask;
    public static EventLogger eventLogger;

    public static void init(Context context) {
        // One file, "solitaire", for Prefs, GameFlow, GameProgress and HighScores; keys must stay
        // distinct across them.
        SharedPreferences sp = context.getSharedPreferences("solitaire", Context.MODE_PRIVATE);
        prefs = new Prefs(sp);
        // GameFlow reads the static gameProgress at call time, so creating it first is fine.
        gameFlow = new GameFlow(sp);
        gameProgress = new GameProgress(sp);
        dialogState = new DialogState();
        gameCatalog = new GameCatalog();
        highScores = new HighScores(sp);
        // Application context: CardImages keeps it for the process, and an activity context would
        // keep a closed activity alive.
        cardImages = new CardImages(context.getApplicationContext());
        audioUpdateTask = new AudioUpdateTask();
        eventLogger = new EventLogger(context);
    }

    /** The player's choices and the current game id (AppConstants order, 0 Klondike, 1 Vegas). */
    public static class Prefs {
        private final SharedPreferences sp;

        Prefs(SharedPreferences sp) {
            this.sp = sp;
        }

        /**
         * Keys are stored as written; renaming one makes saved choices read as their defaults.
         */
        public int getCardPreview() { return sp.getInt("card_preview", 0); }
        /**
         * apply() writes in the background; the new value can be read back at once.
         */
        public void setCardPreview(int index) { sp.edit().putInt("card_preview", index).apply(); }
        public int getCardBack() { return sp.getInt("card_back", 0); }
        public void setCardBack(int index) { sp.edit().putInt("card_back", index).apply(); }
        /** 0 blue, 1 red, 2 green, 3 yellow. */
        public int getCardBackColor() { return sp.getInt(AppConstants.CARD_BACKGROUND_COLOR_KEY, 0); }
        public void setCardBackColor(int index) { sp.edit().putInt(AppConstants.CARD_BACKGROUND_COLOR_KEY, index).apply(); }
        public int getBackground() { return sp.getInt("background", 0); }
        public void setBackground(int index) { sp.edit().putInt("background", index).apply(); }
        /**
         * Sound is on when it was never set.
         */
        public boolean isSoundEnabled() { return sp.getBoolean("sound", true); }
        public void setSoundEnabled(boolean on) { sp.edit().putBoolean("sound", on).apply(); }
        /** "1" on, "0" off. */
        public String getMusicMode() { return sp.getString("music", "1"); }
        /**
         * Any string other than "1" counts as off for AudioUpdateTask.
         */
        public void setMusicMode(String mode) { sp.edit().putString("music", mode).apply(); }
        /**
         * An index into GameCatalog's names, so it must follow the same order.
         */
        public int getCurrentGame() { return sp.getInt(AppConstants.SELECT_GAME_KEY, 0); }
        public void setCurrentGame(int game) { sp.edit().putInt(AppConstants.SELECT_GAME_KEY, game).apply(); }

        /** Vegas scores in dollars. */
        public boolean usesDollarScore() {
            // Every game id other than Vegas gives false.
            return getCurrentGame() == AppConstants.GAME_TYPE_VEGAS;
        }
    }

    /** Starts, pauses, clears and saves the game on the open game screen. */
    public static class GameFlow {
        private final SharedPreferences sp;

        GameFlow(SharedPreferences sp) {
            this.sp = sp;
        }

        /** A new game of the current game: started, in progress, clock from 0. */
        public void startNewGame() {
            // The progress flag is set even with no game screen open; the clock starts only on an
            // open one.
            gameProgress.setGameInProgress(true);
            if (GameManager.instance != null) GameManager.instance.startClock(0);
        }

        public void pauseGame() {
            // With no game screen there is nothing to pause, and nothing is remembered.
            if (GameManager.instance != null) GameManager.instance.paused = true;
        }

        /** Takes the game off the table; its state stays for the save. */
        public void clearGame() {
            // Only gameStarted changes; paused and the progress flag stay as they were.
            if (GameManager.instance != null) GameManager.instance.gameStarted = false;
        }

        /** Stores game {@code game}'s state: whether it is in progress, and its clock. */
        public void saveGame(int game, long seconds) {
            // Keys carry the game id, so each game keeps its own save: game 1 uses saved_clock_1.
            sp.edit().putBoolean("saved_in_progress_" + game, gameProgress.isGameInProgress())
                    .putLong("saved_clock_" + game, seconds).apply();
        }

        /** Puts game {@code game}'s saved state back on the table; false when none was in progress. */
        public boolean resumeGame(int game) {
            // A game never saved reads as false and does not resume.
            if (!sp.getBoolean("saved_in_progress_" + game, false)) return false;
            gameProgress.setGameInProgress(true);
            // Needs an open game screen: GameManager.instance is used without a null check.
            GameManager.instance.startClock(sp.getLong("saved_clock_" + game, 0));
            return true;
        }
    }

    public static class GameProgress {
        private final SharedPreferences sp;
        /**
         * Held in memory only and false on each process start; saveGame copies it to the file.
         */
        private boolean inProgress;

        GameProgress(SharedPreferences sp) {
            this.sp = sp;
        }

        public boolean isGameInProgress() { return inProgress; }
        public void setGameInProgress(boolean inProgress) { this.inProgress = inProgress; }

        /** The recorded days of a month "yyyyMM", stored as "3,14,27" under marked_days_yyyyMM. */
        public ArrayList<Integer> getMarkedDays(String month) {
            ArrayList<Integer> days = new ArrayList<>();
            // A month with nothing stored gives an empty list.
            String stored = sp.getString("marked_days_" + month, "");
            if (stored.isEmpty()) return days;
            // Each piece is trimmed, so "3, 14,27" gives [3, 14, 27]; "3,,5" throws
            // NumberFormatException.
            for (String day : stored.split(",")) days.add(Integer.parseInt(day.trim()));
            return days;
        }
    }

    /** An open dialog stops the game clock until it closes. */
    public static class DialogState {
        public void onDialogOpened() {
            // Pauses even an already paused game.
            if (GameManager.instance != null) GameManager.instance.paused = true;
        }

        public void onDialogClosed() {
            // Closing any dialog resumes the game, even one that was paused before the dialog
            // opened.
            if (GameManager.instance != null) GameManager.instance.paused = false;
        }
    }

    /** Game names by id, in the AppConstants order. */
    public static class GameCatalog {
        /**
         * The position is the game id, Klondike 0 and Vegas 1; inserting a name shifts every saved
         * id.
         */
        private static final String[] NAMES = {
                AppConstants.KLONDIKE_NAME, AppConstants.VEGAS_NAME, AppConstants.ACES_UP_NAME,
                AppConstants.CALCULATION_NAME, AppConstants.CANFIELD_NAME, AppConstants.FORTY_EIGHT_NAME,
                AppConstants.FREECELL_NAME, AppConstants.GOLF_NAME, AppConstants.GRANDFATHERS_CLOCK_NAME,
                AppConstants.GYPSY_NAME, AppConstants.MOD_3_NAME, AppConstants.PYRAMID_NAME,
                AppConstants.SIMPLE_SIMON_NAME, AppConstants.SPIDER_NAME, AppConstants.TRI_PEAKS_NAME,
                AppConstants.YUKON_NAME};

        public String getCurrentGameName() {
            // A stored id outside 0..15 throws ArrayIndexOutOfBoundsException.
            return NAMES[prefs.getCurrentGame()];
        }

        public ArrayList<Integer> getGameIds() {
            ArrayList<Integer> ids = new ArrayList<>();
            // Ids 0..15, one per name, in the same order.
            for (int i = 0; i < NAMES.length; i++) ids.add(i);
            return ids;
        }
    }

    /** Ten slots; column 0 score, 1 time in seconds, 2 date in epoch millis, under high_score_<slot>_<column>. */
    public static class HighScores {
        private final SharedPreferences sp;

        HighScores(SharedPreferences sp) {
            this.sp = sp;
        }

        public long getStat(int slot, int column) {
            // Unset entries read as 0; for example, an unset high_score_3_1 gives a time of 0.
            return sp.getLong("high_score_" + slot + "_" + column, 0);
        }
    }

    public static class CardImages {
        /** In the order of SettingActivity's swatches. */
        private static final int[] COLORS = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW};
        /**
         * Indexed by the stored card_back, 0..8; a larger index throws.
         */
        private static final int[] BACKS = {R.drawable.card_back_1, R.drawable.card_back_2,
                R.drawable.card_back_3, R.drawable.card_back_4, R.drawable.card_back_5,
                R.drawable.card_back_6, R.drawable.card_back_7, R.drawable.card_back_8,
                R.drawable.card_back_9};
        private final Context context;

        CardImages(Context context) {
            this.context = context;
        }

        /** Card back {@code back} (0..8) drawn over colour {@code color} (0..3). */
        public Bitmap getCardBackBitmap(int back, int color) {
            Drawable image = ContextCompat.getDrawable(context, BACKS[back]);
            int w = image.getIntrinsicWidth();
            int h = image.getIntrinsicHeight();
            // createBitmap needs a width and height above 0, so each back must have an intrinsic
            // size.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The colour goes down first, so it shows through the back's transparent parts.
            canvas.drawColor(COLORS[color]);
            // Needed because a drawable with no bounds draws nothing.
            image.setBounds(0, 0, w, h);
            image.draw(canvas);
            return bitmap;
        }
    }

    /** Makes the background music follow the music setting. */
    public static class AudioUpdateTask {
        /**
         * At most one player; null while music is off or the track could not be opened.
         */
        private MediaPlayer player;

        /**
         * Runs synchronously on the caller's thread; MediaPlayer.create blocks while the track
         * opens.
         */
        public void doInBackground(Context context) {
            if (prefs.getMusicMode().equals("1")) {
                // Music is already playing, so a second call must not start another player.
                if (player != null) return;
                player = MediaPlayer.create(context.getApplicationContext(), R.raw.background_music);
                // create answers null when the track cannot be opened
                if (player == null) return;
                player.setLooping(true);
                player.start();
            } else if (player != null) {
                player.stop();
                // A released player cannot be used again, so the field is cleared for the next
                // create.
                player.release();
                player = null;
            }
        }
    }
}
