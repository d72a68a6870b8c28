/*
 * Hosts the app's screens in one activity: a sliding side menu (the Menu fragment in menu_frame)
 * and a single content frame whose fragment is swapped by the show, select, auth, profile and
 * setFragment methods, most of which push onto the support back stack. Top-level sections first
 * empty the back stack, highlight their item in the side menu, show the action bar and close the
 * menu after a 600 ms delay, while drill-down screens stack on top of the current one. Banner and
 * interstitial ads are shown per screen id by matching against the static screens list, unless the
 * ADV_DISABLED preference was set by a remove_ads purchase reported through the BillingProcessor
 * callbacks. Back presses go first to an active SellLayout, then to the back stack, and finally to
 * a press-twice-to-exit check.
 */
package ru.lanmeren.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ru.lanmeren.R;
import ru.lanmeren.customUI.OfferAdapter;
import ru.lanmeren.data.AdScreen;
import ru.lanmeren.data.Offer;
import ru.lanmeren.fragments.Auth;
import ru.lanmeren.fragments.BodyType;
import ru.lanmeren.fragments.Brand;
import ru.lanmeren.fragments.Classes;
import ru.lanmeren.fragments.Izbn;
import ru.lanmeren.fragments.MainMenu;
import ru.lanmeren.fragments.Menu;
import ru.lanmeren.fragments.Model;
import ru.lanmeren.fragments.ModelYear;
import ru.lanmeren.fragments.OfferCall;
import ru.lanmeren.fragments.OfferDetail;
import ru.lanmeren.fragments.OfferList;
import ru.lanmeren.fragments.OfferWrite;
import ru.lanmeren.fragments.OpinionDetailSwiping;
import ru.lanmeren.fragments.OpinionFirstPage;
import ru.lanmeren.fragments.OpinionLastPage;
import ru.lanmeren.fragments.Profile;
import ru.lanmeren.fragments.Region;
import ru.lanmeren.fragments.SellLayout;
import ru.lanmeren.fragments.Settings;
import ru.lanmeren.fragments.Tech;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.Utility;

public class Root extends SlidingFragmentActivity implements BillingProcessor.IBillingHandler{

    /**
     * Fragment placed in the content frame by onCreate without a back-stack entry, so it stays as
     * the base screen under every pushed fragment.
     */
    MainMenu mMenu;
    /**
     * Side-menu fragment shown in menu_frame; the section methods call setColorMenu on it to
     * highlight the active item, and Izbn and profile updates are forwarded to it. Each use is
     * guarded by a null check, though onCreate assigns it.
     */
    Menu mRightMenu;
    /**
     * Captured in onCreate; backPressed pops the back stack through it.
     */
    FragmentManager currentFragmentManager;
    boolean isFirstStart = true;

    /**
     * Action-bar title view, assigned by attachMenu; until then setTitle has nothing to write to
     * and ignores calls.
     */
    TextView mTitle;
    Tech mTech;

    SlidingMenu mSlidingMenu;
    /**
     * Set true in onResume and false in onPause, so other code can ask statically whether this
     * activity is in the foreground.
     */
    public static boolean isVisible = false;
    /**
     * Per-screen ad settings shared statically; loadAd and loadInterstitialAd search it for an
     * entry whose screen id contains the requested id. While it is empty, neither a banner nor an
     * interstitial is shown.
     */
    public static List<AdScreen> screens = new ArrayList<AdScreen>();
    /**
     * One interstitial object for the whole activity; onCreate starts loading it and its close
     * listener loads the next one, so an ad is normally ready when loadInterstitialAd checks
     * isLoaded.
     */
    InterstitialAd interstitial;
    BillingProcessor bp;
    /**
     * Last SellLayout passed to setFragment; while isActiveSell is true it gets first say on back
     * presses and also receives activity results.
     */
    SellLayout mSellLayout;

    /**
     * Static flag read by backPressed and onActivityResult to decide whether mSellLayout should be
     * consulted.
     */
    public static boolean isActiveSell = false;

    /**
     * Time in milliseconds of the last back press that met an empty back stack; zero means none
     * yet.
     */
    long lastTimeBackPressed = 0;

    // для показа или скрытие рекламы
    SPHelper mSPHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // установка заднего фрагмента
        setBehindContentView(R.layout.menu_frame);
        // Created before anything can read ADV_DISABLED through loadAd or the billing callbacks.
        mSPHelper = new SPHelper(this);

