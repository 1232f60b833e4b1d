/*
 * Renders each system-message row (a reply, a favour or a mention tied to an activity or a mood
 * post) from a list of SystemMessageData. getView gets a mapped ViewHolder and calls bindView,
 * which switches on pushId several times: once for the reply button, once for the highlighted
 * prefix and quoted text, and once for the referenced activity or mood card. It then wires click
 * handlers that open a user profile, a reply screen, a chat or a detail page. setItems and
 * appendItems replace or extend the rows, each followed by notifyDataSetChanged, and ReadResponse
 * marks its message read in the database when the server answers with code 0.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatAction;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.module.SystemMessageData;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.utils.LinkAndEmotionParserUtil;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
    /**
     * Used to start activities, load drawables and parse text; the constructor casts the given
     * Context, so anything that is not an Activity throws a ClassCastException there.
     */
    Activity activity;
    /**
     * Backing list for the rows; setItems swaps in the caller's list by reference, so later
     * appendItems or clear calls change that caller's list as well.
     */
    public List<SystemMessageData> items = new ArrayList<SystemMessageData>();

    //匹配前缀字体颜色
    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(
            RenrenApplication.getInstance().getResources().getColor(R.color.O1)
    );

    /**
     * Loaded once per adapter from the application resources; each prefix is placed before row
     * text and coloured by highlightSpan over its full length.
     */
    String replyPrefix = RenrenApplication.getInstance().getResources().getString(R.string.system_message_reply_prefix);
    String yourReplyPrefix = RenrenApplication.getInstance().getResources().getString(R.string.system_message_you_replied_prefix);
    String favourPrefix = RenrenApplication.getInstance().getResources().getString(R.string.system_message_favour_prefix);
    String mentionPrefix = RenrenApplication.getInstance().getResources().getString(R.string.system_message_mention_prefix);


    public SystemMessageAdapter(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Turns a message time in epoch milliseconds into a relative or absolute label. The age is cut
     * to whole minutes by integer division, so 150000 ms gives 2 minutes and the label reads 3
     * minutes ago; an age under one minute gives the just-now text, and a time in the future gives
     * an empty string.
     */
    private String formatTime(Long activityTime) {
        String result = "";
        Long now = System.currentTimeMillis();
        long minutes = (now - activityTime) / 1000 / 60;
        if (minutes < 0) {
            result = "";
        } else if (minutes == 0) {
            result = "刚刚更新";
        } else if (minutes < 59) {
            result = (minutes + 1) + "分钟前";
        } else {

            // For ages of 59 minutes or more, the calendar year, month and day of month of now and
            // of the message are compared in the default time zone.
            GregorianCalendar gc = new GregorianCalendar();
            Date nowDate = new Date(now);
            int year = nowDate.getYear() + 1900;
            int month = nowDate.getMonth() + 1;
            gc.setTimeInMillis(nowDate.getTime());
            int day = gc.get(Calendar.DATE);

            Date activityDate = new Date(activityTime);
            int activityYear = activityDate.getYear() + 1900;
            int activityMonth = activityDate.getMonth() + 1;
            gc.setTimeInMillis(activityDate.getTime());
            int activityDay = gc.get(Calendar.DATE);

            // An earlier year shows the full date; otherwise an earlier month or day of month
            // shows month, day and time, e.g. now on 3 March and the message on 1 March at 09:00
            // gives "03-01 09:00"; anything else shows only the time.
            if (activityYear < year) {
                result = new SimpleDateFormat("yyyy-MM-dd").format(activityDate);
            } else if (activityMonth < month || activityDay < day) {
                result = new SimpleDateFormat("MM-dd HH:mm").format(activityDate);
            } else {
                result = new SimpleDateFormat("HH:mm").format(activityDate);
            }
        }

        return result;
    }

    /**
     * Fills one row's views from data and registers its click listeners again. A pushId outside
     * the six handled codes matches no case, so the reply button, content lines and card keep
     * whatever state the view already had.
     */
    private void bindView(final SystemMessageAdapter.ViewHolder holder, final SystemMessageData data) {
        // The default head drawable is both the loading and the failure image, for the sender
        // avatar and for the card image.
        LoadOptions options = new LoadOptions();
        options.failResId = R.drawable.default_head;
        options.loadingResId = R.drawable.default_head;
        holder.replyUserHeadImageRiv.loadImage(data.fromUserHeadUrl, options, null);
        holder.replyUserNameTv.setText(data.fromUserName);
        holder.replyTimeTv.setText(formatTime(data.time));
        // 7500、7501、7502：活动相关消息
        // 7517、7518、7519：mood 相关消息
        switch (data.pushId) {
            // Reply codes get the reply-style button, 7502 gets an arrow button whose click opens
            // a chat, and 7519 hides the button.
            case 7500:
            case 7501:
            case 7517:
            case 7518:
                holder.replyIb.setVisibility(View.VISIBLE);
                holder.replyIb.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.system_message_reply_ib_bg));
                break;
            case 7502:
                holder.replyIb.setVisibility(View.VISIBLE);
                holder.replyIb.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.system_message_blue_arrow_ib_bg));
                break;
            case 7519:
                holder.replyIb.setVisibility(View.GONE);
                break;
        }

        // Reply rows quote data.comment after the reply prefix; for 7500 and 7517 a second line
        // shows replyComment after its own prefix when that text is non-empty. Favour and mention
        // rows show only their prefix and hide the second line.
        switch (data.pushId) {
            case 7500:
            case 7517:
                holder.replyYouContentTv.setVisibility(View.VISIBLE);
                SpannableStringBuilder replyPrefixBuilder = new SpannableStringBuilder(replyPrefix);
                // The same highlightSpan object is attached to each new builder over exactly the
                // prefix characters; with SPAN_EXCLUSIVE_EXCLUSIVE the appended comment stays
                // outside the colour.
                replyPrefixBuilder.setSpan(highlightSpan, 0, replyPrefix.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyYouContentTv.setText(replyPrefixBuilder.append(LinkAndEmotionParserUtil.getInstance().parseText(activity, data.comment)));

                if (TextUtils.isEmpty(data.replyComment)) {
                    holder.yourReplyContentTv.setVisibility(View.GONE);
                } else {
                    holder.yourReplyContentTv.setVisibility(View.VISIBLE);
                    SpannableStringBuilder yourReplyPrefixBuilder = new SpannableStringBuilder(yourReplyPrefix);
                    yourReplyPrefixBuilder.setSpan(highlightSpan, 0, yourReplyPrefix.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.yourReplyContentTv.setText(yourReplyPrefixBuilder.append(LinkAndEmotionParserUtil.getInstance().parseText(activity, data.replyComment)));
                }
                break;
            case 7501:
            case 7518:
                holder.replyYouContentTv.setVisibility(View.VISIBLE);
                SpannableStringBuilder replyPrefixBuilder2 = new SpannableStringBuilder(replyPrefix);
                replyPrefixBuilder2.setSpan(highlightSpan, 0, replyPrefix.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyYouContentTv.setText(replyPrefixBuilder2.append(LinkAndEmotionParserUtil.getInstance().parseText(activity, data.comment)));

                holder.yourReplyContentTv.setVisibility(View.GONE);
                break;
            case 7502:
                holder.replyYouContentTv.setVisibility(View.VISIBLE);

                SpannableStringBuilder favourPrefixBuilder = new SpannableStringBuilder(favourPrefix);
                favourPrefixBuilder.setSpan(highlightSpan, 0, favourPrefix.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyYouContentTv.setText(favourPrefixBuilder);

                holder.yourReplyContentTv.setVisibility(View.GONE);
                break;
            case 7519:
                holder.replyYouContentTv.setVisibility(View.VISIBLE);

                SpannableStringBuilder mentionPrefixBuilder = new SpannableStringBuilder(mentionPrefix);
                mentionPrefixBuilder.setSpan(highlightSpan, 0, mentionPrefix.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyYouContentTv.setText(mentionPrefixBuilder);

                holder.yourReplyContentTv.setVisibility(View.GONE);
                break;
        }

        // The card describes what the message refers to: an activity (image, owner name with a
        // suffix, activity name) for 7500 to 7502, or a mood post (image, owner name with a
        // suffix, parsed content) for 7517 to 7519. An empty image URL hides the image view.
        switch (data.pushId) {
            case 7500:
            case 7501:
            case 7502:
                if (!TextUtils.isEmpty(data.activityImageUrl)) {
                    holder.eventImageAiv.setVisibility(View.VISIBLE);
                    holder.eventImageAiv.loadImage(data.activityImageUrl, options, null);
                } else {
                    holder.eventImageAiv.setVisibility(View.GONE);
                }
                holder.eventNameTv.setText(data.activityOwnerName + "的活动");
                holder.eventContentTv.setText(data.activityName);
                break;
            case 7517:
            case 7518:
            case 7519:
                if (!TextUtils.isEmpty(data.moodImageUrl)) {
                    holder.eventImageAiv.setVisibility(View.VISIBLE);
                    holder.eventImageAiv.loadImage(data.moodImageUrl, options, null);
                } else {
                    holder.eventImageAiv.setVisibility(View.GONE);
                }
                holder.eventNameTv.setText(data.moodOwnerName + "晒的内容");
                holder.eventContentTv.setText(LinkAndEmotionParserUtil.getInstance().parseText(activity, data.moodContent));
                break;
        }

        //用户头像
        holder.replyUserHeadImageRiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New listeners are created on every bind and replace the earlier ones, so a click
                // always uses the data of the row now shown; avatar and name both open the
                // sender's profile by fromUserId.
                Intent intent = new Intent(activity, MeetUserInfoActivity.class);
                intent.putExtra("userId", data.fromUserId);
                activity.startActivity(intent);
            }
        });
        //用户姓名
        holder.replyUserNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MeetUserInfoActivity.class);
                intent.putExtra("userId", data.fromUserId);
                activity.startActivity(intent);
            }
        });

        // Reply codes open the reply screen with the whole SystemMessageData as an extra, and 7502
        // opens a single chat with the sender; 7519 has no case here.
        holder.replyIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.pushId) {
                    case 7500:
                    case 7501:
                    case 7517:
                    case 7518:
                        Intent i = new Intent(activity, ReplySystemMessageActivity_.class);
                        i.putExtra("systemMessageData", data);
                        activity.startActivity(i);
                        break;
                    case 7502:
                        ChatContentFragment.startChatWithName(activity, data.fromUserId, data.fromUserName, data.fromUserHeadUrl, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                        break;
                }
            }
        });
        // Activity codes open the activity detail page with activityId under "activityid" in a
        // Bundle; mood codes open the mood detail page with the mood id and the owner id.
        holder.eventAreaLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.pushId) {
                    case 7500:
                    case 7501:
                    case 7502:
                        Intent intent = new Intent(activity, EventDetailActivity.class);
                        intent.putExtra("activity", EventDetailActivity.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putLong("activityid", data.activityId);
                        intent.putExtra("activity", bundle);
                        activity.startActivity(intent);
                        break;
                    case 7517:
                    case 7518:
                    case 7519:
                        Intent i = new Intent(activity, MoodDetail.class);
                        i.putExtra("mood_id", data.moodId);
                        i.putExtra("mood_owner_id", data.moodOwnerId);
                        activity.startActivity(i);
                        break;
                }
            }
        });

    }


    /**
     * Empties the current list in place, which also empties a list handed in earlier through
     * setItems.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and the rows stay as they were; the raw ArrayList must hold
     * SystemMessageData, since getView casts each element.
     */
    public void setItems(ArrayList systemMessages) {
        if (systemMessages == null) {
            return;
        }
        this.items = systemMessages;
        notifyDataSetChanged();
    }

    /**
     * Adds the new messages after the current rows; null is ignored.
     */
    public void appendItems(ArrayList systemMessages) {
        if (systemMessages == null) {
            return;
        }
        this.items.addAll(systemMessages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // mapView returns the holder in first and the row view in second; bindView fills the
        // holder's fields, and the row view is what the list gets back.
        Pair<SystemMessageAdapter.ViewHolder, View> holderPair = ViewMapUtil.mapView(SystemMessageAdapter.ViewHolder.class, convertView);
        final SystemMessageAdapter.ViewHolder holder = holderPair.first;
        final SystemMessageData data = (SystemMessageData) getItem(position);

        bindView(holder, data);

        return holderPair.second;
    }

    /**
     * Each annotation ties a holder field to a view id in the row layout named on the class.
     */
    @ViewMapping(R.layout.system_message_adapter_item)
    public static class ViewHolder {

        @ViewMapping(R.id.reply_time_tv)
        TextView replyTimeTv;

        @ViewMapping(R.id.reply_user_head_image_riv)
        RoundedImageView replyUserHeadImageRiv;

        @ViewMapping(R.id.reply_user_name_tv)
        TextView replyUserNameTv;

        @ViewMapping(R.id.reply_you_content_tv)
        TextView replyYouContentTv;

        @ViewMapping(R.id.your_reply_content_tv)
        TextView yourReplyContentTv;

        @ViewMapping(R.id.event_name_tv)
        TextView eventNameTv;

        @ViewMapping(R.id.event_content_tv)
        TextView eventContentTv;

        @ViewMapping(R.id.event_image_aiv)
        AutoAttachRecyclingImageView eventImageAiv;

        @ViewMapping(R.id.reply_ib)
        ImageButton replyIb;

        @ViewMapping(R.id.event_area_ll)
        LinearLayout eventAreaLl;

    }


    /**
     * 通知服务器已读
     */
    class ReadResponse implements INetResponse  {
        /**
         * The message to mark as read; dbOperation dereferences it, so it must be set before a
         * successful response arrives.
         */
        SystemMessageData data;

        @Override
        public void onResponse(INetRequest req, JsonValue response) {
            // code 0: 成功,其他:失败
            int errorCode = -1;

            // A null or non-object response is dropped and the message is left as it was.
            if (response == null || !(response instanceof JsonObject)) {
                return;
            }

            JsonObject jsonResponse = (JsonObject) response;

            // code falls back to -1 when absent, so only an explicit 0 counts as success;
            // handleResponse is checked first, and a false result stops here.
            errorCode = (int) jsonResponse.getNum("code", -1l);
            // 协议错误处理
            if (false == Methods.handleResponse(req, jsonResponse)) {
                // 协议层失败
                return;
            }

            if (errorCode == 0) {
                // The update goes through DBEvent as a SampleDBUIRequest: dbOperation clears
                // unread and saves the record, and the UI callback does nothing.
                DBEvent.sendDbRequest(new SampleDBUIRequest() {

                    @Override
                    public void dbOperation() {
                        data.unread = 0;
                        data.save();
                    }

                    @Override
                    public void onDbOperationFinishInUI() {
                    }
                });
            }
        }
    }
}
