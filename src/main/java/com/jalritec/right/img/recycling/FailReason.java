/*
 * Pairs a failure type with an optional cause, and maps failures to user-facing text. describe
 * turns NETWORK_DENIED and DISK_NO_SPACE into their own string resources and every other type, or
 * a null reason, into one generic message. In debug mode it appends the cause. isDiskFull
 * classifies a throwable by its IOException message.
 */
package com.jalritec.right.img.recycling;

import android.content.Context;
import android.text.TextUtils;

import com.jalritec.right.debugtools.DebugManager;

import java.io.IOException;
import com.jalritec.right.R;

/**
 * 图片加载失败的原因
 */
public class FailReason {

	/**
	 * 获取加载失败原因描述
	 */
	public static String describe(Context context, FailReason reason) {
		String desc = "";
		// A null reason gets the generic message and no debug detail.
		if (reason != null) {
			FailReason$FailType type = reason.getType();
			if (type == FailReason$FailType.NETWORK_DENIED) { // 网络不可用
				desc = context.getApplicationContext().getString(R.string.network_exception);
			} else if (type == FailReason$FailType.DISK_NO_SPACE) { // 磁盘空间不足
				desc = context.getApplicationContext().getString(R.string.disk_no_space_exception);
			} else { // 其他原因
				desc = context.getApplicationContext().getString(R.string.imageloader_error_other);
			}

			// The cause may be null, which appends ", detail:null".
			if (DebugManager.isTalkEnabled()) { // 调试时附加详细原因
				desc += ", detail:" + reason.getCause();
			}
		} else {
			desc = context.getApplicationContext().getString(R.string.imageloader_error_other);
		}

		return desc;
	}

	private final FailReason$FailType type;
	private final Throwable cause;

	/**
	 * Constructor
	 * 
	 * @param type
	 *            Error type
	 * @param cause
	 *            Error cause <b>Can be null</b>
	 */
	public FailReason(FailReason$FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}

	/** Returns fail type */
	public FailReason$FailType getType() {
		return type;
	}

	/** Returns fail cause */
	public Throwable getCause() {
		return cause;
	}

	/** 是否因为磁盘空间而导致的IO异常 */
	public static boolean isDiskFull(Throwable ex) {
		// A null or non-IO throwable fails the instanceof test and returns false. An IOException
		// with an empty message is also false.
		if (ex instanceof IOException) {
			String msg = ((IOException) ex).getMessage();
			if (!TextUtils.isEmpty(msg)
					&& (msg.contains("ENOSPC") || msg.contains("No space left on device"))) {
				return true;
			}
		}
		return false;
	}

}