        if (mMenu == null) {
            mMenu = MainMenu.newInstance();
        }
        if (mRightMenu == null) {
            mRightMenu = Menu.newInstance();
        }

        currentFragmentManager = getSupportFragmentManager();

        // The close listener requests a fresh ad as soon as the shown one is dismissed, because an
        // interstitial that has been shown cannot be shown again.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // Billing processor with this activity as its handler; purchase results come back through
        // onActivityResult, onProductPurchased and onPurchaseHistoryRestored, and onDestroy
        // releases it.
        bp = new BillingProcessor(this, getString(R.string.google_license_key), this);

        requestNewInterstitial();


        // Puts the side menu into the behind view prepared by setBehindContentView above.
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.menu_frame, mRightMenu);
        t.commit();

        // Sliding is disabled so swipes cannot open the menu; only the action-bar menu button
        // wired in attachMenu enables it, and the close listener below disables it again. The
        // behind offset of 140 is how many pixels of content stay visible while the menu is open.
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffset(140);
        sm.setFadeDegree(0.35f);
        sm.setSlidingEnabled(false);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setMode(SlidingMenu.LEFT);

        sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                getSlidingMenu().setSlidingEnabled(false);
            }
        });
        sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {

            }
        });


        // The content layout is set after the menu setup, then MainMenu fills content_view with no
        // back-stack entry.
        setContentView(R.layout.root_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, mMenu).commit();






    }

    /**
     * Метод для показа реламы на экране по Id
     * @param screenId
     */
    public void loadAd(String screenId) {
        // The banner is shown only if some screens entry matches screenId by substring, has
        // availability 1, and ads have not been bought off; otherwise it is hidden with GONE so it
        // takes no space. Example: an entry with screen id offerlist also matches a request for
        // offer, because contains is used rather than equals.
        Boolean isAdDisabled = mSPHelper.getFromPrefsBoolean("ADV_DISABLED");
        AdView mAdView = (AdView) findViewById(R.id.adView);

        // The emulator is registered as a test device, so runs on it receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        Boolean hasAd = false;

        for (AdScreen ad : screens) {
            if (ad.getScreenId() != null && ad.getScreenId().contains(screenId)) {
                if (ad.getAvailability() == 1 && !isAdDisabled) {
                    hasAd = true;
                    break;
                }

            }

        }

        if (hasAd) {
            mAdView.setEnabled(true);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setEnabled(false);
            mAdView.setVisibility(View.GONE);
        }
    }


    /**
     * Показ interstitialAd по id
     * @param screenId
     */

    public void loadInterstitialAd(String screenId) {
        // Same matching as loadAd, but nothing is shown unless the preloaded interstitial has
        // finished loading; there is no waiting, so a call made before loading completes shows
        // nothing for that screen.
        Boolean isAdDisabled = mSPHelper.getFromPrefsBoolean("ADV_DISABLED");
        for (AdScreen ad : screens) {
            if (ad.getScreenId() != null && ad.getScreenId().contains(screenId)) {
                if (ad.getAvailability() == 1 && interstitial.isLoaded() && !isAdDisabled) {
                    interstitial.show();

                }

            }

        }
    }


    /**
     * The view is looked up first and the change is posted through runOnUiThread, which runs it at
     * once on the UI thread and queues it otherwise; both billing callbacks call this after
     * remove_ads is seen.
     */
    private void hideAd(){
        final AdView adLayout = (AdView) findViewById(R.id.adView);
        this.runOnUiThread(new Runnable() {
            public void run() {

                adLayout.setEnabled(false);
                adLayout.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Покупка версии без рекламы
     */
    public void purchase(){
        // Starts the purchase flow for the remove_ads product; the result reaches
        // onActivityResult, which hands it to the billing processor, and a success ends in
        // onProductPurchased.
        bp.purchase(this, "remove_ads");
    }

    /**
     * Восстановление покупок из Google Play
     */
    public void loadOwnedPurchasesFromGoogle(){
        // Reloads owned purchases through the billing processor and reports it to the user with a
        // short toast.
        bp.loadOwnedPurchasesFromGoogle();
        Toast.makeText(this, "Покупки восстановлены", Toast.LENGTH_SHORT).show();
    }


    /**
     * Plain request without the emulator test device, unlike the banner request in loadAd.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);
    }








    /**
     * Replaces the content view with a fresh root_layout and wires the action bar: menu button,
     * search button that opens the opinions class list, back button, and the title font. It runs
     * only while isFirstStart is true; mTitle and these listeners exist only after it has run.
     */
    public void attachMenu() {



        if (isFirstStart) {

            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            setContentView(R.layout.root_layout);
            findViewById(R.id.actionBar).setVisibility(View.VISIBLE);
            findViewById(R.id.actionBarMenu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sliding must be enabled before toggle, since onCreate and the close listener
                    // keep it disabled; the keyboard is hidden so it does not stay over the opened
                    // menu.
                    getSlidingMenu().setSlidingEnabled(true);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus returns null when no view has focus, and the resulting
                        // NullPointerException is swallowed so the menu still opens.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (NullPointerException e) {
                    }

                    toggle();
                }
            });

            findViewById(R.id.actionBarSearch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showClasses("opinions", R.string.opinions);
                }
            });

            findViewById(R.id.actionBarBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onBackPressed();

                }
            });

            mTitle = (TextView) findViewById(R.id.actionBarTitle);

            // The font is read from assets on each call; createFromAsset throws if the file is
            // absent from assets/fonts.
            Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueCyr_Light.otf");
            mTitle.setTypeface(tf);

        }


    }


    private void showBack() {
        findViewById(R.id.actionBarBack).setVisibility(View.VISIBLE);
    }

    private void hideBack() {
        findViewById(R.id.actionBarBack).setVisibility(View.INVISIBLE);
    }


    /**
     * Opens the technical catalogue as a top-level section, the pattern shared by showSettings,
     * showOpinions, showOffer, showIzbn, profile and auth from the menu: empty the back stack,
     * highlight the side-menu item, show the action bar, set search visibility, push the new
     * screen, and slide the menu shut.
     */
    public void showTech() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate pops synchronously, so the count drops on each pass; the queued
        // popBackStack would leave the count unchanged inside this loop and it would never end.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        if (mRightMenu != null) {
            mRightMenu.setColorMenu(R.id.menuTech);
        }
        showActionBar();
        findViewById(R.id.actionBarSearch).setVisibility(View.GONE);

        // commitAllowingStateLoss lets the switch run even after the state was saved, without an
        // IllegalStateException, at the cost that the change may be lost if the activity is
        // recreated. The section itself goes onto the back stack, so one back press pops it back
        // to the base content.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Classes.newInstance("catalog", R.string.modify_class, R.string.tech))
                .addToBackStack("Classes").commitAllowingStateLoss();

        // The delay lets the fragment swap start before the menu slides closed; showContent is
        // what closes the side menu and reveals the content.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 600);

    }

    /**
     * Overload that passes a null CloseFragmentListener.
     */
    public void showBrand(String section, int idClass, int idGroup) {
        showBrand(section, idClass, idGroup, null);
    }

    /**
     * Drill-down step: pushes a brand list for the chosen class and group on top of the current
     * screen, so back returns to the previous list; ccf is handed to the new fragment.
     */
    public void showBrand(String section, int idClass, int idGroup, CloseFragmentListener ccf) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Brand.newInstance(section, R.string.modify_mark, idClass, idGroup, ccf))
                .addToBackStack("Brand").commitAllowingStateLoss();
    }

    public void showModel(String section, int idClass, int idBrand, int idGroup) {
        showModel(section, idClass, idBrand, idGroup, null);
    }

    /**
     * Next drill-down step after the brand list, pushed the same way.
     */
    public void showModel(String section, int idClass, int idBrand, int idGroup, CloseFragmentListener ccf) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Model.newInstance(section, R.string.modify_model, idClass, idBrand, idGroup, ccf))
                .addToBackStack("Model").commitAllowingStateLoss();
    }

    /**
     * Pushes the offer list built from the given request string.
     */
    public void showOfferList(String request) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, OfferList.newInstance(request))
                .addToBackStack("offerlist").commitAllowingStateLoss();
    }

    /**
     * Passing onChangeIzbnListener here makes Izbn changes on the detail screen reach the side
     * menu.
     */
    public void showOfferDetail(Offer offer, OfferAdapter.OnAddIzbn onChangeIzbnListener) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, OfferDetail.newInstance(offer, onChangeIzbnListener))
                .addToBackStack("offerdetail").commitAllowingStateLoss();
    }

    /**
     * Uses add rather than replace, so the offer detail stays under the call form and reappears
     * unchanged when back removes the form.
     */
    public void showCallForm(ru.lanmeren.data.OfferDetail offerDetail) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_view, OfferCall.newInstance(offerDetail))
                .addToBackStack("offercall").commitAllowingStateLoss();
    }

    /**
     * Same overlay approach as showCallForm, for the write form.
     */
    public void showWriteForm(ru.lanmeren.data.OfferDetail offerDetail) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_view, OfferWrite.newInstance(offerDetail))
                .addToBackStack("offerwrite").commitAllowingStateLoss();
    }

    /**
     * Builds a ModelYear fragment; the other showModelYear overload, with its arguments in a
     * different order, builds the Tech model-year screen instead. Its back-stack name Model is the
     * same one showModel uses.
     */
    public void showModelYear(String section, int mainTitle, int idModel, int idClass, int idBrand) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, ModelYear.newInstance(section, R.string.modify_model_year, mainTitle, idModel, idClass, idBrand))
                .addToBackStack("Model").commitAllowingStateLoss();
    }

    public void showClasses(String section, int type) {
        showClasses(section, type, null);
    }

    /**
     * Pushes a class list for the given section under the back-stack name tech; the action-bar
     * search button calls this with the opinions section.
     */
    public void showClasses(String section, int type, CloseFragmentListener ccf) {


        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Classes.newInstance(section, R.string.modify_class, type, ccf))
                .addToBackStack("tech").commitAllowingStateLoss();


    }

    /**
     * First of a Tech drill-down chain continued by showModify and showModifyDetail; each step
     * pushes a screen, so back walks the chain in reverse.
     */
    public void showModelYear(int idClass, int idModel, String section, int mainTitle) {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Tech.modelYear(R.string.modify_model_year, idClass, idModel, section, mainTitle))
                .addToBackStack("2131165274").commitAllowingStateLoss();
    }

    public void showModify(int idModelYear, String section, int mainTitle, int idBrand, int idModel) {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Tech.modify(R.string.modify_modify, idModelYear, section, mainTitle, idBrand, idModel))
                .addToBackStack("2131165275").commitAllowingStateLoss();

    }

    public void showModifyDetail(int idModify, String title, String section, int mainTitle) {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Tech.modifyDetail(R.string.modify_detail, idModify, title, section, mainTitle))
                .addToBackStack("2131165276").commitAllowingStateLoss();

    }


    /**
     * Top-level section following the showTech pattern, with search hidden.
     */
    public void showSettings() {

        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        if (mRightMenu != null) {
            mRightMenu.setColorMenu(R.id.menuOtzivi);
        }
        showActionBar();
        findViewById(R.id.actionBarSearch).setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, new Settings())
                .addToBackStack("settings").commitAllowingStateLoss();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 600);

    }


    /**
     * The only method here that makes the search button visible; that button opens the opinions
     * class list.
     */
    public void showOpinions() {

        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        if (mRightMenu != null) {
            mRightMenu.setColorMenu(R.id.menuOtzivi);
        }
        showActionBar();
        findViewById(R.id.actionBarSearch).setVisibility(View.VISIBLE);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, new OpinionFirstPage())
                .addToBackStack("opinions").commitAllowingStateLoss();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 600);

    }


    /**
     * Offer is written fully qualified because the imported ru.lanmeren.data.Offer already owns
     * the short name.
     */
    public void showOffer() {

        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        if (mRightMenu != null) {
            mRightMenu.setColorMenu(R.id.menuobyavleniya);
        }
        showActionBar();
        findViewById(R.id.actionBarSearch).setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, new ru.lanmeren.fragments.Offer())
                .addToBackStack("offer").commitAllowingStateLoss();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 600);

    }
    /**
     * Top-level Izbn screen built from the given id list, following the showTech pattern.
     */
    public void showIzbn(ArrayList<String> izbn) {

        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        if (mRightMenu != null)
            mRightMenu.setColorMenu(R.id.menuIzbnLayout);
        showActionBar();
        findViewById(R.id.actionBarSearch).setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Izbn.newInstance(izbn))
                .addToBackStack("izbn").commitAllowingStateLoss();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 600);

    }


    /**
     * Region and body-type pickers push onto the back stack and hand the caller's
     * CloseFragmentListener to the new fragment.
     */
    public void selectRegion(CloseFragmentListener ccf) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Region.newInstance(ccf))
                .addToBackStack("region").commitAllowingStateLoss();
    }


    public void selectBodyType(ru.lanmeren.data.Classes curClass, CloseFragmentListener ccf) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, BodyType.newInstance(curClass, ccf, 0))
                .addToBackStack("bodytype").commitAllowingStateLoss();
    }


    /**
     * Pushes the final opinions page for the chosen class, brand, model, modification and year
     * strings.
     */
    public void showOpininsLastPage(int idClass, int idBrand, int idModel, int idModification, String year, String second) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, OpinionLastPage.newInstance(idClass, idBrand, idModel, idModification, year, second))
                .addToBackStack("opinionlsatpage").commitAllowingStateLoss();
    }


    /**
     * Overload that never clears the back stack first.
     */
    public void setFragment(Fragment fragment, String tag, boolean addToBackStack) {
        setFragment(fragment, tag, addToBackStack, false);
    }

    /**
     * Generic screen switch. A SellLayout is remembered for back handling and activity results,
     * the static SellLayout.TYPE_FRAGMENT is set to SELL, and the menu closes after 600 ms. With
     * clear, every entry is popped first so the new screen sits directly over the base content;
     * without addToBackStack, back cannot return to the fragment it replaced.
     */
    public void setFragment(Fragment fragment, String tag, boolean addToBackStack, boolean clear) {
        if (fragment instanceof SellLayout) {
            mSellLayout = (SellLayout) fragment;
            SellLayout.TYPE_FRAGMENT = SellLayout.SELL;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getSlidingMenu().showContent();
                }
            }, 600);
        }

        if (clear) {
            FragmentManager fm = getSupportFragmentManager();
            while (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
            }

        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_view, fragment);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        showActionBar();
    }


    /**
     * Pushes the swiping opinion detail, passing the three ids and the selected value straight to
     * the fragment.
     */
    public void showOpinionDetail(int opinion, int opTech, int opOpinion, int selected) {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, OpinionDetailSwiping.newInstance(opinion, opTech, opOpinion, selected))
                .addToBackStack("opinionDetail").commitAllowingStateLoss();

    }


    public void auth(boolean fromMenu) {
        auth(fromMenu, false);
    }


    /**
     * From the menu, auth behaves as a top-level section and clears the back stack; otherwise the
     * login screen is pushed over the current one, so back returns there. In both cases the action
     * bar is shown and the menu closes after 600 ms.
     */
    public void auth(boolean fromMenu, boolean nick) {

        if (fromMenu) {
            FragmentManager fm = getSupportFragmentManager();
            while (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
            }
            findViewById(R.id.actionBarSearch).setVisibility(View.GONE);
            if (mRightMenu != null)
                mRightMenu.setColorMenu(R.id.menuProfile);
        }
        showActionBar();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 600);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, Auth.newInstance(fromMenu, nick))
                .addToBackStack("auth").commitAllowingStateLoss();

    }


    /**
     * Top-level profile section following the showTech pattern; it highlights the same menu item
     * as auth from the menu.
     */
    public void profile() {

        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        if (mRightMenu != null) {
            mRightMenu.setColorMenu(R.id.menuProfile);
        }
        showActionBar();
        findViewById(R.id.actionBarSearch).setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, new Profile())
                .addToBackStack("profile").commitAllowingStateLoss();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 600);

    }

    /**
     * Refreshes the profile text shown in the side menu.
     */
    public void setMenuProfileValue() {
        if (mRightMenu != null) {
            mRightMenu.setProfileText();
        }
    }

    /**
     * Overrides Activity.setTitle without calling super, so only the action-bar title changes; a
     * title of 0 keeps the current text, and calls before attachMenu do nothing.
     */
    @Override
    public void setTitle(int title) {

        if (mTitle != null) {
            if (title != 0) {
                mTitle.setText(title);
            }
        }
    }

    /**
     * Releases the billing processor before the activity is torn down.
     */
    @Override

    protected void onDestroy() {
        if(bp != null)bp.release();
        super.onDestroy();

    }

    private void invokeFragmentManagerNoteStateNotSaved() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Class cls = fm.getClass();
            Method noteStateNotSavedMethod = cls.getDeclaredMethod("noteStateNotSaved", new Class[]{});
            noteStateNotSavedMethod.invoke(fm, new Object[]{});
            Log.d("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception ex) {
            Log.e("DLOutState", "Exception on worka FM.noteStateNotSaved", ex);
        }
    }


    /**
     * Routes the system back key through backPressed, which is public so fragments can trigger the
     * same handling.
     */
    @Override
    public void onBackPressed() {
        backPressed();
    }

    public void backPressed() {

        // An active SellLayout handles back first; normal handling runs only when it returns true
        // or when no sell screen is active.
        if (mSellLayout == null || !isActiveSell || mSellLayout.onBackPressed()) {


                // Uses the queued popBackStack, so the pop takes effect after this method returns.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    currentFragmentManager.popBackStack();
                } else if (System.currentTimeMillis() - lastTimeBackPressed < 2000) {
                    try {
                        // A failure to clear the cache is only printed, so it cannot block the
                        // exit.
                        Utility.clearCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    lastTimeBackPressed = System.currentTimeMillis();
                    Toast.makeText(this, "Нажмите еще раз для выхода", Toast.LENGTH_SHORT).show();
                }
            }
    }


    /**
     * GONE removes the action bar from layout so the content can use its space; showActionBar
     * brings it back and is called by every section switch.
     */
    public void hideActionBar() {
        findViewById(R.id.actionBar).setVisibility(View.GONE);
    }

    public void showActionBar() {
        findViewById(R.id.actionBar).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the Izbn list shown in the side menu.
     */
    public void updateIzbn(ArrayList<String> izbn) {

        if (mRightMenu != null) {
            mRightMenu.updateIzbn(izbn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the billing processor first, and anything it does not consume goes to the
        // default handling.
        if(!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        // While a sell screen is active, the result is also handed to mSellLayout, whether or not
        // billing consumed it.
        if(isActiveSell && mSellLayout != null) {
            mSellLayout.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Bridge from offer adapters and detail screens to the side menu: each add or remove of an
     * Izbn id is forwarded to mRightMenu so its list stays in step.
     */
    public OfferAdapter.OnAddIzbn onChangeIzbnListener = new OfferAdapter.OnAddIzbn() {

        @Override
        public void remove(String id) {
            if (mRightMenu != null) mRightMenu.removeIzbn(id);
        }

        @Override
        public void add(String id) {
            if (mRightMenu != null) mRightMenu.addIzbn(id);
        }

    };


    /**
     * Per-screen action-bar buttons share one rule across these three setters: a null listener
     * hides the button with GONE, a non-null one shows it and wires the click.
     */
    public void setActionBarDeleteListener(View.OnClickListener listener) {
        View v = findViewById(R.id.actionBarDelete);
        if (listener == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(listener);
        }
    }

    public void setActionBarIzbrListener(View.OnClickListener listener) {
        View v = findViewById(R.id.actionBarIzbn);
        if (listener == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(listener);
        }
    }

    public void setSharedIconListener(View.OnClickListener listener) {
        View v = findViewById(R.id.actionBarSharedIcon);
        if (listener == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(listener);
        }
    }

    /**
     * Cast to ImageView, so actionBarIzbn must be an ImageView in the layout.
     */
    public void setActionBarIzbnIcon(int icon) {
        ImageView imageView = (ImageView) findViewById(R.id.actionBarIzbn);
        imageView.setImageResource(icon);
    }


    @Override
    protected void onStart() {
        // Analytics start is reported only when the analytics_enabled resource is true, and before
        // super.onStart.
        if (getResources().getBoolean(R.bool.analytics_enabled))
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Pops every entry synchronously, leaving only the base content that sits outside the back
     * stack.
     */
    public void toMainMenu() {
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Hides the banner at once and stores ADV_DISABLED, which loadAd and loadInterstitialAd
        // check on every later call.
        hideAd();
        mSPHelper.saveToPrefsBoolean("ADV_DISABLED", true);

    }

    @Override
    public void onPurchaseHistoryRestored() {
        // After a restore, ads are switched off only if remove_ads is among the owned purchases.
        if (bp != null && bp.isPurchased("remove_ads")) {
            hideAd();
            mSPHelper.saveToPrefsBoolean("ADV_DISABLED", true);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
