/*
 * Holds one opinion entry as a mutable bean whose fields are filled one at a time through setters
 * and read back through getters. Most setters store their argument unchanged. setHighcount,
 * setPhoto and setRun turn marker strings into null, and setRun also passes other values through
 * Utility.insertSpace. setDate also derives listDate. Fields have package access, so code in
 * ru.lanmeren.data that writes them directly skips these conversions and can leave listDate out of
 * step with date.
 */
package ru.lanmeren.data;

import java.text.ParseException;
import java.util.Date;

import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.Utility;

public class Opinion {

	/**
	 * Plain ints default to 0, so an int field whose setter was never called reads as 0 rather
	 * than as missing; this holds for every int field in the class.
	 */
	int id, index, total;
	int part;
	
	int regal;

	int opinionAge;
	int approvedArticles;
	int approvedOpinions;
	int userid;
	int status;
	/**
	 * String fields start as null, so a getter returns null for any value that was never set.
	 */
	String email;
	String llc;
	String trans;
	String volume;
	String bodyType;
	String doors;
	int classes;
	String classEng;
	String lcd;
	int type;
	String typeTitle;
	String name;
	String nick;
	int gid;
	String modelName;
	int idModifying;
	String brandName;
	String avatar;
	String stars;
	String rating;
	int crashes;
	int views;
	int idGarage;
	String highlight;
	String highcount;
	String approvedby;
	String approvedDate;
	String date;
	/**
	 * listDate has no public setter and is written in this class only by setListDate, which
	 * setDate calls, so it holds the display form of the last date that parsed successfully.
	 */
	String listDate;
	String advice;
	int votes;
	String stars10;
	int ratingCount;
	int sex;
	int comments;
	String rusModelName;
	String rusBrandName;
	String brandLogo;
	int exes;
	String lastComment;
	String photo;
	String run;
	String username;

	int photos;

	int year;

	int idModifyingGroup;
	int idModel;
	int idBrand;
	int rank;
	String updateDate;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTrans() {
		return trans;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}


	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getDoors() {
		return doors;
	}

	public void setDoors(String doors) {
		this.doors = doors;
	}

	public String getHighcount() {
		return highcount;
	}

	public void setHighcount(String highcount) {
		// The string "0" is stored as null, so getHighcount() returns null after setHighcount("0")
		// and "3" after setHighcount("3"); a null argument throws NullPointerException from
		// equals, so the argument must be non-null.
		if (highcount.equals("0")) {
			this.highcount = null;
		} else this.highcount = highcount;
	}

	public String getHighlight() {
		return highlight;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		// Compares with the four-letter text "null", not with the null reference: an incoming
		// "null" string becomes a real null, so getPhoto() returns null. A null argument throws
		// NullPointerException.
		if (photo.equals("null")) {
			this.photo = null;
		} else this.photo = photo;
	}

	public int getOpinionAge() {
		return opinionAge;
	}

	public void setOpinionAge(int opinionAge) {
		this.opinionAge = opinionAge;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		// The raw value is stored first and listDate is derived from it next; if parsing fails,
		// date holds the new value while listDate keeps what it held before, which is null on a
		// fresh object.
		this.date = date;

		setListDate(date);
	}

	// Reformats the raw date into the list display format
	private void setListDate(String ld) {

		// Parses with the shared JsonParser.date format and renders the same instant with
		// JsonParser.date7; dd.getTime() hands format the millisecond count, which DateFormat
		// accepts as a Number.
		try {
			Date dd = JsonParser.date.parse(ld);
			listDate = JsonParser.date7.format(dd.getTime());
		} catch (ParseException e) {
			// The ParseException is only printed, not rethrown, so setDate still returns normally
			// and listDate is left unchanged.
			e.printStackTrace();
		}

	}

	public String getListDate() {
		return listDate;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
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

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	public int getExes() {
		return exes;
	}

	public void setExes(int exes) {
		this.exes = exes;
	}

	public String getTypeTitle() {
		return typeTitle;
	}

	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}

	public String getLlc() {
		return llc;
	}

	public void setLlc(String llc) {
		this.llc = llc;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public int getCrashes() {
		return crashes;
	}

	public void setCrashes(int crashes) {
		this.crashes = crashes;
	}

	public String getRusBrandName() {
		return rusBrandName;
	}

	public void setRusBrandName(String rusBrandName) {
		this.rusBrandName = rusBrandName;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public int getIdModel() {
		return idModel;
	}

	public void setIdModel(int idModel) {
		this.idModel = idModel;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}


	public int getApprovedArticles() {
		return approvedArticles;
	}

	public void setApprovedArticles(int approvedArticles) {
		this.approvedArticles = approvedArticles;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastComment() {
		return lastComment;
	}

	public void setLastComment(String lastComment) {
		this.lastComment = lastComment;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getIdGarage() {
		return idGarage;
	}

	public void setIdGarage(int idGarage) {
		this.idGarage = idGarage;
	}


	public String getApprovedDate() {
		return approvedDate;
	}

	public void setApprovedDate(String approvedDate) {
		this.approvedDate = approvedDate;
	}

	public String getClassEng() {
		return classEng;
	}

	public void setClassEng(String classEng) {
		this.classEng = classEng;
	}

	public int getClasses() {
		return classes;
	}

	public void setClasses(int classes) {
		this.classes = classes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Declared among the accessors but behaves like the other String fields: null until setTitle
	 * runs.
	 */
	String title;

	public int getRegal() {
		return regal;
	}

	public void setRegal(int regal) {
		this.regal = regal;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getApprovedOpinions() {
		return approvedOpinions;
	}

	public void setApprovedOpinions(int approvedOpinions) {
		this.approvedOpinions = approvedOpinions;
	}

	public int getPhotos() {
		return photos;
	}

	public void setPhotos(int photos) {
		this.photos = photos;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;

	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getIdModifyingGroup() {
		return idModifyingGroup;
	}

	public void setIdModifyingGroup(int idModifyingGroup) {
		this.idModifyingGroup = idModifyingGroup;
	}

	public String getRun() {
		return run;
	}

	public void setRun(String run) {
		// Like setPhoto, this maps the text "null" to a null reference. Any other value is stored
		// only after Utility.insertSpace rewrites it, so getRun returns the rewritten form, not
		// the input. A null argument throws NullPointerException.
		if(run.equals("null")){
			this.run = null;
	} else this.run = Utility.insertSpace(run);
	}

	public int getIdBrand() {
		return idBrand;
	}

	public void setIdBrand(int idBrand) {
		this.idBrand = idBrand;
	}

	public String getLcd() {
		return lcd;
	}

	public void setLcd(String lcd) {
		this.lcd = lcd;
	}

	public String getApprovedby() {
		return approvedby;
	}

	public void setApprovedby(String approvedby) {
		this.approvedby = approvedby;
	}

public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}

	public String getStars10() {
		return stars10;
	}

	public void setStars10(String stars10) {
		this.stars10 = stars10;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getRusModelName() {
		return rusModelName;
	}

	public void setRusModelName(String rusModelName) {
		this.rusModelName = rusModelName;
	}

	public int getIdModifying() {
		return idModifying;
	}

	public void setIdModifying(int idModifying) {
		this.idModifying = idModifying;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}


	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
