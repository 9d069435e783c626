/*
 * Builds a high-score table from AppServices.highScores, where each of ten slots gives a score, a
 * time in seconds and a date by column 0, 1 and 2 of getStat. Slots with a score of zero are
 * skipped, and each other slot becomes one centred row of score, time and date. When no slot has a
 * score, a cached native ad is bound into the ad view instead.
 */
package com.dallavan.solitaire.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dallavan.core.NativeAdBinder;
import com.dallavan.solitaire.AppServices;
import com.dallavan.solitaire.widget.MyTextView;
import com.alroren.core.bads.NativeAdCache;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.text.DateFormat;
import java.util.Locale;

public class HighScoreDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.dialog_high_score, null);
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setView(root);

        TableLayout statisticsTableHighScores = root.findViewById(R.id.statisticsTableHighScores);

        // Scores get a dollar sign when the dollar scoring preference is on, otherwise nothing.
        String suffix = AppServices.prefs.usesDollarScore() ? "$" : "";

        // getDimension returns pixels, which is why text size is later set with COMPLEX_UNIT_PX,
        // so the value is not scaled a second time.
        int padding = (int) getResources().getDimension(R.dimen.xx_small);
        float textSize = getResources().getDimension(R.dimen.font_size_large);

        boolean hasHighScore = false;
        // All ten slots are checked; a zero slot does not stop the loop, so later non-zero slots
        // still get rows.
        for (int i = 0; i < 10; i++) {
            if (AppServices.highScores.getStat(i, 0) != 0) {

                if (!hasHighScore) {
                    hasHighScore = true;
                }

                TableRow tableRow = new TableRow(getContext());
                MyTextView score = new MyTextView(getContext());
                MyTextView time = new MyTextView(getContext());
                MyTextView date = new MyTextView(getContext());

                // One params object with weight 1 is shared by all three cells, so the row's width
                // is split equally between them.
                TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                score.setLayoutParams(lp);
                time.setLayoutParams(lp);
                date.setLayoutParams(lp);

                int textColor = ContextCompat.getColor(getContext(), R.color.colorTextNormal);
                score.setTextColor(textColor);
                time.setTextColor(textColor);
                date.setTextColor(textColor);

                score.setText(String.format(Locale.getDefault(), "%s %s", AppServices.highScores.getStat(i, 0), suffix));
                // Seconds become hours, minutes and seconds; for example, 3725 gives 01:02:05
                // (3725 / 3600 = 1, 125 / 60 = 2, remainder 5).
                time.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", AppServices.highScores.getStat(i, 1) / 3600, (AppServices.highScores.getStat(i, 1) % 3600) / 60, AppServices.highScores.getStat(i, 1) % 60));
                // java.text.DateFormat.format accepts a Number as milliseconds since the epoch,
                // shown in the short date style of the default locale.
                date.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(AppServices.highScores.getStat(i, 2)));

                score.setPadding(0, padding, 0, padding);
                time.setPadding(0, padding, 0, padding);
                date.setPadding(0, padding, 0, padding);

                score.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                score.setGravity(Gravity.CENTER);
                time.setGravity(Gravity.CENTER);
                date.setGravity(Gravity.CENTER);

                tableRow.addView(score);
                tableRow.addView(time);
                tableRow.addView(date);

                tableRow.setGravity(Gravity.CENTER);

                statisticsTableHighScores.addView(tableRow);
            }
        }

        // The ad takes the place of an empty table only; once any row exists, no ad is bound.
        if (!hasHighScore) {
            var nativeAd = NativeAdCache.getNativeAd(getActivity());
            NativeAdBinder.bindAd(nativeAd, root.findViewById(R.id.ad_view), false);
        }

        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCloseClicked(v));

        Dialog dialog = b.create();
        if (dialog.getWindow() != null) {  // There is weird behaviour of the AlertDialog where there is always a background. This line will remove this background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

    private void onCloseClicked(View view) {
        // Unlike the rules dialog, closing here does not report to AppServices.dialogState.
        dismiss();

    }
}
