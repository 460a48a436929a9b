/*
 * Draws an analogue-style watch face onto an Android Canvas. It places twelve hour numerals on an
 * outer ring and the current minute on an inner ring. Seconds appear either as a growing arc or as
 * a ticking radial line. It also draws wearable and companion battery levels as half-circle arcs
 * or radial markers, optional battery percentages with tinted icons, and the date and weekday in
 * the centre. The setters only store state. Each onDraw call then recomputes a set of nested
 * bounding boxes from the given bounds and paints every layer from that state, so the setters
 * should be called before the frame that must reflect them. The Paint objects and the text path
 * are shared between frames and are reconfigured or reset right before each use.
 */
package net.meldaro.android.cjwatchface.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.lib.core.AndroidUtils;
import net.meldaro.android.lib.core.datastructure.base.Pair;

import org.pmw.tinylog.Logger;

public class WatchFaceCanvasDrawer {
    /**
     * Canvas.drawArc measures angles clockwise from the 3 o'clock direction, so -90 makes every
     * arc start at 12 o'clock.
     */
    private static final int START_ANGLE = -90;

    private Customizations.FaceStyle faceStyle;
    private boolean twelveHourFormat;
    private boolean keepRotation;
    private boolean showBatteryValues;
    private boolean showBatteryAtTop;
    private boolean roundWatchFace;
    private boolean roundWatchFaceForced;
    private boolean burnInProtectionFeature;
    /**
     * This base size drives the hour, minute, date and battery text sizes and the ring spacing in
     * updateBoundingBoxes. Once onDraw lowers it to 27, nothing in this class sets it back to 32.
     */
    private float textSizeInDp = 32;

    private final Context appContext;
    private final int colorText;
    private final int colorTextHourGrey;
    private final int colorTextDimmed;
    /**
     * Changed through setColorHighlight; it colours the current hour, the minute text and the
     * seconds indicators outside ambient mode.
     */
    private int colorTextHighlight;
    private final int colorTextHighlightDimmed;
    private final int colorSecondsGrey;
    private int colorBatteryWearable;
    private int colorBatteryCompanion;

    private int currentHour = 0;
    private int currentMinute = 0;
    private int currentSecond = 0;
    private boolean inAmbientMode;
    /**
     * Replaced through the setters. The status of each is checked every frame to decide whether
     * its battery elements are drawn.
     */
    private BatteryInfo batteryInfoWearable = new BatteryInfo();
    private BatteryInfo batteryInfoCompanion = new BatteryInfo();

    /**
     * Shared by the hour and minute drawing, which reset it before building each chord.
     */
    private Path textPath = new Path();
    private String weekdayText;
    private String dateMonthText;

    private Paint textDateMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint hoursPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint minutesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint secondsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint batteryWearablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint batteryCompanionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These rings are nested and recomputed on every onDraw by updateBoundingBoxes. Each box is
     * inset from the previous one, so they share one centre.
     */
    private RectF boxScreen = new RectF(0, 0, 800, 800);
    private RectF boxOuterCircle = new RectF(boxScreen);
    private RectF boxHours = new RectF(boxScreen);
    private RectF boxSecondsCircle = new RectF(boxScreen);
    private RectF boxMinutes = new RectF(boxScreen);
    private RectF boxInnerCircle = new RectF(boxScreen);
    private Rect textBounds = new Rect();

    public WatchFaceCanvasDrawer(Context context) {
        appContext = context;
        colorText = appContext.getResources().getColor(R.color.white);
        colorTextHourGrey = appContext.getResources().getColor(R.color.grey_deep_dark);
        colorTextDimmed = appContext.getResources().getColor(R.color.grey_deep_dark);
        colorTextHighlight = appContext.getResources().getColor(R.color.android_green_light);
        colorTextHighlightDimmed = appContext.getResources().getColor(R.color.grey_for_monochrome_mode);
        colorSecondsGrey = appContext.getResources().getColor(R.color.grey_deep_dark);
        colorBatteryWearable = appContext.getResources().getColor(R.color.android_blue_light);
        colorBatteryCompanion = appContext.getResources().getColor(R.color.android_purple_light);
    }

    /**
     * Set at the start of every onDraw and read by the text and battery helpers, so those helpers
     * can only run from inside onDraw.
     */
    private Rect currentBounds;
    /**
     * The call order sets the layering: background markers and the grey circle first, then the
     * seconds and battery indicators, then the date and numerals, and battery percentages last, on
     * top.
     */
    public void onDraw(Canvas canvas, Rect bounds) {
        currentBounds = bounds;
        // A bound of 280 px or narrower, for example, switches the base text size to 27 before the
        // boxes are computed, so the ring spacing shrinks with it.
        if (currentBounds.width() <= 280) {
            // Setting font size to smaller, prevents too big rotating text
            textSizeInDp = 27;
        }
        updateBoundingBoxes();
        drawBackgroundElements(canvas);
        // A null or any non-circle style takes the else branch, which shows battery as half-circle
        // arcs and seconds as a ticking line.
        if (Customizations.FaceStyle.CIRCLE_SECONDS == faceStyle) {
            drawBackgroundCircle(canvas);
            drawSecondsAsCircle(canvas);
            drawBatteryWearableAsLevelLine(canvas);
            drawBatteryCompanionAsLevelLine(canvas);
        } else {
            drawBackgroundCircle(canvas);
            drawBatteryWearableAsHalfCircle(canvas);
            drawBatteryCompanionAsHalfCircle(canvas);
            drawSecondsAsTickingLine(canvas);
        }
        drawWeekdayAndDateText(canvas);
        drawHoursAsText(canvas, keepRotation);
        drawMinutesAsText(canvas, keepRotation);

        // Percentages are drawn only when the flag is set, and each helper still skips a battery
        // whose status is UNKNOWN or when the face is in ambient mode.
        if (showBatteryValues) {
            drawBatteryWearable(canvas, showBatteryAtTop);
            drawBatteryCompanion(canvas, showBatteryAtTop);

        }
    }

