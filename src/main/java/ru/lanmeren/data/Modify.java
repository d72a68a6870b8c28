/*
 * Collects a generation's photo strings and its modifications in two lists that start empty and
 * keep insertion order. addModify builds a Modify2 from its arguments and appends it. The getters
 * hand back the lists themselves, so a caller's changes alter this object.
 */
package ru.lanmeren.data;

import java.util.ArrayList;

/**
 * The photos and the modifications of one model generation. Modify2 is an inner class, so
 * instances are made through newModify2().
 */
public class Modify {

	private ArrayList<String> photos = new ArrayList<String>();
	private ArrayList<Modify2> modify = new ArrayList<Modify2>();

	/**
	 * No check for null or duplicates: the same photo added twice appears twice.
	 */
	public void addPhoto(String photo) {
		photos.add(photo);
	}
	public ArrayList<String> getPhotos() {
		return photos;
	}
	/**
	 * The string arguments come in the order volume, horsepower, transmission, name; swapping two
	 * of them still compiles and silently stores the values in the wrong fields.
	 */
	public void addModify(int id, String volume, String horsepower, String transmission, String name) {
		Modify2 m = new Modify2();
		m.setId(id);
		m.setVolume(volume);
		m.setHorsepower(horsepower);
		m.setTransmission(transmission);
		m.setName(name);
		modify.add(m);
	}
	public ArrayList<Modify2> getModify() {
		return modify;
	}
	/**
	 * The returned Modify2 is not added to the list; the caller must fill it and add it through
	 * getModify(). As an inner class instance it keeps a reference to this Modify.
	 */
	public Modify2 newModify2() {
		return new Modify2();
	}

	public class Modify2 {
		private int id;
		private String name;
		private String horsepower;
		private String transmission;
		private String volume;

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
		public String getHorsepower() {
			return horsepower;
		}
		public void setHorsepower(String horsepower) {
			this.horsepower = horsepower;
		}
		public String getTransmission() {
			return transmission;
		}
		public void setTransmission(String transmission) {
			this.transmission = transmission;
		}
		public String getVolume() {
			return volume;
		}
		public void setVolume(String volume) {
			this.volume = volume;
		}
	}
}
