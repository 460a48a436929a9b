/*
 * Tracks whether the soft keyboard was opened through this helper and returns Runnables that open
 * or close it. Both Runnables make the same toggle call, so each relies on the isOpen flag to
 * decide whether toggling is needed. The flag changes only when one of these Runnables runs.
 */
package net.meldaro.android.lib.input;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Helper class to open or close the Keyboard. The returned runnables can be run on the UI thread,
 * e.g. with {@link net.meldaro.android.lib.core.datastructure.thread.AsyncRunnerBase#runOnUiThread AsyncRunner.runOnUiThread}.
 *
 * @see net.meldaro.android.lib.core.datastructure.thread.AsyncRunner
 * @see net.meldaro.android.lib.core.datastructure.thread.AsyncRunnerBase#runOnUiThread
 */
public class KeyboardHelper {
  /**
   * Package-private; it is written only inside the returned Runnables.
   */
  boolean isOpen = false;

  private final Activity activity;

  public KeyboardHelper(Activity activity) {
    this.activity = activity;
  }

  public boolean isOpen() {
    return isOpen;
  }

  public Runnable openKeyboard() {
    return new Runnable() {
      @Override
      public void run() {
        if (!isOpen) {
          InputMethodManager imm =
              (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          // toggleSoftInput flips the current visibility, which is why the isOpen guard is needed
          // to avoid closing instead of opening.
          imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
          isOpen = true;
        }
      }
    };
  }

  public Runnable closeKeyboard() {
    return new Runnable() {
      @Override
      public void run() {
        if (isOpen) {
          InputMethodManager imm =
              (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          // This is the same call used for opening; toggling a shown keyboard hides it.
          imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
          isOpen = false;
        }
      }
    };
  }
}
