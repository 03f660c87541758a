package com.weltario.play.support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: a game pays for a product; Google Play's screen (the stand-in) answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void pay() throws Exception {
        PayFixture f = new PayFixture(true);
        f.screen(f.pay(PayFixture.SKU));
        PayFixture.await(() -> f.result != null);
        System.out.println("Pay callback: " + f.result);
        f.server.stop();
    }
}
