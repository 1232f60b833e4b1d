/*
 * Builds one card view: the constructor inflates R.layout.meet_item and binds a MeetItemViewHolder
 * to it, the setters store the card's data, and bind() copies that data into the holder's views.
 * bind() must come after the setters, since it reads label, badgeCount, imageUrl, tags, photos and
 * subtitle. It lays out the card by type: 1 shows tags, 2 shows photos and 3 shows a subtitle.
 * Every image-load outcome ends in resetImageView, which stops the loading animation and hides its
 * layout.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.BaseImageLoadingListener;
import com.jalritec.right.img.recycling.FailReason;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingImageView;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class RecItem {
	public final String tag = "RecItem";

	private int type;
	private int position;

	private String title;
	private String imageUrl;
	private String label = "";;

	private int style;

	private RecItem nextItem = null;

	protected LayoutInflater inflater;

	private int weight = 0;

	private FrameLayout rootView;
	private MeetItemViewHolder holder;

	private BaseActivity activity;

	public RecItem(BaseActivity activity) {
		this.activity = activity;

		holder = new MeetItemViewHolder();

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (FrameLayout) inflater.inflate(R.layout.meet_item, null);
		holder.bindViews(rootView);
	}

	/**
	 * Ignores its argument and acts on the holder's loading views. The loading image's drawable
	 * must be an AnimationDrawable, or the cast throws.
	 */
	private void resetImageView(RecyclingImageView view) {
		((AnimationDrawable) holder.loadingImage.getDrawable()).stop();
		holder.loadingLayout.setVisibility(View.INVISIBLE);
	}

	public View getView() {
		return rootView;
	}

	private int count;
	private String subtitle;

	/**
	 * Uses the CATEGORY_TAGS table when rank is 1 to 8 and order is 1 to 7; for example, rank 2
	 * and order 3 read CATEGORY_TAGS[1][2]. Rank 0, or any value outside those ranges, falls back
	 * to the tag's own content.
	 */
	public String getTagText(TagItem tag) {
		int cat = tag.getRank();
		int value = tag.getOrder();
		String ret;
		if (cat == 0) {
			ret = tag.getContent();
		} else if (cat > 0 && cat < 9 && value > 0 && value < 8) {
			ret = MeetPersonInfo.CATEGORY_TAGS[cat - 1][value - 1];
		} else {
			ret = tag.getContent();
		}
		return ret;
	}

	private int itemId;

	public void setItemId(int id) {
		itemId = id;
	}

	/**
	 * Does nothing for a null or empty url. Otherwise every outcome ends the loading display, and
	 * a failure or cancel shows the default avatar.
	 */
	protected void loadImage(AutoAttachRecyclingImageView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			view.loadImage(url, null, new BaseImageLoadingListener() {

				@Override
				public void onLoadSuccess(String imageUri,
						RecyclingImageView view, LoadOptions options,
						Drawable d, boolean d2) {
					super.onLoadSuccess(imageUri, view, options, d, d2);
					resetImageView(view);
				}

				
                 @Override
             public void onLoadFailed(String imageUri,
						RecyclingImageView view, LoadOptions options,
						FailReason ImageLoadingFailReason) {
					view.setImageResource(R.drawable.default_avatar_big);
					resetImageView(view);
				}

				@Override
				public void onLoadCancelled(String url,
						RecyclingImageView view, LoadOptions options) {
					view.setImageResource(R.drawable.default_avatar_big);
					resetImageView(view);
				}
			});
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private ArrayList photos;

	public void setPhotos(ArrayList photos) {
		this.photos = photos;
	}

	private List tags;

	public void setTags(List tags) {
		this.tags = tags;
	}

	public void bind() {
		Resources res = RenrenApplication.getInstance().getResources();

		FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		containerParam.leftMargin = res
				.getDimensionPixelSize(R.dimen.item_bottom_margin_left);
		containerParam.rightMargin = res
				.getDimensionPixelSize(R.dimen.item_bottom_margin_left);
		containerParam.topMargin = res
				.getDimensionPixelSize(R.dimen.item_bottom_margin_top);
		containerParam.bottomMargin = res
				.getDimensionPixelSize(R.dimen.home_bottom_height);
		rootView.setLayoutParams(containerParam);
		// Starts the card scaled to the second entry of SwipeDismissTouchListener.SCALES and
		// shifted down by meet_item_translation_y.
		rootView.setScaleX(SwipeDismissTouchListener.SCALES[1]);
		rootView.setScaleY(SwipeDismissTouchListener.SCALES[1]);
		rootView.setTranslationY(res
				.getDimensionPixelSize(R.dimen.meet_item_translation_y));

		// The view is tagged with this item under tag_rec_item, so code that holds only the view
		// can get back to its RecItem.
		rootView.setId(itemId);
		rootView.setTag(R.id.tag_rec_item, this);

		// A blank label hides the label layout. label is never null, because setLabel skips null.
		if (label != null && !label.trim().equals("")) {
			holder.labelText.setText(label + "");
		} else {
			holder.labelLayout.setVisibility(View.GONE);
		}

		// The badge is only ever shown here, never hidden, so a count of 0 leaves the layout's
		// default visibility.
		if (badgeCount > 0) {
			holder.badgeText.setText(badgeCount + "");
			holder.badgeLayout.setVisibility(View.VISIBLE);
		}

		// With no image URL the default avatar is set and the loading display is ended directly,
		// since loadImage would not run.
		if (imageUrl != null && !imageUrl.trim().equals("")) {
			loadImage(holder.avatarView, imageUrl);
		} else {
			holder.avatarView.setImageResource(R.drawable.default_avatar_big);
			resetImageView(holder.avatarView);
		}

		holder.leftOverlay.setAlpha(0.0F);
		holder.rightOverlay.setAlpha(0.0F);
		switch (getType()) {
		case 1:
			// Shows up to three tags, and tags must be non-null for type 1. With more than two
			// tags, the third is shown only if label does not overflow labelText against the
			// reference string; on overflow the more-tags view takes its place. For example, four
			// tags with no overflow show three tags plus the more-tags view, and two tags show
			// just two.
			if (getTags().size() > 0) {
				// 显示labels
				holder.tagText1.setText(getTagText((TagItem) getTags().get(0)));
				holder.tagText1.setVisibility(View.VISIBLE);
				if (getTags().size() > 1) {
					holder.tagText2.setText(getTagText((TagItem) getTags().get(1)));
					holder.tagText2.setVisibility(View.VISIBLE);
					if (getTags().size() > 2) {
						if (Methods.isTextOverflowWithRef(label, holder.labelText,
								"魑魅魍魉"))
							holder.moreTagsView.setVisibility(View.VISIBLE);
						else {
							holder.tagText3.setText(getTagText((TagItem) getTags()
									.get(2)));
							holder.tagText3.setVisibility(View.VISIBLE);

							if (getTags().size() > 3) {
								holder.moreTagsView.setVisibility(View.VISIBLE);
							}
						}

					}

				}

			}
			holder.tagsLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			// Loads the first four photos into photoViews[0..3], and photos must be non-null for
			// type 2. A fifth or later photo only makes morePhotosView visible, so six photos give
			// four images and the marker.
			for (int i = 0; i < photos.size(); i++) {
				if (i < 4) {
					holder.photoViews[i].loadImage((String) photos.get(i), null, null);
					holder.photoViews[i].setVisibility(View.VISIBLE);
				} else {
					holder.morePhotosView.setVisibility(View.VISIBLE);
				}
			}
			holder.photosLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.subtitleText.setText(getSubtitle());
			break;
		}
	}

	public void setCount(int count) {

		this.count = count;
	}

	public void setLabel(String label) {
		if (label != null)
			this.label = label;
	}

	public String getTitle() {

		return title;
	}

	public void setPosition(int position) {

		this.position = position;
	}

	public void setImageUrl(String imageUrl) {

		this.imageUrl = imageUrl;
	}

	public int getCount() {

		return count;
	}

	public void setSubtitle(String subtitle) {

		this.subtitle = subtitle;
	}

	public void setWeight(int weight) {

		this.weight = weight;
	}

	public void setStyle(int style) {

		this.style = style;
	}

	public int getPosition() {

		return position;
	}

	private int badgeCount;

	public void setBadgeCount(int badgeCount) {

		this.badgeCount = badgeCount;
	}

	public int getWeight() {

		return weight;
	}

	public String getImageUrl() {

		return imageUrl;
	}

	public void setType(int type) {

		this.type = type;
	}

	public int getType() {

		return type;
	}

	private int sortOrder;

	public void setSortOrder(int value) {

		sortOrder = value;
	}

	public List getTags() {

		return tags;
	}

	public String getSubtitle() {

		return subtitle;
	}

	public RoundedImageView getAvatarView() {
		return holder.avatarView;
	}

	/** Index of the card's picture in the user's photo list (0 when it is not one of them). */
	public int getAlbumPosition() {
		if (photos != null && imageUrl != null) {
			int index = photos.indexOf(imageUrl);
			if (index >= 0) {
				return index;
			}
		}
		return 0;
	}

}
