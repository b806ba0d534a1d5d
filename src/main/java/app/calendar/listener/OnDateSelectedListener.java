/*
 * Callback that receives the month and day as ints, along with the full LocalDate and the
 * DateChangeBehavior of the change.
 */
package app.calendar.listener;

import com.necer.enumeration.DateChangeBehavior;

import java.time.LocalDate;

public interface OnDateSelectedListener {
    void onDateSelected(int month, int day, LocalDate localDate, DateChangeBehavior dateChangeBehavior);
}
