/*
 * Pages through nearby activities. load checks the network and asks LocationHelper for a position.
 * onSucceeded sends that position with the running offset to getNearbyTogetherList, and the reply
 * appends a filtered page to items and refreshes the adapter. Any of the four location failures
 * ends paging instead. The scroll listener calls load again whenever the last row is visible, and
 * the loading and hasMore flags keep that to one request at a time and stop it after the last
 * page.
 */
package com.jalritec.right.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationHelper$LocateResponse;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview of the activities around the user (opened from the left menu): one row per activity,
 * the footer loads the next page when it comes into view. A row bounces when pressed before the
 * detail opens; while that runs, further taps wait.
 */
public class TogetherOverviewFragment extends BaseFragment implements LocationHelper$LocateResponse {
    public static final String TAG = TogetherOverviewFragment.class.getSimpleName();
    static final int PAGE_SIZE = 20;

    ListView listView;
    TogetherOverviewAdapter adapter;
    final List<TogetherItem> items = new ArrayList<TogetherItem>();
    /**
     * Server offset for the next page: it counts every entry returned, including the ones filtered
     * out, so pages neither repeat nor skip.
     */
    int received = 0;
    boolean hasMore = true;
    /**
     * True from load until the reply or a location failure arrives; it keeps the scroll listener
     * from starting a second request.
     */
    boolean loading = false;
    /**
     * Set and read through setAnimating and isAnimating; this class itself only stores it.
     */
    boolean animating = false;

    @Override
    public void onCreate() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setDivider(null);
        adapter = new TogetherOverviewAdapter(getActivity());
        adapter.setFragment(this);
        adapter.setItems(items, false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last row is on screen, e.g. first 14 + visible 6 = 20 >= total
                // 20; total > 0 keeps an empty list from triggering.
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    load();
                }
            }
        });
        setTitle(getResources().getString(com.jalritec.right.R.string.together_overview_title));
        load();
        return listView;
    }

    void load() {
        // Without a network nothing is requested and loading stays false, so a later scroll to the
        // end can try again.
        if (!Methods.isNetworkAvailable(RenrenApplication.getInstance(), false)) {
            return;
        }
        loading = true;
        LocationHelper.getInstance().requestLocation(this);
    }

    @Override
    public void onSucceeded() {
        LocationHelper helper = LocationHelper.getInstance();
        ServiceProvider.getNearbyTogetherList(String.valueOf(helper.latitude), String.valueOf(helper.longitude),
                received, PAGE_SIZE, "", "", new INetResponse() {
                    public void onResponse(INetRequest request, JsonValue value) {
                        // Cleared first, so an error reply below still lets the next scroll retry.
                        loading = false;
                        if (!(value instanceof JsonObject) || !Methods.handleResponse(request, (JsonObject) value)) {
                            return;
                        }
                        JsonObject data = ((JsonObject) value).getJsonObject("data");
                        if (data == null) {
                            return;
                        }
                        final List<TogetherItem> page = new ArrayList<TogetherItem>();
                        JsonArray list = data.getJsonArray("togetherList");
                        int n = list == null ? 0 : list.size();
                        for (int i = 0; i < n; i++) {
                            JsonObject o = (JsonObject) list.get(i);
                            // activities only (feed type 1); moods are not part of the overview
                            if (o.getNum("type", 1L) == 1) {
                                TogetherItem item = new TogetherItem();
                                item.parseJson(o);
                                page.add(item);
                            }
                        }
                        // E.g. a page of 20 entries with 3 moods adds 17 rows but advances
                        // received by 20.
                        received += n;
                        // Paging continues only if the server says hasMore and this page was not
                        // empty, so an empty page flagged hasMore cannot loop.
                        hasMore = data.getNum("hasMore", 0L) != 0 && n > 0;
                        // items is changed only inside these runnables, right before the adapter
                        // is refreshed.
                        runIfResumed(new Runnable() {
                            public void run() {
                                items.addAll(page);
                                adapter.setItems(items, !hasMore);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, false);
    }

    @Override
    public void onTimeout() {
        onLocateFailed();
    }

    @Override
    public void onFailed() {
        onLocateFailed();
    }

    @Override
    public void onCancelled() {
        onLocateFailed();
    }

    @Override
    public void onError() {
        onLocateFailed();
    }

    private void onLocateFailed() {
        RenrenLog.debug(TAG, "locate failed");
        loading = false;
        // A failed location stops paging, so the scroll listener no longer asks for a position.
        hasMore = false;
        runIfResumed(new Runnable() {
            public void run() {
                // Passing true marks the list as having no more pages, as the success path does
                // with !hasMore.
                adapter.setItems(items, true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /** Scales the row through the given steps and back to 1, in 300 ms. */
    public AnimatorSet pressBounce(View v, float down, float over, float settle) {
        // Both axes run through 1, down, over, settle, 1 at evenly spaced keyframes; e.g. 0.9,
        // 1.05, 0.98 dips, overshoots and settles. The set is returned unstarted, for the caller
        // to start and listen to.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v, "scaleX", 1f, down, over, settle, 1f),
                ObjectAnimator.ofFloat(v, "scaleY", 1f, down, over, settle, 1f));
        set.setDuration(300);
        return set;
    }
}
