/*
 * Holds one city record as eleven string fields, with no parsing or checks on any value. Only id
 * and name can be read back; the other nine fields have setters alone.
 */
package ru.lanmeren.data;

public class City {

	/**
	 * Flags such as big_city and capitol are kept as strings, not booleans, so no conversion
	 * happens when they are set.
	 */
	private String big_city;
	private String capitol;
	private String country_code;
	private String id;
	private String id_country;
	private String id_region;
	private String id_timezone;
	private String name;
	private String region_code;
	/**
	 * sort is text, so compared as strings "10" would come before "9".
	 */
	private String sort;
	private String users;

	public void setBig_city(String big_city) {
		this.big_city = big_city;
	}
	public void setCapitol(String capitol) {
		this.capitol = capitol;
	}
	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setId_country(String id_country) {
		this.id_country = id_country;
	}
	public void setId_region(String id_region) {
		this.id_region = id_region;
	}
	public void setId_timezone(String id_timezone) {
		this.id_timezone = id_timezone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setUsers(String users) {
		this.users = users;
	}
}
