/*
 * Holds one system notification as a row of system_message_history, read and written through the
 * Model ORM. Besides the notice's own ids, time and text, a row carries the acting user and
 * optional details for an activity, a comment and a mood. Only notify_id and push_id are declared
 * notNull; the rest may be left empty.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;

/**
 * 系统消息通知
 */
@Table("system_message_history")
public class SystemMessageData extends Model {
    /**
     * Required columns; with primitive types, a record not set from data stores 0 here.
     */
    @Column(value = "notify_id", notNull = true)
    public long notifyId; // 通知id
    @Column(value = "push_id", notNull = true)
    public int pushId;// 消息展示类型

    /**
     * Stored as an int rather than a boolean.
     */
    @Column("unread")
    public int unread; // 是否未读
    @Column("time")
    public long time; // 事件发生时间
    @Column("content")
    public String content; // 显示内容

    /**
     * Stored as a plain int.
     */
    @Column("flag")
    public int flag;

    @Column("from_user_id")
    public long fromUserId; // 操作用户ID
    @Column("from_user_name")
    public String fromUserName; // 操作用户名字
    @Column("from_user_head_url")
    public String fromUserHeadUrl; // 操作用户头像
    /**
     * The activity, comment and mood groups sit side by side in one row, and every long column
     * stays 0 when its group is not filled.
     */
    @Column("activity_id")
    public long activityId;// 活动id
    @Column("activity_name")
    public String activityName;// 活动名称
    @Column("activity_image_url")
    public String activityImageUrl;// 活动图片地址
    @Column("activity_owner_id")
    public long activityOwnerId;// 活动发起人id
    @Column("activity_owner_name")
    public String activityOwnerName;// 活动发起人名称
    @Column("comment_id")
    public long commentId;// 评论id
    @Column("comment")
    public String comment;// 评论内容
    @Column("mood_id")
    public long moodId;// 心情id
    @Column("mood_content")
    public String moodContent;// 心情内容
    @Column("mood_image_url")
    public String moodImageUrl;// 心情图片地址
    @Column("mood_owner_id")
    public long moodOwnerId;// 心情发起人id
    @Column("mood_owner_name")
    public String moodOwnerName;// 心情发起人名称
    @Column("reply_comment")
    public String replyComment;// 被回复的评论的内容
}
