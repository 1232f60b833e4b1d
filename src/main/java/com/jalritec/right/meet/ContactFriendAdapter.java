/*
 * Shows one row per FriendItem with its name, a phone number and an invite button. Views are
 * reused through a Holder kept in each row's tag. Tapping the button opens an SMS composer for
 * each phone of that row, carrying the invite text.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;

import java.util.ArrayList;
import java.util.List;

public class ContactFriendAdapter extends BaseAdapter {

	public static String logTag = ContactFriendAdapter.class.getSimpleName();

	/**
	 * The adapter's own copy, filled by setItems; positions index into it.
	 */
	ArrayList items = new ArrayList();
	private LayoutInflater inflater = null;
	Activity activity = null;

	public ContactFriendAdapter(Context context, Activity aAtivity) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity = aAtivity;
	}

	/**
	 * Clears the list and then copies the caller's list, so later changes to that list do not show
	 * here; it does not notify, so it should be called before the adapter is attached.
	 */
	public void setItems(ArrayList items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FriendItem; data is read from items instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		// Only a fresh row is inflated and its child views looked up; a recycled row gets its
		// Holder back from the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.user_freind_item_contact, null);
			holder = new Holder();
			holder.nameText = (TextView) view.findViewById(R.id.username);
			holder.phoneText = (TextView) view.findViewById(R.id.userphone);
			holder.smsButton = (Button) view.findViewById(R.id.inviteSms);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.nameText.setText(((FriendItem) items.get(position)).getName());
		List phones = ((FriendItem) items.get(position))
				.getPhones();
		// Each phone overwrites the text, so the row shows the last number, with its spaces
		// removed.
		for (Object phone : phones) {
			holder.phoneText.setText(((String)phone).replace(" ", ""));
		}
		// The listener is set again on every bind, so a recycled row sends to the item now at this
		// position.
		holder.smsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RenrenLog.debug(logTag, "click on item " + position);

				List phones = ((FriendItem) items
						.get(position)).getPhones();
				// An empty number shows a toast saying the contact's phone is empty; any other
				// number opens an ACTION_SENDTO composer on an "smsto:" URI whose "sms_body" is
				// the invite string plus fixed query parameters. A missing SMS app is only logged.
				for (Object phone : phones) {
					Log.d("TAG",(String)phone);
					if(TextUtils.isEmpty((String)phone)){
						Toast.makeText(RenrenApplication.getInstance(), "联系人电话为空", Toast.LENGTH_LONG).show();
					}
					else{
						Uri uri = Uri.parse("smsto:"+(String)phone);
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						intent.putExtra("sms_body", activity.getResources().getString(R.string.invite_content)+"&isphone=1&refer=outshare_duanxin");
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							RenrenLog.debug(logTag, "no SMS app");
						}
					}

				}

			}

		});

		return view;
	}

	static class Holder {
		TextView nameText;
		TextView phoneText;
		Button smsButton;
	}

}
