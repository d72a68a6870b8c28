/*
 * Holds the full detail of one offer as a mutable, serializable bean: many text fields plus three
 * lists for extra options, photos and name–value properties. Callers fill an instance through the
 * setters, the add methods or direct package access, and read values back through the getters.
 * Nothing here parses, validates or derives one field from another. The three lists are created
 * with the object and grown only by appending. Their getters hand out those same list objects, so
 * the offer and its readers share one state. Default Java serialization writes the whole object
 * graph, including every list element.
 */
package ru.lanmeren.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Детальная информация по предложению
 */
public class OfferDetail implements Serializable {

    /**
     * Every scalar field is a package-private String with no parsing. Numbers, dates and flags
     * stay as text, and a field that is never set stays null. Classes in ru.lanmeren.data can
     * read and write these fields directly without the accessors.
     */
    String email;

    /**
     * Kept as the raw text that was supplied, like every other date field in this class. Comparing
     * or ordering offers by date therefore needs parsing outside this class, and the stored text
     * is never checked against any format here.
     */
    String date;

    String sellerOfficialName;

    String modelName;

    String regionName;

    String favouruntilDate;

    String phone2From;

    String phone2To;

    /**
     * The inner PHOTO and PROPERTIES classes each declare their own name field, which hides this
     * one inside their bodies. Code written there that needs the offer's name must use
     * OfferDetail.this.name.
     */
    String name;

    String phone1To;

    String phone1From;

    /**
     * Stored independently of pricerur and currency. Setting one never updates the others, so code
     * that changes the price must set every related field it relies on.
     */
    String price;

    String phone1;

    String phone2;

    String favour;

    String condRearSusp;

    String bonus;

    String cabinCount;

    String countryName;

    String customs;

    /**
     * Independent of the PHOTO list and of each photo's main value. addPhoto never touches it, so
     * the two can disagree unless the filling code keeps them in step.
     */
    String mainphoto;

    String idModifyingGroup;

    /**
     * Plain text, and the class does not override equals or hashCode. Two OfferDetail objects with
     * the same id are therefore still different in equals checks, hash sets and map keys.
     */
    String id;

    String regionOrigName;

    String year;

    String condTrans;

    String yearEnd;

    String idModel;

    String yearStart;

    String regionOrigEngName;

    String condTyre;

    String idDealer;

    String draught;

    String deleteDays;

    String modelRuName;

    String brandIdCountry;

    String updateDate;

    String helm;

    String idUsers;

    String bodyVolume;

    String idBody;

    String interior;

    String displacement;

    String country;

    String condEngine;

    String deleteDate;

    String currency;

    String regionEngName;

    String seats;

    String bodyMaterial;

    String classEng;

    String doors;

    String sleepSeats;

    String cruiseSpeed;

    String statUpdate;

    String seller;

    String model_url;

    String weight;

    String condElectro;

    String condBody;

    String vin;

    String region;

    String url;

    String axes;

    String idBrand;

    String condInterior;

    String width;

    String description;

    String paiduntilDate;

    String body;

    String paid;

    String burden;

    String idSeller;

    String active;

    String volume;

    String views;

    String hiddenDate;

    String idModifying;

    String idSaloon;

    String power;

    String countryEngName;

    String type;

    String driveCount;

    String tender;

    String quests;

    /**
     * A separate field from sellerType, which is declared further down. Each is set on its own,
     * and neither falls back to the other when null.
     */
    String sellerTypeTitle;

    String length;

    String driveTruck;

    String pricerur;

    //Список дополнительных опций
    ArrayList<String> COMPL = new ArrayList<String>();

    /**
     * Appends to the end of COMPL with no check, so duplicates and null entries are kept, and
     * readers see entries in call order. The list exists from construction, so no setup call is
     * needed first.
     */
    public void addCompl(String compl) {
        this.COMPL.add(compl);

    }

    //список фотографий, прикрепленных к предложению
    ArrayList<PHOTO> PHOTO = new ArrayList<PHOTO>();

