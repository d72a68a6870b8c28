/*
 * Holds the full form of one opinion. It has scalar fields of the same kind as Opinion, plus
 * per-aspect scores, pros and cons, summary lists, a Car and three growing collections. addPhoto
 * takes photos with their captions and appends them to two parallel lists. addSeeAlso takes
 * related links, builds SeeAlso inner objects and appends them. setDate derives listDate the same
 * way Opinion does, while setRun here stores its value unchanged. The list getters return the
 * stored lists themselves, so changes made by a caller show up in this object.
 */
package ru.lanmeren.data;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import ru.lanmeren.utility.JsonParser;

public class OpinionDetail {
    /**
     * Int fields default to 0 and String fields to null until set; fields have package access, so
     * other classes in the package can bypass the setters.
     */
    int id;

    int regal;
    int approvedArticles;
    int approvedOpinions;
    int userid;
    int status;
    String email;
    String llc;
    String lcd;
    String classEng;
    int classes;

    int type;
    /**
     * These scores are plain ints with no range check, so any int passed to a setter is stored as
     * given.
     */
    int comfort;
    int performance;
    int allowVote;
    int rotten;
    int quality;
    int appearance;
    int overall;
    String review_c;
    String typeTitle;
    String name;
    String nick;
    int gid;

    public String getModel_url() {
        return model_url;
    }

    public void setModel_url(String model_url) {
        this.model_url = model_url;
    }

    String model_url;
    String modelName;
    int idModifying;
    String brandName;
    int idBrand;
    /**
     * part is a String here, while Opinion keeps it as an int, so a value copied between the two
     * needs converting.
     */
    String part;
    String avatar;
    String stars;
    String rating;
    int crashes;
    int views;
    String highlight;

    public String getPros() {
        return pros;
    }

    public void setPros(String pros) {
        this.pros = pros;
    }

    public String getCons() {
        return cons;
    }

    public void setCons(String cons) {
        this.cons = cons;
    }

    /**
     * pros and cons are single strings, kept apart from the sumGood and sumBad lists.
     */
    String pros;
    String cons;

    String highcount;
    String approvedby;
    String approvedDate;
    String date;
    String listDate;
    String advice;
    int votes;
    /**
     * Stored exactly as passed to setRun, with no null-text mapping or reformatting, unlike
     * Opinion.
     */
    String run;
    String stars10;
    int ratingCount;
    int sex;
    int comments;
    int idGarage;
    String rusModelName;
    String rusBrandName;
    String brandLogo;
    int exes;
    String lastComment;
    String photo;
    String username;
    /**
     * Unlike photos, comment and seeAlso, these two lists are not created here: getSumGood and
     * getSumBad return null until a setter supplies a list, and the setter keeps the caller's list
     * object itself.
     */
    ArrayList<String> sumGood;
    ArrayList<String> sumBad;

    int idModifyingGroup;
    int idModel;
    int rank;
    String updateDate;
    int year;

    /**
     * photos and comment are parallel: addPhoto appends to both, so the caption at index i of
     * comment belongs to the photo at index i, as long as neither list is edited alone through its
     * getter.
     */
    ArrayList<OpinionPhoto> photos = new ArrayList<OpinionPhoto>();
    ArrayList<String> comment = new ArrayList<String>();
    /**
     * Starts empty and grows only through addSeeAlso; there is no setter, so the list object is
     * never replaced.
     */
    ArrayList<SeeAlso> seeAlso = new ArrayList<SeeAlso>();
    /**
     * Stays null until setCar runs.
     */
    Car car;

    /**
     * Wraps six strings in a new SeeAlso and appends it. Each argument goes to the setter of the
     * same name, so the order is id, title, type_title, type, part, date. There is no duplicate
     * check, so two calls with the same id add two entries. Because SeeAlso is an inner class, new
     * SeeAlso() here is bound to this OpinionDetail.
     */
    public void addSeeAlso(String id, String title, String type_title, String type, String part, String date) {
        SeeAlso sa = new SeeAlso();
        sa.setId(id);
        sa.setTitle(title);
        sa.setType_title(type_title);
        sa.setType(type);
        sa.setPart(part);
        sa.setDate(date);
        seeAlso.add(sa);
    }

