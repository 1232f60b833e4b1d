/*
 * Pager adapter base; subclasses must expose a RenrenPhotoBaseView through getPhotoView.
 */
package com.jalritec.right.photo;

import android.support.v4.view.PagerAdapter;

public abstract class RenrenPhotoBasePagerAdapter extends PagerAdapter {
	public abstract RenrenPhotoBaseView getPhotoView();
}
