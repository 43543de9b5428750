package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.view.activity.GuideActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.StartPageActivity;
import com.galriren.hs.pay.view.fragment.ReceiptFragmentNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/** A1 open the app and land on the main menu; A2 exit it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};

    @Before
    public void setUp() {
        StandIn.backend();
    }

    /** Runs the splash until its fade ends and returns the screen that it starts. */
    static Intent splash(ActivityController<StartPageActivity> c) {
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void openTheAppThroughTheGuideToTheMenu() {
        shadowOf(AppContext.getApp()).grantPermissions(PERMISSIONS);
        Intent guide = splash(Robolectric.buildActivity(StartPageActivity.class).setup().visible());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        ActivityController<GuideActivity> g = Robolectric.buildActivity(GuideActivity.class, guide).setup().visible();
        Intent menu = Launch.finishGuide(g.get());
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // the guide is shown once: the next start goes straight to the menu
        assertEquals(MenuActivity.class.getName(),
                splash(Robolectric.buildActivity(StartPageActivity.class).setup().visible()).getComponent().getClassName());

        // logged out, Mine needs a login
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class, menu).setup().visible().get();
        assertEquals(R.id.rb2, ((android.widget.RadioGroup) m.findViewById(R.id.main_bottom)).getCheckedRadioButtonId());
        m.findViewById(R.id.rb3).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // logged in, the home tab lists the bills that the stand-in holds
        Map<String, Object> bill = new HashMap<>();
        bill.put("bankName", "招商银行");
        bill.put("cardNum", "6225********1234");
        bill.put("rebMargin", "5");
        bill.put("rebStatus", "0");
        StandIn.login("13800000001").bills.add(bill);
        m = Robolectric.buildActivity(MenuActivity.class, menu).setup().visible().get();
        ReceiptFragmentNew home = (ReceiptFragmentNew) m.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReceiptFragmentNew).findFirst().orElse(null);
        RecyclerView list = home.getView().findViewById(R.id.rv_home_order);
        StandIn.waitFor(() -> list.findViewById(R.id.tv_bank_name) != null);
        assertEquals("招商银行", ((TextView) list.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("5天出账", ((TextView) list.findViewById(R.id.tv_order_deline)).getText().toString());
    }

    @Test
    public void deniedPermissionsKeepTheSplash() {
        ActivityController<StartPageActivity> c = Robolectric.buildActivity(StartPageActivity.class).setup().visible();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        c.get().onRequestPermissionsResult(1001, PERMISSIONS, denied);
        ShadowLooper.idleMainLooper();
        assertEquals("所需权限被拒绝,无法使用(可在设置页面打开权限)", ShadowToast.getTextOfLatestToast());
        // only the system's permission request was started: the splash stays
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(c.get()).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void backOnTheMenuAsksThenExits() {
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().visible().get();
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("退出程序", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());

        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try {
            d.findViewById(R.id.tv_right).performClick();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(m.isFinishing());
    }
}
