/*
 * Holds a user's profile in String fields set through plain setters, plus two int fields: onsite
 * is returned as stored, while isBanned is turned into a boolean by isBanned().
 */
package ru.lanmeren.data;

public class User {
	
	/**
	 * Fields are package-private, so other classes in ru.lanmeren.data can assign them without the
	 * setters; until set, the Strings are null and the ints are 0.
	 */
	String regDate;
	String loginDateSec;
	int onsite;
	String photo;
	int isBanned;
	String bannedUntil;
	String nick;
	String lastLoginDate;
	String avatar;
	String background;
	String rating;
	String regDays;
	String city;
	String run;
	
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	/**
	 * Only the exact value 1 counts as banned: 1 gives true, while 0, 2 or -1 give false, so a
	 * user whose flag was never set (0) reads as not banned.
	 */
	public boolean isBanned() {
		if(isBanned == 1) {
			return true;
		} else {
			return false;
		}
	}
	public void setIsBanned(int isBanned) {
		this.isBanned = isBanned;
	}
	public String getBannedUntil() {
		return bannedUntil;
	}
	public void setBannedUntil(String bannedUntil) {
		this.bannedUntil = bannedUntil;
	}
	public String getLastLoginDate() {
		return lastLoginDate;
	}
	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getRegDays() {
		return regDays;
	}
	public void setRegDays(String regDays) {
		this.regDays = regDays;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getRun() {
		return run;
	}
	public void setRun(String run) {
		this.run = run;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getLoginDateSec() {
		return loginDateSec;
	}
	public void setLoginDateSec(String loginDateSec) {
		this.loginDateSec = loginDateSec;
	}
	/**
	 * Returned as the raw int with no mapping to a boolean, unlike isBanned.
	 */
	public int getOnsite() {
		return onsite;
	}
	public void setOnsite(int onsite) {
		this.onsite = onsite;
	}

}
