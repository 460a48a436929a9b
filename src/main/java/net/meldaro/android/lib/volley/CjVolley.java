/*
 * Declares a public class that has no fields, constructors or methods of its own.
 */
package net.meldaro.android.lib.volley;

public class CjVolley {
}
