/*
 * Checks the phone app's start. The application registers itself and the mobile build config with
 * App, and values stored in Customizations before the activity is built appear in the settings
 * controls.
 */
package net.meldaro.android.cjwatchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.Switch;

import com.android.vending.billing.UnpaidBillingService;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.app.WatchFaceMobileBuildConfig;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.cjwatchface.fragment.DonationFragment;
import net.meldaro.android.cjwatchface.iap.BillingItem;
import net.meldaro.android.lib.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheSettingsScreenWithTheStoredValues() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance().getAppContext());
        assertSame(WatchFaceMobileBuildConfig.getInstance(), App.getInstance().getAppBuildConfig());
        // Set before the activity is built, so the screen reads them while it is created.
        Customizations.getInstance().setTwelveHourFormat(true);
        Customizations.getInstance().setFaceStyle(Customizations.FaceStyle.CIRCLE_BATTERIES);
        Host.registerBilling(new UnpaidBillingService());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(((Switch) activity.findViewById(R.id.switch_am_pm_mode)).isChecked());
        // CIRCLE_BATTERIES is expected at spinner position 1.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.faceStyle)).getSelectedItemPosition());
        // The test ends only after the donation status is known, so the billing round trip
        // finishes within it.
        Host.idleUntil(() -> !new BillingItem(DonationFragment.SKU_PRO).isStatusUnknown());
    }
}
