/*
 * Stand-in for the pen engine's listener (Huawei's stylus pen engine, a device runtime that no
 * registry serves), as HwHandWritingView of stubs/ calls it.
 */
package com.huawei.stylus.penengine.view;

public interface IPaintViewListener {

    /** Once the view has its size. */
    void onEngineInit();

    /** After each finished stroke, with the number of strokes so far. */
    void onStepChanged(int step);

    /** After each load. */
    void onLoaded();
}
