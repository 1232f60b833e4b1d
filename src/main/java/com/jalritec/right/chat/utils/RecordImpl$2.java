/*
 * Adds the owner's message to the owner's adapter; owner must be assigned before run.
 */
package com.jalritec.right.chat.utils;

class RecordImpl$2 implements Runnable {

	RecordImpl owner;
	@Override
	public void run() {
		owner.adapter.addMessage(owner.message, true);
	}
}
