// Stand-in for the Xiaomi push SDK's MiPushMessage (push stand-in): a message delivered on this device.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
	private String alias;
	private String title;
	private String description;
	private String content;

	MiPushMessage(String alias, String title, String description, String content) {
		this.alias = alias;
		this.title = title;
		this.description = description;
		this.content = content;
	}

	public String getAlias() {
		return alias;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}
}
