package com.galriren.hs.pay;

import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** Test helper: the one backend stand-in of this JVM, on the port of the setting pay.server, and waiting. */
public final class StandIn {
    private static BackendServer server;

    private StandIn() {
    }

    public static synchronized BackendServer backend() {
        // ButterKnife turns taps back on by a runnable on the main looper; one left over when an earlier test ended
        // (the looper is reset between tests) would swallow every tap of the next
        try {
            java.lang.reflect.Field on = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            on.setAccessible(true);
            on.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forgetLastTap();
        if (server == null) {
            try {
                server = BackendServer.start(URI.create(System.getProperty("pay.server")).getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * The Mine menu drops a second tap on the same view within a second (XClickUtil, static, on the wall clock): a
     * tap on a view of no id makes an earlier tap not count.
     */
    public static void forgetLastTap() {
        com.galriren.hs.pay.utils.XClickUtil.isFastDoubleClick(new android.view.View(AppContext.getApp()), 0);
    }

    /** A registered user, logged in: in the stand-in's state and in the app, as a login leaves them. */
    public static BackendServer.User login(String mobile) {
        BackendServer.User u = backend().users.computeIfAbsent(mobile, BackendServer.User::new);
        backend().loggedIn.put(mobile, true);
        AppContext.getApp().setUserMobileNumber(mobile);
        return u;
    }

    /** Runs the main looper until the condition holds (network replies come back on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
