package com.raltadex.accentz2.model;

/**
 * An event on the EventBus that tells the screens what changed ("1", "3", "updateImg",
 * "zhifuchenggong"...).
 */
public class EventBusMode {

	private String type;

	/**
	 * The type is fixed at construction and has no setter.
	 */
	public EventBusMode(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
