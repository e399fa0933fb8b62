// Stand-in for the MiPush SDK: a pushed message, read from a broadcast's extras (see PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

	static final String EXTRA_CONTENT = "mipush_content";
	static final String EXTRA_TOPIC = "mipush_topic";
	static final String EXTRA_ALIAS = "mipush_alias";
	static final String EXTRA_MESSAGE_ID = "mipush_message_id";
	/** boolean: shown as a notification (true) or passed through to the app (false). */
	static final String EXTRA_NOTIFIED = "mipush_notified";
	/** a Bundle of strings: the message's extra key/values. */
	static final String EXTRA_EXTRA = "mipush_extra";

	private String content;
	private String topic;
	private String alias;
	private String messageId;
	private boolean notified;
	private final Map<String, String> extra = new HashMap<String, String>();

	static MiPushMessage fromBundle(Bundle extras) {
		MiPushMessage message = new MiPushMessage();
		message.content = extras.getString(EXTRA_CONTENT);
		message.topic = extras.getString(EXTRA_TOPIC);
		message.alias = extras.getString(EXTRA_ALIAS);
		message.messageId = extras.getString(EXTRA_MESSAGE_ID);
		message.notified = extras.getBoolean(EXTRA_NOTIFIED);
		Bundle extra = extras.getBundle(EXTRA_EXTRA);
		if (extra != null) {
			for (String key : extra.keySet()) {
				message.extra.put(key, extra.getString(key));
			}
		}
		return message;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public String getMessageId() {
		return messageId;
	}

	public boolean isNotified() {
		return notified;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	@Override
	public String toString() {
		return "MiPushMessage{messageId=" + messageId + ", topic=" + topic + ", alias=" + alias
				+ ", notified=" + notified + ", content=" + content + ", extra=" + extra + "}";
	}
}
