/*
 * A serializable record for one friend, filled by FriendFactory.createFriendItem from a JSON
 * record. The base class BaseSearchItem supplies the label, the match flags in its selected array
 * and a dirty flag; refresh rebuilds those flags from the label. The other fields are plain values
 * read by the list adapters, plus UI state such as position, expanded and checked2.
 */
package com.jalritec.right.friends;

import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.ui.base.BaseSearchItem;

import java.io.Serializable;

public class FriendItem extends BaseSearchItem implements Serializable{
	String headUrl;
	private String userName;
	private String group;
	private String network;
	private String gender;
	private long latestAtTime;
	private int sectionIndex;
	private int friendType;

	/**
	 * Set by FriendFactory from the first letter of the name_pinyin value.
	 */
	public char firstLetter;
	private int position = 0;
	private int state;
	/**
	 * Raw is_online value; FriendFactory maps its bit flags to friendType.
	 */
	private int online;
	/**
	 * Kept apart from the inherited selected array, which holds the label's match flags.
	 */
	private boolean selected2;
	private String namePinyin;
	private String webContactPhone;
	 

	private boolean friend;
	private boolean special;
	 
	 
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * userId and sharedFriendsCount are package-private fields declared further down, not with the
	 * other fields.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public void setSharedFriendsCount(long sharedFriendsCount) {
		this.sharedFriendsCount = sharedFriendsCount;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public boolean isFriend() {
		return friend;
	}

	long userId;

	public long getUserId() {
		return this.userId;
	}

	public void setFirstLetter(char firstLetter) {
		this.firstLetter = firstLetter;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public void setLatestAtTime(long latestAtTime) {
		this.latestAtTime = latestAtTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Writes selected2 only; the inherited selected array sized by refresh is left unchanged.
	 */
	public void setSelected(boolean selected) {
		this.selected2 = selected;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	long sharedFriendsCount;

	/**
	 * Stays 0 until set.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUserName() {
		return userName;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getGroup() {
		return group;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNetwork() {
		return network;
	}

	public void setWebContactPhone(String webContactPhone) {
		this.webContactPhone = webContactPhone;
	}

	public String getGender() {
		return gender;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	
	/**
	 * Allocates the label's match flags (see matchFlagCount), so it must run again whenever the
	 * label changes. All flags start false, and the item is marked not dirty.
	 */
	@Override
	public void refresh() {
		selected  =new boolean[matchFlagCount(this.getLabel())];
		super.setDirty(false);
	}

	public int getFriendType() {
		return friendType;
	}

	public char getFirstLetter() {
		return firstLetter;
	}




	public int getPosition() {
		return position;
	}

	public long getLatestAtTime() {
		return latestAtTime;
	}

	private boolean expanded = false;

	/**
	 * Because the class is Serializable, a non-null session whose type is not Serializable makes
	 * serializing the item fail with NotSerializableException.
	 */
	public Session session;

	public boolean checked2 = false;

	public String getWebContactPhone() {
		return webContactPhone;
	}


	public int getOnline() {
		return online;
	}

	/** Icon of the friend's VIP level, stored with the friend list. */
	private String vipIconUrl;

	public void setVipIconUrl(String vipIconUrl) {
		this.vipIconUrl = vipIconUrl;
	}

	public String getVipIconUrl() {
		return vipIconUrl;
	}

}
