/*
 * Lists the device's phone contacts so the user can invite them by SMS. onCreate inflates the
 * layout named in the class annotation, binds click handlers, fills friends through loadContacts
 * and hands that list to a ContactFriendAdapter shown in the list view. onPause and onResume pass
 * each lifecycle change to the analytics agent.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.jalritec.right.ui.base.BaseActivity;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@ViewMapping(R.layout.contact_friend_layout)
public class ContactFriendActivity extends BaseActivity {

	public static String logTag = ContactFriendActivity.class.getSimpleName();

	@ViewMapping(R.id.android__friendlist)
	ListView mFriendListView;

	/**
	 * Replaced with a new list on each loadContacts call; onCreate relies on this field rather
	 * than on the method's return value.
	 */
	private ArrayList friends;
	private ContactFriendAdapter adapter;


	/**
	 * Each phone data row becomes its own FriendItem holding one number, so a contact with two
	 * numbers appears as two entries. Returns the same list it stores in friends.
	 */
	public ArrayList loadContacts(Context context, String phoneNum) {
		friends = new ArrayList();
		Uri uri = Phone.CONTENT_URI;
		String[] keys = new String[] {
				Phone.DISPLAY_NAME, "sort_key", Phone.NUMBER
		};
		ContentResolver resolver = context.getContentResolver();
		// Rows come back ordered by the "sort_key" column, which fixes the order in the list.
		Cursor cursor = resolver.query(uri, keys, null, null, "sort_key");
		try {
			if (cursor.moveToFirst() && cursor.moveToFirst()) {
				FriendItem item = null;
				do {
					int phoneFieldColumnIndex;
					// Index 0 is DISPLAY_NAME, the first key in the projection; the number is then
					// looked up by its column name.
					String name = cursor.getString(0);
					phoneFieldColumnIndex = cursor.getColumnIndex("data1");
					String sPhoneNumber = cursor.getString(phoneFieldColumnIndex);

					item = new FriendItem();
					item.setName(name);
					item.addPhone(sPhoneNumber);
					friends.add(item);
				} while (cursor.moveToNext());
			}
			// Hands the cursor to the activity so the cursor follows the activity's lifecycle.
			startManagingCursor(cursor);
		} catch (Exception e) {
		} finally {
			// managed cursors are only closed by hand on older platforms
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		}
		return friends;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewMapUtil.inflate(this));
		ClickMapping.bindActivity(this);
		// Must run before the adapter is built, because setItems copies whatever friends holds at
		// that moment.
		loadContacts(this,null);
		adapter = new ContactFriendAdapter(this, this);
		adapter.setItems(friends);
		mFriendListView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


}
