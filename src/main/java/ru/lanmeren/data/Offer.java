/*
 * Holds one listing record as a flat set of text fields, each read and written through a plain
 * getter and setter pair with no checks or conversion, so prices, dates, counts and flags all stay
 * as the strings they were given. The int quests is the only field that is not text. Identity
 * rests wholly on id: equals, hashCode and compareTo all delegate to it, so an Offer can be
 * matched or ordered against a bare String id. Because of that, id has to be set before the object
 * is compared, hashed or stored in a hash collection, and must not change while it sits in one.
 */
package ru.lanmeren.data;

/**
 * The natural ordering compares this offer's id with a String rather than with another Offer, so a
 * list of Offers sorted by id can be searched with a String key, for example through
 * Collections.binarySearch.
 */
public class Offer implements Comparable<String>{
	/**
	 * All fields are package-private, so other classes in ru.lanmeren.data can read or write them
	 * directly and skip the setters. Every String field starts as null until something assigns it.
	 */
	String price, currency, phone1, phone2, color, seller, name, condInterior,
			sleepSeats, power, answs, seats, trans, bodyMaterial, photo;
	/**
	 * id is the one field that equals, hashCode and compareTo read; the other fields have no
	 * effect on equality or ordering.
	 */
	String id, type, year, idBrand, modelName, interior, cabinCount, driveTruck, body, idBody;
	String idModel, condEngine, city, volume, engineType, drive, realprice,
			brandName, tender, idSaloon;
	String url, date, bonus, burden, displacement,
			description, hiddenDate, epoch, active, cruiseSpeed,
			width, bodyVolume, condBody, condTrans, condElectro, weight,
			vin, condFwdSusp;
	
	String idModelclass, idModifyingGroup, statUpdate, paiduntilDate,
	driveCount, idSeller, deleteDate, updateDate, doors, condTyre,
	paid, favour, draught, length, helm, maxSpeed, run, axes, condRearSusp, customs,
	idModifying;
	
	/**
	 * The view count is kept as text, so summing or comparing views means parsing it first.
	 */
	String views;
	
	String driveResource;
	String favouruntilDate, photos;
	/**
	 * Unlike the String fields, quests starts at 0 rather than null when it is never set.
	 */
	int quests;
	
