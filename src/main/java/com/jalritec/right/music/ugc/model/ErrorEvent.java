package com.jalritec.right.music.ugc.model;

/**
 * An audio error: a numeric type (1000 network, 1001 download, 2000 play, 2001 record, 3000-3003
 * file errors) and a message for the user.
 */
public class ErrorEvent {
	private final int errorType;
	private final String errorMessage;

	public ErrorEvent(int errorType, String errorMessage) {
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	public int getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "ErrorEvent{" + errorType + ", " + errorMessage + "}";
	}
}
