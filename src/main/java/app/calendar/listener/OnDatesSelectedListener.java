/*
 * Multi-date variant: besides the month, day and behavior, it receives a general date list and a
 * separate list of the selected dates.
 */
package app.calendar.listener;

import com.necer.enumeration.DateChangeBehavior;

import java.time.LocalDate;
import java.util.List;

public interface OnDatesSelectedListener {

    void onDatesSelected(int month, int day, List<LocalDate> localDateList, List<LocalDate> selectedLocalDateList, DateChangeBehavior dateChangeBehavior);
}
