/*
 * Builds FriendItem objects from JSON friend records and classifies each friend by the bit flags
 * of its is_online value. createFriendItem sets the label before calling refresh, because refresh
 * sizes the item's match flags from the label. It derives friendType and the special flag from the
 * online value through getFriendType and isOnlineType.
 */
package com.jalritec.right.friends;

import android.text.TextUtils;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.meltavex.meet.utils.PinyinUtils;
import com.meltavex.meet.utils.json.JsonObject;

public class FriendFactory {
	/**
	 * Bits are tested from high to low: any flag from 8 through 2048 gives 18; otherwise 2 gives
	 * 12, then 4 gives 14, else 10. Example: 6 gives 12 because 2 is tested before 4; 9 gives 18;
	 * 0 or 1 give 10.
	 */
	public static int getFriendType(int type) {
		if ((type & 0x800) == 2048)
			return 18;
		if ((type & 1024) == 1024)
			return 18;
		if ((type & 512) == 512)
			return 18;
		if ((type & 256) == 256)
			return 18;
		if ((type & 128) == 128)
			return 18;
		if ((type & 64) == 64)
			return 18;
		if ((type & 32) == 32)
			return 18;
		if ((type & 16) == 16)
			return 18;
		if ((type & 8) == 8)
			return 18;

		if ((type & 2) == 2)
			return 12;
		if ((type & 4) == 4)
			return 14;

		return 10;
	}
	
	
	public static FriendItem createFriendItem(JsonObject json,int sectionIndex) {
		FriendItem item = new FriendItem();
		item.setUserId(json.getNum("user_id"));
		item.setHeadUrl(json.getString("head_url"));
		item.setUserName(json.getString("user_name"));
		item.setVipIconUrl(json.getString("vip_icon_url"));
		item.setLabel(json.getString("user_name"));
		
		// A missing or empty name falls back to a placeholder string resource for a deleted
		// friend.
		if(TextUtils.isEmpty(item.getLabel()))
			item.setLabel(RenrenApplication.getInstance().getResources().getString(R.string.has_delete_friend));
		
		item.setGroup(json.getString("group"));
		item.setNetwork(json.getString("network"));
		item.setSharedFriendsCount(json.getNum("shared_friends_count"));
		item.setGender(json.getString("gender"));

		item.setSectionIndex(sectionIndex);

		item.setFriend(json.getNum("is_friend") == 1);
		item.setLatestAtTime(json.getNum("latestAtTime"));
		String namePy = json.getString("name_pinyin");
		
		String keyword = json.getString("index");

		item.setWebContactPhone(json.getString("web_contact_phone_num"));
		int online = (int) json.getNum("is_online");
		item.setOnline(online);
		item.setFriendType(FriendFactory.getFriendType(item.getOnline()));
		item.setFirstLetter(PinyinUtils.getFirstLetter(json.getString("name_pinyin")));
		// Must come after both setLabel calls, since refresh sizes the match flags from the
		// current label.
		item.refresh();
		if(FriendFactory.isOnlineType(item.getFriendType())){
			item.setSpecial(true);
		}else{
			item.setSpecial(false);
		}
		item.setState((int)json.getNum("state"));
		item.setNamePinyin(namePy);
		item.setKeyword(keyword);
		return item;
	}

	/**
	 * True for every type getFriendType returns except 10, so an item is special whenever any flag
	 * from 2 through 2048 is set in its online value.
	 */
	public static boolean isOnlineType(int friendType){
		if(friendType == 12
				|| friendType == 14
				|| friendType == 18){
			return true;
		}
		return false;
	}

}
