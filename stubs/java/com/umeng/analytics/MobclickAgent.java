// Stand-in for UMeng analytics' MobclickAgent: the served 8.0.0 jar needs UMeng's common SDK
// (com.umeng.commonsdk), which is not on the class path, so it cannot run here. Analytics is a
// reporting service; this no-op keeps the lifecycle calls the app makes.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL, E_UM_GAME }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
