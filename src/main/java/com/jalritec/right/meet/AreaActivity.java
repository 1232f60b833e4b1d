package com.jalritec.right.meet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.ui.base.BaseActivity;

/**
 * Opened from the place line of the activity detail: shows where the user is now (the last
 * location the app took), for finding the way to the place. A tap closes it.
 */
public class AreaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(0xFF333333);
        view.setBackgroundColor(0xFFFFFFFF);
        LocationHelper helper = LocationHelper.getInstance();
        if (helper.latitude < 0 && helper.longitude < 0) {
            view.setText(R.string.area_unknown);
        } else {
            view.setText(getString(R.string.area_current, helper.latitude, helper.longitude));
        }
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        setContentView(view);
    }
}
