package net.meldaro.android.lib.view.pie;

/**
 * A slice within a pie object, slices contains the value and can be added
 * to and removed from the pie
 * 
 */
public class Slice {

    /**
     * The value of the current slice, this value must be defined when the slice
     * is created but can be changed dynamically
     */
    private float value;

    /**
     * The color in which to fill the slice with, this field is what allows
     * slices to have distinct colors
     */
    private int color;

    /**
     * The starting angle for this slice, this field is calculated by the
     * containing pie object
     */
    private float startingAngle;

    /**
     * The angle width of the current slice. This value is required for the
     * angular rendering of the pie.
     */
    private float angleWidth;

    /**
     * Constructor for creating a new slice
     * 
     * @param value
     *            the value of the given slice
     * @param color
     *            the color to display the slice
     */
    public Slice(final float value, final int color) {
        this.value = value;
        this.color = color;
    }

    /**
     * Getter for the current value of the slice
     * 
     * @return the value of this slice
     */
    public float getValue() {
        return value;
    }

    /**
     * Getter for the color of this specific slice
     * 
     * @return the color for this slice
     */
    public int getColor() {
        return color;
    }

    /**
     * This is overwritten by Pie on every refresh, so a value set here lasts only until the pie
     * next recomputes.
     */
    public void setStartingAngle(final float startingAngle) {
        this.startingAngle = startingAngle;
    }

    public float getStartingAngle() {
        return startingAngle;
    }

    /**
     * Like the starting angle, this is recalculated by Pie from the value's share of the pie's
     * sum.
     */
    public void setAngleWidth(final float angleWidth) {
        this.angleWidth = angleWidth;
    }

    public float getAngleWidth() {
        return angleWidth;
    }

    /**
     * Package-private, so outside this package a value changes only through Pie.updateSlice, which
     * keeps the pie's sum in step.
     */
    void setValue(float value) {
        this.value = value;
    }

}
