/*
 * Serializable pair of a download's source URL and local target path.
 */
package com.jalritec.right.download;

import java.io.Serializable;

public class DownloadFileBaseInfo implements Serializable {
	public String url = ""; // 文件地址
	public String path = ""; // 存储的路径

}
