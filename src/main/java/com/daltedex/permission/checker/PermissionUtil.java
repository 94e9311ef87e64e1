/*
 * Keeps a weak reference to the activity most recently created or resumed, cleared when that
 * activity is destroyed. requestPermission splits the permissions into granted and missing; if
 * none is missing, or the activity is gone, is not a FragmentActivity or is finishing, it reports
 * at once with the missing ones as denied. Otherwise a RequestFragment carries the missing list,
 * the granted list and the listener, asks the system, and reports through the same report()
 * method.
 */
package com.daltedex.permission.checker;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.uploadpage.utils.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions without an Activity argument: requests go through the activity in front,
 * which init() keeps track of. Permissions already granted are answered at once; the others are
 * asked for by a fragment without a view added to that activity. With no such activity they are
 * reported as denied.
 */
public class PermissionUtil {
    private static final String TAG_REQUEST = "PermissionUtil.request";
    /**
     * Weak so the tracked activity can still be garbage collected; it starts empty, so before init
     * or before any activity is created every missing permission is reported as denied.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    /**
     * Starts tracking the activity in front. Called once, from the Application.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation and resume both update the reference, so it follows the activity that
                // last came into view.
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity's destruction clears it; a background activity being
                // destroyed leaves the front one in place.
                if (sCurrentActivity.get() == activity) {
                    sCurrentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static boolean isPermissionGranted(String permission) {
        // Uses the application context, so the check needs no activity.
        return new PermissionUtils().selfPermissionGranted(CookbookEntry.getAppContext(), permission);
    }

    public static void requestPermission(String permission, PermissionListener listener) {
        requestPermission(new String[]{permission}, listener);
    }

    public static void requestPermission(String[] permissions, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // A permission listed twice is kept twice in whichever list it lands in.
        for (String permission : permissions) {
            if (isPermissionGranted(permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        Activity activity = sCurrentActivity.get();
        // Example: CAMERA granted and STORAGE missing with no activity in front gives
        // onPermissionGranted(CAMERA), onPermissionDenied(STORAGE) and onRequestComplete, all
        // before this method returns.
        if (missing.isEmpty() || !(activity instanceof FragmentActivity) || activity.isFinishing()) {
            report(listener, granted, missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fields are filled before the fragment is added, so they are already set when its
        // onCreate runs.
        fragment.mPermissions = missing.toArray(new String[0]);
        fragment.mGranted = granted;
        // The listener lives only in this field; a fragment the system re-creates has none, which
        // onCreate checks for.
        fragment.mListener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG_REQUEST).commitAllowingStateLoss();
    }

    /**
     * The order is fixed: each granted permission, then each denied one, then one completion call
     * with both lists.
     */
    private static void report(PermissionListener listener, List<String> granted, List<String> denied) {
        for (String permission : granted) {
            listener.onPermissionGranted(permission);
        }
        for (String permission : denied) {
            listener.onPermissionDenied(permission);
        }
        listener.onRequestComplete(granted, denied);
    }

    /**
     * Asks for the missing permissions when added, reports the answer and removes itself.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Each fragment makes a single request, so the code is never compared when the result
         * arrives.
         */
        private static final int REQUEST_CODE = 1;
        String[] mPermissions;
        List<String> mGranted;
        PermissionListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mListener == null) {
                // Re-created by the system after the request was lost: nobody waits for it.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Asking through the fragment routes the system's answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An interrupted request gives empty arrays: everything asked for counts as denied.
            List<String> denied = new ArrayList<>(Arrays.asList(mPermissions));
            // Results are matched by name against a copy of the requested list; a permission moves
            // to granted only while it is still in that copy, so one returned twice is added once.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED && denied.remove(permissions[i])) {
                    mGranted.add(permissions[i]);
                }
            }
            // Once the fragment is detached there is no manager to remove it with, but the report
            // below still goes out.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // mGranted is the list requestPermission built, now extended with the permissions the
            // user just granted.
            report(mListener, mGranted, denied);
        }
    }
}
