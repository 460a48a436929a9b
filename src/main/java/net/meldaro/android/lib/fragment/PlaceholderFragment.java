/*
 * Fragment whose view is a container-filling layout with one centered line of text, built in code
 * rather than inflated. The text defaults to a constant and can be replaced through the chained
 * setter, which only takes effect if it is called before the view is created.
 */
package net.meldaro.android.lib.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PlaceholderFragment extends Fragment {
  public static final String PLACEHOLDER_NO_CONTENT = "NO CONTENT";

  private String placeholderString = PLACEHOLDER_NO_CONTENT;

  /**
   * Returns this for chaining; the text is read only in onCreateView, so a later call does not
   * change a view that already exists.
   */
  public PlaceholderFragment withPlaceholderString(String placeholderString) {
    this.placeholderString = placeholderString;
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout relativeLayout = new RelativeLayout(getActivity());
    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    relativeLayout.setLayoutParams(relativeLayoutParams);

    TextView textView = new TextView(getActivity());
    textView.setText(placeholderString);
    RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    textView.setLayoutParams(textViewLayoutParams);

    relativeLayout.addView(textView);
    // Keeps this instance, and therefore placeholderString, across activity recreation; the call
    // is repeated on every view creation.
    setRetainInstance(true);
    return relativeLayout;
  }
}
