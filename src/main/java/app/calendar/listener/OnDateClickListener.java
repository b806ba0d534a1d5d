/*
 * Single-method callback that receives the clicked date as a java.time LocalDate.
 */
package app.calendar.listener;

import java.time.LocalDate;

public interface OnDateClickListener {

    void onDateClick(LocalDate localDate);

}
