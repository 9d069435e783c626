/*
 * Shows the game list as a three-column RecyclerView filled by GameListAdapter, in an untitled
 * window with a transparent background. It also has two helpers: a scale animation, and a game
 * launcher that maps a tapped cell in a three-wide table to an entry in gameIds.
 */
package com.dallavan.solitaire.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.solitaire.AppServices;
import com.dallavan.solitaire.ui.GameManager;
import com.dallavan.solitaire.ui.adapter.GameListAdapter;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.util.ArrayList;

public class FullGameDialog extends DialogFragment {
    /**
     * Game ids in table order, three per row; launchGame indexes it as row * 3 + col.
     */
    private ArrayList<Integer> gameIds = new ArrayList<>();

    /**
     * Scales both axes to size together over 100 ms; returning to 1.0 waits 50 ms first, so the
     * shrink shows before the restore starts.
     */
    private void animateScale(View view, float size) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", size);
        scaleXAnim.setDuration(100);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", size);
        scaleYAnim.setDuration(100);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(scaleXAnim, scaleYAnim);

        if (size == 1.0) {
            animSetXY.setStartDelay(50);
        }

        animSetXY.start();
    }

    private void launchGame(View view) {
        TableRow tableRow = (TableRow) view.getParent();
        TableLayout tableLayout = (TableLayout) tableRow.getParent();
        // The row index comes from the row's position inside the TableLayout, and the column from
        // the view's position inside its row.
        int row = tableLayout.indexOfChild(tableRow);
        int col = tableRow.indexOfChild(view);

        // For example, row 1 and column 2 give entry 5.
        int gameId = gameIds.get(row * 3 + col);

        // Converts the id to its position in the catalog's id list; an id missing from the list
        // gives -1, which is then stored and sent as is.
        int index = AppServices.gameCatalog.getGameIds().indexOf(gameId);

        AppServices.prefs.setCurrentGame(index);

        Intent intent = new Intent(getActivity(), GameManager.class);
        intent.putExtra("game", index);

        // Request code 0 on the activity, so the hosting activity, not this fragment, receives the
        // result.
        getActivity().startActivityForResult(intent, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this is done
        // here rather than after inflation.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_full_game, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(R.id.rv_games);
        GameListAdapter adapter = new GameListAdapter(getActivity());
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv.setAdapter(adapter);
    }

}
