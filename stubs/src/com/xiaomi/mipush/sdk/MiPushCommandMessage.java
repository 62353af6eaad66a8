// Stand-in for the Xiaomi push SDK's MiPushCommandMessage (push stand-in): the result of a command
// such as registration.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
	private String command;

	MiPushCommandMessage(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}
}
