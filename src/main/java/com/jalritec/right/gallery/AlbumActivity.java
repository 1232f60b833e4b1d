/*
 * Shows the albums passed in through the Intent and lets the user choose which to keep, then
 * returns the reduced photo id list as the activity result. onCreate creates empty lists.
 * readIntent replaces them from the "data" bundle and saved preferences and sets each album's
 * starting selection. initListView then wires up the adapter, title bar and scroll handling. The
 * selection state lives in fields that both this class and its adapter read and write: the
 * selected and unselected album key lists and the queue of photo ids to drop. Confirming, either
 * with the title bar button or Back, removes the queued ids from photoIdList and finishes with
 * RESULT_OK; onPause saves both key lists to preferences so they can be restored on a later visit.
 */
package com.jalritec.right.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.ITitleBar;
import com.jalritec.right.ui.newui.TitleBar;
import com.jalritec.right.ui.newui.TitleBarUtils;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumActivity extends BaseActivity implements ITitleBar
{
    private ListView listView;
    
    AlbumActivity$AlbumAdapter albumAdapter;
    /**
     * AlbumItem entries taken from the Intent bundle; albumCount caches their number for the
     * adapter.
     */
    ArrayList albumList;
    /**
     * Keys of deselected albums, loaded from preferences in readIntent and written back in onPause
     * so choices carry across visits.
     */
    ArrayList unselectedAlbumIds;
    /**
     * Keys of selected albums; the confirm button will not finish while this list is empty.
     */
    ArrayList selectedAlbumIds;
    /**
     * Photo ids received from the caller; ids queued for deletion are removed from it before it is
     * returned as the result.
     */
    ArrayList photoIdList;
    /**
     * Photo ids belonging to deselected albums; album toggles change it while holding the list's
     * own monitor.
     */
    ArrayList photoIdsToDelete;
    /**
     * Read from the bundle; when true, the initial selection is computed (all albums, or only DCIM
     * ones) instead of being restored from saved keys.
     */
    private boolean firstIn = false;
    /**
     * Set once from albumList.size() and returned by the adapter's getCount.
     */
    int albumCount;
    
    protected TextView titleView;
    private TextView selectAllView;
    private ImageView confirmView;
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.album_list);
        
        albumList = new ArrayList();
        // The adapter is created before readIntent swaps in new lists; this works because the
        // adapter reads the lists through the activity's fields on every call.
        albumAdapter = new AlbumActivity$AlbumAdapter(this, (Context)this);
        unselectedAlbumIds = new ArrayList();
        selectedAlbumIds = new ArrayList();
        photoIdList  = new ArrayList();
        photoIdsToDelete = new ArrayList();
        
        Intent intent = this.getIntent();
        if (intent != null)
        {
            this.readIntent(intent);
        }
        
        // readIntent finishes the activity when the bundle is missing, so the views are only built
        // if it is still alive.
        if (!this.isFinishing())
        {
            this.initListView();
        }
    }
 
    private final void readIntent(Intent intent)
    {
        // Requires a bundle under "data"; without one the activity finishes and none of the lists
        // are replaced.
        Bundle bnd = intent.getBundleExtra("data");
        if (bnd == null)
        {
            this.finish();
            return;
        }
        
        albumList = bnd.getParcelableArrayList("album_list");
        this.firstIn = bnd.getBoolean("first_in");
        boolean inSelectAll = bnd.getBoolean("first_in_all_check");  // 是否全选状态
       
        this.photoIdList = bnd.getStringArrayList("photo_id_list");
        
        // pre-handle the reload data
        this.unselectedAlbumIds = Methods.getStringArrayPref(this, "unselected_album_id_set");
        // The DCIM path is lowercased, like each album path below, so the prefix test ignores
        // case; e.g. ".../DCIM/Camera" matches while ".../Download" does not.
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath().toLowerCase();
        
        Iterator it = albumList.iterator();
        while (it.hasNext())
        {
            AlbumItem item = (AlbumItem) it.next();
            // On a first visit, the select-all flag selects every album and leaves the key lists
            // unfilled; getView adds keys as rows are drawn. Otherwise only albums under DCIM
            // start selected.
            if (this.firstIn)
            {
                if (inSelectAll)    // 全选
                {
                    item.setSelected(true);
                }
                else
                {
                    String photoPath = item.getPath().toLowerCase();
                    if (!photoPath.startsWith(dcimPath))
                    {
                        // 默认只选中DCIM目录下的文件夹
                        item.setSelected(false);
                        
                        if (!this.unselectedAlbumIds.contains(item.getKey()))
                        {
                            this.unselectedAlbumIds.add(item.getKey());
                        }
                    }
                    else
                    {
                        item.setSelected(true);
                        if (!this.selectedAlbumIds.contains(item.getKey()))
                        {
                            this.selectedAlbumIds.add(item.getKey());
                        }
                    }
                }
            }
            else
            {
                // On later visits each item arrives selected, because AlbumItem's selected field
                // defaults to true and is not parceled; only saved unselected keys switch it off.
                if (this.unselectedAlbumIds.contains(item.getKey()))
                {
                    // 显示未选中的图片夹
                    item.setSelected(false);
                }
                else
                {
                    // 显示已选中的图片夹
                    this.selectedAlbumIds.add(item.getKey());
                }
            }
        }
        
        // Cached after the lists are built; nothing here changes albumList's size afterwards.
        albumCount = albumList.size();
    }
    
    private final void initListView()
    {
        this.initTitleBar();
        
        listView = (ListView) this.findViewById(R.id.AlbumList);
        listView.setAdapter(albumAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
                // A tap anywhere on the row is forwarded to the checkbox so the same toggle logic
                // runs; the null check skips views without a holder tag.
                AlbumActivity$AlbumViewHolder holder = (AlbumActivity$AlbumViewHolder)view.getTag();
                if (holder != null)
                {
                    holder.checkBox.performClick();
                }
            }
        });
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
            }

            // With more than 10 albums, thumbnail loading is paused while dragging or flinging and
            // resumed when the list stops; shorter lists always load.
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                // only load images when idle
                if (AlbumActivity.this.albumCount > 10)
                {
                    switch (scrollState)
                    {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // 滚动停止时开始加载图片
                            AlbumActivity.this.albumAdapter.setSelectionMode(false);
                            // Redraws the visible rows so that getView, now with selectionMode
                            // false, requests their thumbnails and reattaches click listeners.
                            AlbumActivity.this.albumAdapter.notifyDataSetChanged();
                            break;
                            
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            // 正在拖动中停止加载图片
                            AlbumActivity.this.albumAdapter.setSelectionMode(true);
                            break;
                            
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            // 惯性拖动中停止加载图片
                            AlbumActivity.this.albumAdapter.setSelectionMode(true);
                            break;
                    }
                }
                else
                {
                    // 相册数较少，不停止加载
                    AlbumActivity.this.albumAdapter.setSelectionMode(false);
                }
            }
        });
    }
    
    final void showNoSelectionDialog()
    {
        // Shown when confirming with no album selected; the button's own listener does nothing
        // further.
        new RenrenConceptDialog.Builder(this)
        .setMessage(getResources().getString(R.string.no_album_selected_title))
        .setPositiveButton(getResources().getString(R.string.no_album_selected_click_btn),
                new android.view.View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v)
                    {
                       
                    }
                }).create().show();
    }
    
    private final void initTitleBar()
    {
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.AlbumTitleBar);
        titleBar.setTitleBarListener(this);
        
        // setTitleText dereferences titleView, which only createCenterView assigns, so this relies
        // on the title bar having already created its center view.
        this.setTitleText(this.getString(R.string.title_select_album));
    }

    @Override
    public View createLeftView(Context context, ViewGroup container) {
        // Built once and reused on later calls; the listener below clears the selection of every
        // album instead of selecting them.
        if (selectAllView == null)
        {
            selectAllView = TitleBarUtils.createTitleText(context, this.getString(R.string.select_all));
            selectAllView.setTextColor(this.getResources().getColor(R.color.color_4877b3));
            selectAllView.setBackgroundDrawable(null);
            selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // 将所有已选中的相册设为未选中
                    for (int i = 0; i < AlbumActivity.this.albumList.size(); i++)
                    {
                        AlbumItem item = (AlbumItem)AlbumActivity.this.albumList.get(i);
                        if (item.isSelected())
                        {
                            String key = item.getKey();
                            if (AlbumActivity.this.selectedAlbumIds.contains(key))
                            {
                                AlbumActivity.this.selectedAlbumIds.remove(key);
                            }
                            if (!AlbumActivity.this.unselectedAlbumIds.contains(key))
                            {
                                AlbumActivity.this.unselectedAlbumIds.add(key);
                            }
                       
                            // Photo ids are queued only for albums that have selected photos,
                            // matching the adapter's checkbox toggle.
                            if (item.getSelectedCount() > 0)
                            {
                                synchronized (AlbumActivity.this.photoIdsToDelete)
                                {
                                    Iterator it = item.getPhotoIds().iterator();
                                    while (it.hasNext())
                                    {
                                        String photoId = (String) it.next();
                                        if (!AlbumActivity.this.photoIdsToDelete.contains(photoId))
                                        {
                                            AlbumActivity.this.photoIdsToDelete.add(photoId);
                                        }
                                    }
                                }
                            }
                            
                            item.setSelected(false);
                        }
                    }
                    // A refresh is needed because the loop changes only the data; the checkboxes
                    // redraw through getView.
                    if (AlbumActivity.this.albumAdapter != null)
                    {
                        AlbumActivity.this.albumAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        
        return selectAllView;
    }
    
    @Override
    public void attachLeftView(ViewGroup container)
    {
        container.setBackgroundColor(this.getResources().getColor(R.color.transparent));
    }

    public void setTitleText(String titleText)
    {
        titleView.setText(titleText);
    }
    
    @Override
    public void setTitle(int v)
    {
         this.setTitleText(this.getResources().getString(v));
    }

    @Override
    public View createCenterView(Context context, ViewGroup container)
    {
        if (titleView == null)
        {
            titleView = TitleBarUtils.createTitleLabel(context);
            titleView.setTextColor(this.getResources().getColor(R.color.color_4877b3));
        }
        return titleView;
    }
    
    @Override
    public void attachCenterView(ViewGroup container) {
    }

    @Override
    public View createRightView(Context context, ViewGroup container) {
        if (confirmView == null) {
            confirmView = TitleBarUtils.createIconImageView(context);
            confirmView.setImageDrawable(this.getResources().getDrawable(R.drawable.title_confirm_selector));
            confirmView.setBackgroundDrawable(null);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // With nothing selected, the dialog is shown and the activity stays open; no
                    // result is set.
                    if (AlbumActivity.this.selectedAlbumIds.size() <= 0)
                    {
                        AlbumActivity.this.showNoSelectionDialog();
                    }
                    else
                    {
                        // Each queued id is removed from photoIdList; e.g. ids [a, b, c] with
                        // queue [b] return [a, c].
                        Iterator it = AlbumActivity.this.photoIdsToDelete.iterator();
                        while (it.hasNext())
                        {
                            String photoId = (String) it.next();
                            if (AlbumActivity.this.photoIdList.contains(photoId))
                            {
                                AlbumActivity.this.photoIdList.remove(photoId);
                            }
                        }
                        
                        Log.d("Gallery", "photo list to del size: " + AlbumActivity.this.photoIdsToDelete.size());
                        Intent bItem = new Intent();
                        // The list goes back to the caller under "photo_id_list", the same key it
                        // was read from.
                        bItem.putExtra("photo_id_list", AlbumActivity.this.photoIdList);
                        Log.d("Gallery", "photo list size: " + AlbumActivity.this.photoIdList.size());
                        AlbumActivity.this.setResult(Activity.RESULT_OK, bItem);
                        AlbumActivity.this.finish();
                    }
                }
            });
        }
        
        return confirmView;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back behaves like the confirm button and returns false without calling super, so the
        // default back handling does not run; with nothing selected the dialog appears and the
        // activity stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && confirmView != null)
        {
            // 返回键等同点击确定按钮
            confirmView.performClick();
            return false;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected final void onPause()
    {
        // Saves both key lists every time the activity pauses, including just before it finishes
        // after a confirm.
        Methods.putStringArrayPref(this, "unselected_album_id_set", this.unselectedAlbumIds, true);
        Methods.putStringArrayPref(this, "selected_album_id_set", this.selectedAlbumIds, true);
        
        super.onPause();
    }
}
