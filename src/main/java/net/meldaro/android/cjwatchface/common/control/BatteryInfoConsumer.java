package net.meldaro.android.cjwatchface.common.control;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import net.meldaro.android.cjwatchface.common.components.GoogleApiConnector;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.BatteryInfoHolder;
import net.meldaro.android.cjwatchface.common.util.BiConsumer;
import net.meldaro.android.cjwatchface.common.util.Event;

/**
 * Control which takes a {@link BatteryInfo} from a {@link com.google.android.gms.wearable.DataItem} and
 * stores it in a {@link BatteryInfoHolder}, so it can be used within a class (eg. a watchface class)
 * which has no direct access to {@link com.google.android.gms.wearable.DataEventBuffer}.
 */
public class BatteryInfoConsumer {

  public static final Event<BatteryInfo> batteryInfoEvent = new Event<>();
  private final static String TAG = BatteryInfoConsumer.class.getName();

  protected static GoogleApiConnector googleApiConnector = GoogleApiConnector.withWearApi();

  /**
   * Consume data for {@link BatteryInfo}s.
   *
   * @param dataMapItem The entity to consume.
   */
  public static void receiveDataMapItem(DataMapItem dataMapItem) {
    Log.d(TAG, "dataMapItem path from uri: " + dataMapItem.getUri());
    // Any item whose URI contains the result path is accepted, not only an exact path match. All
    // other data items are ignored.
    if (dataMapItem.getUri().toString()
        .contains(BatteryInfo.BATTERY_INFO_RESULT_PATH)) {
      final BatteryInfo batteryInfo = BatteryInfo.fromDataMap(dataMapItem);
      Log.d(TAG, "data changed: " + batteryInfo);
      // The holder is updated before the event is raised, so listeners reading BatteryInfoHolder
      // already see the new value.
      BatteryInfoHolder.get().setBatteryInfo(batteryInfo);
      batteryInfoEvent.raiseEvent(batteryInfo);
    }
  }

  /**
   * Sends the request path with a null payload to every node. Only the path carries the request.
   */
  public static void requestBatteryInfo() {
    Log.v(TAG, "invoking request");
    googleApiConnector.forAllNodes(new BiConsumer<GoogleApiClient, String>() {
      @Override
      public void accept(GoogleApiClient apiClient, String node) {
        Log.d(TAG, "sending request");
        Wearable.MessageApi.sendMessage(apiClient, node,
            BatteryInfo.REQUEST_BATTERY_INFO_PATH, null);
      }
    });
  }
}
