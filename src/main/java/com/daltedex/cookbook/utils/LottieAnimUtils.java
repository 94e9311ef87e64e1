package com.daltedex.cookbook.utils;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;

import java.io.IOException;

public class LottieAnimUtils {
    private static final String TAG = "LottieAnimUtils";

    /**
     * Plays the animation in the assets folder: its data.json, with images from its images/
     * folder. Does nothing when the folder has no data.json.
     */
    public static void startLottieAnim(LottieAnimationView view, String folder, boolean loop) {
        String json = folder + "/data.json";
        try {
            view.getContext().getAssets().open(json).close();
        } catch (IOException e) {
            TLog.w(TAG, "no animation asset %s", json);
            return;
        }
        view.setImageAssetsFolder(folder + "/images");
        view.setAnimation(json);
        view.loop(loop);
        view.playAnimation();
    }
}
