// Stand-in for Baidu navigation's settings (the navigation engine needs a device and Baidu's
// servers): they set how the navigator screen looks and speaks, which the engine stand-in does not
// have, so they change nothing.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    public static void setShowTotalRoadConditionBar(int value) {
    }

    public static void setVoiceMode(int value) {
    }

    public static void setRealRoadCondition(int value) {
    }
}
