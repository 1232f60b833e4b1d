/*
 * Backs the chat tool-bar grid with a list of entries. Each entry is either a real tool (icon,
 * label and click listener) or a blank placeholder. getView inflates a cell or reuses one, then
 * fills it from the entry or empties it, so recycled cells never keep another entry's content.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.db.orm.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChatInputAdapter extends BaseAdapter{

	
	/**
	 * The no-argument constructor leaves type at typeBlank, which makes a placeholder; the
	 * three-argument constructor marks the entry as typeItem.
	 */
	public static class ChatInputItem{
        public int iconResId;
        public int type = typeBlank;
        public String text;
        public View.OnClickListener listener;
        public ChatInputItem(){
            
        }
        public ChatInputItem(int iconResId,String text,View.OnClickListener listener){
            this.iconResId = iconResId;
            this.text = text;
            this.listener = listener;
            this.type = typeItem;
        }
    }
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy.
     */
    private List<ChatInputItem> items = new ArrayList<ChatInputAdapter.ChatInputItem>();
    /**
     * These are the type tags compared in getView; any value other than typeItem renders as a
     * blank cell.
     */
    static int typeItem = 1;
    static int typeBlank = 2;
    
    public ChatInputAdapter(List<ChatInputItem> items){
        this.items = items;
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ChatInputItem item = items.get(position);
        Log.v("ChatInputAdapter", "position  "+position+"  size   "+items.size());
        if(convert == null){
            LayoutInflater in = (LayoutInflater) RenrenApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convert = in.inflate(R.layout.chat_tool_bar_item, null);
        }
        
        View clickView = convert.findViewById(R.id.chat_tool_bar_rl);
        ImageView iconImg = (ImageView) convert.findViewById(R.id.chat_tool_bar_item_pic);
        TextView titleText = (TextView) convert.findViewById(R.id.chat_tool_bar_item_text);
        
        if(item.type == typeItem){
            titleText.setText(item.text);
            iconImg.setImageResource(item.iconResId);
            clickView.setOnClickListener(item.listener);
            
        }else{
            titleText.setText("");
            iconImg.setImageBitmap(null);
            clickView.setOnClickListener(null);
        }
        return convert;
    }

}
