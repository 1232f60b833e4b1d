/*
 * Picks a link-with-thumbnail share or a pure image share.
 */
package com.jalritec.right.meet;

public enum ShareItem$MessageType{
	TEXT_IMG,IMG
}
