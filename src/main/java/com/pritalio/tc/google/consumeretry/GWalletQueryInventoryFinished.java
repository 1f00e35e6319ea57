/*
 * Takes the result of an inventory query, gathers the owned purchases whose SKUs are in skuList
 * and consumes them through GWalletHelper: one purchase uses the single consume, several use the
 * batch consume. A failed query only reports noPurchasesForConsume. After an empty list or a
 * finished consume, it also tries one purchase saved in private SharedPreferences. A worker thread
 * has the helper verify that purchase, and its consume is posted back to the calling thread. The
 * volatile isTaskFinish flag is shared by these paths and decides whether the saved-purchase
 * consume still reports taskFinish.
 */
package com.pritalio.tc.google.consumeretry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.googlepay.bean.EfunQueryInventoryState;
import com.pritalio.payfinish.PayReporter;
import com.pritalio.util.Inventory;
import com.pritalio.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GWalletQueryInventoryFinished implements GWalletHelper.QueryInventoryFinishedListener {

    /**
     * Runs both the consume calls and the server verification; the same instance serves every path
     * in this class.
     */
    private GWalletHelper mHelper;

    private Context ctx;
    private List<String> skuList;
    private Inventory inventory;


    /**
     * Set to true when a pass ends, including from the worker thread in sendLocalFileToServer;
     * volatile so that write is visible to the consume callbacks that read it.
     */
    private volatile boolean isTaskFinish = false;
    private Callback callback;

    /**
     * Read only when the query fails, and then only to choose a log line.
     */
    private EfunQueryInventoryState queryInventoryState;

    public GWalletQueryInventoryFinished(Context context, final GWalletHelper mHelper, List<String> skuList, EfunQueryInventoryState queryInventoryState,  Callback callback) {
        this.ctx = context;
        this.mHelper = mHelper;
        this.skuList = skuList;
        this.queryInventoryState = queryInventoryState;
        this.callback = callback;
    }

    @Override
    public void onQueryInventoryFinished(GWalletResult result,
                                         Inventory inventory) {

        this.inventory = inventory;
        // On failure the three branches below differ only in what they log; every failure ends in
        // noPurchasesForConsume without trying the saved purchase.
        if (result.isFailure()) {

            PritalioLogUtil.logD("getQueryInventoryState is not null");
            if (queryInventoryState != null && queryInventoryState.getQueryFailState() == 20001) {
                PritalioLogUtil.logD("getQueryInventoryState is 1");

            } else if (queryInventoryState != null && queryInventoryState.getQueryFailState() == 20000) {
                PritalioLogUtil.logD("getQueryInventoryState is 2");
            } else {
                PritalioLogUtil.logD("getQueryInventoryState is 3");
            }
            PritalioLogUtil.logD("getQueryInventoryState is null");
            callback.noPurchasesForConsume();
            return;
        }


        PritalioLogUtil.logD("Query inventory was successful.");

        List<Purchase> purchases = new ArrayList<Purchase>();
        // Only SKUs in skuList are checked, so owned purchases of other SKUs are left alone. For
        // example, skuList [a, b] with only b owned gives a one-item list, and the single consume
        // below is used.
        for (int i = 0; i < skuList.size(); i++) {
            if (inventory.hasPurchase(skuList.get(i))) {
                // 如果有了就开始消费
                PritalioLogUtil.logD("We have " + skuList.get(i) + " need to consume,Consuming it.");
                Purchase p = inventory.getPurchase(skuList.get(i));
                purchases.add(p);
                Log.d("pritalio", "query inventory PurchaseState:" + p.getPurchaseState());
                // State 2 is only logged; the purchase stays in the list and is consumed like the
                // others.
                if (p.getPurchaseState() == 2) {
                    Log.d("pritalio","refunded:属于退款订单");
                }
            }
        }

        PritalioLogUtil.logD("purchases size: " + purchases.size());

        // Empty list: the saved purchase is tried first, then the flag is set and the callback is
        // told there is nothing to consume. The saved-purchase attempt carries on asynchronously
        // after this returns.
        if (purchases == null || purchases.isEmpty()) {
            // 本地没有内容，直接发送存在本地的内容去服务端验证
            sendLocalFileToServer();

            PritalioLogUtil.logD("purchases is empty."+"purchases size: " + purchases.size());
            isTaskFinish = true;
            callback.noPurchasesForConsume();
            return;
        }

        // 如果只有单条，使用consume接口进行消耗
        if (purchases.size() == 1) {
            PritalioLogUtil.logD("mConsumeFinishedListener. 消费一个");
            // One purchase goes to the single-item listener; two or more go to the batch listener,
            // which receives parallel lists of purchases and results.
            mHelper.consumeAsync(purchases.get(0), mConsumeFinishedListener);
        } else if (purchases.size() > 1) {
            PritalioLogUtil.logD("mConsumeMultiFinishedListener.消费多个");
            // 如果大于1条，使用consumeAsync接口消耗
            mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
        }
    }

    /**
     * Local purchase data is stored, transmitted to the server for verification.
     */
    private void sendLocalFileToServer() {
        // 从sharedPreferences中读出
        SharedPreferences sp = ctx.getSharedPreferences(
                "EFUN_WALLET.db", Context.MODE_PRIVATE);
        // Reads the saved purchase JSON and its signature under fixed keys. A missing key yields
        // the empty default, which the check below treats as nothing to send.
        final String purchaseInfo = sp.getString(
                "EFUN_PURCHASE_DATA_ONE", "");
        final String purchaseSign = sp.getString(
                "EFUN_PURCHASE_SIGN_ONE", "");
        // If either value is empty, the pass is marked finished and no worker thread is started.
        if (!EfunStringUtil.isNotEmpty(purchaseInfo) || !EfunStringUtil.isNotEmpty(purchaseSign)) {

            isTaskFinish = true;
            return;
        }

        // Handler() binds to the Looper of the calling thread, so this method must run on a thread
        // that has one. The consume below is posted back there instead of being started from the
        // worker.
        final Handler handler = new Handler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                PritalioLogUtil.logD("send the local purchase data to server");
                // Verification runs off the calling thread. Only a true result leads to rebuilding
                // and consuming the saved purchase; otherwise the pass is marked finished.
                if (mHelper.verifyQueryInventory(purchaseInfo, purchaseSign,
                        "isSharedPreferences")) {

                    // 验证成功
                    PritalioLogUtil
                            .logD("send the local purchase data to server,server return success");
                    try {
                        // The Purchase constructor parses purchaseInfo as JSON, so malformed saved
                        // data lands in the JSONException branch and only prints a stack trace.
                        final Purchase mPurchase = new Purchase(
                                "inapp", purchaseInfo,
                                purchaseSign);
                        if (mPurchase != null && mHelper != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 在UI线程里面进行请求
                                    mHelper.consumeAsync(mPurchase,
                                            mConsumeFinishedCallback);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PritalioLogUtil
                            .logD("send the local purchase data to server,server return fail");
                    isTaskFinish = true;
                }
            }
        }).start();
    }
    /**
     * Responsible for consumers
     */
    private GWalletHelper.OnConsumeFinishedListener mConsumeFinishedListener = new GWalletHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, GWalletResult result) {
            PritalioLogUtil.logD("Consumption finished");
            if (purchase != null) {
                PritalioLogUtil.logD("Purchase: " + purchase.toString() + ", result: " + result);
            } else {
                PritalioLogUtil.logD("Purchase is null");
            }

            // The saved-purchase check starts before the flag is set. Its consume is posted to
            // this thread's Looper and can only run after this callback returns, so
            // mConsumeFinishedCallback then sees the flag already true and this listener alone
            // calls taskFinish.
            sendLocalFileToServer();

            isTaskFinish = true;
            if (result.isSuccess()) {

                // Success reports PAY_SUCCESS with the SKU; a failed consume is only logged.
                PayReporter.getInstance(ctx).report(PayReporter.PAY_SUCCESS, purchase.getSku());
                PritalioLogUtil.logD("Consumption successful.");

                if (purchase != null) {
                    PritalioLogUtil.logD("sku: " + purchase.getSku() + " Consume finished success");
                }

            } else {
                PritalioLogUtil.logD("consumption is not success, yet to be consumed.");
            }
            PritalioLogUtil.logD("End consumption flow.");
            // taskFinish is called whether the consume succeeded or not.
            callback.taskFinish();
        }
    };


    /**
     * Responsible for multiple consumers
     */
    private GWalletHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new GWalletHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases,
                                           List<GWalletResult> results) {
            PritalioLogUtil.logD("Consume Multiple finished.");
            sendLocalFileToServer();

            // 处理消费结果
            for (int i = 0; i < purchases.size(); i++) {
                // Each purchase is paired with the result at the same index, so both lists must
                // match in length and order.
                if (results.get(i).isSuccess()) {

                    PayReporter.getInstance(ctx).report(PayReporter.PAY_SUCCESS, purchases.get(i).getSku());
                    PritalioLogUtil.logD("sku: " + purchases.get(i).getSku() + " Consume finished success");
                } else {
                    PritalioLogUtil.logD("sku: " + purchases.get(i).getSku() + " Consume finished fail");
                    PritalioLogUtil.logD(purchases.get(i).getSku() + "consumption is not success, yet to be consumed.");
                }
            }

            PritalioLogUtil.logD("End consumption flow.");

            // The flag and taskFinish are set once for the whole batch, after every item has been
            // reported.
            isTaskFinish = true;
            callback.taskFinish();
        }
    };



    /**
     * Consume callback for the locally stored purchase after the server verified it
     */
    private GWalletHelper.OnConsumeFinishedListener mConsumeFinishedCallback = new GWalletHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, GWalletResult result) {
            PritalioLogUtil.logD("Consumption finished");
            if (purchase != null) {
                PritalioLogUtil.logD("Purchase: " + purchase.toString() + ", result: " + result);
            } else {
                PritalioLogUtil.logD("Purchase is null");
            }

            // The flag is captured before it is set. Only a pass that had not yet finished gets
            // taskFinish from here, so completion is not reported twice.
            boolean wasFinished = isTaskFinish;
            isTaskFinish = true;
            if (result.isSuccess()) {

                PayReporter.getInstance(ctx).report(PayReporter.PAY_SUCCESS, purchase.getSku());

                PritalioLogUtil.logD("Consumption successful.");

                if (purchase == null) {
                    return;
                }
                PritalioLogUtil.logD("sku: " + purchase.getSku() + " Consume finished success");

            } else {
                // handle error
                PritalioLogUtil.logD("consumption is not success, yet to be consumed.");
            }
            PritalioLogUtil.logD("End consumption flow.");
            // The pass that sent the local purchase has already finished; finishing it again
            // would dispose the helper in use and start a second sleeper.
            if (!wasFinished) {
                callback.taskFinish();
            }
        }
    };



    /**
     * taskFinish follows a consume attempt; noPurchasesForConsume follows a failed query or a
     * query in which none of the SKUs is owned.
     */
    public interface Callback {
        void taskFinish();

        void noPurchasesForConsume();
    }
}
