/*
 * Holds a tag, a message, a sent flag set to false and an empty item list; only the list and the
 * two setters are exposed.
 */
package com.jalritec.right.log;

import java.util.ArrayList;

public class LogInfo {
	private ArrayList items;
	public ArrayList getItems() {
		return items;
	}
	private String tag;
	private String message;
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	private boolean sent;
	
	public LogInfo() {
		this.items = new ArrayList();
		this.sent = false;
	} 
}
