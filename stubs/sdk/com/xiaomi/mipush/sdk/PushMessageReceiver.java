// Stand-in for the MiPush SDK: a receiver that turns MiPush broadcasts into the callbacks below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * RECEIVE_MESSAGE with a "mipush_command" extra, and ERROR, carry a command result:
 * onReceiveRegisterResult (for "register") then onCommandResult. RECEIVE_MESSAGE without one carries
 * a message: onNotificationMessageClicked if it was notified, else onReceivePassThroughMessage.
 * MESSAGE_ARRIVED carries a notified message: onNotificationMessageArrived.
 * The extras are named in MiPushMessage and MiPushCommandMessage.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

	public PushMessageReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (ACTION_MESSAGE_ARRIVED.equals(action)) {
			onNotificationMessageArrived(context, MiPushMessage.fromBundle(extras));
		} else if (ACTION_ERROR.equals(action)
				|| (ACTION_RECEIVE_MESSAGE.equals(action) && extras.containsKey(MiPushCommandMessage.EXTRA_COMMAND))) {
			MiPushCommandMessage command = MiPushCommandMessage.fromBundle(extras);
			if ("register".equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
			onCommandResult(context, command);
		} else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
			MiPushMessage message = MiPushMessage.fromBundle(extras);
			if (message.isNotified()) {
				onNotificationMessageClicked(context, message);
			} else {
				onReceivePassThroughMessage(context, message);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
