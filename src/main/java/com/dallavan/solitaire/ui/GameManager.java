package com.dallavan.solitaire.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.solitaire.AppServices;
import com.dallavan.solitaire.classes.CustomAppCompatActivity;
import com.dallavan.solitaire.dialogs.InGameMenuDialog;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.util.Locale;

/**
 * The game screen for the game id in the "game" extra. The table is a placeholder: the chosen
 * background, the stock's card back and one face-up card in the chosen style, with the game clock.
 * A game saved in progress resumes when its screen opens again; otherwise a new game starts.
 */
public class GameManager extends CustomAppCompatActivity {
    /**
     * Indexed by stored preferences, which must stay within 0–4 here and 0–2 below, or the refresh
     * methods throw.
     */
    private static final int[] BACKGROUNDS = {R.drawable.bg_preview_1, R.drawable.bg_preview_2,
            R.drawable.bg_preview_3, R.drawable.bg_preview_4, R.drawable.bg_preview_5};
    private static final int[] CARD_STYLES = {R.drawable.card_preview_1, R.drawable.card_preview_2,
            R.drawable.card_preview_3};

    /** The open game screen, or null. */
    public static GameManager instance;

    /** True while a game is on the table. */
    public boolean gameStarted;
    /** True while the clock is stopped by a pause or an open dialog. */
    public boolean paused;
    /** The game clock in seconds. */
    public long seconds;

    private int game;
    private TextView clockView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every second while the screen is resumed; the clock only counts while a game
     * is started and not paused.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (gameStarted && !paused) {
                seconds++;
                showClock();
            }
            // Reposts even while paused, so counting picks up within a second of unpausing.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared in onDestroy; other code reaches the open screen through this field.
        instance = this;
        // Game 0 when the extra is missing.
        game = getIntent().getIntExtra("game", 0);
        AppServices.prefs.setCurrentGame(game);

        setContentView(R.layout.activity_game);
        clockView = findViewById(R.id.game_clock);
        TextView nameView = findViewById(R.id.game_name);
        nameView.setText(AppServices.gameCatalog.getCurrentGameName());
        refreshBackground();
        refreshCardBack();
        refreshCardStyle();
        findViewById(R.id.btn_menu).setOnClickListener(v ->
                InGameMenuDialog.newInstance(null).show(getSupportFragmentManager(), "IN_GAME_MENU"));

        // Runs after the views are found: startClock, which a resumed or new game leads to, writes
        // to clockView.
        if (!AppServices.gameFlow.resumeGame(game)) {
            AppServices.gameFlow.startNewGame();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First tick one second after resuming; onPause removes it, so ticks never double up over
        // several pause and resume pairs.
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a destroyed screen from being reached through instance.
        instance = null;
    }

    /** Puts a game on the table with the clock at {@code seconds}, running. */
    public void startClock(long seconds) {
        gameStarted = true;
        paused = false;
        this.seconds = seconds;
        showClock();
    }

    /** Stores this game's state (in progress, clock) for the next time it opens. */
    public void saveGame() {
        AppServices.gameFlow.saveGame(game, seconds);
    }

    public void refreshBackground() {
        findViewById(R.id.game_table).setBackgroundResource(BACKGROUNDS[AppServices.prefs.getBackground()]);
    }

    public void refreshCardBack() {
        ImageView stock = findViewById(R.id.stock_card);
        stock.setImageBitmap(AppServices.cardImages.getCardBackBitmap(
                AppServices.prefs.getCardBack(), AppServices.prefs.getCardBackColor()));
    }

    public void refreshCardStyle() {
        ImageView face = findViewById(R.id.face_card);
        face.setImageResource(CARD_STYLES[AppServices.prefs.getCardPreview()]);
    }

    private void showClock() {
        // Minutes are not capped at 59, so 3725 s shows "62:05". Locale.US keeps the digits ASCII
        // whatever the app locale.
        clockView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
