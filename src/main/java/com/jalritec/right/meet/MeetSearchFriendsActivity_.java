/*
 * Subclass that binds the search-friends screen's widgets and its close click into fields of
 * MeetSearchFriendsActivity once a layout is set. onCreate installs this instance's
 * OnViewChangedNotifier only while init_ and the superclass onCreate run, so the static listener
 * registration lands on it, and then restores the previous notifier. Each setContentView overload
 * calls the superclass and then fires that notifier. The notifier calls onViewChanged, which looks
 * up the views, wires the close view and finishes with initViews.
 */
package com.jalritec.right.meet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.jalritec.right.R;

public final class MeetSearchFriendsActivity_
    extends MeetSearchFriendsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // The static call registers with whichever notifier is currently installed; onCreate has
        // swapped that to onViewChangedNotifier_ just before this runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and super.onCreate; afterwards the earlier notifier is put
        // back so the global one is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the swap is undone, yet onViewChanged still fires because setContentView
        // notifies through the instance field directly.
        setContentView(R.layout.meet_search_friend);
    }

    /**
     * HasViews asks for a plain View lookup; the Activity's own (generic since API 26) answers it.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 the first back press (repeat count 0) is routed to onBackPressed
        // here; on later levels only the super call runs.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.findViewById(R.id.lv_search_friend));
        backgroundLayout = ((LinearLayout) hasViews.findViewById(R.id.llyt_main));
        searchEditText = ((EditText) hasViews.findViewById(R.id.search_friend_edit_text));
        View view = hasViews.findViewById(R.id.tv_close);
        // The close view is optional in the layout; without it no click handler is attached.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MeetSearchFriendsActivity_.this.onCancelClick();
                }

            }
            );
        }
        // Runs only after the fields above are assigned, so initViews can rely on them.
        initViews();
    }

}
