/*
 * Holds an int mode and three float range values (minimum, maximum, step), all public and mutable
 * after construction.
 */
package com.lorrolio.uphoto.upload.rycusboss.ptp;

public class ParamSet {
    public int mode;
    public float minValue;
    public float maxValue;
    public float step;

    public ParamSet(int mode, float minValue, float maxValue, float step) {
        this.mode = mode;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
    }
}
