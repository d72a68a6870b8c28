/*
 * Holds a region or a country with an int id, its country id, a sort order and a rus flag. sort
 * has a setter only.
 */
package ru.lanmeren.data;

/**
 * A region (cid is its country, 164 for Russia) or a country.
 */
public class Region {

	private int id;
	private String name;
	private int cid;
	private int sort;
	/**
	 * rus is set on its own and never derived from cid, so the two can disagree unless both are
	 * set together.
	 */
	private boolean rus;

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
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public boolean isRus() {
		return rus;
	}
	public void setRus(boolean rus) {
		this.rus = rus;
	}
}
