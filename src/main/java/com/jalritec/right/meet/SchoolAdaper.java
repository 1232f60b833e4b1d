/*
 * Keeps its own list of rows. updateSchools clears that list, copies in the SchoolItem elements of
 * the list it is given and notifies the list view. getView shows each row's school name in the
 * platform's one-line layout.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * School suggestions under the school field of the profile-completion screen: one row per
 * SchoolItem, showing its name. updateSchools replaces the rows.
 */
public class SchoolAdaper extends BaseAdapter {
    private final Activity activity;
    private final List<SchoolItem> schools = new ArrayList<SchoolItem>();

    public SchoolAdaper(Activity activity) {
        this.activity = activity;
    }

    public void updateSchools(List items) {
        schools.clear();
        // A null argument just empties the list; elements of other types are skipped, so getCount
        // can be smaller than the input size.
        if (items != null) {
            for (Object o : items) {
                if (o instanceof SchoolItem) {
                    schools.add((SchoolItem) o);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a TextView, which is what simple_list_item_1
        // inflates.
        TextView text = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        text.setText(schools.get(position).getSchoolName());
        return text;
    }
}
