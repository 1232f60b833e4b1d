/*
 * Validates a share message, packs it into an intent bundle and launches the external client
 * activity, then waits for the client's broadcast to report the outcome. shareToFeed and
 * shareToTalk set toFeed, run validate, and call startShare only when validate returns false.
 * validate shortens text fields and turns any bitmap thumbnail into PNG bytes in thumbData through
 * createThumbnail and compressThumbnail; startShare then reads those bytes. Before launching,
 * startShare stores this object in the static pendingMessages map under its message key, where the
 * broadcast receiver looks it up to call the listener.
 */
package com.garreno.sharecomponent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.garreno.sharecomponent.message.RennImageMessage;
import com.garreno.sharecomponent.message.RennImgTextMessage;
import com.garreno.sharecomponent.message.RennMessage;
import com.garreno.sharecomponent.message.RennTextMessage;
import com.garreno.sharecomponent.message.RennVideoMessage;
import com.garreno.sharecomponent.message.RennVoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * 表示分享的消息
 */
public class RennSendMessage {

    /**
     * Shared with the broadcast receiver: startShare puts this object under its message key, and
     * the receiver removes the entry when a result for that key arrives; a failed launch removes
     * it too. A second share with the same key replaces the earlier entry.
     */
    public static HashMap pendingMessages = new HashMap();
    /**
     * PNG bytes written by compressThumbnail; validate clears this first so bytes from an earlier
     * share are never sent with a new message.
     */
    private byte thumbData[] = null;
    private String appId;
    private String apiKey;
    private RennMessage message;
    private Context context;
    /**
     * Set by shareToFeed or shareToTalk before validate runs; when true, text messages need a url,
     * and image-text, video and voice messages need a thumbnail.
     */
    private boolean toFeed = false;
    private MessageTarget target;
    private RennShareComponent$SendMessageListener listener;

    /**
     * Only the context is taken here; target, appId, message and listener come from the setters
     * and must be set before a share method is called.
     */
    public RennSendMessage(Context context) {
        this.context = context;
    }

    // 缩放并居中裁剪为 260*260 的缩略图，失败时返回 null
    private Bitmap createThumbnail(Bitmap bitmap) {
        // The target size is 260 by 260; one side is enlarged only for very elongated images, so
        // that the crop below keeps their centre.
        float wDesired = 260;
        float hDesired = 260;
        Bitmap thumbnail = null;
        float wSrc = bitmap.getWidth();
        float hSrc = bitmap.getHeight();
        try {

            // Ratios beyond 5:3 keep their aspect: for 1000x400 the ratio 2.5 exceeds 5/3, so
            // wDesired becomes 1000*260/400 = 650 and the image is scaled to 650x260. A 400x300
            // image (ratio 1.33) goes straight to 260x260 and is stretched.
            if ((wSrc / hSrc > 5.0 / 3.0) || (hSrc / wSrc > 5.0 / 3.0)) {
                if (wSrc < hSrc) {
                    hDesired = hSrc * wDesired / wSrc;
                } else {
                    wDesired = wSrc * hDesired / hSrc;
                }
            }
            thumbnail = Bitmap.createScaledBitmap(bitmap, (int) wDesired, (int) hDesired, true);

            // Crops the centred 260x260 square: in the 650x260 case the x offset is (650-260)/2 =
            // 195. The intermediate scaled bitmap is recycled once the crop exists, and equal
            // sides need no crop.
            if (wDesired > hDesired) {
                bitmap = Bitmap.createBitmap(thumbnail, (int) (wDesired - hDesired) / 2, 0, 260, 260);
                thumbnail.recycle();
                thumbnail = bitmap;
            } else if (wDesired < hDesired) {
                bitmap = Bitmap.createBitmap(thumbnail, 0, (int) (hDesired - wDesired) / 2, 260, 260);
                thumbnail.recycle();
                thumbnail = bitmap;
            }
        } catch (Exception ex) {
            // Any failure yields null, and the callers in validate then encode the caller's own
            // bitmap instead.
            ex.printStackTrace();
            return null;
        }

        return thumbnail;
    }

    /**
     * Cuts text longer than limit to its first limit characters plus "...", so "abcdef" with limit
     * 3 becomes "abc..." (six characters, more than the limit). Null or empty text, and a limit of
     * zero or less, pass through unchanged.
     */
    private String abbreviate(String text, int limit) {
        if (!TextUtils.isEmpty(text)) {
            if (limit > 0 && text.length() > limit) {
                text = text.substring(0, limit) + "...";
            }
        }
        return text;
    }

