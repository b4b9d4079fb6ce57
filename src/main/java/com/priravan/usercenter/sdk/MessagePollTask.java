package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.SysMsgListProtocol;

import java.util.TimerTask;

/**
 * Timer task that sends the system message list request on every tick, on the timer's own thread.
 */
class MessagePollTask extends TimerTask {
	private final SysMsgListProtocol pushTask;
	final FloatIconControl owner;

	MessagePollTask(FloatIconControl floatIconControl,
			SysMsgListProtocol pushTask) {
		this.owner = floatIconControl;
		this.pushTask = pushTask;
	}

	public void run() {

		pushTask.send();

	}
}
