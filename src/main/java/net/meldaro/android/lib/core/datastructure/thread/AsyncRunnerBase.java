/*
 * Combines both runner roles: UI work is delegated to the injected UiThreadRunner, and background
 * work goes to the static BackgroundExecutor pool that every instance shares.
 */
package net.meldaro.android.lib.core.datastructure.thread;

public class AsyncRunnerBase  implements UiThreadRunner, BackgroundThreadRunner {

  protected final UiThreadRunner uiThreadRunner;

  public AsyncRunnerBase(UiThreadRunner uiThreadRunner) {
    this.uiThreadRunner = uiThreadRunner;
  }

  @Override
  public void runOnBackgroundThread(Runnable runnable) {
    BackgroundExecutor.runOnBackgroundThread(runnable);
  }

  @Override
  public void runOnUiThread(Runnable runnable) {
    uiThreadRunner.runOnUiThread(runnable);
  }
}
