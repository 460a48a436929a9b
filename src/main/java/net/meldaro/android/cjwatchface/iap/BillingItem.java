/*
 * Keeps one product's ownership state in app preferences under "pref.key." plus the product id.
 * The state is loaded on construction and saved on each change.
 */
package net.meldaro.android.cjwatchface.iap;

import net.meldaro.android.lib.preferences.AppPreferences;

public class BillingItem {

    private static final String PREFIX = "pref.key.";
    private static final AppPreferences PREFS = new AppPreferences();

    private final String sku;
    private Status status;

    public BillingItem(String sku) {
        this.sku = sku;
        load();
    }


    enum Status {
        UNKNOWN,
        OWNED,
        NOT_OWNED;

        public int id() {
            return this.ordinal();
        }

        public static Status from(int id) {
            // The stored int is the enum ordinal, and the modulo keeps it in range: a stored 4
            // becomes 4 % 3 = 1, which is OWNED.
            return values()[id % values().length];
        }
    }

    protected String id() {
        return PREFIX + this.sku;
    }

    protected final void load() {
        this.status = Status.from(PREFS.get(id(), Status.UNKNOWN.id()));
    }

    protected void save() {
        PREFS.put(id(), status.id());
    }

    public boolean isStatusUnknown() {
        return this.status == Status.UNKNOWN;
    }

    public boolean isOwned() {
        return this.status == Status.OWNED;
    }

    public void setOwned() {
        this.status = Status.OWNED;
        save();
    }

    public void setNotOwned() {
        // OWNED is never downgraded here, so a later failed purchase or restore cannot erase a
        // recorded purchase.
        if (this.status != Status.OWNED) {
            this.status = Status.NOT_OWNED;
            save();
        }
    }
}
