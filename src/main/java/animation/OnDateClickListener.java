/*
 * Callback that receives the date the user clicked.
 */
package animation;

import java.time.LocalDate;

public interface OnDateClickListener {

    void onDateClick(LocalDate localDate);

}
