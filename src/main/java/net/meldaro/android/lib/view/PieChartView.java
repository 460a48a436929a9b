package net.meldaro.android.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.text.NumberFormat;
import java.util.Random;

import net.meldaro.android.lib.core.AndroidUtils;
import net.meldaro.android.lib.view.pie.Pie;
import net.meldaro.android.lib.view.pie.Slice;

import org.pmw.tinylog.Logger;

/**
 * Pie chart whose slices start at START_ANGLE. A touched slice is selected and redrawn on a larger
 * arc, with its percentage written along an arc outside it.
 */
public class PieChartView extends View implements View.OnTouchListener {

	/**
	 * Canvas arc angles run clockwise from 3 o'clock, so -90 is 12 o'clock.
	 */
	private static final int START_ANGLE = -90;
	private final int colorText;
	private Path textPath = new Path();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rectFBoundingBox = new RectF(0, 0, 800, 800);
	private RectF rectFBoundingBoxForText = new RectF(rectFBoundingBox);
	private RectF rectFBoundingBoxSelection = new RectF(rectFBoundingBox);
	private boolean initMaxValueSelected = false;
	private boolean firstRunDraw = true;
	private OnSliceClickListener onSliceClickListener;
	private Pie pie;
	private Float textSizeInPx;

	/**
	 * Registers a callback to be invoked when a slice is clicked.
	 *
	 * @param onSliceClickListener
	 */
	public void setOnSliceClickListener(OnSliceClickListener onSliceClickListener) {
		this.onSliceClickListener = onSliceClickListener;
	}

	public void unsetOnSliceClickListener() {
		this.onSliceClickListener = null;
	}

