/*
 * A Runnable whose run method returns without doing anything.
 */
package com.jalritec.right.gallery;

class GalleryActivity$8
	implements Runnable
{

	@Override
	public void run()
	{
	}
}
