/*
 * Drives the home screen and the settings screen under Robolectric and checks what the user would
 * see or cause: the game id given to the started game screen, values stored in AppServices.prefs,
 * dialogs and choosers shown, drawables, view scales and media-player states. setUp builds a fresh
 * home activity for each test, while prefs is read through a static field. Interactions go either
 * through raw touch events (touch, press, tap), which run the views' own touch handling, or
 * through performClick (both click overloads), which skips that path. Every interaction ends in
 * settle, so asserts see the state after pending main-looper work and a draw. Started screens are
 * taken with AppStart.startNext, and the settings screen is reached only through openSettings.
 */
package com.dallavan.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.solitaire.dialogs.CalendarDialog;
import com.dallavan.solitaire.dialogs.HighScoreDialog;
import com.dallavan.solitaire.ui.GameManager;
import com.dallavan.solitaire.ui.SettingActivity;
import com.gameoffline.klondike.solitaire.vegas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fixed 800 by 1280 dp screen gives every test the same layout and view sizes on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class HomeAndSettingsTest {
    /**
     * The order matters: index j is the colour index that a click on SWATCHES[j] must store, and
     * assertColour looks up its expected colour by the same index.
     */
    private static final int[] SWATCHES = {R.id.bg_color_1, R.id.bg_color_2, R.id.bg_color_3, R.id.bg_color_4};
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Clears the static instance first, so no test starts with one left by an earlier test.
        GameManager.instance = null;
        home = AppStart.home();
    }

    /** Lets animations and layout finish, drawing the screen once so scrolling views settle. */
    private static void settle(Activity a) {
        // Advances the main looper by 700 ms and runs every task that falls due in that time.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        View root = a.getWindow().getDecorView();
        // Drawing the decor view into an offscreen bitmap runs draw-time work; Bitmap.createBitmap
        // throws for a zero width or height, so the activity must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs the tasks posted during the draw without moving the clock further.
        ShadowLooper.idleMainLooper();
    }

    private void touch(View v, int action, float x, float y) {
        // The event is dispatched straight to v, so x and y are local to v; settling after each
        // event lets effects of a DOWN, such as a scale change, be asserted before the UP arrives.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        settle(home);
    }

    private void press(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // A DOWN and an UP at the same point with no MOVE in between.
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private void tap(int id) {
        View v = home.findViewById(id);
        // Aims at the centre, so a 200 by 100 view is hit at (100, 50); an unmeasured view gives
        // (0, 0), which touchRules treats as a miss.
        press(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /**
     * performClick reaches the click listener without the touch path that tap exercises.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle(a);
    }

    private int game(Activity started) {
        assertTrue(started instanceof GameManager);
        // A missing "game" extra gives -1, so the checks for games 0 and 1 cannot pass by default.
        return started.getIntent().getIntExtra("game", -1);
    }

    private SettingActivity openSettings() throws Exception {
        click(home, R.id.menu_setting);
        // The cast fails with a ClassCastException if the click started any other screen.
        return (SettingActivity) AppStart.startNext(home);
    }

    private static View item(Activity a, int list, int pos) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws a NullPointerException for such a row.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void click(Activity a, int list, int pos) {
        item(a, list, pos).performClick();
        settle(a);
    }

    private static boolean marked(Activity a, int list, int pos) {
        return item(a, list, pos).findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
    }

    private static int imageRes(Activity a, int id) {
        // Compares the resource id the drawable was created from, not its pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Home: Klondike and Vegas open the game screen for game 0 and 1. */
    @Test
    public void klondikeAndVegasOpenTheirGame() throws Exception {
        tap(R.id.btn_klondike);
        assertEquals(0, game(AppStart.startNext(home)));
        tap(R.id.btn_vegas);
        assertEquals(1, game(AppStart.startNext(home)));
    }

    /** Home: the full-game list holds 14 games; each entry records its id 2..15 and opens it. */
    @Test
    public void fullGameListOpensEachGame() throws Exception {
        tap(R.id.btn_full_game);
        DialogFragment list = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogFullGame");
        RecyclerView rv = list.requireView().findViewById(R.id.rv_games);
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals("Yukon", ((TextView) rv.findViewHolderForAdapterPosition(13).itemView
                .findViewById(R.id.game_name)).getText().toString());
        // Position p must record game p + 2: position 0 gives 2 and position 13 gives 15, after
        // the ids 0 and 1 of Klondike and Vegas.
        for (int pos = 0; pos < 14; pos++) {
            rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
            assertEquals(pos + 2, AppServices.prefs.getCurrentGame());
            assertEquals(pos + 2, game(AppStart.startNext(home)));
        }
    }

    /** Home: leaderboard opens the high scores, daily challenge the calendar. */
    @Test
    public void leaderboardAndDailyChallengeOpenTheirDialogs() {
        tap(R.id.btn_leaderboard);
        DialogFragment scores = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogHighScore");
        assertTrue(scores instanceof HighScoreDialog && scores.getDialog().isShowing());
        tap(R.id.btn_daily_challenge);
        DialogFragment calendar = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogCalendar");
        assertTrue(calendar instanceof CalendarDialog && calendar.getDialog().isShowing());
    }

    /** Drawer: btn_nav opens it; back closes it before any exit dialog; rate closes it. */
    @Test
    public void drawerOpensAndBackOrRateCloseIt() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        click(home, R.id.btn_nav);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back is pressed with the drawer open; it must close the drawer, and the null latest
        // dialog shows that no dialog was created in this test at all.
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());
        click(home, R.id.btn_nav);
        click(home, R.id.menu_rate);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Drawer: feedback starts a mail chooser to the feedback address, share a chooser with the store link. */
    @Test
    public void feedbackAndShareStartChoosers() {
        click(home, R.id.menu_feedback);
        // getNextStartedActivity removes the intent it returns, so the later call gets the share
        // chooser rather than this one.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI the scheme-specific part is the bare address.
        assertEquals(AppConstants.FEEDBACK_EMAIL, mail.getData().getSchemeSpecificPart());
        click(home, R.id.menu_share);
        chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // endsWith lets the shared text carry any wording before the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
    }

    /** Settings: each switch flips its setting and image; the music stops and plays with it. */
    @Test
    public void switchesFlipSettingAndMusicFollows() throws Exception {
        // Registers a 1000 ms duration and no preparation delay for the background-music resource;
        // without this media info ShadowMediaPlayer rejects that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + home.getPackageName()
                + "/" + R.raw.background_music), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on, so the player made when
        // music is turned back on can be found.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SettingActivity settings = openSettings();
        click(settings, R.id.switch_sound);
        assertFalse(AppServices.prefs.isSoundEnabled());
        assertEquals(R.drawable.switch_off, imageRes(settings, R.id.switch_sound));
        click(settings, R.id.switch_sound);
        assertTrue(AppServices.prefs.isSoundEnabled());
        assertEquals(R.drawable.switch_on, imageRes(settings, R.id.switch_sound));
        click(settings, R.id.switch_music);
        // Music mode is stored as the strings "0" and "1", not as a boolean.
        assertEquals("0", AppServices.prefs.getMusicMode());
        assertEquals(R.drawable.switch_off, imageRes(settings, R.id.switch_music));
        click(settings, R.id.switch_music);
        assertEquals("1", AppServices.prefs.getMusicMode());
        assertEquals(R.drawable.switch_on, imageRes(settings, R.id.switch_music));
        // Taken after music is switched back on, so the last player created is the one expected to
        // be playing.
        ShadowMediaPlayer music = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        click(settings, R.id.switch_music);
        // END is the state a MediaPlayer enters after release.
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
    }

    /** Settings: a card style, card back and background choice is marked, stored at once, kept on reopening; cancel closes. */
    @Test
    public void choicesAreMarkedStoredAndKept() throws Exception {
        int[] lists = {R.id.rv_card_preview, R.id.rv_card_back, R.id.rv_game_background};
        SettingActivity settings = openSettings();
        // Clicks position 1 of card previews, 2 of card backs and 3 of backgrounds; each stored
        // value equals the clicked position.
        for (int i = 0; i < 3; i++) click(settings, lists[i], i + 1);
        assertEquals(1, AppServices.prefs.getCardPreview());
        assertEquals(2, AppServices.prefs.getCardBack());
        assertEquals(3, AppServices.prefs.getBackground());
        click(settings, R.id.btn_cancel);
        assertTrue(settings.isFinishing());
        // The reopened SettingActivity is a new instance, so its marks can only come from the
        // stored values.
        settings = openSettings();
        for (int i = 0; i < 3; i++) {
            assertTrue(marked(settings, lists[i], i + 1));
            assertFalse(marked(settings, lists[i], 0));
        }
    }

    /**
     * Checks that the stored colour index equals swatch, that only the chosen swatch shows a
     * drawable, and that the top-left pixel of each of the nine card backs has its colour: index 0
     * is blue and index 2, for example, is green.
     */
    private static void assertColour(SettingActivity settings, int swatch) {
        int[] colours = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW};
        assertEquals(swatch, AppServices.prefs.getCardBackColor());
        for (int j = 0; j < 4; j++) {
            assertEquals(swatch == j, ((ImageView) settings.findViewById(SWATCHES[j])).getDrawable() != null);
        }
        for (int back = 0; back < 9; back++) {
            ImageView image = item(settings, R.id.rv_card_back, back).findViewById(R.id.image_view);
            // Reading real pixel values relies on the NATIVE graphics mode set on the calling
            // test.
            assertEquals(colours[swatch], ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    /** Settings and rule: swatches bg_color_1..4 store colour 0..3, mark only themselves, redraw all nine backs in it; kept on reopening. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swatchesStoreTheirIndexAndRecolourBacks() throws Exception {
        SettingActivity settings = openSettings();
        for (int i = 0; i < 4; i++) {
            click(settings, SWATCHES[i]);
            assertColour(settings, i);
        }
        // The loop ended on index 3 (bg_color_4), so the reopened screen must still show yellow.
        assertColour(openSettings(), 3);
    }

    /** Rules: a release acts only strictly inside the pressed view; one press at a time; CANCEL releases. */
    @Test
    public void touchRules() throws Exception {
        View klondike = home.findViewById(R.id.btn_klondike);
        View vegas = home.findViewById(R.id.btn_vegas);
        float w = klondike.getWidth();
        float h = klondike.getHeight();
        // Points to the right, above, and on the left, right, top and bottom edges; the edge
        // points check that a release exactly on the border starts nothing.
        float[][] misses = {{w + 5, h / 2}, {w / 2, -5}, {0, h / 2}, {w, h / 2}, {w / 2, 0}, {w / 2, h}};
        for (float[] p : misses) press(klondike, p[0], p[1]);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Klondike is held down without an UP, so it stays pressed for the next steps.
        touch(klondike, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        // A second press on vegas while klondike is held starts nothing.
        press(vegas, w / 2, h / 2);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The held view is scaled to 0.9, while vegas stays at 1 because its press was ignored.
        assertEquals(0.9f, klondike.getScaleX(), 0.001f);
        assertEquals(1f, vegas.getScaleX(), 0.001f);
        // CANCEL restores the scale and ends the hold, so the next press is accepted.
        touch(klondike, MotionEvent.ACTION_CANCEL, w / 2, h / 2);
        assertEquals(1f, klondike.getScaleX(), 0.001f);
        // (1, 1) is just inside vegas, so this release counts and starts game 1.
        press(vegas, 1, 1);
        assertEquals(1, game(AppStart.startNext(home)));
    }

    /** Rule: a picker keeps one selection; re-clicking it neither notifies nor stores; a new choice unmarks the old; a tap before relayout is ignored. */
    @Test
    public void pickerKeepsOneSelection() throws Exception {
        SettingActivity settings = openSettings();
        // A one-element array lets the anonymous observer update a count that a captured local
        // variable could not.
        int[] changes = {0};
        ((RecyclerView) settings.findViewById(R.id.rv_card_back)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // onChanged fires only on whole-data notifications; notifyItemChanged and
                        // similar calls go to other observer methods and are not counted here.
                        changes[0]++;
                    }
                });
        // Clicks the card back that is already selected, so neither a notification nor a
        // "card_set" analytics log may follow.
        click(settings, R.id.rv_card_back, 0);
        assertEquals(0, changes[0]);
        // Analytics events are checked through log lines tagged "Analytics" that ShadowLog
        // records.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().noneMatch(l -> l.msg.equals("card_set")));
        click(settings, R.id.rv_card_back, 4);
        assertEquals(1, changes[0]);
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.equals("card_set")).count());
        assertTrue(marked(settings, R.id.rv_card_back, 4));
        assertFalse(marked(settings, R.id.rv_card_back, 0));
        View first = item(settings, R.id.rv_card_back, 1), second = item(settings, R.id.rv_card_back, 2);
        first.performClick();
        // Both clicks happen without settling in between; the second must be ignored, so position
        // 1 stays the only marked row.
        second.performClick(); // before the list lays out again
        settle(settings);
        assertTrue(marked(settings, R.id.rv_card_back, 1));
        assertFalse(marked(settings, R.id.rv_card_back, 2));
    }
}