    private void drawWeekdayAndDateText(Canvas canvas) {
        if (!inAmbientMode) {
            // Both texts use 70% of the base size. The weekday offset is half the date text size
            // plus 8, each converted with AndroidUtils.toPx; the dp value is halved by integer
            // division.
            int dateTextSizeInDp = floatToInt(textSizeInDp * 0.7f);
            int weekDayTextSizeInDp = floatToInt(textSizeInDp * 0.7f);
            int paddingInPx = floatToInt(AndroidUtils.toPx(dateTextSizeInDp / 2) + AndroidUtils.toPx(8));
            int xRef = currentBounds.centerX();
            int yRef = currentBounds.centerY();
            if (dateMonthText != null) {
                // The date is centred on the screen centre, and its returned rectangle becomes the
                // anchor for the weekday, so the weekday follows wherever the date lands.
                Rect rect = drawText(canvas, textDateMonthPaint, dateMonthText, colorText, dateTextSizeInDp, xRef, yRef, ReferencePointPosition.CENTER, 0, 0);
                xRef = rect.centerX();
                yRef = rect.centerY();
            }


            if (weekdayText != null) {
                // A positive y offset moves the weekday below the date's centre. If there is no
                // date text, it sits below the screen centre instead.
                drawText(canvas, textDateMonthPaint, weekdayText, colorTextHighlightDimmed, weekDayTextSizeInDp, xRef, yRef, ReferencePointPosition.CENTER, 0, paddingInPx);
            }
        }
    }

    private void drawBackgroundElements(Canvas canvas) {
        // Draws short radial markers at the top (value 100 of 100) and bottom (value 0 of 100) of
        // the seconds circle. These mark where the two battery halves begin and end.
        if (batteryShouldBeShown()) {
            backgroundPaint.setColor(colorSecondsGrey);
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(4f);
            drawVerticalLineOnCircleHalf(canvas, 100, 100, boxSecondsCircle, backgroundPaint, true);
            drawVerticalLineOnCircleHalf(canvas, 0, 100, boxSecondsCircle, backgroundPaint, true);
        }
    }

    /**
     * Insets from the screen edge, in order: 5 to the outer circle, half the text size plus 5 to
     * the hour ring, 12 to the seconds circle, half the text size plus 7 to the minute ring, and 8
     * to the inner circle, all converted with AndroidUtils.toPx. The half-text-size steps leave
     * room for numerals centred on the ring lines.
     */
    private void updateBoundingBoxes() {
        float left = currentBounds.left;
        float top = currentBounds.top;
        float right = currentBounds.right;
        float bottom = currentBounds.bottom;
        boxScreen.set(left, top, right, bottom);
        float paddingAsHalfTextSizeInPx = AndroidUtils.toPx(textSizeInDp / 2);
        float paddingPx1 = AndroidUtils.toPx(5);
        float paddingPx2 = AndroidUtils.toPx(12);
        float paddingPx3 = AndroidUtils.toPx(7);
        float paddingPx4 = AndroidUtils.toPx(8);
        setPaddingToChild(boxScreen, paddingPx1, boxOuterCircle);
        setPaddingToChild(boxOuterCircle, paddingAsHalfTextSizeInPx + paddingPx1, boxHours);
        setPaddingToChild(boxHours, paddingPx2, boxSecondsCircle);
        setPaddingToChild(boxSecondsCircle, paddingAsHalfTextSizeInPx + paddingPx3, boxMinutes);
        setPaddingToChild(boxMinutes, paddingPx4, boxInnerCircle);
    }

    /**
     * Copies the parent first, so the child never keeps stale values. It then shrinks the child
     * equally on all four sides, which keeps the centre and a square stays square. A padding above
     * half the parent width yields an inverted box.
     */
    private void setPaddingToChild(RectF parentBox, float paddingInPx, RectF childBox) {
        childBox.set(parentBox);
        childBox.set(childBox.left + paddingInPx, childBox.top + paddingInPx, childBox.right - paddingInPx, childBox.bottom - paddingInPx);
    }

