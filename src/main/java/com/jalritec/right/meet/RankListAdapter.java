/*
 * Feeds a ranking list whose first row shows the top entry as a large card, while each later row
 * shows two smaller entries side by side. setItems copies the ranked entries into the adapter's
 * own list, and getCount turns the entry count into rows. getView then recycles or inflates a row
 * of the right layout and binds entries to it. The two row kinds are told apart both by
 * getItemViewType and by the holder stored as the view's tag. Tapping any avatar opens that user's
 * detail screen for a result.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {
    /**
     * Must be a BaseActivity, since openUserInfo casts it to start the detail screen.
     */
    private Context context;
    private Handler handler;
    /**
     * Entries in rank order: index 0 is the top card, and index n sits in row (n+1)/2.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;

    /**
     * Holds the views of a two-entry row; slot 0 and slot 1 match the views whose ids end in _1
     * and _2.
     */
    private static class OtherPageViewHolder {
        AutoAttachRecyclingImageView[] avatars;
        FrameLayout[] containers;
        TextView[] nameTexts;
        TextView[] rankNumbers;
        AutoAttachRecyclingImageView[] rankIcons;
        TextView[] scoreTexts;

        private OtherPageViewHolder() {
            this.avatars = new AutoAttachRecyclingImageView[2];
            this.containers = new FrameLayout[2];
            this.nameTexts = new TextView[2];
            this.scoreTexts = new TextView[2];
            this.rankNumbers = new TextView[2];
            this.rankIcons = new AutoAttachRecyclingImageView[2];
        }
    }

    private static class BasePageViewHolder {
        AutoAttachRecyclingImageView avatar;
        FrameLayout container;
        TextView nameText;
        TextView scoreText;

        private BasePageViewHolder() {
        }
    }

    public RankListAdapter(Context cxt) {
        this.context = cxt;
        this.handler = new Handler();
        this.inflater = (LayoutInflater) cxt.getSystemService("layout_inflater");
    }

    /**
     * Picks the layout by position the same way getItemViewType does. It stores the holder as the
     * tag so that getView can check a recycled view's kind.
     */
    private View createView(int position) {
        if (position == 0) {
            BasePageViewHolder holder = new BasePageViewHolder();
            View v = (FrameLayout) this.inflater.inflate(R.layout.rank_list_item1, null);
            holder.container = (FrameLayout) v.findViewById(R.id.rl_item_container);
            holder.avatar = (AutoAttachRecyclingImageView) v.findViewById(R.id.iv_recommend_rank_avatar);
            holder.nameText = (TextView) v.findViewById(R.id.iv_recommend_rank_first_place_name);
            holder.scoreText = (TextView) v.findViewById(R.id.iv_recommend_rank_first_place_score);
            v.setTag(holder);
            return v;
        }
        OtherPageViewHolder holder2 = new OtherPageViewHolder();
        LinearLayout v2 = (LinearLayout) this.inflater.inflate(R.layout.rank_list_item2, null);
        holder2.containers[0] = (FrameLayout) v2.findViewById(R.id.rl_item_container_1);
        holder2.containers[1] = (FrameLayout) v2.findViewById(R.id.rl_item_container_2);
        holder2.avatars[0] = (AutoAttachRecyclingImageView) v2.findViewById(R.id.iv_recommend_rank_avatar_1);
        holder2.avatars[1] = (AutoAttachRecyclingImageView) v2.findViewById(R.id.iv_recommend_rank_avatar_2);
        holder2.rankIcons[0] = (AutoAttachRecyclingImageView) v2.findViewById(R.id.iv_recommend_rank_icon_1);
        holder2.rankIcons[1] = (AutoAttachRecyclingImageView) v2.findViewById(R.id.iv_recommend_rank_icon_2);
        holder2.nameTexts[0] = (TextView) v2.findViewById(R.id.iv_recommend_rank_name_1);
        holder2.nameTexts[1] = (TextView) v2.findViewById(R.id.iv_recommend_rank_name_2);
        holder2.scoreTexts[0] = (TextView) v2.findViewById(R.id.iv_recommend_rank_score_1);
        holder2.scoreTexts[1] = (TextView) v2.findViewById(R.id.iv_recommend_rank_score_2);
        holder2.rankNumbers[0] = (TextView) v2.findViewById(R.id.iv_recommend_rank_num_1);
        holder2.rankNumbers[1] = (TextView) v2.findViewById(R.id.iv_recommend_rank_num_2);
        v2.setTag(holder2);
        return v2;
    }

    /**
     * Always binds entry 0 whatever the position, and leaves the card unchanged when the list is
     * empty.
     */
    private void bindBasePageView(View v, int position) {
        BasePageViewHolder holder = (BasePageViewHolder) v.getTag();
        if (this.items != null && this.items.size() > 0) {
            final RankingListItem item = (RankingListItem) this.items.get(0);
            // A null short name shows an empty label with no age. Otherwise the label is the
            // trimmed name and the age, e.g. "Lee,23".
            holder.nameText.setText(item.getShortName() == null ? "" : item.getShortName().trim() + "," + item.getAge());
            holder.scoreText.setText("" + item.getHotCount());
            // The listener is replaced on every bind, so a recycled card opens the entry it now
            // shows.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RankListAdapter.this.openUserInfo(item);
                }
            });
            loadImage(holder.avatar, item.getAvatarUrl());
        }
    }

    /**
     * Shows the app icon both while loading and when loading fails.
     */
    private void loadImage(AutoAttachRecyclingImageView iv, String url) {
        LoadOptions op = new LoadOptions();
        op.loadingResId = R.drawable.icon;
        op.failResId = R.drawable.icon;
        iv.loadImage(url, op, null);
    }

    /**
     * Sends the user id and rank, and starts the screen with request code 200 so the hosting
     * activity receives the result.
     */
    private void openUserInfo(RankingListItem item) {
        Intent intent = new Intent((BaseActivity) this.context, MeetUserInfoActivity.class);
        intent.putExtra("userId", (long) item.getUserId());
        intent.putExtra("position", item.getRank());
        ((BaseActivity) this.context).startActivityForResult(intent, 200);
        ((BaseActivity) this.context).overridePendingTransition(17432576, 17432577);
    }

    private void bindOtherPageView(View v, int position) {
        OtherPageViewHolder holder = (OtherPageViewHolder) v.getTag();
        for (int i = 0; i < 2; i++) {
            // Row 1 holds entries 1 and 2, and row 2 holds entries 3 and 4. For example, position
            // 2 with i 1 gives 2 + 2 = 4, labelled NO.5.
            final int itemPosition = ((position - 1) * 2) + (i + 1);
            if (itemPosition < this.items.size()) {
                final RankingListItem item = (RankingListItem) this.items.get(itemPosition);
                holder.nameTexts[i].setText(item.getShortName() == null ? "" : item.getShortName().trim() + "," + item.getAge());
                // Row 1 shows an icon instead of a rank number.
                if (position == 1) {
                    holder.rankNumbers[i].setVisibility(View.GONE);
                    holder.rankIcons[i].setVisibility(View.VISIBLE);
                } else {
                    holder.rankNumbers[i].setText("NO." + (itemPosition + 1));
                    holder.rankNumbers[i].setVisibility(View.VISIBLE);
                    holder.rankIcons[i].setVisibility(View.GONE);
                }
                holder.scoreTexts[i].setText("" + item.getHotCount());
                holder.avatars[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RankListAdapter.this.openUserInfo(item);
                    }
                });
                loadImage(holder.avatars[i], item.getAvatarUrl());
                holder.containers[i].setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the empty slot's space in the row.
                holder.containers[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the given entries rather than keeping the caller's list, then asks the list view to
     * redraw.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // The first row shows one item, every following row shows two
    public int getCount() {
        if (this.items == null || this.items.size() == 0) {
            return 0;
        }
        int count = this.items.size();
        // Same as 1 + ceil((count - 1) / 2). For example, 5 entries give 2 + 1 = 3 rows, and 4
        // entries give 1 + 2 = 3 rows, with one empty slot in the last row.
        return count % 2 == 1 ? ((count - 1) / 2) + 1 : (((count - 1) / 2) + 1) + 1;
    }

    /**
     * Returns the row position, not an entry; entries are reached only through items.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Matches the two values returned by getItemViewType, so the list keeps separate recycle pools
     * for the card row and the pair rows.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int viewtype = getItemViewType(position);
        // A recycled view is reused only when its tag holds the holder of the needed kind.
        // Otherwise a fresh row is inflated.
        if (convertView == null) {
            convertView = createView(position);
        } else if (viewtype == 0) {
            if (!(convertView.getTag() instanceof BasePageViewHolder)) {
                convertView = createView(position);
            }
        } else if (!(convertView.getTag() instanceof OtherPageViewHolder)) {
            convertView = createView(position);
        }
        if (viewtype == 0) {
            bindBasePageView(convertView, position);
        } else {
            bindOtherPageView(convertView, position);
        }
        return convertView;
    }
}
