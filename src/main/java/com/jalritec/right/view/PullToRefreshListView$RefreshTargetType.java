/*
 * Source of a refresh; it is stored on the list and passed to onPullDown.
 */
package com.jalritec.right.view;

public enum PullToRefreshListView$RefreshTargetType
{
  ACTIVITY, MOOD, APP_SCOPE, SCHOOL_SCOPE;
}
