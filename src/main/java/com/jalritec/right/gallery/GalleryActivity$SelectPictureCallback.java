/*
 * Receives the new number of picked photos after the selection changes.
 */
package com.jalritec.right.gallery;

public interface GalleryActivity$SelectPictureCallback
{

	void onSelectionChanged(int i);
}
