/*
 * Shows the installed emotion packages in a draggable list, where the user can reorder them and
 * mark them for uninstall. createContentView installs an empty adapter and starts a thread that
 * runs initKinds, which builds the list from the saved order plus GifData.emotionList and sends
 * message 88 to the static handler. The list, adapter, handler and editing flag are static so the
 * helper threads and row views can reach them. markDetached reports the final order and saves it,
 * and loadEmotionKinds reads it back on the next open.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.ui.emotion.gifemotion.GifData;

import java.util.ArrayList;
import java.util.List;
import com.jalritec.right.R;

public class EmotionSelectionDragFragment extends BaseFragment implements
		View.OnClickListener {
	private EmotionDragListview listView;
	/**
	 * Replaced on each createContentView, and the handler reads it through the class, so only the
	 * newest fragment's adapter gets refreshed.
	 */
	static EmotionSelectionDragFragment$EditListAdapter editAdapter;

	public static EmotionComponent.DragEmotionListener listener;

	/**
	 * List of EmotionKind that stays null until initKinds first assigns it; after message 88 the
	 * adapter shares this same object.
	 */
	static List emotionKinds;
	
	/**
	 * Kinds added later by the helper threads start with this value as their selected flag.
	 */
	static boolean editing;
	
	/**
	 * A Handler built without a looper argument binds to the looper of the thread that initialises
	 * this class.
	 */
	static Handler handler = new EmotionSelectionDragFragment$1();

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup content,
			Bundle savedInstanceState) {
		// Each new view starts outside editing, whatever an earlier instance left in the static
		// flag.
		editing = false;
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_setting_emotion_selection, content, false);
		listView = (EmotionDragListview) v.findViewById(R.id.emotionpackagelist); 
		listView.setDividerHeight(0);
		editAdapter = new EmotionSelectionDragFragment$EditListAdapter(this);
		// With null, getCount returns 0, so the list stays empty until message 88 arrives.
		editAdapter.setKinds(null);
		listView.setAdapter(editAdapter);

		Thread t = new EmotionSelectionDragFragment$5(this);
		t.start();
		return v;
	}
	
	@Override
	public void playAnimation(Animation anim) {
		super.playAnimation(anim);
	}
	
	final void initKinds() {
		PackageManager pm = getActivity().getPackageManager();
		List kinds = loadEmotionKinds(pm);
		// An empty list, for example when no saved name resolved, is handled like having no saved
		// order.
		if(kinds==null || kinds.size()<=0){
			
			kinds = new ArrayList<>();
			// With no saved order, the list follows GifData.emotionList, and packages whose info
			// cannot be read are skipped.
			for(int i=0;i<GifData.emotionList.size();i++){
				try {
					String packageName=(String) GifData.emotionList.get(i);
					EmotionSelectionDragFragment$EmotionKind kind = new EmotionSelectionDragFragment$EmotionKind();
					kind.setPackageName(packageName);
					String version = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
					kind.setAppName(getAppName(packageName));
					kind.setVersionName(version);
					kind.setSelected(false);
					kinds.add(kind);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}else{
			// The saved order is kept and each emotionList package missing from it is appended.
			// For example, saved [a, b] with emotionList [b, c] gives [a, b, c]. Saved names that
			// are absent from emotionList stay in the list.
			for (int i = 0; i < GifData.emotionList.size(); i++) {
				String packageName = (String) GifData.emotionList.get(i);
				boolean has = false;
				for (Object e : kinds) {
					if (packageName.equals(((EmotionSelectionDragFragment$EmotionKind) e).getPackageName())) {
						has = true;
						break;
					}
				}
				if (!has) {
					try {
						EmotionSelectionDragFragment$EmotionKind kind = new EmotionSelectionDragFragment$EmotionKind();
						kind.setPackageName(packageName);
						String version = pm.getPackageInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
						kind.setAppName(getAppName(packageName));
						kind.setVersionName(version);
						kind.setSelected(false);
						kinds.add(kind);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}


		// Assigned before message 88 is sent, so the handler passes this list to the adapter.
		emotionKinds = kinds;
		Message msg = handler.obtainMessage();
		msg.what = 88;
		handler.sendMessage(msg);

		listView.setOnItemClickListener(new EmotionSelectionDragFragment$6(this));
	}
	
	
	/**
	 * Sets the flag for kinds added later and starts a thread that marks every existing kind, and
	 * that thread then posts 106 to redraw.
	 */
	public static void setEditing(boolean editing) {
		EmotionSelectionDragFragment.editing = editing;
		new EmotionSelectionDragFragment$2(editing).start();
	}

	/**
	 * Reads the comma-separated names under "emotionList". Returns null when the key is absent or
	 * blank so the caller falls back; "a.b, c.d" yields two trimmed names. The static field is
	 * left to the caller.
	 */
	private List loadEmotionKinds(PackageManager pm) {
		SharedPreferences sp = RenrenApplication.getInstance().getSharedPreferences("emotion", Context.MODE_PRIVATE);
		String packageNames = sp.getString("emotionList", null);
		if (packageNames != null && !"".equals(packageNames.trim())) {
			String[] packagesName = packageNames.split(",");
			List kinds = new ArrayList<>();
			for (int i = 0; i < packagesName.length; i++) {
				EmotionSelectionDragFragment$EmotionKind kind = new EmotionSelectionDragFragment$EmotionKind();
				String pkName = packagesName[i].trim();
				try {
					kind.setPackageName(packagesName[i].trim());
					// An uninstalled name throws here and is left out, so the result can be
					// shorter than the saved string or even empty.
					String version = pm.getPackageInfo(pkName, PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
					kind.setAppName(getAppName(pkName));
					kind.setVersionName(version);
					kind.setSelected(false);
					kinds.add(kind);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			return kinds;
		}
		return null;
	}

	/**
	 * Context of another installed package, used to read its resources; returns null when that
	 * package is not installed, and callers treat null as no package.
	 */
	static Context createPackageContext(String packageName) {
		try {
			return RenrenApplication.getInstance().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	static String getAppName(String packageName) {
		Context c = createPackageContext(packageName);
		if (c == null)
			return "";
		// This app's entry name for emotion_count is looked up in the other package, so both must
		// use the same resource name.
		String str = RenrenApplication.getInstance().getResources()
				.getResourceEntryName(R.string.emotion_count);
		// getIdentifier returns 0 when that package has no such string, and getString then throws
		// into the catch below.
		int identifier = c.getResources().getIdentifier(str, "string", packageName);
		String appName = "";
		try {
			appName = c.getResources().getString(identifier);
		} catch (Exception e) {
			// the emotion package lacks the string: keep the empty name
		}
		return appName;
	}

	private void saveEmotionKinds(List kinds) {
		SharedPreferences packageSharedPreferences = RenrenApplication.getInstance().getSharedPreferences("emotion", Context.MODE_PRIVATE);
		// Joins the package names in list order with commas and no trailing comma: [a, b, c]
		// becomes "a,b,c", the format loadEmotionKinds splits. An empty list stores an empty
		// string, which loading treats as absent.
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<kinds.size();i++){
			if (i ==kinds.size()-1) {
				buffer.append(((EmotionSelectionDragFragment$EmotionKind)(kinds.get(i))).getPackageName());
			} else {
				buffer.append(((EmotionSelectionDragFragment$EmotionKind)(kinds.get(i))).getPackageName()).append(",");
			}
		}
		
		SharedPreferences.Editor editor = packageSharedPreferences.edit();
		editor.putString("emotionList", buffer.toString().trim());
		// commit writes synchronously, so the order is stored before markDetached returns.
		editor.commit();
	}
	@Override
	public void markDetached() {
		// The listener sees the current order, which is then saved so the next load keeps it.
		// Nothing is reported or saved before initKinds has built a list.
		if (emotionKinds != null) {
			if (listener != null) {
				listener.onEmotionKindsChanged(emotionKinds);
			}
			saveEmotionKinds(emotionKinds);
		}
		super.markDetached();
	}
	
	@Override
	public String getTitleText() {
		return "我的表情";
	}

	@Override
	public void onClick(View v) {
	}
}
