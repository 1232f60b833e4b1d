/*
 * Stores one system notification: who sent it, its text, a related activity and up to four related
 * users. toSerializedString writes every field as a key-----value record ending in ///;/;, in a
 * fixed order of 30 records. parseFromString resets all fields, splits the text back into those 30
 * records and reads each one by its position, not its key. The two methods must therefore keep the
 * same field order and count. Empty integer values read back as -1 and empty strings as "".
 */
package com.jalritec.right.meet;

import com.jalritec.right.log.RenrenLog;

/*
 * 系统消息数据，用于保存系统消息
 */
public class SystemMessage {
	   /**
	    * The log tag used when parseFromString rejects its input.
	    */
	   private static String tag = SystemMessage.class.getSimpleName();
	   private int reservedInt;
	    private long reservedLong;
	    private String reservedString;
	    // 通知ID
	    public long notifyId;
	    // 推送ID
	    public int pushId;
	    // 时间戳
	    public long time;
	    // 1: 未读
	    public int unread;
	    public int flag;

	    // 来源用户信息
	    public long fromUserId;
	    public String fromUserName;
	    public String fromUserHeadUrl;

	    // 消息内容
	    public String content;

	    // 活动信息
	    public long activityId;
	    public String activityName;
	    public long activityOwnerId;

	    // 相关用户信息
	    public int count;
	    public int userId1;
	    public int userId2;
	    public int userId3;
	    public int userId4;
	    public String userName1;
	    public String userName2;
	    public String userName3;
	    public String userName4;
	    public String userHeadUrl1;
	    public String userHeadUrl2;
	    public String userHeadUrl3;
	    public String userHeadUrl4;
	    public int userFlag1;
	    public int userFlag2;
	    public int userFlag3;
	    public int userFlag4;

	    public boolean isDelete;
	    
	    /**
	     * Sets the same defaults that parseFromString restores before it parses.
	     */
	    public SystemMessage() {
	        reservedInt = 0;
	        reservedLong = 0;
	        reservedString = null;

	        notifyId = 0;
	        pushId = 0;
	        time = 0;
	        unread = 0;
	        flag = 0;

	        fromUserId = 0;
	        fromUserName = null;
	        fromUserHeadUrl = null;

	        content = null;

	        activityId = 0;
	        activityName = null;
	        activityOwnerId = 0;

	        count = 0;
	        userId1 = 0;
	        userId2 = 0;
	        userId3 = 0;
	        userId4 = 0;
	        userName1 = null;
	        userName2 = null;
	        userName3 = null;
	        userName4 = null;
	        userHeadUrl1 = null;
	        userHeadUrl2 = null;
	        userHeadUrl3 = null;
	        userHeadUrl4 = null;
	        userFlag1 = 0;
	        userFlag2 = 0;
	        userFlag3 = 0;
	        userFlag4 = 0;

	        isDelete = false;
	    }
	    
	    static private String notifyIdKey = "notifyId";
	    static private String pushIdKey = "pushId";
	    static private String timeKey = "time";
	    static private String unreadKey = "unread";
	    static private String flagKey = "flag";

	    static private String fromUserIdKey = "fromUserId";
	    static private String fromUserNameKey = "fromUserName";
	    static private String fromUserHeadUrlKey = "fromUserHeadUrl";

	    static private String contentKey = "content";

	    static private String activityIdKey = "activityId";
	    static private String activityNameKey = "activityName";
	    static private String activityOwnerIdKey = "activityOwnerId";

	    static private String countKey = "count";
	    static private String userId1Key = "userId1";
	    static private String userId2Key = "userId2";
	    static private String userId3Key = "userId3";
	    static private String userId4Key = "userId4";
	    static private String userName1Key = "userName1";
	    static private String userName2Key = "userName2";
	    static private String userName3Key = "userName3";
	    static private String userName4Key = "userName4";
	    static private String userHeadUrl1Key = "userHeadUrl1";
	    static private String userHeadUrl2Key = "userHeadUrl2";
	    static private String userHeadUrl3Key = "userHeadUrl3";
	    static private String userHeadUrl4Key = "userHeadUrl4";
	    static private String userFlag1Key = "userFlag1";
	    static private String userFlag2Key = "userFlag2";
	    static private String userFlag3Key = "userFlag3";
	    static private String userFlag4Key = "userFlag4";

