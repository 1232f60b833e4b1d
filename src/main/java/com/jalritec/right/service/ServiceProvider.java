/*
 * Builds and queues the app's HTTP calls to its backend. Each endpoint method fills a JsonObject,
 * mostly with the current user id and ticket from LogRegVariable, and then calls createRequest,
 * which attaches the URL, the params, the response callback and the current secretKey. send then
 * hands the request to the shared HttpProviderWrapper queue. Methods that honour notStart either
 * send at once and return null, or return the unsent request for the caller to queue later. Static
 * fields hold the base URLs and keys that the calls read, and three private builders turn uploads
 * into multipart bodies, one of them signed through signParams.
 */
package com.jalritec.right.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.jalritec.right.R;
import com.jalritec.right.base.AppConfig;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.utils.VoiceDownloadResponse;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.net.http.HttpRequestWrapper;
import com.meltavex.meet.utils.DateFormat;
import com.jalritec.right.network.talk.utils.Md5;
import com.meltavex.meet.utils.json.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ServiceProvider {
	/**
	 * These base URLs are mutable statics that are read each time a request is built. A change
	 * made through setApiBaseUrl, setEmotionUrl or setSkinUrl applies to every later request, but
	 * not to requests that were already created.
	 */
	public static String apiBaseUrl = "http://api.social.example/api";
	public static String meetApiUrl = "http://api.dating.example/api/meet";
	public static String accessUrl = "http://access.social.example";
	public static String emotionUrl = "http://res.social.example/emtion";
	public static String skinUrl = "http://res.social.example/skin";
	public static String iconUrl = "http://ic.social.example";
	public static String gifEmotionUrl = "http://res.social.example/getcodeurl/android/";
	/**
	 * Read from app resources during class initialisation, so the application singleton must
	 * already exist when this class is first used, or initialisation fails.
	 */
	public static final String apiKey = RenrenApplication.getInstance().getResources().getString(R.string.api_skey);
	private static final String defaultSecretKey = RenrenApplication.getInstance().getResources().getString(R.string.api_key);
	/**
	 * Passed to setMethod by createRequest and the other request builders, and used to sign head
	 * uploads. It can be reassigned, and resetSecretKey restores the resource value.
	 */
	public static String secretKey = defaultSecretKey;
	/**
	 * Null until it is assigned. buildRequestParams adds it as session_key only when it is not
	 * empty and notStart is false, while the head upload body always includes it.
	 */
	public static String sessionKey = null;
	/**
	 * Separator shared by the three multipart builders. It must not occur inside any field value
	 * or file bytes, or the parts would be split in the wrong place.
	 */
	private final static String BOUNDARY = "FlPm4LpSXsE";

	/**
	 * 动态
	 */
	public static INetRequest getUserNews(int userId, String newsFlag, INetResponse response, boolean notStart) {
		// notStart is also passed to buildDefaultParams, so a deferred request carries no
		// session_key. The default params already hold ticket, which is written again below with
		// the same value.
		JsonObject postParam = buildDefaultParams(notStart);

		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		
		postParam.putLong("oppoUserId", userId);
		postParam.putString("oldTime", newsFlag);

		INetRequest request = createRequest(meetApiUrl + "/getUserNews", postParam, response);
		// With notStart false, the request is queued now and null is returned. With notStart true,
		// nothing is sent and the caller gets the built request to send or batch itself. Every
		// method here that ends by returning request follows this pattern.
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * 一起详情主界面，获取基本信息
	 */
	public static INetRequest getActivityInfo(long activityId, int commentLimit,
			int commentNumber, INetResponse response, boolean notStart) {
		// Starting from the default params means api_key, call_id, ticket and one client-info key
		// are present before the fields below are added.
		JsonObject postParam = buildDefaultParams(notStart);

		postParam.putLong("activityId", activityId);
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("userId", commentLimit);
		postParam.putLong("commentLimit", commentNumber);

		INetRequest request = createRequest(meetApiUrl + "/getActivityInfo", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * 一起详情主界面，获取评论信息
	 */
	public static INetRequest getCommentList(long activityId, int page, long borderCommentId,
			int count, int commentId, INetResponse response, boolean notStart) {
		JsonObject postParam = buildDefaultParams(notStart);

		postParam.putLong("activityId", activityId);
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("userId", page);
		postParam.putLong("ownerId", commentId);

		postParam.putLong("limit", count);
		// The border id is sent only when it is positive, so 0 or a negative value leaves the key
		// out.
		if (borderCommentId > 0) {
			postParam.putLong("borderCommentId", borderCommentId);
		}

		INetRequest request = createRequest(meetApiUrl + "/getCommentList", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * 一起详情主界面，发送评论
	 */
	public static INetRequest addComment(long activityId, int commentedUserId, long replyCommentId,
			int parentId, String content, String replyContent, INetResponse response,
			boolean notStart) {
		JsonObject postParam = buildDefaultParams(notStart);

		postParam.putLong("activityId", activityId);
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		// Reply fields are added only for a non-zero replyCommentId. With 0, the request carries
		// only ownerId and content besides the user id and ticket.
		if (replyCommentId != 0) {
			postParam.putLong("commentId", replyCommentId);
			postParam.putLong("replyToId", commentedUserId);
			postParam.putString("replyToContent", replyContent);
		}
		postParam.putLong("ownerId", parentId);
		postParam.putString("content", content);

		INetRequest request = createRequest(meetApiUrl + "/addComment", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * 向服务器请求加密公钥
	 */
	public static INetRequest getEncryptKey(INetResponse response) {
		// Sends an empty parameter object with no user id or ticket, queues it at once and always
		// returns null.
		JsonObject postParam = new JsonObject();
		INetRequest request = createRequest(meetApiUrl + "/getEncryptKey", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 猜一猜
	 */
	public static INetRequest guess(INetResponse response, int targetUser, int answer,
			boolean notStart) {
		// Built from a bare JsonObject, so unlike the methods that start from buildDefaultParams,
		// it sends no api_key, call_id, session_key or client info.
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("targetUser", targetUser);
		postParam.putLong("answer", answer);

		INetRequest request = createRequest(meetApiUrl + "/guess", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 获取Tag数据
	 */
	public static INetRequest getTagDataBase(INetResponse response, int maxTagSeq, String tagVersion) {
		JsonObject postParam = new JsonObject();
		// The cast keeps only the low 32 bits of the user id before it is widened again, so ids
		// must fit in an int. For example, 4294967297 would be sent as 1.
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putLong("maxTagSeq", maxTagSeq);
		postParam.putString("tagVersion", tagVersion);

		INetRequest request = createRequest(meetApiUrl + "/getTagDataBase", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 举报
	 */
	public static INetRequest report(INetResponse response, int reportedUserId,
			String reportExtra, boolean notStart) {
		// The reported user's id goes under id, and the extra text goes under type.
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("id", reportedUserId);
		postParam.putString("type", reportExtra);

		INetRequest request = createRequest(meetApiUrl + "/report", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getAppHotUser(INetResponse response, int pageNumber, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		// The page size here is fixed at 50, against 20 in getSchoolHotUser.
		postParam.putLong("limit", 50);
		postParam.putLong("gender", pageNumber);
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/getAppHotUser", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest likeOrDislike(INetResponse response, int likedUserId, boolean isLike,
			boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("targetUser", likedUserId);
		postParam.putLong("cancelMe7507", 1);
		// A like is sent as 1 and a dislike as -1.
		postParam.putLong("like", isLike ? 1 : -1);

		INetRequest request = createRequest(meetApiUrl + "/likeOrDislike", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getIsShieldChatMessage(INetResponse response, long shieldUserId) {

		JsonObject postParam = new JsonObject();
		// Both ids are cast to int before sending, so a long id outside the int range loses its
		// high bits.
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("shieldUserId", (int) shieldUserId);
		INetRequest request = createRequest(meetApiUrl + "/getIsShieldChatMessage", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest setIsShieldChatMessage(INetResponse response, long shieldUserId,
			int isShield) {

		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("shieldUserId", (int) shieldUserId);
		postParam.putLong("isShield", isShield);
		INetRequest request = createRequest(meetApiUrl + "/setIsShieldChatMessage", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 用第三方平台账号登录
	 */
	public static INetRequest loginByRenren(INetResponse response,
			LogRegVariable$AccessTokenType loginType, String accessToken, String renrenId) {
		JsonObject postParam = new JsonObject();
		// The login type is sent as the enum's ordinal, so reordering the constants of
		// LogRegVariable$AccessTokenType changes the numbers the server receives.
		postParam.putLong("loginType", loginType.ordinal());
		postParam.putString("userId", renrenId);
		postParam.putString("accessToken", accessToken);

		INetRequest request = createRequest(meetApiUrl + "/loginByRenren", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 更新个人信息
	 */
	public static INetRequest updateUserInfo(INetResponse response, JsonObject postParam, boolean notStart) {
		// The caller's object is changed in place by adding ticket, and that same object is sent
		// as the params.
		postParam.putString("ticket", LogRegVariable.ticket);
		INetRequest request = createRequest(meetApiUrl + "/updateUserInfo", postParam, response);
		send(request);
		return null;
	}

	// 获取名片信息
	public static INetRequest getNameCardInfo(INetResponse response, Integer userId, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		// userId is an Integer that is unboxed here, so a null argument throws
		// NullPointerException before any request exists.
		postParam.putLong("targetId", userId);
		postParam.putString("version", "5");
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/getNameCardInfo", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * 加入一起
	 */
	public static INetRequest joinActivity(INetResponse response, Long activityId) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		// The Long is unboxed here, so a null activityId throws NullPointerException and nothing
		// is queued.
		postParam.putLong("activityId", activityId);

		INetRequest request = createRequest(meetApiUrl + "/joinActivity", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 一起详情"签到"：在活动现场签到
	 */
	public static INetRequest signActivity(INetResponse response, Long activityId, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("activityId", activityId);

		INetRequest request = createRequest(meetApiUrl + "/signActivity", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * 更新Tag标签 --- 个人信息
	 */
	public static INetRequest updateMyAttributeTag(INetResponse response, String tagList) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putString("tagList", tagList);

		INetRequest request = createRequest(meetApiUrl + "/updateMyAttributeTag", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getSchool(INetResponse response, String input, int num, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putString("schoolName", input);
		postParam.putLong("count", num);

		INetRequest request = createRequest(meetApiUrl + "/getSchool", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest loginByPhone(INetResponse response, String userName, String pwd) {
		JsonObject postParam = new JsonObject();

		String md5Str = "";
		try {
			// If hashing throws, the stack trace is printed and md5Str keeps its initial value,
			// which is still sent as passWord.
			md5Str = Md5.toMD5(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Long.parseLong rejects any non-digit input with NumberFormatException, which reaches the
		// caller before anything is queued. Leading zeros in the number are lost.
		postParam.putLong("mobilePhone", Long.parseLong(userName));
		postParam.putString("passWord", md5Str);

		INetRequest request = createRequest(meetApiUrl + "/loginByPhone", postParam, response);
		send(request);
		return null;
	}

	// 创建活动
	public static INetRequest createActivity(INetResponse response, String lat, String lon,
			int length, String ActType, String title, String detailedLocation,
			String date, String pictureUrl, String voice_url, int payType) {
		JsonObject postParam = new JsonObject();
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putString("latitude", lat);
		postParam.putString("longitude", lon);
		// Voice fields are added only when the recording length is positive, and otherwise
		// voice_url is not read.
		if (length > 0) {
			postParam.putLong("vLen", length);
			postParam.putString("voiceUrl", voice_url);
		}
		postParam.putLong("userId", (int) LogRegVariable.getUserId());

		postParam.putString("type", ActType);
		postParam.putString("title", title);
		postParam.putString("location", detailedLocation);
		postParam.putString("date", date);
		postParam.putString("headUrl", pictureUrl);
		postParam.putLong("payType", payType);

		INetRequest request = createRequest(meetApiUrl + "/createActivity", postParam, response);
		send(request);
		return null;
	}

	// 反馈意见提交
	public static INetRequest feedback(INetResponse response, String edit_text, String name,
			String phone, String phoneModel, String appVersion) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("problem", edit_text);
		postParam.putString("userName", name);
		postParam.putString("email", phone);
		postParam.putString("phoneModel", phoneModel);
		postParam.putString("version", appVersion);
		postParam.putString("account", "");
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/feedback", postParam, response);
		send(request);
		return null;
	}

	// 同一缘发言
	public static INetRequest createMood(INetResponse response, String content, String mickey_lat,
			String mickey_lon, String imageId, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putString("content", content);
		postParam.putString("latitude", mickey_lat);
		postParam.putString("longitude", mickey_lon);
		// imageUrl is left out for a null or empty id, since TextUtils.isEmpty treats both as
		// empty.
		if (!TextUtils.isEmpty(imageId)) {
			postParam.putString("imageUrl", imageId);
		}
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/createMood", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getMessageNumber(INetResponse response,
			ArrayList<String> pushIdArrayList, int stype, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		// TextUtils.join puts commas between the ids, so ["11", "22"] becomes "11,22" and an empty
		// list becomes an empty string.
		String pushIdStringList = android.text.TextUtils.join(",", pushIdArrayList);
		postParam.putString("pushId", pushIdStringList);
		postParam.putLong("dataType", stype);

		INetRequest request = createRequest(meetApiUrl + "/getMessageNumber", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetRequest getSystemMessage(INetResponse response,
			ArrayList<String> pushIdArrayList, long lastId, int Limit, int dataType,
			boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		String pushIdStringList = android.text.TextUtils.join(",", pushIdArrayList);
		postParam.putString("pushId", pushIdStringList);
		postParam.putLong("lastMaxNotifyId", lastId);
		postParam.putLong("limit", Limit);
		postParam.putLong("dataType", dataType);

		INetRequest request = createRequest(meetApiUrl + "/getSystemMessageV5", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetRequest getGuessUser(INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		// version is sent here as the number 1, while several other calls send the text "5".
		postParam.putLong("version", 1);

		INetRequest request = createRequest(meetApiUrl + "/getGuessUser", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getGifEmotion(INetResponse response, boolean notStart, String url) {

		// Uri.encode escapes the whole url argument, slashes included, so it becomes a single path
		// segment after the base. For example, a b/c becomes a%20b%2Fc.
		final String urlStr = gifEmotionUrl + android.net.Uri.encode(url);
		Log.i("GIFEmotion Pool", "Request Emotion Origin:" + url);
		Log.i("GIFEmotion Pool", "Request Emotion Origin:" + android.net.Uri.encode(url));
		Log.i("GIFEmotion Pool", "Request URL:" + urlStr);

		JsonObject params = buildDefaultParams(notStart);
		INetRequest request = createRequest(urlStr, params, response);
		// The retry count is set on the built request before it is queued, and changing it after
		// send would be too late.
		request.setRetries(4);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetRequest getFriendNews(String newsFlag, INetResponse response, boolean notStart) {
		// As in getUserNews, notStart also decides whether session_key is included.
		JsonObject postParam = buildDefaultParams(notStart);
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putString("oldTime", newsFlag);

		INetRequest request = createRequest(meetApiUrl + "/getFriendNews", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * Every request made by this helper gets the current secretKey through setMethod, as do those
	 * from downloadVoice, sendRequest, sendEmotion and uploadHead. getLonlat sets no method.
	 */
	public static INetRequest createRequest(String url, JsonObject param, INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setParams(param);
		request.setResponse(response);
		request.setMethod(secretKey);
		return request;
	}

	/**
	 * 获取附近的人一起和有缘的信息
	 */
	public static INetRequest getNearbyTogetherList(String lat, String lon, int offset, int limit,
			String activityIdList, String moodIdList, INetResponse response, boolean notStart) {
		JsonObject postParam = buildDefaultParams(notStart);

		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putString("latitude", lat);
		postParam.putString("longitude", lon);
		postParam.putLong("offset", offset);
		postParam.putLong("limit", limit);
		postParam.putString("activityIdList ", activityIdList);
		postParam.putString("moodIdList", moodIdList);

		INetRequest request = createRequest(meetApiUrl + "/getNearbyTogetherList", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetRequest putActInfo(String uniqueId, String version, int openType,
			INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putString("uniqueid", uniqueId);
		postParam.putString("version", version);
		// mobiletype joins the model, SDK level and release with underscores, for example
		// X1_19_4.4.2.
		postParam.putString("mobiletype", Build.MODEL + "_" + Build.VERSION.SDK + "_"
				+ Build.VERSION.RELEASE);
		postParam.putString("ostype", "Android");
		postParam.putLong("channelid", AppConfig.getFromId());
		postParam.putLong("opentype", openType);

		// The user id is added only when it is positive, so an activation report can be sent
		// before login. ticket is added in every case.
		if (LogRegVariable.getUserId() > 0) {
			postParam.putLong("userId", LogRegVariable.getUserId());
		}
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/activation/putActInfo", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetRequest timeStat(String uniqueId, String version, long startToStopTime,
			INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();

		postParam.putString("uniqueid", uniqueId);
		postParam.putString("version", version);
		postParam.putString("mobiletype", Build.MODEL + "_" + Build.VERSION.SDK + "_"
				+ Build.VERSION.RELEASE);
		postParam.putString("ostype", "Android");
		postParam.putLong("channelid", AppConfig.getFromId());
		postParam.putLong("userId", LogRegVariable.getUserId());
		// Milliseconds become whole seconds by integer division, so 65999 is sent as 65 and
		// anything under 1000 as 0.
		postParam.putLong("duration", startToStopTime / 1000);
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/timeStat", postParam, response);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取推荐列表的接口
	 */
	public static INetRequest getRecList(String lat, String lon, INetResponse response,
			boolean notStart, int offset, int limit) {
		JsonObject postParam = new JsonObject();
		postParam.putString("latitude", lat);
		postParam.putString("longitude", lon);
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putLong("offset", offset);
		postParam.putLong("limit", limit);

		INetRequest request = createRequest(meetApiUrl + "/getRecList", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest uploadImg(String ret, byte[] jpg, INetResponse response, String name, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		// The multipart body is built first and put under data as bytes, with ret used as the file
		// name both inside the body and as its own param. If the builder fails, data is null.
		byte[] postBody = buildUserFileBody("" + LogRegVariable.getUserId(), ret, jpg);
		postParam.putBytes("data", postBody);
		postParam.putString("fileName", ret);

		INetRequest request = createRequest(meetApiUrl + "/uploadImg", postParam, response);
		request.setRetries(2);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetRequest uploadVoice(String name, byte[] bs, INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		// The body is built from the user id and the raw bytes, and its file part uses a fixed
		// name whatever name is passed here.
		byte[] postBody = buildVoiceBody("" + LogRegVariable.getUserId(), bs);
		postParam.putBytes("data", postBody);
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putString("fileName", name);

		INetRequest request = createRequest(meetApiUrl + "/uploadVoice", postParam, response);
		// Voice uploads get eight retries, and the file name is set on the request as well as in
		// the params.
		request.setRetries(8);
		request.setFileName(name);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetResponse addEntryComment(long moodId, long notesId, int parentCommentId,
			long commentId, String commentNode, String comment, INetResponse response,
			boolean notStart) {
		final JsonObject postParam = new JsonObject();

		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("entryId", moodId);
		postParam.putString("version", "5");

		// Reply fields are sent only for a non-zero commentId. The comment argument becomes
		// replyToContent, and commentNode becomes the new text.
		if (commentId != 0) {
			postParam.putLong("commentId", commentId);
			postParam.putLong("replyToId", parentCommentId);
			postParam.putString("replyToContent", comment);
		}
		postParam.putLong("ownerId", notesId);

		postParam.putString("content", commentNode);
		postParam.putLong("type", 0);

		INetRequest request = createRequest(meetApiUrl + "/addEntryComment", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse favourMood(long moodId, long notesId, INetResponse response,
			boolean notStart) {
		final JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("moodId", moodId);
		postParam.putLong("ownerId", notesId);
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/favourMood", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse sendNote(INetResponse response, int targetUser) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("targetUser", targetUser);

		INetRequest request = createRequest(meetApiUrl + "/note/send", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse routerDns(INetResponse response, int id, String udid, long userId,
			String version) {
		// Query values are appended without encoding, so they must not contain &, = or spaces. The
		// null params mean the request carries only the URL.
		INetRequest request = createRequest(accessUrl + "/router/dns?appid=" + id + "&appname="
				+ udid + "&uid=" + userId + "&version=" + version, (JsonObject) null, response);
		request.setRetries(4);
		send(request);
		return null;
	}

	public static INetResponse getMoodCommentList(INetResponse response, long moodId,
			long borderCommentId, int limit, boolean notStart) {
		final JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("entryId", moodId);
		// borderEntryId is sent even when it is 0, unlike getCommentList, which leaves out a
		// non-positive border.
		postParam.putLong("borderEntryId", borderCommentId);
		postParam.putLong("limit", limit);
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/getMoodCommentList", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse batchSetReadSystemMessage(INetResponse response, String notifyIds,
			boolean notStart) {
		final JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putString("notifyIds", notifyIds);

		INetRequest request = createRequest(meetApiUrl + "/batchSetReadSystemMessage", postParam, response);
		send(request);
		return null;
	}

	/**
	 * The argument is passed on as notStart, so true leaves session_key out. The uniq_key choice
	 * is always requested.
	 */
	public static JsonObject buildDefaultParams(boolean sessionKeyValid) {
		return buildRequestParams(sessionKeyValid, true);
	}

	public static JsonObject buildRequestParams(boolean notStart, boolean needUniqKey) {
		JsonObject postParam = new JsonObject();
		postParam.putString("api_key", apiKey);
		// call_id is the current time in milliseconds, so two builds in the same millisecond share
		// a value.
		postParam.putLong("call_id", System.currentTimeMillis());
		postParam.putString("ticket", LogRegVariable.ticket);

		// The session key is attached only to a request that is sent at once, and only when one is
		// set.
		if (!notStart && !TextUtils.isEmpty(sessionKey)) {
			postParam.putString("session_key", sessionKey);
			Log.d("zxc", "session key attached");
		}

		// Adds exactly one of client_info or uniq_key, as chosen by getSignPair.
		addClientInfo(postParam, needUniqKey);
		return postParam;
	}

	/**
	 * Sorts values in place with a bubble sort in String.compareTo order, joins them with no
	 * separator, appends the secret and returns the MD5 digest, so the caller's array is left
	 * reordered. For example, {"v=1", "a=2"} with secret k hashes "a=2v=1k".
	 */
	public static String signParams(String[] values, String secretKey) {
		String result = null;

		// 冒泡排序后拼接，再加上密钥做md5
		for (int i = 0; i < values.length; i++) {
			for (int j = values.length - 1; j > i; j--) {
				if (values[j].compareTo(values[j - 1]) < 0) {
					String tmp = values[j];
					values[j] = values[j - 1];
					values[j - 1] = tmp;
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]);
		}
		sb.append(secretKey);
		result = Md5.toMD5(sb.toString());

		return result;
	}

	public static void resetSecretKey() {
		secretKey = defaultSecretKey;
	}

	/**
	 * 获取经纬度信息
	 */
	public static void getLonlat(int type, long latitude, long longitude, String latlon,
			INetResponse httpResponse) {
		// Starts from device params without gz, plus ticket when it is set. The request is then
		// built by hand instead of through createRequest, so no method value is attached.
		final JsonObject postParam = buildCompressedParams(false);
		postParam.putLong("userId", type);
		postParam.putLong("latitude", latitude);
		postParam.putLong("longitude", longitude);
		postParam.putString("latlon", latlon);
		postParam.putLong("needDeflect", 1);
		postParam.putLong("requestTime", System.currentTimeMillis());

		INetRequest request = new HttpRequestWrapper();
		request.setUrl(meetApiUrl + "/getLonlat");
		request.setParams(postParam);
		request.setResponse(httpResponse);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static void incVoicePlayCount(long ugcId, long ownerID, long commentId, int check,
			int type, INetResponse response) {
		// Unlike most calls here, this one goes to apiBaseUrl, using the default params and, since
		// false is passed, session_key when one is set.
		JsonObject postParam = buildDefaultParams(false);
		postParam.putString("v", "1.0");
		postParam.putLong("owner_id", ugcId);
		postParam.putLong("source_id", ownerID);
		postParam.putLong("comment_id", commentId);
		postParam.putLong("voice_playCount", check);
		postParam.putLong("ugc_type", type);

		INetRequest request = createRequest(apiBaseUrl + "/voicecomment/incPlayCount", postParam, response);
		send(request);
	}

	public static void send(INetRequest request) {
		// Each queued request goes to the single HttpProviderWrapper instance, and this method
		// only adds the request to it.
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static void addClientInfo(JsonObject param, boolean needUniqKey) {
		// A null param object is left alone, so requests built with null params get no client
		// info.
		if (param != null) {
			Pair pair = getSignPair(needUniqKey);
			param.putString((String) pair.first, (String) pair.second);
		}
	}

	public static void setApiBaseUrl(String url) {
		apiBaseUrl = url;
	}

	public static void downloadVoice(String url, VoiceDownloadResponse response) {
		// The listener's onStart fires before the request is queued. The request gets priority
		// 100, nine retries and no params.
		response.listener.onStart();

		INetRequest request = new HttpRequestWrapper();
		request.setPriority(100);
		request.setRetries(9);
		request.setUrl(url);
		request.setResponse(response);
		request.setMethod(secretKey);

		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static void sendRequest(String url, INetResponse response, int time) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setResponse(response);
		request.setRetries(1);
		// The caller's timeout and a single retry are set, and no params are attached.
		request.setTimeout(time);

		request.setMethod(secretKey);

		HttpProviderWrapper.getInstance().addRequest(request);

	}

	public static void sendEmotion(String emotion, String url, INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setResponse(response);
		request.setRetries(3);

		request.setMethod(secretKey);

		JsonObject json = new JsonObject();
		json.putString("emontion", emotion);
		request.setParams(json);

		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static void uploadHead(byte[] bs, int userId, String statistics, String imageName, INetResponse response) {
		JsonObject postParam = new JsonObject();

		// The multipart body goes under data and the network status string under misc.
		postParam.putBytes("data", buildHeadUploadBody("" + userId, statistics, imageName, bs));
		postParam.putString("misc", getMiscInfo());

		INetRequest request = new HttpRequestWrapper();
		// Built without createRequest, so the URL (on apiBaseUrl), params, callback, method and
		// two retries are set one by one here.
		request.setUrl(apiBaseUrl + "/photos/uploadHead");
		request.setParams(postParam);
		request.setResponse(response);
		request.setMethod(secretKey);
		request.setRetries(2);

		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Builds a multipart form body for a head photo: eight signed fields plus sig, then the image
	 * part. Returns null on any failure.
	 */
	private static byte[] buildHeadUploadBody(String userId, String statistics, String imageName, byte[] image) {
		try {
			long callId = System.currentTimeMillis();
			Pair pair = getDefaultSignPair();
			String keyName = (String) pair.first;
			String keyValue = (String) pair.second;
			// keys and values are parallel arrays. The last slot, sig, holds a blank until the
			// other eight are signed.
			String[] keys = new String[] { "api_key", "call_id",
					keyName, "statistic", "format", "session_key", "v", "from", "sig" };
			String[] values = new String[] { apiKey, String.valueOf(callId),
					keyValue, statistics, "json", sessionKey, "1.0", userId,
					"" };

			// 生成sig
			String[] signPairs = new String[keys.length - 1];
			// Signing covers every key except sig, so the nine keys give eight key=value strings.
			for (int i = 0; i < signPairs.length; i++) {
				// Values over 50 characters are cut to their first 50 for signing only, while the
				// body carries them in full. A null value, such as an unset sessionKey, becomes
				// the text null in both places.
				if (values[i] != null && values[i].length() > 50) {
					signPairs[i] = keys[i] + "=" + values[i].substring(0, 50);
				} else {
					signPairs[i] = keys[i] + "=" + values[i];
				}
			}
			// signParams sorts signPairs, which is a separate array, so keys and values keep their
			// order in the body.
			values[values.length - 1] = signParams(signPairs, secretKey);
			// 结束生成sig

			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < keys.length; i++) {
				// Each field becomes one part: a boundary line, a Content-Disposition header, a
				// blank line, then the value.
				buffer.append("--").append(BOUNDARY).append("\r\n");
				buffer.append("Content-Disposition: form-data; name=\"" + keys[i] + "\"" + "\r\n" + "\r\n");
				buffer.append(values[i]).append("\r\n");
			}
			buffer.append("--").append(BOUNDARY).append("\r\n");
			// The image part is named data, and its filename is the current time from
			// DateFormat.formatNow followed by .jpg.
			buffer.append("Content-Disposition: form-data;name=\"data\";" + "filename=\""
					+ DateFormat.formatNow() + ".jpg\"" + "\r\n");
			buffer.append("Content-Type: image/jpg" + "\r\n" + "\r\n");
			byte[] part1 = buffer.toString().getBytes("UTF-8");
			// The closing delimiter is the boundary followed by two dashes, after a CRLF that ends
			// the image bytes.
			byte[] part3 = new StringBuilder().append("\r\n").append("--").append(BOUNDARY)
					.append("--").append("\r\n").toString()
					.getBytes("UTF-8");

			// The headers, the raw image bytes and the closing delimiter are written in that
			// order, so the image needs no text encoding.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(part1);
			out.write(image);
			out.write(part3);

			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] buildUserFileBody(String userId, String filename, byte[] image) {
		byte[] rs = null;
		try {
			// Only three form fields are sent, with no signature, and the ticket is read at call
			// time.
			String[] keys = new String[] { "userId", "fileName", "ticket" };
			String[] values = new String[] { userId, filename, LogRegVariable.ticket };

			String[] str = new String[keys.length - 1];
			for (int i = 0; i < str.length; i++) {
				if (values[i] != null && values[i].length() > 50) {
					str[i] = keys[i] + "=" + values[i].substring(0, 50);
				} else {
					str[i] = keys[i] + "=" + values[i];
				}
			}
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < keys.length; i++) {
				buffer.append("--").append(BOUNDARY).append("\r\n");
				buffer.append("Content-Disposition: form-data; name=\"" + keys[i] + "\"" + "\r\n" + "\r\n");
				buffer.append(values[i]).append("\r\n");
			}
			buffer.append("--").append(BOUNDARY).append("\r\n");
			buffer.append("Content-Disposition: form-data;name=\"data\";" + "filename=\""
					+ DateFormat.formatNow() + ".jpg\"" + "\r\n");
			buffer.append("Content-Type: image/jpg" + "\r\n" + "\r\n");

			byte[] part1 = buffer.toString().getBytes("UTF-8");
			byte[] part3 = new StringBuilder().append("\r\n").append("--").append(BOUNDARY)
					.append("--").append("\r\n").toString()
					.getBytes("UTF-8");

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(part1);
			out.write(image);
			out.write(part3);

			// rs stays null when anything throws, so the caller receives null.
			rs = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	private static byte[] buildVoiceBody(String userId, byte[] voice) {
		byte[] rs = null;
		try {
			String[] keys = new String[] { "userId", "ticket", "fileName" };
			// The fileName field always carries the same fixed text, and the file part below has a
			// fixed filename and octet-stream type, whatever the caller's file name.
			String[] values = new String[] { userId, LogRegVariable.ticket, "abc.ogg" };

			String[] str = new String[keys.length - 1];
			for (int i = 0; i < str.length; i++) {
				if (values[i] != null && values[i].length() > 50) {
					str[i] = keys[i] + "=" + values[i].substring(0, 50);
				} else {
					str[i] = keys[i] + "=" + values[i];
				}
			}

			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < keys.length; i++) {
				buffer.append("--").append(BOUNDARY).append("\r\n");
				buffer.append("Content-Disposition: form-data; name=\"" + keys[i] + "\"" + "\r\n" + "\r\n");
				buffer.append(values[i]).append("\r\n");
			}
			buffer.append("--").append(BOUNDARY).append("\r\n");
			buffer.append("Content-Disposition: form-data;name=\"data\";" + "filename=\"test.spx\""
					+ "\r\n");
			buffer.append("Content-Type: application/octet-stream" + "\r\n" + "\r\n");

			byte[] part1 = buffer.toString().getBytes("UTF-8");
			byte[] part3 = new StringBuilder().append("\r\n").append("--").append(BOUNDARY)
					.append("--").append("\r\n").toString()
					.getBytes("UTF-8");

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(part1);
			out.write(voice);
			out.write(part3);

			rs = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Same as calling getSignPair with true.
	 */
	public static Pair getDefaultSignPair() {
		return getSignPair(true);
	}

	public static Pair getSignPair(boolean needUniqKey) {
		String name, value;
		// uniq_key is used only when it is asked for and Variables.sessionKeyC is not empty.
		// Otherwise the JSON from getDeviceInfo goes out as client_info.
		if (!needUniqKey || TextUtils.isEmpty(Variables.sessionKeyC)) {
			name = "client_info";
			value = getDeviceInfo();
		} else {
			name = "uniq_key";
			value = Variables.sessionKeyC;
		}
		return new Pair(name, value);
	}

	public static INetRequest getPopularity(INetResponse response) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/getPopularity", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getSchoolHotUser(INetResponse response, int pageNumber, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		// The page size here is 20.
		postParam.putLong("limit", 20);
		postParam.putLong("gender", pageNumber);
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/getSchoolHotUser", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 更新Tag标签 --- 兴趣爱好
	 */
	public static INetRequest updateMyInterestTag(INetResponse response, String tagList) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putString("tagList", tagList);

		INetRequest request = createRequest(meetApiUrl + "/updateMyInterestTag", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 注册新用户
	 */
	public static INetRequest registerNewUserV2(INetResponse response, String phoneNum,
			String passWord, String publicKey, String digestStr, String verifyCode) {
		JsonObject postParam = new JsonObject();
		// The phone number is parsed to a long, so non-digit text throws NumberFormatException and
		// leading zeros are dropped. The password is sent as given, unlike in loginByPhone, which
		// hashes it.
		postParam.putLong("mobilePhone", Long.parseLong(phoneNum));
		postParam.putString("passWord", passWord);
		postParam.putString("publicKey", publicKey);
		postParam.putString("digestStr", digestStr);
		postParam.putString("verifyCode", verifyCode);

		INetRequest request = createRequest(meetApiUrl + "/registerNewUserV2", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest uploadSecretImg(String userId, byte[] jpg, INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		// The second argument serves as the file name inside the body and as the fileName param,
		// and the multipart body goes under data as in uploadImg.
		byte[] postBody = buildUserFileBody("" + LogRegVariable.getUserId(), userId, jpg);
		postParam.putBytes("data", postBody);
		postParam.putString("fileName", userId);

		INetRequest request = createRequest(meetApiUrl + "/uploadSecretImg", postParam, response);
		request.setRetries(2);
		if (!notStart) {
			send(request);
			request = null;
		}
		return request;
	}

	public static INetResponse unFavourMood(long moodId, long notesId, INetResponse response, boolean notStart) {
		final JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("moodId", moodId);
		postParam.putLong("ownerId", notesId);
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/unFavourMood", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse delMatchedUser(INetResponse response, int targetUser) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("targetUser", targetUser);

		INetRequest request = createRequest(meetApiUrl + "/delMatchedUser", postParam, response);
		send(request);
		return null;
	}

	// 组装设备信息
	public static JsonObject buildDeviceParams(boolean isCompress, boolean notStart) {
		JsonObject rs = buildBaseParams();
		// gz is set only when compression is asked for, and ticket only when it is not empty.
		if (isCompress) {
			rs.putString("gz", "compression");
		}

		if (!TextUtils.isEmpty(LogRegVariable.ticket)) {
			Log.d("wht", "正在添加sessionKey");
			rs.putString("ticket", LogRegVariable.ticket);
		}
		return rs;
	}

	private static JsonObject buildBaseParams() {
		JsonObject rs = new JsonObject();
		// Version, model and OS level, with the OS in the form SDK_release, for example 19_4.4.2.
		rs.putString("v", LogRegVariable.appVersion);
		rs.putString("model", android.os.Build.MODEL);
		rs.putString("os", Build.VERSION.SDK + "_" + Build.VERSION.RELEASE);
		return rs;
	}

	public static void addPushToken(INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		RenrenLog.debug("token detail: ", LogRegVariable.getMessageToken());
		// The token is read from LogRegVariable at call time. This method returns nothing and
		// always sends at once.
		postParam.putString("token", LogRegVariable.getMessageToken());
		postParam.putString("appId", "YOUR_PUSH_APP_ID");
		postParam.putString("version", LogRegVariable.appVersion);
		postParam.putLong("mpType", 1);

		INetRequest request = createRequest(meetApiUrl + "/addPushToken", postParam, response);
		send(request);
	}

	public static void unJoinActivity(INetResponse response, Long activityId) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("activityId", activityId);

		INetRequest request = createRequest(meetApiUrl + "/unJoinActivity", postParam, response);
		send(request);
	}

	public static void setEmotionUrl(String url) {
		emotionUrl = url;
	}

	public static INetRequest getUserInfoV6(INetResponse response, int userId, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putLong("oppoUserId", userId);
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/getUserInfoV6", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 更新Tag标签 --- TA的信息
	 */
	public static INetRequest updateTaTag(INetResponse response, String tagList) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);
		postParam.putString("tagList", tagList);

		INetRequest request = createRequest(meetApiUrl + "/updateTaTag", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 重置个人账号密码
	 */
	public static INetRequest updatePasswordV2(INetResponse response, String phoneNum,
			String passWord, String publicKey, String digestStr, String verifyCode) {

		JsonObject postParam = new JsonObject();
		postParam.putLong("mobilePhone", Long.parseLong(phoneNum));
		postParam.putString("passWord", passWord);
		postParam.putString("publicKey", publicKey);
		postParam.putString("digestStr", digestStr);
		postParam.putString("verifyCode", verifyCode);

		INetRequest request = createRequest(meetApiUrl + "/updatePasswordV2", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getSetPageInfo(INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/getSetPageInfo", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse deleteMood(long moodId, long notesId, INetResponse response, boolean notStart) {
		final JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("moodId", moodId);
		postParam.putLong("ownerId", notesId);
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/deleteMood", postParam, response);
		send(request);
		return null;
	}

	public static JsonObject buildCompressedParams(boolean isGz) {
		return buildDeviceParams(isGz, true);
	}

	// 用于发送给服务器的设备信息
	public static String getDeviceInfo() {
		// Builds the client_info JSON string from values cached in Variables, where other is the
		// SIM operator followed by a comma.
		JsonObject json = new JsonObject();
		json.putString("model", android.os.Build.MODEL);
		json.putString("os", Build.VERSION.SDK + "_" + Build.VERSION.RELEASE);
		json.putString("screen", Variables.screenSize);
		json.putLong("from", Variables.fromId);
		json.putString("uniqid", Variables.deviceId);
		json.putString("version", Variables.versionName);
		json.putString("mac", Variables.macAddress);
		json.putString("other", Variables.simOperator + ",");
		return json.toJsonString();
	}

	public static void getCallBackMessage(INetResponse response) {
		// With null params, this request carries only its URL and callback, plus four retries.
		INetRequest request = createRequest(meetApiUrl + "/getCallBackMessage", (JsonObject) null,
				response);
		request.setRetries(4);
		send(request);
	}

	public static void setSkinUrl(String url) {
		skinUrl = url;
	}

	public static INetRequest upgrade(INetResponse response) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("type", 0);

		try {
			// The installed version name is read from the package manager. If the package is not
			// found, the error is printed and null is returned with nothing sent.
			Context context = RenrenApplication.getInstance();
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			postParam.putString("version", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		INetRequest request = createRequest(meetApiUrl + "/upgrade", postParam, response);
		send(request);
		return null;
	}

	/**
	 * 短信验证
	 */
	public static INetRequest smsVerify(INetResponse response, String phoneNum) {
		JsonObject postParam = new JsonObject();
		// A non-numeric phone number throws NumberFormatException before the request is built.
		postParam.putLong("phoneNumber", Long.parseLong(phoneNum));

		INetRequest request = createRequest(meetApiUrl + "/smsVerify", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest modifySetPageInfo(INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		int userGender = 0;
		// MALE maps to 1, FEMALE to 2, and any other value to 0.
		switch (LogRegVariable.serverGender) {
		case MALE:
			userGender = 1;
			break;
		case FEMALE:
			userGender = 2;
			break;
		default:
			break;
		}
		postParam.putLong("gender", userGender);
		// The receive-message switch is sent as 1 or 0.
		if (LogRegVariable.receiveMsgEnabled) {
			postParam.putLong("receiveMsg", 1);
		} else {
			postParam.putLong("receiveMsg", 0);
		}
		INetRequest request = createRequest(meetApiUrl + "/modifySetPageInfo", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse getMoodInfo(long moodId, long notesId, INetResponse response, boolean notStart) {
		final JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putLong("moodId", moodId);
		postParam.putLong("ownerId", notesId);
		postParam.putString("version", "5");

		INetRequest request = createRequest(meetApiUrl + "/getMoodInfo", postParam, response);
		send(request);
		return null;
	}

	public static String getDefaultApiUrl() {
		// Returns the same literal that apiBaseUrl starts with, for passing to setApiBaseUrl.
		return "http://api.social.example/api";
	}

	public static INetRequest getDefaultAccost(INetResponse response) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/getDefaultAccost", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest updateAccost(INetResponse response, String accost) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("accost", accost);
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/updateAccost", postParam, response);
		send(request);
		return null;
	}

	public static INetRequest getMatchedUser(INetResponse response, boolean notStart) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", (int) LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/getMatchedUser", postParam, response);
		send(request);
		return null;
	}

	public static String getDefaultEmotionUrl() {
		// Returns the same literal that emotionUrl starts with.
		return "http://res.social.example/emtion";
	}

	public static INetResponse getFriendLatest(INetResponse response) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		INetRequest request = createRequest(meetApiUrl + "/getFriendLatest", postParam, response);
		send(request);
		return null;
	}

	public static INetResponse clearMatchedUserFlag(INetResponse response, String targetUserIds) {
		JsonObject postParam = new JsonObject();
		postParam.putLong("userId", LogRegVariable.getUserId());
		postParam.putString("ticket", LogRegVariable.ticket);

		postParam.putString("targetUserIds", targetUserIds);

		INetRequest request = createRequest(meetApiUrl + "/delMatchedUser/flagCleared", postParam, response);
		send(request);
		return null;
	}

	public static String getDefaultSkinUrl() {
		// Returns the same literal that skinUrl starts with.
		return "http://res.social.example/skin";
	}

	public static String getEmotionUrl() {
		return emotionUrl;
	}

	private static String getMiscInfo() {
		// The network status from Methods.buildNetworkStatus, interned so that equal strings share
		// one instance.
		return Methods.buildNetworkStatus(RenrenApplication.getInstance(), 0).intern();
	}
}
