/*
 * Plain holder of one catalogue section: an int id with its abbreviation and display name, each
 * with a getter and setter.
 */
package ru.lanmeren.data;

/**
 * A catalogue section; classes is its id.
 */
public class Classes {

	private String abbr;
	private int classes;
	private String name;

	public String getAbbr() {
		return abbr;
	}
	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}
	public int getClasses() {
		return classes;
	}
	public void setClasses(int classes) {
		this.classes = classes;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
