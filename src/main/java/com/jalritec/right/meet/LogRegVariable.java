package com.jalritec.right.meet;

import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.utils.JasonFileUtil;

import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import com.jalritec.right.R;

/**
 * Process-wide static state for the signed-in user. Several setters also persist their value
 * through AccessTokenKeeper so it survives a restart.
 */
public class LogRegVariable
{
  public static final String TAG = LogRegVariable.class.getSimpleName();

  public static LogRegVariable$AccessTokenType accessTokenType = LogRegVariable$AccessTokenType.NULL;
  static LogRegVariable$Gender gender;
  static String headUrl;
  static String userName;
  public static String ticket;
  public static String getUserInfoAction = "GetUserInfo_Success";
  public static boolean isLoginPending = false;
  public static boolean isSyncing = false;
  public static boolean isRegistering = false;

  public static String lastUserName = null;
  public static String tinyUrl;
  public static String secondaryUrl;
  public static String mainUrl;
  public static String universityName;
  public static String displayName = null;
  public static String avatarPath = null;

  /**
   * A value of zero or below means no user id is cached.
   */
  private static long userId = -1L;
  public static int pendingCount = 0;
  private static ArrayList attributeTags = new ArrayList();
  private static ArrayList interestTags = new ArrayList();
  private static ArrayList photoUrls = new ArrayList();

  public static String sessionToken = null;
  public static int lastRequestId = -1;
  public static int lastErrorCode = -1;
  public static int retryCount = -1;
  public static int pageIndex = -1;
  public static int loadState = -1;
  public static String extraText;
  public static boolean hasPhotos = true;
  public static boolean hasTags = true;

  public static long lastSyncTime = 0L;

  public static LogRegVariable$Gender serverGender = LogRegVariable$Gender.NULL;
  public static Boolean receiveMsgEnabled = false;
  public static int accostEnabled = -1;

  /**
   * Stays empty until setMessageToken is called.
   */
  private static String messageToken = "";
  public static String appVersion = "1.0.0";

  /**
   * While the cached id is not positive, every call retries loading the stored "uid". A successful
   * load also starts the user-info and settings requests.
   */
  public static long getUserId()
  {
    if (userId <= 0L)
      reloadUserId();
    return userId;
  }

  /**
   * Codes are 0 for NULL, 1 for MALE and 2 for FEMALE. The code is persisted under "userGender".
   * For example, setGender(7) persists 1.
   */
  public static void setGender(int paramInt)
  {
    if (paramInt == 0)
      gender = LogRegVariable$Gender.NULL;
    else if (paramInt == 1)
      gender = LogRegVariable$Gender.MALE;
    else if (paramInt == 2)
      gender = LogRegVariable$Gender.FEMALE;
    else
    {
      // unknown values are stored as male
      gender = LogRegVariable$Gender.MALE;
      paramInt = 1;
    }
    AccessTokenKeeper.getInstance().saveInt(RenrenApplication.getInstance(), "userGender", paramInt);
  }

  public static void setUserId(long paramLong)
  {
    userId = paramLong;
  }

  /**
   * The same placeholder resource serves for both loading and failure. A null or empty URL is
   * loaded as "" with those options.
   */
  public static void loadAvatar(AutoAttachRecyclingImageView paramAutoAttachRecyclingImageView, String paramString, LogRegVariable$Gender paramGender)
  {
    LoadOptions localLoadOptions = new LoadOptions();
    localLoadOptions.failResId = R.drawable.default_head60;
    localLoadOptions.loadingResId = R.drawable.default_head60;
    if (!TextUtils.isEmpty(paramString))
      paramAutoAttachRecyclingImageView.loadImage(paramString, localLoadOptions, null);
    else
      paramAutoAttachRecyclingImageView.loadImage("", localLoadOptions, null);
  }

  public static void setGenderType(LogRegVariable$Gender paramGender)
  {
    gender = paramGender;
  }

