/*
 * Holds one contact's name and its phone numbers. The list starts empty, so addPhone works at
 * once, and getPhones returns that same live list.
 */
package com.jalritec.right.meet;

import java.util.ArrayList;
import java.util.List;

public class FriendItem {


	/**
	 * 名字
	 */
	private String name;

	
	private List phones;
	
	public FriendItem(){
		super();
		this.phones =  new ArrayList();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getPhones() {
		return phones;
	}

	public void addPhone(String phone) {
		this.phones.add(phone);
	}

	
}
