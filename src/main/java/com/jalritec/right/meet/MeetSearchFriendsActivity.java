/*
 * Searches the user's single-chat sessions with common contacts by name. reloadFriends runs when
 * the views are ready and on each SESSION_UPDATE_ACTION broadcast; the receiver is registered in
 * onCreate and unregistered in onDestroy. It reads Session rows through DBEvent, turns them into
 * FriendItem objects and stores them in SearchFriendManager; its UI callback then filters them by
 * the current query. Every text change filters that stored list and passes the matches to
 * ChatSearchAdapter, and an empty query hides the list.
 */
package com.jalritec.right.meet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.friends.FriendItem;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.network.talk.db.ContactType;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.ui.ListViewScrollListener;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.PinyinUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity
public class MeetSearchFriendsActivity extends BaseActivity {


	@ViewById
    protected ListView listView;
	
	@ViewById
    protected EditText searchEditText;
	
	@ViewById
	protected LinearLayout backgroundLayout;
	
	ChatSearchAdapter adapter;

	/**
	 * Every text change trims the query and filters the stored list, with a toast when nothing
	 * matches; the Done key hides the keyboard and is the only action this listener consumes.
	 */
	private void bindSearchListeners() 
    {
        searchEditText.addTextChangedListener(new android.text.TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            		adapter.updateItems(new ArrayList<FriendItem>());
        			listView.setVisibility(View.GONE);
            	} else {
            		listView.setVisibility(View.VISIBLE);
            		SearchFriendManager.getInstance().filterFriends(searchEditText.getText().toString().trim());
            		if (SearchFriendManager.getInstance().getMatchedFriends().size() == 0 && listView.getVisibility() == View.VISIBLE)
        			{
        				Methods.showToast("没有匹配的结果", false); 
        			}
            		adapter.updateItems(SearchFriendManager.getInstance().getMatchedFriends());
            	}
            }
        });
        searchEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean flag = false;
            	if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Methods.hideKeyboard(searchEditText);
                    flag = true;
                }
                return flag;
            }
        });
    }
	
	/**
	 * The keyboard is hidden before finish so that it does not stay open, and both the cancel
	 * button and back use this slide-left exit.
	 */
	private void closeSearch() {
		Methods.hideKeyboard(searchEditText);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	/**
	 * The adapter must be set before reloadFriends, which skips the query while the adapter is
	 * null; the list stays hidden until a query is typed.
	 */
	@AfterViews
	protected void initViews() {
		
		listView.setItemsCanFocus(true);
		listView.setAddStatesFromChildren(true);
		listView.setFocusableInTouchMode(true);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		adapter = new ChatSearchAdapter(this);
		listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListViewScrollListener(adapter));
        listView.setVisibility(View.GONE);
		bindSearchListeners();
		// the sessions to search are read when the screen opens, and again on SESSION_UPDATE_ACTION
		reloadFriends();
		loadBackground();
		Methods.showKeyboard(searchEditText);
		
	}
	
	@Click
	protected void onCancelClick() {
		closeSearch();
	}

	/**
	 * The optional BackName extra names an image that ImageUtil loads as the layout background;
	 * without it the background is left unchanged.
	 */
	private void loadBackground() {
    	String backName = getIntent().getStringExtra("BackName");
    	if (!TextUtils.isEmpty(backName)) {
			Bitmap bmp = ImageUtil.loadBitmap(backName, 100, false);
			backgroundLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
    	}
	}

	/**
	 * Reloads the sessions whenever the chat session list broadcasts an update, so the search sees
	 * new chats.
	 */
	BroadcastReceiver friendsReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		
    		reloadFriends();
    		
    	}
    };
    
    /**
     * Stores the current user id in Variables.sessionStartTime and queries only when it is
     * positive and the adapter exists. The query keeps single-source common-contact sessions,
     * excludes one fixed sid, and sorts by newest last message first.
     */
    public void reloadFriends() {
    	Variables.sessionStartTime = LogRegVariable.getUserId();
        if(Variables.sessionStartTime > 0L && adapter != null)
        {
        	DBEvent.sendDbRequest(new DBInUiRequest(null){
    			public Object dbOperation(Object param) {
    				return queryFriends(param);
    			}
    			public void onDbOperationFinishInUI(Object param,Object result) {
    				showSearchResults(param, (List<FriendItem>)result);
    			}
    			
    			public List<FriendItem> queryFriends(Object param) {
        			List<Session> sessionList = new Select()
        					.from(Session.class)
        					.where("( source = ? and contacttype = ?) and sid <> ?", MessageSource.SINGLE, ContactType.COMMON_CONTACT, "00012300123")
        					.orderBy("last_msg_time DESC")
        					.execute();
        			List<FriendItem> friendList = new ArrayList<FriendItem>();
        			if (!sessionList.isEmpty()) 
        			{
        				FriendItem friend;
        				for (Session dbSession : sessionList) 
        	            {
        					friend = new FriendItem();
        					// Each sid must parse as a long; otherwise Long.parseLong throws
        					// NumberFormatException.
        					friend.setUserId(Long.parseLong(dbSession.sid));
        			        friend.setSectionIndex(3);
        			        friend.setUserName(dbSession.name);
        			        friend.checked2 = true;
        			        friend.session = dbSession;
        			        if (dbSession.source == MessageSource.SINGLE) 
        			        {
        			        	friend.setSelected(true);
        			        }
        			        // Pinyin fields are filled only for non-empty names, so unnamed
        			        // sessions are not given pinyin data.
        			        if (!TextUtils.isEmpty(friend.getUserName())) 
        			        {
        			        	PinyinUtils.fillPinyin(friend, null, null);
        			        }
        			        friendList.add(friend);
        	            }
        			}
        			// Saving the list here makes later text changes filter the refreshed sessions
        			// without another query.
        			SearchFriendManager.getInstance().setFriends(friendList);
        			return friendList;
        		}
    			
    			// Applies the current query to the refreshed list in the same way as the text
    			// watcher, so a reload while the user is typing updates the visible matches.
    			public void showSearchResults(Object param, List<FriendItem> searchList) {
    				if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            			adapter.updateItems(new ArrayList<FriendItem>());
            			listView.setVisibility(View.GONE);
            		} else {
            			listView.setVisibility(View.VISIBLE);
            			SearchFriendManager.getInstance().filterFriends(searchEditText.getText().toString().trim());
            			if (SearchFriendManager.getInstance().getMatchedFriends().size() == 0 && listView.getVisibility() == View.VISIBLE)
            			{
            				Methods.showToast("没有匹配的结果", false); 
            			}
            			adapter.updateItems(SearchFriendManager.getInstance().getMatchedFriends());
            		}
    			}
    		});
        }
    }
    
    /**
     * Back goes through closeSearch so that it gets the same keyboard hiding and transition as the
     * cancel button.
     */
    @Override
    public void onBackPressed() {
    	closeSearch();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registered before the views exist; broadcasts received before initViews only change
    	// sessionStartTime, because reloadFriends needs the adapter.
    	registerReceiver(friendsReceiver, new IntentFilter(ChatSessionFragment.SESSION_UPDATE_ACTION));
    }
    
    @Override
    protected void onDestroy() {
    	// Unregistered before super.onDestroy so that no reload reaches a destroyed activity.
    	unregisterReceiver(friendsReceiver);
    	super.onDestroy();
    }


    
}
