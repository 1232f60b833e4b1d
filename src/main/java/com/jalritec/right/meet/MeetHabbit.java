/*
 * Holds a user's own and expected tag lists and moves tags between server JSON, the local tag
 * table, Intent extras and colon-separated strings. parseTags fills selfTagList or expectedTagList
 * from a profile array, and putTagLists and restoreTagLists carry both lists through an Intent;
 * the static helpers do the same for one chosen list. fetchTagUpdates sends the stored tag
 * version, and updateTagResponse saves the returned tags and any new version for the next fetch.
 */
package com.jalritec.right.meet;

import android.content.Intent;
import android.text.TextUtils;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.widget.TagItemListStringConverter;
import com.jalritec.right.network.talk.db.module.TagItemData;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class MeetHabbit {

	public ArrayList selfTagList = new ArrayList();
	public ArrayList expectedTagList = new ArrayList();
	
	public int tagCount = 0;
	
	/**
	 * Shared static callback for fetchTagUpdates: when the reply is a JSON object accepted by
	 * Methods.handleResponse, it stores a non-empty lastVersion under tag_version and saves one
	 * TagItemData row per entry of data.tagList; any other reply is only logged.
	 */
	static INetResponse updateTagResponse = new INetResponse() {
		@Override
		public void onResponse(INetRequest request, JsonValue obj) {
			RenrenLog.debug("MeetHabbit", 
					"mUpdateTagDBResponse: " + obj.toJsonString());
			if(obj instanceof JsonObject) {
				final JsonObject object = (JsonObject) obj;
				if (Methods.handleResponse(request, object)) {
					// save new TagItems
					String lastVersion = object.getString("lastVersion");
					// An empty or missing lastVersion keeps the stored version, so the next fetch
					// sends the old one.
					if(!TextUtils.isEmpty(lastVersion))
						PermanentSettingManager.getInstance().putString("tag_version", lastVersion);
					JsonArray jsonArray = object.getJsonObject("data").getJsonArray("tagList");
					for (int i = 0; i < jsonArray.size(); ++i) {
						RenrenLog.debug("MeetHabbit", "size " + jsonArray.size());
						JsonObject tagObject = (JsonObject) jsonArray.get(i);
						TagItemData tagdata = new TagItemData();
						tagdata.seq = (int) tagObject.getNum("seq");
						tagdata.gender = (int) tagObject.getNum("gender");
						tagdata.isDIY = (int) tagObject.getNum("isDIY");
						tagdata.type = (int) tagObject.getNum("type");
						tagdata.content = tagObject.getString("content");
						tagdata.catalog = (int) tagObject.getNum("catalog");
						tagdata.save();
					}
				}
			}
		}
	};
	
	/**
	 * Joins tags as seq:gender:catalog:0:content with ; only between items; e.g. seq 3, gender 1,
	 * catalog 2, content a, then seq 5, gender 2, catalog 4, content b give 3:1:2:0:a;5:2:4:0:b,
	 * and an empty list gives an empty string.
	 */
	public static String serializeTags(List tagItems) {
		String str = new String();
		String myStrLevel0 = new String();

		for (int i = 0; i < tagItems.size(); ++i) {
			TagItem item = (TagItem) tagItems.get(i);
			myStrLevel0 += item.seq + ":" + item.gender + ":"
					+ item.getCatalog() + ":" + 0 + ":" + item.getContent();
			if (i < tagItems.size() - 1)
				myStrLevel0 += ";";
		}
		str = myStrLevel0;
		return str;
	}

	/**
	 * Same as serializeTags but with source as the fourth field.
	 */
	public static String serializeTagsWithSource(List tagItems, String source) {
		String str = new String();
		String myStrLevel0 = new String();

		for (int i = 0; i < tagItems.size(); ++i) {
			TagItem item = (TagItem) tagItems.get(i);
			myStrLevel0 += item.seq + ":" + item.gender + ":"
					+ item.getCatalog() + ":" + source + ":" + item.getContent();
			if (i < tagItems.size() - 1)
				myStrLevel0 += ";";
		}
		str = myStrLevel0;
		return str;
	}

	/**
	 * Sends tag_version, or 0 if none was saved, with the local tag count; the reply goes to
	 * updateTagResponse.
	 */
	public static void fetchTagUpdates() {
		String lastVersion = PermanentSettingManager.getInstance().getString("tag_version", "0");
		int currentNum = TagItemData.getCurrentNum();
		ServiceProvider.getTagDataBase(updateTagResponse, currentNum, lastVersion);
	}

	/**
	 * Label-chooser form of one side's tags (LabelChooseActivity): for each of the 8 categories of
	 * MeetPersonInfo.CATEGORY_NAMES the chosen value index into CATEGORY_TAGS (-1 for none), and the
	 * user's own labels. Filled by toLabelView, turned back into tags by toTagItems.
	 */
	public ArrayList labelSlots = new ArrayList();
	public ArrayList customLabels = new ArrayList();

	/** The label-chooser form of tags: a tag with category (rank) 1..8 and value (order) 1..7 fills its slot. */
	public static MeetHabbit toLabelView(List tags) {
		MeetHabbit view = new MeetHabbit();
		for (int i = 0; i < MeetPersonInfo.CATEGORY_NAMES.length; i++) {
			view.labelSlots.add(Integer.valueOf(-1));
		}
		for (int i = 0; i < tags.size(); i++) {
			TagItem tag = (TagItem) tags.get(i);
			int category = tag.getRank();
			int value = tag.getOrder();
			if (category >= 1 && category <= MeetPersonInfo.CATEGORY_NAMES.length && value >= 1
					&& value <= MeetPersonInfo.CATEGORY_TAGS[category - 1].length) {
				// A later tag of the same category overwrites the earlier slot value; e.g. rank 3,
				// order 2 sets slot 2 to 1.
				view.labelSlots.set(category - 1, Integer.valueOf(value - 1));
			} else if (tag.getContent() != null && tag.getContent().length() > 0) {
				view.customLabels.add(tag.getContent());
			}
		}
		return view;
	}

	/** Tags of the given type (0 my attributes, 2 expected of TA) from the label-chooser form. */
	public ArrayList toTagItems(int type) {
		ArrayList tags = new ArrayList();
		// Slots come first in category order, then custom labels; values outside the category's
		// list, including -1, add nothing.
		for (int i = 0; i < labelSlots.size() && i < MeetPersonInfo.CATEGORY_TAGS.length; i++) {
			int value = ((Integer) labelSlots.get(i)).intValue();
			if (value >= 0 && value < MeetPersonInfo.CATEGORY_TAGS[i].length) {
				// Seq -1 and gender 0; value+1, i+1 and i+1 go where parseTags puts tagRow,
				// tagColumn and catalog, so slot 2 holding 1 gives a tag with 2, 3, 3.
				tags.add(new TagItem(MeetPersonInfo.CATEGORY_TAGS[i][value], -1, 0, value + 1, i + 1, i + 1, type, true, false));
			}
		}
		for (int i = 0; i < customLabels.size(); i++) {
			// Custom labels get seq -1, gender 0, row -1, column 0 and catalog 0 in parseTags'
			// order of positions, with true where parseTags puts isDIY.
			tags.add(new TagItem((String) customLabels.get(i), -1, 0, -1, 0, 0, type, true, true));
		}
		return tags;
	}

	public static void putChosenTags(Intent i, List tagItems) {
		TagItemListStringConverter mConverter = new TagItemListStringConverter();
		mConverter.encodeTagItems(tagItems);
		i.putExtra("Chosen", mConverter.encodedTags);
	}
	
	/**
	 * Joins tags as seq:catalog:true:content with ; between items; e.g. seq 3, catalog 2, content
	 * a gives 3:2:true:a.
	 */
	public static String serializeTagsByFlags(List tags) {
		String mStrResult = new String();
		String str = new String();
		for (int i = 0; i < tags.size(); ++i) {
			TagItem tag = (TagItem) tags.get(i);
			// Every tag passed in is a chosen one; tag.selected is the search item's pinyin match array.
			str = tag.seq + ":" + tag.getCatalog() + ":"+ true + ":" + tag.getContent();
			mStrResult += str;
			if (i < tags.size() - 1)
				mStrResult += ";";
		}
		return mStrResult;
	}

	public static List readChosenTags(Intent i) {
		TagItemListStringConverter mConverter = new TagItemListStringConverter();
		mConverter.encodedTags = i.getStringExtra("Chosen");
		return mConverter.toTagItemList();
	}
	
	/**
	 * One converter is reused; each encodedTags value is read right after its own encode, before
	 * the next encode replaces it.
	 */
	public void putTagLists(Intent i) {
		TagItemListStringConverter mConverter = new TagItemListStringConverter();
		mConverter.encodeTagItems(selfTagList);
		i.putExtra("SelfTag", mConverter.encodedTags);
		mConverter.encodeTagItems(expectedTagList);
		i.putExtra("Expected", mConverter.encodedTags);
	}

	public void parseTags(JsonArray tagArray, int type) {
		if ((tagArray == null) || (tagArray.size() <= 0))
			return;
		for (int i = 0; i < tagArray.size(); ++i) {
			JsonObject obj = (JsonObject) (tagArray.get(i));
			int id = (int) obj.getNum("seq");
			boolean isDIY = ((int) obj.getNum("isDIY") == 0) ? false : true;
			int gender = (int) obj.getNum("gender");
			int row = (int) obj.getNum("tagRow");
			int column = (int) obj.getNum("tagColumn");
			int catalog = (int) obj.getNum("catalog");
			String str = obj.getString("content");
			TagItem item = new TagItem(str, id, gender, row, column, catalog,
					type, true, isDIY);
			// Types 0 and 1 go to selfTagList and type 2 to expectedTagList with gender reset to
			// 0; items of any other type are built and dropped.
			if (type == 0 || type == 1) {
				selfTagList.add(item);
			} else if (type == 2) {
				item.setGender(0);
				expectedTagList.add(item);
			}
		}	
	}
	
	public void clearTags() {
		selfTagList.clear();
		expectedTagList.clear();
	}
	
	public void restoreTagLists(Intent i) {
		TagItemListStringConverter mConverter = new TagItemListStringConverter();
		// Clearing first empties the old list objects in place, visible to any other holder,
		// before both fields get newly decoded lists.
		clearTags();
		mConverter.encodedTags = i.getStringExtra("SelfTag");
		selfTagList = mConverter.toTagItemList();
		mConverter.encodedTags = i.getStringExtra("Expected");
		expectedTagList = mConverter.toTagItemList();
	}
	
	public int getSelfTagCount() {
		return selfTagList.size();
	}

}
