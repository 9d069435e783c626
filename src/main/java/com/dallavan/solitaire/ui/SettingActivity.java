/*
 * Lets the player change sound, music, card face style, card back design and color, and table
 * background, saving each choice at once to the shared AppServices preferences. onCreate reads the
 * stored selections into fields, finds the views, then builds three horizontal PreviewAdapter
 * lists and four color swatches from those fields. Each list reports taps through a selection
 * callback that logs an event, writes the preference, and refreshes GameConfig or the running
 * GameManager. The color swatches share the card back list's item list and rebuild its bitmaps
 * when the color changes.
 */
package com.dallavan.solitaire.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.solitaire.AppServices;
import com.dallavan.solitaire.classes.CustomAppCompatActivity;
import com.dallavan.solitaire.classes.GameConfig;
import com.dallavan.solitaire.helper.EventLogger;
import com.dallavan.solitaire.helper.EventLogger.EventType;
import com.dallavan.solitaire.ui.adapter.PreviewAdapter;
import com.dallavan.solitaire.ui.adapter.PreviewAdapter.PreviewItem;
import com.dallavan.solitaire.widget.ImageViewCheck;
import com.alroren.core.utils.Analytics;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends CustomAppCompatActivity implements View.OnClickListener {
   /**
    * Number of card back designs; indexes 0 to 8 are passed to getCardBackBitmap.
    */
   private static final int CARD_BACK_COUNT = 9;
   /**
    * Number of color swatches, matching the four entries of colorViews and colorDrawables.
    */
   private static final int COLOR_COUNT = 4;
   private ImageView soundSwitch;
   private ImageView musicSwitch;
   /**
    * These indexes come from preferences in onCreate. selectedCardPreview and selectedCardBack
    * also follow later taps, while selectedBackground is read only when its list is built.
    */
   private int selectedCardPreview;
   private int selectedColorIndex;
   private int selectedCardBack;
   private int selectedBackground;
   private RecyclerView cardPreviewList;
   private RecyclerView cardBackList;
   private RecyclerView backgroundList;
   private PreviewAdapter cardBackAdapter;
   /**
    * This is the same list object handed to cardBackAdapter, so refilling it here changes what
    * that adapter shows.
    */
   private List<PreviewItem> cardBackItems;
   private final ImageViewCheck[] colorViews = new ImageViewCheck[COLOR_COUNT];
   /**
    * Handles taps on the four swatches: it moves the check mark, rebuilds every card back bitmap
    * in the new color, then saves the color.
    */
   private final View.OnClickListener colorClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View colorView) {
         AppServices.eventLogger.log(EventType.CARD_SET);
         // bg_color_1, and any id not listed below, keeps index 0.
         int colorIndex = 0;
         switch(colorView.getId()) {
         case R.id.bg_color_2:
            colorIndex = 1;
            break;
         case R.id.bg_color_3:
            colorIndex = 2;
            break;
         case R.id.bg_color_4:
            colorIndex = 3;
         }

         // Unchecking the old swatch before checking the new one means a tap on the current swatch
         // still leaves it checked.
         colorViews[selectedColorIndex].setCheck(false);
         colorViews[colorIndex].setCheck(true);
         selectedColorIndex = colorIndex;
         // Clearing before adding keeps the list at nine items, and selectedCardBack keeps the
         // current design marked.
         cardBackItems.clear();

         // Card backs are redrawn in the newly chosen color
         for(int i = 0; i < CARD_BACK_COUNT; ++i) {
            cardBackItems.add(new PreviewItem(AppServices.cardImages.getCardBackBitmap(i, selectedColorIndex), 0, i == selectedCardBack));
         }

         // The adapter already holds this list, so it only needs a full redraw rather than a new
         // adapter.
         cardBackAdapter.notifyDataSetChanged();
         AppServices.prefs.setCardBackColor(selectedColorIndex);
         GameConfig.refreshCardBacks();
      }

   };
   /**
    * Swatch backgrounds in colorViews order: index i here paints colorViews[i].
    */
   private final int[] colorDrawables = new int[]{R.drawable.background_color_blue, R.drawable.background_color_red, R.drawable.background_color_green, R.drawable.background_color_yellow};

   private void initViews() {
      cardPreviewList = findViewById(R.id.rv_card_preview);
      cardBackList = findViewById(R.id.rv_card_back);
      backgroundList = findViewById(R.id.rv_game_background);
      soundSwitch = findViewById(R.id.switch_sound);
      musicSwitch = findViewById(R.id.switch_music);
      soundSwitch.setOnClickListener(this);
      musicSwitch.setOnClickListener(this);
      findViewById(R.id.btn_cancel).setOnClickListener(view -> onCancelClicked(view));
      colorViews[0] = findViewById(R.id.bg_color_1);
      colorViews[1] = findViewById(R.id.bg_color_2);
      colorViews[2] = findViewById(R.id.bg_color_3);
      colorViews[3] = findViewById(R.id.bg_color_4);
   }

   /**
    * Callback for the card back list. It stores the index in the field so a later color change
    * keeps that design marked, then saves it and refreshes the card backs.
    */
   private void onCardBackSelected(int selectedIndex) {
      selectedCardBack = selectedIndex;
      AppServices.eventLogger.log(EventType.CARD_SET);
      AppServices.prefs.setCardBack(selectedIndex);
      GameConfig.refreshCardBacks();
   }

   /**
    * Callback for the card face list. It does the same log, save and refresh steps as for card
    * backs, but refreshes the card style.
    */
   private void onCardPreviewSelected(int selectedIndex) {
      selectedCardPreview = selectedIndex;
      AppServices.eventLogger.log(EventType.CARD_SET);
      AppServices.prefs.setCardPreview(selectedIndex);
      GameConfig.refreshCardStyle();
   }

   /**
    * Callback for the background list. If GameManager.instance is null, only the preference is
    * written; otherwise the open game redraws its background at once.
    */
   private static void onBackgroundSelected(int selectedIndex) {
      AppServices.eventLogger.log(EventType.CARD_SET);
      AppServices.prefs.setBackground(selectedIndex);
      GameManager gameManager = GameManager.instance;
      if (gameManager != null) {
         gameManager.refreshBackground();
      }

   }

   /**
    * Attaches the shared listener and a color to each swatch, then checks the stored one.
    * selectedColorIndex must be 0 to 3, or the array access throws.
    */
   private void setupColorViews() {
      for(int i = 0; i < COLOR_COUNT; ++i) {
         colorViews[i].setOnClickListener(colorClickListener);
         colorViews[i].setBackgroundResource(colorDrawables[i]);
      }

      colorViews[selectedColorIndex].setCheck(true);
   }

   /**
    * Builds the card back list from selectedColorIndex and selectedCardBack. It must run before
    * any swatch tap, because the color listener reuses cardBackItems and cardBackAdapter.
    */
   private void setupCardBackList() {
      cardBackItems = new ArrayList<>();

      for(int i = 0; i < CARD_BACK_COUNT; ++i) {
         cardBackItems.add(new PreviewItem(AppServices.cardImages.getCardBackBitmap(i, selectedColorIndex), 0, i == selectedCardBack));
      }

      cardBackAdapter = new PreviewAdapter(this, cardBackItems, selectedCardBack);
      cardBackAdapter.setOnItemSelectedListener(position -> onCardBackSelected(position));
      cardBackList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      cardBackList.setAdapter(cardBackAdapter);
   }

   private void setupCardPreviewList() {
      List<PreviewItem> previewItems = new ArrayList<>();
      int[] previewDrawables = {R.drawable.card_preview_1, R.drawable.card_preview_2, R.drawable.card_preview_3};

      for(int i = 0; i < previewDrawables.length; ++i) {
         // Face previews come from drawables, so the bitmap is null and PreviewAdapter draws
         // drawableRes instead.
         previewItems.add(new PreviewItem(null, previewDrawables[i], i == selectedCardPreview));
      }

      PreviewAdapter adapter = new PreviewAdapter(this, previewItems, selectedCardPreview);
      adapter.setOnItemSelectedListener(position -> onCardPreviewSelected(position));
      cardPreviewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      cardPreviewList.setAdapter(adapter);
      cardPreviewList.setHasFixedSize(true);
   }

   /**
    * Builds five background previews; a stored background index outside 0 to 4 leaves none of them
    * marked.
    */
   private void setupBackgroundList() {
      int[] bgDrawables = {R.drawable.bg_preview_1, R.drawable.bg_preview_2, R.drawable.bg_preview_3, R.drawable.bg_preview_4, R.drawable.bg_preview_5};
      List<PreviewItem> previewItems = new ArrayList<>();

      for(int i = 0; i < bgDrawables.length; ++i) {
         previewItems.add(new PreviewItem(null, bgDrawables[i], i == selectedBackground));
      }

      PreviewAdapter adapter = new PreviewAdapter(this, previewItems, selectedBackground);
      adapter.setOnItemSelectedListener(position -> onBackgroundSelected(position));
      backgroundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      backgroundList.setAdapter(adapter);
      backgroundList.setHasFixedSize(true);
   }

   /**
    * Sets both switch images from the stored preferences. It is called once in onCreate, after
    * initViews has found the views.
    */
   private void updateSwitches() {
      if (AppServices.prefs.isSoundEnabled()) {
         soundSwitch.setImageResource(R.drawable.switch_on);
      } else {
         soundSwitch.setImageResource(R.drawable.switch_off);
      }

      // Music setting is stored as a string, "0" meaning off
      if (!AppServices.prefs.getMusicMode().equals("0")) {
         musicSwitch.setImageResource(R.drawable.switch_on);
      } else {
         musicSwitch.setImageResource(R.drawable.switch_off);
      }
   }

   /**
    * Toggles the tapped switch: it flips the stored value, swaps the image, then runs the audio
    * update task with this activity.
    */
   @Override
   public void onClick(View clickedView) {
      switch(clickedView.getId()) {
      case R.id.switch_music:
         // Any music value other than "0" counts as on, so a stored "2" shows on and one tap
         // writes "0"; turning music on always writes "1".
         if (!AppServices.prefs.getMusicMode().equals("0")) {
            AppServices.prefs.setMusicMode("0");
            musicSwitch.setImageResource(R.drawable.switch_off);
         } else {
            AppServices.prefs.setMusicMode("1");
            musicSwitch.setImageResource(R.drawable.switch_on);
         }

         AppServices.audioUpdateTask.doInBackground(this);
         break;
      case R.id.switch_sound:
         if (AppServices.prefs.isSoundEnabled()) {
            AppServices.prefs.setSoundEnabled(false);
            soundSwitch.setImageResource(R.drawable.switch_off);
         } else {
            AppServices.prefs.setSoundEnabled(true);
            soundSwitch.setImageResource(R.drawable.switch_on);
         }

         AppServices.audioUpdateTask.doInBackground(this);
      }

   }


   /**
    * Order matters here: the selections are read before the lists and swatches that use them, and
    * initViews runs before anything touches a view.
    */
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_setting);
      selectedCardPreview = AppServices.prefs.getCardPreview();
      selectedCardBack = AppServices.prefs.getCardBack();
      selectedColorIndex = AppServices.prefs.getCardBackColor();
      selectedBackground = AppServices.prefs.getBackground();
      initViews();
      updateSwitches();
      setupCardPreviewList();
      setupCardBackList();
      setupColorViews();
      setupBackgroundList();
      // Creates the event logger if none exists yet; this runs before any tap can reach a callback
      // that logs.
      if (AppServices.eventLogger == null) {
         AppServices.eventLogger = new EventLogger(this);
      }

      Analytics.logEvent("on_screen_setting");
   }

   /**
    * The cancel button only closes the screen, because each choice was already saved when it was
    * made.
    */
   private void onCancelClicked(View cancelView) {
      finish();
   }
}
