package com.jalritec.right.ui.emotion.common;

import android.content.pm.PackageManager;
import android.os.Message;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.emotion.gifemotion.GifData;

/**
 * Appends a kind for each package in GifData.emotionList that is not listed yet, keeping the
 * existing order, then posts 106. Each add is posted to the handler's thread, which the adapter
 * reads the list on.
 */
final class EmotionSelectionDragFragment$4 extends Thread
{
	@Override
	public void run()
	{
		PackageManager packageManager = RenrenApplication.getInstance().getPackageManager();
		int i = 0;
		while (i < GifData.emotionList.size())
		{
			try
			{
				// found stays 0 only if no listed kind carries this package name.
				int found = 0;
				int k = 0;
				while (k < EmotionSelectionDragFragment.emotionKinds.size())
				{
					if (((EmotionSelectionDragFragment$EmotionKind)EmotionSelectionDragFragment.emotionKinds.get(k)).getPackageName().equals(GifData.emotionList.get(i)))
					{
						found = 1;
					}
					k += 1;
				}
				if (found == 0)
				{
					final EmotionSelectionDragFragment$EmotionKind kind = new EmotionSelectionDragFragment$EmotionKind();
					String packageName = (String)GifData.emotionList.get(i);
					kind.setPackageName(packageName);
					// An unresolvable package throws here before add, so it is skipped and the
					// loop goes on. Kinds added here get no app name.
					kind.setVersionName(packageManager.getPackageInfo(packageName, 8192).versionName);
					kind.setSelected(EmotionSelectionDragFragment.editing);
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
			i += 1;
		}
		Message message = EmotionSelectionDragFragment.handler.obtainMessage();
		message.what = 106;
		EmotionSelectionDragFragment.handler.sendMessage(message);
	}
}
