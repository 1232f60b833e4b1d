package com.jalritec.right.meet;

import android.text.TextUtils;

import com.meltavex.meet.utils.PinyinSearch;

import java.util.ArrayList;
import java.util.List;

public class SearchTagManager {
	private ArrayList allItems = new ArrayList();  
	private ArrayList filteredItems = new ArrayList();
	
	public synchronized void clearItems(){
		allItems.clear();
		filteredItems.clear();
	}
	
	public synchronized void addItem(TagItem item) {  
		allItems.add(item);
	} 
	
	/**
	 * Synchronized like every method here, as the indexing thread fills the lists. An empty
	 * constraint empties the result rather than listing every item. The list returned by
	 * PinyinSearch.search replaces filteredItems.
	 */
	public synchronized void filterTags(CharSequence constraint) {
		if (TextUtils.isEmpty(constraint)) {  
			filteredItems.clear();  
		} else {
			filteredItems = PinyinSearch.search(constraint.toString(), allItems, filteredItems);
		}
	}
	
	/**
	 * Clears the filtered list too, so results stay empty until filterTags runs again.
	 */
	public synchronized void setItems(List<TagItem> list){
		clearItems();
		allItems.addAll(list);
	}
	
	public synchronized List<TagItem> getFilteredItems(){
		return filteredItems;
	}
	
	/**
	 * Matches by key and removes only the first match in each list. The break is required because
	 * removing inside a for-each would throw on the next step.
	 */
	public synchronized void removeItem(TagItem item){
		for(TagItem titem: (ArrayList<TagItem>) allItems){
			if(item.getKeyword().equals(titem.getKeyword())){
				allItems.remove(titem);
				break;
			}
		}
		
		for(TagItem titem: (ArrayList<TagItem>) filteredItems){
			if(item.getKeyword().equals(titem.getKeyword())){
				filteredItems.remove(titem);
				break;
			}
		}
	}
}