    public ArrayList<SeeAlso> getSeeAlso() {
        return seeAlso;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public String getReview_c() {
        return review_c;
    }

    public void setReview_c(String review_c) {
        this.review_c = review_c;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getComfort() {
        return comfort;
    }

    public void setComfort(int comfort) {
        this.comfort = comfort;
    }

    public int getPerformance() {
        return performance;
    }

    public void setPerformance(int performance) {
        this.performance = performance;
    }

    public int getAllowVote() {
        return allowVote;
    }

    public void setAllowVote(int allowVote) {
        this.allowVote = allowVote;
    }

    public int getRotten() {
        return rotten;
    }

    public void setRotten(int rotten) {
        this.rotten = rotten;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getAppearance() {
        return appearance;
    }

    public void setAppearance(int appearance) {
        this.appearance = appearance;
    }

    public ArrayList<String> getSumGood() {
        return sumGood;
    }

    public void setSumGood(ArrayList<String> sumGood) {
        this.sumGood = sumGood;
    }

    public ArrayList<String> getSumBad() {
        return sumBad;
    }

    public void setSumBad(ArrayList<String> sumBad) {
        this.sumBad = sumBad;
    }


    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
        // listDate is derived right after date is stored; a parse failure leaves listDate at its
        // previous value.
        setListDate(date);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String title;

    public String getRun() {
        return run;
    }

    public void setRun(String run) {
        this.run = run;
    }

    public String getHighcount() {
        return highcount;
    }

    public void setHighcount(String highcount) {
        // Same rule as in Opinion: "0" becomes null, anything else is stored as is, and a null
        // argument throws NullPointerException.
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
        // Only the text "null" maps to a null reference; a null argument throws
        // NullPointerException.
        if (photo.equals("null")) {
            this.photo = null;
        } else this.photo = photo;
    }

    int opinionAge;

    public int getOpinionAge() {
        return opinionAge;
    }

    public void setOpinionAge(int opinionAge) {
        this.opinionAge = opinionAge;
    }

    // Reformats the raw date into the list display format
    private void setListDate(String ld) {

        // Parses with JsonParser.date, then formats the same instant with JsonParser.date7; both
        // are static fields of JsonParser, shared with Opinion's copy of this method.
        try {
            Date dd = JsonParser.date.parse(ld);
            listDate = JsonParser.date7.format(dd.getTime());
        } catch (ParseException e) {
            // The exception is only printed, so setDate returns normally and listDate keeps its
            // earlier value, or null if no date has parsed yet.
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

    /**
     * Sets the int count field, which has no getter of its own: getComments below returns the list
     * of photo captions, not this number.
     */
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

    /**
     * A non-static inner class, so each SeeAlso is tied to the OpinionDetail that created it; all
     * six fields, id included, are strings.
     */
    public class SeeAlso {
        private String id, date, title, type, part, type_title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType_title() {
            return type_title;
        }

        public void setType_title(String type_title) {
            this.type_title = type_title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPart() {
            return part;
        }

        public void setPart(String part) {
            this.part = part;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }


    }

    /**
     * Returns the live list, so a caller that adds to it without adding a caption breaks the index
     * pairing with getComments.
     */
    public ArrayList<OpinionPhoto> getPhotos() {
        return photos;
    }

    /**
     * Returns the caption list filled by addPhoto, not the int set by setComments.
     */
    public ArrayList<String> getComments() {
        return comment;
    }

    /**
     * Appends the photo and its caption in one call, which keeps the two lists the same length; a
     * null for either is added as is.
     */
    public void addPhoto(String com, OpinionPhoto photo) {
        photos.add(photo);
        comment.add(com);
    }


}
