/*
 * Worker that keeps the shared kind list in step with one package being added or removed. The
 * package lookups run on this thread, and only the list change itself is posted to the handler.
 * Message 106 goes to the same handler after that post, so it is queued behind the change and the
 * redraw sees it.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.pm.PackageManager;
import android.os.Message;

import com.jalritec.right.base.RenrenApplication;

/**
 * add true appends a kind for packageName and add false removes it; either way message 106 is
 * posted afterwards. The list changes on the handler's thread, which the adapter reads it on.
 */
final class EmotionSelectionDragFragment$3 extends Thread
{
	/**
	 * Read only in run, so add and packageName must be set before start.
	 */
	boolean add;
	String packageName;

	@Override
	public void run()
	{
		if (this.add)
		{
			try
			{
				final EmotionSelectionDragFragment$EmotionKind kind = new EmotionSelectionDragFragment$EmotionKind();
				// A kind added while editing starts selected, matching the rows that setEditing
				// has already marked.
				kind.setSelected(EmotionSelectionDragFragment.editing);
				kind.setPackageName(this.packageName);
				// Throws NameNotFoundException when the package is not installed; the catch then
				// skips the add, yet message 106 is still sent.
				String versionName = RenrenApplication.getInstance().getPackageManager().getPackageInfo(this.packageName, 8192).versionName;
				kind.setAppName(EmotionSelectionDragFragment.getAppName(this.packageName));
				kind.setVersionName(versionName);
				if (EmotionSelectionDragFragment.emotionKinds != null)
				{
					EmotionSelectionDragFragment.handler.post(new Runnable() {
						public void run() {
							EmotionSelectionDragFragment.emotionKinds.add(kind);
						}
					});
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		else if (EmotionSelectionDragFragment.emotionKinds != null)
		{
			EmotionSelectionDragFragment.handler.post(new Runnable() {
				public void run() {
					int i = 0;
					while (i < EmotionSelectionDragFragment.emotionKinds.size())
					{
						// Removes every entry with this package name, not only the first one.
						if (((EmotionSelectionDragFragment$EmotionKind)EmotionSelectionDragFragment.emotionKinds.get(i)).getPackageName().equals(packageName))
						{
							EmotionSelectionDragFragment.emotionKinds.remove(i);
							// The index stays put after a removal because the next entry has
							// shifted into slot i: removing x from [a, x, x] checks slot 1 twice
							// and leaves [a].
							continue;
						}
						i += 1;
					}
				}
			});
		}
		Message message = EmotionSelectionDragFragment.handler.obtainMessage();
		message.what = 106;
		EmotionSelectionDragFragment.handler.sendMessage(message);
	}
}
