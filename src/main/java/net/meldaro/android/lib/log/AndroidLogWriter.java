/*
 * Bridges tinylog to Android's Log by parsing each formatted line back with a regular expression
 * into a tag (group 9) and a message (group 11), then logging at the matching Android level.
 * Trace, debug and info lines are forwarded only when the app's build config reports debug, while
 * warning and error lines are always forwarded. Lines that don't match the pattern are dropped.
 */
package net.meldaro.android.lib.log;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.meldaro.android.lib.app.App;

import org.pmw.tinylog.LoggingLevel;
import org.pmw.tinylog.writers.LoggingWriter;

public class AndroidLogWriter implements LoggingWriter {

  /**
   * Expects six numeric date-time fields, a bracketed part, a location made of word characters,
   * dots, dashes, parentheses and dollar signs, a level word, a colon and a message that may span
   * several lines.
   */
  private static final String regExp = "^((\\d+)-(\\d+)-(\\d+) (\\d+):(\\d+):(\\d+)) \\[([^\\]]*)\\] ([\\w\\.\\-_\\(\\)\\$]*)"
      + "[\\s]*(\\w*): ([\\s|\\S|\\n]*)$";

  public void init() {
  }

  @Override
  public void write(LoggingLevel loggingLevel, String logLine) {
    // 0     : str
    // 1     : log-date-time
    // 2 - 7 : years, Months, Days, Hour, Minutes, Seconds
    // 8     : text in brackets
    // 9     : location, used as log tag
    // 10    : word before the colon
    // 11    : message

    Pattern pattern = Pattern.compile(regExp);
    Matcher matcher = pattern.matcher(logLine);
    // groupCount is fixed by the pattern at 11, so only matches() decides here.
    if (matcher.matches() && matcher.groupCount() == 11) {
      String className = matcher.group(9);
      String message = matcher.group(11);

      // The debug flag is looked up through App on each check, and only the first three branches
      // consult it.
      if (LoggingLevel.TRACE.equals(loggingLevel) && App.getInstance().getAppBuildConfig().isDebug()) {
        Log.v(className, message);
      } else if (LoggingLevel.DEBUG.equals(loggingLevel) && App.getInstance().getAppBuildConfig().isDebug()) {
        Log.d(className, message);
      } else if (LoggingLevel.INFO.equals(loggingLevel) && App.getInstance().getAppBuildConfig().isDebug()) {
        Log.i(className, message);
      } else if (LoggingLevel.WARNING.equals(loggingLevel)) {
        Log.w(className, message);
      } else if (LoggingLevel.ERROR.equals(loggingLevel)) {
        Log.e(className, message);
      } else if (LoggingLevel.OFF.equals(loggingLevel)) {
        // Don't log when it's explicit set to off.
      }

    }
  }
}
