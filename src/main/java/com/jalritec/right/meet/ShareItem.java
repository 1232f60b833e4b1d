/*
 * A plain data holder for one share request, which ShareManager reads field by field. create()
 * fills the text fields and the three enums but leaves thumbnail and imagePath unset. Callers
 * assign those two directly when a thumbnail or a local image is needed.
 */
package com.jalritec.right.meet;

import android.graphics.Bitmap;

public class ShareItem {
	public String content;
	public String title;
	public String summary;
	public String url;
	public Bitmap thumbnail = null;
	public String imagePath;
	public ShareManager$ShareType shareType;
	public ShareItem$MessageType messageType;
	public LogRegVariable$AccessTokenType accessTokenType;
	
	public static ShareItem create(String content, String title, String summary, String url, ShareItem$MessageType messageType, ShareManager$ShareType shareType, LogRegVariable$AccessTokenType accessTokenType){
		ShareItem si = new ShareItem();
		si.title = title;
		si.content = content;
		si.summary = summary;
		si.url = url;
		si.messageType = messageType;
		si.shareType = shareType;
		si.accessTokenType = accessTokenType;
		return si;
	}
}
