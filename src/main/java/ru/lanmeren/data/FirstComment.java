/*
 * Holds the root record of a thread as plain fields, mostly set-only. Only id and idUsers have
 * getters, so those two are the only values that can be read back.
 */
package ru.lanmeren.data;

/**
 * The root of an opinion's comment thread: top-level comments answer it.
 */
public class FirstComment {

	/**
	 * active has no getter here and stays 0 unless set.
	 */
	private int active;
	private int count;
	private int id;
	/**
	 * Spelled idObj here but id_obj in Comment, so the setters differ: setIdObj here, setId_obj
	 * there.
	 */
	private int idObj;
	private int idParent;
	private int idUsers;
	private int level;
	private int nleft;
	private int nright;
	private int rank;
	private int votes;
	private String body;
	private String date;
	private String label;
	private String theme;
	private String updateDate;

	public void setActive(int active) {
		this.active = active;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIdObj(int idObj) {
		this.idObj = idObj;
	}
	public void setIdParent(int idParent) {
		this.idParent = idParent;
	}
	public int getIdUsers() {
		return idUsers;
	}
	public void setIdUsers(int idUsers) {
		this.idUsers = idUsers;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setNleft(int nleft) {
		this.nleft = nleft;
	}
	public void setNright(int nright) {
		this.nright = nright;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setVotes(int votes) {
		this.votes = votes;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
