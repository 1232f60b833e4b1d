/*
 * Holds one feed entry, either an activity, a mood or an internal item, along with its creator,
 * its media URLs, its times and its join, praise and reply state. parseJson fills it from a server
 * JSON object, save writes it into Intent extras, and restore reads those extras back. restore
 * hands off to restorePartial, which refreshes only the id and counters, or to restoreFull, which
 * rebuilds the whole entry. copyFrom and copyBasicFrom carry state from another instance. Because
 * feedType only ever holds 3, 4 or 5, every branch that tests it sees one of those three codes.
 */
package com.jalritec.right.meet.feed;

import android.content.Intent;

import com.jalritec.right.log.RenrenLog;
import com.meltavex.meet.utils.json.JsonObject;

public class FeedItem {
    public static final String tag = FeedItem.class.getSimpleName();

    /**
     * An item that was never parsed or restored counts as an activity, and setFeedType folds
     * unknown codes back to this same value.
     */
    private int feedType = FEED_TYPE_ACTIVITY;
    private int type;
    private Long id = 0L;
    private Long ownerId = 0L;
    private String creatorName;
    private String creatorHeadUrl;
    private long createTime;
    private String schoolName;
    private String headUrl;
    private String content;
    private String voiceUrl;
    private String location;
    private long feedTime;
    private long endTime;
    private boolean isJoin = false;
    public long joinUserId;
    public String joinUserHeadUrl;
    public long joinTime;
    public String joinUserName;
    private int payType;
    private int voiceLength;
    /**
     * These counts are boxed and start at 0, so their getters return a value even before any parse
     * or restore.
     */
    private Integer rspCount = 0;
    private Integer replyCount = 0;
    private Integer praiseCount = 0;
    private boolean isPraised;
    public boolean dirty = false;
    public boolean loaded = false;
    /**
     * These are the internal codes kept in feedType, and they differ from the server's type codes
     * 1, 2 and 3, which parseJson translates.
     */
    public static final int FEED_TYPE_MOOD = 4;
    public static final int FEED_TYPE_ACTIVITY = 3;
    public static final int FEED_TYPE_INTERNAL = 5;

    private int retryCount = 0;

    private boolean hidden = false;

    private boolean checked = false;

    public int getFeedType() {
        return feedType;
    }

