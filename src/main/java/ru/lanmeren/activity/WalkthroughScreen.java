/*
 * Hosts a six-page ViewPager whose pages ScreenSlidePageFragment builds from their position alone.
 * Continue moves forward one page. Skip records the walkthrough as seen, opens Root with the
 * isLastAPI flag this activity received, and finishes so Back does not return here.
 */
package ru.lanmeren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import ru.lanmeren.R;
import ru.lanmeren.fragments.ScreenSlidePageFragment;
import ru.lanmeren.helpers.SPHelper;

/**
 * The six introduction pages shown until the user finishes or skips them once.
 */
public class WalkthroughScreen extends FragmentActivity {
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walkthrough_screen);
		mPager = (ViewPager) findViewById(R.id.pager);
		// FragmentStatePagerAdapter can destroy pages that are off screen and rebuild them later,
		// so each page must be recreatable from its position.
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ScreenSlidePageFragment.create(position);
			}

			@Override
			public int getCount() {
				// Positions 0 to 5 reach ScreenSlidePageFragment.create.
				return 6;
			}
		});
	}

	public void Continue() {
		// ViewPager limits the index to the last page, so on page 5 this does nothing; only Skip
		// leaves the walkthrough.
		mPager.setCurrentItem(mPager.getCurrentItem() + 1);
	}

	/**
	 * SplashScreen reads IS_FIRST_LAUNCH = true as "walkthrough seen" and opens Root directly next time.
	 */
	public void Skip() {
		new SPHelper(this).saveToPrefsBoolean("IS_FIRST_LAUNCH", true);
		// isLastAPI becomes false when this activity was started without that extra.
		startActivity(new Intent(this, Root.class).putExtra("isLastAPI", getIntent().getBooleanExtra("isLastAPI", false)));
		finish();
	}
}
