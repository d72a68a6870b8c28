/*
 * Holds one spec row as group, name and value strings plus a type. The type can only be set
 * through the two-argument constructor; the no-argument one leaves it 0, an ordinary row.
 */
package ru.lanmeren.data;

/**
 * One row of a modification's specs; type 1 is a group header.
 */
public class ModifyDetail {

	private String group;
	private String name;
	private String value;
	private int type;

	public ModifyDetail() {
	}

	/**
	 * Used for header rows: name and value stay null here.
	 */
	public ModifyDetail(String group, int type) {
		this.group = group;
		this.type = type;
	}

	public int getType() {
		return type;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
