/*
 * Builds the addresses and form fields that the app sends to a remote car-listing service. Lookups
 * such as classes, brands, models, opinions, offers and profiles come back as URL strings. Each is
 * built by appending a base address (from Constants or a fixed host), a method path and query
 * parameters. Writes such as login, votes, comments, ad submission and photo upload come back as
 * lists of Apache HTTP NameValuePair objects, meant to be sent as a form body. Every method is
 * static and keeps no state, so calls may happen in any order. Free text going into a URL is
 * percent-encoded in cp1251, while most other values are appended as given.
 */
package ru.lanmeren.utility;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import ru.lanmeren.data.BodyType;
import ru.lanmeren.data.Brand;
import ru.lanmeren.data.City;
import ru.lanmeren.data.Classes;
import ru.lanmeren.data.ModelYear;
import ru.lanmeren.data.Modify;
import ru.lanmeren.data.Region;
import ru.lanmeren.data.SellInformationData;
import ru.lanmeren.data.Seller;
import ru.lanmeren.helpers.SPHelper;

public class CodeRequestManager {

	/**
	 * The type is the path segment. Any non-null type other than "catalog" adds "all=1", so "sale"
	 * gives ".../auto.section.getClasses/sale/?all=1", while "catalog" ends with a bare "/?". A
	 * null type is appended as the text "null".
	 */
	public static String getClasses(String type) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getApiUrl());
		sb.append("auto.section.getClasses/");
		sb.append(type);
		sb.append("/?");

		if (type != null && !type.equals("catalog"))
			sb.append("all=1");

		return sb.toString();
	}

	/**
	 * The class id goes in the path and the section in the query. For example, section "sale" with
	 * classId 1 gives ".../auto.class.getBrands/1/?section=sale".
	 */
	public static String getBrand(String section, int classId) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.class.getBrands/");
		sb.append(classId);
		sb.append("/?section=");
		sb.append(section);

		return sb.toString();
	}

	/**
	 * The brand id goes in the path, and section and class become query parameters.
	 */
	public static String getModel(String section, int classId, int brandId) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.brand.getModels/");
		sb.append(brandId);
		sb.append("/?section=");
		sb.append(section);
		sb.append("&class=");
		sb.append(classId);

		return sb.toString();
	}

	/**
	 * The model id goes in the path; section and class form the query for the model's groups.
	 */
	public static String getModelYear(String section, int classId, int modelId) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.model.getGroups/");
		sb.append(modelId);
		sb.append("/?section=");
		sb.append(section);
		sb.append("&class=");
		sb.append(classId);

		return sb.toString();
	}

	/**
	 * The group/body id goes in the path, followed by the section query.
	 */
	public static String getModify(String section, int idNbody) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.group.getModifs/");
		sb.append(idNbody);
		sb.append("/?section=");
		sb.append(section);

		return sb.toString();
	}

	/**
	 * The modification id goes in the path; the service path asks for its technical data.
	 */
	public static String getModifyDetail(String section, int idModidy) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.modif.getTechData/");
		sb.append(idModidy);
		sb.append("/?section=");
		sb.append(section);

		return sb.toString();
	}

	/**
	 * No slash comes before "?" here, so classId 3 with sort "rating" gives
	 * ".../auto.class.getOpinions/3?sort=rating".
	 */
	public static String getOpinions(int classId, String type) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.class.getOpinions/");
		sb.append(classId);
		sb.append("?sort=");
		sb.append(type);

		return sb.toString();
	}

	/**
	 * Credentials are added only when both token and uId are non-empty. A null for either throws
	 * NullPointerException at equals, so callers pass "" when logged out.
	 */
	public static String getAllOpinions(String type, int page, String token, String uId) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getApiUrl() + "auto.opinion.list/");
		sb.append("?sort=");
		sb.append(type);
		sb.append("&page=");
		sb.append(page);
		if (!(token.equals("")) && !(uId.equals(""))) {
			sb.append("&token=");
			sb.append(token);
			sb.append("&uid=");
			sb.append(uId);
		}
		return sb.toString();
	}

	/**
	 * Only model and type reach the query; the opinion list path is shared with the next two
	 * builders.
	 */
	public static String getAllModelOpinions(int modelId, int classId, String type) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.opinion.list/");
		sb.append("?model=");
		sb.append(modelId);
		sb.append("&type=");
		sb.append(type);

		return sb.toString();
	}

	/**
	 * All five parameters are always appended, and the year strings are used as given.
	 */
	public static String getAllYearOpinions(int groupId, int modelId, int classId, String yearFrom, String yearTo) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.opinion.list/");

		sb.append("?group=");
		sb.append(groupId);

		sb.append("&model=");
		sb.append(modelId);

		sb.append("&class=");
		sb.append(classId);

		sb.append("&year_from=");
		sb.append(yearFrom);

		sb.append("&year_to=");
		sb.append(yearTo);

		return sb.toString();
	}

	/**
	 * Group is left out when groupId is 0, and the year range is left out when year is null. year2
	 * is only used along with year. modelId 7, groupId 0, year null, type "all" gives
	 * "?model=7&type=all".
	 */
	public static String getAllGroupOpinions(int groupId, String type, int modelId, String year, String year2) {
		StringBuilder sb = new StringBuilder();

		sb.append("http://carsales.example/service/mobile/1.1/");
		sb.append("auto.opinion.list/");

		sb.append("?model=");
		sb.append(modelId);

		if (groupId != 0) {
			sb.append("&group=");
			sb.append(groupId);
		}
		if (year != null) {
			sb.append("&year_from=");
			sb.append(year);
			sb.append("&year_to=");
			sb.append(year2);
		}

		sb.append("&type=");
		sb.append(type);

		return sb.toString();
	}

	/**
	 * Each request asks for the opinion section with video included. Credentials follow the
	 * both-non-empty rule from getAllOpinions.
	 */
	public static String getOpinionDetail(int id, String token, String uId) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl() + "auto.opinion.get/");
		sb.append(id);
		sb.append("/?section=opinion");

		sb.append("&with_video=1");

		if (!(token.equals("")) && !(uId.equals(""))) {
			sb.append("&token=");
			sb.append(token);
			sb.append("&uid=");
			sb.append(uId);
		}

		return sb.toString();
	}

	/**
	 * The page number travels as "cts.p", not "page".
	 */
	public static String getAllComments(int id, int page, String token, String uId) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl() + "auto.opinion.getComments/");
		sb.append(id);

		sb.append("/?cts.p=");
		sb.append(page);

		if (!(token.equals("")) && !(uId.equals(""))) {
			sb.append("&token=");
			sb.append(token);
			sb.append("&uid=");
			sb.append(uId);
		}
		return sb.toString();
	}

	/**
	 * The result ends in "/?" with no parameters. The comment text itself is not part of this
	 * address.
	 */
	public static String addCommentToOpinion(int oid) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.opinion.comment/");
		sb.append(oid);
		sb.append("/?");

		return sb.toString();
	}

	/**
	 * Same shape as addCommentToOpinion, pointing at the vote method for the given opinion id.
	 */
	public static String addEstimate(int oid) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.opinion.vote/");
		sb.append(oid);
		sb.append("/?");

		return sb.toString();
	}

	/**
	 * uId appears twice: once as the path segment naming the profile, and once as the query
	 * parameter identifying the caller.
	 */
	public static String getProfile(String uId, String token) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.user.get/");
		sb.append(uId);
		sb.append("/");

		sb.append("?uid=");
		sb.append(uId);

		sb.append("&token=");
		sb.append(token);

		return sb.toString();
	}

	/**
	 * The platform segment is fixed to "android"; uid and token are always appended, even when
	 * empty.
	 */
	public static String getAdScreens(String uId, String token) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.advert.settings/android/");

		sb.append("?uid=");
		sb.append(uId);

		sb.append("&token=");
		sb.append(token);

		return sb.toString();
	}

	/**
	 * The nickname is cp1251-encoded. If that charset were unsupported, the stack trace is printed
	 * and the URL ends in "value=" with nothing after it.
	 */
	public static String checkNick(String nick) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.user.check/nick/?value=");

		try {
			sb.append(URLEncoder.encode(nick, "cp1251"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}


	/**
	 * The user id goes in both the path and the query. The new nick is encoded the same way as in
	 * checkNick.
	 */
	public static String addNick(String uId, String token, String nick) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.user.update/");
		sb.append(uId);

		sb.append("/?uid=");
		sb.append(uId);

		sb.append("&token=");
		sb.append(token);

		sb.append("&user.nick=");
		try {
			sb.append(URLEncoder.encode(nick, "cp1251"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Three form fields in fixed order: login, password and the device registration id.
	 */
	public static List auth(String log, String pass, String ids) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		nameValuePairs.add(new BasicNameValuePair("auth.login", log));
		nameValuePairs.add(new BasicNameValuePair("auth.password", pass));
		nameValuePairs.add(new BasicNameValuePair("auth.reg_id", ids));


		return nameValuePairs;
	}

	/**
	 * The logout flag is always "1"; only the user id varies.
	 */
	public static List logout(String uid) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("auth.logout", "1"));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));

		return nameValuePairs;
	}

	/**
	 * The id argument is sent under the "uid" key, not under "id". String.valueOf turns a null id
	 * into "null".
	 */
	public static List estimate(String id, String token, String value) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("uid", String.valueOf(id)));
		nameValuePairs.add(new BasicNameValuePair("value", value));

		return nameValuePairs;
	}

	/**
	 * Carries the same six fields as message, but joined into a raw query string. Body and token
	 * are inserted without encoding.
	 */
	public static String messages(int id, String body, int cid, String token, int uid) {
		return "cts.id="+id+"&cts.body="+body+"&cts.save=1&cts.prev="+cid+"&token="+token+"&uid="+uid;
	}

	/**
	 * cid is sent as "cts.prev", and "cts.save" is always "1".
	 */
	public static List message(int id, String body, int cid, String token, int uid) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);

		nameValuePairs.add(new BasicNameValuePair("cts.id", String.valueOf(id)));
		nameValuePairs.add(new BasicNameValuePair("cts.body", body));
		nameValuePairs.add(new BasicNameValuePair("cts.save", "1"));
		nameValuePairs.add(new BasicNameValuePair("cts.prev", String.valueOf(cid)));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("uid", String.valueOf(uid)));

		return nameValuePairs;
	}

	/**
	 * Prints id and uid to standard output before building the list. "cts.rm" carries the id of
	 * the comment to remove.
	 */
	public static List delete(int id, int uid, String token) {

		System.out.println(id+" "+uid);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);

		nameValuePairs.add(new BasicNameValuePair("cts.rm", String.valueOf(id)));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("uid", String.valueOf(uid)));

		return nameValuePairs;
	}

	/**
	 * "rnd" is the current time in milliseconds, so two otherwise equal checks send different
	 * bodies.
	 */
	public static List check(int uid, int mode, int id, String token) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("action", "comment_restriction"));
		nameValuePairs.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		nameValuePairs.add(new BasicNameValuePair("mode", String.valueOf(mode)));
		nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(id)));
		nameValuePairs.add(new BasicNameValuePair("rnd", String.valueOf(System.currentTimeMillis())));
		nameValuePairs.add(new BasicNameValuePair("token", token));

		return nameValuePairs;
	}

	/**
	 * Joins the ids with "-", so ["12","34","5"] becomes offer_ids "12-34-5". An empty list still
	 * sends offer_ids as "", while a null list returns an empty parameter list.
	 */
	public static List getIzbn(ArrayList<String> offerId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		StringBuilder temp = new StringBuilder();
		if (offerId != null) {
			// ids joined with "-"
			Iterator<String> iter = offerId.iterator();
			while (iter.hasNext()) {
				temp.append(iter.next());
				if (iter.hasNext())
					temp.append("-");
				else
					break;
			}
			nameValuePairs.add(new BasicNameValuePair("offer_ids", temp.toString()));
		}
		return nameValuePairs;
	}

	/**
	 * Appends "&date=" unconditionally, so s should already contain a query part.
	 */
	public static String addDate(String s, String date) {
		s = s + "&date=" + date;
		return s;
	}

	/**
	 * Built from the server base plus the versioned mobile path rather than from getApiUrl(). The
	 * section is fixed to "sale".
	 */
	public static String getRegion() {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getServerUrl());
		sb.append("service/mobile/1.1/");
		sb.append("auto.section.getRegions/");
		sb.append("sale/");
		return sb.toString();
	}

	/**
	 * Lists body types for one class id.
	 */
	public static String getBody(int classId) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getServerUrl());
		sb.append("service/mobile/1.1/");
		sb.append("auto.body.list/");
		sb.append("?class=");
		sb.append(classId);
		return sb.toString();
	}

	/**
	 * An id of -1 or a numeric bound of 0 means "not set" and drops that parameter. transmission,
	 * engineType and driveUnit must be non-null, since equals is called on them. sort is always
	 * appended last, as "null" if null.
	 */
	public static String getOfferList(Classes mClasses, Region mRegion, Brand mBrand, Brand mModel, int mMinPrice, int mMaxPrice, int yearFrom, int yearTo,
									  int runFrom, int runTo, int powerFrom, int powerTo, String transmission, String sort, String engineType, BodyType bodyType,
									  String driveUnit, int helm) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getServerUrl());
		sb.append("service/mobile/1.1/");
		sb.append("auto.offer.list/");
		sb.append("?");
		// Class is the only parameter written without a leading "&". When it is absent, the next
		// one follows "?" directly, for example "?&region=5".
		if (mClasses != null) {
			if (mClasses.getClasses() != -1) {
				sb.append("class=");
				sb.append(mClasses.getClasses());
			}
		}
		if (mRegion != null) {
			if (mRegion.getId() != -1) {
				sb.append("&region=");
				sb.append(mRegion.getId());
			}
		}
		if (mBrand != null) {
			if (mBrand.getId() != -1) {
				sb.append("&brand=");
				sb.append(mBrand.getId());
			}
		}
		if (mModel != null) {
			if (mModel.getId() != -1) {
				sb.append("&model=");
				sb.append(mModel.getId());
			}
		}
		//цена
		if (mMinPrice != 0) {
			sb.append("&price_from=");
			sb.append(mMinPrice);
		}
		if (mMaxPrice != 0) {
			sb.append("&price_to=");
			sb.append(mMaxPrice);
		}
		//года
		if (yearFrom != 0) {
			sb.append("&year_from=");
			sb.append(yearFrom);
		}
		if (yearTo != 0) {
			sb.append("&year_to=");
			sb.append(yearTo);
		}
		if (runFrom != 0) {
			sb.append("&run_from=");
			sb.append(runFrom);
		}
		if (runTo != 0) {
			sb.append("&run_to=");
			sb.append(runTo);
		}
		if (powerFrom != 0) {
			sb.append("&power_from=");
			sb.append(powerFrom);
		}
		if (powerTo != 0) {
			sb.append("&power_to=");
			sb.append(powerTo);
		}
		// Transmission is encoded as given, while engine type and drive are lower-cased first.
		if (!transmission.equals("")) {
			sb.append("&transmission=");
			try {
				sb.append(URLEncoder.encode(transmission, "cp1251"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!engineType.equals("")) {
			sb.append("&engine_type=");
			try {
				sb.append(URLEncoder.encode(engineType.toLowerCase(), "cp1251"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (bodyType != null) {
			if (bodyType.getId() != -1) {
				sb.append("&body=");
				sb.append(bodyType.getId());
			}
		}
		// Drive is sent only for class 1 and only when it is neither empty nor "все" (compared
		// ignoring case).
		if (!driveUnit.equalsIgnoreCase("все") && !driveUnit.equals("") && mClasses != null && mClasses.getClasses() == 1) {
			sb.append("&drive=");
			try {
				sb.append(URLEncoder.encode(driveUnit.toLowerCase(), "cp1251"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Helm is sent only when non-zero and the class is 1, 2 or 4.
		if (helm != 0 && mClasses != null && (mClasses.getClasses() == 1 || mClasses.getClasses() == 2 || mClasses.getClasses() == 4)) {
			sb.append("&helm=");
			sb.append(helm);
		}
		sb.append("&sort=");
		sb.append(sort);
		return sb.toString();
	}

	/**
	 * The offer id is appended with no trailing slash and no query.
	 */
	public static String getOfferDetail(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.offer.get/");
		sb.append(id);
		return sb.toString();
	}

	/**
	 * Asks the server-level captcha service for a JSON response.
	 */
	public static String getCapcha() {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getServerUrl());
		sb.append("service/captcha/?json=1");
		return sb.toString();
	}

	/**
	 * Uses the unversioned "service/mobile/" path. Name and message are cp1251-encoded, while
	 * email, code and captcha are inserted as given.
	 */
	public static String sendMessage(String offerId, String mail, String name, String msg, String code, String capcha) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getServerUrl());
		sb.append("service/mobile/");
		sb.append("auto.offer.sendMessage/");
		sb.append(offerId);
		sb.append("/?");
		sb.append("email=");
		sb.append(mail);
		sb.append("&name=");
		try {
			sb.append(URLEncoder.encode(name, "cp1251"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&message=");
		try {
			sb.append(URLEncoder.encode(msg, "cp1251"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&code=");
		sb.append(code);
		sb.append("&captcha=");
		sb.append(capcha);
		return sb.toString();
	}


	/**
	 * Here the group is dropped at -1, not at 0 as in getAllGroupOpinions. A single year fills
	 * both bounds, so "2010" gives year_from=2010&year_to=2010.
	 */
	public static String getAdvices(int modelId, int page, String token, String id, int groupId, String year) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.getApiUrl());
		sb.append("auto.advice.list/");

		sb.append("?model=");
		sb.append(modelId);
		if (groupId!=-1){
			sb.append("&group=");
			sb.append(groupId);
		}

		sb.append("&page=");
		sb.append(page);
		if (year!=null){
			sb.append("&year_from=");
			sb.append(year);
			sb.append("&year_to=");
			sb.append(year);
		}

		// Credentials need both token and id to be non-empty, and both must be non-null.
		if (!(token.equals("")) && !(id.equals(""))) {
			sb.append("&token=");
			sb.append(token);
			sb.append("&uid=");
			sb.append(id);
		}

		return sb.toString();
	}

	/**
	 * Returns the API base address itself, with no method path.
	 */
	public static String checkVersionAPI() {
		StringBuilder sb = new StringBuilder();

		return sb.append("").append(Constants.getApiUrl()).toString();
	}

	/**
	 * Adds credentials with a leading "&", so s must already have a query. When either value is
	 * empty, s comes back unchanged.
	 */
	public static String addTokenAndUid(String s, String token, String uId) {
		if (!token.equals("") && !uId.equals("")) {
			s += "&token=" + token + "&uid=" + uId;
		}
		return s;
	}

	/**
	 * The offer id is appended directly after the call counter path.
	 */
	public static String sendCallStatistic(String id) {
		return Constants.getApiUrl() + "auto.offer.incCallsCounter/" + id;
	}

	/**
	 * The path id comes from the body type when given, otherwise from the model year's body
	 * number. If both are null the path becomes "getTechProps//?class=". mClasse must be non-null.
	 */
	public static String getTechProps(Classes mClasse, Brand mBrand, Brand mModel, BodyType mBodyType, ModelYear mModelYear, Modify.Modify2 mModidy) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getApiUrl());
		sb.append("auto.body.getTechProps/");
		if (mBodyType != null) {
			sb.append(mBodyType.getId());
		} else if(mModelYear != null) {
			sb.append(mModelYear.getNbody());
		}
		sb.append("/?class=");
		sb.append(mClasse.getClasses());
		if(mModidy != null) {
			sb.append("&modif=");
			sb.append(mModidy.getId());
		}

		return sb.toString();
	}

	/**
	 * The phone is appended unencoded as the search value.
	 */
	public static String checkPhone(String phone) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getApiUrl());
		sb.append("auto.user.searchBySellersData/");
		sb.append("phone/");
		sb.append("?value=");
		sb.append(phone);

		return sb.toString();
	}

	/**
	 * Goes to the site's register page rather than the API, with the fixed "m=memento" mode and a
	 * JSON reply.
	 */
	public static String rememberPhone(String phone) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getServerUrl());
		sb.append("my/register/");
		sb.append("?login=");
		sb.append(phone);
		sb.append("&m=memento&json=1");

		return sb.toString();
	}

	/**
	 * The seller id forms the path; uid and token are always appended.
	 */
	public static String getSellers(String sellerId, String token, String uId){
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getApiUrl());
		sb.append("auto.user.getSellers/");
		sb.append(sellerId);

		sb.append("/?uid=");
		sb.append(uId);

		sb.append("&token=");
		sb.append(token);

		return sb.toString();
	}

	/**
	 * "rnd" makes each request unique, and uid is fixed to 0 because no user is known at this
	 * step.
	 */
	public static String sendSms(String phone) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getServerUrl());
		sb.append("service/offers/");
		sb.append("?send_code_to=");
		sb.append(phone);
		sb.append("&ajax=1&rnd=");
		sb.append(System.currentTimeMillis());
		sb.append("&uid=0");

		return sb.toString();
	}

	/**
	 * Sends the phone and the code the user typed, both unencoded.
	 */
	public static String checkSmsCode(String phone, String smsCode) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getServerUrl());
		sb.append("service/offers/");
		sb.append("?check_code_for=");
		sb.append(phone);
		sb.append("&sms_code=");
		sb.append(smsCode);

		return sb.toString();
	}

	/**
	 * Same shape as getSellers, asking for the seller's offer counts.
	 */
	public static String getLimite(String sellerId, String token, String uId) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getApiUrl());
		sb.append("auto.user.getOfferCounts/");
		sb.append(sellerId);

		sb.append("/?uid=");
		sb.append(uId);

		sb.append("&token=");
		sb.append(token);

		return sb.toString();
	}

	/**
	 * Gathers an ad submission into one form. Car fields use the "c." prefix and seller fields
	 * "s.". The stored user id and token are read from preferences via SPHelper.
	 * mSellInformationData, mSellerType, phone1 and phone2 must be non-null.
	 */
	public static List loadSellToServer(Context mContext, int classId, int brandId, int modelId, int mGroupYearId, int mBodyId, int mModiftyId, String keyValueId, String year, String price, boolean mTorg, boolean mTamojnya,
										String period, SellInformationData mSellInformationData, String mPreferences, String mDescription, City mCity, Seller mSeller, String mMail,
										Seller.SellerType mSellerType, String mOfficialName, String sellerName, String password, String mUrl, String phone1, String time1From, String time1To,
										String phone2, String time2From, String time2To) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("c.id_modelclass", String.valueOf(classId)));
		nameValuePairs.add(new BasicNameValuePair("c.id_brand", String.valueOf(brandId)));
		nameValuePairs.add(new BasicNameValuePair("c.id_model", String.valueOf(modelId)));
		// Group, body and modification ids of -1 mean "not chosen" and are not sent.
		if (mGroupYearId != -1)
			nameValuePairs.add(new BasicNameValuePair("c.id_modifying_group", String.valueOf(mGroupYearId)));
		if (mBodyId != -1)
			nameValuePairs.add(new BasicNameValuePair("c.id_body", String.valueOf(mBodyId)));
		if (mModiftyId != -1)
			nameValuePairs.add(new BasicNameValuePair("c.id_modifying", String.valueOf(mModiftyId)));
		if (keyValueId != null && !keyValueId.equals(""))
			nameValuePairs.add(new BasicNameValuePair("c.modiftx", keyValueId));
		nameValuePairs.add(new BasicNameValuePair("c.year", year));
		nameValuePairs.add(new BasicNameValuePair("c.price", price));
		nameValuePairs.add(new BasicNameValuePair("c.tender", mTorg ? "1" : "0"));
		nameValuePairs.add(new BasicNameValuePair("c.customs", mTamojnya ? "1" : "0"));
		nameValuePairs.add(new BasicNameValuePair("period", period));

		// For each property, a chosen key-value wins. Otherwise the entry is skipped when
		// unanswered, or mapped for helm and transmission. In every other case the user's result
		// overrides the default value.
		for (SellInformationData.Properties p : mSellInformationData.getProperties()) {
			System.out.println(p.getName());
			if (p.getmKeyValue() != null) {
				nameValuePairs.add(new BasicNameValuePair(p.getName(), p.getmKeyValue().getValue()));
			} else if(p.getResult() == null && p.getValue().equals("null")) {	//Если не было выбора пользователем
				continue;
			} else if(p.getName().equals("c.helm")) {
				String temp;
				if (p.getResult() == null)
					temp = p.getValue();
				else
					temp = p.getResult();
				// Helm "слева" (ignoring case) becomes "1"; any other text becomes "2".
				nameValuePairs.add(new BasicNameValuePair(p.getName(), (temp.equalsIgnoreCase("слева")) ? "1" : "2"));
			} else if(p.getName().equals("c.trans")) {
				String temp;
				if (p.getResult() == null)
					temp = p.getValue();
				else
					temp = p.getResult();
				// Transmission "механическая" becomes "МКПП"; any other text becomes "АКПП".
				nameValuePairs.add(new BasicNameValuePair(p.getName(), (temp.equalsIgnoreCase("механическая")) ? "МКПП" : "АКПП"));
			}else {
				nameValuePairs.add(new BasicNameValuePair(p.getName(), p.getResult() == null ? p.getValue() : p.getResult()));
			}
		}

		// Only selected options are sent, each as "opt_<id>" with the value "true".
		for (SellInformationData.Options o : mSellInformationData.getOptions()) {
			if (o.isSelected())
				nameValuePairs.add(new BasicNameValuePair("opt_" + o.getId(), String.valueOf(o.isSelected())));
		}

		nameValuePairs.add(new BasicNameValuePair("c.bonus", mPreferences));
		nameValuePairs.add(new BasicNameValuePair("c.description", mDescription));
		// An explicit city wins. Otherwise the seller's stored city is used, and with neither, no
		// city field is sent.
		if(mCity == null) {
			if (mSeller != null)
				nameValuePairs.add(new BasicNameValuePair("s.id_cities", mSeller.getmSeller().getId_cities()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("s.id_cities", mCity.getId()));
		}

		if (mMail != null && !mMail.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("s.email", mMail));
		}
		nameValuePairs.add(new BasicNameValuePair("s.type", mSellerType.getId()));
		// Official name and site are sent only for seller types other than "1".
		if (!(mSellerType.getId().equals("1"))) {
			nameValuePairs.add(new BasicNameValuePair("s.official_name", mOfficialName));
			if(mUrl != null && !mUrl.equals(""))
				nameValuePairs.add(new BasicNameValuePair("s.site", mUrl));
		}
		nameValuePairs.add(new BasicNameValuePair("s.name", sellerName));

		if(password != null && !password.equals(""))
			nameValuePairs.add(new BasicNameValuePair("s.password", password));

		// Spaces and plus signs are stripped, so "+7 912 345" becomes "7912345".
		nameValuePairs.add(new BasicNameValuePair("s.phone1", phone1.replaceAll(" ", "").replace("+", "")));
		nameValuePairs.add(new BasicNameValuePair("s.phone1_from", time1From));
		nameValuePairs.add(new BasicNameValuePair("s.phone1_to", time1To));
		String temp = phone2.replaceAll(" ", "").replace("+", "");
		// The second phone and its hours are sent only when the stripped number is neither empty
		// nor exactly "79".
		if (temp != null && !temp.equals("") && !temp.equals("79")) {
			nameValuePairs.add(new BasicNameValuePair("s.phone2", temp));
			nameValuePairs.add(new BasicNameValuePair("s.phone2_from", time2From));
			nameValuePairs.add(new BasicNameValuePair("s.phone2_to", time2To));
		}

		nameValuePairs.add(new BasicNameValuePair("c.currency", "RUR"));

		nameValuePairs.add(new BasicNameValuePair("c.save", "1"));
		nameValuePairs.add(new BasicNameValuePair("s.id", mSeller == null ? "0" : mSeller.getmSeller().getId()));
		// Both "u.id" and "uid" carry the stored user id, falling back to "0". The token is added
		// only when one is stored.
		nameValuePairs.add(new BasicNameValuePair("u.id", new SPHelper(mContext).getFromPrefsString("lanmeren.pref.uid", "0")));
		nameValuePairs.add(new BasicNameValuePair("uid", new SPHelper(mContext).getFromPrefsString("lanmeren.pref.uid", "0")));

		String token = new SPHelper(mContext).getFromPrefsString("lanmeren.pref.token", "");
		if (!token.equals(""))
			nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("save_car", "1"));
		nameValuePairs.add(new BasicNameValuePair("json", "1"));

		return nameValuePairs;
	}

	/**
	 * key names the form field that carries the encoded image. The token is left out when it is
	 * empty.
	 */
	public static List workWithPhoto(String key, String sellId, String encodedImage, String uId, String token) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("c.id", sellId));
		nameValuePairs.add(new BasicNameValuePair(key, encodedImage));
		nameValuePairs.add(new BasicNameValuePair("uid", uId));
		if(!token.equals(""))
			nameValuePairs.add(new BasicNameValuePair("token", token));

		return nameValuePairs;
	}

	/**
	 * The offer id goes in the path, followed by a trailing slash.
	 */
	public static String getPhotoList(String sId) {
		StringBuilder sb = new StringBuilder();

		sb.append(Constants.getApiUrl());
		sb.append("auto.offer.photos/");
		sb.append(sId);
		sb.append("/");

		return sb.toString();
	}
}
