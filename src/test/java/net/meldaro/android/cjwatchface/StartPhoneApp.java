/*
 * Runs the settings screen end to end under Robolectric and prints what a user would see. Billing
 * and a charging battery at 80% are set up through Host before the activity is built. The test
 * then waits until the donation item's status is known, walks the visible view tree printing each
 * control's state, and renders the whole window into a PNG.
 */
package net.meldaro.android.cjwatchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;

import net.meldaro.android.cjwatchface.activity.MainActivity;
import net.meldaro.android.cjwatchface.fragment.DonationFragment;
import net.meldaro.android.cjwatchface.iap.BillingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the phone app as its user would: `mvn -q test -Dtest=StartPhoneApp`. Prints the
 * controls shown with their state and saves the window as target/phone-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-hdpi")
public class StartPhoneApp {

    @Test
    public void start() throws Exception {
        // Registered before the activity is built, so the bind the screen makes while starting is
        // answered by this service.
        Host.registerBilling(new UnpaidBillingService());
        Host.sendBattery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The donation card's restore asks the billing stand-in, which answers unpaid.
        Host.idleUntil(() -> !new BillingItem(DonationFragment.SKU_PRO).isStatusUnknown());

        // The decor view holds the whole window, so the PNG includes it all; printing starts
        // lower, at the content view.
        View root = activity.getWindow().getDecorView();
        print(activity.findViewById(android.R.id.content));
        // Bitmap.createBitmap throws on a zero width or height, so this relies on setup() having
        // laid the window out at the size the qualifiers give.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Host.savePng(bitmap, "target/phone-app.png");
        System.out.println("saved target/phone-app.png");
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so controls inside a
        // hidden card never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) have no resource entry to look up, so they print
        // with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // The order of the tests matters: a CompoundButton is a Button, and a Button is a
        // TextView, so the most specific type has to be checked first.
        if (view instanceof Spinner) {
            System.out.println(name + ": " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof CompoundButton) {
            System.out.println(name + " [" + (((CompoundButton) view).isChecked() ? "on" : "off") + "] " + ((TextView) view).getText());
        } else if (view instanceof Button) {
            System.out.println(name + " (" + ((Button) view).getText() + ")");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view.getBackground() instanceof ShapeDrawable) {
            System.out.printf("%s: #%08x%n", name, ((ShapeDrawable) view.getBackground()).getPaint().getColor());
        }
        // A Spinner is a ViewGroup, but its selection is already printed, so its item views are
        // not walked.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
