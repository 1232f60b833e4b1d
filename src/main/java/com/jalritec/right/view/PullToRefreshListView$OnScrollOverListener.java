/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.jalritec.right.view;

public abstract interface PullToRefreshListView$OnScrollOverListener
{
}
