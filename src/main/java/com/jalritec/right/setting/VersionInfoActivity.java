/*
 * Shows the installed app's version name, asks a server for the latest version, and reports either
 * that the app is current or which newer version exists. checkVersion fills both labels with the
 * local version. When a network is available it then shows a loading dialog and sends the upgrade
 * request. The response listener hides the dialog and passes upgradeType and the server version to
 * showUpgradeInfo, which sets isLatest and the label. isLatest decides whether tapping the website
 * entry only shows a toast or opens the browser. onCreate must create loadingDialog before
 * checkVersion runs, because checkVersion shows it without a null check.
 */
package com.jalritec.right.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.meet.LoadGuideActivity;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import com.jalritec.right.R;

@EActivity
public class VersionInfoActivity extends BaseActivity
{
	
    private static final String TAG = AboutMeetActivity.class.getSimpleName();
    
    @ViewById
    protected TextView  versionText, latestVersionText;
    
    @ViewById
    protected LinearLayout  checkLayout;
    

    /**
     * Created in onCreate and shown while the upgrade request is pending.
     */
    Dialog loadingDialog = null;
    /**
     * Stays empty if the package lookup fails, so both labels then show only their prefix or
     * nothing.
     */
    private String versionName = "";
    
    /**
     * Becomes true only when the server reports upgradeType 0; nothing in this class sets it back
     * to false.
     */
    Boolean isLatest = false;
    
    private void enableCheckLayout() {
    	checkLayout.setClickable(true);
    }
    
	/**
	 * Posts to the UI thread so the label is updated there whichever thread the response arrives
	 * on. upgradeType 0 means already current; any other value shows the label prefix plus
	 * serverVersion, so 2 with "3.1" shows the latest-version label followed by "3.1".
	 */
	public final void showUpgradeInfo(final int upgradeType, final String serverVersion) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
            	if (upgradeType == 0) {
            		isLatest = true;
            		latestVersionText.setText(getString(R.string.already_latest_version));
            	} else {
      			  	latestVersionText.setText(getString(R.string.latest_version_label) + serverVersion);
      		    }  
			}
		});

	}

    /**
     * Runs once the views are bound. Without a network it only toasts and returns, so the dialog
     * is never shown and the latest label keeps the local version.
     */
    @AfterViews
    protected final void checkVersion() {
    	
    	 PackageManager manager = getPackageManager();
         String packageName = getPackageName();
         try {
             PackageInfo info = manager.getPackageInfo(packageName, 0);
             versionName = info.versionName;
         } catch (NameNotFoundException e) {
             e.printStackTrace();
         }
         
	 	  versionText.setText(getString(R.string.current_version_label) + versionName);
		  // Placeholder until the server answers: the latest label shows the local version name.
		  latestVersionText.setText(versionName);
    	
    	if (!Methods.isNetworkAvailable(VersionInfoActivity.this, false)) {

        	Methods.showToast(getResources().getString(R.string.version_no_network), false);
        	return;
        }
        
		INetResponse versionListener = new INetResponse(){

			@Override
			public void onResponse(INetRequest iNetRequest, JsonValue jsonValue) {

		        // A response that is not a JSON object, fails Methods.handleResponse, or has a
		        // code other than 0 falls through to the failure toast below. A missing code reads
		        // as -1.
		        if (jsonValue instanceof JsonObject) {
	            	JsonObject result = (JsonObject) jsonValue;
	            	if (Methods.handleResponse(iNetRequest, result)) {
	            		if ((int) result
	                            .getNum("code", (long) -1) == 0) {
	                    	JsonObject userJson = result.getJsonObject("data");
	                        String serverVersion = userJson.getString("latestVersion");
	                        int upgradeType = (int)userJson.getNum("upgradeType");
	                        // The success path hides the dialog before returning; the failure path
	                        // below hides it too.
	                        hideLoading();
	                        showUpgradeInfo(upgradeType, serverVersion);
	                        
	                        return;
	                    }

	            	} 
			        
		        }
		        Methods.showResToast(R.string.version_check_failed, false);
		        hideLoading();				
			}
			
		};
        
        // runOnUiThread runs the block at once when already on the UI thread, otherwise it queues
        // it.
        runOnUiThread(new Runnable() {
			public void run() {
				loadingDialog.show();

			}
		});
        // The request goes out after the dialog show is issued; its result arrives through
        // versionListener.
        ServiceProvider.upgrade(versionListener);
    }

    @Click
    protected final void closeActivity() {
        finish();
    }
    
    @Click
    protected final void openUserGuide() {
        Intent intent = new Intent(this, LoadGuideActivity.class);
        // Extra telling the guide screen it was opened from here.
        intent.putExtra("isFromVersionInfo", true);
        startActivity(intent);
    }
    

    @Click
    protected final void openWebsite() {
    	
    	// isLatest stays false until a successful check reports upgradeType 0, so the browser also
    	// opens when the check failed or never ran.
    	if (isLatest) {

        	Methods.showToast(getResources().getString(R.string.version_is_latest_toast), false);
		} else {
	    	checkLayout.setClickable(true);
	        Uri uri = Uri.parse("http://product-site.example");  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
	        startActivity(intent);
	        
		}
    }
	
    /**
     * isShowing is read on the calling thread, and only then is dismiss posted to the UI thread;
     * when the dialog is not showing nothing is posted.
     */
    public final void hideLoading() {
		if (loadingDialog.isShowing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					loadingDialog.dismiss();

				}
			});
		}

	}

    /**
     * Must run before checkVersion, since it creates loadingDialog, which checkVersion shows.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
        loadingDialog =
                CommonMethods.createMessageDialog(this, getResources().getString(R.string.version_checking));
        // Cancelling the dialog calls the static cancelAll and reset on HttpProviderWrapper rather
        // than acting on the upgrade request object.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                HttpProviderWrapper.cancelAll();
                HttpProviderWrapper.reset();
            }
        });
	}
    

	@Override
    public void onPause()
    {
        super.onPause();
        // Both pause and resume make checkLayout clickable again.
        enableCheckLayout();
    }
    
	@Override 
	public void onResume() {
		super.onResume();
		RenrenLog.debug("dev", "onResume");
		enableCheckLayout();
	} 

}