    /**
     * Writes the PNG encoding of the bitmap to thumbData and, while the result is null or larger
     * than 474995 bytes, calls itself with a lower quality. Starting at 100, the qualities tried
     * are 100, 75, 50, 25 and then 1, after which it stops; validate rejects a thumbnail that is
     * still too large.
     */
    private void compressThumbnail(Bitmap bitmap, boolean ifNeedRecycle, int quality) {

        try {
            // At quality 100 the bitmap is encoded as is: 260x260 after createThumbnail, or full
            // size when createThumbnail failed. Lower qualities encode a fresh 260x260 copy, which
            // is recycled after encoding.
            Bitmap scaled = quality != 100 ? Bitmap.createScaledBitmap(bitmap, 260, 260, true) : bitmap;   //缩放图片 260*260
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            if (ifNeedRecycle) {
                bitmap.recycle();
            }
            scaled.compress(Bitmap.CompressFormat.PNG, quality, bytestream);

            thumbData = bytestream.toByteArray();
            if (scaled != bitmap) {
                scaled.recycle();
            }

            bytestream.close();
        } catch (Exception ex) {
            // An exception leaves thumbData as it was, so the size check below sees the previous
            // attempt's bytes, or null.
            ex.printStackTrace();
        }
        // 缩略图为空或过大时降低质量重试
        if (thumbData == null || thumbData.length > 474995) {
            // Trace: 25 - 25 is 0, so the next call uses 1; at 1 neither branch applies, and the
            // last result stays in thumbData.
            if (quality - 25 > 0)
                compressThumbnail(bitmap, ifNeedRecycle, quality - 25);
            else if (quality > 1)
                compressThumbnail(bitmap, ifNeedRecycle, 1);
        }
    }

    private void putPending(String messageKey, RennSendMessage sendMessage) {
        pendingMessages.put(messageKey, sendMessage);
    }

