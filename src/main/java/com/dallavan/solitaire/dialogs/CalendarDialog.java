/*
 * Shows one month of dates as a grid in a dialog, with weekday headers, a month label and buttons
 * that step backward or forward a month. The displayed month lives in CalendarHelper, and both the
 * day list and the per-cell checks read it. Marked days for that month come from
 * AppServices.gameProgress, looked up by a key of four-digit year followed by two-digit month. The
 * inner adapter reads the markedDays field directly, so each month step refreshes that field
 * before the grid redraws.
 */
package com.dallavan.solitaire.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dallavan.solitaire.AppServices;
import com.dallavan.solitaire.helper.CalendarHelper;
import com.dallavan.solitaire.widget.ExpandableHeightGridView;
import com.gameoffline.klondike.solitaire.vegas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Label showing the displayed month as full month name, a dash, and the year; rewritten by
     * refreshMonth on every step.
     */
    private TextView monthLabel;
    /**
     * Dates handed to the adapter; replaced with a new list from CalendarHelper whenever the month
     * changes.
     */
    private ArrayList<Date> days;
    /**
     * Day-of-month numbers recorded for the displayed month, for example 5 for the fifth; the
     * adapter's getView reads this field on every cell.
     */
    private ArrayList<Integer> markedDays;
    private CalendarDayAdapter adapter;

    /**
     * Calendar.SUNDAY through SATURDAY are 1 to 7, so subtracting 1 gives zero-based indexes 0 to
     * 6, with Sunday at 0 and MONDAY - 1 = 1.
     */
    private void bindWeekdayHeaders(View root) {
        TextView txtSun = root.findViewById(R.id.txt_sun);
        TextView txtMon = root.findViewById(R.id.txt_mon);
        TextView txtTue = root.findViewById(R.id.txt_tue);
        TextView txtWed = root.findViewById(R.id.txt_wed);
        TextView txtThu = root.findViewById(R.id.txt_thu);
        TextView txtFri = root.findViewById(R.id.txt_fri);
        TextView txtSat = root.findViewById(R.id.txt_sat);

        txtSun.setText(CalendarHelper.getWeekdayName(Calendar.SUNDAY - 1));
        txtMon.setText(CalendarHelper.getWeekdayName(Calendar.MONDAY - 1));
        txtTue.setText(CalendarHelper.getWeekdayName(Calendar.TUESDAY - 1));
        txtWed.setText(CalendarHelper.getWeekdayName(Calendar.WEDNESDAY - 1));
        txtThu.setText(CalendarHelper.getWeekdayName(Calendar.THURSDAY - 1));
        txtFri.setText(CalendarHelper.getWeekdayName(Calendar.FRIDAY - 1));
        txtSat.setText(CalendarHelper.getWeekdayName(Calendar.SATURDAY - 1));
    }

    /**
     * Rebuilds the marked-day list and the label from CalendarHelper's displayed calendar, not
     * from today, so both follow the month the user has stepped to.
     */
    private void refreshMonth() {
        markedDays = AppServices.gameProgress.getMarkedDays(DateFormat.format("yyyyMM", CalendarHelper.getDisplayedCalendar().getTime()).toString());
        String month = DateFormat.format("MMMM - yyyy", CalendarHelper.getDisplayedCalendar().getTime()).toString();
        monthLabel.setText(month);
    }

    @Override
    public void onClick(View v) {
        // Each button does the same four steps in the same order: move the month, refresh
        // markedDays and the label, fetch the new dates, then redraw. Redrawing before
        // refreshMonth would put last month's crowns on this month's cells. Any other view id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_pre_month:
                CalendarHelper.previousMonth();
                refreshMonth();
                days = CalendarHelper.getMonthDays();
                adapter.setDays(days);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_next_month:
                CalendarHelper.nextMonth();
                refreshMonth();
                days = CalendarHelper.getMonthDays();
                adapter.setDays(days);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.dialog_daily_challenge, null);
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setView(root);

        // The first label uses the current date; later labels come from refreshMonth and
        // CalendarHelper.
        String month = DateFormat.format("MMMM - yyyy", new Date()).toString();

        monthLabel = root.findViewById(R.id.text_month);
        monthLabel.setText(month);

        ExpandableHeightGridView calendarView = root.findViewById(R.id.calendar_grid);
        bindWeekdayHeaders(root);
        // The initial marked days are keyed by the current month, matching the label above.
        markedDays = AppServices.gameProgress.getMarkedDays(DateFormat.format("yyyyMM", new Date()).toString());

        // Must run before getMonthDays and before any cell is drawn, because both read
        // CalendarHelper's displayed calendar.
        CalendarHelper.initMonth();
        days = CalendarHelper.getMonthDays();

        // The adapter keeps its own reference to days rather than ArrayAdapter's internal list;
        // see getItem and getCount.
        adapter = new CalendarDayAdapter(this.getContext(), days);
        calendarView.setAdapter(adapter);

        root.findViewById(R.id.btn_pre_month).setOnClickListener(this);
        root.findViewById(R.id.btn_next_month).setOnClickListener(this);

        Dialog dialog = b.create();
        if (dialog.getWindow() != null) {
            // There is weird behaviour of the AlertDialog where there is always a background.
            // This line will remove this background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

    /**
     * Draws one grid cell per date, choosing icon and text colour from today's date, the displayed
     * month and markedDays.
     */
    private class CalendarDayAdapter extends ArrayAdapter<Date> {


        private List<Date> days;
        private LayoutInflater inflater;

        public CalendarDayAdapter(@NonNull Context context, @NonNull List<Date> objects) {
            // No objects go to the superclass, so ArrayAdapter's own list stays empty and the
            // overrides below serve items from the days field.
            super(context, R.layout.control_calendar_day);
            days = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            Date date = getItem(position);

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);

            Calendar displayingCalendar = CalendarHelper.getDisplayedCalendar();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.control_calendar_day, parent, false);
            }

            ImageView imageView = convertView.findViewById(R.id.ic_diary_day);
            TextView textView = convertView.findViewById(R.id.text_view);
            // Recycled cells keep the previous cell's state, so visibility, colour and icon are
            // reset here before any rule below applies.
            textView.setVisibility(View.VISIBLE);

            textView.setTextColor(Color.BLACK);
            Calendar today = Calendar.getInstance();

            imageView.setVisibility(View.GONE);

            // Mark the current day
            if (month == today.get(Calendar.MONTH) && day == today.get(Calendar.DAY_OF_MONTH) && year == today.get(Calendar.YEAR)) {
                // Today's cell gets a check icon.
                imageView.setImageResource(R.drawable.ic_check);
                imageView.setVisibility(View.VISIBLE);
            }

            // Crown on the recorded days of the displayed month
            if (!markedDays.isEmpty() && month == displayingCalendar.get(Calendar.MONTH) && markedDays.contains(day)) {
                // Set after the check, so a marked day that is also today shows the crown.
                imageView.setImageResource(R.drawable.ic_crown);
                imageView.setVisibility(View.VISIBLE);
            }

            // Grey out future months, color weekends
            if (year > today.get(Calendar.YEAR)) {
                // Any later year is greyed out.
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.greyed_out));
            } else if (year == today.get(Calendar.YEAR) && month > today.get(Calendar.MONTH)) {
                // A later month in the current year is greyed out; weekend colours below apply
                // only when neither future rule matched.
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.greyed_out));
            } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // Sundays get the accent colour.
                textView.setTextColor(ContextCompat.getColor(getContext(), com.ironsource.sdk.mediation.R.color.colorAccent));
            } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                // Saturdays get the colour named today.
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.today));
            }

            // Runs after the weekend colours, so it overrides them. For example, if today is the
            // 10th, a Saturday on the 12th of this month ends up grey.
            if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)) { //Current month
                if (day > today.get(Calendar.DAY_OF_MONTH)) { //Date is greater than today's date
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.greyed_out));
                }
            }

            // Don't show dates for other months
            if (month != displayingCalendar.get(Calendar.MONTH) || year != displayingCalendar
                    .get(Calendar.YEAR)) {
                // INVISIBLE rather than GONE, so days from neighbouring months still hold their
                // cell and the weekday columns stay aligned. Today's check goes with the number.
                textView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
            }

            // The number is set on every cell, including hidden ones, so a hidden cell still keeps
            // its space.
            textView.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            return convertView;
        }

        @Nullable
        @Override
        public Date getItem(int position) {
            // Reads from the adapter's own list, so it follows setDays without touching
            // ArrayAdapter's storage.
            return days.get(position);
        }

        /**
         * Swaps the list reference only; the caller must call notifyDataSetChanged afterwards, as
         * onClick does.
         */
        public void setDays(List<Date> days) {
            this.days = days;
        }

        @Override
        public int getCount() {
            // The grid sizes itself from this list, which is why getItem and getCount are
            // overridden together.
            return days.size();
        }

    }
}
