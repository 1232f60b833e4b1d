/*
 * Process-wide static store for the signed-in user's id, ticket, profile and server settings.
 * Values are saved through AccessTokenKeeper under uid, ticket, user_name, headUrl, userGender and
 * message_token, and some getters reload them when the in-memory copy is missing. reloadUserId
 * reads the stored uid and calls refreshUserInfo. That request's handler fills the profile and
 * calls refreshSettings, whose handler calls applySettings. Both requests are sent only while
 * userId is positive.
 */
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

public class LogRegVariable
{
  public static final String TAG = LogRegVariable.class.getSimpleName();

  public static LogRegVariable$AccessTokenType accessTokenType = LogRegVariable$AccessTokenType.NULL;
  /**
   * Has no initializer, so until it is set it is Java null rather than Gender.NULL, and
   * getGenderCode returns 2 for it.
   */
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
   * -1 means not loaded. getUserId treats any value of 0 or below as unloaded.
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

  /**
   * Comes from the settings response and is kept apart from gender, which comes from the profile.
   */
  public static LogRegVariable$Gender serverGender = LogRegVariable$Gender.NULL;
  public static Boolean receiveMsgEnabled = false;
  public static int accostEnabled = -1;

  private static String messageToken = "";
  public static String appVersion = "1.0.0";

  /**
   * If nothing is stored, reloadUserId changes nothing and the non-positive value is returned;
   * each later call tries the reload again.
   */
  public static long getUserId()
  {
    if (userId <= 0L)
      reloadUserId();
    return userId;
  }

  /**
   * Saves the normalized code, so this path only ever stores 0, 1 or 2. For example, 5 is saved as
   * 1.
   */
  public static void setGender(int genderCode)
  {
    if (genderCode == 0)
      gender = LogRegVariable$Gender.NULL;
    else if (genderCode == 1)
      gender = LogRegVariable$Gender.MALE;
    else if (genderCode == 2)
      gender = LogRegVariable$Gender.FEMALE;
    else
    {
      // unknown values are stored as male
      gender = LogRegVariable$Gender.MALE;
      genderCode = 1;
    }
    AccessTokenKeeper.getInstance().saveInt(RenrenApplication.getInstance(), "userGender", genderCode);
  }

  public static void setUserId(long id)
  {
    userId = id;
  }

  /**
   * An empty or null url is turned into "". default_head60 is used both while loading and when
   * loading fails.
   */
  public static void loadAvatar(AutoAttachRecyclingImageView imageView, String url, LogRegVariable$Gender userGender)
  {
    LoadOptions options = new LoadOptions();
    options.failResId = R.drawable.default_head60;
    options.loadingResId = R.drawable.default_head60;
    if (!TextUtils.isEmpty(url))
      imageView.loadImage(url, options, null);
    else
      imageView.loadImage("", options, null);
  }

  public static void setGenderType(LogRegVariable$Gender genderType)
  {
    gender = genderType;
  }

  /**
   * applyUserBasicInfo runs first and sets name, head URL and photos. Three tag arrays are then
   * parsed with types 0, 1 and 2, but only selfTagList and expectedTagList are copied out. hasTags
   * is true when either list has an entry.
   */
  public static void applyProfile(JsonObject profile)
  {
    applyUserBasicInfo(profile);
    universityName = profile.getString("universityName");
    tinyUrl = profile.getString("tinyUrl");
    mainUrl = profile.getString("mainUrl");
    setGender((int)profile.getNum("gender"));
    MeetHabbit habbit = new MeetHabbit();
    habbit.parseTags(profile.getJsonArray("myAttributeTag"), 0);
    habbit.parseTags(profile.getJsonArray("myInterestTag"), 1);
    habbit.parseTags(profile.getJsonArray("expectTaTag"), 2);
    if (attributeTags == null)
      attributeTags = new ArrayList();
    if (interestTags == null)
      interestTags = new ArrayList();
    attributeTags.clear();
    attributeTags.addAll(habbit.selfTagList);
    interestTags.clear();
    interestTags.addAll(habbit.expectedTagList);
    hasTags = attributeTags.size() > 0 || interestTags.size() > 0;
  }

