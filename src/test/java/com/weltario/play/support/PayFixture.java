/*
 * Drives the SDK's Google pay flow under Robolectric against a loopback game server and an
 * in-process Play billing binder. The constructor points the SDK's static server URL at that
 * server and can register the binder for Play's bind intent. pay starts the SDK's pay activity,
 * screen answers its buy intent, and the callbacks store the outcome in result, which await polls.
 * Because static SDK state is shared between fixtures, each constructor resets it, and callers
 * must stop the server themselves.
 */
package com.weltario.play.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.callback.NutsPayCallback;
import com.weltario.play.server.GameServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Joins the SDK to the game server and Play billing stand-ins under Robolectric; records the pay callback.
 */
class PayFixture implements NutsPayCallback {

    static final String SKU = "gems_100";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the in-process billing binder. The constructor hands it to bindService, and tests
     * set it to paid or ask what it owns.
     */
    final PlayBillingStandIn billing = new PlayBillingStandIn(app);
    final GameServerStandIn server;
    final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    final PayConfig payConfig = new PayConfig();
    ActivityController<NutsGooglePayActivity> payActivity;
    String result;
    Bundle bundle;

    PayFixture(boolean billingAnswers) throws Exception {
        server = new GameServerStandIn(Map.of(SKU, 0.99));
        NutsSDKConfig.serverUrl = server.url();
        // Clears the static helper that an earlier fixture may have left.
        NutsGooglePayHelp.mNutsGooglePayHelp = null;
        payConfig.setOrderid("order-1");
        payConfig.setReferenceId(SKU);
        if (billingAnswers) {
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = "com.android.vending";
            info.serviceInfo.name = "InAppBillingService";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("com.android.vending", "InAppBillingService"), billing);
        }
    }

    /**
     * The game's pay call for sku; gives the pay activity that it starts. Android has destroyed the last one.
     */
    NutsGooglePayActivity pay(String sku) {
        if (payActivity != null) {
            payActivity.destroy();
        }
        payConfig.setReferenceId(sku);
        NutsGameSDK.getInstance().GooglePay(game, payConfig, this);
        // GooglePay only records the started intent on the game activity's shadow, so the pay
        // activity is built from that intent and taken through setup here.
        payActivity = Robolectric.buildActivity(NutsGooglePayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        return payActivity.get();
    }

    /**
     * A background check's helper, as the game makes it; then runs once it is set up.
     */
    void background(Consumer<NutsGooglePayHelp> then) {
        NutsGooglePayHelp help = NutsGooglePayHelp.getInstance(game, payConfig, false);
        help.initIabHelper(new NutsGooglePayHelp.GooglePayCalback() {
            @Override
            public void onSucess() {
                then.accept(help);
            }

            // A failed setup does nothing, so then never runs.
            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Plays Google Play's purchase screen: answers the pay activity's buy intent as the stand-in says.
     */
    void screen(NutsGooglePayActivity activity) throws Exception {
        // The pay activity launches the buy intent as an intent sender. Waiting for that request
        // means getBuyIntent has already stored the sku and payload that the answer uses.
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        Intent data = new Intent();
        // onActivityResult is called directly with the recorded request code. When unpaid, data
        // stays empty and the code is RESULT_CANCELED.
        activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, billing.purchaseScreen(data), data);
    }

    /**
     * A paid purchase of SKU that the server never credited: it could not be reached.
     */
    void ownUncredited() throws Exception {
        // The closed port makes the server check fail, so billing ends up owning SKU while the
        // server never sees its token. result is cleared around the run so later awaits see only
        // new callbacks, and billing stays paid afterwards.
        NutsSDKConfig.serverUrl = closedUrl();
        result = null;
        billing.setPaid(true);
        screen(pay(SKU));
        await(() -> result != null);
        NutsSDKConfig.serverUrl = server.url();
        result = null;
    }

    static String closedUrl() throws Exception {
        // Port 0 takes a free port; closing the socket on return leaves nothing listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://localhost:" + closed.getLocalPort();
        }
    }

    /**
     * Runs the main looper until done holds, for at most 3 s.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds of a 10 ms sleep plus a main-looper idle. On timeout it returns
        // without failing, so callers check the condition themselves.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void onSuccess(Bundle bundle) {
        this.bundle = bundle;
        result = "success";
    }

    @Override
    public void onFail(String msg) {
        result = "fail: " + msg;
    }

    @Override
    public void onCancel() {
        result = "cancel";
    }
}