	    static private String isDeleteKey = "isDelet";

	    /**
	     * Separates a key from its value within one record. String.split treats it as a regex, but
	     * it holds no metacharacters, so it matches literally.
	     */
	    static private String fieldSeparator = "-----";

	    /**
	     * Ends every record, including the last one. It contains no regex metacharacters, so split
	     * matches it literally.
	     */
	    static private String recordSeparator = "///;/;";

	    
	    /**
	     * Returns the value part of record index. For "pushId-----5" the split gives
	     * ["pushId","5"], so the result is "5". For "fromUserName-----" split drops the trailing
	     * empty part, leaving one element, so the result is "". A value that itself contains -----
	     * gives more than two parts and also returns "".
	     */
	    static private String extractValue(int index, String[] array) {
	        String infoString = "SystemMessage.getValueString:" + array[index];
	        String[] infoArray = array[index].split(fieldSeparator);
	        String out;
	        if (infoArray.length == 2) {
	            out = infoArray[1];
	        } else {
	            out = "";
	        }

	        return out;
	    }

	    /**
	     * Turns null or "" into -1. Any other text goes to Integer.parseInt, which throws
	     * NumberFormatException if the text is not a whole number in int range.
	     */
	    static private Integer parseIntOrMinusOne(String string) {
	        Integer out = -1;
	        if (string != null && !string.equals("")) {
	            out = Integer.parseInt(string);
	        }
	        return out;
	    }


	    /**
	     * Builds the string by concatenation, so a null string field is written as the text null
	     * and reads back as that text. For example, pushId 5 becomes "pushId-----5///;/;". The
	     * result always holds 30 records, which is the count parseFromString requires.
	     */
	    public final String toSerializedString() {
	        String seq = "";

	        seq += notifyIdKey + fieldSeparator + notifyId + recordSeparator;
	        seq += pushIdKey + fieldSeparator + pushId + recordSeparator;
	        seq += timeKey  + fieldSeparator + time + recordSeparator;
	        seq += unreadKey + fieldSeparator + unread + recordSeparator;
	        seq += flagKey + fieldSeparator + flag + recordSeparator;

	        seq += fromUserIdKey + fieldSeparator + fromUserId + recordSeparator;
	        seq += fromUserNameKey + fieldSeparator + fromUserName + recordSeparator;
	        seq += fromUserHeadUrlKey + fieldSeparator + fromUserHeadUrl + recordSeparator;

	        seq += contentKey + fieldSeparator + content + recordSeparator;

	        seq += activityIdKey + fieldSeparator + activityId + recordSeparator;
	        seq += activityNameKey + fieldSeparator + activityName + recordSeparator;
	        seq += activityOwnerIdKey + fieldSeparator + activityOwnerId + recordSeparator;

	        seq += countKey + fieldSeparator + count + recordSeparator;
	        seq += userId1Key + fieldSeparator + userId1 + recordSeparator;
	        seq += userId2Key + fieldSeparator + userId2 + recordSeparator;
	        seq += userId3Key + fieldSeparator + userId3 + recordSeparator;
	        seq += userId4Key + fieldSeparator + userId4 + recordSeparator;
	        seq += userName1Key + fieldSeparator + userName1 + recordSeparator;
	        seq += userName2Key + fieldSeparator + userName2 + recordSeparator;
	        seq += userName3Key + fieldSeparator + userName3 + recordSeparator;
	        seq += userName4Key + fieldSeparator + userName4 + recordSeparator;
	        seq += userHeadUrl1Key + fieldSeparator + userHeadUrl1 + recordSeparator;
	        seq += userHeadUrl2Key + fieldSeparator + userHeadUrl2 + recordSeparator;
	        seq += userHeadUrl3Key + fieldSeparator + userHeadUrl3 + recordSeparator;
	        seq += userHeadUrl4Key + fieldSeparator + userHeadUrl4 + recordSeparator;
	        seq += userFlag1Key + fieldSeparator + userFlag1 + recordSeparator;
	        seq += userFlag2Key + fieldSeparator + userFlag2 + recordSeparator;
	        seq += userFlag3Key + fieldSeparator + userFlag3 + recordSeparator;
	        seq += userFlag4Key + fieldSeparator + userFlag4 + recordSeparator;

	        seq += isDeleteKey + fieldSeparator + isDelete + recordSeparator;

	        return seq;
	    }

