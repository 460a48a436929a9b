package net.meldaro.android.lib.view.pie;

import java.util.ArrayList;
import java.util.List;

/**
 * A general class for including in your application. This class allows your application to have multiple addable and removable slices
 * which will all be given a slice within the pie. All slices are relative to the entire pie and so the sum of the slices is used to determine the
 * amount of room slices will take in the pie. If you have two slices, one of one value and one of two values, then a pie chart will be rendered
 * with one slice taking 1/3 the chart and another taking 2/3 the chart
 * 
 */
public class Pie {

    /**
     * The currently selected slice, this is null if no slice is currently
     * selected
     */
    private Slice sliceSelected = null;

    /**
     * This stores a cached reference to the slice with the max value, this
     * ensures we only have to search for the max slice when the pie has changed
     */
    private Slice sliceWithMaxValue = null;

    /**
     * This variable stores the current list of slices, if this list changes for
     * any reasons changes can be recalculated for the given pie
     */
    private List<Slice> slices;

    /**
     * The sum value of all the individual slice values, this value is needed in
     * order for this class to calculate the actual size of a given slice based
     * on the possible space
     */
    private float valueSum;

    /**
     * The starting angle of the given pie (in degrees)
     */
    private float startingAngle;

    /**
     * This field is set when data in this class has ben modified, when true the
     * class will refresh itself and interesting fields to maintain consistency
     */
    boolean dirty = false;

    /**
     * Classes should use this to create a new {@link Pie} class and specify a
     * starting angle for that class
     * 
     * @param startingAngle
     *            the starting angle of this pie chart
     */
    public Pie(final float startingAngle) {
        // The pie starts empty with a zero sum, so refresh has nothing to lay out until a slice is
        // added.
        this.startingAngle = startingAngle;
        slices = new ArrayList<Slice>();
        valueSum = 0f;
    }

    /**
     * Classes should use this to set the starting angle of the pie chart
     * 
     * @param startingAngle
     *            the new starting angle of the pie in degrees
     */
    public void setStartingAngle(final float startingAngle) {
        this.startingAngle = startingAngle;
        // Slice angles are only recomputed lazily, so the next getter lays every slice out again
        // from this new start.
        dirty = true;
    }

    /**
     * Getter for the start angle of the given pie
     * 
     * @return the starting angle of the pie
     */
    public float getStartingAngle() {
        if (dirty) {
            refresh();
        }
        return startingAngle;
    }

    /**
     * Use this command ensure that a slice is added to the pie. The slice will
     * be added at the end of the current pie
     * 
     * @param slice
     *            the slice to add to the current pie
     */
    public void addSlice(final Slice slice) {
        // Duplicates are not rejected: adding the same slice twice lists it twice and counts its
        // value twice in the sum.
        slices.add(slice);
        valueSum += slice.getValue();
        dirty = true;
    }

    /**
     * Use this method to remove the specified slice from the pie
     * 
     * @param slice
     *            the slice to remove
     * @return true if the slice has been removed, otherwise false to indicate
     *         it was not removed
     */
    public boolean removeSlice(final Slice slice) {
        // Slice does not override equals, so this removes the first entry that is this exact
        // instance, and its value is subtracted once.
        final boolean removed = slices.remove(slice);
        if (removed) {
            valueSum -= slice.getValue();
            dirty = true;
        }
        // The selection is cleared by identity even when the slice was not in the pie.
        if (slice == sliceSelected) {
            sliceSelected = null;
        }
        return removed;
    }

    /**
     * This method should be used to gain access to the slices contained in the
     * pie chart.
     */
    public List<Slice> getSlices() {
        if (dirty) {
            refresh();
        }
        // A shallow copy is returned, so callers cannot add or remove slices behind the cached
        // sum, but they still share the Slice objects.
        return new ArrayList<Slice>(slices);
    }

    /**
     * @return the total value of the combined slices
     */
    public float getValueSum() {
        if (dirty) {
            refresh();
        }
        return valueSum;
    }

    /**
     * Use this method to select a given slice, a slice that is not part of the
     * pie clears the selection
     * 
     * @param slice
     */
    public void selectSlice(final Slice slice) {
        // Selecting a slice that is not in the pie clears the selection instead of keeping the old
        // one.
        if (slices.contains(slice)) {
            sliceSelected = slice;
        } else {
            sliceSelected = null;
        }
    }

    /**
     * Returns the selected slice or null if there is no selected slice
     * 
     * @return the selected slice, otherwise null
     */
    public Slice getSelectedSlice() {
        if (dirty) {
            refresh();
        }
        return sliceSelected;
    }

    /**
     * Returns the slice with the max value, if two slices have the same value
     * then the first slice with the max value will be returned. If no slices
     * have been added to the pie, this method will return null.
     * 
     * @return the slice with the max value, otherwise null if there are no
     *         slices
     */
    public Slice getSliceWithMaxValue() {
        if (dirty) {
            refresh();
        }
        return sliceWithMaxValue;
    }

    /**
     * Iterates through all the slices, finds the slice with the max value and
     * calculates the angular offset and width of each slice in relation to the
     * pie
     */
    private void refresh() {
        // Slices are laid out one after another in list order, each starting where the previous
        // one ended.
        float currentStartingAngle = startingAngle;
        sliceWithMaxValue = null;
        for (final Slice slice : slices) {
            // Strict greater-than keeps the first of several equal maxima, and an empty list
            // leaves this null.
            if (sliceWithMaxValue == null
                    || slice.getValue() > sliceWithMaxValue.getValue()) {
                sliceWithMaxValue = slice;
            }
            // For values 1 and 2 (sum 3) and a start of 90: the first slice spans 120 degrees from
            // 90, and the second spans 240 degrees from 210.
            final float angleWidth = calculateDegrees(slice.getValue());
            slice.setStartingAngle(currentStartingAngle);
            slice.setAngleWidth(angleWidth);
            currentStartingAngle += angleWidth;
        }
    }

    /**
     * Calculates the angle of a given value in degrees, this can be used to
     * determine how much of the pie chart a specific value will take
     * 
     * @param value
     *            the value to calculate angle for
     * @return the calculated angle in degrees
     */
    private float calculateDegrees(final float value) {
        // This is float division, so a zero sum gives NaN or infinity rather than throwing.
        return 360f * value / valueSum;
    }

    public void updateSlice(final Slice slice, final float value) {
        // The old value must be subtracted before setValue overwrites it, or the sum would drift.
        valueSum -= slice.getValue();
        valueSum += value;
        slice.setValue(value);
        dirty = true;
    }
}
