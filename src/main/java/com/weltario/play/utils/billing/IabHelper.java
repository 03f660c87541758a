/*
 * Wraps the billing service binder. startSetup binds the service and checks support;
 * launchPurchaseFlow, queryInventoryAsync and consumeAsync then use the bound service. Each async
 * operation is bracketed by flagStartAsync and flagEndAsync, so a second one started while the
 * first runs throws. The purchase flow ends only when the hosting activity calls
 * handleActivityResult, while query and consume end on the main thread through async. dispose
 * unbinds and clears state; disposeWhenFinished defers that until the running operation ends.
 */
package com.weltario.play.utils.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;
import java.util.function.Supplier;

/**
 * Drives Google Play's in-app billing service (API 3) for in-app products. One async operation
 * runs at a time; queries and consumes run off the main thread and answer on it.
 */
public class IabHelper {

    /**
     * Reused when binding fails. The negative codes below are the ones this class sets itself on
     * exceptions, cancels and unreadable results.
     */
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String ITEM_TYPE_INAPP = "inapp";

    public boolean mSetupDone = false;
    /**
     * mAsyncInProgress guards the single running operation; mDisposeAfterAsync records a dispose
     * requested while it ran.
     */
    private boolean mDebugLog, mAsyncInProgress, mDisposeAfterAsync;
    private String mAsyncOperation = "";
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code and listener of the purchase flow in progress. handleActivityResult ignores
     * results whose code differs, or that arrive after the listener was cleared.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds Google Play's billing service; billing unavailable when nothing answers.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Binding a service Intent needs an explicit package; newer Android versions refuse an
        // implicit one.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Version 3 for in-app products. Any nonzero answer, or a RemoteException
                    // mapped to -1001, leaves mSetupDone false.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                mSetupDone = response == 0;
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection stays registered, so dispose still unbinds it.
                mService = null;
            }
        };
        // An empty query means no Play Store billing service is installed, and a false bindService
        // means binding failed. In either case onServiceConnected never runs, so the listener is
        // answered here with BILLING_UNAVAILABLE. The connection is cleared so that dispose does
        // not unbind it.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        if (mServiceConn != null) {
            // Unbinds only when a connection exists, because unbindService throws
            // IllegalArgumentException for an unknown connection.
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // Clearing the listener makes handleActivityResult ignore any late activity result.
        mPurchaseListener = null;
    }

    /**
     * Disposes once the running async operation has finished, or now when none runs.
     */
    public void disposeWhenFinished() {
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * Shows Google Play's purchase screen; the activity forwards its result to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // Marks the operation as running before asking for the buy intent. Every path that does
        // not reach the purchase screen ends it again below.
        flagStartAsync("launchPurchaseFlow");
        int response;
        try {
            Bundle buyIntent = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // Any code other than 0 falls through and is passed unchanged to the listener.
            response = buyIntent.getInt(RESPONSE_CODE);
            if (response == 0) {
                // Stored only on success, so handleActivityResult can match the screen's result to
                // this request and listener.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Returns with the operation still running; it ends in handleActivityResult once
                // the activity forwards the result.
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            response = IABHELPER_SEND_INTENT_FAILED;
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        // Ends the operation before answering, so the listener may start another one.
        flagEndAsync();
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // A result for another request code, or one arriving with no flow waiting, is left alone,
        // and the running operation keeps its flag.
        if (requestCode != mRequestCode || listener == null) {
            return;
        }
        mPurchaseListener = null;
        flagEndAsync();
        // Picks the code in order. A canceled result gives -1005. Any other non-OK result, or OK
        // without data, gives -1006. Otherwise the code is the Intent's RESPONSE_CODE, taken as 0
        // when absent. For example, RESULT_OK with RESPONSE_CODE 0 yields 0, and a Purchase is
        // built.
        int response = resultCode == Activity.RESULT_CANCELED ? IABHELPER_USER_CANCELLED
                : resultCode != Activity.RESULT_OK || data == null ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE
                : data.getIntExtra(RESPONSE_CODE, 0);
        Purchase purchase = null;
        if (response == 0) {
            try {
                // Purchase JSON that cannot be parsed turns the success into -1002 and leaves
                // purchase null.
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response, response == 0 ? "Success" : "Purchase failed"), purchase);
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        // Read on the calling thread, so the worker uses the binder current at call time even if
        // dispose clears the field later.
        IInAppBillingService service = mService;
        String packageName = mContext.getPackageName();
        async(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                Bundle owned = service.getPurchases(3, packageName, ITEM_TYPE_INAPP, null);
                int response = owned.getInt(RESPONSE_CODE);
                List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Testing response in the loop condition skips the lists when Google Play reports
                // an error; that same response is still returned in the result.
                for (int i = 0; response == 0 && i < data.size(); i++) {
                    Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                    // Keyed by product id, so a second purchase of the same sku replaces the
                    // first.
                    inventory.mPurchases.put(purchase.sku, purchase);
                }
                result = new IabResult(response, "Inventory refresh");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchases");
            }
            IabResult answer = result;
            return () -> listener.onQueryInventoryFinished(answer, inventory);
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        IInAppBillingService service = mService;
        String packageName = mContext.getPackageName();
        async(() -> {
            int response;
            try {
                // Consumes by purchase token. A purchase whose JSON had no purchaseToken sends the
                // empty string that optString gave it.
                response = service.consumePurchase(3, packageName, purchase.token);
            } catch (RemoteException e) {
                response = IABHELPER_REMOTE_EXCEPTION;
            }
            IabResult result = new IabResult(response, "Consume of sku " + purchase.sku);
            return () -> listener.onConsumeFinished(purchase, result);
        });
    }

    /**
     * Runs work off the main thread, then ends the async operation and runs its answer on the main thread.
     */
    private void async(Supplier<Runnable> work) {
        new Thread(() -> {
            Runnable answer = work.get();
            mMain.post(() -> {
                // Ends the flag before running the answer, so a listener can start the next
                // operation (for example, consumeAsync inside onQueryInventoryFinished) without
                // IabAsyncInProgressException. A pending dispose also runs first.
                flagEndAsync();
                answer.run();
            });
        }).start();
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncInProgress = true;
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        mAsyncInProgress = false;
        // A dispose requested by disposeWhenFinished runs here, once, and the request is cleared.
        if (mDisposeAfterAsync) {
            mDisposeAfterAsync = false;
            dispose();
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * info is null whenever result is a failure.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
