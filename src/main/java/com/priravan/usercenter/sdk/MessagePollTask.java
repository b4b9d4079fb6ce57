/*
 * Timer task that sends one SysMsgListProtocol request each time FloatIconControl's message timer
 * fires, discarding the returned status.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.SysMsgListProtocol;

import java.util.TimerTask;

class MessagePollTask extends TimerTask {
	private final SysMsgListProtocol protocol;
	final FloatIconControl owner;

	MessagePollTask(FloatIconControl floatIconControl,
			SysMsgListProtocol protocol) {
		this.owner = floatIconControl;
		this.protocol = protocol;
	}

	public void run() {

		protocol.send();

	}
}
