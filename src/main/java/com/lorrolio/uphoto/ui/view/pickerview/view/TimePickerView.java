/*
 * A date and time picker that keeps one Calendar, selected, as the source of truth, and fills each
 * wheel with only the values allowed given the larger fields already chosen. setDate and every
 * wheel change clamp selected into the range, then refresh the wheels from year down to second. A
 * new value for a larger field can narrow or widen the smaller fields' lists this way. The
 * constructor must inflate and configure the wheels before the first setDate, and it runs the view
 * callback last so that callback sees filled wheels.
 */
package com.lorrolio.uphoto.ui.view.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.pickerview.builder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date and time picker: up to six wheels (year, month, day, hour, minute, second, as the type
 * flags choose) limited to the builder's range. returnData hands the wheels' date to the
 * listener; the layout's own buttons are wired by the builder's view callback.
 */
public class TimePickerView extends BasePickerView {

    private final TimePickerBuilder.Options options;
    private final View pickerLayout;
    /**
     * One slot per FIELDS entry, in the same order as typeFlags and labels; a slot stays null when
     * the layout lacks that wheel's id.
     */
    private final WheelView[] wheels = new WheelView[6];
    /**
     * The picked instant; wheel positions are offsets into bounds(i), not field values.
     */
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder.Options options) {
        super(options.context);
        this.options = options;
        setCancelable(options.cancelable);
        if (options.decorView != null) {
            setDecorView(options.decorView);
        }
        if (options.outSideColor != null) {
            setOutSideColor(options.outSideColor);
        }
        // Inflated with a throwaway parent so the layout params are resolved, then handed to the
        // base view, which places it at the bottom.
        pickerLayout = LayoutInflater.from(context).inflate(options.layoutRes, new FrameLayout(context), false);
        setContentView(pickerLayout);
        TextView title = pickerLayout.findViewById(R.id.tvTitle);
        if (title != null && options.title != null) {
            title.setText(options.title);
        }
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = pickerLayout.findViewById(ids[i]);
            if (wheels[i] == null) {
                continue;
            }
            // A null flag array shows every wheel, and a shorter one hides the wheels past its
            // end.
            boolean shown = options.typeFlags == null || (i < options.typeFlags.length && options.typeFlags[i]);
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            wheels[i].setGravity(options.gravity);
            wheels[i].setLineSpacingMultiplier(options.lineSpacing);
            if (options.labels != null && i < options.labels.length) {
                wheels[i].setLabel(options.labels[i]);
            }
            final int field = i;
            // WheelView only fires this after a drag or fling settles, not on setCurrentItem, so
            // refreshWheels does not loop back here.
            wheels[i].setOnItemSelectedListener(index -> onWheelChanged(field));
        }
        // Cloned so the picker never moves the builder's Calendar.
        Calendar initial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        setDate(initial);
        if (options.viewCallback != null) {
            options.viewCallback.onViewCreated(pickerLayout, this);
        }
    }

    /**
     * Maps wheel index to Calendar field; index 1 is Calendar.MONTH, which is zero-based.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /** Moves the wheels to the date, kept inside the range. */
    public void setDate(Calendar date) {
        // Only the instant is copied, so later changes to the argument do not reach the picker.
        selected.setTimeInMillis(date.getTimeInMillis());
        clampToRange();
        refreshWheels();
    }

    private void clampToRange() {
        // If start is after end, both checks fire and end wins.
        if (options.startDate != null && selected.before(options.startDate)) {
            selected.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && selected.after(options.endDate)) {
            selected.setTimeInMillis(options.endDate.getTimeInMillis());
        }
    }

    /** Smallest and largest value of a field, given the larger fields already chosen. */
    private int[] bounds(int i) {
        int min = selected.getActualMinimum(FIELDS[i]);
        int max = selected.getActualMaximum(FIELDS[i]);
        if (i == 0) {
            // The year wheel ignores the calendar's own limits and spans the range's years, or
            // 1900 to 2100 when a side is open.
            min = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
            max = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
            return new int[]{min, max};
        }
        // A bound applies only when every larger field matches it. For example, with start
        // 2020-03-15, day runs from 15 while selected is in March 2020, and from 1 in April. The
        // Math.max below keeps at least one value in the list.
        if (options.startDate != null && sameUpTo(selected, options.startDate, i)) {
            min = Math.max(min, options.startDate.get(FIELDS[i]));
        }
        if (options.endDate != null && sameUpTo(selected, options.endDate, i)) {
            max = Math.min(max, options.endDate.get(FIELDS[i]));
        }
        return new int[]{min, Math.max(min, max)};
    }

    /**
     * True when fields 0 to field-1 are equal, so field 0 always gives true.
     */
    private static boolean sameUpTo(Calendar a, Calendar b, int field) {
        for (int j = 0; j < field; j++) {
            if (a.get(FIELDS[j]) != b.get(FIELDS[j])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs from year down to second so each field's bounds use larger fields that are already
     * clamped. The field is written back even when its wheel is missing.
     */
    private void refreshWheels() {
        for (int i = 0; i < wheels.length; i++) {
            int[] range = bounds(i);
            int value = Math.max(range[0], Math.min(range[1], selected.get(FIELDS[i])));
            selected.set(FIELDS[i], value);
            if (wheels[i] == null) {
                continue;
            }
            List<String> items = new ArrayList<>();
            for (int v = range[0]; v <= range[1]; v++) {
                // Calendar months are 0 to 11, so MONTH 0 is shown as 1.
                items.add(String.valueOf(i == 1 ? v + 1 : v));
            }
            wheels[i].setItems(items);
            // The position is the offset from the list start: for day bounds 15 to 31 and day 20,
            // item 5.
            wheels[i].setCurrentItem(value - range[0]);
        }
    }

    private void onWheelChanged(int i) {
        int[] range = bounds(i);
        // bounds(i) still matches the list the wheel was filled with, because selected has not
        // changed since the last refresh.
        int value = range[0] + wheels[i].getCurrentItem();
        if (i == 1 || i == 0) {
            // Keeps the day valid when a shorter month is chosen, e.g. 31 March to 30 April.
            int day = selected.get(Calendar.DAY_OF_MONTH);
            // Setting the day to 1 first stops the month or year change from rolling over into the
            // next month; Feb 29 moving to a non-leap year gives Feb 28.
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(FIELDS[i], value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(FIELDS[i], value);
        }
        // A larger field change can leave selected outside the range or change the smaller fields'
        // bounds, so every wheel is rebuilt.
        clampToRange();
        refreshWheels();
    }

    /** Hands the wheels' date to the listener. */
    public void returnData() {
        if (options.listener != null) {
            // The picker's own layout is passed as the view.
            options.listener.onTimeSelect(selected.getTime(), pickerLayout);
        }
    }
}
