/*
 * Answers, for a target view, whether it can still scroll up or down.
 */
package app.refresh.listener;

import android.view.View;

public interface ScrollChecker {


    boolean canChildScrollUp(View target);


    boolean canChildScrollDown(View target);

}
