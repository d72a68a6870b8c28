/*
 * Robolectric tests that drive the sale wizard through its UI. The car step (Sell) leads to the
 * specs (SellInformation), then the phone check (SellWorkWithPhone), the seller (SellProfile) and
 * the photos (SellPhoto), each shown as the child in R.id.fragment of the SellLayout content
 * fragment. setUp restarts Site, builds Root and opens the wizard; tearDown takes the activity
 * down and then stops the server. Private helpers fill the steps in a user's order, so tests call
 * car or step1 before step2, and step2 before sms or login. Results are read from the screen,
 * toasts, dialogs, shared preferences and JSON fetched back from the local server.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;
import sitestub.SiteStub;

/** The sell wizard from the main menu's "sell" item, step by step, against the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SellWizardTest {

	/**
	 * Base64 image bytes that pickPhoto writes to external storage for every picked photo.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	/**
	 * Set anew in setUp for each test. recreate replaces root, so the helpers always read the
	 * field instead of keeping their own copy.
	 */
	private SiteStub site;
	private ActivityController<Root> controller;
	private Root root;

	@Before
	public void setUp() {
		site = Site.restart();
		controller = Robolectric.buildActivity(Root.class).setup();
		root = controller.get();
		openWizard();
	}

	@After
	public void tearDown() {
		// The activity is taken through pause, stop and destroy before the server is stopped.
		controller.pause().stop().destroy();
		Site.stop();
	}

	@Test
	public void tabsOpenOnceTheirStepIsDoneAndBackWalksTheSteps() {
		// Before the car step is done, neither the info tab nor the seller tab leaves the car
		// step.
		click(R.id.sellTabInfo);
		click(R.id.sellTabProfile);
		assertTrue(step() instanceof Sell);
		step1();
		assertEquals(View.VISIBLE, v(R.id.sellTabAddCheck).getVisibility());
		// Back from the specs returns to the car step with its values still filled in.
		back(Sell.class);
		assertEquals("BMW", text(R.id.sellBrand));
		click(R.id.sellTabInfo);
		assertTrue(step() instanceof Sell);
		next(SellInformation.class);
		step2();
		back(SellProfile.class); // the phone screen lies over the seller's step
		// A tab returns to the car step from the phone screen.
		click(R.id.sellTabAdd);
		waitStep(Sell.class);
		click(R.id.sellTabInfo);
		waitStep(SellInformation.class);
		next(SellProfile.class); // the specs are kept
		back(SellInformation.class);
		back(Sell.class);
		root.onBackPressed();
		waitFor("the main menu", new Callable<Boolean>() {
			public Boolean call() {
				return content() instanceof MainMenu;
			}
		});
	}

	@Test
	public void carStepClearsWhatDependsOnAChangeChecksInOrderIsKeptAndCleans() {
		// Choosing a brand before a category gives a toast instead of a list.
		click(R.id.sellBrandLayout);
		toast("Выберите категорию");
		car();
		assertEquals("E90 (2005-2012)", text(R.id.sellModelYear));
		assertEquals("320i", text(R.id.sellModify));
		type(R.id.sellPrice, "900000");
		period(1);
		click(R.id.sellNextBtn);
		// The price and period are set, but the year is still missing, so the step is refused.
		toast("Заполните все обязательные поля"); // no year yet
		year(3);
		// Each pair is a price and the toast it must raise. An empty price and 19999 fall below
		// 20000; 1000000000 is above 999999999.
		for (String[] p : new String[][]{{"", "Цена не может быть меньше 20 000 руб."}, {"19999", "Цена не может быть меньше 20 000 руб."},
				{"1000000000", "Максимально допустимая цена 999 999 999 руб."}}) {
			type(R.id.sellPrice, p[0]);
			click(R.id.sellNextBtn);
			toast(p[1]);
		}
		// 20000 is the lowest price that passes.
		type(R.id.sellPrice, "20000");
		// Torg starts selected, as the check after Clean shows, so one click clears it.
		click(R.id.sellTorg);
		assertFalse(v(R.id.sellTorg).isSelected());

		// Changing the brand clears the model and generation and hides the modification row that
		// depended on them.
		click(R.id.sellBrandLayout);
		pick("Lada");
		assertEquals("", text(R.id.sellModel));
		assertEquals("", text(R.id.sellModelYear));
		assertEquals(View.GONE, v(R.id.sellModifyLayout).getVisibility());
		click(R.id.sellModelLayout);
		pick("Vesta");
		click(R.id.sellNextBtn);
		toast("Заполните все обязательные поля");
		click(R.id.sellModelYearLayout);
		pick("Vesta седан");
		click(R.id.sellModifyLayout);
		pick("1.6 MT");

		// Leaving for the menu and reopening the wizard keeps every value. The year reads as the
		// current year minus 3 because year(3) scrolled the wheel to index 3.
		root.onBackPressed(); // leave for the main menu and come back
		waitFor("the main menu", new Callable<Boolean>() {
			public Boolean call() {
				return content() instanceof MainMenu;
			}
		});
		openWizard();
		assertEquals("Lada", text(R.id.sellBrand));
		assertEquals("Vesta", text(R.id.sellModel));
		assertEquals("1.6 MT", text(R.id.sellModify));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 3), text(R.id.sellYear));
		assertEquals("20000", text(R.id.sellPrice));
		assertEquals("2 месяца", text(R.id.sellSrok));
		assertFalse(v(R.id.sellTorg).isSelected());
		next(SellInformation.class);
		back(Sell.class);

		// Clean empties every field, selects torg again and hides the generation row.
		click(R.id.sellClean);
		for (int id : new int[]{R.id.sellCategorios, R.id.sellBrand, R.id.sellModel, R.id.sellYear, R.id.sellPrice, R.id.sellSrok})
			assertEquals("", text(id));
		assertTrue(v(R.id.sellTorg).isSelected());
		assertEquals(View.GONE, v(R.id.sellModelYearLayout).getVisibility());
	}

	@Test
	public void aCarWithoutItsGenerationNeedsABodyAndTakesAFreeTextModification() {
		model();
		click(R.id.sellModelYearLayout);
		// Choosing "Нет в списке" as the generation shows the body row, and the step is then
		// refused until a body is picked.
		pick("Нет в списке");
		assertEquals("Нет в списке", text(R.id.sellModelYear));
		assertEquals(View.VISIBLE, v(R.id.sellBodyLayout).getVisibility());
		year(0);
		period(0);
		type(R.id.sellPrice, "500000");
		click(R.id.sellNextBtn);
		toast("Заполните все обязательные поля");
		click(R.id.sellBodyLayout);
		pick("Универсал");
		assertEquals("Универсал", text(R.id.sellBody));

		click(R.id.sellModelYearLayout);
		// Choosing a real generation hides the body row and clears the chosen body.
		pick("E91 (2005-2012)");
		assertEquals(View.GONE, v(R.id.sellBodyLayout).getVisibility());
		assertNull(((Sell) step()).getmBodyType()); // what SellLayout sends as the body
		click(R.id.sellModifyLayout);
		waitFor("the modifications", new Callable<Boolean>() {
			public Boolean call() {
				return row("320i Touring") >= 0;
			}
		});
		// With no listed modification, sellModifyNot opens a free-text field, and its value
		// becomes the step's modification.
		click(R.id.sellModifyNot);
		type(R.id.sellModifyNotModelValue, "318i Touring");
		click(R.id.sellModifyNotOk);
		waitStep(Sell.class);
		assertEquals("318i Touring", text(R.id.sellModify));
		next(SellInformation.class);
	}

	@Test
	public void specsStepShowsTheServersPropertiesAndOptionsAndChecksTheRequiredOnes() {
		step1();
		ViewGroup rows = (ViewGroup) v(R.id.sellInformationLayout);
		// Nine spec rows come from the server's properties. Row 0 is required and shows the star;
		// row 4 is optional and does not.
		assertEquals(9, rows.getChildCount());
		assertEquals("Пробег, км", text(rows.getChildAt(0), R.id.textView));
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.sellStarsIcon).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(4).findViewById(R.id.sellStarsIcon).getVisibility());
		assertEquals("автоматическая", text(rows.getChildAt(2), R.id.textView2)); // from the modification
		ViewGroup options = (ViewGroup) v(R.id.sellComplectationLayout);
		assertEquals(5, options.getChildCount()); // its title and 4 options
		assertEquals("ABS", text(options.getChildAt(1), R.id.textView));
		click(R.id.sellNextBtn);
		toast("Заполните все обязательные поля");
		// choose(1, 1) picks the second entry of row 1's list, which the row then shows as its
		// value.
		choose(1, 1);
		assertEquals("справа", text(rows.getChildAt(1), R.id.textView2));
		View abs = options.getChildAt(1).findViewById(R.id.sellSwitch);
		abs.performClick();
		assertTrue(abs.isSelected());
		// The required rows are still missing, but step2 fills them and leaves the specs step.
		step2();
	}

	@Test
	public void sellerStepAsksForWhatTheTypeNeedsAndChecksPasswordAndEmail() {
		step1();
		step2();
		// sms confirms a new phone, so the second password field shows to create the account.
		sms("261112233");
		assertEquals("+79261112233", text(R.id.sellProfilePhoneValue).replace(" ", ""));
		assertEquals(View.VISIBLE, v(R.id.sellProfilePassword2Layout).getVisibility());
		click(R.id.sellNextBtn);
		toast("Заполните все необходимые поля");
		click(R.id.sellProfileCityLayout);
		// The city cannot be chosen before a region.
		toast("Выберите регион");
		click(R.id.sellProfileSellerTypeLayout);
		item(2); // Мотосалон
		assertEquals("Мотосалон", text(R.id.sellProfileSellerType));
		assertEquals(View.VISIBLE, v(R.id.sellProfileCompanytNameLayout).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.sellProfileCompanytSiteLayout).getVisibility());
		// The region and city lists both pick Москва, the value the two asserts below expect.
		seller("Анна", "123");
		assertEquals("Москва", text(R.id.sellProfileRegion));
		assertEquals("Москва", text(R.id.sellProfileCity));
		click(R.id.sellNextBtn);
		toast("Заполните все необходимые поля"); // the shop's name
		type(R.id.sellProfileCompanytName, "Мото-Мир");
		click(R.id.sellNextBtn);
		// The password "123" from seller() is shorter than six characters.
		toast("Пароль должен быть не менее 6 символов");
		type(R.id.sellProfilePassword2, "anna123");
		// An address without a domain after the @ is refused with the e-mail toast.
		type(R.id.sellProfileEmail, "anna@");
		click(R.id.sellNextBtn);
		toast("Укажите корректный e-mail");
		// times takes wheel indexes rather than hours: indexes 11 and 20 give "с 10 до 19 ч.".
		times(R.id.sellProfileTimeLayout, 11, 20);
		assertEquals("с 10 до 19 ч.", text(R.id.sellProfileTime));
		// Going back to seller type 0 hides the shop's name row again.
		click(R.id.sellProfileSellerTypeLayout);
		item(0);
		assertEquals(View.GONE, v(R.id.sellProfileCompanytNameLayout).getVisibility());
	}

	@Test
	public void aKnownPhoneLogsInWithItsPasswordAndASellerAtTheLimitGetsTheLimitText() {
		step1();
		step2();
		// A phone the site knows opens the password block instead of the SMS question, and a wrong
		// password gives a toast.
		login("161234567", "ivan12");
		awaitToast("Не верный пароль");
		type(R.id.sellProfilePassword, "ivan123");
		click(R.id.sellAuth);
		waitStep(SellProfile.class);
		waitFor("ivan's seller", new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.sellProfileContactName).equals("Иван");
			}
		});
		assertEquals("с 09 до 21 ч.", text(R.id.sellProfileTime));
		assertEquals("Москва", text(R.id.sellProfileCity));
		// This seller's listings are near the limit, so the warning shows.
		assertEquals(View.VISIBLE, v(R.id.sellProfileWarning).getVisibility());

		click(R.id.sellProfilePhoneLayout); // another phone: petr's, whose listings fill his limit
		waitStep(SellWorkWithPhone.class);
		// The field is cleared before login types the other number.
		type(R.id.sellProfilePhone, "");
		login("057778899", "petr123");
		waitFor("the limit text", new Callable<Boolean>() {
			public Boolean call() {
				return step() instanceof SellWorkWithPhone && v(R.id.sellProfileLimite).getVisibility() == View.VISIBLE;
			}
		});
		// At the limit, the next button's layout is hidden and the limit texts show instead.
		assertEquals(View.GONE, v(R.id.sellNextBtn0Layout).getVisibility());
		assertTrue(text(R.id.sellProfileLimiteText1).startsWith("1. Вы можете снять с публикации"));
	}

	@Test
	public void answersToAStepOrASaleScreenLeftMeanwhileAreKeptOrDropped() throws Exception {
		car();
		year(0);
		type(R.id.sellPrice, "900000");
		period(0);
		site.hold(true); // the site answers once released
		click(R.id.sellNextBtn);
		// Back is pressed before the specs arrive. Their late answer must not take the wizard
		// forward.
		back(Sell.class); // before the specs came
		site.hold(false);
		// The specs are asked for again and load normally.
		next(SellInformation.class); // asked for again
		step2();
		sms("261112233");
		seller("Анна", "anna123");
		site.hold(true);
		click(R.id.sellNextBtn);
		back(SellInformation.class);
		back(Sell.class);
		root.onBackPressed(); // the sale screen is closed before the offer is saved
		// The save answer arrives after the sale screen has closed, yet its id is still stored in
		// pref.id.sell.
		idle();
		site.hold(false);
		final SPHelper prefs = new SPHelper(root);
		waitFor("the offer's id", new Callable<Boolean>() {
			public Boolean call() {
				return !prefs.getFromPrefsString("pref.id.sell", "").isEmpty();
			}
		});
		// With an id stored, the sale item opens the photo step instead of the car step.
		click(R.id.menuSale);
		waitStep(SellPhoto.class);
		prefs.saveToPrefsString("pref.id.sell", "999999"); // an offer the site no longer has
		root.onBackPressed();
		idle();
		site.hold(true);
		click(R.id.menuSale);
		root.onBackPressed(); // closed before its photo list came
		idle();
		site.hold(false);
		// The id no longer exists on the site, so opening the sale brings the toast below.
		click(R.id.menuSale);
		awaitToast("К сожалению, этого объявления больше не существует");
	}

	@Test
	public void aTurnOfTheDeviceOnTheSpecsOrTheModificationsShowsTheMainMenu() {
		step1();
		// The recreate on the specs step and the one with the modification list open both end on
		// MainMenu; recreate asserts that itself.
		recreate();
		openWizard();
		click(R.id.sellModifyLayout);
		waitFor("the modifications", new Callable<Boolean>() {
			public Boolean call() {
				return row("320i") >= 0;
			}
		});
		recreate();
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndTheRightOneConfirmsThePhone() {
		step1();
		step2();
		type(R.id.sellProfilePhone, "261112233");
		click(R.id.sellNextBtn0);
		Dialog ask = dialog("the SMS question");
		// The SMS question shows the number beginning "+7 9".
		assertTrue(text(ask.findViewById(R.id.textView2)).contains("+7 9"));
		ask.findViewById(R.id.button1).performClick();
		waitFor("the code", new Callable<Boolean>() {
			public Boolean call() {
				return site.lastSmsCode("79261112233") != null;
			}
		});
		assertEquals(View.VISIBLE, v(R.id.sellBlock3).getVisibility());
		// OK with an empty code field gives a toast.
		click(R.id.sellOkBtn0);
		toast("Введите sms-код");
		String code = site.lastSmsCode("79261112233");
		// Types a code that differs from the real one: 1111 when the real code is 0000, else 0000.
		type(R.id.sellProfileSmsCode, code.equals("0000") ? "1111" : "0000");
		click(R.id.sellOkBtn0);
		awaitToast("Неверно указан sms-код.");
		assertTrue(step() instanceof SellWorkWithPhone);
		type(R.id.sellProfileSmsCode, code);
		click(R.id.sellOkBtn0);
		waitStep(SellProfile.class);
		assertEquals(View.VISIBLE, v(R.id.sellProfilePassword2Layout).getVisibility());
		// a turn of the device on this seller step, with no login stored yet
		recreate();
	}

	@Test
	public void submitPostsTheStepsValuesOrSaysTheEmailIsTaken() throws Exception {
		step1();
		((ViewGroup) v(R.id.sellComplectationLayout)).getChildAt(1).findViewById(R.id.sellSwitch).performClick(); // ABS
		type(R.id.sellInformationDescription, "Один владелец");
		step2();
		sms("261112233");
		seller("Анна", "anna123");
		times(R.id.sellProfileTimeLayout, 9, 22);
		// An address that another account already uses is refused, and the wizard stays on the
		// seller step.
		type(R.id.sellProfileEmail, "ivan@mail.example");
		click(R.id.sellNextBtn);
		awaitToast("Такой адрес электронной почты уже кем-то используется.");
		assertTrue(step() instanceof SellProfile);
		type(R.id.sellProfileEmail, "anna@mail.example");
		submit();
		SPHelper prefs = new SPHelper(root);
		String id = prefs.getFromPrefsString("pref.id.sell", "");
		assertFalse(id.isEmpty());
		assertFalse(prefs.getFromPrefsString("lanmeren.pref.token", "").isEmpty());
		assertEquals(View.VISIBLE, v(R.id.sellTabProfileCheck).getVisibility());

		JSONObject o = server("auto.offer.get/" + id).getJSONObject("result").getJSONObject("offer");
		// kept holds field and expected-value pairs. year is the current year because step1 used
		// wheel index 0, and phone1_from 08 and phone1_to 21 come from times(9, 22), each index
		// minus one.
		String[] kept = {"id_modelclass", "1", "id_brand", "1", "id_model", "11", "id_modifying_group", "101", "id_modifying", "1001",
				"year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), "price", "900000", "tender", "1", "customs", "1", "run", "85000",
				"helm", "1", "trans", "АКПП", "engine_type", "бензин", "city", "Москва", "email", "anna@mail.example", "phone1", "79261112233",
				"phone1_from", "08", "phone1_to", "21", "seller", "Анна", "seller_type", "1", "description", "Один владелец"};
		// The field name doubles as the assertion message, so a failure names the field.
		for (int i = 0; i < kept.length; i += 2) assertEquals(kept[i], kept[i + 1], o.getString(kept[i]));
		assertEquals(1, o.getJSONArray("COMPL").length()); // ABS
	}

	@Test
	public void photosAreUploadedShownMadeMainAndDeletedAndFinishEndsTheWizard() throws Exception {
		step1();
		step2();
		sms("261112233");
		seller("Анна", "anna123");
		submit();
		String id = new SPHelper(root).getFromPrefsString("pref.id.sell", "");
		// Registers Gallery under the "media" authority, so the picked content URI resolves to the
		// written file.
		Gallery.register();
		final GridView grid = (GridView) v(R.id.gridView);
		addPhoto(grid, 0);
		site.hold(true); // the site answers once released: photo 1 is still uploading
		pickPhoto(grid, 1);
		// A relayout while a photo is still uploading must not make the adapter report a change.
		assertEquals(0, changesOnLayout(grid));
		// In delete mode, the uploading tile at position 1 is tapped. It has no site name yet, so
		// nothing is removed and the grid keeps two photos and the add tile.
		click(R.id.actionBarDelete);
		grid.performItemClick(null, 1, 0); // it has no name on the site to delete yet
		click(R.id.actionBarDelete);
		assertEquals(3, grid.getCount());
		site.hold(false);
		uploaded(grid, 1);
		// The first cell must end up with a decoded bitmap of width 1, the picture written by
		// pickPhoto.
		waitFor("the photo from the server", new Callable<Boolean>() {
			public Boolean call() {
				ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.sellPhoto);
				return first.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) first.getDrawable()).getBitmap() != null && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 1;
			}
		});
		assertEquals(View.VISIBLE, shown(grid, 0, R.id.sellPhotoMain));
		assertEquals(0, changesOnLayout(grid)); // nor does a shown photo
		// After the release, the server holds both photos.
		JSONArray kept = server("auto.offer.photos/" + id + "/").getJSONObject("result").getJSONArray("photo_list");
		assertEquals(2, kept.length());

		// Tapping photo 1 outside delete mode makes it the main photo: the flag moves from cell 0
		// to cell 1, and the server marks list entry 1 with main 1.
		grid.performItemClick(null, 1, 0);
		waitFor("the main photo", new Callable<Boolean>() {
			public Boolean call() {
				return shown(grid, 1, R.id.sellPhotoMain) == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, shown(grid, 0, R.id.sellPhotoMain));
		assertEquals(1, server("auto.offer.photos/" + id + "/").getJSONObject("result").getJSONArray("photo_list").getJSONObject(1).getInt("main"));

		click(R.id.actionBarDelete);
		assertEquals(View.VISIBLE, shown(grid, 0, R.id.sellPhotoDelete));
		// Deleting photo 0 removes it from the grid at once. The server's list drops to one photo
		// later.
		grid.performItemClick(null, 0, 0);
		idle();
		assertEquals(2, grid.getCount()); // the photo left and the add tile
		final String photos = "auto.offer.photos/" + id + "/";
		waitFor("the deletion", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server(photos).getJSONObject("result").getJSONArray("photo_list").length() == 1;
			}
		});

		// The public offer list must count one photo for this offer.
		JSONArray found = server("auto.offer.list/?class=1&brand=1&model=11").getJSONObject("result").getJSONArray("ordinary_offer_list");
		JSONObject mine = null;
		for (int i = 0; i < found.length(); i++) if (found.getJSONObject(i).getString("id").equals(id)) mine = found.getJSONObject(i);
		assertNotNull(mine);
		assertEquals(1, mine.getInt("photos"));

		// Finish returns to the menu and clears pref.id.sell, so a new wizard starts empty.
		click(R.id.sellNextBtn);
		assertTrue(content() instanceof MainMenu);
		assertEquals("", new SPHelper(root).getFromPrefsString("pref.id.sell", ""));
		openWizard();
		assertEquals("", text(R.id.sellBrand));
	}

	@Test
	public void theSecondPhonesCallTimesAreItsOwn() throws Exception {
		step1();
		step2();
		// This account has a second phone, so its call-times row shows.
		login("267770011", "vera123");
		waitStep(SellProfile.class);
		waitFor("vera's seller", new Callable<Boolean>() {
			public Boolean call() {
				return v(R.id.sellProfileTime2Layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("с 10 до 18 ч.", text(R.id.sellProfileTime2));
		// times(9, 18) sets the second phone to 08 to 17, while the first phone keeps 09 to 21.
		times(R.id.sellProfileTime2Layout, 9, 18);
		assertEquals("с 08 до 17 ч.", text(R.id.sellProfileTime2));
		assertEquals("с 09 до 21 ч.", text(R.id.sellProfileTime));
		submit();
		JSONObject o = server("auto.offer.get/" + new SPHelper(root).getFromPrefsString("pref.id.sell", "")).getJSONObject("result").getJSONObject("offer");
		// The second phone's times are saved apart from the first phone's.
		assertEquals("79267770012 08 17 09 21", o.getString("phone2") + " " + o.getString("phone2_from") + " " + o.getString("phone2_to") + " "
				+ o.getString("phone1_from") + " " + o.getString("phone1_to"));
	}

	// The steps as a person fills them in.

	private void model() {
		click(R.id.sellCategoriosLayout);
		pick("Легковые");
		click(R.id.sellBrandLayout);
		pick("BMW");
		click(R.id.sellModelLayout);
		pick("3 Series");
	}

	private void car() {
		model();
		click(R.id.sellModelYearLayout);
		// pick matches by prefix, so "E90 (" and "320i (" choose those rows without their full
		// text.
		pick("E90 (");
		click(R.id.sellModifyLayout);
		pick("320i (");
	}

	private void step1() {
		// Year index 0 is the current year; together with price 900000 and the first period, this
		// fills every required field of the car step.
		car();
		year(0);
		type(R.id.sellPrice, "900000");
		period(0);
		next(SellInformation.class);
	}

	/** Fills the required specs (run, wheel, gearbox, engine) and goes on to the seller, who is first asked for a phone. */
	private void step2() {
		// Row 0, the run, is a text field typed into directly, while rows 1 to 3 are pick lists.
		type(((ViewGroup) v(R.id.sellInformationLayout)).getChildAt(0).findViewById(R.id.textView2), "85000");
		choose(1, 0);
		choose(2, 1);
		choose(3, 0);
		click(R.id.sellNextBtn);
		waitStep(SellWorkWithPhone.class);
	}

	private void login(String phone, String password) {
		// Used for phones the site already knows. The wait is for sellBlock2, which holds the
		// password field, before typing into it.
		type(R.id.sellProfilePhone, phone);
		click(R.id.sellNextBtn0);
		waitFor("the password field", new Callable<Boolean>() {
			public Boolean call() {
				return v(R.id.sellBlock2).getVisibility() == View.VISIBLE;
			}
		});
		type(R.id.sellProfilePassword, password);
		click(R.id.sellAuth);
	}

	private void sms(String phone) {
		type(R.id.sellProfilePhone, phone);
		click(R.id.sellNextBtn0);
		// button1 of the question dialog sends the SMS.
		dialog("the SMS question").findViewById(R.id.button1).performClick();
		// The code is looked up under "79" followed by the nine digits given; for example
		// "261112233" becomes "79261112233".
		final String full = "79" + phone;
		waitFor("the code", new Callable<Boolean>() {
			public Boolean call() {
				return site.lastSmsCode(full) != null;
			}
		});
		type(R.id.sellProfileSmsCode, site.lastSmsCode(full));
		click(R.id.sellOkBtn0);
		waitStep(SellProfile.class);
	}

	private void seller(String name, String password) {
		click(R.id.sellProfileRegionLayout);
		pick("Москва");
		click(R.id.sellProfileCityLayout);
		pick("Москва");
		type(R.id.sellProfileContactName, name);
		type(R.id.sellProfilePassword2, password);
	}

	private void submit() {
		click(R.id.sellNextBtn);
		waitStep(SellPhoto.class);
	}

	private void year(int scroll) {
		click(R.id.sellYearLayout);
		// Both dialogs below are taken as the latest one shown, so each must be opened just before
		// it is read.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// scroll calls the wheel's listener directly, the positive button applies the choice, and
		// idle runs the posted work.
		scroll((NumberPicker) d.findViewById(R.id.np1), scroll);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void period(int index) {
		click(R.id.sellSrokLayout);
		item(index);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void times(int row, int from, int to) {
		click(row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		scroll((NumberPicker) d.findViewById(R.id.np1), from);
		scroll((NumberPicker) d.findViewById(R.id.np2), to);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the pick list of the spec row and chooses an entry. */
	private void choose(int row, int entry) {
		((ViewGroup) v(R.id.sellInformationLayout)).getChildAt(row).performClick();
		item(entry);
	}

	private void addPhoto(GridView grid, int n) throws Exception {
		pickPhoto(grid, n);
		uploaded(grid, n);
	}

	/** Picks picture n from the gallery through the add tile at position n, which starts its upload. */
	private void pickPhoto(final GridView grid, final int n) throws Exception {
		// Writes the picture as n.png, the file that Gallery returns for a URI ending in n.
		FileUtils.writeByteArrayToFile(new File(Environment.getExternalStorageDirectory(), n + ".png"), Base64.getDecoder().decode(PNG));
		waitFor("the add tile", new Callable<Boolean>() {
			public Boolean call() {
				// The add tile sits after the n photos already shown, so a count of n + 1 means it
				// is at position n.
				return grid.getCount() == n + 1;
			}
		});
		grid.performItemClick(null, n, 0);
		item(1); // Выбрать из файла
		Intent pick = shadowOf(root).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Feeds back image n's content URI as the pick result.
		shadowOf(root).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
	}

	private void uploaded(final GridView grid, final int n) {
		waitFor("the upload", new Callable<Boolean>() {
			public Boolean call() {
				// The progress view is gone once the upload ends. shown returns -1 before the cell
				// is laid out, which keeps the wait going.
				return shown(grid, n, R.id.sellPhotoProgress) == View.GONE;
			}
		});
	}

	/** The gallery: a picked picture's path and name, as the media provider gives them. */
	public static class Gallery extends ContentProvider {
		static void register() {
			Robolectric.setupContentProvider(Gallery.class, "media");
		}

		/**
		 * Ignores the selection and always returns one row: the path and name of the file named by
		 * the URI's last segment. addRow needs as many values as columns, so the caller must ask
		 * for exactly two columns.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			File f = new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment() + ".png");
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[]{f.getPath(), f.getName()});
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report 0 rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// Screen helpers.

	private void openWizard() {
		click(R.id.menuSale);
		waitStep(Sell.class);
	}

	/** The system builds the activity again, as on a turn of the device; the app shows its main menu. */
	private void recreate() {
		// controller.recreate builds a new activity instance, so root must be read again from the
		// controller.
		controller.recreate();
		root = controller.get();
		idle();
		assertTrue(content() instanceof MainMenu);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(String what, Callable<Boolean> condition) {
		Site.waitFor(what, condition);
	}

	private void waitStep(final Class<? extends Fragment> type) {
		waitFor(type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// The specs step counts as shown only once its rows exist, because they come from
				// the server after the view.
				return type.isInstance(step()) && step().getView() != null
						&& (type != SellInformation.class || ((ViewGroup) v(R.id.sellInformationLayout)).getChildCount() > 0);
			}
		});
	}

	private void next(Class<? extends Fragment> type) {
		click(R.id.sellNextBtn);
		waitStep(type);
	}

	private void back(Class<? extends Fragment> type) {
		root.onBackPressed();
		waitStep(type);
	}

	private View v(int id) {
		return root.findViewById(id);
	}

	private String text(int id) {
		return text(v(id));
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String text(View v) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) v).getText().toString();
	}

	private void type(int id, String s) {
		type(v(id), s);
	}

	private static void type(View field, String s) {
		((EditText) field).setText(s);
	}

	private void click(int id) {
		v(id).performClick();
		idle();
	}

	private static void toast(String expected) {
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		// reset clears the latest toast, so the next check sees only newer toasts.
		ShadowToast.reset();
	}

	private static void awaitToast(String expected) {
		waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				// Waits for any toast. A different text then fails the assertion in toast instead
				// of being waited past.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		toast(expected);
	}

	private static void item(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	private static Dialog dialog(String what) {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				// The latest dialog must be showing and contain button1, so a dialog without that
				// button cannot end the wait.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.button1) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** A scroll of the wheel to the entry at index. */
	private static void scroll(NumberPicker wheel, int index) {
		// The wheel's current value is passed as the old value. Only the listener is told, and the
		// wheel's own value is left as it was.
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), index);
	}

	/** How often the grid's adapter reports a change while the grid is laid out once more (each report lays it out again). */
	private static int changesOnLayout(GridView grid) {
		// A one-element array lets the anonymous observer count. The observer stays registered
		// after the method returns.
		final int[] changes = {0};
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		grid.requestLayout();
		idle();
		return changes[0];
	}

	/** The visibility of a view in the grid's cell, or -1 before the cell is laid out. */
	private static int shown(GridView grid, int position, int id) {
		idle();
		// Children are indexed from the first visible position. A cell not laid out gives null,
		// and so -1.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		return cell == null ? -1 : cell.findViewById(id).getVisibility();
	}

	private Fragment content() {
		return root.getSupportFragmentManager().findFragmentById(R.id.content_view);
	}

	private Fragment step() {
		Fragment c = content();
		// While another screen, such as a pick list, is the content, there is no step and the
		// result is null.
		return c instanceof SellLayout && c.getView() != null ? c.getChildFragmentManager().findFragmentById(R.id.fragment) : null;
	}

	/** Taps the row starting with text in the list the wizard opened, and waits to be back in the wizard. */
	private void pick(final String text) {
		// The pick list replaces the wizard in the content view. After the tap, the second wait
		// ends once a step with a view is back.
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return row(text) >= 0;
			}
		});
		((ListView) content().getView().findViewById(R.id.listView)).performItemClick(null, row(text), 0);
		waitFor("back from " + text, new Callable<Boolean>() {
			public Boolean call() {
				return step() != null && step().getView() != null;
			}
		});
	}

	private int row(String text) {
		// Gives -1 while the content has no view, no list or no adapter, so waits that call it
		// keep trying.
		View l = content() == null || content().getView() == null ? null : content().getView().findViewById(R.id.listView);
		if (!(l instanceof ListView) || ((ListView) l).getAdapter() == null) return -1;
		ListView list = (ListView) l;
		for (int i = 0; i < list.getCount(); i++) // the rows the list was told of, as it shows them
			if (starts(list.getAdapter().getView(i, null, list), text)) return i;
		return -1;
	}

	private static boolean starts(View v, String text) {
		// Searches depth first and is true at the first TextView whose text starts with the given
		// text.
		if (v instanceof TextView) return ((TextView) v).getText().toString().startsWith(text);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (starts(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	private static JSONObject server(String path) throws Exception {
		// The body is decoded as cp1251, and the JSONObject constructor throws if it is not a JSON
		// object.
		return new JSONObject(IOUtils.toString(new URL("http://127.0.0.1/service/mobile/1.1/" + path).openStream(), "cp1251"));
	}
}
