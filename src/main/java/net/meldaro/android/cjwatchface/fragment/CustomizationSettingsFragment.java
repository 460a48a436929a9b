/*
 * Settings screen that binds each watch-face option in fragment_main to the shared Customizations
 * singleton. Each control is first set from the stored value, then given a listener that writes
 * user changes straight back, with no save step. Face style uses a spinner, the boolean options
 * use switches, and the three colors use round swatches that open ColorPickerDialog or reset to
 * defaults. Every control lookup is null-checked, so a layout without that control just skips it.
 * The screen also places a DonationFragment in its donation container.
 */
package net.meldaro.android.cjwatchface.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.common.drawable.CircleDrawable;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.cjwatchface.view.ColorPickerDialog;
import net.meldaro.android.lib.core.AndroidUtils;

public class CustomizationSettingsFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so a recreated view reuses the same donation fragment
     * instead of building a new one.
     */
    private DonationFragment donationFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragmentLayout = inflater.inflate(R.layout.fragment_main, container, false);

        // Spinner positions follow the order of the entries in the face_styles string array.
        final Spinner spinner = (Spinner) fragmentLayout.findViewById(R.id.faceStyle);
        if (spinner != null) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(spinner.getContext(),
                    R.array.face_styles,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The stored style's id() is used directly as the spinner position, so each FaceStyle
            // id must equal the index of its entry in face_styles for the right item to show.
            spinner.setSelection(Customizations.getInstance().getFaceStyle().id());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps position to style: 0 gives CIRCLE_SECONDS and 1 gives CIRCLE_BATTERIES.
                    // Any other position falls back to CIRCLE_SECONDS, so a third array entry
                    // without a new case would save CIRCLE_SECONDS.
                    Customizations.FaceStyle faceStyle = Customizations.FaceStyle.CIRCLE_SECONDS;

                    switch (position) {
                        case 0:
                            faceStyle = Customizations.FaceStyle.CIRCLE_SECONDS;
                            break;
                        case 1:
                            faceStyle = Customizations.FaceStyle.CIRCLE_BATTERIES;
                            break;
                    }

                    Customizations.getInstance().setFaceStyle(faceStyle);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // When the selection is cleared, the spinner is put back on the stored style
                    // rather than left with nothing selected.
                    spinner.setSelection(Customizations.getInstance().getFaceStyle().id());
                }
            });
        }

        Switch switchAmPm = (Switch) fragmentLayout.findViewById(R.id.switch_am_pm_mode);
        if (switchAmPm != null) {
            // setChecked runs before the listener is attached, so showing the stored value does
            // not trigger a write back into Customizations; every switch below keeps this same
            // order.
            switchAmPm.setChecked(Customizations.getInstance().isTwelveHourFormat());
            switchAmPm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is written at once through the matching Customizations setter.
                    Customizations.getInstance().setTwelveHourFormat(isChecked);
                }
            });
        }

        Switch switchKeepTextRotation = (Switch) fragmentLayout.findViewById(R.id.switch_keep_text_rotation);
        if (switchKeepTextRotation != null) {
            switchKeepTextRotation.setChecked(Customizations.getInstance().isKeepTextRotation());
            switchKeepTextRotation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Customizations.getInstance().setKeepTextRotation(isChecked);
                }
            });
        }

        Switch switchShowBatteryValues = (Switch) fragmentLayout.findViewById(R.id.switch_show_battery_values);
        if (switchShowBatteryValues != null) {
            switchShowBatteryValues.setChecked(Customizations.getInstance().isShowBatteryValues());
            switchShowBatteryValues.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Customizations.getInstance().setShowBatteryValues(isChecked);
                }
            });
        }

        // Shown and stored on its own, whatever the show-battery-values switch says.
        Switch switchShowBatteryValuesOnTop = (Switch) fragmentLayout.findViewById(R.id.switch_show_battery_values_on_top);
        if (switchShowBatteryValuesOnTop != null) {
            switchShowBatteryValuesOnTop.setChecked(Customizations.getInstance().isShowBatteryValuesOnTop());
            switchShowBatteryValuesOnTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Customizations.getInstance().setShowBatteryValuesOnTop(isChecked);
                }
            });
        }

        Switch switchForceRoundWatchFace = (Switch) fragmentLayout.findViewById(R.id.switch_force_round_watch_face);
        if (switchForceRoundWatchFace != null) {
            switchForceRoundWatchFace.setChecked(Customizations.getInstance().isForceRoundWatchFace());
            switchForceRoundWatchFace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Customizations.getInstance().setForceRoundWatchFace(isChecked);
                }
            });
        }

        // Runs after the switches; the order of these bindings does not matter, since each touches
        // only its own views and its own setting.
        wireColorButtons(fragmentLayout);

        // The donation fragment is created once and then reused. replace removes whatever fragment
        // is already in layout_container_donation, so repeated onCreateView calls do not stack
        // copies.
        if (donationFragment == null) {
            donationFragment = new DonationFragment();
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.layout_container_donation, donationFragment)
                .commit();

        return fragmentLayout;
    }

    /**
     * Binds the highlight, wear and companion colors with one pattern. A round swatch sized from
     * toPx(50) shows the stored color, and a click opens ColorPickerDialog seeded with that color.
     * A reset button restores the Customizations default, and a click on the label is forwarded to
     * the swatch. Each block keeps its own CircleDrawable, so only its own swatch is recolored.
     */
    private void wireColorButtons(final View fragmentLayout) {

        final LinearLayout colorHighlightView = (LinearLayout) fragmentLayout.findViewById(R.id.container_color_circle_highlight);
        if (colorHighlightView != null) {
            // One drawable per swatch, captured by the listeners below, so a picked or reset color
            // repaints this swatch without rebuilding the view.
            final CircleDrawable circleDrawable = new CircleDrawable((int) AndroidUtils.toPx(50));
            circleDrawable.setColor(Customizations.getInstance().getColorHighlight());
            colorHighlightView.setBackground(circleDrawable);
            colorHighlightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog starts from the stored color as read at click time, so changes
                    // made since the view was built are shown.
                    ColorPickerDialog.build(fragmentLayout.getContext(),
                            Customizations.getInstance().getColorHighlight(),
                            new Consumer<Integer>() {
                                @Override
                                public void accept(Integer color) {
                                    // On a pick, the setting is saved first and the drawable is
                                    // then recolored to match. The two must stay in step, because
                                    // nothing else in this fragment redraws the swatch from
                                    // Customizations.
                                    Customizations.getInstance().setColorHighlight(color);
                                    circleDrawable.setColor(color);
                                }
                            }).pickColor();
                }
            });

            Button buttonColorHighlightReset = (Button) fragmentLayout.findViewById(R.id.button_reset_highlight_color);
            if (buttonColorHighlightReset != null) {
                buttonColorHighlightReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset writes DEFAULT_COLOR_HIGHLIGHT to both the setting and the swatch,
                        // the same pair of updates a pick makes.
                        Customizations.getInstance().setColorHighlight(Customizations.DEFAULT_COLOR_HIGHLIGHT);
                        circleDrawable.setColor(Customizations.DEFAULT_COLOR_HIGHLIGHT);
                    }
                });
            }

            View labelColorHighlight = fragmentLayout.findViewById(R.id.label_color_circle_highlight);
            // A tap on the label behaves exactly like a tap on the swatch, since callOnClick runs
            // the swatch's click listener.
            labelColorHighlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorHighlightView.callOnClick();
                }
            });
        }

        // Same pattern as the highlight block, for the wear color and DEFAULT_COLOR_WEAR.
        final LinearLayout colorWearView = (LinearLayout) fragmentLayout.findViewById(R.id.container_color_circle_wear);
        if (colorWearView != null) {
            final CircleDrawable circleDrawable = new CircleDrawable((int) AndroidUtils.toPx(50));
            circleDrawable.setColor(Customizations.getInstance().getColorWear());
            colorWearView.setBackground(circleDrawable);
            colorWearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickerDialog.build(fragmentLayout.getContext(),
                            Customizations.getInstance().getColorWear(),
                            new Consumer<Integer>() {
                                @Override
                                public void accept(Integer color) {
                                    Customizations.getInstance().setColorWear(color);
                                    circleDrawable.setColor(color);
                                }
                            }).pickColor();
                }
            });

            Button buttonColorWearReset = (Button) fragmentLayout.findViewById(R.id.button_reset_wear_color);
            if (buttonColorWearReset != null) {
                buttonColorWearReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores DEFAULT_COLOR_WEAR in the setting and on the swatch together.
                        Customizations.getInstance().setColorWear(Customizations.DEFAULT_COLOR_WEAR);
                        circleDrawable.setColor(Customizations.DEFAULT_COLOR_WEAR);
                    }
                });
            }

            View labelColorWear = fragmentLayout.findViewById(R.id.label_color_circle_wear);
            // Forwards label taps to the wear swatch.
            labelColorWear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorWearView.callOnClick();
                }
            });
        }

        // Same pattern again, for the companion color and DEFAULT_COLOR_COMPANION.
        final LinearLayout colorCompanionView = (LinearLayout) fragmentLayout.findViewById(R.id.container_color_circle_companion);
        if (colorCompanionView != null) {
            final CircleDrawable circleDrawable = new CircleDrawable((int) AndroidUtils.toPx(50));
            circleDrawable.setColor(Customizations.getInstance().getColorCompanion());
            colorCompanionView.setBackground(circleDrawable);
            colorCompanionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickerDialog.build(fragmentLayout.getContext(),
                            Customizations.getInstance().getColorCompanion(),
                            new Consumer<Integer>() {
                                @Override
                                public void accept(Integer color) {
                                    // Writes the picked companion color and repaints this block's
                                    // own drawable, not the highlight or wear one.
                                    Customizations.getInstance().setColorCompanion(color);
                                    circleDrawable.setColor(color);
                                }
                            }).pickColor();
                }
            });

            Button buttonColorCompanionReset = (Button) fragmentLayout.findViewById(R.id.button_reset_companion_color);
            if (buttonColorCompanionReset != null) {
                buttonColorCompanionReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Customizations.getInstance().setColorCompanion(Customizations.DEFAULT_COLOR_COMPANION);
                        circleDrawable.setColor(Customizations.DEFAULT_COLOR_COMPANION);
                    }
                });
            }

            View labelColorCompanion = fragmentLayout.findViewById(R.id.label_color_circle_companion);
            labelColorCompanion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the companion swatch's click listener, which opens the picker.
                    colorCompanionView.callOnClick();
                }
            });
        }

    }

}
