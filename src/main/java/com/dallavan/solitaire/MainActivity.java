/*
 * Runs the home screen. Six buttons use a touch handler that shrinks the pressed view and acts
 * only when the finger lifts inside it; the nav button and the drawer items use plain clicks.
 * Starting Klondike or Vegas stores the game in AppServices.prefs, launches GameManager for a
 * result and shows an interstitial ad. When that activity returns, the stored game is reset to 0.
 * The touchInProgress and touchedViewId fields tie each press to its release, so only one button
 * is handled at a time.
 */
package com.dallavan.solitaire;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dallavan.core.ExitDialog;
import com.dallavan.core.StoreUtils;
import com.dallavan.solitaire.classes.CustomAppCompatActivity;
import com.dallavan.solitaire.dialogs.CalendarDialog;
import com.dallavan.solitaire.dialogs.FullGameDialog;
import com.dallavan.solitaire.dialogs.HighScoreDialog;
import com.dallavan.solitaire.ui.GameManager;
import com.dallavan.solitaire.ui.SettingActivity;
import com.alroren.core.AdTracker;
import com.alroren.core.utils.Analytics;
import com.alroren.core.utils.FallbackScreen;
import com.alroren.core.utils.FeatureFlags;
import com.alroren.core.utils.FeatureScreen;
import com.alroren.core.utils.StartupChecker;
import com.gameoffline.klondike.solitaire.vegas.R;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends CustomAppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private DrawerLayout drawerLayout;
    private ExitDialog exitDialog;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. While it is set, a press on
     * another button is ignored.
     */
    private boolean touchInProgress = false;
    /**
     * Holds the id of the view that got the current press. A release is acted on only when it
     * comes from this same view.
     */
    private int touchedViewId;

    /**
     * Animates scaleX and scaleY together over 100 ms. Only the restore to scale 1 gets a 50 ms
     * start delay, so the spring-back begins 50 ms after release.
     */
    private void animateScale(View view, float scale) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        scaleDownX.setDuration(100);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", scale);
        scaleDownY.setDuration(100);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDownX, scaleDownY);
        if (scale == 1) scaleDown.setStartDelay(50);

        scaleDown.start();
    }

    private void startGame(int game, String eventId) {
        // The game is saved before the launch and also sent in the "game" extra. Request code 0
        // brings control back through onActivityResult.
        AppServices.prefs.setCurrentGame(game);
        Intent intent = new Intent(getApplicationContext(), GameManager.class);
        intent.putExtra("game", game);
        startActivityForResult(intent, 0);

        // The ad is requested right after startActivityForResult, while the game activity is
        // opening.
        showInterstitialAd();
    }

    public void shareApp(Context ctx, String app_name) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The message is the app name, a colon, and the store details URL ending in
        // ctx.getPackageName(). The link therefore follows whatever package id the app runs under.
        String message = app_name + ": " + "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        ctx.startActivity(Intent.createChooser(sendIntent, getString(R.string.menu_tell_a_friend)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, for any request code, resets the current game to 0. That is the same value
        // as GAME_TYPE_KLONDIKE.
        AppServices.prefs.setCurrentGame(0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. The exit dialog appears only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.menu_setting:
                // Settings opens as a separate activity; the drawer is then closed and an
                // interstitial ad is shown.
                startActivity(new Intent(this, SettingActivity.class));
                drawerLayout.closeDrawers();

                showInterstitialAd();
                break;
            case R.id.menu_feedback:
                // The mailto URI carries the feedback address. The subject is the app name joined
                // to the feedback menu label with ": ".
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", AppConstants.FEEDBACK_EMAIL, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name) + ": " + getString(R.string.menu_feedback));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.menu_feedback)));
                drawerLayout.closeDrawers();
                break;
            case R.id.menu_rate:
                drawerLayout.closeDrawers();
                break;
            case R.id.menu_about:
                // Opens the store listing for a fixed package id, not for this app.
                StoreUtils.openPlayStore(MainActivity.this, "com.gameoffline.solitaire.travel.tripeaks");
                drawerLayout.closeDrawers();
                break;
            case R.id.menu_share:
                shareApp(MainActivity.this, getString(R.string.app_name));

                drawerLayout.closeDrawers();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new StartupChecker(this).check();

        // The dialog is built once per activity and cannot be cancelled. Its callback is finish,
        // so confirming it ends the activity.
        exitDialog = new ExitDialog.Builder(
                this,
                getString(R.string.admob_native_id),
                this::finish
        ).setLayout(R.layout.dialog_exit_app).setCancelable(false).build();

        drawerLayout = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.navigation_view);

        // These six buttons use onTouch rather than onClick, so the press animation and the
        // inside-release check can run.
        findViewById(R.id.btn_klondike).setOnTouchListener(this);
        findViewById(R.id.btn_vegas).setOnTouchListener(this);

        findViewById(R.id.btn_full_game).setOnTouchListener(this);
        findViewById(R.id.btn_leaderboard).setOnTouchListener(this);
        findViewById(R.id.btn_more).setOnTouchListener(this);
        findViewById(R.id.btn_daily_challenge).setOnTouchListener(this);

        // The nav button and the five drawer items go through onClick instead.
        findViewById(R.id.btn_nav).setOnClickListener(this);
        navigationView.findViewById(R.id.menu_setting).setOnClickListener(this);
        navigationView.findViewById(R.id.menu_feedback).setOnClickListener(this);
        navigationView.findViewById(R.id.menu_rate).setOnClickListener(this);
        navigationView.findViewById(R.id.menu_about).setOnClickListener(this);
        navigationView.findViewById(R.id.menu_share).setOnClickListener(this);

        // Each time the activity is created, FeatureFlags decides which of the two screens is
        // opened.
        if (FeatureFlags.isEnabled())
            FeatureScreen.open(this);
        else
            FallbackScreen.open(this);

        Analytics.logEvent("on_screen_home");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A second ACTION_DOWN during an active press returns early, so only one button
            // shrinks at a time.
            if (touchInProgress) return false;

            touchInProgress = true;
            touchedViewId = v.getId();
            animateScale(v, 0.9f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release reported by a different view is ignored and does not clear
            // touchInProgress.
            if (touchedViewId != v.getId())
                return false;

            touchInProgress = false;
            animateScale(v, 1);

            // Coordinates are relative to v. For a 200 by 80 button, a release at (210, 40) fails
            // the width test, so the button only springs back and no action runs.
            float x = event.getX();
            float y = event.getY();
            // Only act when the finger is released inside the pressed view
            if (x > 0 && x < v.getWidth() && y > 0 && y < v.getHeight()) {
                switch (v.getId()) {
                    case R.id.btn_klondike:
                        startGame(AppConstants.GAME_TYPE_KLONDIKE, "Klondike");

                        Analytics.logEvent("on_click_klondike");
                        break;
                    case R.id.btn_vegas:
                        startGame(AppConstants.GAME_TYPE_VEGAS, "Vegas");

                        Analytics.logEvent("on_click_vegas");
                        break;

                    case R.id.btn_full_game:
                        new FullGameDialog().show(getSupportFragmentManager(), "dialogFullGame");

                        Analytics.logEvent("on_click_more_game");
                        break;
                    case R.id.btn_leaderboard:
                        new HighScoreDialog().show(getSupportFragmentManager(), "dialogHighScore");
                        break;
                    case R.id.btn_daily_challenge:
                        new CalendarDialog().show(getSupportFragmentManager(), "dialogCalendar");
                        break;
                    case R.id.btn_more:
                        // Opens the store listing for another fixed package id.
                        StoreUtils.openPlayStore(MainActivity.this, "com.bsoftstudio.spaceforce.alienwar");
                        break;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture clears the flag and restores the scale without running any
            // action.
            touchInProgress = false;
            animateScale(v, 1);
        }

        // Every path that reaches the end returns false, so this listener never reports the event
        // as consumed.
        return false;
    }

    private void showInterstitialAd() {
        // The interstitial call always uses the same fixed arguments: "unknown", null and false.
        AdTracker.showInterstitial(this, "unknown", null, false);
    }
}
