/*
 * Background service that forwards every data item delivered by its base class to
 * BatteryInfoConsumer and then to Customizations. onCreate registers this forwarder under the
 * class-name tag, and onDestroy unregisters it with that same tag, so recreating the service never
 * leaves two forwarders.
 */
package net.meldaro.android.cjwatchface.components;

import android.util.Log;

import com.google.android.gms.wearable.DataMapItem;

import net.meldaro.android.cjwatchface.common.components.BaseWearableService;
import net.meldaro.android.cjwatchface.common.control.BatteryInfoConsumer;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.cjwatchface.common.util.Consumer;

public class WearWearableService extends BaseWearableService {
	public static final String TAG = WearWearableService.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate -> register");
		getDataItemEvent().register(new Consumer<DataMapItem>() {
			@Override
			public void accept(DataMapItem dataMapItem) {
				BatteryInfoConsumer.receiveDataMapItem(dataMapItem);
				Customizations.getInstance().receiveDataMapItem(dataMapItem);
			}
		}, TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy -> unregister");
		getDataItemEvent().unregister(TAG);
	}
}
