/*
 * Static helpers for the login screens: one builds a cancelable message dialog, and the rest
 * validate strings, with isPhoneNumber chaining length, prefix, all-digit and second-digit checks.
 */
package com.jalritec.right.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;
import com.jalritec.right.R;

public class CommonMethods {
	public static Dialog createMessageDialog(Context context, String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_dialog_view);
		TextView tip = (TextView)v.findViewById(R.id.tipTextView);
		tip.setText(message);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}
	public static boolean containsChinese(String str) {
		// 包含汉字？
		for (int i = 0; i < str.length(); i++) {  
		    String get = String.valueOf(str.charAt(i));  
		    // Characters are tested one at a time, so a single character in U+4E00 to U+9FA5 is
		    // enough; null input throws.
		    if (get.matches("[\u4E00-\u9FA5]")) {
                return true;
		    }
		} 
		return false;
	}
	public static boolean isNumeric(String str) {         
		if (TextUtils.isEmpty(str)) {
			return false;
		}
        // The star also allows zero digits, so empty input is rejected above; "123" passes, "12a"
        // fails.
        Pattern pattern = Pattern.compile("[0-9]*");         
        return pattern.matcher(str).matches();           
    } 
	public static boolean isValidPhoneDigit(String str) {         
		if (TextUtils.isEmpty(str)) {
			return false;
		}
        // Matches exactly one character from 3 to 8: "5" passes, "2" and "55" fail.
        Pattern pattern = Pattern.compile("[3-8]");         
        return pattern.matcher(str).matches();           
    } 
	public static boolean isLettersOrDigits(String str) {    
	    // An empty string passes because the loop never runs; non-ASCII letters and digits also
	    // count.
	    for (int i = 0; i < str.length(); i++) {  
	    	if (!Character.isLetterOrDigit(str.charAt(i))) {
                return false;  
            }
	    }
	    return true;  
	}
	public static boolean isPhoneNumber(String mobiles){
		if (mobiles == null) {
			return false;
		}
		if (mobiles.length() != 11) {
			return false;
		}
		if (mobiles.charAt(0) != '1') {
			return false;
		}
		if (!isNumeric(mobiles)) {
			return false;
		}
		// Example: "15000000000" has 11 characters, starts with 1, is all digits and its second
		// digit 5 is in range, so it passes; "12000000000" fails here.
		if (!isValidPhoneDigit(String.valueOf(mobiles.charAt(1)))) {
			return false;
		} else {
			return true;
		}
	}
}