    /**
     * Builds the bundle the client reads from the "args" extra: sendType from the target, the app
     * id, a messageType code per message class (text 1, image 2, image-text 3, voice 7, video 8)
     * and that class's fields. Every class except text also gets thumbData.
     */
    private void startShare(String action) {

        Intent intent = new Intent(action);

        Bundle bundle = new Bundle();
        bundle.putString("sendType", target.toString());
        bundle.putString("sdkVersion", "1.0");
        bundle.putString("appId", appId);

        if (message instanceof RennTextMessage) {
            RennTextMessage m = (RennTextMessage) message;
            bundle.putString("messageType", "1");
            bundle.putString("des", m.getText());
            bundle.putString("title", m.getTitle());
            bundle.putString("url", m.getUrl());
        } else if (message instanceof RennImageMessage) {
            RennImageMessage m = (RennImageMessage) message;
            bundle.putString("messageType", "2");
            bundle.putString("imageUrl", m.getImageUrl());
            bundle.putString("reshighurl", m.getLocalPath());
            bundle.putString("title", m.getTitle());
            bundle.putByteArray("thumbData", thumbData);
        } else if (message instanceof RennImgTextMessage) {
            RennImgTextMessage m = (RennImgTextMessage) message;
            bundle.putString("messageType", "3");
            bundle.putString("title", m.getTitle());
            bundle.putString("des", m.getText());
            bundle.putString("url", m.getUrl());
            bundle.putByteArray("thumbData", thumbData);
        } else if (message instanceof RennVideoMessage) {
            RennVideoMessage m = (RennVideoMessage) message;
            bundle.putString("messageType", "8");
            bundle.putString("title", m.getTitle());
            bundle.putString("des", m.getText());
            bundle.putString("url", m.getUrl());
            bundle.putByteArray("thumbData", thumbData);
        } else if (message instanceof RennVoiceMessage) {
            RennVoiceMessage m = (RennVoiceMessage) message;
            bundle.putString("messageType", "7");
            bundle.putString("title", m.getTitle());
            bundle.putString("des", m.getText());
            bundle.putString("url", m.getUrl());
            bundle.putByteArray("thumbData", thumbData);
        }

        // The app name and icon come from the storage that the broadcast receiver fills; each is
        // sent only when a non-empty value has been stored.
        ShareValueStorage storage = ShareValueStorage.getInstance(context);

        String appname = storage.getValue("appname");

        if (!TextUtils.isEmpty(appname)) {
            bundle.putString("appname", appname);
        }

        String appicon = storage.getValue("appicon");
        if (!TextUtils.isEmpty(appicon)) {
            bundle.putString("appicon", appicon);
        }

        String messageKey = message.getMessageKey();
        // Registered before the activity starts, so that the receiver can match the client's
        // result to this object by the key that is also put in the bundle.
        putPending(messageKey, this);
        bundle.putString("messageKey", messageKey);
        intent.putExtra("args", bundle);
        // NEW_TASK lets the activity start from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // When starting fails, for example because no installed activity handles the action,
            // the pending entry is dropped and the listener gets error 1000 under the same key.
            removePending(messageKey);
            ShareMessageError shareMessageError = new ShareMessageError(1000, "人人客户端不存在或现有版本不支持，请下载最新的人人客户端");
            listener.onFailure(messageKey, shareMessageError);
        }

    }

    private void removePending(String messageKey) {
        pendingMessages.remove(messageKey);
    }

    /**
     * Returns true when the message is rejected, after reporting the reason to the listener once;
     * false means startShare may run. Checks stop at the first failure. On success the text fields
     * are shortened in place on the message: title to 50 characters, text, url and image url to
     * 2000.
     */
    private boolean validate() {
        thumbData = null;
        // The key is cut to 2000 characters before anything else, so every failure callback and
        // the pending map use the shortened key.
        String messageKey = abbreviate(message.getMessageKey(), 2000);
        message.setMessageKey(messageKey);

        if (TextUtils.isEmpty(appId)) {
            ShareMessageError shareMessageError = new ShareMessageError(1001, "rennShareComponent实例没有初始化appId,apiKey,secretKey");
            listener.onFailure(messageKey, shareMessageError);
            return true;
        }




        // 校验消息，针对各类消息进行属性过滤，如果有不符合要求的字段，直接从此返回
        if (message instanceof RennTextMessage) {
            // A text message always needs text, and needs a url as well when it goes to the feed.
            RennTextMessage m = (RennTextMessage) message;

            if (TextUtils.isEmpty(m.getText())) {
                ShareMessageError shareMessageError = new ShareMessageError(1010, "消息的text字段不能空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            if (toFeed && TextUtils.isEmpty(m.getUrl())) {
                ShareMessageError shareMessageError = new ShareMessageError(1031, "消息的url字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            m.setText(abbreviate(m.getText(), 2000));
            m.setTitle(abbreviate(m.getTitle(), 50));
            m.setUrl(abbreviate(m.getUrl(), 2000));

        } else if (message instanceof RennImageMessage) {
            // needRecycle marks a thumbnail created here, so that this copy is recycled after
            // encoding and the caller's bitmap is not.
            boolean needRecycle = false;
            RennImageMessage m = (RennImageMessage) message;

            // For image messages the thumbnail is required for both targets.
            if (m.getThumbData() != null) {

                Bitmap thumb = createThumbnail(m.getThumbData());
                if (thumb == null) {
                    thumb = m.getThumbData();
                } else {
                    needRecycle = true;
                }
                compressThumbnail(thumb, false, 100);
                if (needRecycle) {
                    thumb.recycle();
                }
            }

            // thumbData can still exceed 474995 bytes when even quality 1 was too large; this is
            // reported as 1032, before the missing-thumbnail check.
            if (thumbData != null && thumbData.length > 474995) {
                ShareMessageError shareMessageError = new ShareMessageError(1032, "缩略图大小超界");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            // thumbData is null when the message had no thumbnail or every encoding attempt
            // failed; both cases give 1020.
            if (m.getThumbData() == null || thumbData == null) {
                ShareMessageError shareMessageError = new ShareMessageError(1020, "消息的thumbData字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            // At least one of localPath and imageUrl must be set, and a given localPath must name
            // an existing file; imageUrl is checked only for being non-empty.
            if (TextUtils.isEmpty(m.getLocalPath()) && TextUtils.isEmpty(m.getImageUrl())) {
                ShareMessageError shareMessageError = new ShareMessageError(1021, "消息的localPath字段与imageUrl字段不能全为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            String localPath = m.getLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (!file.exists()) {
                    ShareMessageError shareMessageError = new ShareMessageError(1022, "消息的localPath字段的文件不存在");
                    listener.onFailure(messageKey, shareMessageError);
                    return true;
                }
            }

            // Only the title and image url are shortened; localPath is sent unchanged as
            // reshighurl.
            m.setTitle(abbreviate(m.getTitle(), 50));
            m.setImageUrl(abbreviate(m.getImageUrl(), 2000));

        } else if (message instanceof RennImgTextMessage) {
            RennImgTextMessage m = (RennImgTextMessage) message;

            // Image-text, video and voice messages follow the same rules: url required, thumbnail
            // encoded if given, size limit, thumbnail required only for the feed, and otherwise at
            // least one of thumbnail, text or title.
            if (TextUtils.isEmpty(m.getUrl())) {
                ShareMessageError shareMessageError = new ShareMessageError(1031, "消息的url字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }


            if (m.getThumbData() != null) {
                boolean needRecycle = false;
                Bitmap thumb = createThumbnail(m.getThumbData());
                if (thumb == null) {
                    thumb = m.getThumbData();
                } else {
                    needRecycle = true;
                }
                compressThumbnail(thumb, false, 100);
                if (needRecycle) {
                    thumb.recycle();
                }
            }

            if (thumbData != null && thumbData.length > 474995) {
                ShareMessageError shareMessageError = new ShareMessageError(1032, "缩略图大小超界");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            if (toFeed && (m.getThumbData() == null || thumbData == null)) {
                ShareMessageError shareMessageError = new ShareMessageError(1020, "消息的thumbData字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            // Example: a chat share with no thumbnail passes if either text or title is non-empty.
            if ((m.getThumbData() == null || thumbData == null) && TextUtils.isEmpty(m.getText()) && TextUtils.isEmpty(m.getTitle())) {
                ShareMessageError shareMessageError = new ShareMessageError(1030, "消息的thumbData,text,title字段不能全为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }


            m.setText(abbreviate(m.getText(), 2000));
            m.setTitle(abbreviate(m.getTitle(), 50));
            m.setUrl(abbreviate(m.getUrl(), 2000));
        } else if (message instanceof RennVideoMessage) {
            // Same checks, error codes and limits as the image-text branch.
            RennVideoMessage m = (RennVideoMessage) message;

            if (TextUtils.isEmpty(m.getUrl())) {
                ShareMessageError shareMessageError = new ShareMessageError(1031, "消息的url字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }


            if (m.getThumbData() != null) {
                boolean needRecycle = false;
                Bitmap thumb = createThumbnail(m.getThumbData());
                if (thumb == null) {
                    thumb = m.getThumbData();
                } else {
                    needRecycle = true;
                }
                compressThumbnail(thumb, false, 100);
                if (needRecycle) {
                    thumb.recycle();
                }
            }

            if (thumbData != null && thumbData.length > 474995) {
                ShareMessageError shareMessageError = new ShareMessageError(1032, "缩略图大小超界");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            if (toFeed && (m.getThumbData() == null || thumbData == null)) {
                ShareMessageError shareMessageError = new ShareMessageError(1020, "消息的thumbData字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            if ((m.getThumbData() == null || thumbData == null) && TextUtils.isEmpty(m.getText()) && TextUtils.isEmpty(m.getTitle())) {
                ShareMessageError shareMessageError = new ShareMessageError(1030, "消息的thumbData,text,title字段不能全为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }


            m.setText(abbreviate(m.getText(), 2000));
            m.setTitle(abbreviate(m.getTitle(), 50));
            m.setUrl(abbreviate(m.getUrl(), 2000));
        } else if (message instanceof RennVoiceMessage) {
            // Same checks, error codes and limits as the image-text and video branches.
            RennVoiceMessage m = (RennVoiceMessage) message;

            if (TextUtils.isEmpty(m.getUrl())) {
                ShareMessageError shareMessageError = new ShareMessageError(1031, "消息的url字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }



            if (m.getThumbData() != null) {
                boolean needRecycle = false;
                Bitmap thumb = createThumbnail(m.getThumbData());
                if (thumb == null) {
                    thumb = m.getThumbData();
                } else {
                    needRecycle = true;
                }
                compressThumbnail(thumb, false, 100);
                if (needRecycle) {
                    thumb.recycle();
                }
            }

            if (thumbData != null && thumbData.length > 474995) {
                ShareMessageError shareMessageError = new ShareMessageError(1032, "缩略图大小超界");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }



            if (toFeed && (m.getThumbData() == null || thumbData == null)) {
                ShareMessageError shareMessageError = new ShareMessageError(1020, "消息的thumbData字段不能为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }

            if ((m.getThumbData() == null || thumbData == null) && TextUtils.isEmpty(m.getText()) && TextUtils.isEmpty(m.getTitle())) {
                ShareMessageError shareMessageError = new ShareMessageError(1030, "消息的thumbData,text,title字段不能全为空");
                listener.onFailure(messageKey, shareMessageError);
                return true;
            }


            m.setText(abbreviate(m.getText(), 2000));
            m.setTitle(abbreviate(m.getTitle(), 50));
            m.setUrl(abbreviate(m.getUrl(), 2000));
        }


        // Also reached when the message is none of the five classes; startShare then sends a
        // bundle with no messageType.
        return false;
    }

    /**
     * 设置分享消息将要投递的平台，TO_RENREN分享到Feed流，TO_TALK投递到客户端聊天界面
     *
     * @param target 消息投递平台
     * @return RennSendMessage 类
     */
    public RennSendMessage setTarget(MessageTarget target) {
        // startShare sends target.toString() as sendType, so a target must be set before sharing.
        // The share method called, not this value, decides the intent action.
        this.target = target;
        return this;
    }

    /**
     * 当前分享请求的监听器
     *
     * @param listener 监听器
     * @return RennSendMessage 类
     */
    public RennSendMessage setListener(RennShareComponent$SendMessageListener listener) {
        // This listener receives every failure found here and, through the pending map, the
        // client's result, so it must be set before sharing.
        this.listener = listener;
        return this;
    }

    /**
     * 当前分享的消息
     *
     * @param message 表示被分享的消息
     * @return RennSendMessage 类
     */
    public RennSendMessage setMessage(RennMessage message) {
        this.message = message;
        return this;
    }

    /**
     * 设置应用的appId
     *
     * @param appId appId
     * @return RennSendMessage 类
     */
    public RennSendMessage setAppId(String appId) {
        // An empty appId makes validate reject the message with error 1001.
        this.appId = appId;
        return this;
    }

    /**
     * 返回当前分享请求的监听器
     *
     * @return 监听器
     */
    public RennShareComponent$SendMessageListener getListener() {
        return listener;
    }


    /**
     * 设置应用的apiKey，未启用
     *
     * @param apiKey apiKey
     * @return RennSendMessage 类
     */
    public RennSendMessage setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    /**
     * 返回当前分享的消息
     *
     * @return 被分享的消息
     */
    public RennMessage getMessage() {
        return message;
    }

    /**
     * 发布到Feed流,在执行具体shareToFeed方法之前，必须有设置应用Id
     * 发布的消息类型有5类：
     * 1、图文混排分享：RennImgTextMessage，图片、标题、描述、链接
     * 2、图片分享：RennImageMessage，包括标题、缩略图、图片存放路径
     * 3、文本分享：RennTextMessage，包括标题、文字描述、链接
     * 4、视频分享: RennVideoMessage,包括标题，文字描述，缩略图，视频链接
     * 5、音频分享:RennVoiceMessage,包括标题，文字描述，缩略图，音频链接
     */
    public void shareToFeed() {
        // toFeed is set before validate because the url and thumbnail requirements depend on it.
        toFeed = true;
        boolean isErrorMessage = validate();
        if (!isErrorMessage){
            startShare("third_app_share_to_news_feed");
        }

    }

    /**
     * 投递消息到客户端聊天界面
     * 分享的消息类型有5类：
     * 1、图文混排分享：RennImgTextMessage，图片、标题、描述、链接
     * 2、图片分享：RennImageMessage，包括标题、缩略图、图片存放路径
     * 3、文本分享：RennTextMessage，包括标题、文字描述、链接
     * 4、视频分享: RennVideoMessage,包括标题，文字描述，缩略图，视频链接
     * 5、音频分享:RennVoiceMessage,包括标题，文字描述，缩略图，音频链接
     */
    public void shareToTalk() {
        // Cleared so that a later chat share from the same object does not keep the feed rules.
        toFeed = false;
        boolean isErrorMessage = validate();
        if (!isErrorMessage){
            startShare("com.meltavex.android.action.SHARE");
        }
    }

}
