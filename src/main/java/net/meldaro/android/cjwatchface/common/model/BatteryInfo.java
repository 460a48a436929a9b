/*
 * Value object for a battery reading (level out of scale, charge status, timestamp and an optional
 * tag) that converts to and from a Wearable data map under BATTERY_INFO_RESULT_PATH. toDataMap
 * writes level, scale, status ordinal and timestamp, and fromDataMap reads the same keys back, so
 * the tag never crosses devices. REQUEST_BATTERY_INFO_PATH is the message path for asking the
 * other device for a reading.
 */
package net.meldaro.android.cjwatchface.common.model;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;

import javax.annotation.Nonnull;

/**
 * A simple model containing information for the battery level state.
 * <p/>
 * Also can be used to request the battery level from the other device (via the
 * MessageApi).
 *
 */
public class BatteryInfo {

  public static final String REQUEST_BATTERY_INFO_PATH = "/battery-info-request";
  public static final String BATTERY_INFO_RESULT_PATH = "/battery-info-result";
  public static final String LEVEL_KEY = "LEVEL";
  public static final String STATUS_KEY = "STATUS";
  public static final String SCALE_KEY = "SCALE";
  public static final String TIMESTAMP_KEY = "TIMESTAMP";
  protected int level;
  protected int scale;
  protected Status status;
  protected String tag;
  protected long timestamp;

  /**
   * Sent as its ordinal, so reordering or inserting constants changes how readings from the other
   * device are decoded.
   */
  public enum Status {
    UNKNOWN,
    UNPLUGGED,
    CHARGING,
    CHARGING_AC;
  }

  public BatteryInfo(int level, int scale, Status status) {
    this.level = level;
    this.scale = scale;
    this.status = status;
  }

  public BatteryInfo() {
    // Scale 1 keeps getNormalized at 0 instead of dividing by zero for this placeholder reading.
    this(0, 1, Status.UNKNOWN);
  }

  public int getLevel() {
    return level;
  }

  public int getScale() {
    return scale;
  }

  public Status getStatus() {
    return status;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  @Nonnull
  public PutDataMapRequest toDataMap() {
    PutDataMapRequest dataMapRequest = PutDataMapRequest.create(BATTERY_INFO_RESULT_PATH);
    dataMapRequest.getDataMap().putInt(LEVEL_KEY, level);
    dataMapRequest.getDataMap().putInt(SCALE_KEY, scale);
    dataMapRequest.getDataMap().putInt(STATUS_KEY, status.ordinal());
    dataMapRequest.getDataMap().putLong(TIMESTAMP_KEY, timestamp);
    return dataMapRequest;
  }

  @Nonnull
  public static BatteryInfo fromDataItemResult(DataApi.DataItemResult dataItemResult) {
    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItemResult.getDataItem());
    return fromDataMap(dataMapItem);
  }

  @Nonnull
  public static BatteryInfo fromDataMap(DataMapItem dataMapItem) {
    // Missing level and scale both become -1, which makes getNormalized return 1.0; the status
    // ordinal is wrapped modulo the number of constants, so 5 maps to UNPLUGGED and a missing
    // value to UNKNOWN.
    BatteryInfo batteryInfo = new BatteryInfo(
        dataMapItem.getDataMap().getInt(LEVEL_KEY, -1),
        dataMapItem.getDataMap().getInt(SCALE_KEY, -1),
        Status.values()[dataMapItem.getDataMap().getInt(STATUS_KEY, 0) % Status.values().length]);
    batteryInfo.setTimestamp(dataMapItem.getDataMap().getLong(TIMESTAMP_KEY, 0));
    return batteryInfo;
  }

  public float getNormalized() {
    return level / (float) scale;
  }

  public boolean isUnknown() {
    return status.equals(Status.UNKNOWN);
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (this == o) {
      result = true;
    } else if (o instanceof BatteryInfo) {
      BatteryInfo that = (BatteryInfo) o;

      // Timestamp and tag count toward equality, so two readings with the same level differ once
      // their timestamps do; hashCode mixes the same five fields.
      result = level == that.level
          && scale == that.scale
          && timestamp == that.timestamp
          && status == that.status
          && !(tag != null ? !tag.equals(that.tag) : that.tag != null);
    }
    return result;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + scale;
    result = 31 * result + (status != null ? status.hashCode() : 0);
    result = 31 * result + (tag != null ? tag.hashCode() : 0);
    result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return String.format("status:%s level:%s scale:%s time:%s",
        getStatus().name(), getLevel(), getScale(), timestamp);
  }

}
