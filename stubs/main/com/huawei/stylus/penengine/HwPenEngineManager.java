/*
 * Stand-in for Huawei's stylus pen engine (a device runtime that no registry serves): it answers
 * as a Huawei phone with the engine runtime would. Only the member that MainActivity calls.
 */
package com.huawei.stylus.penengine;

import android.content.Context;

public class HwPenEngineManager {

    public static boolean isEngineRuntimeAvailable(Context context) {
        return true;
    }
}
