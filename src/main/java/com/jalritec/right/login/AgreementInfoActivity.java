/*
 * Screen that shows agreement text: once views are bound, agreementText is drawn in fake bold, and
 * the back control closes the activity. View lookup and click wiring happen in the
 * AgreementInfoActivity_ subclass.
 */
package com.jalritec.right.login;

import android.os.Bundle;
import android.widget.TextView;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class AgreementInfoActivity extends BaseActivity {

	private static final String TAG = MeetPhoneLoginActivity.class.getSimpleName();
	
	@ViewById
	protected TextView agreementText;
	
	@AfterViews
	protected void initViews() {
		RenrenLog.verbose(TAG, "init view...");
		agreementText.getPaint().setFakeBoldText(true);
	}
	
	@Click
	protected void onBackClicked() {
		finish();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