  public static void setUserName(String name)
  {
    userName = name;
    AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "user_name", name);
  }

  /**
   * Refills the existing list instead of replacing it, so a list already returned by
   * getAttributeTags sees the new entries.
   */
  public static void setAttributeTags(List tags)
  {
    if (attributeTags == null)
      attributeTags = new ArrayList();
    attributeTags.clear();
    attributeTags.addAll(tags);
  }

  /**
   * Matches by seq (the tag id) against attributeTags only. An item with no seq (-1) never matches.
   */
  public static boolean hasTag(TagItem tag)
  {
    boolean found = false;
    for (int j = 0; j < attributeTags.size(); j++)
    {
      if ((tag.seq != -1) && (tag.seq == ((TagItem)attributeTags.get(j)).seq))
      {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Returns 0 when the stored uid is missing or not an integer, because parseInt throws and the
   * exception is caught. For example, "abc" gives 0.
   */
  public static int getStoredUid()
  {
    String storedUid = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "uid");
    int uid = 0;
    try
    {
      uid = Integer.parseInt(storedUid);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return uid;
  }

  /**
   * Sets the name through setUserName, which saves it, and puts the name and head URL into
   * Variables.userIdCache and nameCacheI. The head URL is read back through getHeadUrl, so an
   * empty profile value falls back to the stored one.
   */
  public static void applyUserBasicInfo(JsonObject profile)
  {
    lastUserName = profile.getString("userName");
    setUserName(profile.getString("userName"));
    Variables.userIdCache = lastUserName;
    setHeadUrl(profile.getString("headUrl"));
    Variables.nameCacheI = getHeadUrl();
    Log.d(TAG, "Guide adhoc");
    JsonArray photoUrlList = profile.getJsonArray("photoUrlList");
    if (photoUrls == null)
      photoUrls = new ArrayList();
    photoUrls.clear();
    // keep at most six non-empty photo URLs
    for (int i = 0; (photoUrlList != null) && (i < photoUrlList.size()) && (i < 6); i++)
    {
      // Example: with eight URLs where the second is blank, indices 0 to 5 are read and five are
      // kept, because the loop stops on index rather than on the number kept.
      String url = photoUrlList.get(i).toString().trim();
      if (!TextUtils.isEmpty(url))
        photoUrls.add(url);
    }
    hasPhotos = photoUrls.size() > 0;
  }

  public static void setMessageToken(String token)
  {
    messageToken = token;
    AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "message_token", messageToken);
  }

  /**
   * Like setAttributeTags, this refills the same list object.
   */
  public static void setInterestTags(List tags)
  {
    if (interestTags == null)
      interestTags = new ArrayList();
    interestTags.clear();
    interestTags.addAll(tags);
  }

  public static String getUserName()
  {
    return userName;
  }

  public static void applyTicket(JsonObject response)
  {
    setTicket(response.getString("ticket"));
  }

  public static void setHeadUrl(String url)
  {
    headUrl = url;
    AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "headUrl", url);
  }

  public static String loadUserName()
  {
    userName = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "user_name");
    return userName;
  }

  /**
   * Null input is ignored. An unknown gender code becomes NULL here, unlike setGender, which picks
   * MALE.
   */
  public static void applySettings(JsonObject settings)
  {
    if (settings != null)
    {
      int genderCode = (int)settings.getNum("gender");
      RenrenLog.debug(TAG, String.valueOf(genderCode));
      long receiveMsg = settings.getNum("receiveMsg");
      RenrenLog.debug(TAG, String.valueOf(receiveMsg));
      int accost = (int)settings.getNum("isAccost");
      RenrenLog.debug(TAG, String.valueOf(accost));
      switch (genderCode)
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
      // Only exactly 1 enables the message reminder; any other value disables it. Both branches
      // push the result to SettingManager. isAccost is stored unchanged.
      if (receiveMsg == 1L)
      {
        receiveMsgEnabled = true;
        SettingManager.getInstance().setRecvMsgReminder(receiveMsgEnabled.booleanValue());
      }
      else
      {
        receiveMsgEnabled = false;
        SettingManager.getInstance().setRecvMsgReminder(receiveMsgEnabled.booleanValue());
      }
      accostEnabled = accost;
    }
  }

  /**
   * Writes only when the new ticket is non-empty and differs from the stored one. Otherwise the
   * in-memory ticket is left as it is.
   */
  public static void setTicket(String newTicket)
  {
    if ((!TextUtils.isEmpty(newTicket)) && (!newTicket.equals(AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket"))))
    {
      ticket = newTicket;
      AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "ticket", ticket);
    }
  }

  public static String getMessageToken()
  {
    return messageToken;
  }

  /**
   * Falls back to the stored value when the in-memory URL is null or empty; the fallback may also
   * be empty.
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
   * The cached self-info JSON is unpacked only while attributeTags is null.
   */
  public static List getAttributeTags()
  {
    if (attributeTags == null)
      applyProfile((JsonObject)JasonFileUtil.getInstance().getJasonValue(JasonFileUtil.JASONCACHETYPE.selfInfoType));
    return attributeTags;
  }

  /**
   * Uses the same attributeTags-null condition as getAttributeTags, since applyProfile fills
   * photos and tags together.
   */
  public static List getPhotoUrls()
  {
    if (attributeTags == null)
      applyProfile((JsonObject)JasonFileUtil.getInstance().getJasonValue(JasonFileUtil.JASONCACHETYPE.selfInfoType));
    return photoUrls;
  }

  /**
   * Any value other than NULL or MALE, including Java null, gives 2.
   */
  static int getGenderCode()
  {
    return gender == LogRegVariable$Gender.NULL ? 0 : gender == LogRegVariable$Gender.MALE ? 1 : 2;
  }

  static LogRegVariable$Gender getGenderType()
  {
    return gender;
  }

  /**
   * serverGender starts as Gender.NULL, so this returns 0 until a settings response arrives.
   */
  static int getServerGenderCode()
  {
    return serverGender == LogRegVariable$Gender.NULL ? 0 : serverGender == LogRegVariable$Gender.MALE ? 1 : 2;
  }

  /**
   * Needs userId to be positive already. It then replaces userId with the stored uid (0 if
   * unreadable), reloads the ticket and requests user info, which LogRegVariable$1 handles.
   */
  public static void refreshUserInfo()
  {
    if (userId > 0L)
    {
      LogRegVariable$1 response = new LogRegVariable$1();
      // If the stored uid reads as 0, the getUserId call below goes back through reloadUserId.
      int uid = getStoredUid();
      setUserId(uid);
      Variables.sessionStartTime = getUserId();
      ticket = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");
      ServiceProvider.getUserInfoV6(response, uid, false);
    }
  }

  /**
   * Sends nothing until userId is positive; LogRegVariable$2 handles the reply.
   */
  public static void refreshSettings()
  {
    if (userId > 0L)
      ServiceProvider.getSetPageInfo(new LogRegVariable$2(), false);
  }

  /**
   * Acts only when a non-empty uid is stored. parseInt here is not inside a try, so a non-numeric
   * value throws out of getUserId.
   */
  private static void reloadUserId()
  {
    RenrenLog.debug(TAG, "Reload userId");
    String storedUid = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "uid");
    if (!TextUtils.isEmpty(storedUid))
    {
      setUserId(Integer.parseInt(storedUid));
      Variables.sessionStartTime = userId;
      ticket = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");
      // With a positive uid, refreshSettings runs twice per reload: once on the next line and once
      // at the end of the user-info handler.
      refreshUserInfo();
      refreshSettings();
    }
  }
}
