/*
 * Adapter for picking friends, built on CommonFriendListAdapter. getView inflates or reuses a row
 * for each view type, 0 for a friend and 1 for a section separator, and then binds it. Friend rows
 * show the name, the network line and a checkbox mirroring dataHolder.checkedStates, and they
 * report clicks to the listener set through setOnFriendItemSelectListener. Separator rows are
 * bound by the inherited bindSeparator.
 */
package com.jalritec.right.friends;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.R;
import com.meltavex.meet.utils.PinyinSearch;

public class FriendSelectAdapter extends CommonFriendListAdapter {

    public FriendSelectAdapter(Activity activity,
            CommonFriendListDataHolder dataHolder,
            CommonFriendListView friendListView,
            CommonFriendListLayoutHolder layoutHolder) {
        super(activity, dataHolder, friendListView, layoutHolder);
    }

    private void bindItemView(View contentLayout, final int position) {

        CommonFriendItemViewHolder holder = null;
        // A row without a CommonFriendItemViewHolder tag is left unbound.
        if ((contentLayout != null)
                && ((contentLayout.getTag() instanceof CommonFriendItemViewHolder))) {
            holder = (CommonFriendItemViewHolder) contentLayout
                    .getTag();
        }

        if (holder != null) {
            final FriendItem friendItem = getFriendItem(position);
            holder.nameText.setText(PinyinSearch
                    .buildNameText(friendItem));
            String network = friendItem.getNetwork();
            if (!TextUtils.isEmpty(network)) {
                // The network text is parsed as HTML; an empty one is made INVISIBLE rather than
                // GONE, so the row keeps its height.
                Spanned content = Html.fromHtml(network);
                holder.infoText.setText(content);
                holder.infoText.setVisibility(View.VISIBLE);
            } else {
                holder.infoText.setVisibility(View.INVISIBLE);
            }

            holder.actionButton.setVisibility(View.GONE);

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            
            
            // Looked up by user id boxed to Long; an absent entry counts as unchecked.
            boolean isSel = dataHolder.checkedStates.get(friendItem.getUserId())==null?false:(Boolean) dataHolder.checkedStates.get(friendItem.getUserId());
            
            if(isSel){
            	holder.checkBox.setChecked(true);
            }else{
            	holder.checkBox.setChecked(false);
            }
            
            // Must follow the VISIBLE call above; list type 13 shows rows with no checkbox.
            if(dataHolder.getListType() == 13){
            	holder.checkBox.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled row reports the item it shows now; with no listener
            // set, a click does nothing.
            contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {  
                        itemSelectListener.onItemSelected(friendItem);
                    }
                }
            });

            holder.recycle();
            String headUrl = friendItem.getHeadUrl();
            // Avatar loading is skipped for an empty head URL.
            if (!TextUtils.isEmpty(headUrl)) {
                loadAvatar(holder.avatar, headUrl);
            }
        }

    }

    FriendSelectAdapter$OnFriendItemSelectListener itemSelectListener;

    public void setOnFriendItemSelectListener(
            FriendSelectAdapter$OnFriendItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public View getView(int position, View contentLayout,
            ViewGroup parent) {

        CommonFriendItemViewHolder holder;
        int viewType = getItemViewType(position);
        if (contentLayout == null) {
            // Fresh rows store their holder in the tag, so later binds and reuse can find it.
            switch (viewType) {
            case 0:
                contentLayout = this.inflater.inflate(R.layout.friends_item, null);
                holder = new CommonFriendItemViewHolder();
                holder.findViews(contentLayout);
                contentLayout.setTag(holder);
                break;
            case 1:
                contentLayout = this.inflater.inflate(R.layout.friends_section_default, null);
                // separatorHolder is an inherited field shared by all rows, so it points at
                // whichever separator was created or reused most recently.
                separatorHolder = new ViewHolderSeprator(this);
                separatorHolder.findViews(contentLayout);
                contentLayout.setTag(separatorHolder);
                break;
            default:
                break;
            }
        } else {
            // Recycled rows already carry their holder in the tag; bindItemView reads it from
            // there again.
            Object tag = contentLayout.getTag();
            switch (viewType) {
            case 0:
                if (tag instanceof CommonFriendItemViewHolder) {
                    holder = (CommonFriendItemViewHolder) tag;
                }
                break;
            case 1:
                if (tag instanceof ViewHolderSeprator)
                    separatorHolder = ((ViewHolderSeprator) tag);
                break;
            default:
                break;
            }
        }

        switch (viewType) {
        case 0:
            bindItemView(contentLayout, position);
            break;
        case 1:
            bindSeparator(contentLayout, position);
            break;
        default:
            break;
        }

        return contentLayout;
    }

}
