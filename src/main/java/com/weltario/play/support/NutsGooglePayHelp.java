/*
 * Wraps Google Play in-app billing, through IabHelper, for the single product described by one
 * PayConfig. A caller gets the shared instance and runs initIabHelper. It then calls
 * queryAndConsume, which looks in the inventory for an owned purchase of the config's reference
 * id. If one is found, it is sent to the server through NotifyGoogle; otherwise, in buy mode,
 * buyProduct launches the purchase flow, whose listener also ends in NotifyGoogle. Server
 * confirmation leads to consumeAsync, and the consume listener then disposes the helper and clears
 * the shared instance. checkLostOrder and resendOrder repeat the inventory-and-server path quietly
 * after login, and the isBuys flag decides whether the activity is finished and the SDK pay
 * callback is told.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.PaySucessBean;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.billing.IabHelper;
import com.weltario.play.utils.billing.IabResult;
import com.weltario.play.utils.billing.Inventory;
import com.weltario.play.utils.billing.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NutsGooglePayHelp {

    /**
     * Shared instance handed out by getInstance. Both dispose and disposes set it to null, so the
     * next getInstance call builds a new helper from its new arguments.
     */
    static NutsGooglePayHelp mNutsGooglePayHelp;
    private static final String TAG = "NutsSDK_1.0";
    /**
     * Becomes true only when setup succeeds inside initIabHelper. queryAndConsume refuses to run
     * while it is false, so initialization must finish first.
     */
    public boolean isPaySucess = false;

    /**
     * Purchase picked from the most recent inventory query. It is overwritten by every
     * queryAndConsume run and then read right away.
     */
    Purchase mPurchaseQuery;
    private PayConfig mPayconfig;
    private Activity mActivity;
    private IabHelper mIabhelp;
    /**
     * Buy mode, fixed by the constructor. When true, failures finish mActivity and go to the SDK
     * pay callback, and a progress dialog is shown. When false, as in a background check, most
     * failures are only logged.
     */
    private boolean isBuys;
    private boolean needBuy = false;
    // Google 购买结果回调
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {

            // The helper can be disposed before the purchase result arrives; that case is reported
            // as a failure and the activity is closed.
            if (null == mIabhelp) {
                NutsLogger.d("购买失败：mIabhelp == null");
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("购买失败：mIabhelp == null");
                return;
            }

            // Every failure branch finishes the activity. Only the cancel branch and the general
            // branch notify the pay callback; the already-owned branch just shows a toast.
            if (result.isFailure()) {
                if (result.getResponse() == 7) {//已拥有该商品
                    NutsToast.getInstence().ToastShows(mActivity, "Please contact our customer service to solve this problem.");
                    mActivity.finish();
                } else if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {//用户取消
                    NutsGameSDK.getNutsPayCallback().onCancel();
                    mActivity.finish();
                } else {
                    // For other failure codes, the message is first sent to the server log through
                    // PushLog, whose outcome is ignored, and then passed to onFail.
                    NutsGameSDK.getInstance().PushLog(new JsonCallback() {
                        @Override
                        public void onSuccess(String response) {

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    }, result.getMessage());
                    NutsLogger.d("购买失败：result.isFailure():" + result.getMessage());
                    mActivity.finish();
                    NutsGameSDK.getNutsPayCallback().onFail(result.getMessage());
                }
                return;
            }


            // The exchange flag is cleared before server verification. NotifyGoogle sets it back
            // to true only when the server answers code 1, so a stored false means the purchase is
            // not yet confirmed.
            if (result.isSuccess()) {
                NutsSharePrefence mPreferences = new NutsSharePrefence(mActivity);
                mPreferences.saveBoolean(NutsConstant.exchange, false);
                NutsLogger.d("购买成功，开始执行消耗");
                doResult(purchase);
            }
        }
    };

    /**
     * 消耗结果回调
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after consumeAsync finishes. A failed consume and a successful one both dispose the
        // helper, which ends this instance's lifecycle.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Hides the dialog under the same buy-mode and window-focus condition that
            // NotifyGoogle uses to show it.
            if (mActivity.hasWindowFocus() && isBuys) {
                NutsGameUtils.hideProgressDialog();
            }
            NutsLogger.d(purchase.toString());

            // If the helper is already disposed, there is nothing left to release.
            if (mIabhelp == null) {
                return;
            }


            if (result.isFailure()) {
                NutsLogger.d("消耗失败");
                dispose();
            }
            if (result.isSuccess()) {

                NutsLogger.d("消耗成功");
                dispose();

            }
        }
    };

    /**
     * 单例模式
     */
    public static NutsGooglePayHelp getInstance(Activity activity, PayConfig payConfig, boolean buy) {
        // An existing instance is returned as is, and the new arguments are ignored. For example,
        // getInstance(activityB, configB, true) while a configA helper is alive returns the
        // configA helper until dispose clears it.
        if (mNutsGooglePayHelp == null) {
            mNutsGooglePayHelp = new NutsGooglePayHelp(activity, payConfig, buy);
        }
        return mNutsGooglePayHelp;
    }


    /**
     * 初始化IabHelper
     */
    public NutsGooglePayHelp(Activity activity, PayConfig payConfig, boolean buy) {
        // Only binds a new IabHelper to the activity with debug logging on. Billing setup is not
        // started here, so initIabHelper must follow.
        mActivity = activity;
        isBuys = buy;
        mIabhelp = new IabHelper(mActivity);
        mIabhelp.enableDebugLogging(true);
        mPayconfig = payConfig;

    }

    /**
     * 初始化Google支付
     * 参数是一个回调函数，会在设置完毕后回调
     */
    public void initIabHelper(final GooglePayCalback googlePayCalback) {
        // If setup is already done, the callback fires at once on this thread. Otherwise
        // startSetup runs asynchronously, and the callback fires only on success; on failure the
        // given callback is not invoked at all.
        NutsLogger.d("Google支付初始化");
        try {

            if (mIabhelp.mSetupDone == true) {
                googlePayCalback.onSucess();
            } else {
                mIabhelp.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {

                        // A failed setup marks billing as not ready, so later queryAndConsume
                        // calls stop early. In buy mode the activity is closed and the failure
                        // reported.
                        if (result.isFailure()) {
                            isPaySucess = false;
                            NutsLogger.d("Google支付初始化失败" + result.getMessage());
                            if (isBuys) {
                                mActivity.finish();
                                NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化失败");
                            }

                            return;
                        }
                        // The helper may have been disposed while setup was running.
                        if (null == mIabhelp) {
                            if (isBuys) {
                                mActivity.finish();
                            }

                            return;
                        }
                        if (result.isSuccess()) {

                            Log.d(TAG, "Google支付初始化成功");
                            isPaySucess = true;
                            googlePayCalback.onSucess();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // startSetup can throw synchronously; that is handled exactly like an asynchronous
            // setup failure.
            if (isBuys) {
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化失败:" + e.getMessage());
            }
            NutsLogger.d("Google支付初始化失败" + e.getMessage());
            isPaySucess = false;
        }
    }

    /**
     * 这里启动查询请求（询问当前缓存）：
     */

    public void queryAndConsume() {
        // Must run after initIabHelper has succeeded. It finds an owned, unconsumed purchase and
        // either resends it or, in buy mode, starts a new purchase.
        if (!isPaySucess) {
            if (isBuys) {
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化失败");
            }
            return;
        }
        if (mIabhelp == null) {
            if (isBuys) {
                mActivity.finish();
                NutsGameSDK.getNutsPayCallback().onFail("Google支付初始化:mIabhelp== null");
            }
            return;
        }
        try {
            // If setup is not done, the method returns silently, with no callback in either mode.
            if (mIabhelp.mSetupDone != true) {
                return;
            }
            mIabhelp.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
                    // A null inventory returns without finishing the activity or calling the pay
                    // callback, even in buy mode.
                    if (inventory == null) {
                        Log.d(getClass().getSimpleName(), "查询失败Inventory==null");
                        return;
                    }
                    Log.d(getClass().getSimpleName(), "查询完成"+result.getMessage());
                    Log.d(getClass().getSimpleName(), "是否是购买"+isBuys);
                    if (null == mIabhelp) {
                        if (isBuys) {
                            mActivity.finish();
                            NutsGameSDK.getNutsPayCallback().onFail(result.getMessage());
                        }
                        return;
                    } else if (result.isFailure()) {

                        if (isBuys) {
                            mActivity.finish();
                            NutsGameSDK.getNutsPayCallback().onFail(result.getMessage());

                        }

                        return;
                    } else {
                        if (isBuys) {
                            // In buy mode, only a purchase of this config's reference id counts as
                            // pending. Otherwise the field is reset to null so that a result from
                            // an earlier query cannot trigger a resend.
                            if (mPayconfig != null && inventory.hasPurchase(mPayconfig.getReferenceId())) {
                                mPurchaseQuery = inventory.getPurchase(mPayconfig.getReferenceId());
                                Log.e("GooglePay", "有丢单，触发补单机制" + (null == mPayconfig ? "" : mPayconfig.getReferenceId()));
                            } else {
                                mPurchaseQuery = null;
                            }

                        } else {
                            // In background mode, getPurchase yields null when nothing is owned.
                            // If mPayconfig is null, the previous value of mPurchaseQuery is kept.
                            if (mPayconfig != null) {
                                mPurchaseQuery = inventory.getPurchase(mPayconfig.getReferenceId());
                            }
                        }
                        Log.d(getClass().getName(), "mPurchaseQuery"+mPurchaseQuery);
                        // An owned purchase must be consumed before the same product can be bought
                        // again, so it is stored under "ReferenceId" and sent to the server
                        // instead of starting a new purchase.
                        if (mPurchaseQuery != null) {
                            try {

                                SharedPreferencesUtils.setParam(mActivity, "ReferenceId",mPayconfig.getReferenceId());
                                Log.d(getClass().getSimpleName(), "有消耗,开始验证");
                                doResult(mPurchaseQuery);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (isBuys) {
                                    Log.d(getClass().getSimpleName(), "消耗的商品过程异常");
                                    NutsGameSDK.getNutsPayCallback().onFail("消耗的商品过程异常");
                                }
                            }
                        } else {
                            Log.d(getClass().getSimpleName(), "没有消耗的商品");
                            // Nothing is pending, so in buy mode the purchase flow can start.
                            if (isBuys) {
                                Log.d(getClass().getSimpleName(), "没有消耗的商品，可以购买");
                                buyProduct();
                            } else {
                                Log.d(getClass().getSimpleName(), "没有消耗的商品，没有掉单");
                            }
                        }
                    }

                }

            });

        } catch (IabHelper.IabAsyncInProgressException e) {
            // IabHelper allows only one asynchronous operation at a time; a query attempted during
            // another operation lands here.
            e.printStackTrace();
            if (isBuys) {
                mActivity.finish();
                if (NutsGameSDK.getNutsPayCallback() != null) {
                    NutsGameSDK.getNutsPayCallback().onFail("");
                }

            }
            NutsLogger.d("查询异常");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order list and entry that buyProduct loads, extends and saves back under the "NutsOrderid"
     * preference.
     */
    List<Map<String, String>> lists;
    Map<String, String> map;

    /**
     * 购买商品
     */
    public void buyProduct() {
        // The reference id is appended as an "orderid" entry on every call, so buying the same
        // product twice adds two equal entries. The PayConfig is then stored in the database
        // before the flow starts.
        try {
            lists = NutsSharePrefence.getInfo(mActivity, "NutsOrderid");
            map = new HashMap<>();
            map.put("orderid", mPayconfig.getReferenceId());
            lists.add(map);
            NutsSharePrefence.saveInfo(mActivity, "NutsOrderid", lists);

            DBManager.getInstance().getDao(PayConfig.class).newOrUpdate(mPayconfig);
            NutsLogger.d("GooglePay: 没有消耗的商品，开始购买:" + mPayconfig.getOrderid());
            // Request code 101 and the order id as developer payload go to Play. The result only
            // reaches mPurchaseFinishedListener if the activity forwards its onActivityResult data
            // to handleActivityResult.
            mIabhelp.launchPurchaseFlow(mActivity, mPayconfig.getReferenceId(), 101,
                    mPurchaseFinishedListener, mPayconfig.getOrderid());
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            NutsGameSDK.getNutsPayCallback().onFail("");
            mActivity.finish();

        } catch (Exception e) {

        }
    }

    /**
     * 商品消耗掉
     */
    private void doConsume(Purchase purchase, boolean isbuy) {
        try {
            // Records the mode in needBuy and starts the consume; its listener then disposes the
            // helper.
            needBuy = isbuy;

            mIabhelp.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            NutsGameSDK.getNutsPayCallback().onFail("Error consuming " + purchase.getOrderId() + ". Another async operation in progress.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送购买成功信息到服务器
     */
    public void NotifyGoogle(Purchase purchase) {
        // The whole Purchase is serialized with Gson and posted to the server. The response code
        // chooses the path: code 1 with data consumes and reports success, -30 consumes and
        // reports failure, and anything else disposes without consuming.
        String s = new Gson().toJson(purchase);
        if (isBuys && mActivity.hasWindowFocus()) {
            NutsGameUtils.showProgrssDialog(mActivity, true, "Loading...");
        }
        NutsGameSDK.getInstance().NotifyGoogle(new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "商品兑换成功，onSuccess: " + response);

                PaySucessBean payBean = (PaySucessBean) NutsGameUtils.getInstance().StringToBaen(response, PaySucessBean.class);
                // For the success case, the server must return code 1 with non-null data. The
                // "PAY" marker and the exchange flag are then saved before consuming.
                if (payBean.getCode() == 1 && payBean.getData() != null) {
                    NutsSharePrefence mPreferences = new NutsSharePrefence(mActivity);
                    mPreferences.saveString("PAY", "PAY");
                    mPreferences.saveBoolean(NutsConstant.exchange, true);
                    try {
                        // Consuming only after server confirmation keeps an unconfirmed purchase
                        // in the inventory, so a later queryAndConsume or checkLostOrder can find
                        // and resend it.
                        mIabhelp.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        mActivity.finish();
                        NutsGameSDK.getNutsPayCallback().onFail("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The revenue event and the success Bundle carry the same three server values;
                    // the Bundle reaches the pay callback under the PAY_ keys.
                    NutsGameSDK.NutsEventTracking(mActivity.getApplicationContext(), "NutsGooglePay",
                            "af_revenue", payBean.getData().getNutsValue() + "",
                            "Pay_Currency", payBean.getData().getTradeCurrency(),
                            "Pay_transactionId", payBean.getData().getTransactionId() + "");

                    Bundle bundle = new Bundle();
                    bundle.putString("PAY_NUTSVALUE", payBean.getData().getNutsValue() + "");
                    bundle.putString("PAY_CURRENCY", payBean.getData().getTradeCurrency());
                    bundle.putString("PAY_TRANSACTIONID", payBean.getData().getTransactionId() + "");

                    // Logs a standard purchase event whose value is the server's value, with
                    // currency and transaction id as parameters.
                    AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplicationContext());

                    Bundle parameters = new Bundle();
                    parameters.putString("fb_currency", payBean.getData().getTradeCurrency());    // 支付货币
                    parameters.putString("fb_content_type", "product");
                    parameters.putString("fb_content_id", payBean.getData().getTransactionId() + "");  // 订单ID
                    logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, payBean.getData().getNutsValue(), parameters);   // 金额

                    if (isBuys && NutsGameSDK.getNutsPayCallback() != null) {
                        NutsGameSDK.getNutsPayCallback().onSuccess(bundle);
                    }

                    // Hidden here unconditionally, even though it was shown only in buy mode with
                    // focus.
                    NutsGameUtils.hideProgressDialog();
                    NutsToast.getInstence().ToastShow(mActivity, NutsLangConfig.getInstance().findMessage("19"), 3);
                    if (isBuys) {
                        mActivity.finish();
                    }

                } else {
                    // Code -30 still consumes the purchase, so it will not be found and resent
                    // later. Buy mode gets the server message as a failure, and the consume
                    // listener hides the dialog.
                    if (payBean.getCode() == -30 ) {
                        try {
                            mIabhelp.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                            mActivity.finish();
                            if (NutsGameSDK.getNutsPayCallback() != null) {
                                NutsGameSDK.getNutsPayCallback().onFail("");
                            }
                        }
                        if (isBuys) {
                            mActivity.finish();
                            if (NutsGameSDK.getNutsPayCallback() != null) {
                                NutsGameSDK.getNutsPayCallback().onFail(payBean.getMessage());
                            }
                        }
                    } else {
                        // Any other code leaves the purchase unconsumed and disposes the helper.
                        // The item stays owned until a later query resends it.
                        NutsGameUtils.hideProgressDialog();
                        if (isBuys) {
                            mActivity.finish();
                            if (NutsGameSDK.getNutsPayCallback() != null) {
                                NutsGameSDK.getNutsPayCallback().onFail(payBean.getMessage());
                            }
                        }

                        dispose();

                    }

                }

            }


            @Override
            public void onFailure(Exception e) {
                // On a transport failure, the purchase is not consumed and the helper is released,
                // the same as an unknown server code.
                NutsGameUtils.hideProgressDialog();
                if (isBuys) {
                    mActivity.finish();
                    if (NutsGameSDK.getNutsPayCallback() != null) {
                        NutsGameSDK.getNutsPayCallback().onFail("");
                    }

                }
                dispose();
            }
        }, s);
    }


    /**
     * Both a fresh purchase and a pending one found by a query pass through here to server
     * verification.
     */
    private void doResult(Purchase purchase) {

        NotifyGoogle(purchase);
    }

    /**
     * 检测订单 掉单后重新补单
     */
    public void checkLostOrder() {
        // Runs only for a stored user (UserConfig id "1") that has a ticket, and only when setup
        // is already done and a PayConfig exists; otherwise it returns silently. A matching owned
        // purchase is resent with isBuy false.
        try {
            UserConfig userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
            if (userConfig == null || userConfig.getTicket() == null) {
                return;
            }

            if (mIabhelp == null || mPayconfig == null) {
                return;
            }
            if (mIabhelp.mSetupDone != true) {
                return;
            }
            mIabhelp.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (mIabhelp == null || result == null) {
                        return;
                    } else if (result.isFailure()) {
                        return;
                    } else if (mPayconfig.getReferenceId() == null) {
                        return;
                    } else {
                        if (inventory.hasPurchase(mPayconfig.getReferenceId())) {
                            Purchase lostPurchase = inventory.getPurchase(mPayconfig.getReferenceId());
                            NutsLogger.e("登录后，检查并补发订单：lostPurchase---" + lostPurchase);
                            resendOrder(lostPurchase, false);
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NutsGameUtils.pushLog(e.getMessage() + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Server round trip like NotifyGoogle, but without dialog, pay callback or toast. Only code 1
     * with data leads to tracking and consumption; other codes and transport failures leave the
     * purchase owned and the helper alive.
     */
    private void resendOrder(Purchase lostPurchase, final boolean isBuy) {
        try {
            String s = new Gson().toJson(lostPurchase);
            NutsGameSDK.getInstance().NotifyGoogle(new JsonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "onSuccess: " + response);

                    PaySucessBean payBean = (PaySucessBean) NutsGameUtils.getInstance().StringToBaen(response, PaySucessBean.class);

                    if (payBean.getCode() == 1 && payBean.getData() != null) {
                        Log.d(TAG, "补单成功");

                        NutsSharePrefence mPreferences = new NutsSharePrefence(mActivity);
                        mPreferences.saveBoolean(NutsConstant.exchange, true);
                        NutsGameSDK.NutsEventTracking(mActivity.getApplicationContext(), "NutsGooglePay",
                                "af_revenue", payBean.getData().getNutsValue() + "",
                                "Pay_Currency", payBean.getData().getTradeCurrency(),
                                "Pay_transactionId", payBean.getData().getTransactionId() + "");

                        Bundle bundle = new Bundle();
                        bundle.putString("PAY_NUTSVALUE", payBean.getData().getNutsValue() + "");
                        bundle.putString("PAY_CURRENCY", payBean.getData().getTradeCurrency());
                        bundle.putString("PAY_TRANSACTIONID", payBean.getData().getTransactionId() + "");

                        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplicationContext());

                        Bundle parameters = new Bundle();
                        parameters.putString("fb_currency", payBean.getData().getTradeCurrency());    // 支付货币
                        parameters.putString("fb_content_type", "product");
                        parameters.putString("fb_content_id", payBean.getData().getTransactionId() + "");  // 订单ID
                        logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, payBean.getData().getNutsValue(), parameters);   // 金额
                        doConsume(lostPurchase, isBuy);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            }, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a tracking record from a random UUID, the time in whole seconds (integer division,
     * e.g. 1,500,000,000,999 ms becomes 1,500,000,000), the installation id, the SDK user id and a
     * fixed action name, then hands it to NutsTracking.
     */
    private void Track_Sucess() {
        TrackingBean bean = new TrackingBean();
        bean.setActionId(UUID.randomUUID().toString());
        bean.setTime(System.currentTimeMillis() / 1000);
        bean.setMachineId(Installations.id(mActivity));
        bean.setUserid(NutsSDKConfig.getUserid());
        bean.setTrackData("null");
        bean.setAction("Track_Gogole_Pay_Success");
        NutsTracking.tracking(bean);
    }

    /**
     * disposeWhenFinished lets a running asynchronous operation complete before the helper is
     * released. The shared instance is cleared as well, even when disposal throws.
     */
    public void dispose() {
        try {
            if (mIabhelp != null) {
                mIabhelp.disposeWhenFinished();
                mIabhelp = null;
                mNutsGooglePayHelp = null;
            }
        } catch (Exception e) {
            NutsLogger.w(e.toString());
            mIabhelp = null;
            mNutsGooglePayHelp = null;
        }

    }


    /**
     * Disposes the helper immediately, without waiting for a running operation. Otherwise it
     * clears the same references as dispose.
     */
    public void disposes() {
        try {
            if (mIabhelp != null) {
                mIabhelp.dispose();
                mIabhelp = null;
                mNutsGooglePayHelp = null;
            }
        } catch (Exception e) {
            NutsLogger.w(e.toString());
            mNutsGooglePayHelp = null;
            mIabhelp = null;
        }
    }

    /**
     * Forwards the activity result so IabHelper can finish the purchase flow. It is ignored once
     * the helper is disposed or if setup never completed.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == mIabhelp) return;
        if (mIabhelp.mSetupDone != true) return;
        mIabhelp.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * initIabHelper calls onSucess once billing setup is done. It never calls onFail.
     */
    public interface GooglePayCalback {

        void onSucess();

        void onFail();
    }


}