    private void drawHoursAsText(Canvas canvas, boolean keepRotation) {
        float maxValue = 12;
        float highlightingSizeFactor = 1.3f;
        // Draws all twelve hour slots every frame. Slot 0 is at 12 o'clock, and the slot index
        // sets both the position and the label.
        for (int i = 0; i < maxValue; i++) {
            hoursPaint.setStyle(Paint.Style.FILL);
            hoursPaint.setTextAlign(Paint.Align.CENTER);
            int selectedHourColor;
            if (inAmbientMode) {
                selectedHourColor = colorTextHighlightDimmed;
            } else {
                selectedHourColor = colorTextHighlight;
            }
            int defaultColor;
            if (inAmbientMode) {
                defaultColor = colorTextDimmed;
            } else {
                defaultColor = colorTextHourGrey;
            }
            int resultingTextColor;
            float resultingTextSizeInDp;
            Typeface resultingTypeface;
            // The matching slot gets the highlight colour, a 1.3 times larger size and bold type.
            // All other slots use the dim grey, which is a different grey in ambient mode.
            if (isCurrentHour(i)) {
                resultingTextColor = selectedHourColor;
                resultingTextSizeInDp = textSizeInDp * highlightingSizeFactor;
                resultingTypeface = Typeface.DEFAULT_BOLD;
            } else {
                resultingTextColor = defaultColor;
                resultingTextSizeInDp = textSizeInDp;
                resultingTypeface = Typeface.DEFAULT;
            }

            hoursPaint.setColor(resultingTextColor);
            hoursPaint.setTextSize(resultingTextSizeInDp);
            hoursPaint.setTypeface(resultingTypeface);
            String resultingText;
            // In 12-hour mode slot 0 reads "12". In 24-hour mode the labels shift by 12 in the
            // afternoon: at 15:00 slot 3 reads "15" and slot 0 reads "12", while at 09:00 slot 0
            // reads "0".
            if (twelveHourFormat) {
                resultingText = String.valueOf(i % 12 == 0 ? 12 : i);
            } else {
                resultingText = String.valueOf(isAfternoon(currentHour) ? i + 12 : i);
            }
            textPath.reset();
            // Without keepRotation the text follows a chord on the ring, so it turns with its
            // angle. With keepRotation it is drawn upright at a point just outside the ring.
            if (!keepRotation) {
                straightArcPathMutate(textPath, i, maxValue, boxHours, hoursPaint, resultingText, 1.0f);
                canvas.drawTextOnPath(resultingText, textPath, 0f, 0f, hoursPaint);
            } else {
                Pair<Float, Float> pointMutate = getArcPointMutate(i, maxValue, boxHours);
                textBounds.setEmpty();
                hoursPaint.getTextBounds(resultingText, 0, resultingText.length(), textBounds);
                // Adding half the measured glyph height moves the baseline down, so the text is
                // vertically centred on the ring point instead of sitting above it.
                canvas.drawText(resultingText, pointMutate.getKey(), pointMutate.getValue() + ((textBounds.bottom - textBounds.top) / 2), hoursPaint);
            }
        }
    }

    private void drawMinutesAsText(Canvas canvas, boolean keepRotation) {
        float maxValue = 60;
        minutesPaint.setStyle(Paint.Style.FILL);
        minutesPaint.setTextAlign(Paint.Align.CENTER);
        int selectedMinuteColor;
        if (inAmbientMode) {
            selectedMinuteColor = colorTextHighlightDimmed;
        } else {
            selectedMinuteColor = colorTextHighlight;
        }

        minutesPaint.setColor(selectedMinuteColor);
        minutesPaint.setTextSize(textSizeInDp);
        minutesPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Pads single digits, so minute 5 shows as "05"; the numeric minute, not the text, sets
        // the angle.
        String resultingText = String.valueOf(currentMinute);
        if (resultingText.length() < 2) {
            resultingText = "0" + resultingText;
        }

        textPath.reset();
        if (!keepRotation) {
            // The 1.2 width scale makes the chord longer than the measured text, which gives the
            // minute label some slack along its path.
            straightArcPathMutate(textPath, currentMinute, maxValue, boxMinutes, minutesPaint, resultingText, 1.2f);
            canvas.drawTextOnPath(resultingText, textPath, 0f, 0f, minutesPaint);
        } else {
            Pair<Float, Float> pointMutate = getArcPointMutate(currentMinute, maxValue, boxMinutes);
            textBounds.setEmpty();
            minutesPaint.getTextBounds(resultingText, 0, resultingText.length(), textBounds);
            canvas.drawText(resultingText, pointMutate.getKey(), pointMutate.getValue() + ((textBounds.bottom - textBounds.top) / 2), minutesPaint);
        }
    }

    private void drawBackgroundCircle(Canvas canvas) {
        secondsPaint.setColor(colorSecondsGrey);
        secondsPaint.setStyle(Paint.Style.STROKE);
        secondsPaint.setStrokeWidth(4f);
        // Value 1 of 1 gives a full 360-degree sweep, which is the grey track the seconds and
        // battery arcs are drawn over.
        drawArc(canvas, boxSecondsCircle, 1, 1, secondsPaint);
    }

    private void drawSecondsAsCircle(Canvas canvas) {
        // Unlike the ticking line, this arc is still drawn in ambient mode, only in grey.
        int secondsColor = inAmbientMode ? colorSecondsGrey : colorTextHighlight;

        secondsPaint.setColor(secondsColor);
        secondsPaint.setStyle(Paint.Style.STROKE);
        secondsPaint.setStrokeJoin(Paint.Join.ROUND);
        secondsPaint.setStrokeCap(Paint.Cap.ROUND);
        secondsPaint.setStrokeWidth(4f);
        // The sweep is 6 degrees per second from 12 o'clock. At 15 seconds, for example, it sweeps
        // 15*360/60 = 90 degrees and ends at 3 o'clock.
        drawArc(canvas, boxSecondsCircle, currentSecond, 60, secondsPaint);
    }

