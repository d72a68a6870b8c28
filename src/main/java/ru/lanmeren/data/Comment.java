/*
 * Holds one comment of a thread as plain fields set one by one; no method checks, converts or
 * derives a value. Twelve of the 29 fields have getters, and the rest can be set but not read back
 * through this class.
 */
package ru.lanmeren.data;

/**
 * One comment of an opinion's thread. active: 1 shown, 0 deleted by its author, -1 by a moderator.
 */
public class Comment {

	/**
	 * A new object starts with active 0 until setActive is called, which the class comment reads
	 * as deleted by its author. So an object that never had active set looks deleted rather than
	 * shown.
	 */
	private int active;
	private int allowVote;
	private int count;
	private int days;
	private int disp;
	private int id;
	private int idParent;
	private int idPenality;
	private int idUsers;
	/**
	 * Spelled with an underscore here but idObj in FirstComment, so its setter is setId_obj and
	 * the two classes do not share setter names for this value.
	 */
	private int id_obj;
	private int level;
	private int nleft;
	private int nright;
	private int onsite;
	private int rank;
	private int votes;
	private String avatar;
	private String body;
	/**
	 * cepoch is kept as text and commentAge as a long, and the class never converts one into the
	 * other, so each must be set on its own.
	 */
	private String cepoch;
	private String date;
	private String label;
	private String name;
	/**
	 * newComment is a string, not a boolean, and is returned exactly as set, or null if it never
	 * was.
	 */
	private String newComment;
	private String nick;
	private String penalityText;
	private String theme;
	private String updateDate;
	/**
	 * Defaults to 0 when not set, so an unset comment reads as zero age rather than unknown.
	 */
	private long commentAge;
	private long loginDateSec;

	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public void setAllowVote(int allowVote) {
		this.allowVote = allowVote;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public void setDisp(int disp) {
		this.disp = disp;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdParent() {
		return idParent;
	}
	public void setIdParent(int idParent) {
		this.idParent = idParent;
	}
	public int getIdPenality() {
		return idPenality;
	}
	public void setIdPenality(int idPenality) {
		this.idPenality = idPenality;
	}
	public int getIdUsers() {
		return idUsers;
	}
	public void setIdUsers(int idUsers) {
		this.idUsers = idUsers;
	}
	public void setId_obj(int id_obj) {
		this.id_obj = id_obj;
	}
	public int getLevel() {
		return level;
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
	public void setOnsite(int onsite) {
		this.onsite = onsite;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setVotes(int votes) {
		this.votes = votes;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setCepoch(String cepoch) {
		this.cepoch = cepoch;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNewComment() {
		return newComment;
	}
	public void setNewComment(String newComment) {
		this.newComment = newComment;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setPenalityText(String penalityText) {
		this.penalityText = penalityText;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public long getCommentAge() {
		return commentAge;
	}
	public void setCommentAge(long commentAge) {
		this.commentAge = commentAge;
	}
	public void setLoginDateSec(long loginDateSec) {
		this.loginDateSec = loginDateSec;
	}
}
