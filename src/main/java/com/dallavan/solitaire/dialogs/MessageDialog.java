/*
 * Wraps an AlertDialog built from a shared layout with a title, a message, an OK button, a cancel
 * button and an optional native ad. Callers set it up through MessageDialogBuilder, whose build
 * runs the constructor at once, so inflation and ad binding happen then, not at show. Each button
 * runs its callback, if any, and then dismisses. An OnCancelListener fires only for back or
 * outside-touch cancels, not for the buttons.
 */
package com.dallavan.solitaire.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.core.NativeAdBinder;
import com.alroren.core.bads.NativeAdCache;
import com.gameoffline.klondike.solitaire.vegas.R;

public class MessageDialog {
    /**
     * Created in the constructor and reused by show, hide and both button handlers.
     */
    private Dialog dialog;

    public MessageDialog(Activity activity, String title, String message, String okText, ClickCallback okListener, String cancelText, ClickCallback cancelListener, boolean cancelable, DialogInterface.OnCancelListener onCancelListener, boolean showAd) {
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.dialog_base, null);

        if (showAd) {
            var nativeAd = NativeAdCache.getNativeAd(activity);
            NativeAdBinder.bindAd(nativeAd, root.findViewById(R.id.ad_view), false);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setView(root);
        // When false, back and outside touches do not close the dialog, so only the buttons can.
        b.setCancelable(cancelable);
        b.setOnCancelListener(onCancelListener);
        dialog = b.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView txtTitle = root.findViewById(R.id.dialog_title);
        TextView txtMessage = root.findViewById(R.id.dialog_message);
        TextView txtOK = root.findViewById(R.id.btn_ok);
        TextView txtCancel = root.findViewById(R.id.btn_cancel);

        txtTitle.setText(title);
        txtMessage.setText(message);
        // A null okText hides the OK button entirely.
        if (okText != null) {
            txtOK.setText(okText);
        } else {
            txtOK.setVisibility(View.GONE);
        }

        // A null cancelText leaves the button visible with the layout's own text, and its click
        // still dismisses.
        if (cancelText != null) {
            txtCancel.setText(cancelText);
        }

        txtOK.setOnClickListener(v -> onOkClicked(okListener, v));

        txtCancel.setOnClickListener(v -> onCancelClicked(cancelListener, v));
    }

    /**
     * The callback runs before dismiss, so it can open another dialog or change state while this
     * one is still showing.
     */
    private void onOkClicked(ClickCallback clickCallback, View view) {
        if (clickCallback != null) {
            clickCallback.onTriggered();
        }
        dialog.dismiss();
    }

    /**
     * Works the same way as OK: an optional callback, then dismiss, whether or not a callback was
     * given.
     */
    private void onCancelClicked(ClickCallback clickCallback, View view) {
        if (clickCallback != null) {
            clickCallback.onTriggered();
        }
        dialog.dismiss();
    }

    public void hide() {
        // Dismisses only a dialog that is showing, so calling hide twice does nothing the second
        // time.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public void show() {
        if (dialog != null) {
            // Can be called again after hide; the same dialog instance is shown again.
            dialog.show();
        }
    }

    /**
     * Action run by a button before the dialog closes.
     */
    public interface ClickCallback {
        void onTriggered();
    }

    /**
     * Collects options and passes them all to the constructor in build; setters called after build
     * do not affect that dialog.
     */
    public static class MessageDialogBuilder {
        private String title;
        private String message;
        private String okText;
        private String cancelText;
        /**
         * Cancelable by default; the ad is off by default.
         */
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener onCancelListener;
        private boolean showAd = false;
        private ClickCallback okListener = null;
        private ClickCallback cancelListener = null;
        private Activity activity;

        public MessageDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public MessageDialogBuilder setCancelButton(String cancelText, ClickCallback cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        public MessageDialogBuilder setOkButton(String okText, ClickCallback listener) {
            this.okText = okText;
            this.okListener = listener;
            return this;
        }

        public MessageDialog build() {
            // Each call makes a new dialog with its own inflated view.
            return new MessageDialog(activity, title, message, okText, okListener, cancelText, cancelListener, cancelable, onCancelListener, showAd);
        }

        public MessageDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialogBuilder setShowAd(boolean showAd) {
            this.showAd = showAd;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
