package com.galriren.hs.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriren.hs.pay.view.activity.GuideActivity;
import com.galriren.hs.pay.view.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the app as its launcher would, under Robolectric, with the backend stand-in running, and prints what each
 * screen shows. Run through {@link #main} (see README); the name keeps Surefire from taking it for a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("pay.server") == null) System.setProperty("pay.server", "http://127.0.0.1:18080/");
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Pages through the guide to its end and returns the screen that it starts. */
    public static Intent finishGuide(GuideActivity guide) {
        guide.findViewById(R.id.btn_guide_start).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void run() {
        shadowOf(AppContext.getApp()).grantPermissions(AppStartTest.PERMISSIONS);
        StandIn.backend();
        Activity a = Robolectric.buildActivity(StartPageActivity.class).setup().visible().get();
        show(a);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity g = Robolectric.buildActivity(GuideActivity.class, next).setup().visible().get();
            show(g);
            next = finishGuide(g);
        }
        Activity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().visible().get();
        StandIn.waitFor(() -> true);
        show(menu);
    }

    static void show(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        dump(a.getWindow().getDecorView(), "  ");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (id != null || v instanceof TextView) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
