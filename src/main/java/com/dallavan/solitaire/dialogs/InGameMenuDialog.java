/*
 * Runs the in-game menu for the GameManager activity: new game, game rules, rate, return home and
 * cancel. A new game asks for confirmation through MessageDialog while a game is in progress, and
 * otherwise runs the optional callback or starts a new game through AppServices.gameFlow.
 * Returning home pauses and clears a started game, saves, then finishes the activity. Every click,
 * including rate and cancel which have no case of their own, ends by dismissing the menu.
 */
package com.dallavan.solitaire.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dallavan.core.NativeAdBinder;
import com.dallavan.solitaire.AppServices;
import com.dallavan.solitaire.ui.GameManager;
import com.alroren.core.bads.NativeAdCache;
import com.gameoffline.klondike.solitaire.vegas.R;

public class InGameMenuDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Optional action for a new game, set only through newInstance; when it is null, a default new
     * game starts.
     */
    private DialogAction callback;

    public static InGameMenuDialog newInstance(DialogAction callback) {
        InGameMenuDialog f = new InGameMenuDialog();

        f.callback = callback;
        return f;
    }

    /**
     * The same choice as the branch with no confirmation: the callback if present, otherwise a new
     * game.
     */
    private void performAction() {
        if (callback != null) {
            callback.execute();
        } else {
            AppServices.gameFlow.startNewGame();
        }
    }

    @Override
    public void onClick(View v) {
        // The hosting activity must be a GameManager, or this cast throws.
        GameManager activity = (GameManager) getActivity();

        switch (v.getId()) {
            case R.id.menu_new_game:
                if (AppServices.gameProgress.isGameInProgress()) {
                    // Only OK clears the in-progress flag and carries an action; the
                    // confirmation's cancel button just closes it and the game goes on.
                    MessageDialog d = new MessageDialog.MessageDialogBuilder(getActivity())
                            .setTitle(getString(R.string.dialog_start_new_game_title))
                            .setMessage(getString(R.string.dialog_start_new_game_text))
                            .setShowAd(true)
                            .setOkButton(getString(android.R.string.ok), () -> {
                                // The in-progress flag is cleared before the action runs, so
                                // whatever the action does sees no game in progress.
                                AppServices.gameProgress.setGameInProgress(false);
                                performAction();
                            }).build();
                    // MessageDialog is tied to the activity, not this fragment, so it stays on
                    // screen after the dismiss at the end of onClick.
                    d.show();
                } else if (callback != null) {
                    callback.execute();
                } else {
                    AppServices.gameFlow.startNewGame();
                }

                break;
            case R.id.menu_return_to_home:
                if (activity.gameStarted) {
                    // Reported before the game is paused and cleared; nothing here reports it
                    // closed, since the activity finishes below.
                    AppServices.dialogState.onDialogOpened();

                    AppServices.gameFlow.pauseGame();
                    AppServices.gameFlow.clearGame();
                }

                // Saving happens whether or not a game was started.
                activity.saveGame();

                activity.finish();
                break;
            case R.id.menu_game_rule:
                GameRuleDialog grd = GameRuleDialog.newInstance(AppServices.gameCatalog.getCurrentGameName());
                // The rules dialog is shown before this menu is dismissed, under the tag
                // GAME_RULE_DIALOG.
                grd.show(getFragmentManager(), "GAME_RULE_DIALOG");

                break;
        }

        // Reached by every button, so rate and cancel only close the menu.
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.dialog_in_game_menu, null);

        // The ad is bound every time the menu opens, unlike HighScoreDialog, which binds one only
        // when there are no scores.
        var nativeAd = NativeAdCache.getNativeAd(getActivity());
        NativeAdBinder.bindAd(nativeAd, root.findViewById(R.id.ad_view), false);

        TextView txtTitle = root.findViewById(R.id.dialog_title);
        txtTitle.setText(AppServices.gameCatalog.getCurrentGameName());

        root.findViewById(R.id.menu_new_game).setOnClickListener(this);
        root.findViewById(R.id.menu_game_rule).setOnClickListener(this);
        root.findViewById(R.id.menu_rate).setOnClickListener(this);
        root.findViewById(R.id.menu_return_to_home).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(root);

        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {  // There is weird behaviour of the AlertDialog where there is always a background. This line will remove this background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

}
