/*
 * Turns JSON response text into the app's data objects, with one static method per response shape,
 * and also holds date formats for other code to share. Nearly every parser builds a JSONObject
 * from the string, walks down to a "result" object or array, and copies fields into setters one
 * key at a time. A JSONException on any required key abandons the whole parse: the error is logged
 * or printed, and the method returns null, or 0, 0.0f or false for the scalar helpers.
 * authAndSaveInPref is the one method that writes outside its return value, storing session fields
 * through SPHelper. parseModelYear also hands a grouped view of its data to an optional callback.
 */
package ru.lanmeren.utility;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.data.AdScreen;
import ru.lanmeren.data.BodyType;
import ru.lanmeren.data.Brand;
import ru.lanmeren.data.Car;
import ru.lanmeren.data.City;
import ru.lanmeren.data.Classes;
import ru.lanmeren.data.Comment;
import ru.lanmeren.data.FirstComment;
import ru.lanmeren.data.Limited;
import ru.lanmeren.data.Modify;
import ru.lanmeren.data.Modify.Modify2;
import ru.lanmeren.data.ModifyDetail;
import ru.lanmeren.data.Offer;
import ru.lanmeren.data.OfferDetail;
import ru.lanmeren.data.Opinion;
import ru.lanmeren.data.OpinionDetail;
import ru.lanmeren.data.OpinionPhoto;
import ru.lanmeren.data.Photo;
import ru.lanmeren.data.Region;
import ru.lanmeren.data.SellInformationData;
import ru.lanmeren.data.Seller;
import ru.lanmeren.data.User;
import ru.lanmeren.fragments.ModelYear;
import ru.lanmeren.helpers.SPHelper;

/**
 * Only static members and no per-call state, so the parse methods are independent of each other; a
 * caller picks the one that matches the response it received.
 */
public class JsonParser {
	/**
	 * Day, month and two-digit year separated by dots; built with the device's default locale.
	 */
	public static SimpleDateFormat date7 = new SimpleDateFormat("dd.MM.yy");
	/**
	 * Full 24-hour timestamp with seconds, in year-month-day then hour:minute:second order.
	 */
	public static SimpleDateFormat date = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Same day.month order as date7 but with a four-digit year.
	 */
	public static SimpleDateFormat date2 = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Time of day only, hours 00–23 and minutes, with no date part.
	 */
	public static SimpleDateFormat date3 = new SimpleDateFormat("HH:mm");

	/**
	 * Time first, then the date with hyphens, and a comma and space between the two parts.
	 */
	public static SimpleDateFormat date4 = new SimpleDateFormat("HH:mm, dd-MM-yyyy");

	/**
	 * Day/month/four-digit-year separated by slashes.
	 */
	public static SimpleDateFormat date6 = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Anonymous subclass that replaces only the full month names; short month names and weekday
	 * names still come from the default locale's symbols.
	 */
	private static DateFormatSymbols myDateFormatSymbols = new DateFormatSymbols() {

		@Override
		public String[] getMonths() {
			// Twelve Russian month names in the genitive case, January first, matching the 0-based
			// month numbering that SimpleDateFormat uses.
			return new String[] { "января", "февраля", "марта", "апреля",
					"мая", "июня", "июля", "августа", "сентября", "октября",
					"ноября", "декабря" };
		}
	};

	/**
	 * Day, full month name, four-digit year, built on the custom symbols above. Static fields
	 * initialise in textual order, so myDateFormatSymbols must stay declared before this field or
	 * the constructor would receive null.
	 */
	public static SimpleDateFormat date5 = new SimpleDateFormat("dd MMMM yyyy",
			myDateFormatSymbols);

	/**
	 * Reads the top-level "api" value as a string and converts it, so "1.5" gives 1.5f. A missing
	 * key or text that is not JSON is caught and leaves 0.0f. Float.parseFloat throws
	 * NumberFormatException on a non-numeric value, and that is not a JSONException, so it passes
	 * out of this method.
	 */
	public static float parseAPIVersion(String jsonString) {
		float apiVersion = 0.0f;
		try {
			JSONObject apiObj = new JSONObject(jsonString);
			String version = apiObj.getString("api");
			apiVersion = Float.parseFloat(version);
			
		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
		}
		return apiVersion;
	}

	/**
	 * Copies each element of the "result" array into a Classes with abbr, numeric id and name,
	 * keeping the server's order. An empty array gives an empty list. Any element that lacks one
	 * of the three keys makes the whole call return null rather than a partial list.
	 */
	public static ArrayList<Classes> parseClasses(String jsonString) {
		try {
			JSONObject classObj = new JSONObject(jsonString);
			ArrayList<Classes> classesList = new ArrayList<Classes>();
			JSONArray classes = classObj.getJSONArray("result");
			for (int i = 0; i < classes.length(); i++) {
				Classes classesData = new Classes();
				// classes.getJSONObject(i) returns the same element on each lookup, so every field
				// of one Classes comes from one array entry.
				classesData.setAbbr(classes.getJSONObject(i).getString("abbr"));
				classesData.setClasses(classes.getJSONObject(i)
						.getInt("id"));
				classesData.setName(classes.getJSONObject(i).getString("name"));
				classesList.add(classesData);
			}
			return classesList;

		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
			return null;
		}

	}

	/**
	 * Each "result" element must carry id, name, url, url_part and ru_name. If any one is missing,
	 * the method returns null for the whole list.
	 */
	public static ArrayList<Brand> parseBrands(String jsonString) {
		try {
			JSONObject brandsObj = new JSONObject(jsonString);
			ArrayList<Brand> brandsList = new ArrayList<Brand>();
			JSONArray brands = brandsObj.getJSONArray("result");
			for (int i = 0; i < brands.length(); i++) {
				Brand brandsData = new Brand();
				brandsData.setId(brands.getJSONObject(i).getInt("id"));
				brandsData.setName(brands.getJSONObject(i).getString("name"));
				brandsData.setUrl(brands.getJSONObject(i).getString("url"));
				// The JSON key url_part feeds setUrlPath; keep the two paired if either side is
				// renamed.
				brandsData.setUrlPath(brands.getJSONObject(i).getString(
						"url_part"));
				brandsData.setRuName(brands.getJSONObject(i).getString("ru_name"));
				brandsList.add(brandsData);
			}
			return brandsList;

		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
			return null;
		}

	}

