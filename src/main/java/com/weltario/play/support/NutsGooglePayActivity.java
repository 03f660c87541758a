/*
 * Hosts the Google Play purchase. onCreate builds the pay helper for the Intent's PayConfig and
 * starts billing setup; only when setup succeeds does it call queryAndConsume. onActivityResult
 * hands the purchase screen's result to the helper, and onDestroy disposes the helper.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.play.bean.PayConfig;

/**
 * The SDK's pay activity, with no layout: buys the PayConfig of its Intent with Google Play.
 */
public class NutsGooglePayActivity extends Activity {

    private NutsGooglePayHelp mHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelp = NutsGooglePayHelp.getInstance(this, (PayConfig) getIntent().getSerializableExtra("payConfig"), true);
        mHelp.initIabHelper(new NutsGooglePayHelp.GooglePayCalback() {
            @Override
            public void onSucess() {
                // Runs only after a successful setup; onFail below does nothing here.
                mHelp.queryAndConsume();
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on; the helper decides whether the request code is its own.
        mHelp.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mHelp.dispose();
        super.onDestroy();
    }
}
