// Stand-in for the MiPush SDK: the result of a command (register, set-alias...), read from a broadcast's extras.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.List;

public class MiPushCommandMessage {

	static final String EXTRA_COMMAND = "mipush_command";
	/** an ArrayList of strings. */
	static final String EXTRA_COMMAND_ARGUMENTS = "mipush_command_arguments";
	/** a long: 0 is success. */
	static final String EXTRA_RESULT_CODE = "mipush_result_code";
	static final String EXTRA_REASON = "mipush_reason";

	private String command;
	private List<String> commandArguments;
	private long resultCode;
	private String reason;

	static MiPushCommandMessage fromBundle(Bundle extras) {
		MiPushCommandMessage message = new MiPushCommandMessage();
		message.command = extras.getString(EXTRA_COMMAND);
		message.commandArguments = extras.getStringArrayList(EXTRA_COMMAND_ARGUMENTS);
		message.resultCode = extras.getLong(EXTRA_RESULT_CODE);
		message.reason = extras.getString(EXTRA_REASON);
		return message;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", arguments=" + commandArguments
				+ ", resultCode=" + resultCode + ", reason=" + reason + "}";
	}
}