	/**
	 * The model name is stored apart from idModel, and setting one leaves the other unchanged.
	 */
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	/**
	 * The single photo value is independent of photos; the class keeps no link between the two.
	 */
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getCondBody() {
		return condBody;
	}
	public void setCondBody(String condBody) {
		this.condBody = condBody;
	}
	public int getQuests() {
		return quests;
	}
	public void setQuests(int quests) {
		this.quests = quests;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	/**
	 * Stored and returned as given; no yes or no form is enforced on the text.
	 */
	public String getTender() {
		return tender;
	}
	public void setTender(String tender) {
		this.tender = tender;
	}
	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCondInterior() {
		return condInterior;
	}
	public void setCondInterior(String condInterior) {
		this.condInterior = condInterior;
	}
	public String getSleepSeats() {
		return sleepSeats;
	}
	public void setSleepSeats(String sleepSeats) {
		this.sleepSeats = sleepSeats;
	}
	public String getBodyVolume() {
		return bodyVolume;
	}
	public void setBodyVolume(String bodyVolume) {
		this.bodyVolume = bodyVolume;
	}
	/**
	 * phone1 and phone2 are two separate slots with no ordering rule between them, so either may
	 * be null on its own.
	 */
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getCondElectro() {
		return condElectro;
	}
	public void setCondElectro(String condElectro) {
		this.condElectro = condElectro;
	}
	/**
	 * Returned exactly as set, with no length or character check on the value.
	 */
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getCruiseSpeed() {
		return cruiseSpeed;
	}
	public void setCruiseSpeed(String cruiseSpeed) {
		this.cruiseSpeed = cruiseSpeed;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getBurden() {
		return burden;
	}
	public void setBurden(String burden) {
		this.burden = burden;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * The brand id and brandName are independent fields, so an Offer can hold a name that does not
	 * match the id.
	 */
	public String getIdBrand() {
		return idBrand;
	}
	public void setIdBrand(String idBrand) {
		this.idBrand = idBrand;
	}
	public String getDoors() {
		return doors;
	}
	public void setDoors(String doors) {
		this.doors = doors;
	}
	public String getDriveTruck() {
		return driveTruck;
	}
	public void setDriveTruck(String driveTruck) {
		this.driveTruck = driveTruck;
	}
	public String getCondRearSusp() {
		return condRearSusp;
	}
	public void setCondRearSusp(String condRearSusp) {
		this.condRearSusp = condRearSusp;
	}
	public String getIdBody() {
		return idBody;
	}
	public void setIdBody(String idBody) {
		this.idBody = idBody;
	}
	public String getDriveResource() {
		return driveResource;
	}
	public void setDriveResource(String driveResource) {
		this.driveResource = driveResource;
	}

	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	/**
	 * Like the other date fields here, updateDate is raw text, so ordering by it is by string
	 * unless the caller parses it.
	 */
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getIdSaloon() {
		return idSaloon;
	}
	public void setIdSaloon(String idSaloon) {
		this.idSaloon = idSaloon;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getIdSeller() {
		return idSeller;
	}
	public void setIdSeller(String idSeller) {
		this.idSeller = idSeller;
	}
	public String getBodyMaterial() {
		return bodyMaterial;
	}
	public void setBodyMaterial(String bodyMaterial) {
		this.bodyMaterial = bodyMaterial;
	}
	public String getAnsws() {
		return answs;
	}
	public void setAnsws(String answs) {
		this.answs = answs;
	}
	public String getAxes() {
		return axes;
	}
	public void setAxes(String axes) {
		this.axes = axes;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	/**
	 * Returns the key that equality, hashing and ordering rely on; it is null until setId is
	 * called.
	 */
	public String getId() {
		return id;
	}
	/**
	 * Changing id while the Offer is held in a HashSet or HashMap changes its hash code, and the
	 * entry can then no longer be found under either the old or the new id.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String getCondTrans() {
		return condTrans;
	}
	public void setCondTrans(String condTrans) {
		this.condTrans = condTrans;
	}
	public String getEpoch() {
		return epoch;
	}
	public void setEpoch(String epoch) {
		this.epoch = epoch;
	}
	public String getIdModel() {
		return idModel;
	}
	public void setIdModel(String idModel) {
		this.idModel = idModel;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getDisplacement() {
		return displacement;
	}
	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}
	public String getDraught() {
		return draught;
	}
	public void setDraught(String draught) {
		this.draught = draught;
	}
	/**
	 * price and realprice are separate strings and neither setter updates the other; any numeric
	 * meaning has to be parsed by the caller.
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCabinCount() {
		return cabinCount;
	}
	public void setCabinCount(String cabinCount) {
		this.cabinCount = cabinCount;
	}
	public String getFavour() {
		return favour;
	}
	public void setFavour(String favour) {
		this.favour = favour;
	}
	/**
	 * Holds the whole photos value as one string; splitting it into items is up to the caller.
	 */
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	
	public String getFavouruntilDate() {
		return favouruntilDate;
	}
	public void setFavouruntilDate(String favouruntilDate) {
		this.favouruntilDate = favouruntilDate;
	}
	
	public String getCondTyre() {
		return condTyre;
	}
	public void setCondTyre(String condTyre) {
		this.condTyre = condTyre;
	}

	public String getIdModelclass() {
		return idModelclass;
	}
	public void setIdModelclass(String idModelclass) {
		this.idModelclass = idModelclass;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getIdModifyingGroup() {
		return idModifyingGroup;
	}
	public void setIdModifyingGroup(String idModifyingGroup) {
		this.idModifyingGroup = idModifyingGroup;
	}
	public String getRun() {
		return run;
	}
	public void setRun(String run) {
		this.run = run;
	}
	public String getInterior() {
		return interior;
	}
	public void setInterior(String interior) {
		this.interior = interior;
	}
	public String getDrive() {
		return drive;
	}
	public void setDrive(String drive) {
		this.drive = drive;
	}

	
	public String getHiddenDate() {
		return hiddenDate;
	}
	public void setHiddenDate(String hiddenDate) {
		this.hiddenDate = hiddenDate;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getCondEngine() {
		return condEngine;
	}
	public void setCondEngine(String condEngine) {
		this.condEngine = condEngine;
	}
	/**
	 * paid is kept as text and paiduntilDate as a separate string, and the class does not check
	 * one against the other.
	 */
	public String getPaid() {
		return paid;
	}
	public void setPaid(String paid) {
		this.paid = paid;
	}
	public String getStatUpdate() {
		return statUpdate;
	}
	public void setStatUpdate(String statUpdate) {
		this.statUpdate = statUpdate;
	}
	public String getPaiduntilDate() {
		return paiduntilDate;
	}
	public void setPaiduntilDate(String paiduntilDate) {
		this.paiduntilDate = paiduntilDate;
	}
	public String getDriveCount() {
		return driveCount;
	}
	public void setDriveCount(String driveCount) {
		this.driveCount = driveCount;
	}
	public String getEngineType() {
		return engineType;
	}
	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}
	
	
	

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTrans() {
		return trans;
	}
	public void setTrans(String trans) {
		this.trans = trans;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getRealprice() {
		return realprice;
	}
	public void setRealprice(String realprice) {
		this.realprice = realprice;
	}
	public String getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	/**
	 * The type is a free string; the class does not restrict which fields are filled for a given
	 * type.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHelm() {
		return helm;
	}
	public void setHelm(String helm) {
		this.helm = helm;
	}
	public String getCustoms() {
		return customs;
	}
	public void setCustoms(String customs) {
		this.customs = customs;
	}
	public String getDeleteDate() {
		return deleteDate;
	}
	public void setDeleteDate(String deleteDate) {
		this.deleteDate = deleteDate;
	}
	public String getCondFwdSusp() {
		return condFwdSusp;
	}
	public void setCondFwdSusp(String condFwdSusp) {
		this.condFwdSusp = condFwdSusp;
	}
	public String getIdModifying() {
		return idModifying;
	}
	public void setIdModifying(String idModifying) {
		this.idModifying = idModifying;
	}
	// Offers are matched against their id string
	@Override
	public boolean equals(Object obj) {
		// Another Offer is equal when both ids match, and so is a String equal to id. id must be
		// set before this is called, or it throws NullPointerException.
		return id.equals(obj instanceof Offer ? ((Offer) obj).id : obj);
	}
	/**
	 * Equal ids give equal hash codes, which keeps hashing in step with equals for two Offers.
	 */
	@Override
	public int hashCode() {
		// Returns the hash of the id string, so an Offer with id "42" hashes the same as the
		// String "42"; a null id throws NullPointerException here.
		return id.hashCode();
	}
	/**
	 * Ordering is String order on the id text, not numeric order: an Offer with id "10" compared
	 * with "9" gives a negative result, because '1' comes before '9'.
	 */
	@Override
	public int compareTo(String another) {
		// Throws NullPointerException if this offer's id is null or if another is null, since
		// String.compareTo does not accept a null argument.
		return id.compareTo(another);
	}
}
