/*
 * Lets a Handler run showNotification later on the receiver that deferred it, reusing its stored
 * fields.
 */
package com.galletro.penocle.receivers;

class ReminderRunnable implements Runnable {
	final PenocleActivityReminderReceiver receiver;

	ReminderRunnable(final PenocleActivityReminderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.showNotification();
	}
}