    private void drawSecondsAsTickingLine(Canvas canvas) {
        // The tick is skipped entirely in ambient mode.
        if (!inAmbientMode) {
            secondsPaint.setColor(colorTextHighlight);
            secondsPaint.setStyle(Paint.Style.STROKE);
            secondsPaint.setStrokeJoin(Paint.Join.ROUND);
            secondsPaint.setStrokeCap(Paint.Cap.ROUND);
            secondsPaint.setStrokeWidth(5f);
            drawVerticalLineOnCircle(canvas, currentSecond, 60, boxSecondsCircle, secondsPaint, true);
        }
    }

    /**
     * Builds a straight segment whose middle lies on the ring at value/maxValue of a full turn,
     * clockwise from 12 o'clock. The text width divided by the radius gives the angle that width
     * spans, and the segment covers that angle, centred on the position. Because x and y subtract
     * cos and sin, angle pi/2 is the top and pi is the right. The radius comes from the box width
     * only, so the box is expected to be square.
     */
    public static void straightArcPathMutate(Path outPath, float value, float maxValue, RectF box, Paint paint, String text, float textWidthScale) {
        final float radius = box.width() / 2f;
        final float relativeTextWidth = paint.measureText(text) * textWidthScale / radius;
        // For value 3 of 12 the centre angle is pi/2 + pi/2 = pi, which is the 3 o'clock point.
        // Half the text angle is subtracted so the text ends up centred there.
        float radian1 = (float) ((Math.PI / 2) + ((value / maxValue) * (Math.PI * 2f) - (relativeTextWidth / 2f)));
        float radian2 = radian1 + relativeTextWidth;
        float x1 = box.centerX() - (float) Math.cos(radian1) * radius;
        float y1 = box.centerY() - (float) Math.sin(radian1) * radius;
        float x2 = box.centerX() - (float) Math.cos(radian2) * radius;
        float y2 = box.centerY() - (float) Math.sin(radian2) * radius;

        outPath.moveTo(x1, y1);
        outPath.lineTo(x2, y2);
    }

    /**
     * Uses the same angle mapping as straightArcPathMutate but returns a single point 10 px
     * outside the ring. For value 15 of 60 it returns (centerX + radius + 10, centerY).
     */
    public static Pair<Float, Float> getArcPointMutate(float value, float maxValue, RectF box) {
        float padding = 10;
        final float radius = (box.width() / 2f) + padding;

        float radian2 = (float) ((Math.PI / 2) + ((value / maxValue) * (Math.PI * 2f)));
        float x2 = box.centerX() - (float) Math.cos(radian2) * radius;
        float y2 = box.centerY() - (float) Math.sin(radian2) * radius;

        return new Pair<>(x2, y2);
    }

    /**
     * Centres the text horizontally by measured width. For the vertical position it subtracts half
     * of descent plus ascent; ascent is negative, so the glyphs sit centred on the canvas middle.
     */
    private void drawTextInCenter(Canvas canvas, String text) {
        minutesPaint.setColor(Color.WHITE);
        minutesPaint.setTypeface(Typeface.DEFAULT_BOLD);
        minutesPaint.setTextSize(textSizeInDp / 1.5f);
        float xPos = (canvas.getWidth() / 2f) - (minutesPaint.measureText(text) / 2);
        float yPos = (canvas.getHeight() / 2f) - ((minutesPaint.descent() + minutesPaint.ascent()) / 2);

        canvas.drawText(text, xPos, yPos, minutesPaint);
    }

    private void drawBatteryWearableAsHalfCircle(Canvas canvas) {
        if (!inAmbientMode) {
            // The reset clears text settings left on this paint by drawBatteryWearable's drawText
            // in an earlier frame, and anti-aliasing is then turned back on.
            batteryWearablePaint.reset();
            batteryWearablePaint.setAntiAlias(true);
            batteryWearablePaint.setColor(colorBatteryWearable);
            batteryWearablePaint.setStyle(Paint.Style.STROKE);
            batteryWearablePaint.setStrokeJoin(Paint.Join.ROUND);
            batteryWearablePaint.setStrokeCap(Paint.Cap.ROUND);
            batteryWearablePaint.setStrokeWidth(4f);
            // The wearable arc starts at 6 o'clock (-90 + 180) and sweeps clockwise up the left
            // side. At level 50 of scale 100 it sweeps 90 degrees, reaching 9 o'clock.
            drawArc(canvas, boxSecondsCircle, batteryInfoWearable.getLevel(), batteryInfoWearable.getScale(), batteryWearablePaint, 180, 180, true);

        }
    }

    private void drawBatteryCompanionAsHalfCircle(Canvas canvas) {
        if (!inAmbientMode) {
            batteryCompanionPaint.setColor(colorBatteryCompanion);
            batteryCompanionPaint.setStyle(Paint.Style.STROKE);
            batteryCompanionPaint.setStrokeJoin(Paint.Join.ROUND);
            batteryCompanionPaint.setStrokeCap(Paint.Cap.ROUND);
            batteryCompanionPaint.setStrokeWidth(4f);
            // The counter-clockwise flag mirrors the arc, so the companion level also starts at 6
            // o'clock but climbs the right side.
            drawArc(canvas, boxSecondsCircle, batteryInfoCompanion.getLevel(), batteryInfoCompanion.getScale(), batteryCompanionPaint, 180, 180, false);
        }
    }

    /**
     * The background markers appear when at least one battery is shown.
     */
    private boolean batteryShouldBeShown() {
        return batteryWearableShouldBeShown() || batteryCompanionShouldBeShown();
    }

