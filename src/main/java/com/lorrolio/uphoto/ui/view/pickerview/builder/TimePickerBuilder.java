/*
 * Gathers the settings for a date and time picker into one Options object through chained setters,
 * then build() hands that object to a new TimePickerView. The picker keeps the Options object and
 * reads several fields after construction: the range in every clamp, and the listener in
 * returnData. So the builder and each picker it built share the same settings. Setters store
 * values and references as given, without checks, except setLunar.
 */
package com.lorrolio.uphoto.ui.view.pickerview.builder;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.pickerview.listener.TimeSelectListener;
import com.lorrolio.uphoto.ui.view.pickerview.listener.TimeViewCallback;
import com.lorrolio.uphoto.ui.view.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Collects the settings of a TimePickerView; build() makes the picker.
 */
public class TimePickerBuilder {

    /** The settings a TimePickerView is made from. */
    public static class Options {
        public final Context context;
        public final TimeSelectListener listener;
        public boolean cancelable = true;
        public int gravity = Gravity.CENTER;
        /**
         * The picker copies this Calendar before using it, so it never moves the caller's object;
         * null starts the picker at the current time.
         */
        public Calendar date;
        /**
         * Both range ends are kept as references and read each time the picker clamps or
         * recomputes a wheel. Changing these Calendars after build() therefore changes a built
         * picker's range; null leaves that side open.
         */
        public Calendar startDate;
        public Calendar endDate;
        /**
         * Indexed year, month, day, hour, minute, second; null shows every wheel, and a shorter
         * array hides the wheels past its end.
         */
        public boolean[] typeFlags;
        /**
         * Same index order as typeFlags; each label is appended to the selected item of its wheel.
         */
        public String[] labels;
        public float lineSpacing = 1.6f;
        public String title;
        /**
         * The picker looks up tvTitle and the six wheel ids in this layout and skips any it does
         * not find.
         */
        @LayoutRes
        public int layoutRes = R.layout.pickerview_time;
        public TimeViewCallback viewCallback;
        public ViewGroup decorView;
        /**
         * Boxed so null can mean the outside area keeps the base layout's own background; the
         * picker only sets a color when this is non-null.
         */
        public Integer outSideColor;

        /**
         * Only the builder creates Options, so context and listener are fixed for its lifetime.
         */
        Options(Context context, TimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    /**
     * Shared by every picker built from this builder, not copied per build.
     */
    private final Options options;

    public TimePickerBuilder(Context context, TimeSelectListener listener) {
        options = new Options(context, listener);
    }

    /** Whether a tap outside the picker dismisses it. */
    public TimePickerBuilder setCancelable(boolean cancelable) {
        options.cancelable = cancelable;
        return this;
    }

    /** Gravity of the wheels' text. */
    public TimePickerBuilder setGravity(int gravity) {
        options.gravity = gravity;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /** Only the solar calendar is drawn; true is refused. */
    public TimePickerBuilder setLunar(boolean lunar) {
        // False changes nothing, so this only guards against the unsupported mode.
        if (lunar) {
            throw new UnsupportedOperationException("the lunar calendar is not supported");
        }
        return this;
    }

    /** Which of year, month, day, hour, minute and second get a wheel. */
    public TimePickerBuilder setTypeFlags(boolean[] typeFlags) {
        options.typeFlags = typeFlags;
        return this;
    }

    public TimePickerBuilder setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        options.labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    public TimePickerBuilder setLineSpacing(float multiplier) {
        options.lineSpacing = multiplier;
        return this;
    }

    public TimePickerBuilder setTitle(String title) {
        options.title = title;
        return this;
    }

    public TimePickerBuilder setLayoutRes(@LayoutRes int layoutRes) {
        options.layoutRes = layoutRes;
        return this;
    }

    public TimePickerBuilder setTimeViewCallback(TimeViewCallback callback) {
        options.viewCallback = callback;
        return this;
    }

    /** The view the picker is shown in, instead of the activity's content. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    public TimePickerBuilder setOutSideColor(int color) {
        options.outSideColor = color;
        return this;
    }

    /**
     * Each call makes a new picker on the same Options object.
     */
    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
