/*
 * Shows a dialog with a color wheel and opacity and saturation/value bars, seeded with a starting
 * color. The chosen color reaches the caller's callback only when OK is pressed. Callers create an
 * instance with build, then call pickColor.
 */
package net.meldaro.android.cjwatchface.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import javax.annotation.CheckReturnValue;

import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.common.util.Consumer;

public class ColorPickerDialog {

	private Context context;

	private Consumer<Integer> callback;

	private int color;

	/**
	 * Kept apart from color so the picker's center can show the starting color beside the live
	 * selection.
	 */
	private int oldColor;

	@CheckReturnValue
	public static ColorPickerDialog build(Context context, int color, Consumer<Integer> callback) {
		ColorPickerDialog cp = new ColorPickerDialog();
		cp.context = context;
		cp.color = color;
		cp.oldColor = color;
		cp.callback = callback;
		return cp;
	}

	public void pickColor() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Inflated with no parent because the dialog hosts the layout through setView.
		ViewGroup layoutContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.color_picker, null);

		final ColorPicker colorPicker = (ColorPicker) layoutContainer.findViewById(R.id.color_picker);
		OpacityBar opacityBar = (OpacityBar) layoutContainer.findViewById(R.id.color_picker_opacitybar);
		colorPicker.addOpacityBar(opacityBar);

		SVBar svBar = (SVBar) layoutContainer.findViewById(R.id.color_picker_svbar);
		colorPicker.addSVBar(svBar);

		colorPicker.setColor(color);
		colorPicker.setOldCenterColor(oldColor);

		builder.setView(layoutContainer);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the picker's color at click time, so it includes any opacity and
				// saturation/value bar changes.
				callback.accept(colorPicker.getColor());
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling never invokes the callback, so the caller's color stays as it was.
				dialog.cancel();
			}
		});
		builder.create().show();
	}

}
