/*
 * Stand-in for Umeng's analytics agent (an analytics service that no registry serves): it sends
 * and records nothing. Only the member that MainActivity calls.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onKillProcess(Context context) {
    }
}
