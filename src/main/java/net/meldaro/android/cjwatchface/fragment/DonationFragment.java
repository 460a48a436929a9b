/*
 * Donation card for one in-app product, driven by a BillingAction, with ownership tracked in a
 * BillingItem. It shows either a donate/restore view or an owned view. onCreate wires four
 * purchase and restore callbacks that update the item and switch the card, each run on the UI
 * thread through guiConsumer. onResume shows the current state and starts a restore while
 * ownership is still unknown.
 */
package net.meldaro.android.cjwatchface.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.cjwatchface.iap.BillingAction;
import net.meldaro.android.cjwatchface.iap.BillingItem;
import net.meldaro.android.lib.app.App;

public class DonationFragment extends Fragment {

    /**
     * Built from the package name when the class is first loaded, so App must be able to supply
     * that name by then.
     */
    public static final String SKU_PRO = App.getInstance().getPackageName() + ".sku.permanent.prime";

    private ViewGroup donationContainer;

    private BillingAction billingAction;
    private BillingItem billingItem;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // If the container already holds a view (the card from an earlier call), its first child
        // is reused; otherwise the card is inflated into the container. inflate with a root
        // attaches the card and returns the container itself, so donationContainer is then the
        // container, which still finds the state groups by id.
        if (container.getChildCount() > 0) {
            donationContainer = (ViewGroup) container.getChildAt(0);
        } else {
            donationContainer = (ViewGroup) inflater.inflate(R.layout.billing_item_card, container);
        }

        // Fragment's default returns null, so this fragment has no view of its own; the card sits
        // directly in the container.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Shows exactly one of the two state groups, and does nothing before onCreateView has set
     * donationContainer. Donate and restore listeners are attached only in the not-owned state,
     * where those buttons are visible.
     */
    private void setDonationStatusView(boolean owned) {
        if (donationContainer != null) {
            ViewGroup defaultViewGroup = (ViewGroup) donationContainer.findViewById(R.id.billing_item_state_default);
            ViewGroup ownedViewGroup = (ViewGroup) donationContainer.findViewById(R.id.billing_item_state_owned);

            if (owned) {
                defaultViewGroup.setVisibility(View.GONE);
                ownedViewGroup.setVisibility(View.VISIBLE);
            } else {
                defaultViewGroup.setVisibility(View.VISIBLE);
                ownedViewGroup.setVisibility(View.GONE);

                Button buttonDonate = (Button) defaultViewGroup.findViewById(R.id.billing_item_donate);
                buttonDonate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchase();
                    }
                });

                Button buttonRestore = (Button) defaultViewGroup.findViewById(R.id.billing_item_restore);
                buttonRestore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restore();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wireBillingAction();
    }

    private void wireBillingAction() {
        billingAction = BillingAction.from(getActivity())
                .sku(SKU_PRO);

        billingItem = new BillingItem(SKU_PRO);

        // Success and failure of both purchase and restore are reduced to owned or not owned; the
        // sku argument is ignored.
        billingAction.onPurchaseSuccess.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                billingItem.setOwned();
                setDonationStatusView(true);
            }
        }));
        billingAction.onPurchaseFail.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                billingItem.setNotOwned();
                setDonationStatusView(false);
            }
        }));
        billingAction.onRestoreSuccess.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                billingItem.setOwned();
                setDonationStatusView(true);
            }
        }));
        billingAction.onRestoreFail.set(guiConsumer(new Consumer<String>() {
            @Override
            public void accept(String sku) {
                billingItem.setNotOwned();
                setDonationStatusView(false);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the last known state first; an unknown status starts a restore, whose callback
        // then corrects the view.
        setDonationStatusView(billingItem.isOwned());

        if (billingItem.isStatusUnknown()) {
            restore();
        }
    }

    /**
     * Wraps a callback so its body runs through runOnUiThread, which lets billing callbacks change
     * views whatever thread calls them; on the UI thread the body runs at once.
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

        // Forwards every activity result to billingAction unfiltered, leaving it to decide which
        // request codes are its own.
        billingAction.onActivityResult(requestCode, resultCode, data);
    }

}
