/*
 * Targets either a private chat or all friends at once.
 */
package com.jalritec.right.meet;

public enum ShareManager$ShareType{
		TO_CONTACT,TO_ALL_FRIENDS
	}