  /**
   * Basic info (name, head URL, photos) is applied first. The tag lists are refilled in place, so
   * lists already returned to callers see the new contents. hasTags is true if either list is
   * non-empty.
   */
  public static void applyProfile(JsonObject paramJsonObject)
  {
    applyUserBasicInfo(paramJsonObject);
    universityName = paramJsonObject.getString("universityName");
    tinyUrl = paramJsonObject.getString("tinyUrl");
    mainUrl = paramJsonObject.getString("mainUrl");
    setGender((int)paramJsonObject.getNum("gender"));
    MeetHabbit localMeetHabbit = new MeetHabbit();
    localMeetHabbit.parseTags(paramJsonObject.getJsonArray("myAttributeTag"), 0);
    localMeetHabbit.parseTags(paramJsonObject.getJsonArray("myInterestTag"), 1);
    localMeetHabbit.parseTags(paramJsonObject.getJsonArray("expectTaTag"), 2);
    if (attributeTags == null)
      attributeTags = new ArrayList();
    if (interestTags == null)
      interestTags = new ArrayList();
    attributeTags.clear();
    attributeTags.addAll(localMeetHabbit.selfTagList);
    interestTags.clear();
    interestTags.addAll(localMeetHabbit.expectedTagList);
    hasTags = attributeTags.size() > 0 || interestTags.size() > 0;
  }