    /**
     * Stores 4 as mood and 5 as internal, and stores activity for anything else. For example,
     * setFeedType(2) and setFeedType(0) both leave feedType at 3.
     */
    public void setFeedType(int feedType) {
        if (feedType == 4) {
            this.feedType = FEED_TYPE_MOOD;
        } else if (feedType == 5) {
            this.feedType = FEED_TYPE_INTERNAL;
        } else {
            this.feedType = FEED_TYPE_ACTIVITY;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Only the activity branch of restoreFull changes this value, setting it to 1; otherwise it
     * stays 0.
     */
    private int mode = 0;


    /**
     * The caller must put the boolean extra isPartial to choose a mode; if it is absent, a full
     * restore runs.
     */
    public void restore(Intent intent) {
        if (intent.getBooleanExtra("isPartial", false)) {
            restorePartial(intent);
        } else {
            restoreFull(intent);
        }
    }

    /**
     * Copies identity, content, times, feed type, image, counters and creator fields. It leaves
     * out feedTime, type, payType, schoolName, voiceUrl, location, voiceLength and the join-user
     * fields, so those keep their earlier values.
     */
    public void copyFrom(FeedItem item) {
        setId(item.getId());
        setContent(item.getContent());
        setCreateTime(item.getCreateTime());
        setEndTime(item.getEndTime());
        setFeedType(item.getFeedType());
        setHeadUrl(item.getHeadUrl());
        setRspCount(item.getRspCount());
        setPraiseCount(item.getPraiseCount());
        setJoin(item.isJoin());
        setPraised(item.isPraised());
        setReplyCount(item.getReplyCount());
        setOwnerId(item.getOwnerId());
        setCreatorName(item.getCreatorName());
        setCreatorHeadUrl(item.getCreatorHeadUrl());
    }

    /**
     * Reads every field by key with getNum and getString and translates the server's codes into
     * this class's own values.
     */
    public void parseJson(JsonObject obj) {
        this.setId(obj.getNum("id"));
        this.setContent(obj.getString("content"));
        this.setCreateTime(obj.getNum("createTime"));
        this.setEndTime(obj.getNum("endTime"));
        this.setFeedTime(obj.getNum("feedTime"));

        // Server type 1 maps to activity (3), 2 to mood (4) and 3 to internal (5). For example,
        // type 2 calls setFeedType(4), and any other value falls back to activity.
        int type = (int) obj.getNum("type");
        if (type == 1) {
            this.setFeedType(FEED_TYPE_ACTIVITY);
        } else if (type == 2) {
            this.setFeedType(FEED_TYPE_MOOD);
        } else if (type == 3) {
            this.setFeedType(FEED_TYPE_INTERNAL);
        } else {
            this.setFeedType(FEED_TYPE_ACTIVITY);
        }

        // Sub-types 1 to 3 are kept as they are, and any other value, such as 0, is stored as 1.
        int subType = (int) obj.getNum("subType");
        if (subType == 1) {
            this.setType(1);
        } else if (subType == 2) {
            this.setType(2);
        } else if (subType == 3) {
            this.setType(3);
        } else {
            this.setType(1);
        }

        //获得参加该活动的用户的信息
        setJoinUserId(obj.getNum("joinUserId"));
        setJoinUserHeadUrl(obj.getString("joinUserHeadUrl"));
        setJoinTime(obj.getNum("joinTime"));
        setJoinUserName(obj.getString("joinUserName"));

        // The server's imageUrl goes into headUrl, which getHeadUrl and getPhotoUrl both return.
        this.setHeadUrl(obj.getString("imageUrl"));
        // The same followNumber value sets both rspCount and praiseCount, so right after parsing
        // the two counts are equal.
        this.setRspCount((int) obj.getNum("followNumber"));
        this.setPraiseCount((int) obj.getNum("followNumber"));
        // A value of 1 sets both the joined and praised flags; any other value, including a
        // missing key, clears both.
        int isFollow = (int) obj.getNum("isFollow");
        if (isFollow == 1) {
            this.setJoin(true);
            this.setPraised(true);
        } else {
            this.setJoin(false);
            this.setPraised(false);
        }
        this.setReplyCount((int) obj.getNum("commentNumber"));
        // creatorId from the server is stored as ownerId.
        this.setOwnerId(obj.getNum("creatorId"));
        this.setCreatorName(obj.getString("creatorName"));
        this.setCreatorHeadUrl(obj.getString("creatorHeadUrl"));
    }

    public void setPraised(Boolean isPraised) {
        this.isPraised = isPraised;
    }

    public void setRspCount(Integer rspCount) {
        this.rspCount = rspCount;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setCreateTime(long ct) {
        this.createTime = ct;
    }

    /**
     * Common fields are written for every feed type. Mood and activity items also write
     * type-specific keys: the id goes under moodId or activityId, and the content under content or
     * title. An internal item (5) writes only the common extras. restoreFull chooses which key set
     * to read from the createMood extra rather than from FeedType, so a mood item needs createMood
     * set as well.
     */
    public void save(Intent intent) {
        intent.putExtra("FeedType", feedType);
        intent.putExtra("createTime", createTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("replyCount", replyCount);
        intent.putExtra("ownerId", ownerId);
        intent.putExtra("creatorHeadUrl", creatorHeadUrl);
        intent.putExtra("creatorName", creatorName);
        if (FEED_TYPE_MOOD == feedType) {
            intent.putExtra("moodId", id);
            intent.putExtra("content", content);
            intent.putExtra("praiseCount", praiseCount);
            intent.putExtra("isPraised", isPraised);
            intent.putExtra("photoUrl", headUrl);
        } else if (FEED_TYPE_ACTIVITY == feedType) {
            intent.putExtra("activityId", id);
            intent.putExtra("title", content);
            intent.putExtra("type", type);
            intent.putExtra("payType", payType);
            intent.putExtra("schoolName", schoolName);
            intent.putExtra("headUrl", headUrl);
            intent.putExtra("voiceUrl", voiceUrl);
            intent.putExtra("location", location);
            intent.putExtra("rspCount", rspCount);
            intent.putExtra("isJoin", isJoin);
            intent.putExtra("praiseCount", praiseCount);
            intent.putExtra("isPraised", isPraised);
            intent.putExtra("vLen", voiceLength);
        }
    }

    /**
     * Copies only the id and the interactive state (joined, praised and the three counts), leaving
     * content, times and creator fields as they are.
     */
    public void copyBasicFrom(FeedItem item) {
        setId(item.getId());
        setJoin(item.isJoin());
        setRspCount(item.getRspCount());
        setPraised(item.isPraised());
        setPraiseCount(item.getPraiseCount());
        setReplyCount(item.getReplyCount());
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }


    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setFeedTime(long fd) {
        this.feedTime = fd;
    }

    /**
     * When extras are missing, times and ownerId default to -1 and counts to 0. feedType comes
     * from FeedType regardless of which branch runs. Without createMood the activity keys are read
     * and mode becomes 1.
     */
    public void restoreFull(Intent intent) {
        boolean createMood = intent.getBooleanExtra("createMood", false);
        this.setFeedType(intent.getIntExtra("FeedType", FEED_TYPE_ACTIVITY));
        this.setCreateTime(intent.getLongExtra("createTime", -1));
        this.setEndTime(intent.getLongExtra("endTime", -1));
        this.setReplyCount(intent.getIntExtra("replyCount", 0));
        this.setOwnerId(intent.getLongExtra("ownerId", -1));
        this.setCreatorHeadUrl(intent.getStringExtra("creatorHeadUrl"));
        this.setCreatorName(intent.getStringExtra("creatorName"));
        if (createMood) {
            // The mood id defaults to -1 here but to 0 in restorePartial.
            this.setId(intent.getLongExtra("moodId", -1));
            this.setContent(intent.getStringExtra("content"));
            this.setPraiseCount(intent.getIntExtra("praiseCount", 0));
            this.setPraised(intent.getBooleanExtra("isPraised", false));
            this.setHeadUrl(intent.getStringExtra("photoUrl"));
        } else {
            this.setId(intent.getLongExtra("activityId", -1));
            this.setContent(intent.getStringExtra("title"));
            this.setType(intent.getIntExtra("type", 0));
            this.setPayType(intent.getIntExtra("payType", 0));
            this.setSchoolName(intent.getStringExtra("schoolName"));
            this.setHeadUrl(intent.getStringExtra("headUrl"));
            this.setVoiceUrl(intent.getStringExtra("voiceUrl"));
            this.setLocation(intent.getStringExtra("location"));
            this.setRspCount(intent.getIntExtra("rspCount", 0));
            this.setJoin(intent.getBooleanExtra("isJoin", false));
            this.setPraiseCount(intent.getIntExtra("praiseCount", 0));
            this.setPraised(intent.getBooleanExtra("isPraised", false));
            this.setVoiceLength(intent.getIntExtra("vLen", 0));
            intent.getStringExtra("voiceUrl");
            this.setMode(1);
        }
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public Integer getRspCount() {
        return rspCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Refreshes the id and counters from an intent, treating it as a mood when createMood or
     * MOOD_DETAIL is true and as an activity otherwise, and forces feedType to match.
     */
    public void restorePartial(Intent intent) {
        boolean createMood = intent.getBooleanExtra("createMood", false);
        boolean fromMoodDetail = intent.getBooleanExtra("MOOD_DETAIL", false);
        boolean b = createMood || fromMoodDetail;
        RenrenLog.debug("haha", b + "");
        if (b) {
            this.setPraiseCount(intent.getIntExtra("praiseCount", 0));
            // The mood branch overwrites replyCount outright, even with 0 when the extra is
            // missing.
            this.setReplyCount(intent.getIntExtra("replyCount", 0));
            this.setPraised(intent.getBooleanExtra("isPraised", false));
            this.setId(intent.getLongExtra("moodId", 0));
            this.setFeedType(FEED_TYPE_MOOD);
        } else {
            int rspCount = intent.getIntExtra("rspCount", 0);
            int replyCount = intent.getIntExtra("replyCount", 0);
            boolean isJoin = intent.getBooleanExtra("isJoin", false);
            this.setRspCount(rspCount);
            this.setJoin(isJoin);
            // For activities the reply count only ever grows. With a current count of 5, an extra
            // of 3 leaves 5 while an extra of 7 stores 7, so a missing extra (0) never clears it.
            if (getReplyCount() < replyCount) {
                this.setReplyCount(replyCount);
            }
            this.setId(intent.getLongExtra("activityId", 0));
            this.setFeedType(FEED_TYPE_ACTIVITY);
        }
    }

    /**
     * Returns the same field as getHeadUrl; for mood items that field holds the photoUrl extra or
     * the server's imageUrl.
     */
    public String getPhotoUrl() {
        return headUrl;
    }

    /**
     * Despite its parameter name, this sets creatorHeadUrl and not headUrl.
     */
    public void setCreatorHeadUrl(String headUrl) {
        this.creatorHeadUrl = headUrl;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setJoinUserId(long joinUserId) {
        this.joinUserId = joinUserId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setJoinUserHeadUrl(String joinUserHeadUrl) {
        this.joinUserHeadUrl = joinUserHeadUrl;
    }

    public int getPayType() {
        return payType;
    }

    public void setJoinUserName(String joinUserName) {
        this.joinUserName = joinUserName;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getCreatorHeadUrl() {
        return creatorHeadUrl;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFeedTime() {
        return feedTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getJoinUserId() {
        return joinUserId;
    }

    public String getJoinUserHeadUrl() {
        return joinUserHeadUrl;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getJoinUserName() {
        return joinUserName;
    }

}
