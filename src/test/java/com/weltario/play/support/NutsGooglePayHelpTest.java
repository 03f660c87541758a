/*
 * Runs the pay activity under Robolectric with a PayFixture whose billing object and local server
 * answer the purchase, and checks what the game's callback hears. Each test first builds its
 * fixture, then waits for asynchronous results. The cases are: a normal buy, a cancel, a refused
 * product, a credited but unconsumed order, missing billing, and resending owned uncredited
 * orders.
 */
package com.weltario.play.support;

import static com.weltario.play.support.PayFixture.SKU;
import static com.weltario.play.support.PayFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.utils.billing.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NutsGooglePayHelpTest {

    private PayFixture f;

    @After
    public void stopServer() {
        // Every test assigns f on its first line, so there is always a server to stop.
        f.server.stop();
    }

    @Test
    public void buysWithGooglePlay() throws Exception {
        f = new PayFixture(true);
        f.billing.setPaid(true);
        NutsGooglePayActivity pay = f.pay(SKU);
        f.screen(pay);
        // Waits until the callback has answered and the product is no longer owned, so the consume
        // has run too.
        await(() -> f.result != null && !f.billing.owns(SKU));
        assertEquals("success", f.result);
        // Amount, currency and transaction id joined by spaces, checked in one comparison.
        assertEquals("0.99 USD GPA.1", f.bundle.getString("PAY_NUTSVALUE") + " " + f.bundle.getString("PAY_CURRENCY")
                + " " + f.bundle.getString("PAY_TRANSACTIONID"));
        assertFalse(f.billing.owns(SKU));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void reportsCancelRefusalAndCreditedOrders() throws Exception {
        f = new PayFixture(true);
        f.screen(f.pay(SKU));
        await(() -> f.result != null);
        assertEquals("cancel", f.result);

        f.result = null;
        f.billing.setPaid(true);
        // A paid product the server refuses: the callback fails with the server's message, and the
        // product stays owned.
        f.screen(f.pay("sword"));
        await(() -> f.result != null);
        assertEquals("fail: Product not sold: sword", f.result);
        assertTrue(f.billing.owns("sword"));

        // Credited by the server, but never consumed: the next purchase resends it and is told -30.
        f.ownUncredited();
        // Index 1 is the order ownUncredited just added, after "sword".
        String data = f.billing.getPurchases(3, null, null, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(1);
        NutsGameSDK.getInstance().NotifyGoogle(new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                f.result = response;
            }

            @Override
            public void onFailure(Exception e) {
            }
        }, new Gson().toJson(new Purchase(data, "unsigned")));
        // Waits for the server's answer, so the order is credited before the pay activity resends
        // it.
        await(() -> f.result != null);
        f.result = null;
        NutsGooglePayActivity pay = f.pay(SKU);
        // The refused resend still ends with the product consumed and the activity finishing.
        await(() -> f.result != null && !f.billing.owns(SKU));
        assertEquals("fail: Order already credited", f.result);
        assertFalse(f.billing.owns(SKU));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void failsWithoutBilling() throws Exception {
        f = new PayFixture(false);
        NutsGooglePayActivity pay = f.pay(SKU);
        await(() -> f.result != null);
        // With billing unavailable, the game hears the setup failure and the activity still
        // finishes.
        assertEquals("fail: Google支付初始化失败", f.result);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void resendsALostOrderWhenBuying() throws Exception {
        f = new PayFixture(true);
        f.ownUncredited();
        NutsGooglePayActivity pay = f.pay(SKU);
        await(() -> f.result != null && !f.billing.owns(SKU));
        assertEquals("success", f.result);
        // No purchase screen was launched; the owned order alone completed the payment.
        assertNull(shadowOf(pay).getLastIntentSenderRequest());
        // The resent order's product id is saved under "ReferenceId" in the SDK's preferences.
        assertEquals(SKU, f.app.getSharedPreferences("NutsSDK", 0).getString("ReferenceId", null));
        assertFalse(f.billing.owns(SKU));
    }

    @Test
    public void resendsALostOrderInTheBackground() throws Exception {
        f = new PayFixture(true);
        f.ownUncredited();
        // Runs with the game's activity rather than the pay activity, so the callback stays silent
        // and the game keeps running.
        f.background(NutsGooglePayHelp::queryAndConsume);
        await(() -> !f.billing.owns(SKU));
        assertFalse(f.billing.owns(SKU));
        assertNull(f.result);
        assertFalse(f.game.isFinishing());
    }

    @Test
    public void checkLostOrderResendsAfterLoginUntilCredited() throws Exception {
        f = new PayFixture(true);
        f.ownUncredited();
        UserConfig user = new UserConfig();
        user.setTicket("ticket-1");
        DBManager.getInstance().getDao(UserConfig.class).newOrUpdate(user);
        // The first check runs against a closed address, so the order is still owned after the
        // wait.
        NutsSDKConfig.serverUrl = PayFixture.closedUrl();
        f.background(NutsGooglePayHelp::checkLostOrder);
        await(() -> !f.billing.owns(SKU));
        assertTrue(f.billing.owns(SKU));

        NutsSDKConfig.serverUrl = f.server.url();
        // Once the server is reachable again, the same order is resent and consumed.
        NutsGooglePayHelp.getInstance(f.game, f.payConfig, false).checkLostOrder();
        await(() -> !f.billing.owns(SKU));
        assertFalse(f.billing.owns(SKU));
    }

    @Test
    public void checkLostOrderWithoutLoginSendsNothing() throws Exception {
        f = new PayFixture(true);
        f.ownUncredited();
        // No UserConfig row is stored here, so the order stays owned.
        f.background(NutsGooglePayHelp::checkLostOrder);
        await(() -> !f.billing.owns(SKU));
        assertTrue(f.billing.owns(SKU));
    }
}