    private boolean batteryWearableShouldBeShown() {
        // A battery counts as shown only outside ambient mode and with a known status. This calls
        // equals on getStatus(), so the BatteryInfo must report a status.
        return !inAmbientMode && !batteryInfoWearable.getStatus().equals(BatteryInfo.Status.UNKNOWN);
    }

    private boolean batteryCompanionShouldBeShown() {
        return !inAmbientMode && !batteryInfoCompanion.getStatus().equals(BatteryInfo.Status.UNKNOWN);
    }

    private void drawBatteryWearableAsLevelLine(Canvas canvas) {
        if (batteryWearableShouldBeShown()) {
            batteryWearablePaint.reset();
            batteryWearablePaint.setAntiAlias(true);
            batteryWearablePaint.setColor(colorBatteryWearable);
            batteryWearablePaint.setStyle(Paint.Style.STROKE);
            batteryWearablePaint.setStrokeJoin(Paint.Join.ROUND);
            batteryWearablePaint.setStrokeCap(Paint.Cap.ROUND);
            batteryWearablePaint.setStrokeWidth(5f);
            // The marker moves up the left half of the seconds circle: 0 is at the bottom, half
            // the scale at 9 o'clock, and the full scale at the top.
            drawVerticalLineOnCircleHalf(canvas, batteryInfoWearable.getLevel(), batteryInfoWearable.getScale(), boxSecondsCircle, batteryWearablePaint, true);
        }
    }

    private void drawBatteryCompanionAsLevelLine(Canvas canvas) {
        if (batteryCompanionShouldBeShown()) {
            batteryCompanionPaint.setColor(colorBatteryCompanion);
            batteryCompanionPaint.setStyle(Paint.Style.STROKE);
            batteryCompanionPaint.setStrokeJoin(Paint.Join.ROUND);
            batteryCompanionPaint.setStrokeCap(Paint.Cap.ROUND);
            batteryCompanionPaint.setStrokeWidth(5f);
            // Passing false mirrors the marker onto the right half for the companion battery.
            drawVerticalLineOnCircleHalf(canvas, batteryInfoCompanion.getLevel(), batteryInfoCompanion.getScale(), boxSecondsCircle, batteryCompanionPaint, false);
        }
    }

    private void drawBatteryWearable(Canvas canvas, boolean top) {
        if (batteryWearableShouldBeShown()) {
            batteryWearablePaint.reset();
            batteryWearablePaint.setAntiAlias(true);
            // The normalized level is scaled to a percentage and rounded, so 0.456 becomes "46%".
            int roundedPercentage = Math.round(batteryInfoWearable.getNormalized() * 100);
            String batteryString = roundedPercentage + "%";
            int batteryTextSizeInDp = floatToInt(textSizeInDp * 0.66f);
            int bitmapSizeInDp = floatToInt(textSizeInDp * 0.8f);
            int paddingInPx = floatToInt(AndroidUtils.toPx(3));
            int bitmapPaddingHorizontalToEdgeInPx = -floatToInt(AndroidUtils.toPx(5)) + paddingInPx;
            int bitmapPaddingVerticalInPx = floatToInt(AndroidUtils.toPx(4));

            // On round faces, or when round mode is forced, the percentage is placed near the left
            // side of the seconds circle with its icon centred below it. On other faces it goes
            // into a screen corner chosen by the top flag.
            if (roundWatchFaceForced || roundWatchFace) {
                // The text is centred on the circle's left-middle point and then moved 4.5
                // paddings left and 6 paddings up.
                Rect rect = drawText(canvas, batteryWearablePaint, batteryString, colorBatteryWearable, batteryTextSizeInDp, boxSecondsCircle.left, boxSecondsCircle.centerY(),
                        ReferencePointPosition.CENTER, floatToInt(-4.5f * paddingInPx), paddingInPx * -6);
                drawBitmap(appContext, canvas, colorBatteryWearable, R.drawable.wear_icon, floatToInt(bitmapSizeInDp * 0.9f), rect.centerX(), rect.bottom,
                        ReferencePointPosition.CENTER, -paddingInPx, floatToInt(9.5f * bitmapPaddingVerticalInPx));
            } else {
                if (top) {
                    // The text's top-left corner is inset from the screen's top-left corner by one
                    // padding, and the icon hangs below the text baseline (rect.bottom).
                    Rect rect = drawText(canvas, batteryWearablePaint, batteryString, colorBatteryWearable, batteryTextSizeInDp, currentBounds.left, currentBounds.top, ReferencePointPosition.TOP_LEFT, paddingInPx, paddingInPx);
                    drawBitmap(appContext, canvas, colorBatteryWearable, R.drawable.wear_icon, bitmapSizeInDp, rect.left, rect.bottom,
                            ReferencePointPosition.TOP_LEFT, bitmapPaddingHorizontalToEdgeInPx, bitmapPaddingVerticalInPx);
                } else {
                    // The text sits in the bottom-left corner, and the icon is drawn above the
                    // text top (rect.top), shifted up by the vertical padding.
                    Rect rect = drawText(canvas, batteryWearablePaint, batteryString, colorBatteryWearable, batteryTextSizeInDp, currentBounds.left, currentBounds.bottom, ReferencePointPosition.BOTTOM_LEFT, paddingInPx, -paddingInPx);
                    drawBitmap(appContext, canvas, colorBatteryWearable, R.drawable.wear_icon, bitmapSizeInDp, rect.left, rect.top, ReferencePointPosition.BOTTOM_LEFT,
                            bitmapPaddingHorizontalToEdgeInPx, -bitmapPaddingVerticalInPx);
                }
            }
        }
    }

