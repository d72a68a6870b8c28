/*
 * Holds one row of a generation list: int ids and counts, text fields for names, images, links and
 * years, and a haveModify flag. Every field has both a getter and a setter except url, which can
 * only be set. It implements Serializable without declaring serialVersionUID, so Java derives the
 * id from the class shape; adding or changing fields makes earlier serialized forms unreadable.
 */
package ru.lanmeren.data;

/**
 * A generation (model year) of a model, or, with type 1, the header row of a group.
 */
public class ModelYear implements java.io.Serializable {

	private int classes;
	private int doors;
	private int id;
	/**
	 * Stays 0 unless set, so an object built without a type is an ordinary generation row, not a
	 * header.
	 */
	private int type;
	private String bodyName;
	private String image;
	private String name;
	private String nbody;
	private String origName;
	private String originalBody;
	private String title;
	private String url;
	private String urlPath;
	/**
	 * Years are strings and are never checked to be numbers. Four-digit years still sort correctly
	 * as text, e.g. "1999" before "2005".
	 */
	private String yearEnd;
	private String yearStart;
	/**
	 * Defaults to false until setHaveModify(true) is called.
	 */
	private boolean haveModify;

	public int getClasses() {
		return classes;
	}
	public void setClasses(int classes) {
		this.classes = classes;
	}
	public int getDoors() {
		return doors;
	}
	public void setDoors(int doors) {
		this.doors = doors;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getBodyName() {
		return bodyName;
	}
	public void setBodyName(String bodyName) {
		this.bodyName = bodyName;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNbody() {
		return nbody;
	}
	public void setNbody(String nbody) {
		this.nbody = nbody;
	}
	public String getOrigName() {
		return origName;
	}
	public void setOrigName(String origName) {
		this.origName = origName;
	}
	public String getOriginalBody() {
		return originalBody;
	}
	public void setOriginalBody(String originalBody) {
		this.originalBody = originalBody;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrlPath() {
		return urlPath;
	}
	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}
	public String getYearEnd() {
		return yearEnd;
	}
	public void setYearEnd(String yearEnd) {
		this.yearEnd = yearEnd;
	}
	public String getYearStart() {
		return yearStart;
	}
	public void setYearStart(String yearStart) {
		this.yearStart = yearStart;
	}
	public boolean isHaveModify() {
		return haveModify;
	}
	public void setHaveModify(boolean haveModify) {
		this.haveModify = haveModify;
	}
}
