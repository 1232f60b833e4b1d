/*
 * Reads the "from" extra, treating a null intent as having none. For any other sender it fetches
 * the account DAO from DAOFactory, clears the default account, and ends its own process.
 */
package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.jalritec.right.dao.AccountDAO;
import com.jalritec.right.dao.DAOFactory;
import com.jalritec.right.dao.DAOFactory.DAOTYPE;
import com.jalritec.right.exception.NotFoundDAOException;
import com.jalritec.right.utils.Methods;

/**
 * Clears the stored account and kills the process on logout, unless the broadcast came from "renren".
 */
public class AccountReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Methods.logInfo(this, "============log out============");

		String from = null;
		if (intent != null) {
			from = intent.getStringExtra("from");
		}
		if (from == null || !from.equals("renren")) {

			try {
				AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOTYPE.ACCOUNT);
				dao.clearDefaultAccount(context, true);

			} catch (NotFoundDAOException e) {
				e.printStackTrace();
			}
			Process.killProcess(Process.myPid());
		}
	}
}
