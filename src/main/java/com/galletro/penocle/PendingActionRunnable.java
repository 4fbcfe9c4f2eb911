/*
 * When run, shows the task with its stored message only if the task still reports being busy.
 */
package com.galletro.penocle;

class PendingActionRunnable implements Runnable {
	final ProgressSpinnerTask task;

	PendingActionRunnable(ProgressSpinnerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.isBusy()) {
			task.setMessage(task.message);
			task.show();
		}
	}
}
