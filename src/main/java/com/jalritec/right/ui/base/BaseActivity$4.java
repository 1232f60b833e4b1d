/*
 * Task that shows a fixed toast asking the user to check the phone's network connection.
 */
package com.jalritec.right.ui.base;

import com.jalritec.right.utils.Methods;

class BaseActivity$4 implements Runnable {
	public void run() {
		Methods.showToast("无法连接网络，请检查您的手机网络设置...", false);
	}
}
