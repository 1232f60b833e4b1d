/*
 * Checked exception whose constructor logs the missing target through CLog; it carries no message.
 */
package com.jalritec.right.exception;

import com.meltavex.meet.utils.CLog;

@SuppressWarnings("serial")
public class NotFoundDAOException extends Exception {

	public NotFoundDAOException(Object target) {
		super();
		CLog.log(target + "not found in DAOFactory");
	}

}
