package ru.lanmeren.data;

/**
 * Whether the ad banner may be shown on one screen; availability 1 means yes.
 */
public class AdScreen {

	private String screenId;
	private int availability;

	public String getScreenId() {
		return screenId;
	}
	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}
	public int getAvailability() {
		return availability;
	}
	public void setAvailability(int availability) {
		this.availability = availability;
	}
}
