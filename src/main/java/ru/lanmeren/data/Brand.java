/*
 * Plain holder of a catalogue entry's numeric id, names, URL, URL path and a model-year flag. It
 * has nothing beyond getters and setters, which store and return values unchanged.
 */
package ru.lanmeren.data;

/**
 * A brand or a model of the catalogue.
 */
public class Brand {

	private int id;
	private String name;
	private String ruName;
	private String url;
	private String urlPath;
	/**
	 * Read through isHaveModelYear, the bean-style accessor for this boolean.
	 */
	private boolean haveModelYear;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRuName() {
		return ruName;
	}
	public void setRuName(String ruName) {
		this.ruName = ruName;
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
	public boolean isHaveModelYear() {
		return haveModelYear;
	}
	public void setHaveModelYear(boolean haveModelYear) {
		this.haveModelYear = haveModelYear;
	}
}
