package com.example.dratanor;

/**
 * EventBus event: push messages switched on or off in the settings.
 */
public class PushInfo {
	/**
	 * False until setOpen(true) is called.
	 */
	private boolean open;

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}

}
