/*
 * Cache contract that maps URL strings to bitmaps, with setup and clearing.
 */
package net.meldaro.android.lib.media;

import android.graphics.Bitmap;

public interface IBitmapCache {

  void init();

  void add(String url, Bitmap bitmap);

  /**
   * @return Bitmap or null
   */
  Bitmap get(String url);

  void clear();
}
