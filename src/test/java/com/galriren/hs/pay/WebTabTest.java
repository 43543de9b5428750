package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.MineRecommendActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.fragment.InformationCopyFragment1;
import com.galriren.hs.pay.widget.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.backend.BackendServer;

/** P1: the activity web tab after login, and the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
    }

    @Test
    public void p1TheActivityTabLoadsTheSavedPageAndItsBridgeOpensTheScreens() throws Exception {
        BackendServer.User u = server.users.computeIfAbsent("13900002001", BackendServer.User::new);
        u.loginPwd = AccountTest.digest("abc123");
        u.status = "2";
        LoginActivity l = AccountTest.open(LoginActivity.class, null);
        AccountTest.login(l, "13900002001", "abc123");
        StandIn.waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
        MenuActivity m = AccountTest.open(MenuActivity.class, AccountTest.next(l));

        m.findViewById(R.id.rb1).performClick();
        assertEquals(R.id.rb1, ((RadioGroup) m.findViewById(R.id.main_bottom)).getCheckedRadioButtonId());
        InformationCopyFragment1 tab = (InformationCopyFragment1) m.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InformationCopyFragment1).findFirst().orElse(null);
        assertNotNull(tab);
        X5WebView web = tab.getView().findViewById(R.id.wv_integral);
        String page = server.url() + "page/activity.html";
        assertEquals(page, web.getUrl());

        // the page the stand-in serves calls the bridge "android"
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("android.openVip('vip')") && html.contains("android.forwardMain('main')")
                && html.contains("android.openExpand('expand')"));
        Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("android");
        assertSame(tab, bridge);
        InformationCopyFragment1 android = (InformationCopyFragment1) bridge;

        // openVip: the status gate (800003) sends a verified user without a card reader to pick one
        android.openVip("vip");
        StandIn.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(MobilePosType.class.getName(), AccountTest.next(m).getComponent().getClassName());

        android.openExpand("expand");
        Intent expand = AccountTest.next(m);
        assertEquals(MineRecommendActivity.class.getName(), expand.getComponent().getClassName());

        android.forwardMain("main");
        StandIn.waitFor(() -> ((RadioGroup) m.findViewById(R.id.main_bottom)).getCheckedRadioButtonId() == R.id.rb2);
    }
}
