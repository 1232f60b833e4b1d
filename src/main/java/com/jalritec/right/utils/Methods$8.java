/*
 * A database request queued by Methods.clearChatHistory that removes a peer's conversation: its
 * session entry, a read report for the peer, and every history row addressed to that peer.
 */
package com.jalritec.right.utils;

import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.SingleDao;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.orm.Cache;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;

final class Methods$8 extends SampleDBUIRequest {
	final String peerId;

	Methods$8(String peerId) {
		this.peerId = peerId;
	}

	@Override
	public void dbOperation() {
		// delete item from session
		SingleDao.removeItemFromSession(this.peerId);
		// The read report is sent before the rows are deleted.
		ChatMessageModel.sendReadReport(MessageSource.SINGLE, peerId, false);
		// delete messages
		Cache.openDatabase().delete(
				Cache.getTableInfo(MessageHistory.class).getTableName(),
				"to_id=?", new String[] { peerId });
	}

	/**
	 * Nothing needs refreshing on the UI side, so the callback is empty.
	 */
	@Override
	public void onDbOperationFinishInUI() {
	}
}
