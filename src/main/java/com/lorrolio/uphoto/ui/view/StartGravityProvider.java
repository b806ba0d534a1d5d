/*
 * Subclass of a_2 whose e method returns Gravity.START for any context.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.view.Gravity;

import k8.a_2;

public class StartGravityProvider extends a_2 {

    @Override
    public int e(Context context) {
        return Gravity.START;
    }
}
