/*
 * Helpers for Robolectric tests that build the launcher activity and reach into its home tab.
 * launch sets the activity up and waits until the category bar shows titles. The other methods
 * find the bar, the view pager, a page's fragment and that page's grid by resource id. openGrid
 * builds on pager and page: it selects the page without animation, then waits until the fragment
 * has a view and its grid has laid out rows.
 */
package com.daltedex.cookbook.mainpage;


import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.module_cookbook.R;
import com.daltedex.testsupport.Ui;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the app at its launcher and finds the home tab's parts. */
class Home {

    static ActivityController<TPDTabActivity> launch() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait begins.
        ActivityController<TPDTabActivity> controller = Robolectric.buildActivity(TPDTabActivity.class).setup();
        final TPDTabActivity activity = controller.get();
        // Categories arrive after launch, so this blocks until at least one title exists and
        // callers can read the bar and pages right away.
        Ui.waitUntil(() -> tabTitles(activity).size() > 0);
        return controller;
    }

    /** The titles of the home tab's category bar; empty until the categories arrive. */
    static List<String> tabTitles(TPDTabActivity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup tabs = activity.findViewById(R.id.tabs_view);
        // Before the categories load, the bar may be missing or empty; the method then returns an
        // empty list instead of failing.
        if (tabs != null && tabs.getChildCount() > 0) {
            // Titles come from the bar's first child, which holds one TextView per category; any
            // other child type would throw ClassCastException.
            ViewGroup row = (ViewGroup) tabs.getChildAt(0);
            for (int i = 0; i < row.getChildCount(); i++) {
                titles.add(((TextView) row.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    static ViewPager pager(TPDTabActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    static Fragment page(TPDTabActivity activity, int position) {
        // Assumes the pager's adapter is a FragmentPagerAdapter and asks it for the fragment at
        // that position.
        return ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(position);
    }

    /** Selects a category page and waits for its grid's first rows. */
    static RecyclerView openGrid(TPDTabActivity activity, int position) {
        // false turns off the scroll animation, so the page becomes current at once.
        pager(activity).setCurrentItem(position, false);
        final Fragment page = page(activity, position);
        // The view is checked first because grid would throw on a fragment whose view does not
        // exist yet.
        Ui.waitUntil(() -> page.getView() != null && grid(page).getChildCount() > 0);
        return grid(page);
    }

    static RecyclerView grid(Fragment page) {
        // Needs the fragment's view to exist; a null view throws NullPointerException.
        return page.getView().findViewById(R.id.cookbook_rv);
    }

}
