/*
 * Counts, across the process, how many distinct video assets have been watched. FullADRendHelper
 * compares this count against its threshold before showing a full-screen ad, and resets it once
 * such an ad finishes or is skipped.
 */
package com.daltedex.cookbook.commercial;

import com.daltedex.base.tplog.TLog;

import java.util.HashSet;

public class FullADManager {

    public static String TAG = "FullADManager";

    private volatile static FullADManager sFullADManager ;

    /**
     * A set, so watching the same asset twice counts once: ids 5, 5, 7 give a count of 2.
     */
    private HashSet<Integer> mWatchedAssetIds;
    /**
     * Fallback watch threshold, also used as the request count for the full-screen ad presenter.
     */
    public static final int DEFAULT_COUNT = 3;
    public static FullADManager getInstance(){
        if (sFullADManager == null){
            synchronized(FullADManager.class){
                if (sFullADManager == null){
                    sFullADManager = new FullADManager();
                }
            }
        }
        return sFullADManager;
    }

    private FullADManager(){
        mWatchedAssetIds = new HashSet<>();
    }

    public void addWatchVideoCount(int assetId){

        TLog.i(
                TAG , "addWatchVideoCount >>>>>>>>>>>");
        if (mWatchedAssetIds == null){
            return;
        }
        mWatchedAssetIds.add(assetId);

        TLog.i(
                TAG , "after addWatchVideoCount mArrayList:>>>>>>>>>>>" + mWatchedAssetIds.toString());
    }

    public int getWatchVideoCount(){
        return mWatchedAssetIds != null ? mWatchedAssetIds.size() : 0;
    }

    public void resetWatchVideoCount(){
        TLog.i(
                TAG , "resetWatchVideoCount >>>>>>>>>>>");
        if (mWatchedAssetIds != null){
            mWatchedAssetIds.clear();
        }
    }

}
