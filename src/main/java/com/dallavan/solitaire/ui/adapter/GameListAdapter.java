/*
 * Shows a fixed list of fourteen solitaire variants in a RecyclerView and launches the game screen
 * for the one tapped. The constructor fills the list once. onCreateViewHolder inflates an
 * item_game row, and onBindViewHolder fills in its icon and name and attaches a click listener for
 * that item. A tap saves the variant's id as the current game, starts GameManager with the id as
 * the "game" extra, and asks AdTracker for an interstitial.
 */
package com.dallavan.solitaire.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.solitaire.AppServices;
import com.dallavan.solitaire.ui.GameManager;
import com.alroren.core.AdTracker;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {
   private final Activity activity;
   private final List<GameItem> games;

   /**
    * Game ids run from 2 to 15 in list order, so position p holds id p + 2; for example, position
    * 4 is FreeCell with id 6.
    */
   public GameListAdapter(Activity act) {
      super();
      activity = act;
      games = new ArrayList<>();
      games.add(new GameItem(2, "Aces Up", R.drawable.ic_aces));
      games.add(new GameItem(3, "Calculation", R.drawable.ic_calculation));
      games.add(new GameItem(4, "Canfield", R.drawable.ic_canfield));
      games.add(new GameItem(5, "Forty Eight", R.drawable.ic_fortyeight));
      games.add(new GameItem(6, "FreeCell", R.drawable.ic_freecell));
      games.add(new GameItem(7, "Golf", R.drawable.ic_golf));
      games.add(new GameItem(8, "Grandfathers Clock", R.drawable.ic_grand));
      games.add(new GameItem(9, "Gypsy", R.drawable.ic_gypsy));
      games.add(new GameItem(10, "Mod 3", R.drawable.ic_mod3));
      games.add(new GameItem(11, "Pyramid", R.drawable.ic_pyramid));
      games.add(new GameItem(12, "Simple Simon", R.drawable.ic_simple_simon));
      games.add(new GameItem(13, "Spider", R.drawable.ic_spider));
      games.add(new GameItem(14, "Tri Peaks", R.drawable.ic_tripeaks));
      games.add(new GameItem(15, "Yukon", R.drawable.ic_yukon));
   }

   /**
    * Launching from the adapter's activity rather than the clicked view's context means any result
    * returns to that activity under request code 0.
    */
   private void onGameClicked(GameItem gameItem, View clickedView) {
      AppServices.prefs.setCurrentGame(gameItem.id);
      Intent intent = new Intent(activity, GameManager.class);
      intent.putExtra("game", gameItem.id);
      activity.startActivityForResult(intent, 0);
      AdTracker.showInterstitial(activity, "unknown", null, false);
   }


   @Override
   public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
      GameItem gameItem = games.get(position);
      holder.previewImage.setImageResource(gameItem.iconRes);
      holder.nameText.setText(gameItem.name);
      // Holders are reused for other positions, so the listener is set again on every bind to
      // capture this position's item.
      holder.itemView.setOnClickListener(view -> onGameClicked(gameItem, view));
   }


   @NonNull
   @Override
   public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
      return new GameViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return games.size();
   }


   /**
    * The fields are package private and are set only by the constructor.
    */
   public static class GameItem {
      int id;
      int iconRes;
      String name;

      /**
       * Parameter order is id, name, icon.
       */
      public GameItem(int id, String name, int iconRes) {
         this.id = id;
         this.name = name;
         this.iconRes = iconRes;
      }
   }

   /**
    * Caches the preview image and name views of an item_game row so that binding does not look
    * them up again.
    */
   public static class GameViewHolder extends RecyclerView.ViewHolder {
      ImageView previewImage;
      TextView nameText;

      public GameViewHolder(@NonNull View itemView) {
         super(itemView);
         previewImage = itemView.findViewById(R.id.game_preview);
         nameText = itemView.findViewById(R.id.game_name);
      }
   }
}
