/*
 * Tests the game screen and the home screen's dialogs under Robolectric, starting every test from
 * a full app launch that settles on home. Helpers tap views with real touch events, open a game
 * from a home button and click items in the game's menu, then read views, the "solitaire"
 * SharedPreferences and GameManager's public clock fields. Clock checks rest on GameManager's
 * one-second tick: idle moves Robolectric's clock, so seconds counts whole idled seconds unless a
 * dialog has paused it. Calendar checks rebuild each expected grid with java.util.Calendar, and
 * high scores are written straight into preferences.
 */
package com.dallavan.solitaire;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.solitaire.dialogs.GameRuleDialog;
import com.dallavan.solitaire.dialogs.LoadingAdsDialog;
import com.dallavan.solitaire.helper.CalendarHelper;
import com.dallavan.solitaire.ui.GameManager;
import com.gameoffline.klondike.solitaire.vegas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GameAndDialogsTest {
    /**
     * Typed as FragmentActivity because dialog fragments are shown on its support FragmentManager.
     */
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        // Clears the static open-screen reference so a game screen left from an earlier test is
        // not taken as open.
        GameManager.instance = null;
        home = AppStart.home();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    /**
     * Casts to TextView, so it fails on any other view.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Runs pending main-looper work first so a dialog just asked for is shown, then returns the
     * newest one.
     */
    private static Dialog dialog() {
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Dispatches a down and an up 50 ms apart at (1,1), so touch listeners run as on a device,
     * then returns the newest dialog, which may be an older one when the tap opens none.
     */
    private Dialog tap(int id) {
        View v = home.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        return dialog();
    }

    /**
     * The button's click asks home to start a game screen; startNext builds it from that intent.
     */
    private GameManager open(int button) throws Exception {
        tap(button);
        return (GameManager) AppStart.startNext(home);
    }

    /**
     * Opens the in-game menu, clicks one item and returns the newest dialog after the click.
     */
    private static Dialog menu(GameManager g, int item) {
        g.findViewById(R.id.btn_menu).performClick();
        dialog().findViewById(item).performClick();
        return dialog();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
     * position must be on screen.
     */
    private static void pick(Activity a, int list, int position) {
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences sp() {
        return home.getSharedPreferences("solitaire", 0);
    }

    /**
     * A running month number, year*12 plus the zero-based month, so steps across a year end stay
     * one apart: December of year Y is 12Y+11 and the next January 12Y+12.
     */
    private static int ym(Calendar c) {
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /**
     * Orders days as plain numbers, year*10000 + zero-based month*100 + day; month is at most 11
     * and day at most 31, so a year's last day, Y*10000+1131, stays below the next year's first,
     * (Y+1)*10000+1.
     */
    private static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test // game screen from home and from the game list: name, running clock
    public void gameScreenShowsNameAndRunsClock() throws Exception {
        GameManager g = open(R.id.btn_klondike);
        assertEquals("Klondike", text(g.findViewById(R.id.game_name)));
        // The clock ticks once a second after onResume, so three idled seconds read 00:03.
        idle(3000);
        assertEquals("00:03", text(g.findViewById(R.id.game_clock)));
        // The game list dialog opened by btn_full_game is expected to hold Pyramid at adapter
        // position 9.
        RecyclerView games = tap(R.id.btn_full_game).findViewById(R.id.rv_games);
        games.findViewHolderForAdapterPosition(9).itemView.performClick();
        g = (GameManager) AppStart.startNext(home);
        assertEquals("Pyramid", text(g.findViewById(R.id.game_name)));
    }

    @Test // settings chosen while a game screen is open show on it at once
    public void settingsShowOnOpenGameScreen() throws Exception {
        GameManager g = open(R.id.btn_klondike);
        // Settings opens from home's drawer item while the game screen is still alive behind it.
        home.findViewById(R.id.menu_setting).performClick();
        Activity s = AppStart.startNext(home);
        // BACKGROUNDS is indexed from 0, so position 3 must give bg_preview_4; card preview
        // position 2 likewise gives card_preview_3.
        pick(s, R.id.rv_game_background, 3);
        pick(s, R.id.rv_card_preview, 2);
        pick(s, R.id.rv_card_back, 4);
        // The test expects this swatch to mean colour index 2, drawn with back 4 on the stock
        // card.
        s.findViewById(R.id.bg_color_3).performClick();
        assertEquals(R.drawable.bg_preview_4, shadowOf(g.findViewById(R.id.game_table).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.card_preview_3, shadowOf(((ImageView) g.findViewById(R.id.face_card)).getDrawable()).getCreatedFromResId());
        Bitmap shown = ((BitmapDrawable) ((ImageView) g.findViewById(R.id.stock_card)).getDrawable()).getBitmap();
        Bitmap want = AppServices.cardImages.getCardBackBitmap(4, 2);
        // sameAs compares pixels, and the shadow description records how each bitmap was built, so
        // both have to match.
        assertTrue(shown.sameAs(want));
        assertEquals(shadowOf(want).getDescription(), shadowOf(shown).getDescription());
    }

    @Test // menu: new game asks first only while one is in progress; cancel keeps the game
    public void newGameConfirmsOnlyWhileInProgress() throws Exception {
        GameManager g = open(R.id.btn_klondike);
        // Five idled seconds give five ticks.
        idle(5000);
        // Rate and cancel both leave no dialog showing.
        assertFalse(menu(g, R.id.menu_rate).isShowing());
        assertFalse(menu(g, R.id.btn_cancel).isShowing());
        // The game has been in progress since the screen opened, so new game asks first.
        Dialog ask = menu(g, R.id.menu_new_game);
        assertTrue(ask.isShowing());
        assertEquals(home.getString(R.string.dialog_start_new_game_text), text(ask.findViewById(R.id.dialog_message)));
        ask.findViewById(R.id.btn_cancel).performClick();
        // The menu and the question pause the clock; after cancel it runs again, and one more
        // second gives 6.
        idle(1000);
        assertFalse(ask.isShowing());
        assertTrue(AppServices.gameProgress.isGameInProgress());
        assertEquals(6, g.seconds);
        assertTrue(menu(g, R.id.menu_new_game).isShowing());
        // With no game in progress, new game starts at once without asking, resets the clock to 0
        // and marks a game in progress again.
        AppServices.gameProgress.setGameInProgress(false);
        assertFalse(menu(g, R.id.menu_new_game).isShowing());
        assertTrue(AppServices.gameProgress.isGameInProgress());
        assertEquals(0, g.seconds);
        // Two seconds on the fresh game; the question pauses the clock at 2, and OK starts another
        // game at 0.
        idle(2000);
        ask = menu(g, R.id.menu_new_game);
        assertEquals(2, g.seconds);
        ask.findViewById(R.id.btn_ok).performClick();
        assertTrue(g.gameStarted && AppServices.gameProgress.isGameInProgress());
        assertEquals(0, g.seconds);
    }

    @Test // rules of the current game (no bonus for Vegas) pause the clock till closed
    public void rulesDialogShowsCurrentGameAndPausesClock() throws Exception {
        // Vegas first, then Klondike, so both the hidden and the shown bonus and both ways of
        // closing are covered.
        for (int button : new int[]{R.id.btn_vegas, R.id.btn_klondike}) {
            GameManager g = open(button);
            idle(1000);
            Dialog d = menu(g, R.id.menu_game_rule);
            String name = AppServices.gameCatalog.getCurrentGameName();
            assertEquals(name, text(d.findViewById(R.id.manual_games_name)));
            assertEquals(home.getString(button == R.id.btn_vegas ? R.string.manual_Vegas_rules : R.string.manual_Klondike_rules),
                    text(d.findViewById(R.id.manual_games_rules)));
            assertEquals(name.equals("Vegas") ? View.GONE : View.VISIBLE, d.findViewById(R.id.manual_games_bonus).getVisibility());
            // The clock stays at 1 through three idled seconds while the rules are open.
            idle(3000);
            assertEquals(1, g.seconds);
            // Vegas closes with its cancel button, Klondike through Dialog.cancel.
            if (button == R.id.btn_vegas) d.findViewById(R.id.btn_cancel).performClick(); else d.cancel();
            idle(2000);
            assertFalse(d.isShowing());
            // Once the dialog is gone the clock runs again: 1 + 2 = 3.
            assertEquals(3, g.seconds);
        }
    }

    @Test // all 16 catalog games have their four manual strings
    public void rulesExistForAllGames() {
        // Setting the current game id is enough to pick the name; no game screen is opened.
        for (int id = 0; id < 16; id++) {
            AppServices.prefs.setCurrentGame(id);
            String name = AppServices.gameCatalog.getCurrentGameName();
            // A separate tag per game keeps each shown fragment apart.
            GameRuleDialog.newInstance(name).show(home.getSupportFragmentManager(), "rule" + id);
            Dialog d = dialog();
            assertEquals(name, text(d.findViewById(R.id.manual_games_name)));
            for (int v : new int[]{R.id.manual_games_structure, R.id.manual_games_objective, R.id.manual_games_rules, R.id.manual_games_scoring}) {
                // The game's name is the assertion message, so a failure names the game.
                assertFalse(name, text(d.findViewById(v)).isEmpty());
            }
            // Dismissed before the next round so dialog() returns the new one.
            d.dismiss();
        }
    }

    @Test // return home saves the game; reopening resumes it, another game starts new
    public void returnHomeSavesAndReopeningResumes() throws Exception {
        GameManager g = open(R.id.btn_klondike);
        // Four seconds played before returning home through the menu.
        idle(4000);
        menu(g, R.id.menu_return_to_home);
        // Returning finishes the screen and stops the game, and further idling leaves the clock
        // frozen at 4.
        assertTrue(g.isFinishing() && g.paused && !g.gameStarted);
        idle(2000);
        assertEquals(4, g.seconds);
        // Klondike again resumes at 4 and keeps running.
        g = open(R.id.btn_klondike);
        assertTrue(g.gameStarted);
        assertEquals(4, g.seconds);
        idle(1000);
        assertEquals("00:05", text(g.findViewById(R.id.game_clock)));
        // Vegas has no saved game, so it starts at 0.
        g = open(R.id.btn_vegas);
        assertEquals(0, g.seconds);
    }

    @Test // high scores: a row per non-zero slot, "$" for Vegas; the ad when none
    public void highScoresListSavedSlotsOrShowAd() {
        // A fixed time in milliseconds; the third slot is one day (86400000 ms) later.
        long day = 1700000000000L;
        // Each slot is {score, seconds, time}; slot 1 has score 0 and must not show a row.
        long[][] slots = {{120, 3725, day}, {0, 50, day}, {75, 59, day + 86400000L}};
        SharedPreferences.Editor e = sp().edit();
        // Keys are high_score_<slot>_<field> with no game id, so games 0 and 1 read the same
        // slots.
        for (int s = 0; s < 3; s++) for (int c = 0; c < 3; c++) e.putLong("high_score_" + s + "_" + c, slots[s][c]);
        e.commit();
        // Expected cells: the score with a trailing space, the seconds as hh:mm:ss (3725 is 1 h 2
        // min 5 s, so 01:02:05; 59 gives 00:00:59) and the short date.
        String[][] rows = {{"120 ", "01:02:05", fmt(day)}, {"75 ", "00:00:59", fmt(day + 86400000L)}};
        for (int game = 0; game < 2; game++) {
            AppServices.prefs.setCurrentGame(game);
            Dialog d = tap(R.id.btn_leaderboard);
            TableLayout table = d.findViewById(R.id.statisticsTableHighScores);
            assertEquals(2, table.getChildCount());
            for (int r = 0; r < 2; r++) {
                ViewGroup row = (ViewGroup) table.getChildAt(r);
                // Game 1 adds $ after the score.
                for (int c = 0; c < 3; c++) assertEquals(rows[r][c] + (c == 0 && game == 1 ? "$" : ""), text(row.getChildAt(c)));
            }
            // With rows present the ad slot stays empty.
            assertEquals(0, ((ViewGroup) d.findViewById(R.id.ad_view)).getChildCount());
            d.findViewById(R.id.btn_cancel).performClick();
        }
        // With no slots saved the table is empty and the ad fills its slot.
        sp().edit().clear().commit();
        Dialog d = tap(R.id.btn_leaderboard);
        assertEquals(0, ((ViewGroup) d.findViewById(R.id.statisticsTableHighScores)).getChildCount());
        ViewGroup ad = d.findViewById(R.id.ad_view);
        assertTrue(ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 1);
    }

    /**
     * The default locale's short date format, which the dialog is expected to use.
     */
    private static String fmt(long millis) {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(millis);
    }

    @Test // calendar: today checked, marks crowned, future greyed; arrows step months
    public void calendarShowsMonthsWithTheirMarks() {
        Calendar month = Calendar.getInstance();
        // Crown on day 1, or on day 2 when today is the 1st, so the current month's crown never
        // lands on today and today's check mark stays visible.
        int crown = month.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // Previous, current and next month get crowns on day 15, crown and day 10.
        int[] crowns = {15, crown, 10};
        for (int i = 0; i < 3; i++) {
            Calendar c = (Calendar) month.clone();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, i - 1);
            // The key marked_days_yyyyMM holds that month's crowned day as text.
            sp().edit().putString("marked_days_" + DateFormat.format("yyyyMM", c), crowns[i] + "").commit();
        }
        Dialog d = tap(R.id.btn_daily_challenge);
        // Weekday headers run from Sunday to Saturday.
        assertEquals("Sun", text(d.findViewById(R.id.txt_sun)));
        assertEquals("Sat", text(d.findViewById(R.id.txt_sat)));
        checkMonth(d, month, crown);
        // Next shows the following month, crowned on day 10.
        d.findViewById(R.id.btn_next_month).performClick();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        checkMonth(d, month, 10);
        // Two steps back from the next month reach the previous one, crowned on day 15.
        d.findViewById(R.id.btn_pre_month).performClick();
        d.findViewById(R.id.btn_pre_month).performClick();
        month.add(Calendar.MONTH, -2);
        checkMonth(d, month, 15);
    }

    /**
     * Walks every grid cell beside a Calendar day that moves forward one day per cell, checking
     * number, visibility, icon and colour.
     */
    private void checkMonth(Dialog d, Calendar month, int crown) {
        assertEquals(DateFormat.format("MMMM - yyyy", month).toString(), text(d.findViewById(R.id.text_month)));
        GridView grid = d.findViewById(R.id.calendar_grid);
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // SUNDAY is 1, so a 1st on a Wednesday (4) moves back 3 days to the Sunday on or before
        // it.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        int today = key(Calendar.getInstance());
        int greyed = ContextCompat.getColor(home, R.color.greyed_out);
        for (int i = 0; i < grid.getAdapter().getCount(); i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView t = cell.findViewById(R.id.text_view);
            ImageView mark = cell.findViewById(R.id.ic_diary_day);
            boolean in = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(t));
            // Days from neighbouring months keep their number but are invisible.
            assertEquals(in ? View.VISIBLE : View.INVISIBLE, t.getVisibility());
            // The crown wins over the check: a crowned day of this month shows ic_crown, today
            // otherwise shows ic_check, any other day no icon (GONE).
            int icon = in && day.get(Calendar.DAY_OF_MONTH) == crown ? R.drawable.ic_crown : key(day) == today ? R.drawable.ic_check : 0;
            assertEquals(icon == 0 ? View.GONE : View.VISIBLE, mark.getVisibility());
            if (icon != 0) assertEquals(icon, shadowOf(mark.getDrawable()).getCreatedFromResId());
            // Only days of this month after today are greyed.
            if (in) assertEquals(key(day) > today, t.getCurrentTextColor() == greyed);
        }
    }

    @Test // month grid: whole Sunday-first weeks covering the month, across year ends
    public void calendarHelperGridAndMonthStepping() {
        // Starts on the current month.
        CalendarHelper.initMonth();
        Calendar want = Calendar.getInstance();
        want.set(Calendar.DAY_OF_MONTH, 1);
        // Fourteen steps forward, then fourteen back, cross at least one year end each way.
        for (int step = 0; step < 28; step++) {
            assertEquals(ym(want), ym(CalendarHelper.getDisplayedCalendar()));
            ArrayList<Date> days = CalendarHelper.getMonthDays();
            Calendar c = Calendar.getInstance();
            c.setTime(days.get(0));
            // The first cell is a Sunday and the grid holds whole weeks.
            assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
            assertEquals(0, days.size() % 7);
            int inMonth = 0;
            for (int i = 0; i < days.size(); i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                assertEquals(c.getTime(), days.get(i));
                boolean in = ym(c) == ym(want);
                if (in) inMonth++;
                // Cell 6 ends the first row and cell size-7 starts the last; both being in the
                // month means no row lies wholly outside it.
                if (i == 6 || i == days.size() - 7) assertTrue(in);
            }
            // Every day of the month appears exactly once.
            assertEquals(want.getActualMaximum(Calendar.DAY_OF_MONTH), inMonth);
            // The direction turns at step 14, and want moves the same way to match.
            if (step < 14) CalendarHelper.nextMonth(); else CalendarHelper.previousMonth();
            want.add(Calendar.MONTH, step < 14 ? 1 : -1);
        }
    }

    @Test // LoadingAdsDialog shows full screen and cannot be cancelled
    public void loadingAdsDialogIsFullScreenAndNotCancelable() {
        LoadingAdsDialog f = new LoadingAdsDialog();
        f.show(home.getSupportFragmentManager(), "loading");
        idle(0);
        Dialog d = f.getDialog();
        assertTrue(d.isShowing());
        assertFalse(f.isCancelable());
        // -1 is MATCH_PARENT, so the window fills the screen both ways.
        assertEquals(-1, d.getWindow().getAttributes().width);
        assertEquals(-1, d.getWindow().getAttributes().height);
        // Back does nothing on a non-cancelable dialog.
        d.onBackPressed();
        idle(0);
        assertTrue(d.isShowing());
    }
}
