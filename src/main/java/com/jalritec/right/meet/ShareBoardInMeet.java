/*
 * Each of the four target views calls share with its own token type. share asks the server for the
 * activity by selfId. Back on the UI thread, it either posts a failure to shareHandler or builds a
 * ShareItem and hands it to ShareManager, which reports back through the same handler. The board
 * finishes once the request returns, whichever way it went.
 */
package com.jalritec.right.meet;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.meet.widget.SharePopupWindow;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

/**
 * Share board opened from the "more" menu of the activity detail (extras selfId: the activity id,
 * selfType: 3 for an activity). It shows the share targets; a pick fetches the activity and shares its
 * title with a link through ShareManager, then closes the board.
 */
public class ShareBoardInMeet extends BaseActivity {
    public static final String TAG = ShareBoardInMeet.class.getSimpleName();

    /**
     * Activity id sent to getActivityInfo; 0 when the extra is missing.
     */
    long selfId;
    int selfType;

    /** ShareManager's result codes: 1 shared, 2 failed, 3 cancelled, 4 client missing, 5/6 unsupported. */
    final Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 3 (cancelled) falls to default and shows nothing.
            switch (msg.what) {
                case 1:
                    Methods.showToast(getString(R.string.share_board_done), false);
                    break;
                case 4:
                case 5:
                case 6:
                    Methods.showToast(getString(R.string.share_board_no_client), false);
                    break;
                case 2:
                    Methods.showToast(getString(R.string.share_board_failed), false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfId = getIntent().getLongExtra("selfId", 0L);
        // Defaults to 3, the activity type, when the caller passes none.
        selfType = getIntent().getIntExtra("selfType", 3);
        View board = LayoutInflater.from(this).inflate(R.layout.share_popup_window, null);
        setContentView(board);
        board.findViewById(R.id.sharewindow_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Four targets, each tied to the token type its share uses.
        bindTarget(board, R.id.sharewindow_renren_layout, LogRegVariable$AccessTokenType.RENREN);
        bindTarget(board, R.id.sharewindow_sina, LogRegVariable$AccessTokenType.SINA);
        bindTarget(board, R.id.sharewindow_weixin_layout, LogRegVariable$AccessTokenType.WEIXIN);
        bindTarget(board, R.id.sharewindow_pengyouquan_layout, LogRegVariable$AccessTokenType.PENGYOUQUAN);
    }

    private void bindTarget(View board, int id, final LogRegVariable$AccessTokenType type) {
        board.findViewById(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share(type);
            }
        });
    }

    /** Fetches the activity (selfId) and shares its title, as the detail screen's own share does. */
    void share(final LogRegVariable$AccessTokenType type) {
        ServiceProvider.getActivityInfo(selfId, (int) LogRegVariable.getUserId(), 0, new INetResponse() {
            public void onResponse(INetRequest request, JsonValue value) {
                // head is kept only for a JsonObject reply with code 0; anything else counts as a
                // failure.
                final JsonObject head = value instanceof JsonObject && ((JsonObject) value).getNum("code", -1) == 0
                        ? ((JsonObject) value).getJsonObject("head") : null;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (head == null) {
                            // A missing head is reported as code 2, giving the same toast as a
                            // failed share.
                            shareHandler.obtainMessage(2).sendToTarget();
                        } else {
                            share(type, head.getString("title"));
                        }
                        // finish runs on both paths, so the board closes whether or not sharing
                        // started.
                        finish();
                    }
                });
            }
        }, false);
    }

    /** WEIXIN goes to one chat; PENGYOUQUAN is WEIXIN to all friends (the timeline). */
    private void share(LogRegVariable$AccessTokenType type, String title) {
        // Built as a text-and-image item to all friends; the branches below change only the share
        // type or the token type.
        ShareItem item = ShareItem.create("活动", title,
                null, "http://share.example", ShareItem$MessageType.TEXT_IMG,
                ShareManager$ShareType.TO_ALL_FRIENDS, type);
        if (type == LogRegVariable$AccessTokenType.WEIXIN) {
            item.shareType = ShareManager$ShareType.TO_CONTACT;
        } else if (type == LogRegVariable$AccessTokenType.PENGYOUQUAN) {
            item.accessTokenType = LogRegVariable$AccessTokenType.WEIXIN;
        }
        // The thumbnail is a bundled drawable decoded on every share, not a picture of the
        // activity.
        item.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.meet_share_icon);
        ShareManager.getInstance().share(this, item, shareHandler);
    }
}
