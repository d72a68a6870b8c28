/*
 * Holds the reply on whether the user may comment: two int flags read as booleans, plus a rating
 * and wait times kept as strings. Each boolean getter treats only the value 1 as true.
 */
package ru.lanmeren.data;

/**
 * The server's answer whether the user may comment now; a missing flag means he may.
 */
public class Limited {

	/**
	 * Starts at 1, so isCanCommentNow returns true until a setter stores another value;
	 * setCanCommentNow(0) or 2 makes it false.
	 */
	private int canCommentNow = 1;
	/**
	 * Starts at 0, so isIAmIgnored is false unless 1 is set.
	 */
	private int iAmIgnored;
	private int rating;
	/**
	 * The delay and remaining-time parts are returned exactly as set, with no parsing, or null if
	 * never set.
	 */
	private String delayHh;
	private String delayMm;
	private String timeRemainHh;
	private String timeRemainMm;

	public void setCanCommentNow(int canCommentNow) {
		this.canCommentNow = canCommentNow;
	}
	public void setIAmIgnored(int iAmIgnored) {
		this.iAmIgnored = iAmIgnored;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public String getDelayHh() {
		return delayHh;
	}
	public void setDelayHh(String delayHh) {
		this.delayHh = delayHh;
	}
	public String getDelayMm() {
		return delayMm;
	}
	public void setDelayMm(String delayMm) {
		this.delayMm = delayMm;
	}
	public String getTimeRemainHh() {
		return timeRemainHh;
	}
	public void setTimeRemainHh(String timeRemainHh) {
		this.timeRemainHh = timeRemainHh;
	}
	public String getTimeRemainMm() {
		return timeRemainMm;
	}
	public void setTimeRemainMm(String timeRemainMm) {
		this.timeRemainMm = timeRemainMm;
	}
	public boolean isCanCommentNow() {
		// Any value but 1, such as 0, 2 or -1, gives false.
		return canCommentNow == 1;
	}
	public boolean isIAmIgnored() {
		return iAmIgnored == 1;
	}
}