    private void drawBatteryCompanion(Canvas canvas, boolean top) {
        if (batteryCompanionShouldBeShown()) {
            batteryCompanionPaint.reset();
            batteryCompanionPaint.setAntiAlias(true);
            int roundedPercentage = Math.round(batteryInfoCompanion.getNormalized() * 100);
            String batteryString = roundedPercentage + "%";
            int batteryTextSizeInDp = floatToInt(textSizeInDp * 0.66f);
            int bitmapSizeInDp = floatToInt(textSizeInDp * 0.8f);
            int paddingInPx = floatToInt(AndroidUtils.toPx(3));
            int bitmapPaddingHorizontalToEdgeInPx = floatToInt(AndroidUtils.toPx(1)) + paddingInPx;
            int bitmapPaddingVerticalInPx = floatToInt(AndroidUtils.toPx(4));

            if (roundWatchFaceForced || roundWatchFace) {
                // Unlike the wearable value, which is anchored on the seconds circle, the
                // companion value is anchored on the right-middle of the hour ring and shifted 2.5
                // paddings right.
                Rect rect = drawText(canvas, batteryCompanionPaint, batteryString, colorBatteryCompanion, batteryTextSizeInDp, boxHours.right, boxHours.centerY(), ReferencePointPosition.CENTER, floatToInt(2.5f * paddingInPx), paddingInPx * -6);
                drawBitmap(appContext, canvas, colorBatteryCompanion, R.drawable.phone_icon, floatToInt(bitmapSizeInDp * 0.9f), rect.centerX(), rect.bottom,
                        ReferencePointPosition.CENTER, -paddingInPx, floatToInt(9.5f * bitmapPaddingVerticalInPx));
            } else {
                if (top) {
                    // The text is right-aligned to the top-right corner with one padding inset,
                    // and the icon's right edge aligns with the text's right edge below it.
                    Rect rect = drawText(canvas, batteryCompanionPaint, batteryString, colorBatteryCompanion, batteryTextSizeInDp, currentBounds.right, currentBounds.top, ReferencePointPosition.TOP_RIGHT, -paddingInPx, paddingInPx);
                    drawBitmap(appContext, canvas, colorBatteryCompanion, R.drawable.phone_icon, bitmapSizeInDp, rect.right, rect.bottom,
                            ReferencePointPosition.TOP_RIGHT, bitmapPaddingHorizontalToEdgeInPx, bitmapPaddingVerticalInPx);
                } else {
                    Rect rect = drawText(canvas, batteryCompanionPaint, batteryString, colorBatteryCompanion, batteryTextSizeInDp, currentBounds.right, currentBounds.bottom, ReferencePointPosition.BOTTOM_RIGHT, -paddingInPx, -paddingInPx);
                    drawBitmap(appContext, canvas, colorBatteryCompanion, R.drawable.phone_icon, bitmapSizeInDp, rect.right, rect.top, ReferencePointPosition.BOTTOM_RIGHT,
                            bitmapPaddingHorizontalToEdgeInPx, -bitmapPaddingVerticalInPx);
                }
            }
        }
    }

