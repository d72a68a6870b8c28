/*
 * Plain data holder for one car: an int id plus fifty text fields. Each field is set one by one,
 * and only some of them have getters. Nothing is parsed, checked or converted, so every getter
 * returns exactly the string its setter last stored, or null if it was never set.
 */
package ru.lanmeren.data;

/**
 * The car an opinion is about; every value but the id is kept as the text the server sent.
 */
public class Car {

	/**
	 * The only numeric field. Every other identifier, such as idModel or idBrand, is stored as
	 * text, and a caller needing a number must parse it.
	 */
	private int id;
	private String date;
	private String photo;
	private String modelName;
	private String sellDate;
	private String opinions;
	private String buyDate;
	private String trans;
	private String exes;
	private String brandLogo;
	private String power;
	private String crashes;
	private String rusBrandName;
	private String articles;
	private String idModel;
	/**
	 * yearStart and yearEnd are strings, so comparing them as text orders them by characters:
	 * "999" sorts after "2008".
	 */
	private String yearEnd;
	private String brandName;
	private String approvedArticles;
	private String name;
	private String description;
	private String type;
	private String classes;
	private String classEng;
	private String approvedOpinions;
	private String photos;
	private String helm;
	private String idModelClass;
	private String vin;
	private String lastCrashesDate;
	private String currun;
	private String body;
	private String run;
	private String color;
	private String views;
	private String idModifyingGroup;
	private String drive;
	private String doors;
	private String idBrand;
	private String driveTruck;
	private String idUsers;
	private String votes;
	private String canonName;
	private String volume;
	private String rusModelName;
	private String idBody;
	private String tripCount;
	private String yearStart;
	private String idModifying;
	private String updateDate;
	private String year;
	private String engineType;

	/**
	 * Setters only store the reference. Passing null clears a field, and no value is validated.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public void setSellDate(String sellDate) {
		this.sellDate = sellDate;
	}
	public void setOpinions(String opinions) {
		this.opinions = opinions;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	/**
	 * Getters return the field directly, with no default, so an unset field reads as null.
	 */
	public String getTrans() {
		return trans;
	}
	public void setTrans(String trans) {
		this.trans = trans;
	}
	public void setExes(String exes) {
		this.exes = exes;
	}
	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public void setCrashes(String crashes) {
		this.crashes = crashes;
	}
	public void setRusBrandName(String rusBrandName) {
		this.rusBrandName = rusBrandName;
	}
	public void setArticles(String articles) {
		this.articles = articles;
	}
	public void setIdModel(String idModel) {
		this.idModel = idModel;
	}
	public void setYearEnd(String yearEnd) {
		this.yearEnd = yearEnd;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public void setApprovedArticles(String approvedArticles) {
		this.approvedArticles = approvedArticles;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setClasses(String classes) {
		this.classes = classes;
	}
	public void setClassEng(String classEng) {
		this.classEng = classEng;
	}
	public void setApprovedOpinions(String approvedOpinions) {
		this.approvedOpinions = approvedOpinions;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public void setHelm(String helm) {
		this.helm = helm;
	}
	public String getIdModelClass() {
		return idModelClass;
	}
	public void setIdModelClass(String idModelClass) {
		this.idModelClass = idModelClass;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public void setLastCrashesDate(String lastCrashesDate) {
		this.lastCrashesDate = lastCrashesDate;
	}
	/**
	 * Returns the stored text unchanged, with no unit or number format applied.
	 */
	public String getCurrun() {
		return currun;
	}
	public void setCurrun(String currun) {
		this.currun = currun;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setRun(String run) {
		this.run = run;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public void setIdModifyingGroup(String idModifyingGroup) {
		this.idModifyingGroup = idModifyingGroup;
	}
	public String getDrive() {
		return drive;
	}
	public void setDrive(String drive) {
		this.drive = drive;
	}
	public String getDoors() {
		return doors;
	}
	public void setDoors(String doors) {
		this.doors = doors;
	}
	public void setIdBrand(String idBrand) {
		this.idBrand = idBrand;
	}
	public void setDriveTruck(String driveTruck) {
		this.driveTruck = driveTruck;
	}
	public void setIdUsers(String idUsers) {
		this.idUsers = idUsers;
	}
	public void setVotes(String votes) {
		this.votes = votes;
	}
	public void setCanonName(String canonName) {
		this.canonName = canonName;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public void setRusModelName(String rusModelName) {
		this.rusModelName = rusModelName;
	}
	public void setIdBody(String idBody) {
		this.idBody = idBody;
	}
	public void setTripCount(String tripCount) {
		this.tripCount = tripCount;
	}
	public void setYearStart(String yearStart) {
		this.yearStart = yearStart;
	}
	public void setIdModifying(String idModifying) {
		this.idModifying = idModifying;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * The year is stored as text. Arithmetic needs parsing first, and the caller must handle
	 * values that are not digits.
	 */
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getEngineType() {
		return engineType;
	}
	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}
}