    /**
     * An inner, not static, class: each instance keeps a hidden link to the OfferDetail that
     * created it. Outside code must write offer.new PHOTO(...), and serializing one photo also
     * serializes its whole offer. The class shares its identifier with the list field PHOTO. After
     * new and inside generic brackets the identifier means the type, but a bare PHOTO in an
     * expression means the field.
     */
    public class PHOTO implements Serializable {

        /**
         * Stored exactly as the caller passes it. This class never computes a hash or checks one
         * against any image data.
         */
        String md5;

        String name;

        /**
         * Kept as text. Nothing in this class reads it, and nothing limits how many photos in one
         * list carry the same value.
         */
        String main;

        /**
         * Leaves md5, name and main null, and they stay null until the matching setters run.
         */
        public PHOTO() {
            super();
        }

        /**
         * The parameter order is name, md5, main, which differs from the field declaration order.
         * All three are String, so swapped arguments still compile; for example PHOTO("x",
         * "a.jpg", m) stores "x" as the name.
         */
        public PHOTO(String name, String md5, String main) {
            super();

            this.name = name;
            this.md5 = md5;
            this.main = main;

        }

        /**
         * Returns this photo's own name field, not the offer's name that it hides.
         */
        public String getName() {
            System.out.println(name);
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getMain() {
            return main;
        }

        public void setMain(String main) {
            this.main = main;
        }
    }

    /**
     * Builds the photo through the inner constructor, which ties it to this offer, then appends
     * it. There is no duplicate check: addPhoto("a.jpg", "x", "y") called twice leaves two equal
     * entries and a list size of 2.
     */
    public void addPhoto(String name, String md5, String main) {

        this.PHOTO.add(new PHOTO(name, md5, main));

    }


    //список дополнительных характеристик предложения
    ArrayList<PROPERTIES> PROPERITIES = new ArrayList<PROPERTIES>();

    /**
     * Also an inner class bound to its offer, with the same serialization and construction rules
     * as PHOTO. Its list field is spelled PROPERITIES, so here the type and field names do not
     * collide.
     */
    public class PROPERTIES implements Serializable {

        String name;

        String value;

        public PROPERTIES() {
            super();
        }