    /**
     * Draws a 20 px radial tick that crosses the ring, placed on a half circle. The angle is
     * 1.5*pi + (value/maxValue)*pi, so clockwise runs from the bottom through 9 o'clock to the
     * top. Negating the value for counter-clockwise goes through 3 o'clock instead.
     */
    private void drawVerticalLineOnCircleHalf(Canvas canvas, float value, float maxValue, RectF box, Paint paint, boolean clockwise) {
        float padding = 10;
        final float radius1 = (box.width() / 2f) - padding;
        final float radius2 = (box.width() / 2f) + padding;
        value = !clockwise ? value * -1 : value;
        // For value 50 of 100 clockwise the angle is 1.5*pi + 0.5*pi = 2*pi, so cos is 1 and the
        // tick lands at centerX - radius, the 9 o'clock point.
        float radian = (float) ((Math.PI * 1.5) + ((value / maxValue) * (Math.PI)));
        float x1 = box.centerX() - (float) Math.cos(radian) * radius1;
        float y1 = box.centerY() - (float) Math.sin(radian) * radius1;
        float x2 = box.centerX() - (float) Math.cos(radian) * radius2;
        float y2 = box.centerY() - (float) Math.sin(radian) * radius2;

        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * Same as the half-circle version but over a full turn starting at the top. At value 15 of 60
     * the angle is pi, which is 3 o'clock.
     */
    private void drawVerticalLineOnCircle(Canvas canvas, float value, float maxValue, RectF box, Paint paint, boolean clockwise) {
        float padding = 10;
        final float radius1 = (box.width() / 2f) - padding;
        final float radius2 = (box.width() / 2f) + padding;
        value = !clockwise ? value * -1 : value;
        float radian = (float) ((Math.PI / 2) + ((value / maxValue) * (Math.PI * 2f)));
        float x1 = box.centerX() - (float) Math.cos(radian) * radius1;
        float y1 = box.centerY() - (float) Math.sin(radian) * radius1;
        float x2 = box.centerX() - (float) Math.cos(radian) * radius2;
        float y2 = box.centerY() - (float) Math.sin(radian) * radius2;

        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * A full-circle arc starting at 12 o'clock and running clockwise.
     */
    private void drawArc(Canvas canvas, RectF boxCircle, float value, float maxValue, Paint paint) {
        drawArc(canvas, boxCircle, value, maxValue, paint, 0, 360, true);
    }

    /**
     * The sweep is the value's share of maxAngle. For counter-clockwise, both the start offset and
     * the sweep are negated. A maxValue of 0 makes the float division non-finite.
     */
    private void drawArc(Canvas canvas, RectF boxCircle, float value, float maxValue, Paint paint, float startAngle, float maxAngle, boolean clockwise) {
        float sweepAngle = value * maxAngle / maxValue;
        canvas.drawArc(boxCircle, START_ANGLE + (!clockwise ? startAngle * -1 : startAngle), clockwise ? sweepAngle : sweepAngle * -1, false, paint);
    }

    private boolean isCurrentHour(int hour) {
        // Also matches afternoon hours onto the 12 slots. At 14 slot 2 matches, and at both 0 and
        // 12 slot 0 matches.
        return hour == currentHour || hour == (currentHour - 12);
    }

    public static boolean isAfternoon(int currentHour) {
        return currentHour >= 12;
    }

    /**
     * Stores the values as given, with no range checks. Minute and second feed angles directly,
     * and hours from 12 up count as afternoon.
     */
    public void setTime(int hour, int minute, int second) {
        currentHour = hour;
        currentMinute = minute;
        currentSecond = second;
        Logger.trace("Time: " + hour + ":" + minute + ":" + second);
    }

    public void setInAmbientMode (boolean inAmbientMode) {
        this.inAmbientMode = inAmbientMode;
    }

    /**
     * The info is kept by reference and read on the next frame. It must not be null, because its
     * status is queried during drawing.
     */
    public void setWearableBatteryInfo (BatteryInfo batteryInfo) {
        this.batteryInfoWearable = batteryInfo;
    }

    public void setCompanionBatteryInfo (BatteryInfo batteryInfo) {
        this.batteryInfoCompanion = batteryInfo;
    }

    public void setColorHighlight(int colorHighlight) {
        this.colorTextHighlight = colorHighlight;
    }

    public void setWearableBatteryColor(int wearableColor) {
        this.colorBatteryWearable = wearableColor;
    }

    public void setCompanionBatteryColor(int companionBatteryColor) {
        this.colorBatteryCompanion = companionBatteryColor;
    }

    /**
     * Returns the stored instance itself, the same one passed to the setter or created at field
     * initialization.
     */
    public BatteryInfo getBatteryInfoWearable() {
        return batteryInfoWearable;
    }

    public BatteryInfo getBatteryInfoCompanion() {
        return batteryInfoCompanion;
    }

    public void setFaceStyle(Customizations.FaceStyle faceStyle) {
        this.faceStyle = faceStyle;
    }

    public void setTwelveHourFormat(boolean twelveHourFormat) {
        this.twelveHourFormat = twelveHourFormat;
    }

    public void setTextKeepRotation(boolean keepRotation) {
        this.keepRotation = keepRotation;
    }

    public void setShowBatteryValues(boolean showBatteryValues) {
        this.showBatteryValues = showBatteryValues;
    }

    public void setShowBatteryAtTop(boolean showBatteryAtTop) {
        this.showBatteryAtTop = showBatteryAtTop;
    }

    public void setRoundWatchFace(boolean roundWatchFace) {
        this.roundWatchFace = roundWatchFace;
    }

    public void forceRoundWatchFaceMode(boolean roundWatchFaceForced) {
        this.roundWatchFaceForced = roundWatchFaceForced;
    }

    public void setBurnInProtectionFeature(boolean burnInProtectionFeature) {
        this.burnInProtectionFeature = burnInProtectionFeature;
    }

    public void setWeekdayText(String weekdayText) {
        this.weekdayText = weekdayText;
    }

    public void setDateMonthText(String dateMonthText) {
        this.dateMonthText = dateMonthText;
    }

    private Rect drawText(Canvas canvas, Paint paint, String text, int color, float textSizeInDp, float xPos, float yPos, ReferencePointPosition relativeToPosition) {
        return drawText(canvas, paint, text, color, textSizeInDp, xPos, yPos, relativeToPosition, 0, 0);
    }

    /**
     * Resets the paint first, so the caller's paint settings never carry over; every label is bold
     * and anti-aliased. The offsets are applied after alignment, in pixels. The returned
     * rectangle's top is the glyph top and its bottom is the baseline, and callers use these to
     * attach icons.
     */
    private Rect drawText(Canvas canvas, Paint paint, String text, int color, float textSizeInDp, float xPos, float yPos, ReferencePointPosition relativeToPosition, int xOffset, int yOffset) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSizeInDp);
        float textWidth = paint.measureText(text);
        // Ascent is negative, so this height is normally negative. The alignment math below relies
        // on that sign.
        float textHeight = paint.descent() + paint.ascent();
        Pair<Float, Float> alignTextToReferencePoint = getTextStartPosRelativeToReferencePos(xPos, yPos, relativeToPosition, textWidth, textHeight);
        float x = alignTextToReferencePoint.getKey() + xOffset;
        float y = alignTextToReferencePoint.getValue() + yOffset;
        canvas.drawText(text, x, y, paint);
        return new Rect(floatToInt(x), floatToInt(y + textHeight), floatToInt(x + textWidth), floatToInt(y));
    }

