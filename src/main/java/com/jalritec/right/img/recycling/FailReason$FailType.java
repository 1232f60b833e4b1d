package com.jalritec.right.img.recycling;

/** 失败类型枚举 */
public enum FailReason$FailType {
	/**
	 * SUCCESS is a value too, and describe gives it the generic message.
	 */
	SUCCESS,
	/** IO错误 */
	IO_ERROR,
	/** 磁盘空间不足的IO异常 */
	DISK_NO_SPACE,
	/** 解码失败 */
	DECODING_ERROR,
	/** 禁止使用网络 */
	NETWORK_DENIED,
	/** 不允许下载 */
	DONOT_ALLOW_DOWNLOAD,
	/** 内存不足 */
	OUT_OF_MEMORY,
	/** 未知原因 */
	UNKNOWN
}
