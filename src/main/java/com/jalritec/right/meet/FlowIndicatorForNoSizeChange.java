/*
 * Contract for a page indicator that hears view switches, is bound to a ViewFlowNoSizeChange and
 * receives scroll positions through onScrolled.
 */
package com.jalritec.right.meet;

import com.jalritec.right.meet.widget.ViewFlow.ViewSwitchListener;

public interface FlowIndicatorForNoSizeChange extends ViewSwitchListener
{

    void setViewFlow(ViewFlowNoSizeChange flow);  

    void onScrolled(int h, int v, int oldh, int oldv);
}