	public PieChartView(Context context, float[] values) {
		super(context);
		pie = new Pie(START_ANGLE);

		this.colorText = Color.GRAY;

		for(float value: values) {
			// Each slice gets a random opaque colour, so colours differ on every construction.
			Random r = new Random();
			int color = Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256));
			Slice slice = new Slice(value, color);
			pie.addSlice(slice);
		}

		setOnTouchListener(this);
	}

	/**
	 * Only applies during onDraw while no slice is selected.
	 */
	public void setInitMaxValueSelected() {
		this.initMaxValueSelected = true;
	}

	/**
	 * Stored in px. This overrides the default of 7% of the chart side.
	 */
	public void setTextSize(float textSizeInDp) {
		this.textSizeInPx = AndroidUtils.toPx(textSizeInDp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The canvas is the view's own, so its box starts at 0, 0.
		float right = getWidth();
		float left = 0;
		float bottom = getHeight();
		float top = 0;

		// the pie is square, so the smaller dimension is used
		float widthAndHeight;

		if(right > bottom) {
			widthAndHeight = bottom;
		} else {
			widthAndHeight = right;
		}

		float textSize;

		if(this.textSizeInPx == null) {
			// For example, a side of 800 gives a text size of 56.
			textSize = 7 * widthAndHeight / 100;
		} else {
			textSize = textSizeInPx;
		}

		float base = AndroidUtils.toPx(8);

		// Three nested square boxes, from outside in: the text arc, the selection arc, and the
		// pie. The selected slice is therefore drawn larger than the others. With base 16 and
		// textSize 56, the paddings are 44, 116 and 132.
		float paddingForText = base + textSize / 2;
		float paddingForSelection = paddingForText + textSize + base;
		float paddingForPie = paddingForSelection + base;

		Logger.debug("textSizeInPx: " + this.textSizeInPx);
		Logger.debug("textSize: " + textSize);
		Logger.debug("paddingForText: " + paddingForText);
		Logger.debug("paddingForSelection: " + paddingForSelection);
		Logger.debug("paddingForPie: " + paddingForPie);

		rectFBoundingBoxForText.set(
				left + paddingForText,
				top + paddingForText,
				widthAndHeight - paddingForText,
				widthAndHeight - paddingForText);

		rectFBoundingBoxSelection.set(
				left + paddingForSelection,
				top + paddingForSelection,
				widthAndHeight - paddingForSelection,
				widthAndHeight - paddingForSelection);

		rectFBoundingBox.set(
				left + paddingForPie,
				top + paddingForPie,
				widthAndHeight - paddingForPie,
				widthAndHeight - paddingForPie);

		// Init selection
		if(this.pie.getSelectedSlice() == null
				&& initMaxValueSelected
				&& (firstRunDraw || this.pie.getSlices().size() == 1)) {
			// The largest slice is auto-selected on the first draw, and again whenever nothing is
			// selected and exactly one slice remains.
			pie.selectSlice(pie.getSliceWithMaxValue());
			firstRunDraw = false;
		}

		for(Slice slice: pie.getSlices()) {
			drawPieSlice(canvas, slice);
		}

		// Draw over
		if(pie.getSelectedSlice() != null && selectedPaint != null) {
			// Drawn after all slices so the enlarged selected arc covers its neighbours, with the
			// label drawn last on top.
			drawPieSliceSelection(canvas, pie.getSelectedSlice());
			drawPieSliceText(canvas, textSize, this.pie.getSelectedSlice());
		}
	}

	private void drawPieSlice(Canvas canvas, Slice slice) {
		paint.setColor(slice.getColor());
		paint.setAntiAlias(true);
		canvas.drawArc(rectFBoundingBox, slice.getStartingAngle(), slice.getAngleWidth(), true, paint);
	}

	private void drawPieSliceSelection(Canvas canvas, Slice slice) {
		selectedPaint.setColor(slice.getColor());
		selectedPaint.setAntiAlias(true);
		canvas.drawArc(rectFBoundingBoxSelection, slice.getStartingAngle(), slice.getAngleWidth(), true, selectedPaint);
	}

	/**
	 * Draw text to path
	 *
	 * @param canvas
	 * @param textSize
	 * @param slice
	 */
	public void drawPieSliceText(Canvas canvas, float textSize, Slice slice) {

		// Drawing percentage
		float percentage = (100 / this.pie.getValueSum()) * slice.getValue();
		// With sum 40 and value 10 this gives 25. A sum of 0 makes the float division yield
		// infinity or NaN.
		String percentageText = formatPercentage(percentage);

		// Drawing text path
		textPath.reset();

		// Text path on arc
		textPath.addArc(rectFBoundingBoxForText, slice.getStartingAngle() - 30, slice.getAngleWidth() + 60);

		// Drawing text on path
		// selectedPaint is used
		selectedPaint.setColor(colorText);
		// selectedPaint is reused for the label. drawPieSliceSelection resets its colour before
		// the next arc is drawn.
		selectedPaint.setStyle(Paint.Style.FILL);
		selectedPaint.setTextSize(textSize);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		// The path extends 30 degrees past each side of the slice, so a centred label fits even on
		// narrow slices. The text sits 20 px below the path.
		canvas.drawTextOnPath(percentageText + " " + "%", textPath, 0, 20, selectedPaint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// we're only interested in when the user presses down
		if(event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		// now we follow a rough guide as to how we perform the math to
		// work out the angle that the user actually clicked in our slice

		// x/y where the origin is the centre of our pie chart
		float x = event.getX() - rectFBoundingBox.centerX();
		// y grows downward, so atan2 gives -180..180 growing clockwise, matching Canvas arcs.
		// Angles under the start are shifted by 360, e.g. -120 becomes 240, to match slices laid
		// out from -90 to 270.
		float y = event.getY() - rectFBoundingBox.centerY();

		// this is the angle from the horizontal of where the user clicked
		double touchAngle = Math.atan2(y, x) * 180 / Math.PI;

		// Make sure it's not below the pie's starting angle
		if(touchAngle < this.pie.getStartingAngle())
			touchAngle += 360;

		// loop through to see if the angle is within a slice
		for(Slice slice: this.pie.getSlices()) {
			// ignore 0 values
			if(slice.getValue() == 0.0f)
				continue;

			// ignore values out of the bounding box
			if(!rectFBoundingBox.contains(event.getX(), event.getY()))
				continue;

			// if the angle is definitely greater than the starting angle,
			// less than the end angle, we have the slice the user clicked
			if(slice.getStartingAngle() < touchAngle && touchAngle < slice.getStartingAngle() + slice.getAngleWidth()) {

				// call the event handler
				if(onSliceClickListener != null) {
					// The listener runs before the selection changes, so getSelectedSlice() still
					// returns the previous slice.
					onSliceClickListener.onSliceClick(slice, this.pie.getValueSum());
				}

				pie.selectSlice(slice);
				invalidate();
				break;
			}
		}

		// A touch outside every slice leaves the current selection as it was.
		if(this.pie.getSelectedSlice() == null) {
			invalidate();
		}

		// Returning false lets the View's own onTouchEvent handle the event as well.
		return false;
	}

	/**
	 * Uses the default locale. For example, 33.3333 becomes "33.33", with that locale's
	 * separators.
	 */
	private String formatPercentage(float value) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		format.setMaximumIntegerDigits(3);
		return format.format(value);
	}

	/**
	 * Event callback.
	 */
	public interface OnSliceClickListener {
		/**
		 * Called when the user clicks a slice.
		 *
		 * @param slice The slice that was clicked.
		 * @param sum   The sum of all slice values.
		 */
		void onSliceClick(Slice slice, float sum);
	}

	public Pie getPie() {
		return pie;
	}

	/**
	 * Unlike the other mutators, this does not call invalidate(), so the change appears on the
	 * next redraw.
	 */
	public void setSliceSelected(Slice slice) {
		pie.selectSlice(slice);
	}

	public void addSlice(Slice slice) {
		pie.addSlice(slice);
		invalidate();
	}

	public void removeSlice(Slice slice) {
		pie.removeSlice(slice);
		invalidate();
	}

	public void updateSlice(Slice slice, float value) {
		pie.updateSlice(slice, value);
		invalidate();
	}
}
