/*
 * ListView adapter showing replies with avatar, name, relative time and content. getView inflates
 * reply_item only for new rows and caches the children in a ViewHolder tag; bindView clears the
 * avatar and fills the row through populateViewHolder. Each bind creates fresh listeners: the row
 * and reply icon forward the item to the ClickItemReplyListener, and the avatar opens the author's
 * profile. setItems replaces the whole list and refreshes the view.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.utils.LinkAndEmotionParserUtil;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
  private Context context;
  private final LayoutInflater inflater;
  /**
   * Untyped list; getReplyItem casts every entry, so only ReplyItem objects may be passed to
   * setItems.
   */
  private ArrayList items = new ArrayList();

  public ReplyAdapter$ClickItemReplyListener listener = null;

  /**
   * A formatted relative time X comes back as "(X)".
   */
  public static String wrapInParens(Long time) {
    return "(" + Methods.formatRelativeTime(time) + ")";
  }

  public ReplyAdapter(Context context) {
    // The context must be an Activity, since openUserProfile casts it to one.
    this.context = context;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  private void bindView(View convertView, int position) {
    ReplyAdapter$ViewHolder holder = (ReplyAdapter$ViewHolder)convertView.getTag();
    holder.clearAvatar();

    ReplyItem item = getReplyItem(position);

    // Null items or items with an empty name stop here, so the recycled row keeps the text of
    // whatever item it last showed.
    if ((item == null) || (TextUtils.isEmpty(item.name))) return;

    populateViewHolder(item, convertView, holder, position);
  }

  void openUserProfile(ReplyItem item) {
    Intent intent = new Intent(this.context, MeetUserInfoActivity.class);
    // The author's id travels under the "userId" key.
    intent.putExtra("userId", item.userId);
    this.context.startActivity(intent);

    ((Activity)this.context).overridePendingTransition(17432576, 17432577);
  }

  private void populateViewHolder(ReplyItem item, View reusableView, ReplyAdapter$ViewHolder holder, int position)
  {
    holder.nameView.setText(item.name);
    SpannableStringBuilder postText = LinkAndEmotionParserUtil.getInstance().parseText(this.context, item.content);

    // Plain replies show the parsed content. When replyToUser is set, the reply_pre template is
    // filled with the target name and the raw content, and the combined string is parsed again so
    // both parts get link and emotion handling. Empty parsed content hides the view.
    if ((!TextUtils.isEmpty(postText)) && (TextUtils.isEmpty(item.replyToUser))) {
      holder.contentView.setVisibility(View.VISIBLE);
      holder.contentView.setText(postText);
    }else if(!TextUtils.isEmpty(postText)) {
      holder.contentView.setVisibility(View.VISIBLE);
      String pre = this.context.getResources().getString(R.string.reply_pre);
      String preText=String.format(pre, new Object[] { item.replyToUser, item.content });

      SpannableStringBuilder postTexts = LinkAndEmotionParserUtil.getInstance().parseText(this.context, preText);
      holder.contentView.setText(postTexts);
    }else{
      holder.contentView.setVisibility(View.GONE);
    }



    holder.timeView.setText(wrapInParens(item.time));

    // One listener serves both the reply icon and the container, so either tap reports the same
    // item.
    ReplyAdapter$1 replyClick = new ReplyAdapter$1(this, item);
    holder.actionView.setOnClickListener(replyClick);
    holder.container.setOnClickListener(replyClick);

    String avatarUrl = item.headUrl;
    holder.avatar.setOnClickListener(new ReplyAdapter$2(this, item));
    holder.avatar.reset();
    // The current user's own replies pass their stored gender to loadAvatar; everyone else's pass
    // MALE.
    if (item.userId == LogRegVariable.getUserId())
      LogRegVariable.loadAvatar(holder.avatar, avatarUrl, LogRegVariable.getGenderType());
    else
      LogRegVariable.loadAvatar(holder.avatar, avatarUrl, LogRegVariable$Gender.MALE);
  }

  public ReplyItem getReplyItem(int position)
  {
    // Positions outside 0 to getCount()-1 throw IndexOutOfBoundsException from ArrayList.
    return (ReplyItem)this.items.get(position);
  }

  public void setClickItemReplyListener(ReplyAdapter$ClickItemReplyListener listener)
  {
    this.listener = listener;
  }

  /**
   * The elements are copied into this adapter's own list, so later changes to the caller's list
   * show only after another setItems.
   */
  public void setItems(List ii) {
    this.items.clear();
    this.items.addAll(ii);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return getReplyItem(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids change whenever setItems reorders or replaces items.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Every row is type 0, matching the count of 1 from getViewTypeCount.
    int type = 0;



    return type;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View reusableView = convertView;
    int viewType = getItemViewType(position);
    // Inflation and child lookups run only for new rows; recycled rows reuse the holder in their
    // tag.
    if (convertView == null) {
      ReplyAdapter$ViewHolder holder = null;
      switch (viewType) {
      case 0:
        holder = new ReplyAdapter$ViewHolder(this);
        LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.reply_item, null);
        holder.avatar = ((RoundedImageView)layout.findViewById(R.id.reply_avatar));
        holder.container = ((LinearLayout)layout.findViewById(R.id.release_container));
        holder.nameView = ((TextView)layout.findViewById(R.id.reply_item_name));
        holder.contentView = ((TextView)layout.findViewById(R.id.reply_item_content));
        holder.actionView = ((ImageView)layout.findViewById(R.id.imgReply));
        holder.timeView = ((TextView)layout.findViewById(R.id.reply_item_time));

        layout.setTag(holder);
        reusableView = layout;




      }

    }

    // Binding runs for new and recycled rows alike, and bindView depends on the tag set above.
    switch (viewType) {
    case 0:
      bindView(reusableView, position);
    }

    return reusableView;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }
}
