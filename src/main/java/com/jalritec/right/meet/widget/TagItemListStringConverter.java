/*
 * Converts between a list of TagItem objects and one string held in encodedTags, in which each
 * item is four colon-separated fields ending in a semicolon. encodeTagItems rebuilds the string
 * from a list. toTagItemList parses it back and resolves non-custom entries through
 * TagItemData.getTargetTag.
 */
package com.jalritec.right.meet.widget;

import android.text.TextUtils;

import com.jalritec.right.meet.TagItem;
import com.jalritec.right.network.talk.db.module.TagItemData;

import java.util.ArrayList;
import java.util.List;

public class TagItemListStringConverter {
	/**
	 * ";"作为字符串分隔符
	 * ":"作为字段分隔符
	 * 其中字段分别为name id tid iscustomize
	 */
	public String encodedTags;
	
	public TagItemListStringConverter(){
		encodedTags = new String();
	}
	
	public ArrayList toTagItemList(){
		ArrayList res = new ArrayList();
		
		String name = new String();
		int id = 0;
		int tid = 0;
		boolean isCustomize = false;
		int catlog = 0;
		
		// An empty string splits into a single empty element, so the loop stops at once and an
		// empty list is returned.
		String[] tagStrings = encodedTags.split(";");
		String[] tagItems;
		for(int i = 0; i < tagStrings.length; ++i){
			if(TextUtils.isEmpty(tagStrings[0]))
				break;
			tagItems = tagStrings[i].split(":");
			// Only the exact text "true" marks a custom tag, whose name is the first field and
			// whose id becomes -1.
			isCustomize = tagItems[3].equals("true") ? true : false;
			int type = 0;
			if(isCustomize){
				name = tagItems[0];
				id = -1;
				type = 0;
				catlog = 0;
			}else{
				id = Integer.valueOf(tagItems[1]);
				TagItemData data = TagItemData.getTargetTag(id);
				if(data != null){
					name = data.content;
					type = data.type;
					catlog = data.catalog;
				}else{
					name = "";
				}
			}
			
			// An id unknown to TagItemData leaves the name empty, so that entry is dropped.
			if(!TextUtils.isEmpty(name)){
				TagItem item = new TagItem(name, id, Integer.valueOf(tagItems[2]), -1, -1, catlog, type, false, isCustomize);
				res.add(item);
			}
		}
		
		return res;
	}
	
	public void encodeTagItems(List list){
		encodedTags = new String();
		TagItem item;
		for(int i = 0; i < list.size(); ++i){
			item = (TagItem) list.get(i);
			encodedTags += (item.content + ":" + 
							item.seq + ":" + 
							item.gender + ":" + 
							item.locked + ";");
		}
	}

}
