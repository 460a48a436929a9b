/*
 * Runs in-app billing requests for one activity and one product id through the store's billing
 * service, and reports each result through single-listener events. Callers build it with
 * from(activity).sku(...), then call purchase, restore or query. Each of these passes its work to
 * BillingServiceUtil, which connects to the service and runs the matching protected overload with
 * the live service. A purchase ends only when the host forwards its onActivityResult call here, so
 * the returned purchase data can be parsed. Events fire on the thread that runs the service
 * callback.
 */
package net.meldaro.android.cjwatchface.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.lib.app.App;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAction {

    private static final String TAG = BillingAction.class.getName();

    /**
     * Version 3 of the billing API is passed to every service call, and "inapp" selects one-time
     * products.
     */
    protected static final int API_VERSION = 3;
    protected static final String TYPE_INAPP = "inapp";
    /**
     * Request code handed to startIntentSenderForResult; onActivityResult ignores results that
     * carry any other code.
     */
    protected static int REQUEST_CODE = 1001;

    /**
     * Each event holds at most one listener and passes a product id. The fail events pass the
     * configured skuString, because no parsed id is available.
     */
    public final FluentEvent<BillingAction, String> onPurchaseSuccess = new FluentEvent<>(this);
    public final FluentEvent<BillingAction, String> onPurchaseFail = new FluentEvent<>(this);
    public final FluentEvent<BillingAction, String> onRestoreSuccess = new FluentEvent<>(this);
    public final FluentEvent<BillingAction, String> onRestoreFail = new FluentEvent<>(this);
    public final FluentEvent<BillingAction, String> onQuerySuccess = new FluentEvent<>(this);
    public final FluentEvent<BillingAction, String> onQueryFail = new FluentEvent<>(this);

    protected BillingAction() {
    }

    /**
     * Sets the activity first; sku(...) should follow before purchase or query, since both send
     * skuString to the service, and all three requests read activity.
     */
    public static BillingAction from(Activity activity) {
        return new BillingAction().activity(activity);
    }

    private String skuString;
    private Activity activity;

    public BillingAction activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BillingAction sku(String skuString) {
        this.skuString = skuString;
        return this;
    }

    public void purchase() {
        Log.v(TAG, "purchase");
        // The service connection is made off the calling thread. A RemoteException is only logged,
        // so no fail event is raised for it.
        BillingServiceUtil.get().withAsync(new Consumer<IInAppBillingService>() {
            @Override
            public void accept(IInAppBillingService service) {
                try {
                    purchase(service);
                } catch (RemoteException e) {
                    Log.e(TAG, "exception in purchase", e);
                }
            }
        });
    }

    protected void purchase(IInAppBillingService service) throws RemoteException {
        // The current time in milliseconds becomes the developer payload, so each buy request
        // carries its own value; the result path never checks it.
        String payload = String.valueOf(System.currentTimeMillis());
        Bundle buyIntentBundle = service.getBuyIntent(
                API_VERSION,
                App.getInstance().getAppContext().getPackageName(),
                skuString,
                TYPE_INAPP,
                payload);
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // Without a pending intent only a debug line is logged and no event fires, so listeners
        // hear nothing back for this request.
        if (pendingIntent != null) {
            try {
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "exception in purchase", e);
            }
        } else {
            Log.d(TAG, "The pendingIntent is null. " +
                    "We have purchased this item already (permanent) or we need to consume it first (consumable).");
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Read before the result code is checked. Only RESULT_OK is handled, so any other
            // result raises neither event.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The purchase data is a JSON string whose productId names the bought item. If
                    // parsing fails, the fail event reports the configured skuString instead.
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    Log.v(TAG, "purchased sku: " + sku);
                    onPurchaseSuccess.raiseEvent(sku);

                } catch (JSONException e) {
                    Log.e(TAG, "purchase failed");
                    onPurchaseFail.raiseEvent(skuString);
                }
            }
        }
    }

    public void restore() {
        Log.v(TAG, "restore");
        BillingServiceUtil.get().withAsync(new Consumer<IInAppBillingService>() {
            @Override
            public void accept(IInAppBillingService service) {
                try {
                    restore(service);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception ", e);
                }
            }
        });
    }

    protected void restore(IInAppBillingService service) throws RemoteException {
        // A null continuation token asks for the first page of owned in-app items.
        Bundle ownedItems = service.getPurchases(API_VERSION, activity.getPackageName(), TYPE_INAPP, null);

        int response = ownedItems.getInt("RESPONSE_CODE");
        // A response code of 0 means success; any other code is logged and reported as a restore
        // failure.
        if (response == 0) {
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

            // The data list and the item list are read as parallel lists, with index i pairing
            // across both, so one success event is raised per owned product. A missing or empty
            // list counts as a failure, so a user who owns nothing gets onRestoreFail.
            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String sku = ownedSkus.get(i);
                    Log.v(TAG, "restored sku: " + sku);
                    onRestoreSuccess.raiseEvent(sku);
                }
            } else {
                Log.e(TAG, "got nothing");
                onRestoreFail.raiseEvent(skuString);
            }
        } else {
            Log.e(TAG, "response: " + response);
            onRestoreFail.raiseEvent(skuString);
        }
    }

    public void query() {
        Log.v(TAG, "query without params");
        BillingServiceUtil.get().withAsync(new Consumer<IInAppBillingService>() {
            @Override
            public void accept(IInAppBillingService service) {
                try {
                    query(service);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception ", e);
                }
            }
        });
    }

    protected void query(IInAppBillingService service) throws RemoteException {
        Log.v(TAG, "query with service");
        ArrayList<String> skuList = new ArrayList<>();
        // Only the configured product is asked about, sent as the one-entry ITEM_ID_LIST bundle.
        skuList.add(skuString);

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = service.getSkuDetails(API_VERSION, activity.getPackageName(),
                TYPE_INAPP, querySkus);

        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");

            if (responseList != null && responseList.size() > 0) {

                // Each returned detail raises its own event, so one query can raise both successes
                // and failures.
                for (String thisResponse : responseList) {
                    try {
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        Log.v(TAG, "queried sku: " + sku);
                        onQuerySuccess.raiseEvent(sku);
                    } catch (JSONException e) {
                        Log.e(TAG, "json exception", e);
                        onQueryFail.raiseEvent(skuString);
                    }
                }

            } else {
                Log.e(TAG, "got nothing");
                onQueryFail.raiseEvent(skuString);
            }
        } else {
            Log.e(TAG, "response: " + response);
            onQueryFail.raiseEvent(skuString);
        }
    }
}