        /**
         * Takes name first, then value. Both are String, so swapped arguments compile silently.
         */
        public PROPERTIES(String name, String value) {
            super();
            this.name = name;
            this.value = value;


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


    /**
     * Appends a new pair even when a pair with the same name is already present, so one name can
     * map to several values. For example, ("k", "1") then ("k", "2") leaves both in that order.
     * Readers that want one value per name must choose first or last themselves.
     */
    public void addProperities(String name, String value) {

        this.PROPERITIES.add(new PROPERTIES(name, value));

    }


    /**
     * Returns the stored text unchanged; null means it was never set or was set to null.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getCondBody() {
        return condBody;
    }

    public void setCondBody(String condBody) {
        this.condBody = condBody;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Reads a field declared near the end of the class. Java lets methods use fields declared
     * later, so where a field sits in the file has no effect on behaviour.
     */
    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public String getMainphoto() {
        return mainphoto;
    }

    public void setMainphoto(String mainphoto) {
        this.mainphoto = mainphoto;
    }

    public String getQuests() {
        return quests;
    }

    public void setQuests(String quests) {
        this.quests = quests;
    }

    public String getModel_url() {
        return model_url;
    }

    public void setModel_url(String model_url) {
        this.model_url = model_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getSellerOfficialName() {
        return sellerOfficialName;
    }

    public void setSellerOfficialName(String sellerOfficialName) {
        this.sellerOfficialName = sellerOfficialName;
    }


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

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(String yearEnd) {
        this.yearEnd = yearEnd;
    }

    /**
     * brandName and brandRuName are separate fields filled separately. Neither getter falls back
     * to the other when its own value is null.
     */
    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    String brandName;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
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

    public String getDeleteDays() {
        return deleteDays;
    }

    public void setDeleteDays(String deleteDays) {
        this.deleteDays = deleteDays;
    }

    public String getSleepSeats() {
        return sleepSeats;
    }

    public void setSleepSeats(String sleepSeats) {
        this.sleepSeats = sleepSeats;
    }

    public String getCondInterior() {
        return condInterior;
    }

    public void setCondInterior(String condInterior) {
        this.condInterior = condInterior;
    }

    public String getBodyVolume() {
        return bodyVolume;
    }

    public void setBodyVolume(String bodyVolume) {
        this.bodyVolume = bodyVolume;
    }

    /**
     * Phone values are stored as given, with no normalizing of digits or spaces. Comparing two
     * numbers therefore compares raw strings.
     */
    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }


    public String getPhone2From() {
        return phone2From;
    }

    public void setPhone2From(String phone2From) {
        this.phone2From = phone2From;
    }

    public String getPhone1From() {
        return phone1From;
    }

    public void setPhone1From(String phone1From) {
        this.phone1From = phone1From;
    }

    public String getClassEng() {
        return classEng;
    }

    public void setClassEng(String classEng) {
        this.classEng = classEng;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPhone2To() {
        return phone2To;
    }

    public void setPhone2To(String phone2To) {
        this.phone2To = phone2To;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Stored as text, so any counting means parsing it to a number and writing the text back.
     * Integer.parseInt on a null or non-numeric value throws NumberFormatException.
     */
    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getBurden() {
        return burden;
    }

    public void setBurden(String burden) {
        this.burden = burden;
    }

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getIdBrand() {
        return idBrand;
    }

    public void setIdBrand(String idBrand) {
        this.idBrand = idBrand;
    }

    public String getPhone1To() {
        return phone1To;
    }

    public void setPhone1To(String phone1To) {
        this.phone1To = phone1To;
    }


    public String getDriveTruck() {
        return driveTruck;
    }

    public void setDriveTruck(String driveTruck) {
        this.driveTruck = driveTruck;
    }

    public String getRegionEngName() {
        return regionEngName;
    }

    public void setRegionEngName(String regionEngName) {
        this.regionEngName = regionEngName;
    }

    public String getBrandRuName() {
        return brandRuName;
    }

    public void setBrandRuName(String brandRuName) {
        this.brandRuName = brandRuName;
    }

    String brandRuName;

    public String getCondRearSusp() {
        return condRearSusp;
    }

    public void setCondRearSusp(String condRearSusp) {
        this.condRearSusp = condRearSusp;
    }

    public String getIdUsers() {
        return idUsers;
    }

    public void setIdUsers(String idUsers) {
        this.idUsers = idUsers;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIdBody() {
        return idBody;
    }

    public void setIdBody(String idBody) {
        this.idBody = idBody;
    }

    public String getIdDealer() {
        return idDealer;
    }

    public void setIdDealer(String idDealer) {
        this.idDealer = idDealer;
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

    public String getSellerType() {
        return sellerType;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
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

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getAxes() {
        return axes;
    }

    public void setAxes(String axes) {
        this.axes = axes;
    }

    public String getSellerSite() {
        return sellerSite;
    }

    public void setSellerSite(String sellerSite) {
        this.sellerSite = sellerSite;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryEngName() {
        return countryEngName;
    }

    public void setCountryEngName(String countryEngName) {
        this.countryEngName = countryEngName;
    }

    public String getCondTrans() {
        return condTrans;
    }

    public void setCondTrans(String condTrans) {
        this.condTrans = condTrans;
    }

    public String getIdModel() {
        return idModel;
    }

    public void setIdModel(String idModel) {
        this.idModel = idModel;
    }

    public String getRegionOrigName() {
        return regionOrigName;
    }

    public void setRegionOrigName(String regionOrigName) {
        this.regionOrigName = regionOrigName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * A flag kept as text, so any test of it is a string comparison. Which values mean what is
     * decided by whoever fills the object.
     */
    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getSellerTypeTitle() {
        return sellerTypeTitle;
    }

    public void setSellerTypeTitle(String sellerTypeTitle) {
        this.sellerTypeTitle = sellerTypeTitle;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getBrandIdCountry() {
        return brandIdCountry;
    }

    public void setBrandIdCountry(String brandIdCountry) {
        this.brandIdCountry = brandIdCountry;
    }

    public String getPricerur() {
        return pricerur;
    }

    public void setPricerur(String pricerur) {
        this.pricerur = pricerur;
    }

    public String getDraught() {
        return draught;
    }

    public void setDraught(String draught) {
        this.draught = draught;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    /**
     * Returns the plain photos string, not the PHOTO list. Adding photos through addPhoto leaves
     * this value unchanged.
     */
    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getHelm() {
        return helm;
    }

    public void setHelm(String helm) {
        this.helm = helm;
    }

    public String getFavour() {
        return favour;
    }

    public void setFavour(String favour) {
        this.favour = favour;
    }

    public String getCustoms() {
        return customs;
    }

    public void setCustoms(String customs) {
        this.customs = customs;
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

    public String getModelRuName() {
        return modelRuName;
    }

    public void setModelRuName(String modelRuName) {
        this.modelRuName = modelRuName;
    }

    public String getRun() {
        return run;
    }

    public void setRun(String run) {
        this.run = run;
    }

    public String getIdModifyingGroup() {
        return idModifyingGroup;
    }

    public void setIdModifyingGroup(String idModifyingGroup) {
        this.idModifyingGroup = idModifyingGroup;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDrive() {
        return drive;
    }

    public void setDrive(String drive) {
        this.drive = drive;
    }

    public String getInterior() {
        return interior;
    }

    public void setInterior(String interior) {
        this.interior = interior;
    }

    public String getRegionOrigEngName() {
        return regionOrigEngName;
    }

    public void setRegionOrigEngName(String regionOrigEngName) {
        this.regionOrigEngName = regionOrigEngName;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public String getHiddenDate() {
        return hiddenDate;
    }

    public void setHiddenDate(String hiddenDate) {
        this.hiddenDate = hiddenDate;
    }

    public String getCondEngine() {
        return condEngine;
    }

    public void setCondEngine(String condEngine) {
        this.condEngine = condEngine;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getCondFwdSusp() {
        return condFwdSusp;
    }

    public void setCondFwdSusp(String condFwdSusp) {
        this.condFwdSusp = condFwdSusp;
    }

    /**
     * Like active, a text flag with no fixed set of values here. paiduntilDate is a separate field
     * and is not derived from it.
     */
    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getYearStart() {
        return yearStart;
    }

    public void setYearStart(String yearStart) {
        this.yearStart = yearStart;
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

    public String getIdModifying() {
        return idModifying;
    }

    public void setIdModifying(String idModifying) {
        this.idModifying = idModifying;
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

    /**
     * These fields sit below their accessors but follow the same rules as the ones at the top:
     * package-private, text only, and null until set.
     */
    String answs;

    String color;

    String maxSpeed;

    String sellerSite;

    String driveResource;

    String idModelclass;

    String sellerType;

    String engineType;

    String city;

    String condFwdSusp;

    String drive;

    String photos;

    String run;

    /**
     * Adding, removing or retyping a field changes the class shape. With no serialVersionUID
     * declared, Java computes one from that shape, so objects serialized before such a change fail
     * to load afterwards with InvalidClassException.
     */
    String trans;

    /**
     * Returns the live list, not a copy. Adding, removing or clearing through the result changes
     * this offer, and ArrayList is unsynchronized, so changes from several threads need outside
     * locking.
     */
    public ArrayList<String> getCOMPL() {
        return COMPL;
    }


    /**
     * Returns the live list of photos in the order they were added. Each element stays bound to
     * the offer that created it, so moving one into another offer's list keeps its link to the
     * first offer.
     */
    public ArrayList<PHOTO> getPHOTO() {
        return PHOTO;
    }


    /**
     * Returns the live list of pairs in insertion order, possibly with several entries for the
     * same name. Changes made through the result are changes to this offer.
     */
    public ArrayList<PROPERTIES> getPROPERITIES() {
        return PROPERITIES;
    }


}
