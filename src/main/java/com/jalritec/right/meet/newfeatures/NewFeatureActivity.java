package com.jalritec.right.meet.newfeatures;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalritec.right.R;
import com.jalritec.right.meet.MeetLoginTestActivity;
import com.jalritec.right.ui.base.BaseActivity;

/**
 * "What's new" pages, shown once after the app is installed or updated (WelcomeScreen) and on
 * demand from the About screen (extra isFromVersionInfo). The button on the last page closes it;
 * after the first start it then opens the login screen.
 */
public class NewFeatureActivity extends BaseActivity {
	private static final int[] PAGES = { R.drawable.new_feature_page_1, R.drawable.new_feature_page_2,
			R.drawable.new_feature_page_3 };

	private boolean fromVersionInfo;
	private ViewPager pager;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_feature_activity);
		fromVersionInfo = getIntent().getBooleanExtra("isFromVersionInfo", false);
		pager = (ViewPager) findViewById(R.id.new_feature_pager);
		startButton = (Button) findViewById(R.id.new_feature_start);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(NewFeatureActivity.this);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		startButton.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private void close() {
		if (!fromVersionInfo) {
			startActivity(new Intent(this, MeetLoginTestActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
