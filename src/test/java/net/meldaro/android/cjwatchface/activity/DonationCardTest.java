/*
 * Follows the donation card through its billing exchanges, counting what the billing service is
 * asked. After start the card restores and shows the not-owned state. A pause and resume must not
 * ask again. Restore and donate each add one call. A purchase result passed in through
 * MainActivity.onActivityResult switches the card to owned.
 */
package net.meldaro.android.cjwatchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.UnpaidBillingService;

import java.util.concurrent.atomic.AtomicInteger;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.fragment.DonationFragment;
import net.meldaro.android.cjwatchface.iap.BillingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DonationCardTest {

    /** The unpaid stand-in, counting what it is asked. */
    static class CountingBilling extends UnpaidBillingService {
        /**
         * Atomic, since billing calls may arrive on a background thread while the test thread
         * polls the counts.
         */
        final AtomicInteger purchasesAsked = new AtomicInteger();
        final AtomicInteger buyIntentsAsked = new AtomicInteger();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            purchasesAsked.incrementAndGet();
            return super.getPurchases(apiVersion, packageName, type, continuationToken);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            buyIntentsAsked.incrementAndGet();
            return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }
    }

    @Test
    public void cardRestoresUnpaidThenTakesAPurchaseResult() throws Exception {
        final CountingBilling billing = new CountingBilling();
        Host.registerBilling(billing);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        final View notOwned = activity.findViewById(R.id.billing_item_state_default);
        final View owned = activity.findViewById(R.id.billing_item_state_owned);

        // The not-owned view is visible and the owned view gone only once the first restore has
        // answered.
        Host.idleUntil(() -> !item().isStatusUnknown());
        assertEquals(View.VISIBLE, notOwned.getVisibility());
        assertEquals(View.GONE, owned.getVisibility());
        // Pausing and resuming must not trigger a second restore: after a 200 ms wait the
        // purchases count is still one.
        controller.pause().resume();
        Host.idleFor(200);
        assertEquals(1, billing.purchasesAsked.get());

        activity.findViewById(R.id.billing_item_restore).performClick();
        // Clicking restore asks getPurchases once more, which makes two calls in all.
        Host.idleUntil(() -> billing.purchasesAsked.get() == 2);
        activity.findViewById(R.id.billing_item_donate).performClick();
        Host.idleUntil(() -> billing.buyIntentsAsked.get() == 1);
        // Donating asks for a buy intent, but no purchase result arrives yet, so the item stays
        // not owned.
        Host.idleFor(200);
        assertFalse(item().isOwned());
        assertEquals(View.VISIBLE, notOwned.getVisibility());

        // MainActivity hands the result to the fragment in the donation container. The
        // INAPP_PURCHASE_DATA JSON names the SKU by productId.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + DonationFragment.SKU_PRO + "\"}"));
        Host.idleUntil(() -> owned.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notOwned.getVisibility());
        assertTrue(item().isOwned());
    }

    /**
     * A new BillingItem for the SKU on each call, so the assertions rely on the status being
     * shared by every instance for that SKU.
     */
    private static BillingItem item() {
        return new BillingItem(DonationFragment.SKU_PRO);
    }
}
