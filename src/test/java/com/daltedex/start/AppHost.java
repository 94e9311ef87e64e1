/*
 * Starts CookbookServer on the port given by the stub.port system property, points NetHandler at
 * it, and brings up TPDTabActivity as a visible activity. It then idles the main looper in rounds
 * of 100 ms, gathering the window's visible text. It stops when the same texts are seen in 10
 * rounds running or after 200 rounds, then prints the server URL and those texts and stops the
 * server.
 */
package com.daltedex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.CookbookServer;

/**
 * The app's start in its host, Robolectric: the stand-in server (port from -Dstub.port, default
 * 8090), the application class, then the launcher activity; prints what its first screen shows.
 * Not part of the test suite: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws InterruptedException {
        CookbookServer server = CookbookServer.start(Integer.getInteger("stub.port", 8090));
        NetHandler.setBaseUrl(server.getBaseUrl());
        Activity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().visible().get();
        List<String> shown = new ArrayList<>();
        // stable counts consecutive unchanged rounds and resets on any change; the 200-round cap
        // ends a screen that keeps changing after about 20 seconds of sleep.
        for (int stable = 0, round = 0; stable < 10 && round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), now);
            stable = now.equals(shown) ? stable + 1 : 0;
            shown = now;
            Thread.sleep(100);
        }
        System.out.println("Server: " + server.getBaseUrl());
        System.out.println("First screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : shown) {
            System.out.println("  " + text);
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first, skipping any view that is not VISIBLE along with its
     * children, and adds the text of each nonempty TextView in tree order.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
