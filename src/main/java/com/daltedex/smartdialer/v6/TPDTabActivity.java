/*
 * Runs the launcher screen: three fixed tabs in a ViewPager, paired with a TabLayout. The pager's
 * adapter makes one fragment per position and records each live instance in mTabs, so later
 * intents can reach the Me tab. A tab index extra picks the page, both at creation and when an
 * intent arrives again through onNewIntent. If that intent also carries a Me sub-page extra, the
 * Me tab's content is rebuilt first.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.smartdialer.CookingApplication;
import com.menu.matrix_cooking.R;

/**
 * The launcher: home, categories and me, one tab each.
 */
public class TPDTabActivity extends AppCompatActivity {
  public static final int TAB_MATRIX = 0;
  public static final int TAB_CLASSIFY = 1;
  public static final int TAB_ME = 2;

  private final TPDTabFragment[] mTabs = new TPDTabFragment[3];
  private ViewPager mViewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tab);
    mViewPager = findViewById(R.id.tab_pager);
    final String[] titles = getResources().getStringArray(R.array.tab_titles);
    // A limit of two keeps both other pages alive beside the current one, so all three fragments
    // stay created.
    mViewPager.setOffscreenPageLimit(mTabs.length - 1);
    mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        switch (position) {
          case TAB_MATRIX:
            return new TPDMatrixPlaceHolderFragment();
          case TAB_CLASSIFY:
            return new TPDClassifyPlaceHolderFragment();
          default:
            return new TPDMePlaceHolderFragment();
        }
      }

      @Override
      public Object instantiateItem(android.view.ViewGroup container, int position) {
        // The pager may hand back a restored fragment instead of one from getItem, so mTabs keeps
        // the instance the pager actually uses.
        mTabs[position] = (TPDTabFragment) super.instantiateItem(container, position);
        return mTabs[position];
      }

      @Override
      public int getCount() {
        return mTabs.length;
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return titles[position];
      }
    });
    TabLayout tabLayout = findViewById(R.id.tab_bar);
    tabLayout.setupWithViewPager(mViewPager);
    selectTab(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stored so that later getIntent calls, such as the Me tab reading its sub-page, see this
    // intent and not the first one.
    setIntent(intent);
    TPDTabFragment me = mTabs[TAB_ME];
    if (intent.hasExtra(CookingApplication.EXTRA_ME_INFO_INDEX) && me != null) {
      // The Me tab reads its sub-page from the intent when its content is built.
      me.recreateContent();
    }
    selectTab(intent);
  }

  private void selectTab(Intent intent) {
    // With no tab extra the current page stays; passing false skips the scroll animation.
    mViewPager.setCurrentItem(intent.getIntExtra(CookingApplication.EXTRA_TAB_INDEX, mViewPager.getCurrentItem()), false);
  }

  /**
   * The in-app message service is not part of this app (PresentationClient is never initialized),
   * so there is no widget to show.
   */
  public void showInAppMessageWidget(StartupToast startupToast) {
  }
}
