/*
 * Callback that reports the current page, the pivot offset, two date lists (getStartTimeRange and
 * getEndTimeRange) and the behavior that caused the change.
 */
package animation;

import com.necer.enumeration.DateChangeBehavior;

import java.time.LocalDate;
import java.util.List;

public interface OnDateRangeChangeListener {

    void onDateRangeChanged(int currentPage, int pivotDistanceFromTop, List<LocalDate> getStartTimeRange, List<LocalDate> getEndTimeRange, DateChangeBehavior behavior);

}
