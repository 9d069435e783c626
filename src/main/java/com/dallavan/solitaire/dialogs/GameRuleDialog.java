/*
 * Shows the manual for one game, chosen by a name passed through the fragment arguments.
 * newInstance stores the name; onCreateDialog reports the dialog as opened to
 * AppServices.dialogState, finds the text views, then fills them from string resources looked up
 * by name. Each way of closing reports back exactly once: the cancel button reports and then
 * dismisses, and back or an outside touch goes through onCancel.
 */
package com.dallavan.solitaire.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dallavan.solitaire.AppServices;
import com.gameoffline.klondike.solitaire.vegas.R;

public class GameRuleDialog extends DialogFragment {

    /**
     * Found in onCreateDialog; loadManual relies on them, so it must run after they are assigned.
     */
    private TextView nameView;
    private TextView structureView;
    private TextView objectiveView;
    private TextView rulesView;
    private TextView scoringView;
    private TextView bonusView;

    private void loadManual(String gameName) {
        nameView.setText(gameName);
        // Spaces are removed to build resource names; for example, a name with a space such as
        // "Free Cell" leads to keys like manual_FreeCell_rules.
        gameName = gameName.replaceAll(" ", "");

        // The bonus section is hidden only for the exact name Vegas after spaces are removed, and
        // shown for every other game.
        if (gameName.equals("Vegas")) {
            bonusView.setVisibility(View.GONE);
        } else {
            bonusView.setVisibility(View.VISIBLE);
        }

        // A name with no matching string makes getIdentifier return 0, and getString then throws
        // Resources.NotFoundException.
        String rule = getString(getResources().getIdentifier("manual_" + gameName + "_structure", "string", getActivity().getPackageName()));
        structureView.setText(rule);

        rule = getString(getResources().getIdentifier("manual_" + gameName + "_objective", "string", getActivity().getPackageName()));
        objectiveView.setText(rule);

        rule = getString(getResources().getIdentifier("manual_" + gameName + "_rules", "string", getActivity().getPackageName()));
        rulesView.setText(rule);

        rule = getString(getResources().getIdentifier("manual_" + gameName + "_scoring", "string", getActivity().getPackageName()));
        scoringView.setText(rule);
    }

    public static GameRuleDialog newInstance(String gameName) {
        GameRuleDialog f = new GameRuleDialog();

        // Supply input gameName as an argument.
        Bundle args = new Bundle();
        // The name goes in the arguments Bundle under the key game, which onCreateDialog reads
        // back.
        args.putString("game", gameName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers back and outside-touch cancels. The cancel button calls dismiss, which does not
        // go through onCancel, so it reports on its own.
        AppServices.dialogState.onDialogClosed();

        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with onDialogClosed in onCancel and in the cancel button handler.
        AppServices.dialogState.onDialogOpened();

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.dialog_game_rule, null);
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setView(root);

        nameView = root.findViewById(R.id.manual_games_name);
        structureView = root.findViewById(R.id.manual_games_structure);
        objectiveView = root.findViewById(R.id.manual_games_objective);
        rulesView = root.findViewById(R.id.manual_games_rules);
        scoringView = root.findViewById(R.id.manual_games_scoring);
        bonusView = root.findViewById(R.id.manual_games_bonus);

        String gameName = getArguments().getString("game");
        // Without a name, the Klondike manual is shown.
        if (gameName == null) {
            gameName = getString(R.string.games_klondike);
        }
        loadManual(gameName);

        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before dismiss, because dismiss alone would not reach onCancel.
                AppServices.dialogState.onDialogClosed();

                dismiss();
            }
        });

        Dialog dialog = b.create();
        if (dialog.getWindow() != null) {  // There is weird behaviour of the AlertDialog where there is always a background.  This line will remove this background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

}
