/*
 * Draws a filled oval whose intrinsic size and bounds are a diameter-by-diameter square, so it
 * renders as a circle; setColor changes the paint and invalidates so the new color shows on the
 * next draw.
 */
package net.meldaro.android.cjwatchface.common.drawable;

import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A simple circle drawable to be used as indicator circle.
 */
public class CircleDrawable extends ShapeDrawable {

  public CircleDrawable(int diameter) {
    super(new OvalShape());
    init(diameter);
  }

  protected void init(int diameter) {
    setIntrinsicHeight(diameter);
    setIntrinsicWidth(diameter);
    setBounds(new Rect(0, 0, diameter, diameter));
  }

  public void setColor(int color) {
    getPaint().setColor(color);
    invalidateSelf();
  }

}
