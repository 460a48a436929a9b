package net.meldaro.android.cjwatchface.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.fragment.CustomizationSettingsFragment;

/**
 * Launcher activity of the phone app: shows the settings screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CustomizationSettingsFragment())
                    .commit();
        }
    }

    /**
     * BillingAction starts the purchase on this activity, so its result is handed to the donation
     * fragment that waits for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment donationFragment = getFragmentManager().findFragmentById(R.id.layout_container_donation);
        if (donationFragment != null) {
            donationFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
