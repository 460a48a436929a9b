/*
 * Exercises BillingAction's branches for restore, purchase result and query, plus BillingItem's
 * ownership rules and ExampleFragment's restore flow. Most cases pass a ScriptedBilling instance
 * straight to the action's overloads. The no-argument query goes through the UnpaidBillingService
 * registered with Host. Every callback appends "name:sku" to one list, so a single equality check
 * covers which callbacks fired and in what order.
 */
package net.meldaro.android.cjwatchface.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.cjwatchface.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The billing branches that the donation card rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingActionTest {
    private static final String SKU = "test.sku";

    /** Answers with the bundles the test sets; among the tests alone, so only a test is paid. */
    static class ScriptedBilling extends IInAppBillingService.Stub {
        /**
         * Package-visible and mutable, so a test fills or replaces the bundles between calls.
         */
        Bundle purchases = new Bundle();
        Bundle skuDetails = new Bundle();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return purchases;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return skuDetails;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return new Bundle();
        }
    }

    /** Each event the action raises, as "name:sku". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BillingAction action;
    private final ScriptedBilling billing = new ScriptedBilling();

    @Before
    public void wireAction() {
        // The activity is built without running its lifecycle; the action only needs it as its
        // host.
        action = BillingAction.from(Robolectric.buildActivity(Activity.class).get()).sku(SKU)
                .onPurchaseSuccess.set(sku -> events.add("purchased:" + sku))
                .onPurchaseFail.set(sku -> events.add("purchaseFailed:" + sku))
                .onRestoreSuccess.set(sku -> events.add("restored:" + sku))
                .onRestoreFail.set(sku -> events.add("restoreFailed:" + sku))
                .onQuerySuccess.set(sku -> events.add("queried:" + sku))
                .onQueryFail.set(sku -> events.add("queryFailed:" + sku));
    }

    @Test
    public void restoreReportsOwnedItemsElseFails() throws Exception {
        // Two owned items with matching data entries: each is reported as restored under its own
        // name, not the action's SKU.
        billing.purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("a", "b")));
        billing.purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList("{}", "{}")));
        action.restore(billing);
        // An empty bundle and a bundle with response code 6 are both expected to report
        // restoreFailed under the action's SKU.
        billing.purchases = new Bundle();
        action.restore(billing);
        billing.purchases.putInt("RESPONSE_CODE", 6);
        action.restore(billing);

        assertEquals(Arrays.asList("restored:a", "restored:b", "restoreFailed:" + SKU, "restoreFailed:" + SKU), events);
    }

    @Test
    public void purchaseResultOwnsOnlyParsableDataForItsRequest() {
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"bought\"}");
        // Of the three later calls, the expected list allows exactly one purchaseFailed event; the
        // others raise nothing.
        action.onActivityResult(1001, Activity.RESULT_OK, data);
        action.onActivityResult(7, Activity.RESULT_OK, data);
        action.onActivityResult(1001, Activity.RESULT_CANCELED, data);
        action.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));

        assertEquals(Arrays.asList("purchased:bought", "purchaseFailed:" + SKU), events);
    }

    @Test
    public void queryListsTheStandInsProductsElseFails() throws Exception {
        Host.registerBilling(new UnpaidBillingService());
        // With no bundle given, the query goes through the registered service and is expected to
        // succeed for the action's SKU.
        action.query();
        Host.idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("queried:" + SKU), events);

        events.clear();
        // An empty details list and a response code of 5 are each expected to report queryFailed.
        billing.skuDetails.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        action.query(billing);
        billing.skuDetails.putInt("RESPONSE_CODE", 5);
        action.query(billing);
        assertEquals(Arrays.asList("queryFailed:" + SKU, "queryFailed:" + SKU), events);
    }

    @Test
    public void billingItemKeepsOwnedWhenToldNotOwned() {
        // A fresh item starts unknown; once owned, setNotOwned leaves it owned. A new item for the
        // same SKU is owned too, so ownership outlives the instance.
        BillingItem item = new BillingItem(SKU);
        assertTrue(item.isStatusUnknown());
        item.setOwned();
        item.setNotOwned();
        assertTrue(item.isOwned());
        assertTrue(new BillingItem(SKU).isOwned());
    }

    @Test
    public void exampleFragmentRestoresWithToasts() throws Exception {
        Host.registerBilling(new UnpaidBillingService());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its first toast can be checked at once.
        activity.getFragmentManager().beginTransaction().add(new ExampleFragment(), "example").commitNow();
        assertEquals("Trying purchase restore", ShadowToast.getTextOfLatestToast());

        // The test waits for the failure toast; by then the pro item's status must be known.
        Host.idleUntil(() -> ("Failed to restore " + ExampleFragment.SKU_PRO).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new BillingItem(ExampleFragment.SKU_PRO).isStatusUnknown());
    }
}
