package com.jalritec.right.meet.widget;

/**
 * Passed unchanged to onRefresh, so the listener can tell which list it is refreshing.
 */
public enum RefreshableView$RefreshTargetType {
    ACTIVITY, // 活动
    MOOD, // 心情
    APP_SCOPE, // 应用范围的探组
    SCHOOL_SCOPE // 学校范围的探组
}