	/**
	 * The data type is written fully qualified because the imported fragment class has the same
	 * simple name and supplies the OnData callback type. The method builds two views of one
	 * response. The flat return list puts a header item before that group's entries. For groups A
	 * with two subgroups and B with one, it gives [A-header, A1, A2, B-header, B1], while the
	 * callback gets titles [A, B] and groups [[A1, A2], [B1]].
	 */
	public static ArrayList<ru.lanmeren.data.ModelYear> parseModelYear(String jsonString,
			ModelYear.OnData callback) {
		try {
			JSONObject modelObj = new JSONObject(jsonString);
			ArrayList<ru.lanmeren.data.ModelYear> modelsYearList = new ArrayList<ru.lanmeren.data.ModelYear>();
			ArrayList<String> titles = new ArrayList<String>();
			JSONArray models = modelObj.getJSONArray("result");
			ArrayList<ArrayList<ru.lanmeren.data.ModelYear>> objcs = new ArrayList<ArrayList<ru.lanmeren.data.ModelYear>>();
			// Each pass adds exactly one title and one inner list, so titles.get(i) always names
			// objcs.get(i).
			for (int i = 0; i < models.length(); i++) {
				JSONObject modelsData = models.getJSONObject(i);
				final String title = modelsData.getString("title");
				titles.add(title);
				JSONArray modelSubs = modelsData.getJSONArray("subgroup");
				// Type 1 marks a section header. Subgroup entries get type -2 further down, so a
				// list adapter can tell the two apart.
				int titleType = 1;

				ru.lanmeren.data.ModelYear modelTitle = new ru.lanmeren.data.ModelYear();
				modelTitle.setType(titleType);
				modelTitle.setTitle(title);
				// The header is added before its subgroup loop runs, so it always comes right
				// before its entries in the flat list.
				modelsYearList.add(modelTitle);
				ArrayList<ru.lanmeren.data.ModelYear> item = new ArrayList<ru.lanmeren.data.ModelYear>();
				
				// All ten keys from body_name to nbody are required, and class and doors must be
				// numeric. The first failure stops the loop and the method returns null.
				for (int q = 0; q < modelSubs.length(); q++) {
					ru.lanmeren.data.ModelYear modelsDataList = new ru.lanmeren.data.ModelYear();
					modelsDataList.setBodyName(modelSubs.getJSONObject(q)
							.getString("body_name"));
					modelsDataList.setClasses(modelSubs.getJSONObject(q).getInt(
							"class"));
					modelsDataList.setDoors(modelSubs.getJSONObject(q).getInt(
							"doors"));
					modelsDataList.setOriginalBody(modelSubs.getJSONObject(q)
							.getString("body_name_en"));
					modelsDataList.setId(modelSubs.getJSONObject(q).getInt("id"));
					modelsDataList.setName(modelSubs.getJSONObject(q).getString(
							"name"));
					modelsDataList.setYearEnd(modelSubs.getJSONObject(q).getString(
							"year_end"));
					modelsDataList.setYearStart(modelSubs.getJSONObject(q)
							.getString("year_start"));
					modelsDataList.setImage(modelSubs.getJSONObject(q).getString(
							"image"));
					modelsDataList.setNbody(modelSubs.getJSONObject(q).getString(
							"nbody"));
					// orig_name, url and url_part are optional. When one is absent its setter is
					// skipped, and the ModelYear keeps whatever default its class gives.
					if (modelSubs.getJSONObject(q).has("orig_name"))
						modelsDataList.setOrigName(modelSubs.getJSONObject(q)
								.getString("orig_name"));
					if (modelSubs.getJSONObject(q).has("url"))
						modelsDataList.setUrl(modelSubs.getJSONObject(q).getString(
								"url"));
					if (modelSubs.getJSONObject(q).has("url_part"))
						modelsDataList.setUrlPath(modelSubs.getJSONObject(q)
								.getString("url_part"));
					// Each entry also carries its group's title, so code holding only an entry can
					// still find its section.
					modelsDataList.setTitle(title);
					modelsDataList.setType(-2);
					item.add(modelsDataList);
					// The same object goes into both the group list and the flat list, so a change
					// made through one view shows in the other.
					modelsYearList.add(modelsDataList);
				}
				objcs.add(item);
			}
			// The callback runs only after every group has parsed. On a JSONException it is never
			// called, and the caller gets null instead.
			if (callback != null)
				callback.setParams(titles, objcs);
			return modelsYearList;

		} catch (JSONException e) {
			Log.e("parse parseModelYear response", e.getMessage() + "");
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Collects every photo URL string from result.photos and every variant from result.modifs into
	 * one Modify instance. That single accumulated object is what the method returns.
	 */
	public static Modify parseModify(String jsonString) {
		try {
			JSONObject modify = new JSONObject(jsonString);
			ArrayList<Modify> modifyList = new ArrayList<Modify>();
			Modify modifyData = new Modify();
			JSONArray photolist = modify.getJSONObject("result").getJSONArray(
					"photos");
			for (int i = 0; i < photolist.length(); i++) {
				modifyData.addPhoto(photolist.getString(i));
			}
			JSONArray modifs = modify.getJSONObject("result").getJSONArray(
					"modifs");
			for (int i = 0; i < modifs.length(); i++) {
				// Arguments go to addModify in the order id, volume, power, transmission, name.
				// When "horsepower" is absent, "power" must exist, and when "transmission" is
				// absent, "trans" must exist. Otherwise the method returns null.
				modifyData.addModify(
						modifs.getJSONObject(i).getInt("id"),
						modifs.getJSONObject(i).getString("volume"),
						(modifs.getJSONObject(i).has("horsepower")) ? modifs
								.getJSONObject(i).getString("horsepower")
								: modifs.getJSONObject(i).getString("power"),
						(modifs.getJSONObject(i).has("transmission")) ? modifs
								.getJSONObject(i).getString("transmission")
								: modifs.getJSONObject(i).getString("trans"),

						modifs.getJSONObject(i).getString("name"));
				modifyList.add(modifyData);
			}
			return modifyData;

		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
			return null;
		}

	}

	/**
	 * Builds one flat list for a sectioned display. For each group, a header made with the
	 * two-argument constructor and marker 1 comes first, then one row per "tech" entry with its
	 * name, value and group title. A group with three tech entries adds four items.
	 */
	public static ArrayList<ModifyDetail> parseModelDetail(String jsonString) {
		try {
			JSONObject modifyDetail = new JSONObject(jsonString);
			ArrayList<ModifyDetail> modifyDetailList = new ArrayList<ModifyDetail>();
			JSONArray groups = modifyDetail.getJSONArray("result");
			for (int i = 0; i < groups.length(); i++) {
				JSONObject object = groups.getJSONObject(i);
				String groupTitle = object.getString("group_title");
				JSONArray tech = object.getJSONArray("tech");
				ModifyDetail header = new ModifyDetail(groupTitle, 1);
				modifyDetailList.add(header);
				// An empty "tech" array still adds the header, so a group with no rows still
				// appears as a heading.
				for (int q = 0; q < tech.length(); q++) {
					ModifyDetail modifyDetailData = new ModifyDetail();
					modifyDetailData.setValue(tech.getJSONObject(q).getString(
							"value"));
					modifyDetailData.setName(tech.getJSONObject(q).getString("name"));
					modifyDetailData.setGroup(groupTitle);
					modifyDetailList.add(modifyDetailData);
				}

			}
			return modifyDetailList;

		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
			return null;
		}

	}

	/**
	 * Parses a page of opinions from result.opinion_list. The list-level "total" is copied into
	 * every item, so any single item can report the overall count for paging. Most keys are
	 * required. The few optional ones are tested with has or isNull first.
	 */
	public static ArrayList<Opinion> parseOpinions(String jsonString) {
		try {
			JSONObject opinionsObj = new JSONObject(jsonString);
			ArrayList<Opinion> opinionsList = new ArrayList<Opinion>();
			// A second JSONObject is built from the same text. It supplies the "result" object
			// whose "total" is read below.
			JSONObject opinionsTotal = new JSONObject(jsonString);
			getTotal(jsonString, "total");
			JSONObject totalObj = opinionsTotal.getJSONObject("result");
			JSONArray opinions = opinionsObj.getJSONObject("result")
					.getJSONArray("opinion_list");
			for (int i = 0; i < opinions.length(); i++) {
				Opinion opinionsData = new Opinion();
				JSONObject opinionsDataObj = opinions.getJSONObject(i);
				// When the result object has no "total", setTotal is never called, and each
				// Opinion keeps its default.
				if (totalObj.has("total"))
					opinionsData.setTotal(totalObj.getInt("total"));
				// The index is the position within this response only and restarts at 0 on every
				// call, so on a second page the first item has index 0 again.
				opinionsData.setIndex(i);
				// doors, body, volume and trans are optional. A missing one leaves that property
				// at the Opinion default instead of failing the parse.
				if (opinionsDataObj.has("doors"))
					opinionsData.setDoors(opinionsDataObj.getString("doors"));
				if (opinionsDataObj.has("body"))
					opinionsData
							.setBodyType(opinionsDataObj.getString("body"));
				if (opinionsDataObj.has("volume"))
					opinionsData.setVolume(opinionsDataObj
							.getString("volume"));
				if (opinionsDataObj.has("trans"))
					opinionsData.setTrans(opinionsDataObj.getString("trans"));
				opinionsData.setPhoto(opinionsDataObj.getString("photo"));
				opinionsData.setOpinionAge(opinionsDataObj
						.getInt("opinion_age"));
				opinionsData.setDate(opinionsDataObj.getString("date"));
				opinionsData.setNick(opinionsDataObj.getString("nick"));
				opinionsData.setComments(opinionsDataObj.getInt("comments"));
				opinionsData.setModelName(opinionsDataObj
						.getString("model_name"));
				opinionsData.setEmail(opinionsDataObj.getString("email"));
				opinionsData
						.setBrandLogo(opinionsDataObj.getString("brand_logo"));
				opinionsData.setExes(opinionsDataObj.getInt("exes"));
				opinionsData.setTypeTitle(opinionsDataObj
						.getString("type_title"));
				opinionsData.setId(opinionsDataObj.getInt("id"));
				opinionsData.setCrashes(opinionsDataObj.getInt("crashes"));
				opinionsData.setRusBrandName(opinionsDataObj
						.getString("rus_brand_name"));
				opinionsData.setStars(opinionsDataObj.getString("stars"));
				opinionsData.setIdModel(opinionsDataObj.getInt("id_model"));
				opinionsData.setBrandName(opinionsDataObj
						.getString("brand_name"));
				opinionsData.setApprovedArticles(opinionsDataObj
						.getInt("approved_articles"));
				opinionsData.setName(opinionsDataObj.getString("name"));
				// isNull is true both when the key is absent and when its value is JSON null.
				// Either case stores an empty string, so the username is never left unset.
				if (opinionsDataObj.isNull("username") == false) {
					opinionsData.setUsername(opinionsDataObj
							.getString("username"));
				} else
					opinionsData.setUsername("");
				opinionsData.setIdGarage(opinionsDataObj.getInt("id_garage"));
				opinionsData.setApprovedDate(opinionsDataObj
						.getString("approved_date"));
				opinionsData.setClassEng(opinionsDataObj
						.getString("class_eng"));
				opinionsData.setClasses(opinionsDataObj.getInt("class"));
				opinionsData.setType(opinionsDataObj.getInt("type"));
				opinionsData.setTitle(opinionsDataObj.getString("title"));
				opinionsData.setGid(opinionsDataObj.getInt("gid"));
				opinionsData.setApprovedOpinions(opinionsDataObj
						.getInt("approved_opinions"));
				opinionsData.setPhotos(opinionsDataObj.getInt("photos"));
				opinionsData.setUserid(opinionsDataObj.getInt("userid"));
				opinionsData.setStatus(opinionsDataObj.getInt("status"));
				opinionsData.setAvatar(opinionsDataObj.getString("avatar"));
				opinionsData.setViews(opinionsDataObj.getInt("views"));
				// A null or missing modifying group becomes 0, so 0 means "none" to readers of
				// this field.
				if (opinionsDataObj.isNull("id_modifying_group") == false) {
					opinionsData.setIdModifyingGroup(opinionsDataObj
							.getInt("id_modifying_group"));
				} else
					opinionsData.setIdModifyingGroup(0);
				opinionsData.setRun(opinionsDataObj.getString("run"));
				opinionsData.setIdBrand(opinionsDataObj.getInt("id_brand"));
				opinionsData.setApprovedby(opinionsDataObj
						.getString("approvedby"));
				opinionsData.setAdvice(opinionsDataObj.getString("advice"));
				opinionsData.setVotes(opinionsDataObj.getInt("votes"));
				opinionsData.setStars10(opinionsDataObj.getString("stars10"));
				opinionsData.setPart(opinionsDataObj.getInt("part"));
				opinionsData.setSex(opinionsDataObj.getInt("sex"));
				opinionsData.setRusModelName(opinionsDataObj
						.getString("rus_model_name"));
				if (opinionsDataObj.isNull("id_modifying") == false) {
					opinionsData.setIdModifying(opinionsDataObj
							.getInt("id_modifying"));
				} else
					opinionsData.setIdModifying(0);
				opinionsData.setUpdateDate(opinionsDataObj
						.getString("update_date"));
				opinionsData.setRank(opinionsDataObj.getInt("rank"));
				opinionsData.setYear(opinionsDataObj.getInt("year"));
				// highcount and highlight are read only when present; otherwise the parse goes on
				// without them.
				if (opinionsDataObj.has("highcount")) {
					opinionsData.setHighcount(opinionsDataObj
							.getString("highcount"));
				}
				if (opinionsDataObj.has("highlight")) {
					opinionsData.setHighlight(opinionsDataObj
							.getString("highlight"));
				}
				
				opinionsList.add(opinionsData);
			}
			return opinionsList;

		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
			return null;
		}

	}

	/**
	 * Unlike most parsers here, this one reads a top-level "years" array rather than "result".
	 * Each entry must be an object with a "year" key, and the list keeps the server's order.
	 */
	public static ArrayList<String> parseYears(String jsonString) {
		try {
			JSONObject yearObj = new JSONObject(jsonString);
			ArrayList<String> yearList = new ArrayList<String>();
			JSONArray years = yearObj.getJSONArray("years");
			for (int i = 0; i < years.length(); i++) {
				String yearsData = years.getJSONObject(i).getString("year");
				yearList.add(yearsData);
			}
			return yearList;

		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
			return null;
		}

	}

	/**
	 * Returns the top-level "date" value as a string, or null when the text is not JSON or has no
	 * such key.
	 */
	public static String getTime(String jsonString, FragmentActivity activity) {
		String time = null;
		try {
			JSONObject timeObj = new JSONObject(jsonString);
			time = timeObj.getString("date");
		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
		}
		return time;
	}

	/**
	 * Reads result.car, result.opinion, result.user and the photo, pros/cons and see-also arrays
	 * into one OpinionDetail. Many car fields are stored twice: as strings inside a Car object,
	 * and again as typed values on the detail itself. Every key read is required except model_url,
	 * highcount and highlight. The nullable username and modifying ids are handled separately.
	 */
	public static OpinionDetail getOpinionDetail(String jsonString) {

		try {
			JSONObject opnObj = new JSONObject(jsonString);
			JSONObject itemOpnObj = opnObj.getJSONObject("result");
			OpinionDetail data = new OpinionDetail();
			
			if (itemOpnObj.has("model_url"))
				data.setModel_url(itemOpnObj.getString("model_url"));

			// The Car keeps nearly every value as a string, with only id read as an int. The same
			// keys read later with getInt must therefore hold numbers or numeric strings, or the
			// whole call returns null.
			JSONObject car = itemOpnObj.getJSONObject("car");
			Car carObj = new Car();
			carObj.setDate(car.getString("date"));
			carObj.setPhoto(car.getString("photo"));
			carObj.setModelName(car.getString("model_name"));
			carObj.setSellDate(car.getString("sell_date"));
			carObj.setOpinions(car.getString("opinions"));
			carObj.setBuyDate(car.getString("buy_date"));
			carObj.setTrans(car.getString("trans"));
			carObj.setExes(car.getString("exes"));
			carObj.setBrandLogo(car.getString("brand_logo"));
			carObj.setPower(car.getString("power"));
			carObj.setId(car.getInt("id"));
			carObj.setCrashes(car.getString("crashes"));
			carObj.setRusBrandName(car.getString("rus_brand_name"));
			carObj.setArticles(car.getString("articles"));
			carObj.setIdModel(car.getString("id_model"));
			carObj.setYearEnd(car.getString("year_end"));
			carObj.setBrandName(car.getString("brand_name"));
			carObj.setApprovedArticles(car.getString("approved_articles"));
			carObj.setName(car.getString("name"));
			carObj.setDescription(car.getString("description"));
			carObj.setType(car.getString("type"));
			carObj.setClasses(car.getString("class"));
			carObj.setClassEng(car.getString("class_eng"));
			carObj.setApprovedOpinions(car.getString("approved_opinions"));
			carObj.setPhotos(car.getString("photos"));
			carObj.setHelm(car.getString("helm"));
			carObj.setIdModelClass(car.getString("id_modelclass"));
			carObj.setVin(car.getString("vin"));
			carObj.setLastCrashesDate(car.getString("last_crashes_date"));
			carObj.setCurrun(car.getString("currun"));
			carObj.setBody(car.getString("body"));
			carObj.setRun(car.getString("run"));
			carObj.setColor(car.getString("color"));
			carObj.setViews(car.getString("views"));
			carObj.setIdModifyingGroup(car.getString("id_modifying_group"));
			carObj.setDrive(car.getString("drive"));
			carObj.setDoors(car.getString("doors"));
			carObj.setIdBrand(car.getString("id_brand"));
			carObj.setDriveTruck(car.getString("drive_truck"));
			carObj.setIdUsers(car.getString("id_users"));
			carObj.setVotes(car.getString("votes"));
			carObj.setCanonName(car.getString("canon_name"));
			carObj.setVolume(car.getString("volume"));
			carObj.setRusModelName(car.getString("rus_model_name"));
			carObj.setIdBody(car.getString("id_body"));
			carObj.setTripCount(car.getString("trip_count"));
			carObj.setYearStart(car.getString("year_start"));
			carObj.setIdModifying(car.getString("id_modifying"));
			carObj.setUpdateDate(car.getString("update_date"));
			carObj.setYear(car.getString("year"));
			carObj.setEngineType(car.getString("engine_type"));
			data.setCar(carObj);

			// Each photo is stored under its "comment" text. It counts as a video only when
			// "video" is exactly 1, so 0 or any other number marks a still image.
			JSONArray ph = itemOpnObj.getJSONArray("photos");
			for (int n = 0; n < ph.length(); n++) {
				data.addPhoto(
						ph.getJSONObject(n).getString("comment"),
						new OpinionPhoto(ph.getJSONObject(n).getInt("video") == 1, ph.getJSONObject(n).getString("name"), ph
								.getJSONObject(n).getString("thumbnail")));
			}

			JSONObject opinion = itemOpnObj.getJSONObject("opinion");

			data.setReview_c(opinion.getString("review_c"));
			data.setAllowVote(opinion.getInt("ALLOW_VOTE"));
			data.setRotten(opinion.getInt("ROTTEN"));
			data.setOverall(opinion.getInt("overall"));
			data.setComfort(opinion.getInt("comfort"));
			data.setPerformance(opinion.getInt("performance"));
			data.setQuality(opinion.getInt("quality"));
			data.setAppearance(opinion.getInt("appearance"));
			// date and run are set again further down from the car object. The car's values are
			// the ones left in place when the method returns.
			data.setDate(opinion.getString("date"));
			data.setTitle(opinion.getString("title"));
			data.setRun(opinion.getString("run"));
			data.setPart(opinion.getString("part"));

			JSONObject user = itemOpnObj.getJSONObject("user");
			data.setNick(user.getString("nick"));

			// sum_good and sum_bad are lists of objects. Only each "name" is kept, in server
			// order, and an empty array gives an empty list rather than null.
			JSONArray sum_good = itemOpnObj.getJSONArray("sum_good");
			ArrayList<String> good = new ArrayList<String>();
			for (int i = 0; i < sum_good.length(); i++) {
				good.add(sum_good.getJSONObject(i).getString("name"));
			}
			data.setSumGood(good);

			JSONArray sum_bad = itemOpnObj.getJSONArray("sum_bad");
			ArrayList<String> bad = new ArrayList<String>();
			for (int i = 0; i < sum_bad.length(); i++) {
				bad.add(sum_bad.getJSONObject(i).getString("name"));
			}

			data.setSumBad(bad);

			// All six see-also values are read as strings, including id, type and part.
			JSONArray seealso = itemOpnObj.getJSONArray("see_also");
			for (int n = 0; n < seealso.length(); n++) {
				data.addSeeAlso(seealso.getJSONObject(n).getString("id"),
						seealso.getJSONObject(n).getString("title"),
						seealso.getJSONObject(n).getString("type_title"), seealso
								.getJSONObject(n).getString("type"), seealso
								.getJSONObject(n).getString("part"), seealso
								.getJSONObject(n).getString("date"));
			}

			data.setPhoto(car.getString("photo"));
			data.setDate(car.getString("date"));
			data.setNick(itemOpnObj.getJSONObject("user").getString("nick"));

			data.setModelName(car.getString("model_name"));
			data.setBrandLogo(car.getString("brand_logo"));
			data.setExes(car.getInt("exes"));
			data.setTypeTitle(itemOpnObj.getJSONObject("opinion").getString(
					"type_title"));
			data.setId(car.getInt("id"));
			data.setCrashes(car.getInt("crashes"));
			data.setRusBrandName(car.getString("rus_brand_name"));
			data.setStars(itemOpnObj.getJSONObject("opinion")
					.getString("stars"));
			data.setIdModel(car.getInt("id_model"));
			data.setBrandName(car.getString("brand_name"));
			data.setApprovedArticles(car.getInt("approved_articles"));
			data.setName(car.getString("name"));
			// The username comes from the car object. A missing or JSON-null value stores an empty
			// string, as in parseOpinions.
			if (car.isNull("username") == false) {
				data.setUsername(car.getString("username"));
			} else
				data.setUsername("");
			data.setIdGarage(itemOpnObj.getJSONObject("opinion").getInt(
					"id_garage"));
			data.setApprovedDate(itemOpnObj.getJSONObject("opinion").getString(
					"approved_date"));
			data.setClassEng(car.getString("class_eng"));
			data.setClasses(car.getInt("class"));
			data.setType(itemOpnObj.getJSONObject("opinion").getInt("type"));
			data.setTitle(itemOpnObj.getJSONObject("opinion").getString("title"));
			data.setApprovedOpinions(car.getInt("approved_opinions"));
			data.setStatus(itemOpnObj.getJSONObject("opinion").getInt("status"));
			data.setAvatar(itemOpnObj.getJSONObject("user").getString("avatar"));
			data.setViews(car.getInt("views"));
			if (car.isNull("id_modifying_group") == false) {
				data.setIdModifyingGroup(car.getInt("id_modifying_group"));
			} else
				data.setIdModifyingGroup(0);
			data.setRun(car.getString("run"));
			data.setIdBrand(car.getInt("id_brand"));
			data.setApprovedby(itemOpnObj.getJSONObject("opinion").getString(
					"approvedby"));
			// Advice is taken from "advice_c" on the opinion object, not from a plain "advice"
			// key.
			data.setAdvice(itemOpnObj.getJSONObject("opinion").getString(
					"advice_c"));
			// votes on the car object fills setVotes. The opinion's own "votes" fills
			// setRatingCount just below, so the two counts come from different objects.
			data.setVotes(car.getInt("votes"));
			data.setStars10(itemOpnObj.getJSONObject("opinion").getString(
					"stars10"));
			data.setRatingCount(itemOpnObj.getJSONObject("opinion").getInt(
					"votes"));
			data.setRusModelName(car.getString("rus_model_name"));
			if (car.isNull("id_modifying") == false) {
				data.setIdModifying(car.getInt("id_modifying"));
			} else
				data.setIdModifying(0);
			data.setUpdateDate(car.getString("update_date"));
			data.setYear(car.getInt("year"));
			if (car.has("highcount"))
				data.setHighcount(car.getString("highcount"));
			if (car.has("highlight"))
				data.setHighlight(car.getString("highlight"));
			
			// pros and cons are required keys of the opinion object, read as raw strings.
			data.setPros(itemOpnObj.getJSONObject("opinion").getString("pros"));
			data.setCons(itemOpnObj.getJSONObject("opinion").getString("cons"));
			
			return data;
		} catch (JSONException e) {
			Log.e("parse auth response", e.getMessage() + "");
			return null;
		}

	}

	/**
	 * Reads the comment array at result.comments.LIST. Every key is required except onsite,
	 * id_penality and new, which are tested first. comment_age and login_date_sec are read as long
	 * rather than int.
	 */
	public static ArrayList<Comment> getComments(String result) {
		JSONObject comObj;
		ArrayList<Comment> comList = new ArrayList<Comment>();
		try {
			// comList is created before parsing. On a JSONException the items collected so far are
			// dropped, and null is returned.
			comObj = new JSONObject(result);
			JSONArray comments = comObj.getJSONObject("result")
					.getJSONObject("comments").getJSONArray("LIST");
			for (int i = 0; i < comments.length(); i++) {
				Comment comment = new Comment();
				comment.setDate(comments.getJSONObject(i).getString("date"));
				comment.setAllowVote(comments.getJSONObject(i).getInt(
						"allow_vote"));
				comment.setNick(comments.getJSONObject(i).getString("nick"));
				comment.setNleft(comments.getJSONObject(i).getInt("nleft"));
				comment.setId_obj(comments.getJSONObject(i).getInt("id_obj"));
				comment.setNright(comments.getJSONObject(i).getInt("nright"));
				comment.setId(comments.getJSONObject(i).getInt("id"));
				comment.setCount(comments.getJSONObject(i).getInt("count"));
				comment.setName(comments.getJSONObject(i).getString("name"));
				comment.setActive(comments.getJSONObject(i).getInt("active"));
				comment.setCommentAge(comments.getJSONObject(i).getLong(
						"comment_age"));
				comment.setIdParent(comments.getJSONObject(i)
						.getInt("id_parent"));
				comment.setLevel(comments.getJSONObject(i).getInt("level"));
				comment.setPenalityText(comments.getJSONObject(i).getString(
						"penality_text"));
				comment.setLabel(comments.getJSONObject(i).getString("label"));
				comment.setDisp(comments.getJSONObject(i).getInt("disp"));
				// onsite and id_penality are set only when present and non-null; otherwise the
				// Comment keeps its defaults.
				if (comments.getJSONObject(i).isNull("onsite") == false)
					comment.setOnsite(comments.getJSONObject(i).getInt("onsite"));
				comment.setAvatar(comments.getJSONObject(i).getString("avatar"));
				// Only body passes through Utility.replaceIframe before storing. Every other
				// string is kept as received.
				comment.setBody(Utility.replaceIframe(comments.getJSONObject(i)
						.getString("body")));
				comment.setTheme(comments.getJSONObject(i).getString("theme"));
				comment.setIdUsers(comments.getJSONObject(i)
						.getInt("id_users"));
				comment.setVotes(comments.getJSONObject(i).getInt("votes"));
				comment.setDays(comments.getJSONObject(i).getInt("days"));
				if (comments.getJSONObject(i).isNull("id_penality") == false)
					comment.setIdPenality(comments.getJSONObject(i).getInt(
							"id_penality"));
				comment.setUpdateDate(comments.getJSONObject(i).getString(
						"update_date"));
				comment.setCepoch(comments.getJSONObject(i).getString("cepoch"));
				comment.setRank(comments.getJSONObject(i).getInt("rank"));
				comment.setLoginDateSec(comments.getJSONObject(i).getLong(
						"login_date_sec"));
				// "new" is optional and is stored as a string when present.
				if (comments.getJSONObject(i).has("new"))
					comment.setNewComment(comments.getJSONObject(i).getString(
							"new"));
				comList.add(comment);
			}
			return comList;
		} catch (JSONException jse) {
			jse.printStackTrace();
			return null;
		}

	}

	/**
	 * Reads the single object at result.comments.FIRST_COMMENT, the same path as getComments with
	 * FIRST_COMMENT in place of LIST. Its body is stored without the replaceIframe step, and no
	 * avatar, nick or age fields are read. Any missing key returns null.
	 */
	public static FirstComment getFirstComment(String result) {
		JSONObject fobj;
		FirstComment comment = null;
		try {
			fobj = new JSONObject(result);
			JSONObject firstcomment = fobj.getJSONObject("result")
					.getJSONObject("comments")
					.getJSONObject("FIRST_COMMENT");
			comment = new FirstComment();
			comment.setDate(firstcomment.getString("date"));
			comment.setNleft(firstcomment.getInt("nleft"));
			comment.setBody(firstcomment.getString("body"));
			comment.setIdObj(firstcomment.getInt("id_obj"));
			comment.setNright(firstcomment.getInt("nright"));
			comment.setId(firstcomment.getInt("id"));
			comment.setTheme(firstcomment.getString("theme"));
			comment.setVotes(firstcomment.getInt("votes"));
			comment.setIdUsers(firstcomment.getInt("id_users"));
			comment.setCount(firstcomment.getInt("count"));
			comment.setActive(firstcomment.getInt("active"));
			comment.setIdParent(firstcomment.getInt("id_parent"));
			comment.setLevel(firstcomment.getInt("level"));
			comment.setUpdateDate(firstcomment.getString("update_date"));
			comment.setLabel(firstcomment.getString("label"));
			comment.setRank(firstcomment.getInt("rank"));
			return comment;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Convenience form that reads the key "total".
	 */
	public static int getTotal(String result) {
		return getTotal(result, "total");
	}

	/**
	 * Reads result.<typeTotal> as an int. A missing key or object, or a non-numeric value, gives
	 * 0, so a caller cannot tell a failure from a real zero.
	 */
	public static int getTotal(String result, String typeTotal) {
		JSONObject value;
		int total = 0;
		try {
			value = new JSONObject(result);
			JSONObject totals = value.getJSONObject("result");
			total = totals.getInt(typeTotal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Saves the session fields from "result" under the lanmeren.pref.* keys, in the order token,
	 * uid, login, nick, avatar. Each key is saved before the next is read. If a later key such as
	 * avatar is missing, the earlier values are already stored even though the method returns
	 * false.
	 */
	public static boolean authAndSaveInPref(Context mContext, String result) {
		JSONObject value;
		try {
			value = new JSONObject(result);
			JSONObject auth = value.getJSONObject("result");
			SPHelper mSPHelper = new SPHelper(mContext);
			mSPHelper.saveToPrefsString("lanmeren.pref.token", auth
					.getString("token").toString());
			mSPHelper.saveToPrefsString("lanmeren.pref.uid", auth
					.getString("uid").toString());
			mSPHelper.saveToPrefsString("lanmeren.pref.login", auth
					.getString("login").toString());
			// nick may be missing or JSON null, and then an empty string is stored. The other four
			// keys are required.
			mSPHelper.saveToPrefsString("lanmeren.pref.nick",
					(auth.isNull("nick")) ? "" : auth.getString("nick")
							.toString());
			mSPHelper.saveToPrefsString("lanmeren.pref.avatar", auth
					.getString("avatar").toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/**
	 * Reads result.user. city and reg_date default to empty strings. reg_days, login_date_sec and
	 * rating stay unset when absent. onsite is set only when present and non-null.
	 */
	public static User parseProfile(String result) {
		JSONObject value;
		try {
			value = new JSONObject(result);
			JSONObject pObj = value.getJSONObject("result").getJSONObject(
					"user");
			User pData = new User();
			// last_login_date, avatar, nick, run, is_banned, banned_until, photo and background
			// are required. is_banned must be numeric, and a missing one makes the whole profile
			// null.
			pData.setLastLoginDate(pObj.getString("last_login_date"));
			pData.setAvatar(pObj.getString("avatar"));
			pData.setNick(pObj.getString("nick"));
			if (pObj.has("reg_days"))
				pData.setRegDays(pObj.getString("reg_days"));
			if (pObj.has("city"))
				pData.setCity(pObj.getString("city"));
			else
				pData.setCity("");
			pData.setRun(pObj.getString("run"));
			if (pObj.has("rating"))
				pData.setRating(pObj.getString("rating"));
			if (pObj.has("reg_date"))
				pData.setRegDate(pObj.getString("reg_date"));
			else
				pData.setRegDate("");
			if (pObj.has("login_date_sec"))
				pData.setLoginDateSec(pObj.getString("login_date_sec"));
			if (pObj.has("onsite") && pObj.isNull("onsite") == false)
				pData.setOnsite(pObj.getInt("onsite"));
			pData.setIsBanned(pObj.getInt("is_banned"));
			pData.setBannedUntil(pObj.getString("banned_until"));
			pData.setPhoto(pObj.getString("photo"));
			pData.setBackground(pObj.getString("background"));

			return pData;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns the element at index 1 of the top-level "errors" array, which is the second entry.
	 * It returns null when the array is missing or holds fewer than two elements.
	 */
	public static String getError(String jsonString) {
		String error = null;
		try {
			JSONObject errJSON = new JSONObject(jsonString);
			error = errJSON.getJSONArray("errors").getString(1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error;

	}

	/**
	 * Reads result.user.nick and returns null when any level of that path is missing.
	 */
	public static String getNick(String str) {
		String nick;
		try {
			JSONObject json = new JSONObject(str);
			nick = json.getJSONObject("result").getJSONObject("user").getString("nick");
			return nick;
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads one comment from the "result" object itself rather than from an array. body, name,
	 * theme and the optional flags of getComments are not read, so those keep the Comment
	 * defaults.
	 */
	public static Comment parseComment(String str) {
		JSONObject json;
		try {
			json = new JSONObject(str);
			JSONObject item = json.getJSONObject("result");
			Comment cData = new Comment();
			cData.setDate(item.getString("date"));
			cData.setAvatar(item.getString("avatar"));
			cData.setNick(item.getString("nick"));
			cData.setNleft(item.getInt("nleft"));
			cData.setId_obj(item.getInt("id_obj"));
			cData.setNright(item.getInt("nright"));
			cData.setId(item.getInt("id"));
			cData.setIdUsers(item.getInt("id_users"));
			cData.setVotes(item.getInt("votes"));
			cData.setCount(item.getInt("count"));
			cData.setActive(item.getInt("active"));
			cData.setCommentAge(item.getLong("comment_age"));
			cData.setIdParent(item.getInt("id_parent"));
			cData.setLevel(item.getInt("level"));
			cData.setLabel(item.getString("label"));
			cData.setUpdateDate(item.getString("update_date"));
			cData.setRank(item.getInt("rank"));
			cData.setCepoch(item.getString("cepoch"));
			return cData;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every key is optional and read at the top level. A response with none of them still returns
	 * a Limited holding only defaults. Null comes back only when the text is not a JSON object or
	 * a present key has the wrong type, such as a non-numeric can_comment_now.
	 */
	public static Limited checkLimited(String str) {
		Limited limteObj = new Limited();
		try {
			JSONObject json = new JSONObject(str);
			if (json.has("can_comment_now"))
				limteObj.setCanCommentNow(json.getInt("can_comment_now"));
			if (json.has("i_am_ignored"))
				limteObj.setIAmIgnored(json.getInt("i_am_ignored"));
			if (json.has("rating"))
				limteObj.setRating(json.getInt("rating"));
			// The delay and remaining-time parts are kept as strings, while can_comment_now,
			// i_am_ignored and rating are read as ints.
			if (json.has("delay_hh"))
				limteObj.setDelayHh(json.getString("delay_hh"));
			if (json.has("delay_mm"))
				limteObj.setDelayMm(json.getString("delay_mm"));
			if (json.has("time_remain_hh"))
				limteObj.setTimeRemainHh(json.getString("time_remain_hh"));
			if (json.has("time_remain_mm"))
				limteObj.setTimeRemainMm(json.getString("time_remain_mm"));
			if (json.has("i_am_ignored"))
				limteObj.setIAmIgnored(json.getInt("i_am_ignored"));
			return limteObj;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Treats each top-level key as a screen id and its value as that screen's availability, with
	 * list order following js.keys(). An empty object gives an empty list.
	 */
	public static ArrayList<AdScreen> parseScreens(String str) {
		try {
			ArrayList<AdScreen> niScreens = new ArrayList<AdScreen>();
			JSONObject js = new JSONObject(str);
			Iterator<String> iter = js.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				Object value = js.get(key);
				AdScreen niData = new AdScreen();
				niData.setScreenId(key);
				// The cast needs the stored value to be an Integer. A string, a decimal or a
				// number too large for int raises ClassCastException, which is not a JSONException
				// and so passes out of this method.
				niData.setAvailability((Integer) value);
				niScreens.add(niData);
			}
			return niScreens;
		} catch (JSONException jex) {
			jex.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects "result" to be an array of exactly two parts: a one-object array holding the country
	 * and its regions, then a list of countries. Any other length returns an empty list, not null.
	 * For [[{id: 7, regions: [r1, r2]}], [c1, c2, c3]] with no "id_country" in the text, the
	 * output is [All with cid 7, r1, r2, c1, c2, c3].
	 */
	public static ArrayList<Region> parseRegion(String strings) {
		try {
			ArrayList<Region> regions = new ArrayList<Region>();
			JSONObject regionsObj = new JSONObject(strings);
			JSONArray resArr = regionsObj.getJSONArray("result");
			if (resArr.length() == 2) {
				// The test is a substring search over the raw response. If "id_country" appears
				// anywhere in it, even inside the country list, no "Все" entry is added.
				if (strings.contains("id_country") == false) {
					Region regionData = new Region();
					regionData.setId(0);
					regionData.setName("Все");
					// The synthetic entry has id 0 and takes its cid from the first object's id,
					// so it belongs to the same country as the regions that follow.
					regionData.setCid(resArr.getJSONArray(0).getJSONObject(0)
							.getInt("id"));
					regions.add(regionData);
				}
				JSONArray regionArr = resArr.getJSONArray(0).getJSONObject(0)
						.getJSONArray("regions");
				for (int i = 0; i < regionArr.length(); i++) {
					Region regionData = new Region();

					// A region's country comes from "cid" when present, or else from "id_country".
					// A region with neither key makes the whole call return null.
					if (regionArr.getJSONObject(i).has("cid"))
						regionData.setCid(regionArr.getJSONObject(i).getInt(
								"cid"));
					else
						regionData.setCid(regionArr.getJSONObject(i).getInt(
								"id_country"));

					regionData.setId(regionArr.getJSONObject(i).getInt("id"));
					regionData.setName(regionArr.getJSONObject(i).getString(
							"name"));
					regionData
							.setSort(regionArr.getJSONObject(i).getInt("sort"));
					regions.add(regionData);
				}
				// Country entries get an id, name and sort but no cid, so they keep the Region
				// default for that field.
				JSONArray countriesArr = resArr.getJSONArray(1);
				for (int i = 0; i < countriesArr.length(); i++) {
					Region regionData = new Region();

					regionData.setId(countriesArr.getJSONObject(i).getInt("id"));
					regionData.setName(countriesArr.getJSONObject(i).getString(
							"name"));
					regionData.setSort(countriesArr.getJSONObject(i).getInt(
							"sort"));
					regions.add(regionData);
				}
			}
			return regions;
		} catch (JSONException jex) {
			jex.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies id and name from each "result" element. An element whose name contains five hyphens
	 * in a row is left out of the list, but its id is still read first, so it must still have a
	 * numeric id.
	 */
	public static ArrayList<BodyType> parseBodyType(String strings) {
		try {
			JSONObject bodytypeObj = new JSONObject(strings);
			JSONArray arrBodyType = bodytypeObj.getJSONArray("result");
			ArrayList<BodyType> bodyTypes = new ArrayList<BodyType>();
			for (int i = 0; i < arrBodyType.length(); i++) {
				BodyType bodyType = new BodyType();
				bodyType.setName(arrBodyType.getJSONObject(i).getString("name"));
				bodyType.setId(arrBodyType.getJSONObject(i).getInt("id"));
				if (bodyType.getName().contains("-----") == false)
					bodyTypes.add(bodyType);
			}
			return bodyTypes;
		} catch (JSONException jex) {
			jex.printStackTrace();

		}
		return null;
	}

	/**
	 * tag selects which array under "result" to read, so one method serves several offer lists
	 * with the same item shape. Every one of the item keys is required and stored as a string,
	 * even counts and prices. A single missing key returns null for the whole list.
	 */
	public static ArrayList<Offer> parseOfferList(String strings, String tag) {
		try {
			JSONObject obj = new JSONObject(strings);
			JSONObject resultObj = obj.getJSONObject("result");
			JSONArray offers = resultObj.getJSONArray(tag);
			ArrayList<Offer> offersArr = new ArrayList<Offer>();
			for (int q = 0; q < offers.length(); q++) {
				Offer offer = new Offer();
				offer.setDate(offers.getJSONObject(q).getString("date"));
				offer.setTrans(offers.getJSONObject(q).getString("trans"));
				offer.setPower(offers.getJSONObject(q).getString("power"));
				offer.setBrandName(offers.getJSONObject(q).getString("brand_name"));
				offer.setName(offers.getJSONObject(q).getString("name"));
				offer.setBonus(offers.getJSONObject(q).getString("bonus"));
				offer.setCondInterior(offers.getJSONObject(q).getString("cond_interior"));
				offer.setSleepSeats(offers.getJSONObject(q).getString("sleep_seats"));
				offer.setBodyVolume(offers.getJSONObject(q).getString("body_volume"));
				offer.setPhone1(offers.getJSONObject(q).getString("phone1"));
				offer.setRealprice(offers.getJSONObject(q).getString("realprice"));
				offer.setPhone2(offers.getJSONObject(q).getString("phone2"));
				offer.setWidth(offers.getJSONObject(q).getString("width"));
				offer.setCondElectro(offers.getJSONObject(q).getString("cond_electro"));
				offer.setVin(offers.getJSONObject(q).getString("vin"));
				offer.setCruiseSpeed(offers.getJSONObject(q).getString("cruise_speed"));
				offer.setBody(offers.getJSONObject(q).getString("body"));
				offer.setCurrency(offers.getJSONObject(q).getString("currency"));
				offer.setBurden(offers.getJSONObject(q).getString("burden"));
				offer.setViews(offers.getJSONObject(q).getString("views"));
				offer.setColor(offers.getJSONObject(q).getString("color"));
				offer.setIdBrand(offers.getJSONObject(q).getString("id_brand"));
				offer.setDoors(offers.getJSONObject(q).getString("doors"));
				offer.setDriveTruck(offers.getJSONObject(q).getString("drive_truck"));
				offer.setCondRearSusp(offers.getJSONObject(q).getString("cond_rear_susp"));
				offer.setIdBody(offers.getJSONObject(q).getString("id_body"));
				offer.setDriveResource(offers.getJSONObject(q).getString("drive_resource"));
				offer.setLength(offers.getJSONObject(q).getString("length"));
				offer.setUpdateDate(offers.getJSONObject(q).getString("update_date"));
				offer.setIdSaloon(offers.getJSONObject(q).getString("id_saloon"));
				offer.setYear(offers.getJSONObject(q).getString("year"));
				offer.setIdSeller(offers.getJSONObject(q).getString("id_seller"));
				offer.setBodyMaterial(offers.getJSONObject(q).getString("body_material"));
				offer.setAnsws(offers.getJSONObject(q).getString("answs"));
				offer.setMaxSpeed(offers.getJSONObject(q).getString("max_speed"));
				offer.setAxes(offers.getJSONObject(q).getString("axes"));
				offer.setWeight(offers.getJSONObject(q).getString("weight"));
				offer.setId(offers.getJSONObject(q).getString("id"));
				offer.setCondTrans(offers.getJSONObject(q).getString("cond_trans"));
				offer.setEpoch(offers.getJSONObject(q).getString("epoch"));
				offer.setIdModel(offers.getJSONObject(q).getString("id_model"));
				offer.setActive(offers.getJSONObject(q).getString("active"));
				offer.setDisplacement(offers.getJSONObject(q).getString("displacement"));
				offer.setDraught(offers.getJSONObject(q).getString("draught"));
				offer.setPrice(offers.getJSONObject(q).getString("price"));
				offer.setType(offers.getJSONObject(q).getString("type"));
				offer.setCabinCount(offers.getJSONObject(q).getString("cabin_count"));
				offer.setFavour(offers.getJSONObject(q).getString("favour"));
				offer.setHelm(offers.getJSONObject(q).getString("helm"));
				offer.setPhotos(offers.getJSONObject(q).getString("photos"));
				offer.setCustoms(offers.getJSONObject(q).getString("customs"));
				offer.setFavouruntilDate(offers.getJSONObject(q).getString("favouruntil_date"));
				offer.setCondTyre(offers.getJSONObject(q).getString("cond_tyre"));
				offer.setIdModelclass(offers.getJSONObject(q).getString("id_modelclass"));
				offer.setCity(offers.getJSONObject(q).getString("city"));
				offer.setIdModifyingGroup(offers.getJSONObject(q).getString("id_modifying_group"));
				offer.setRun(offers.getJSONObject(q).getString("run"));
				offer.setInterior(offers.getJSONObject(q).getString("interior"));
				offer.setDrive(offers.getJSONObject(q).getString("drive"));
				offer.setDeleteDate(offers.getJSONObject(q).getString("delete_date"));
				offer.setHiddenDate(offers.getJSONObject(q).getString("hidden_date"));
				offer.setVolume(offers.getJSONObject(q).getString("volume"));
				offer.setCondEngine(offers.getJSONObject(q).getString("cond_engine"));
				offer.setCondFwdSusp(offers.getJSONObject(q).getString("cond_fwd_susp"));
				offer.setPaid(offers.getJSONObject(q).getString("paid"));
				offer.setStatUpdate(offers.getJSONObject(q).getString("stat_update"));
				offer.setIdModifying(offers.getJSONObject(q).getString("id_modifying"));
				offer.setPaiduntilDate(offers.getJSONObject(q).getString("paiduntil_date"));
				offer.setDriveCount(offers.getJSONObject(q).getString("drive_count"));
				offer.setEngineType(offers.getJSONObject(q).getString("engine_type"));
				offer.setPhoto(offers.getJSONObject(q).getString("photo"));
				offer.setModelName(offers.getJSONObject(q).getString("model_name"));
				offersArr.add(offer);
			}
			return offersArr;
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		}
		return null;
	}

	/**
	 * Combines result.offer with two arrays. PHOTO and COMPL are read from inside the offer
	 * object, while "properties" and the optional model_url sit at the "result" level beside it.
	 * The keys PHOTO and COMPL must be uppercase.
	 */
	public static OfferDetail parseOfferDetail(String str) {
		try {
			OfferDetail offerDetail = new OfferDetail();
			JSONObject obj = new JSONObject(str);
			JSONObject items = obj.getJSONObject("result");
			JSONObject offerObj = items.getJSONObject("offer");
			if(items.has("model_url"))
				offerDetail.setModel_url(items.getString("model_url"));
			offerDetail.setDate(offerObj.getString("date"));
			offerDetail.setCondBody(offerObj.getString("cond_body"));
			offerDetail.setModelName(offerObj.getString("model_name"));
			offerDetail.setEmail(offerObj.getString("email"));
			offerDetail.setTrans(offerObj.getString("trans"));
			offerDetail.setMainphoto(offerObj.getString("mainphoto"));
			offerDetail.setQuests(offerObj.getString("quests"));
			offerDetail.setUrl(offerObj.getString("url"));
			offerDetail.setPower(offerObj.getString("power"));
			offerDetail.setSeats(offerObj.getString("seats"));
			offerDetail.setSellerOfficialName(offerObj.getString("seller_official_name"));
			offerDetail.setTender(offerObj.getString("tender"));
			offerDetail.setSeller(offerObj.getString("seller"));
			offerDetail.setCountryName(offerObj.getString("country_name"));
			offerDetail.setYearEnd(offerObj.getString("year_end"));
			offerDetail.setBrandName(offerObj.getString("brand_name"));
			offerDetail.setRegion(offerObj.getString("region"));
			offerDetail.setName(offerObj.getString("name"));
			offerDetail.setBonus(offerObj.getString("bonus"));
			offerDetail.setDescription(offerObj.getString("description"));
			offerDetail.setDeleteDays(offerObj.getString("delete_days"));
			offerDetail.setSleepSeats(offerObj.getString("sleep_seats"));
			offerDetail.setCondInterior(offerObj.getString("cond_interior"));
			offerDetail.setBodyVolume(offerObj.getString("body_volume"));
			offerDetail.setPhone1(offerObj.getString("phone1"));
			offerDetail.setPhone2From(offerObj.getString("phone2_from"));
			offerDetail.setPhone1From(offerObj.getString("phone1_from"));
			offerDetail.setClassEng(offerObj.getString("class_eng"));
			offerDetail.setPhone2(offerObj.getString("phone2"));
			offerDetail.setWidth(offerObj.getString("width"));
			offerDetail.setCondElectro(offerObj.getString("cond_electro"));
			offerDetail.setVin(offerObj.getString("vin"));
			offerDetail.setCruiseSpeed(offerObj.getString("cruise_speed"));
			offerDetail.setCurrency(offerObj.getString("currency"));
			offerDetail.setBody(offerObj.getString("body"));
			offerDetail.setPhone2To(offerObj.getString("phone2_to"));
			offerDetail.setColor(offerObj.getString("color"));
			offerDetail.setViews(offerObj.getString("views"));
			offerDetail.setBurden(offerObj.getString("burden"));
			offerDetail.setDoors(offerObj.getString("doors"));
			offerDetail.setIdBrand(offerObj.getString("id_brand"));
			offerDetail.setPhone1To(offerObj.getString("phone1_to"));
			offerDetail.setDriveTruck(offerObj.getString("drive_truck"));
			offerDetail.setRegionEngName(offerObj.getString("region_eng_name"));
			offerDetail.setBrandRuName(offerObj.getString("brand_ru_name"));
			offerDetail.setCondRearSusp(offerObj.getString("cond_rear_susp"));
			offerDetail.setIdUsers(offerObj.getString("id_users"));
			offerDetail.setCountry(offerObj.getString("country"));
			offerDetail.setIdBody(offerObj.getString("id_body"));
			offerDetail.setIdDealer(offerObj.getString("id_dealer"));
			offerDetail.setDriveResource(offerObj.getString("drive_resource"));
			offerDetail.setLength(offerObj.getString("length"));
			offerDetail.setUpdateDate(offerObj.getString("update_date"));
			offerDetail.setIdSaloon(offerObj.getString("id_saloon"));
			offerDetail.setYear(offerObj.getString("year"));
			offerDetail.setIdSeller(offerObj.getString("id_seller"));
			offerDetail.setSellerType(offerObj.getString("seller_type"));
			offerDetail.setBodyMaterial(offerObj.getString("body_material"));
			offerDetail.setAnsws(offerObj.getString("answs"));
			offerDetail.setMaxSpeed(offerObj.getString("max_speed"));
			offerDetail.setAxes(offerObj.getString("axes"));
			offerDetail.setSellerSite(offerObj.getString("seller_site"));
			offerDetail.setWeight(offerObj.getString("weight"));
			offerDetail.setId(offerObj.getString("id"));
			offerDetail.setCountryEngName(offerObj.getString("country_eng_name"));
			offerDetail.setCondTrans(offerObj.getString("cond_trans"));
			offerDetail.setIdModel(offerObj.getString("id_model"));
			offerDetail.setRegionOrigName(offerObj.getString("region_orig_name"));
			offerDetail.setRegionName(offerObj.getString("region_name"));
			offerDetail.setActive(offerObj.getString("active"));
			offerDetail.setSellerTypeTitle(offerObj.getString("seller_type_title"));
			offerDetail.setDisplacement(offerObj.getString("displacement"));
			offerDetail.setBrandIdCountry(offerObj.getString("brand_id_country"));
			offerDetail.setPricerur(offerObj.getString("pricerur"));
			offerDetail.setDraught(offerObj.getString("draught"));
			offerDetail.setType(offerObj.getString("type"));
			offerDetail.setPrice(offerObj.getString("price"));
			offerDetail.setCabinCount(offerObj.getString("cabin_count"));
			offerDetail.setPhotos(offerObj.getString("photos"));
			offerDetail.setHelm(offerObj.getString("helm"));
			offerDetail.setFavour(offerObj.getString("favour"));
			offerDetail.setCustoms(offerObj.getString("customs"));
			offerDetail.setFavouruntilDate(offerObj.getString("favouruntil_date"));
			offerDetail.setCondTyre(offerObj.getString("cond_tyre"));
			offerDetail.setIdModelclass(offerObj.getString("id_modelclass"));
			offerDetail.setModelRuName(offerObj.getString("model_ru_name"));
			offerDetail.setRun(offerObj.getString("run"));
			offerDetail.setIdModifyingGroup(offerObj.getString("id_modifying_group"));
			offerDetail.setCity(offerObj.getString("city"));
			offerDetail.setDrive(offerObj.getString("drive"));
			offerDetail.setInterior(offerObj.getString("interior"));
			offerDetail.setRegionOrigEngName(offerObj.getString("region_orig_eng_name"));
			offerDetail.setDeleteDate(offerObj.getString("delete_date"));
			offerDetail.setHiddenDate(offerObj.getString("hidden_date"));
			offerDetail.setCondEngine(offerObj.getString("cond_engine"));
			offerDetail.setVolume(offerObj.getString("volume"));
			offerDetail.setCondFwdSusp(offerObj.getString("cond_fwd_susp"));
			offerDetail.setPaid(offerObj.getString("paid"));
			offerDetail.setYearStart(offerObj.getString("year_start"));
			offerDetail.setStatUpdate(offerObj.getString("stat_update"));
			offerDetail.setPaiduntilDate(offerObj.getString("paiduntil_date"));
			offerDetail.setIdModifying(offerObj.getString("id_modifying"));
			offerDetail.setDriveCount(offerObj.getString("drive_count"));
			offerDetail.setEngineType(offerObj.getString("engine_type"));

			// Each photo passes name, md5 and main to addPhoto as strings, in that order.
			JSONArray photo = offerObj.getJSONArray("PHOTO");
			for (int q = 0; q < photo.length(); q++) {
				offerDetail.addPhoto(photo.getJSONObject(q).getString("name"), 
						photo.getJSONObject(q).getString("md5"), photo.getJSONObject(q).getString("main"));
			}

			// parse COMPL in offer
			JSONArray compl = offerObj.getJSONArray("COMPL");
			for (int q = 0; q < compl.length(); q++) {
				offerDetail.addCompl(compl.getJSONObject(q).getString("name"));
			}

			// parse properities
			JSONArray props = items.getJSONArray("properties");
			// Properties become name/value pairs in server order, and both keys are required on
			// every entry.
			for (int q = 0; q < props.length(); q++) {
				offerDetail.addProperities(props.getJSONObject(q).getString("name"),
						props.getJSONObject(q).getString("value"));
			}

			return offerDetail;
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		}
		return null;
	}

	/**
	 * Accepts both capitalisations of most keys: name or Name, horsepower or Horsepower then
	 * power, transmission or Transmission then trans, and volume or Volume. Only "id" must be
	 * lowercase. If no spelling of a field is present, the whole call returns null.
	 */
	public static ArrayList<Modify2> getModifyList(String string) {
		try {
			JSONObject mObj = new JSONObject(string);
			JSONObject resObj = mObj.getJSONObject("result");
			JSONArray modifs = resObj.getJSONArray("modifs");
			ArrayList<Modify2> modifList = new ArrayList<Modify2>();
			// Each Modify2 is created by newModify2 on this one Modify instance, and that Modify
			// itself is not returned.
			Modify mObjData = new Modify();
			for (int q = 0; q < modifs.length(); q++) {
				Modify2 data = mObjData.newModify2();
				data.setId(modifs.getJSONObject(q).getInt("id"));
				if(modifs.getJSONObject(q).has("name"))
					data.setName(modifs.getJSONObject(q).getString("name"));
				else
					data.setName(modifs.getJSONObject(q).getString("Name"));
				
				// Lookup order matters: "horsepower" wins over "Horsepower", which wins over
				// "power", so an entry carrying several of them uses the first match.
				if (modifs.getJSONObject(q).has("horsepower"))
					data.setHorsepower(modifs.getJSONObject(q).getString("horsepower"));
				else {
					if (modifs.getJSONObject(q).has("Horsepower"))
						data.setHorsepower(modifs.getJSONObject(q).getString("Horsepower"));
					else
						data.setHorsepower(modifs.getJSONObject(q).getString("power"));

				}
				if (modifs.getJSONObject(q).has("transmission"))
					data.setTransmission(modifs.getJSONObject(q).getString("transmission"));
				else {
					if (modifs.getJSONObject(q).has("Transmission"))
						data.setTransmission(modifs.getJSONObject(q).getString("Transmission"));
					else
						data.setTransmission(modifs.getJSONObject(q).getString("trans"));

				}
				if(modifs.getJSONObject(q).has("volume"))
					data.setVolume(modifs.getJSONObject(q).getString("volume"));
				else 
					data.setVolume(modifs.getJSONObject(q).getString("Volume"));
				
				modifList.add(data);
			}
			return modifList;
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills one SellInformationData with the "options" id/name pairs and the "properties"
	 * descriptors, both read as strings. The optional "values" list of a property becomes a
	 * name-to-value map.
	 */
	public static SellInformationData parseSellInformation(String string) {
		try {
			SellInformationData sidObj = new SellInformationData();
			JSONObject obj = new JSONObject(string);
			JSONObject resultObj = obj.getJSONObject("result");
			JSONArray options = resultObj.getJSONArray("options");
			for (int i = 0; i < options.length(); i++) {
				SellInformationData.Options optionsData = sidObj.newOptions();
				optionsData.setId(options.getJSONObject(i).getString("id"));
				optionsData.setName(options.getJSONObject(i).getString("name"));
				sidObj.addOptions(optionsData);
			}
			JSONArray properties = resultObj.getJSONArray("properties");
			for (int i = 0; i < properties.length(); i++) {
				SellInformationData.Properties propertiesData = sidObj
						.newProperties();
				propertiesData.setLabel(properties.getJSONObject(i).getString(
						"label"));
				propertiesData.setName(properties.getJSONObject(i).getString(
						"name"));
				propertiesData.setRequired(properties.getJSONObject(i)
						.getString("required"));
				propertiesData.setValue(properties.getJSONObject(i).getString(
						"value"));
				// Entries with an empty name are skipped. A repeated name keeps the last value,
				// since HashMap.put replaces the earlier one. The map does not keep server order,
				// and a property without "values" never has setValues called.
				if(properties.getJSONObject(i).has("values")){
					HashMap<String, String> tmp = new HashMap<String, String>();
					JSONArray valuesArr = properties.getJSONObject(i).getJSONArray("values");
					for(int j = 0; j < valuesArr.length(); j++){
						if(!valuesArr.getJSONObject(j).getString("name").equals(""))
							tmp.put(valuesArr.getJSONObject(j).getString("name"), valuesArr.getJSONObject(j).getString("value"));
					}
					propertiesData.setValues(tmp);
				}
				sidObj.addProperties(propertiesData);
			}
			return sidObj;
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		}
		return null;
	}

  /**
   * Copies eleven string fields from each "result" element, ids and counts included. An empty
   * array gives an empty list.
   */
  public static ArrayList<City> parseCityList(String string) {
    try {
      JSONObject obj = new JSONObject(string);
      JSONArray jsonCity = obj.getJSONArray("result");
      ArrayList<City> cityList = new ArrayList<City>();
      for (int i = 0; i < jsonCity.length(); i++) {
        City city = new City();
        city.setBig_city(jsonCity.getJSONObject(i).getString("big_city"));
        city.setCapitol(jsonCity.getJSONObject(i).getString("capitol"));
        city.setCountry_code(jsonCity.getJSONObject(i).getString("country_code"));
        city.setId(jsonCity.getJSONObject(i).getString("id"));
        city.setId_country(jsonCity.getJSONObject(i).getString("id_country"));
        city.setId_region(jsonCity.getJSONObject(i).getString("id_region"));
        city.setId_timezone(jsonCity.getJSONObject(i).getString("id_timezone"));
        city.setName(jsonCity.getJSONObject(i).getString("name"));
        city.setRegion_code(jsonCity.getJSONObject(i).getString("region_code"));
        city.setSort(jsonCity.getJSONObject(i).getString("sort"));
        city.setUsers(jsonCity.getJSONObject(i).getString("users"));
        cityList.add(city);
      }
      return cityList;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Builds a Seller from result.seller and result.seller_types, creating its parts through the
   * seller's factory methods before attaching them. All seller and region_data keys are required.
   * In each seller type, only name, official_name and site under "fields" are optional.
   */
  public static Seller parseSeller(String jsonString) {
    try {
      Seller seller = new Seller();
      JSONObject paramSeller = new JSONObject(jsonString);
      JSONObject resultSeller = paramSeller.getJSONObject("result");
      JSONObject sellerObj = resultSeller.getJSONObject("seller");
      Seller.SellerSell mSellerS = seller.newSellerSell();
      // city_name is set again from region_data's "name" below, and that later value is the one
      // kept.
      mSellerS.setCity_name(sellerObj.getString("city_name"));
      mSellerS.setDate(sellerObj.getString("date"));
      mSellerS.setEmail(sellerObj.getString("email"));
      mSellerS.setId(sellerObj.getString("id"));
      mSellerS.setId_cities(sellerObj.getString("id_cities"));
      mSellerS.setId_dealer(sellerObj.getString("id_dealer"));
      mSellerS.setId_saloon(sellerObj.getString("id_saloon"));
      mSellerS.setId_users(sellerObj.getString("id_users"));
      mSellerS.setMarket_offers(sellerObj.getString("market_offers"));
      mSellerS.setName(sellerObj.getString("name"));
      mSellerS.setNewoffers(sellerObj.getString("newoffers"));
      mSellerS.setOffers(sellerObj.getString("offers"));
      mSellerS.setOfficial_name(sellerObj.getString("official_name"));
      mSellerS.setPhone1(sellerObj.getString("phone1"));
      mSellerS.setPhone1_approved(sellerObj.getString("phone1_approved"));
      mSellerS.setPhone1_from(sellerObj.getString("phone1_from"));
      mSellerS.setPhone1_to(sellerObj.getString("phone1_to"));
      mSellerS.setPhone2(sellerObj.getString("phone2"));
      mSellerS.setPhone2_approved(sellerObj.getString("phone2_approved"));
      mSellerS.setPhone2_from(sellerObj.getString("phone2_from"));
      mSellerS.setPhone2_to(sellerObj.getString("phone2_to"));
      mSellerS.setSite(sellerObj.getString("site"));
      mSellerS.setType(sellerObj.getString("type"));
      mSellerS.setType_title(sellerObj.getString("type_title"));
      mSellerS.setUpdate_date(sellerObj.getString("update_date"));
      mSellerS.setUsedoffers(sellerObj.getString("usedoffers"));
      JSONObject regionData = sellerObj.getJSONObject("region_data");
      mSellerS.setCountry_name(regionData.getString("country_name"));
      mSellerS.setRegion_code(regionData.getString("region_code"));
      mSellerS.setCountry_code(regionData.getString("country_code"));
      mSellerS.setRegion_name(regionData.getString("region_name"));
      mSellerS.setCity_name(regionData.getString("name"));
      mSellerS.setId_country(regionData.getString("id_country"));
      mSellerS.setId_timezone(regionData.getString("id_timezone"));
      mSellerS.setUsers(regionData.getString("users"));
      mSellerS.setCapitol(regionData.getString("capitol"));
      mSellerS.setSort(regionData.getString("sort"));
      mSellerS.setHasregions(regionData.getString("hasregions"));
      mSellerS.setId_region(regionData.getString("id_region"));
      mSellerS.setBig_city(regionData.getString("big_city"));
      mSellerS.setBig_country(regionData.getString("big_country"));
      seller.setmSeller(mSellerS);
      JSONArray sellerTypesArr = resultSeller.getJSONArray("seller_types");
      ArrayList<Seller.SellerType> mSellersType = new ArrayList<Seller.SellerType>();
      for (int i = 0; i < sellerTypesArr.length(); i++) {
        Seller.SellerType mSelType = seller.newSellerType();
        // Every seller type needs a "fields" object, even an empty one, plus id and type_title at
        // its own level.
        JSONObject mFields = sellerTypesArr.getJSONObject(i).getJSONObject("fields");
        if (mFields.has("name"))
          mSelType.setName(mFields.getString("name"));
        if (mFields.has("official_name"))
          mSelType.setOfficial_name(mFields.getString("official_name"));
        if (mFields.has("site"))
          mSelType.setSite(mFields.getString("site"));
        mSelType.setId(sellerTypesArr.getJSONObject(i).getString("id"));
        mSelType.setType_title(sellerTypesArr.getJSONObject(i).getString("type_title"));
        mSellersType.add(mSelType);
      }
      seller.setmSellersType(mSellersType);
      return seller;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The Seller argument is used only to create the Limite through newLimite. The method reads
   * eight string counters from result.offer_counts.vehicle and returns the result, or null if any
   * key is missing.
   */
  public static Seller.Limite parseLimite(Seller seller, String jsonString) {
    try {
      JSONObject mLimObj = new JSONObject(jsonString);
      JSONObject resLimObj = mLimObj.getJSONObject("result");
      JSONObject offerLimObj = resLimObj.getJSONObject("offer_counts");
      JSONObject vehicleLimObj = offerLimObj.getJSONObject("vehicle");
      Seller.Limite mVehicle = seller.newLimite();
      mVehicle.setActive(vehicleLimObj.getString("active"));
      mVehicle.setFavour(vehicleLimObj.getString("favour"));
      mVehicle.setInactive(vehicleLimObj.getString("inactive"));
      mVehicle.setLimit(vehicleLimObj.getString("limit"));
      mVehicle.setPaid(vehicleLimObj.getString("paid"));
      mVehicle.setRegular_active(vehicleLimObj.getString("regular_active"));
      mVehicle.setRest(vehicleLimObj.getString("rest"));
      mVehicle.setTotal(vehicleLimObj.getString("total"));
      return mVehicle;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Reads result.photo_list. A photo is the main one only when "main" is exactly 1, its "name"
   * becomes the server path, and every item gets type Photo.PHOTO.
   */
  public static ArrayList<Photo> parsePhotoList(String jsonString) {
    try {
      JSONObject resultObj = new JSONObject(jsonString);
      JSONObject result = resultObj.getJSONObject("result");
      JSONArray photo_list = result.getJSONArray("photo_list");
      ArrayList<Photo> photos = new ArrayList<Photo>();
      for (int i = 0; i < photo_list.length(); i++) {
        Photo mPhoto = new Photo();
        mPhoto.setMainPhoto(photo_list.getJSONObject(i).getInt("main") == 1);
        mPhoto.setPathOnServer(photo_list.getJSONObject(i).getString("name"));
        mPhoto.setType(Photo.PHOTO);
        photos.add(mPhoto);
      }
      return photos;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