  public static void setUserName(String paramString)
  {
    userName = paramString;
    AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "user_name", paramString);
  }

  public static void setAttributeTags(List paramList)
  {
    if (attributeTags == null)
      attributeTags = new ArrayList();
    attributeTags.clear();
    attributeTags.addAll(paramList);
  }

  /**
   * Matches by seq (the tag id) against attributeTags only. An item with no seq (-1) never matches.
   */
  public static boolean hasTag(TagItem paramTagItem)
  {
    boolean found = false;
    for (int j = 0; j < attributeTags.size(); j++)
    {
      if ((paramTagItem.seq != -1) && (paramTagItem.seq == ((TagItem)attributeTags.get(j)).seq))
      {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Returns 0 when the stored "uid" is missing or is not an int, because the parse exception is
   * caught.
   */
  public static int getStoredUid()
  {
    String str = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "uid");
    int i = 0;
    try
    {
      i = Integer.parseInt(str);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }

  /**
   * lastUserName and userName receive the same value, and both are mirrored into Variables.
   */
  public static void applyUserBasicInfo(JsonObject paramJsonObject)
  {
    lastUserName = paramJsonObject.getString("userName");
    setUserName(paramJsonObject.getString("userName"));
    Variables.userIdCache = lastUserName;
    setHeadUrl(paramJsonObject.getString("headUrl"));
    Variables.nameCacheI = getHeadUrl();
    Log.d(TAG, "Guide adhoc");
    JsonArray localJsonArray = paramJsonObject.getJsonArray("photoUrlList");
    if (photoUrls == null)
      photoUrls = new ArrayList();
    photoUrls.clear();
    // keep at most six non-empty photo URLs
    for (int i = 0; (localJsonArray != null) && (i < localJsonArray.size()) && (i < 6); i++)
    {
      // Entries are trimmed and blank ones are skipped, but they still count toward the six. For
      // example, ["a"," ","b"] keeps 2 URLs.
      String str = localJsonArray.get(i).toString().trim();
      if (!TextUtils.isEmpty(str))
        photoUrls.add(str);
    }
    hasPhotos = photoUrls.size() > 0;
  }

  /**
   * Persisted under "message_token".
   */
  public static void setMessageToken(String paramString)
  {
    messageToken = paramString;
    AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "message_token", messageToken);
  }

  public static void setInterestTags(List paramList)
  {
    if (interestTags == null)
      interestTags = new ArrayList();
    interestTags.clear();
    interestTags.addAll(paramList);
  }

  public static String getUserName()
  {
    return userName;
  }

  public static void applyTicket(JsonObject paramJsonObject)
  {
    setTicket(paramJsonObject.getString("ticket"));
  }

  public static void setHeadUrl(String paramString)
  {
    headUrl = paramString;
    AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "headUrl", paramString);
  }

  public static String loadUserName()
  {
    userName = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "user_name");
    return userName;
  }

  /**
   * A null object is ignored. Gender codes outside 0–2 map to NULL here, unlike setGender, which
   * maps them to MALE. Only receiveMsg 1 enables the reminder, and the result is pushed to
   * SettingManager either way. isAccost is stored unchanged.
   */
  public static void applySettings(JsonObject paramJsonObject)
  {
    if (paramJsonObject != null)
    {
      int i = (int)paramJsonObject.getNum("gender");
      RenrenLog.debug(TAG, String.valueOf(i));
      long l1 = paramJsonObject.getNum("receiveMsg");
      RenrenLog.debug(TAG, String.valueOf(l1));
      int j = (int)paramJsonObject.getNum("isAccost");
      RenrenLog.debug(TAG, String.valueOf(j));
      switch (i)
      {
      case 0:
        serverGender = LogRegVariable$Gender.NULL;
        break;
      case 1:
        serverGender = LogRegVariable$Gender.MALE;
        break;
      case 2:
        serverGender = LogRegVariable$Gender.FEMALE;
        break;
      default:
        serverGender = LogRegVariable$Gender.NULL;
        break;
      }
      if (l1 == 1L)
      {
        receiveMsgEnabled = true;
        SettingManager.getInstance().setRecvMsgReminder(receiveMsgEnabled.booleanValue());
      }
      else
      {
        receiveMsgEnabled = false;
        SettingManager.getInstance().setRecvMsgReminder(receiveMsgEnabled.booleanValue());
      }
      accostEnabled = j;
    }
  }

  /**
   * Updates only when the value is non-empty and differs from the stored "ticket". Otherwise the
   * static ticket is left as it was.
   */
  public static void setTicket(String paramString)
  {
    if ((!TextUtils.isEmpty(paramString)) && (!paramString.equals(AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket"))))
    {
      ticket = paramString;
      AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "ticket", ticket);
    }
  }

  public static String getMessageToken()
  {
    return messageToken;
  }

  /**
   * An empty cached head URL falls back to the stored one.
   */
  public static String getHeadUrl()
  {
    return TextUtils.isEmpty(headUrl) ? loadHeadUrl() : headUrl;
  }

  public static String loadHeadUrl()
  {
    headUrl = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "headUrl");
    return headUrl;
  }

  public static long getCachedUserId()
  {
    return userId;
  }

  /**
   * Reloads from the cached self-info JSON only when the list is null.
   */
  public static List getAttributeTags()
  {
    if (attributeTags == null)
      applyProfile((JsonObject)JasonFileUtil.getInstance().getJasonValue(JasonFileUtil.JASONCACHETYPE.selfInfoType));
    return attributeTags;
  }

  public static List getPhotoUrls()
  {
    if (attributeTags == null)
      applyProfile((JsonObject)JasonFileUtil.getInstance().getJasonValue(JasonFileUtil.JASONCACHETYPE.selfInfoType));
    return photoUrls;
  }

  /**
   * Maps NULL to 0, MALE to 1 and anything else to 2.
   */
  static int getGenderCode()
  {
    return gender == LogRegVariable$Gender.NULL ? 0 : gender == LogRegVariable$Gender.MALE ? 1 : 2;
  }

  static LogRegVariable$Gender getGenderType()
  {
    return gender;
  }

  static int getServerGenderCode()
  {
    return serverGender == LogRegVariable$Gender.NULL ? 0 : serverGender == LogRegVariable$Gender.MALE ? 1 : 2;
  }

  /**
   * Runs only when a positive id is cached. It re-reads the id from the stored uid before
   * requesting. The response handler then requests settings.
   */
  public static void refreshUserInfo()
  {
    if (userId > 0L)
    {
      LogRegVariable$1 response = new LogRegVariable$1();
      int i = getStoredUid();
      setUserId(i);
      Variables.sessionStartTime = getUserId();
      ticket = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");
      ServiceProvider.getUserInfoV6(response, i, false);
    }
  }

  /**
   * Requested only when a positive id is cached.
   */
  public static void refreshSettings()
  {
    if (userId > 0L)
      ServiceProvider.getSetPageInfo(new LogRegVariable$2(), false);
  }

  /**
   * Sets the id from the stored uid, then starts both refreshes. Because the user-info response
   * also calls refreshSettings, settings can be requested twice.
   */
  private static void reloadUserId()
  {
    RenrenLog.debug(TAG, "Reload userId");
    String str = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "uid");
    if (!TextUtils.isEmpty(str))
    {
      setUserId(Integer.parseInt(str));
      Variables.sessionStartTime = userId;
      ticket = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");
      refreshUserInfo();
      refreshSettings();
    }
  }
}
