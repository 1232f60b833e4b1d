/*
 * Holds one person's profile for the meet screens and moves it between three forms. A JSON reply
 * is read by parseUserInfo, which fills the scalar fields and then calls parseStatus, parseHabit,
 * parseActivityList and parseFeed in that order. writeToIntent and readFromIntent carry the same
 * data through Intent extras under matching keys. writeToJson builds a flat JSON object from a
 * subset of the fields. Tags live in one MeetHabbit whose three lists are indexed 0, 1 and 2, and
 * activities are kept as MeetUserTogetherInfoItem entries.
 */
package com.jalritec.right.meet;

import android.content.Intent;

import com.jalritec.right.meet.feed.FeedItem;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetPersonInfo {
	
	public MeetPersonInfo() {
		// Replaces the habit created by the field initialiser with a fresh MeetHabbit, so each
		// instance starts from its own new tag holder.
		resetHabit();
	}

	/** A person read from the "data" object of a getUserInfo reply. */
	public MeetPersonInfo(JsonObject userInfo) {
		// Runs the no-arg constructor first so habit is fresh before parseUserInfo refills its
		// tags; a null object leaves every field at its default.
		this();
		parseUserInfo(userInfo);
	}
	
	private FeedItem feedItem; 
	
	public FeedItem getFeedItem() {
		return feedItem;
	}
	
	private int userId = 0;
	/**
	 * Stays -2 until parseUserInfo reads isLiked; readFromIntent falls back to 0 instead when the
	 * extra is missing.
	 */
	private int liked = -2;
	private String userName = new String();
	private int age = 0;
	private int popularity = 0;
	private Date birthday = new Date(0);
	private int gender = 0;
	/**
	 * After parseUserInfo this holds exactly one entry, whatever getString returned for headUrl.
	 */
	private ArrayList headUrls = new ArrayList();
	private String universityName = new String();
	private String club = new String();
	private String work = new String();
	private String place = new String();
	private String hometown = new String();
	private String introduction = new String();
	private int constellation = 0;
	private String distance = new String();
	private MeetHabbit habit = new MeetHabbit();
	
	private ArrayList photoUrls = new ArrayList();
	private ArrayList tinyUrls = new ArrayList();
	private ArrayList commonFriends = new ArrayList();
	private List activityList = new ArrayList();
	private boolean enabled = true;
	/**
	 * Any nonzero value counts as matched in isMatch.
	 */
	private int match = 0;
	private int noteCount = 0;
	private boolean noteUsed = false;
	
	public int getUserId() {
		return userId;
	}
	
	public void setMatch(int match) {
		this.match = match;
	}
	
	public void loadHabitFromIntent(Intent i) {
		habit.restoreTagLists(i);
	}
	
	public void parseActivityList(JsonArray jActList) {
		
		// Clearing first makes a repeated parse replace the list rather than append; a null array
		// leaves it empty, because the loop condition checks for null on every pass.
		activityList.clear();
		
		for(int j = 0; jActList != null && j < jActList.size(); j++) {
			JsonObject jObj = (JsonObject) jActList.get(j);
			MeetUserTogetherInfoItem item = new MeetUserTogetherInfoItem();
			
			// Numbers come back as long from getNum and are narrowed to int here, while date is
			// passed on as long.
			item.setActivityId((int)jObj.getNum("activityId"));
			item.setTitle(jObj.getString("title"));
			item.setDate(jObj.getNum("date"));
			item.setRspCount((int)jObj.getNum("rspCount"));
			item.setReplyCount((int)jObj.getNum("replyCount"));
			item.setJoinStatus((int)jObj.getNum("status"));
			item.setType((int)jObj.getNum("type"));
			
			activityList.add(item);
		}		
	}
	
	public void parseStatus(JsonObject jObj) {
		setMatch((int)jObj.getNum("isMatch"));
		// A reply without noteCount gives -1, the default passed here, so -1 means unknown rather
		// than none left.
		setNoteCount((int)jObj.getNum("noteCount", -1L));
		setNoteUsed(jObj.getBool("noteUsed"));
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	
	public void setActivityList(List activityList) {
		this.activityList = activityList;
	}
	
	public void setNoteUsed(boolean noteUsed) {
		this.noteUsed = noteUsed;
	}
	
	public int getLiked() {
		return liked;
	}
	
	public void setNoteCount(int noteCount) {
		this.noteCount = noteCount;
	}
	
	public void saveHabitToIntent(Intent i) {
		habit.putTagLists(i);
	}
	
	public void parseHabit(JsonObject jObj) {
		
		// All tags are cleared before reading; index 0 takes myAttributeTag, 1 myInterestTag and 2
		// expectTaTag, the same indexes setMyLabels and setTaLabels pass to toTagItems.
		habit.clearTags();
		JsonArray jAry = null;
		jAry = jObj.getJsonArray("myAttributeTag");
		habit.parseTags(jAry, 0);
		jAry = jObj.getJsonArray("myInterestTag");
		habit.parseTags(jAry, 1);
		jAry = jObj.getJsonArray("expectTaTag");
		habit.parseTags(jAry, 2);
	}
	
	public void setClub(String club) {
		this.club = club;
	}
	
	public void readActivityList(Intent i) {

		int total = 0;
		
		if(activityList == null)
			Log.d("MeetPersonInfo", "Error in setActivityList, mArrayList is null");
		
		activityList.clear();
		
		// The value is -1 when the extra is absent, which makes the loop below run zero times.
		total = i.getIntExtra("activityListSize", -1);
		
		ArrayList<Integer> activityIdList = new ArrayList();
		ArrayList<String> titleList = new ArrayList();
		long[] dateList;
		ArrayList<Integer> rspNumList = new ArrayList();
		ArrayList<Integer> replyNumList = new ArrayList();
		ArrayList<Integer> typeList = new ArrayList();
		ArrayList<Integer> statusList = new ArrayList();
		
		activityIdList = i.getIntegerArrayListExtra("activityListactivityId");
		titleList = i.getStringArrayListExtra("activityListtitle");
		dateList = i.getLongArrayExtra("activityListdate");
		rspNumList = i.getIntegerArrayListExtra("activityListrspCount");
		replyNumList = i.getIntegerArrayListExtra("activityListreplyCount");
		typeList = i.getIntegerArrayListExtra("activityListtype");
		statusList = i.getIntegerArrayListExtra("activityListstatus");
		
		if(total == -1) {
			Log.d("MeetPersonInfo", "Error in setActivityList. size is zero");
		}	
		
		// Each list must hold at least total entries or get(j) throws; with total 2, the second
		// item takes activityIdList.get(1), titleList.get(1), dateList[1] and so on.
		for(int j = 0; j < total; j++) {
			MeetUserTogetherInfoItem item = new MeetUserTogetherInfoItem();			
			item.setActivityId(activityIdList.get(j).intValue());
			item.setTitle(titleList.get(j));
			item.setDate(dateList[j]);
			item.setRspCount(rspNumList.get(j).intValue());
			item.setReplyCount(replyNumList.get(j).intValue());
			item.setType(typeList.get(j).intValue());
			item.setJoinStatus(statusList.get(j).intValue());
			activityList.add(item);
		}
	}
	
	// parse feed from jsonobject
	public void parseFeed(JsonObject jObj) {
		JsonObject jFeed = jObj.getJsonObject("feed");
		// An absent or empty feed object leaves feedItem null, so callers of getFeedItem must
		// handle null.
		if (jFeed != null && jFeed.size() > 0) {
			feedItem = new FeedItem();
			feedItem.setContent(jFeed.getString("content"));
			feedItem.setHeadUrl(jFeed.getString("imageUrl"));
		} else
			feedItem = null;
			
	}
	
	public void setWork(String work) {
		this.work = work;
	}
	
	public boolean isMatch() {
		return match != 0;
	}
	
	public int getNoteCount() {
		return noteCount;
	}
	
	public void writeActivityList(Intent i) {
		// Splits the items into one list per field, all in the same order, because the extras
		// carry plain values rather than the items; readActivityList reassembles them by position.
		int size = 0;
		
		if(activityList == null) {
			Log.d("MeetPersonInfo", "Error in setActivityList, mArrayList is null");
			return;
		}
		
		size = activityList.size();
		
		ArrayList<Integer> activityIdList = new ArrayList();
		ArrayList<String> titleList = new ArrayList();
		long[] dateList = new long[size];
		ArrayList<Integer> rspNumList = new ArrayList();
		ArrayList<Integer> replyNumList = new ArrayList();
		ArrayList<Integer> typeList = new ArrayList();
		ArrayList<Integer> statusList = new ArrayList();
		
		for(int j = 0; j < size; j++) {
			MeetUserTogetherInfoItem item = (MeetUserTogetherInfoItem) activityList.get(j);
			activityIdList.add(item.getActivityId());
			titleList.add(item.getTitle());
			// Dates travel as a long[] of milliseconds, read back with getLongArrayExtra.
			dateList[j] = item.getDateMillis();
			rspNumList.add(item.getRspCount());
			replyNumList.add(item.getReplyCount());
			typeList.add(item.getType());
			statusList.add(item.getJoinStatus());
		}
		
		// The count is stored separately and becomes the loop bound in readActivityList.
		i.putExtra("activityListSize", size);
		
		i.putExtra("activityListactivityId", activityIdList);
		i.putExtra("activityListtitle", titleList);
		i.putExtra("activityListdate", dateList);
		i.putExtra("activityListrspCount", rspNumList);
		i.putExtra("activityListreplyCount", replyNumList);
		i.putExtra("activityListtype", typeList);
		i.putExtra("activityListstatus", statusList);
	}
	
	public void parseUserInfo(JsonObject jObj) {
		if(jObj == null) {
			return;
		}
		
		this.userId = (int)jObj.getNum("userId");
		this.liked = (int)jObj.getNum("isLiked");
		this.userName = jObj.getString("userName");
		this.age = (int)jObj.getNum("age");
		this.popularity = (int) jObj.getNum("popularity");
		// The number is taken as milliseconds since the epoch.
		this.birthday = new Date(jObj.getNum("birthday"));
		this.gender = (int)jObj.getNum("gender");
		this.universityName = jObj.getString("universityName");
		this.club = jObj.getString("club");
		this.work = jObj.getString("work");
		this.hometown = jObj.getString("hometown");
		this.introduction = jObj.getString("introduction");
		this.place = jObj.getString("place");
		this.distance = jObj.getString("distance");
		this.constellation = (int)jObj.getNum("constellation");
		
		String url = jObj.getString("headUrl");
		
		headUrls.clear();
		headUrls.add(url);
		
		JsonArray jary = jObj.getJsonArray("photoUrlList");
		photoUrls.clear();
		// Only the first six array entries are examined and blank ones are dropped after trimming,
		// so ["a", " ", "b", "c", "d", "e", "f"] yields five URLs, a to e, and f is never reached.
		for(int j = 0; jary != null && j < jary.size() && j < 6; j++) {
			String url_tmp = jary.get(j).toString().trim();
			if(!url_tmp.equals("")) {
				photoUrls.add(url_tmp);
			}
		}
		
		JsonArray jary2 = jObj.getJsonArray("tinyUrlList");
		tinyUrls.clear();
		for(int j = 0; jary2 != null && j < jary2.size() && j < 6; j++) {
			String url_tmp = jary2.get(j).toString().trim();
			if(!url_tmp.equals("")) {
				tinyUrls.add(url_tmp);
			}
		}
		
		JsonArray jary3 = jObj.getJsonArray("commonFriends");
		commonFriends.clear();
		// Unlike the photo lists, this one has no six-entry cap; blank entries are still dropped.
		for(int j = 0; jary3 != null && j < jary3.size(); j++) {
			String url_tmp = jary3.get(j).toString().trim();
			if(!url_tmp.equals("")) {
				commonFriends.add(url_tmp);
			}
		}
		
		// Status, tags, activities and feed are all read from the same object as the scalar
		// fields.
		this.parseStatus(jObj);
		this.parseHabit(jObj);
		
		JsonArray jactlist = jObj.getJsonArray("activityList");
		this.parseActivityList(jactlist);
		
		parseFeed(jObj);
	}
	
	public void setPlace(String place) {
		this.place = place;
	}
	
	public void readFromIntent(Intent i) {
		
		// Defaults apply only to missing extras: userId and age -1, gender 1, liked, popularity
		// and constellation 0, birthday the epoch; string and list fields become null when absent.
		this.userId = i.getIntExtra("userId", -1);
		this.liked = i.getIntExtra("isLiked", 0);
		this.userName = i.getStringExtra("userName");
		
		this.age = i.getIntExtra("age", -1);
		this.popularity = i.getIntExtra("popularity", 0);
		this.birthday = new Date(i.getLongExtra("birthday", 0));
		this.gender = i.getIntExtra("gender", 1);
		this.headUrls = i.getStringArrayListExtra("headUrl");
		this.universityName = i.getStringExtra("universityName");
		this.club = i.getStringExtra("club");
		this.work = i.getStringExtra("work");
		this.hometown = i.getStringExtra("hometown");
		this.introduction = i.getStringExtra("introduction");
		this.place = i.getStringExtra("place");
		this.constellation = i.getIntExtra("constellation", 0);
		this.distance = i.getStringExtra("distance");
		
		this.photoUrls = i.getStringArrayListExtra("photoUrlList");
		this.tinyUrls = i.getStringArrayListExtra("tinyUrlList");
		this.commonFriends = i.getStringArrayListExtra("commonFriends");
		
		// Tags and activities come last, read under the keys saveHabitToIntent and
		// writeActivityList use.
		loadHabitFromIntent(i);
		
		readActivityList(i);			
	}
	
	public void writeToJson(JsonObject jobj) {
		// Clearing first leaves only the keys below in jobj; birthday is written as a decimal
		// string of its milliseconds, not as a number.
		jobj.clear();
		jobj.putLong("userId", this.userId);
		jobj.putLong("isLiked", this.liked);
		jobj.putString("userName", this.userName);
		jobj.putString("birthday", String.valueOf(birthday.getTime()));
		jobj.putLong("gender", this.gender);
		jobj.putString("club", this.club);
		jobj.putString("work", this.work);
		jobj.putString("hometown", this.hometown);
		jobj.putString("introduction", this.introduction);
		jobj.putString("place", this.place);
		jobj.putString("distance", this.distance);
		jobj.putLong("constellation", this.constellation);
		// photos are stored under image01, image02, ..., image10, ...
		for (int i = 1; i < this.photoUrls.size() + 1; i++) {
			String key;
			// A char '0' appended to a String gives "image0", so i = 3 yields image03, while i =
			// 12 takes the else branch and yields image12.
			if (i < 10) {
				key = "image" + '0';
			} else {
				key = "image";
			}
			key += String.valueOf(i);
			jobj.putString(key, (String) this.photoUrls.get(i - 1));
		}
	}
	
	public void setHometown(String town){
		this.hometown = town;
	}
	
	public boolean isNoteUsed() {
		return noteUsed;
	}
	
	public String getUserName(){
		return this.userName;
	}
	
	public void writeToIntent(Intent i) {
		// Writes the keys readFromIntent reads, with lists as ArrayList extras and birthday as
		// milliseconds; habit and activities follow through their own writers.
		i.putExtra("userId", userId);
		i.putExtra("userName", userName);
		i.putExtra("age", age);
		i.putExtra("popularity", popularity);
		i.putExtra("birthday", birthday.getTime());
		i.putExtra("gender", gender);
		i.putExtra("headUrl", headUrls);
		i.putExtra("universityName", universityName);
		i.putExtra("club", club);
		i.putExtra("work", work);
		i.putExtra("hometown", hometown);
		i.putExtra("introduction", introduction);
		i.putExtra("place", place);
		i.putExtra("distance", distance);
		i.putExtra("constellation", constellation);
		
		i.putExtra("tinyUrlList", tinyUrls);
		i.putExtra("photoUrlList", photoUrls);
		i.putExtra("commonFriends", commonFriends);
		
		saveHabitToIntent(i);
		writeActivityList(i);
	}
	
	public void setIntroduction(String intro){
		this.introduction =intro;
	}
	
	public int getPopularity() {
		return popularity;
	} 
	
	/** 1 male, 2 female. */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getGender() {
		return gender;
	}
	
	public ArrayList getHeadUrls() {
		return headUrls;
	}
	
	public String getUniversityName() {
		return universityName;
	}
	
	public String getFormattedDistance() {
		// Passes the raw distance string and a limit of 8 to Methods.truncateText.
		return Methods.truncateText(distance, 8);
	}
	
	public String getClub() {
		return club;
	}
	
	public String getWork() {
		return work;
	}
	
	public String getPlace() {
		return place;
	}
	
	public String getHometown() {
		return hometown;
	}
	
	public String getIntroduction() {
		return introduction;
	}
	
	public int getConstellation() {
		return constellation;
	}
	
	public Date getBirthday() {
		return birthday;
	}
	
	public MeetHabbit getHabit() {
		return habit;
	}
	
	/** My tags (selfTagList) in the label chooser's form. */
	public MeetHabbit getMyLabels() {
		// Converts selfTagList through MeetHabbit.toLabelView; getTaLabels does the same for
		// expectedTagList.
		return MeetHabbit.toLabelView(habit.selfTagList);
	}

	/** The tags I expect of TA (expectedTagList) in the label chooser's form. */
	public MeetHabbit getTaLabels() {
		return MeetHabbit.toLabelView(habit.expectedTagList);
	}

	public void setMyLabels(MeetHabbit labels) {
		// Overwrites selfTagList with the labels converted at index 0, the index parseHabit fills
		// from myAttributeTag; setTaLabels uses index 2 for expectedTagList.
		habit.selfTagList = labels.toTagItems(0);
	}

	public void setTaLabels(MeetHabbit labels) {
		habit.expectedTagList = labels.toTagItems(2);
	}

	public void resetHabit() {
		this.habit = new MeetHabbit();
	}
	
	public List getAttributeTags() {
		// Returns a new list filled from selfTagList, so adding or removing entries leaves the
		// habit's list unchanged; getInterestTags does the same with expectedTagList.
		ArrayList tmp = new ArrayList();
		tmp.addAll(habit.selfTagList);		
		return tmp;
	}
	
	public List getInterestTags() {
		ArrayList tmp = new ArrayList();
		tmp.addAll(habit.expectedTagList);	
		return tmp;
	}
	
	public ArrayList getPhotoUrls() {
		return photoUrls;
	}
	
	public ArrayList getTinyUrls() {
		return tinyUrls;
	}
	
	public ArrayList getCommonFriends() {
		return commonFriends;
	}
	
	public List getActivityList() {
		return activityList;
	}
	
	/**
	 * Eight category names; CATEGORY_TAGS below has eight rows, matching the names in count, with
	 * seven tags in each row.
	 */
	public final static String[] CATEGORY_NAMES = new String[] { "个性", "读书",
			"音乐", "运动", "电影", "吃", "动漫", "游戏" };
	public final static String[][] CATEGORY_TAGS = new String[][] {
			{ "热情", "开朗", "包容", "安静", "低调", "深沉", "宅" },
			{ "武侠", "青春", "网络小说", "诗歌", "推理小说", "历史学", "哲学" },
			{ "流行乐", "电子乐", "R&B", "民谣", "轻音乐", "JAZZ", "摇滚" },
			{ "球类", "游泳", "户外", "交谊舞", "跑步", "瑜伽", "散步" },
			{ "喜剧", "动作", "爱情", "文艺", "悬疑", "科幻", "记录" },
			{ "吃货", "无辣不欢", "咸口", "甜口", "清淡", "蔬果", "素食" },
			{ "热血", "魔幻", "搞笑", "校园", "日漫", "美漫", "纯爱" },
			{ "竞技", "RPG", "冒险", "卡牌", "手游", "桌游", "益智" }, };

}
