/*
 * Shows tags as labels, with a background chosen by the tag's state and a tick icon for chosen
 * tags. setItems copies the list and, unless skipSort is set, moves the tags that
 * LogRegVariable.hasTag reports to the front and marks them chosen. getView then inflates or
 * reuses a row that carries a ViewHolder, and bindView paints the row from the TagItem at that
 * position.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalritec.right.meet.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserTagAdapter extends BaseAdapter
{
    // ###################
    // The context
    // ###################
    private Context context;
    // ###################
    // The data list
    // ###################
    private ArrayList items;
    // ###################
    // The handler
    // ###################
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * When true, setItems keeps the given order and marks no tag as chosen.
     */
    public boolean skipSort;

    public UserTagAdapter(Context context, boolean skipSort)
    {
        items = new ArrayList();
        this.context = context;
        handler = new Handler();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.skipSort = skipSort;
    }

    private void bindView(View convertView, int position)
    {
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        TagItem itemAt = (TagItem)items.get(position);
        viewHolder.label.setText(itemAt.getContent());
        // pending takes precedence over type: a pending tag is green whatever its type; otherwise
        // type 0 gets the custom background and any other type gets the blue one.
        if (itemAt.pending)
        {
            viewHolder.label.setBackgroundResource(R.drawable.x_bg_biaoqian_green);
        } else
        {
            if (itemAt.getType() == 0)
                viewHolder.label.setBackgroundResource(R.drawable.x_bg_biaoqian_custom);
            else
                viewHolder.label.setBackgroundResource(R.drawable.x_bg_biaoqian_blue);
        }
        if (itemAt.chosen)
            viewHolder.icon.setVisibility(View.VISIBLE);
        else
            viewHolder.icon.setVisibility(View.GONE);
    }

    /**
     * Makes one pass over the list and swaps each selected tag into the next front slot. Selected
     * tags keep their relative order, but unselected ones may be reordered: for [A, B, C] with
     * only C selected, i = 2 swaps slots 2 and 0, giving [C, B, A]. setItems passes items itself,
     * so chosen is set on the tag before it moves.
     */
    private void moveSelectedToFront(List tags)
    {
        int offset = 0;
        for (int i = 0; i < items.size(); i++)
            if (LogRegVariable.hasTag((TagItem)tags.get(i)))
            {
                ((TagItem)items.get(i)).chosen = true;
                Collections.swap(tags, i, offset);
                offset++;
            }

    }

    public TagItem getTagItem(int position)
    {
        return (TagItem)items.get(position);
    }

    public void setItems(List list)
    {
        items.clear();
        items.addAll(list);
        if (!skipSort)
            moveSelectedToFront(items);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int i)
    {
        return getTagItem(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        getTagItem(position);
        if (convertView == null)
        {
            ViewHolder viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.habit_item, null);
            viewHolder.label = (CustomTextView)convertView.findViewById(R.id.label);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
            // The holder is stored as the view's tag, so bindView finds the label and icon on a
            // reused row without looking them up again.
            convertView.setTag(viewHolder);
        }
        bindView(convertView, position);
        return convertView;
    }

    public int getViewTypeCount()
    {
        return 1;
    }

    private class ViewHolder
    {

        public CustomTextView label;
        public ImageView icon;
        final UserTagAdapter adapter;

        ViewHolder()
        {
            super();
            adapter = UserTagAdapter.this;
        }
    }

}
