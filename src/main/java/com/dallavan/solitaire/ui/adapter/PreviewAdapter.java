/*
 * Shows a horizontal list of preview images with one marked as selected, and reports each change
 * of selection to a listener. Each PreviewItem carries either a ready Bitmap or a drawable
 * resource, plus its own selected flag, which drives the overlay when the row is bound.
 * selectedPosition tracks the marked index. A tap on another item moves the flag, updates
 * selectedPosition, calls the listener, then redraws the whole list. The adapter keeps the list it
 * is given, so callers can change that list and call notifyDataSetChanged.
 */
package com.dallavan.solitaire.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
   private Context context;
   private List<PreviewItem> items;
   private int selectedPosition;
   private boolean useGlide;
   private OnItemSelectedListener itemSelectedListener;

   /**
    * selectedIndex must be a valid index into previewItems, because the first tap on another item
    * clears items.get(selectedPosition). It should match the item whose flag is true.
    */
   public PreviewAdapter(Context context, List<PreviewItem> previewItems, int selectedIndex) {
      super();
      useGlide = false;
      this.context = context;
      this.items = previewItems;
      this.selectedPosition = selectedIndex;
   }

   @Override
   public void onBindViewHolder(final PreviewViewHolder holder, int position) {
      // A bitmap takes precedence over drawableRes. With no bitmap and a drawableRes of 0 or less,
      // the image view keeps whatever it showed before.
      PreviewItem item = this.items.get(position);
      holder.selectedOverlay.setVisibility(item.selected ? View.VISIBLE : View.GONE);
      if (item.bitmap != null) {
         if (this.useGlide) {
            // A pending load from an earlier bind would overwrite this bitmap
            Glide.with(this.context).clear(holder.image);
         }
         holder.image.setImageBitmap(item.bitmap);
      } else {
         if (item.drawableRes > 0) {
            if (this.useGlide) {
               // Load a downscaled copy of the drawable
               Glide.with(this.context).load(item.drawableRes).override(200, 355).into(holder.image);
            } else {
               holder.image.setImageResource(item.drawableRes);
            }
         }
      }

      View.OnClickListener clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View clickedView) {
            int newPosition = holder.getAdapterPosition();
            // Clicking the already selected item, or any item before the list has laid out again,
            // does nothing and does not notify the listener.
            if (newPosition == RecyclerView.NO_POSITION || newPosition == selectedPosition) {
               return;
            }

            // For example, with 2 selected, a tap on 5 clears item 2, sets item 5, stores 5 and
            // passes 5 to the listener.
            items.get(selectedPosition).selected = false;
            items.get(newPosition).selected = true;
            selectedPosition = newPosition;
            if (itemSelectedListener != null) {
               itemSelectedListener.onItemSelected(holder.getAdapterPosition());
            }

            // Rebinding every row is what moves the overlay from the old item to the new one.
            notifyDataSetChanged();
         }
      };
      holder.itemView.setOnClickListener(clickListener);
   }

   @NonNull
   @Override
   public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected, parent, false);
      return new PreviewViewHolder(itemView);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * When true, drawable items load through Glide instead of setImageResource; the constructor
    * leaves it false.
    */
   public void setUseGlide(boolean useGlide) {
      this.useGlide = useGlide;
   }

   public void setOnItemSelectedListener(OnItemSelectedListener listener) {
      this.itemSelectedListener = listener;
   }

   /**
    * The fields are package private, and the click handler changes selected in place.
    */
   public static class PreviewItem {
      Bitmap bitmap;
      int drawableRes;
      boolean selected;

      public PreviewItem(Bitmap bitmap, int drawableRes, boolean selected) {
         super();
         this.bitmap = bitmap;
         this.drawableRes = drawableRes;
         this.selected = selected;
      }
   }

   public interface OnItemSelectedListener {
      void onItemSelected(int position);
   }

   /**
    * Inner class holding the image and the iv_selected overlay of an item_selected row.
    */
   public class PreviewViewHolder extends RecyclerView.ViewHolder {
      ImageView image;
      View selectedOverlay;

      public PreviewViewHolder(@NonNull View itemView) {
         super(itemView);
         this.image = itemView.findViewById(R.id.image_view);
         this.selectedOverlay = itemView.findViewById(R.id.iv_selected);
      }
   }
}
