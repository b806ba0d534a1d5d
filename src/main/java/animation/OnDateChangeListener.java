/*
 * Callback that receives the current page, the pivot date's distance from the top, the pivot date
 * itself and the behavior that caused the change.
 */
package animation;

import com.necer.enumeration.DateChangeBehavior;

import java.time.LocalDate;

public interface OnDateChangeListener {

    void onDateChanged(int currentPage, int pivotDistanceFromTop, LocalDate pivotDate, DateChangeBehavior dateChangeBehavior);

}
