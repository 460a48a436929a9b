/*
 * Shows how a screen wires BillingAction and BillingItem together for one permanent product, whose
 * id is built from the app package name. Billing events are moved to the UI thread, shown as
 * toasts and written to the stored ownership state. On resume, an unknown state triggers a
 * restore, and purchase results come back through onActivityResult.
 */
package net.meldaro.android.cjwatchface.iap;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.lib.app.App;

public class ExampleFragment extends Fragment {

    /**
     * Computed when the class loads, so the App instance must exist before this fragment class is
     * first used.
     */
    public static final String SKU_PRO = App.getInstance().getPackageName() + ".sku.permanent.pro";

    private BillingAction billingAction;
    private BillingItem billingItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wireBillingAction();
    }

    private void wireBillingAction() {

        billingAction = BillingAction
                .from(getActivity())
                .sku(SKU_PRO);

        // Loads the saved status at once, so onResume sees the state left by earlier runs.
        billingItem = new BillingItem(SKU_PRO);

        billingAction.onPurchaseSuccess.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                Toast.makeText(getActivity(), "Successfully purchased " + sku, Toast.LENGTH_SHORT).show();
                billingItem.setOwned();
            }
        }));

        billingAction.onPurchaseFail.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                Toast.makeText(getActivity(), "Failed to purchase " + sku, Toast.LENGTH_SHORT).show();
                billingItem.setNotOwned();
            }
        }));

        billingAction.onRestoreSuccess.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                Toast.makeText(getActivity(), "Successfully restored " + sku, Toast.LENGTH_SHORT).show();
                billingItem.setOwned();
            }
        }));

        billingAction.onRestoreFail.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                Toast.makeText(getActivity(), "Failed to restore " + sku, Toast.LENGTH_SHORT).show();
                billingItem.setNotOwned();
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A restore runs only while the status is UNKNOWN. Once OWNED or NOT_OWNED has been
        // recorded, later resumes do not ask the store again.
        if (billingItem.isOwned()) {
            Toast.makeText(getActivity(), "You successfully purchased " + SKU_PRO, Toast.LENGTH_SHORT).show();
        } else if (billingItem.isStatusUnknown()) {
            Toast.makeText(getActivity(), "Trying purchase restore", Toast.LENGTH_SHORT).show();
            restore();
        }
    }


    /**
     * BillingAction raises events from the billing callback thread. This wrapper posts each call
     * to the activity's UI thread, where the listeners build toasts and use the activity.
     */
    private <T> Consumer<T> guiConsumer(final Consumer<T> consumer) {
        return new Consumer<T>() {
            @Override
            public void accept(final T data) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        consumer.accept(data);
                    }
                });
            }
        };
    }

    public void purchase() {
        billingAction.purchase();
    }

    public void restore() {
        billingAction.restore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buy flow's result becomes a purchase event only if it is forwarded here.
        billingAction.onActivityResult(requestCode, resultCode, data);
    }

}
