/*
 * Password reset screen: the user asks for an SMS code for a phone number, then submits phone,
 * code and a new password. Sending a code starts a background countdown that locks the send button
 * for 60 seconds. Submitting validates the fields, then resets at once if an RSA key is cached, or
 * first fetches one and resumes through rsaKeyHandler. Two cancelable dialogs cover the code
 * request and the reset, and each is hidden from its network callback.
 */
package com.jalritec.right.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.LoginManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.jalritec.right.network.talk.utils.Md5;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import com.jalritec.right.R;

@EActivity
public class MeetFindPasswordActivity extends BaseActivity {

	static final String TAG = MeetPhoneRegisterActivity.class.getSimpleName();
	@ViewById
	protected TextView titleView;
	@ViewById
	protected EditText phoneInput;
	@ViewById
	protected EditText passwordInput;
	@ViewById
	protected EditText confirmInput;
	@ViewById
	protected EditText codeInput;
	@ViewById
	protected TextView sendCodeView;
	@ViewById
	protected ImageView toggleIcon;
	private LoginManager loginManager;
	boolean requestPending = false;
	private RegisteredDialog registerDialog = null;
	public String publicKey = null;
	public String phone = null;
	public String password = null;
	public String confirmPassword = null;
	public String verifyCode = null;
	/**
	 * Static; written by the countdown thread and read by the UI runnables it posts, holding the
	 * seconds left out of 60.
	 */
	static int countdownSeconds = 60;
	/**
	 * Last phone a code was requested for; static, so it outlives this activity instance. It
	 * starts empty, so submit fails until a code has been requested.
	 */
	private static String requestedPhone = "";
	Dialog loadingDialog = null;
	Dialog sendingDialog = null;
	/**
	 * Set to false only in onDestroy to end the loop early; a countdown that runs out exits
	 * through break instead.
	 */
	boolean countingDown = true;
	/**
	 * Each tick recomputes the time left from the start timestamp instead of decrementing, so
	 * sleep drift does not add up: 2.5 s after start gives 60 - 2 = 58 by integer division. At 0
	 * or below, the button is re-enabled and the thread ends.
	 */
	private void startCountdown() {
		final long startMillis = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (countingDown) {
					countdownSeconds = (int) (60L - (System.currentTimeMillis() - startMillis) / 1000L);
					if (countdownSeconds > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendCodeView.setText(RenrenApplication.getInstance().getString(R.string.get_verify_code_again)+" " + countdownSeconds);
								sendCodeView.setEnabled(false);
								sendCodeView.setTextColor(getResources().getColor(R.color.meet_guess_name_text_color));
							}
						});
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendCodeView.setText(getString(R.string.get_verify_code));
								sendCodeView.setTextColor(getResources().getColor(R.color.label_pressed_text_color));
								sendCodeView.setEnabled(true);
							}
						});
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Rejects with a toast and false, in this order: null or empty, length outside 6 to 16, any
	 * CJK character, then any character that is not a letter or digit. "abc12" fails on length;
	 * "abc123" passes.
	 */
	public boolean isValidPassword(String password) {
		if (password == null || password.length() == 0) {
			Methods.showToast(getResources().getString(R.string.find_password_no_null), false);
			return false;
		}
		if (password.length() < 6 || password.length() > 16) {
			Methods.showToast(getResources().getString(R.string.find_password_length), false);
			return false;
		}

		if (CommonMethods.containsChinese(password)) {
			Methods.showToast(getResources().getString(R.string.find_password_with_zh), false);
			return false;
		}
		if (password == null || password.length() == 0) {
			Methods.showToast(getResources().getString(R.string.find_password_no_null), false);
			return false;
		}

		if (!CommonMethods.isLettersOrDigits(password)) {
			Methods.showToast(getResources().getString(R.string.find_password_length), false);
			return false;
		}
		return true;
	}
	@AfterViews
	protected void initViews() {
		RenrenLog.verbose(TAG, "init view...");
		// Prefills the phone field from the phone_num extra when the caller supplied one.
		phone = getIntent().getStringExtra("phone_num");
		if (!TextUtils.isEmpty(phone)) {
			phoneInput.setText(phone);
		}
	}
	@Click
	protected void onBackClicked() {
		finish();
	}
	@Click
	protected void onSendCodeClicked() {
		if (!Methods.isNetworkAvailable(this, true))
			return;
		phone = phoneInput.getText().toString().trim();
		if (phone == null || phone.length() == 0) {
			Methods.showToast(getResources().getString(R.string.register_phone_no_null), false);
			return;
		}

		if (!CommonMethods.isPhoneNumber(phone)) {
			Methods.showToast(getResources().getString(R.string.wrong_phone_number), false);
			return;
		}
		// The dialog and countdown start before the request goes out, so the button stays locked
		// even if the request fails.
		showSending();
		countdownSeconds = 60;
		startCountdown();
		ServiceProvider.smsVerify(new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject)response;
					if(Methods.handleResponse(request, result)) {
						// Code 0 only adds a success toast; the sending dialog is hidden whatever
						// the reply holds.
						int code = (int) result.getNum("code", -1L);
						if (code == 0) {
							Methods.showToast(getResources().getString(R.string.get_verify_code_success), false);
						}
					}
				}
				hideSending();
			}
		}, phone);
		
		// Recorded as soon as the request is issued, not on success, so submit accepts this phone
		// even if the code request failed.
		requestedPhone = phone;
	}
	@Click
	protected void onSubmitClicked() {
		if (!Methods.isNetworkAvailable(this, true))
			return;

		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		phone = phoneInput.getText().toString().trim();
		password = passwordInput.getText().toString();
		confirmPassword = confirmInput.getText().toString();
		verifyCode = codeInput.getText().toString();

		if (phone == null || phone.length() == 0) {
			Methods.showToast(getResources().getString(R.string.register_phone_no_null), false);
			return;
		}

		if (!CommonMethods.isPhoneNumber(phone)) {
			Methods.showToast(getResources().getString(R.string.wrong_phone_number), false);
			return;
		}
		// Refuses to submit unless a code was last requested for exactly this phone.
		if (!requestedPhone.equals(phone)) {
			Methods.showToast(getResources().getString(R.string.get_verify_code_no), false);
			return;
		}
		if (verifyCode == null || verifyCode.length() == 0) {
			Methods.showToast(getResources().getString(R.string.verify_code_null), false);
			return;
		}

		if (!isValidPassword(password)) {
			return;
		}

		// Checked after isValidPassword, so the mismatch toast appears only once the password
		// itself is acceptable.
		if (!password.equals(confirmPassword)) {
			Methods.showToast(getResources().getString(R.string.wrong_confirmed_password), false);
			return;
		}

		// The loading dialog is shown on both paths; without a cached key, fetchRsaKey loads one
		// and rsaKeyHandler then calls resetPassword.
		publicKey = com.meltavex.meet.utils.RSA.getRKey();
		showLoading();
		if (publicKey != null) {
			resetPassword();
		} else {
			fetchRsaKey();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = LoginManager.getInstance();
        // 初始化加载框
        loadingDialog = CommonMethods.createMessageDialog(this, getResources().getString(R.string.update_password_tip));
        // Cancelling either dialog only calls setKeepAliveEnabled on the HTTP provider; it does
        // not stop the countdown.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				HttpProviderWrapper.getInstance().setKeepAliveEnabled();
			}
		});
        sendingDialog = CommonMethods.createMessageDialog(this, getResources().getString(R.string.get_verify_code_tip));
        sendingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				HttpProviderWrapper.getInstance().setKeepAliveEnabled();
			}
		});
    }
	/**
	 * Reads the key again because this also runs after fetchRsaKey stores one. The password is
	 * sent both RSA-encrypted and MD5-hashed; if either step throws, the values not yet set stay
	 * empty strings and the request is still sent. On code 0 the activity finishes, and every
	 * reply hides the loading dialog.
	 */
	public void resetPassword() {
		publicKey = com.meltavex.meet.utils.RSA.getRKey();
		if (publicKey != null) {
			// 进行加密
			String encPwd = "";
			String md5Pwd = "";
			try {
				encPwd = com.meltavex.meet.utils.RSA.encrypt(password);
				md5Pwd = Md5.toMD5(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ServiceProvider.updatePasswordV2(new INetResponse() {
				@Override
				public void onResponse(INetRequest request, JsonValue response) {
					if (response instanceof JsonObject) {
						JsonObject result = (JsonObject)response;
						if(Methods.handleResponse(request, result)) {
							int code = (int) result.getNum("code", -1L);
							if (code == 0) {
								Methods.showToast(getResources().getString(R.string.update_password_success), false);
								finish();
							}
						}
					}
					hideLoading();
				}
			}, phone, encPwd, publicKey, md5Pwd, verifyCode);
		} else {
			hideLoading();
		}
	}
	/**
	 * Reports through rsaKeyHandler: 10001 after storing rkey, n and e in the RSA helper, and
	 * 10002 when offline, when the reply is not an object or when it lacks rkey.
	 */
	public void fetchRsaKey() {
		if (!Methods.isNetworkAvailable(this, false)) {
			rsaKeyHandler.obtainMessage(10002).sendToTarget();
			return;
		}
		ServiceProvider.getEncryptKey(new INetResponse() {
			@Override
			public void onResponse(INetRequest request, JsonValue response) {
				Log.d(TAG, "取得RSA公钥后, 返回值为: " + response.toJsonString());
				if(response instanceof JsonObject) {
					JsonObject result = (JsonObject)response;
					String rkey = result.getString("rkey");
					if(rkey != null) {
						com.meltavex.meet.utils.RSA.setKey(rkey, result.getString("n"), result.getString("e"));
						rsaKeyHandler.obtainMessage(10001).sendToTarget();
					} else {
						rsaKeyHandler.obtainMessage(10002).sendToTarget();
						Methods.showToast(getString(R.string.get_rsa_error_msg), false);
					}
				} else {
					rsaKeyHandler.obtainMessage(10002).sendToTarget();
					Methods.showToast(getString(R.string.get_rsa_error_msg), false);
				}
			}
		});
	}
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity,
	 * and resetPassword and hideLoading run there; messages that arrive once the activity is
	 * finishing are dropped.
	 */
	Handler rsaKeyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (isFinishing()) {
					return;
				}
				switch (msg.what) {
				// RSA key available
				case 10001:
					resetPassword();
					break;
				// RSA key could not be fetched
				case 10002:
					hideLoading();
					break;
				default:
					hideLoading();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.show();
			}
		});
	}
	/**
	 * isShowing is read on the calling thread, and only then is the dismiss posted to the UI
	 * thread; hideSending works the same way.
	 */
	public void hideLoading() {
		if (loadingDialog.isShowing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();
				}
			});
		}
	}
	public void showSending() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendingDialog.show();
			}
		});
	}
	public void hideSending() {
		if (sendingDialog.isShowing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendingDialog.dismiss();
				}
			});
		}
	}
	@Override
	public void onDestroy() {
		// The countdown thread sees this at its next loop check, about a second later at most.
		countingDown = false;
		super.onDestroy();
	}
}