    /**
     * Converts a reference point into the baseline start that canvas.drawText expects. Since
     * objectHeight is negative, subtracting it moves the baseline down; TOP_LEFT, for example,
     * puts the glyph top on the reference point.
     */
    private Pair<Float, Float> getTextStartPosRelativeToReferencePos(float refXPos, float refYPos, ReferencePointPosition referencePointPosition, float objectWidth, float objectHeight) {
        Pair<Float, Float> resultPositionPair;
        switch (referencePointPosition) {
            case TOP_LEFT:
                resultPositionPair = new Pair<>(refXPos, refYPos - objectHeight);
                break;
            case TOP_RIGHT:
                resultPositionPair = new Pair<>(refXPos - objectWidth, refYPos - objectHeight);
                break;
            case BOTTOM_LEFT:
            case DEFAULT:
                resultPositionPair = new Pair<>(refXPos, refYPos);
                break;
            case BOTTOM_RIGHT:
                resultPositionPair = new Pair<>(refXPos - objectWidth, refYPos);
                break;
            case CENTER:
                // With ascent -30 and descent 8 the height is -22, so a reference y of 100 gives a
                // baseline of 111, which centres the glyphs on 100.
                resultPositionPair = new Pair<>(refXPos - objectWidth / 2f, refYPos - objectHeight / 2f);
                break;
            default:
                resultPositionPair = new Pair<>(refXPos, refYPos);
        }
        return resultPositionPair;
    }

    /**
     * Bitmaps are drawn from their top-left corner with a positive height. The BOTTOM cases
     * therefore subtract the height so the bitmap's lower edge lands on the reference point.
     */
    private Pair<Float, Float> getBitmapStartPosRelativeToReferencePos(float refXPos, float refYPos, ReferencePointPosition referencePointPosition, float objectWidth, float objectHeight) {
        Pair<Float, Float> resultPositionPair;
        switch (referencePointPosition) {
            case TOP_LEFT:
                resultPositionPair = new Pair<>(refXPos, refYPos);
                break;
            case TOP_RIGHT:
                resultPositionPair = new Pair<>(refXPos - objectWidth, refYPos);
                break;
            case BOTTOM_LEFT:
            case DEFAULT:
                resultPositionPair = new Pair<>(refXPos, refYPos - objectHeight);
                break;
            case BOTTOM_RIGHT:
                resultPositionPair = new Pair<>(refXPos - objectWidth, refYPos - objectHeight);
                break;
            case CENTER:
                resultPositionPair = new Pair<>(refXPos - objectWidth / 2f, refYPos - objectHeight / 2f);
                break;
            default:
                resultPositionPair = new Pair<>(refXPos, refYPos - objectHeight);
        }
        return resultPositionPair;
    }

    private Rect drawBitmap(Context context, Canvas canvas, int color, int drawableResource, int maxSize, int xPos, int yPos) {
        return drawBitmap(context, canvas, color, drawableResource, maxSize, xPos, yPos, ReferencePointPosition.DEFAULT, 0, 0);
    }

    /**
     * Decodes the resource on every call and scales it to fit a maxSize square. It is then placed
     * by the reference position plus the offsets and drawn through a tint filter.
     */
    private Rect drawBitmap(Context context, Canvas canvas, int color, int drawableResource, int maxSize, int xPos, int yPos, ReferencePointPosition relativeToPosition, int xOffset, int yOffset) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResource);
        Bitmap scaledBitmap = scaleBitmap(bitmap, maxSize);
        bitmapPaint.reset();
        bitmapPaint.setAntiAlias(true);
        // MULTIPLY multiplies each pixel by the colour, so a white icon takes the battery colour
        // while darker parts stay dark.
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        bitmapPaint.setColorFilter(colorFilter);
        Pair<Float, Float> alignTextToReferencePoint = getBitmapStartPosRelativeToReferencePos(xPos, yPos, relativeToPosition, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        float x = alignTextToReferencePoint.getKey() + xOffset;
        float y = alignTextToReferencePoint.getValue() + yOffset;
        canvas.drawBitmap(scaledBitmap, x, y, bitmapPaint);
        return new Rect(floatToInt(x), floatToInt(scaledBitmap.getHeight() + y), floatToInt(scaledBitmap.getWidth() + x), floatToInt(y));
    }

    /**
     * Uses the smaller of the two factors, so both sides fit within maxSize and the aspect ratio
     * is kept. A 100x50 bitmap with maxSize 40 gives factors 0.4 and 0.8, so 0.4 is used,
     * producing 40x20. The int casts truncate.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, int maxSize) {
        float factorH = (float) maxSize / srcBitmap.getHeight();
        float factorW = (float) maxSize / srcBitmap.getWidth();
        float factorToUse = (factorH > factorW) ? factorW : factorH;
        return Bitmap.createScaledBitmap(srcBitmap,
                (int) (srcBitmap.getWidth() * factorToUse), (int) (srcBitmap.getHeight() * factorToUse), false);
    }

    /**
     * Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2. This matters for the
     * negative offsets used in the battery layout.
     */
    private int floatToInt(float value) {
        return Math.round(value);
    }

    /**
     * DEFAULT is handled the same as BOTTOM_LEFT by both position helpers.
     */
    public enum ReferencePointPosition {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER, DEFAULT;
    }
}
