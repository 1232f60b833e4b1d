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

    public FriendSelectAdapter(Activity paramActivity,
            CommonFriendListDataHolder dataHolder,
            CommonFriendListView friendListView,
            CommonFriendListLayoutHolder layoutHolder) {
        super(paramActivity, dataHolder, friendListView, layoutHolder);
    }

    /**
     * Binds only when the view's tag is a friend holder. A recycled view with another tag is left
     * unbound.
     */
    private void bindItemView(View contentLayout, final int position) {

        CommonFriendItemViewHolder localCommonFriendViewHolderItem = null;
        if ((contentLayout != null)
                && ((contentLayout.getTag() instanceof CommonFriendItemViewHolder))) {
            localCommonFriendViewHolderItem = (CommonFriendItemViewHolder) contentLayout
                    .getTag();
        }

        if (localCommonFriendViewHolderItem != null) {
            final FriendItem localFriendItem = getFriendItem(position);
            localCommonFriendViewHolderItem.nameText.setText(PinyinSearch
                    .buildNameText(localFriendItem));
            String network = localFriendItem.getNetwork();
            if (!TextUtils.isEmpty(network)) {
                Spanned content = Html.fromHtml(network);
                localCommonFriendViewHolderItem.infoText.setText(content);
                localCommonFriendViewHolderItem.infoText.setVisibility(View.VISIBLE);
            } else {
                localCommonFriendViewHolderItem.infoText.setVisibility(View.INVISIBLE);
            }

            localCommonFriendViewHolderItem.actionButton.setVisibility(View.GONE);

            localCommonFriendViewHolderItem.checkBox.setVisibility(View.VISIBLE);
            localCommonFriendViewHolderItem.timeText.setVisibility(View.GONE);
            localCommonFriendViewHolderItem.statusIcon.setVisibility(View.GONE);
            
            
            // Keyed by user id, which is boxed to Long. A missing entry counts as unselected.
            boolean isSel = dataHolder.checkedStates.get(localFriendItem.getUserId())==null?false:(Boolean) dataHolder.checkedStates.get(localFriendItem.getUserId());
            
            if(isSel){
            	localCommonFriendViewHolderItem.checkBox.setChecked(true);
            }else{
            	localCommonFriendViewHolderItem.checkBox.setChecked(false);
            }
            
            // List type 13 hides the checkbox, but its checked state is still set above.
            if(dataHolder.getListType() == 13){
            	localCommonFriendViewHolderItem.checkBox.setVisibility(View.GONE);
            }

            // Replaced on every bind, so a recycled row reports its current item, not the one it
            // first showed.
            contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {  
                        itemSelectListener.onItemSelected(localFriendItem);
                    }
                }
            });

            // Cleared before loading; with an empty head URL the row keeps the reset image, not
            // the previous friend's.
            localCommonFriendViewHolderItem.recycle();
            String headUrl = localFriendItem.getHeadUrl();
            if (!TextUtils.isEmpty(headUrl)) {
                loadAvatar(localCommonFriendViewHolderItem.avatar, headUrl);
            }
        }

    }

    FriendSelectAdapter$OnFriendItemSelectListener itemSelectListener;

    public void setOnFriendItemSelectListener(
            FriendSelectAdapter$OnFriendItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * View type 0 is a friend row and 1 is a section row. Recycled views are reused as they are; a
     * mismatched tag keeps the old holder.
     */
    @Override
    public View getView(int position, View contentLayout,
            ViewGroup paramViewGroup) {

        CommonFriendItemViewHolder localCommonFriendViewHolderItem;
        int viewSize = getItemViewType(position);
        if (contentLayout == null) {
            switch (viewSize) {
            case 0:
                contentLayout = this.inflater.inflate(R.layout.friends_item, null);
                localCommonFriendViewHolderItem = new CommonFriendItemViewHolder();
                localCommonFriendViewHolderItem.findViews(contentLayout);
                contentLayout.setTag(localCommonFriendViewHolderItem);
                break;
            case 1:
                contentLayout = this.inflater.inflate(R.layout.friends_section_default, null);
                separatorHolder = new ViewHolderSeprator(this);
                separatorHolder.findViews(contentLayout);
                contentLayout.setTag(separatorHolder);
                break;
            default:
                break;
            }
        } else {
            Object obj = contentLayout.getTag();
            switch (viewSize) {
            case 0:
                if (obj instanceof CommonFriendItemViewHolder) {
                    localCommonFriendViewHolderItem = (CommonFriendItemViewHolder) obj;
                }
                break;
            case 1:
                if (obj instanceof ViewHolderSeprator)
                    separatorHolder = ((ViewHolderSeprator) obj);
                break;
            default:
                break;
            }
        }

        switch (viewSize) {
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