	    /**
	     * Every field is reset before parsing, so input that is rejected leaves default values
	     * rather than leftovers from an earlier parse.
	     */
	    public final void parseFromString(String infoString) {
	        notifyId = 0;
	        pushId = 0;
	        time = 0;
	        unread = 0;
	        flag = 0;

	        fromUserId = 0;
	        fromUserName = null;
	        fromUserHeadUrl = null;

	        content = null;

	        activityId = 0;
	        activityName = null;
	        activityOwnerId = 0;

	        count = 0;
	        userId1 = 0;
	        userId2 = 0;
	        userId3 = 0;
	        userId4 = 0;
	        userName1 = null;
	        userName2 = null;
	        userName3 = null;
	        userName4 = null;
	        userHeadUrl1 = null;
	        userHeadUrl2 = null;
	        userHeadUrl3 = null;
	        userHeadUrl4 = null;
	        userFlag1 = 0;
	        userFlag2 = 0;
	        userFlag3 = 0;
	        userFlag4 = 0;

	        isDelete = false;

	        String infoQuestioned = "SystemMessage.parseFromString:" + infoString;

	        // The trailing record separator leaves an empty last element, which split discards.
	        // Output from toSerializedString therefore yields exactly 30 entries.
	        String[] array = infoString.split(recordSeparator);
	        // Any other record count is logged and parsing stops, keeping the defaults set above.
	        if (array.length != 30) {
	            RenrenLog.debug(tag, "parseFromString, error");
	            return;
	        }

	        // The long fields use Long.valueOf directly, so an empty value throws
	        // NumberFormatException here instead of falling back to -1 as the int fields do.
	        notifyId = Long.valueOf(extractValue(0, array));
	        pushId = parseIntOrMinusOne(extractValue(1, array));
	        time = Long.valueOf(extractValue(2, array));
	        unread = parseIntOrMinusOne(extractValue(3, array));
	        flag = parseIntOrMinusOne(extractValue(4, array));

	        fromUserId = Long.valueOf(extractValue(5, array));
	        // String fields take the extracted text as is: a missing value becomes "" and a stored
	        // null comes back as the text null.
	        fromUserName = extractValue(6, array);
	        fromUserHeadUrl = extractValue(7, array);

	        content = extractValue(8, array);

	        activityId = Long.valueOf(extractValue(9, array));
	        activityName = extractValue(10, array);
	        activityOwnerId = Long.valueOf(extractValue(11, array));

	        // Positions 12 to 28 must match the write order in toSerializedString: count, then the
	        // four ids, names, head URLs and flags.
	        count = parseIntOrMinusOne(extractValue(12, array));
	        userId1 = parseIntOrMinusOne(extractValue(13, array));
	        userId2 = parseIntOrMinusOne(extractValue(14, array));
	        userId3 = parseIntOrMinusOne(extractValue(15, array));
	        userId4 = parseIntOrMinusOne(extractValue(16, array));
	        userName1 = extractValue(17, array);
	        userName2 = extractValue(18, array);
	        userName3 = extractValue(19, array);
	        userName4 = extractValue(20, array);
	        userHeadUrl1 = extractValue(21, array);
	        userHeadUrl2 = extractValue(22, array);
	        userHeadUrl3 = extractValue(23, array);
	        userHeadUrl4 = extractValue(24, array);
	        userFlag1 = parseIntOrMinusOne(extractValue(25, array));
	        userFlag2 = parseIntOrMinusOne(extractValue(26, array));
	        userFlag3 = parseIntOrMinusOne(extractValue(27, array));
	        userFlag4 = parseIntOrMinusOne(extractValue(28, array));

	        // This reads the value by direct index, so a record with nothing after the separator
	        // throws ArrayIndexOutOfBoundsException. Boolean.valueOf gives true only for "true",
	        // ignoring case, and false for anything else.
	        isDelete = Boolean.valueOf(array[29].split(fieldSeparator)[1]);
	    }

	}
