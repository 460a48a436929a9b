/*
 * Publishes a BatteryInfo as a data item for the paired device. sendToWearable hands the work to
 * one background thread, which gets a GoogleApiClient from the connector and puts the info's data
 * map. When the put completes, the returned item is parsed back into lastSuccessfulSend, so a
 * later equal info is skipped.
 */
package net.meldaro.android.cjwatchface.common.control;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.meldaro.android.cjwatchface.common.components.GoogleApiConnector;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.util.Consumer;

/**
 * Sends the last received {@link BatteryInfo} to the paired device.
 */
public class BatteryInfoSender {

  public static final String TAG = BatteryInfoSender.class.getName();
  protected final GoogleApiConnector googleApiConnector = GoogleApiConnector.withWearApi();
  /**
   * A single worker thread runs the sends one after another, in the order sendToWearable was
   * called.
   */
  protected final ExecutorService executorService = Executors.newSingleThreadExecutor();
  /**
   * Set from the data item the API returned, not from the argument; it is null until the first put
   * completes, so the first call always puts.
   */
  private BatteryInfo lastSuccessfulSend = null;

  /**
   * Sends the {@link BatteryInfo}.
   * @param batteryInfo The state to send.
   */
  public void sendToWearable(final BatteryInfo batteryInfo) {
    executorService.execute(new Runnable() {
      @Override
      public void run() {
        blockingSendToWearable(batteryInfo);
      }
    });
  }

  protected void blockingSendToWearable(final BatteryInfo batteryInfo) {
    googleApiConnector.withGoogleApiClient(new Consumer<GoogleApiClient>() {
      @Override
      public void accept(final GoogleApiClient googleApiClient) {
        Log.d(TAG, "sending: " + batteryInfo);
        // Equality covers level, scale, status, timestamp and tag, so a change in any of them,
        // including only the timestamp, triggers a new put.
        if (!batteryInfo.equals(lastSuccessfulSend)) {
          PutDataMapRequest dataMapRequest = batteryInfo.toDataMap();
          PutDataRequest dataRequest = dataMapRequest.asPutDataRequest();
          PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(
              googleApiClient, dataRequest);
          pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
              BatteryInfo dataItemBatteryInfo = BatteryInfo.fromDataItemResult(dataItemResult);
              lastSuccessfulSend = dataItemBatteryInfo;
              Log.d(TAG, "sent: " + dataItemBatteryInfo);
            }
          });
        }
      }
    });
  }
}
