/*
 * Supplies the activity and resources that fragments reach through their host.
 */
package com.jalritec.right.ui.base.fragment;

import android.content.res.Resources;

import com.jalritec.right.ui.base.BaseActivity;

public interface FragmentHostInterface {
    public BaseActivity getHostActivity();

    public Resources getHostResources();
}
