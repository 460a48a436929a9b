package org.pmw.tinylog;

/**
 * Allow to forward log entries to an existing tag.
 * 
 */
public final class LogEntryForwarder {

	/**
	 * Only static methods.
	 */
	private LogEntryForwarder() {
	}

	/**
	 * Forward message.
	 * 
	 * @param depth
	 *            Stack-trace depth from where to get the tag
	 * @param level
	 *            Severity level of message
	 * @param object
	 *            Message to write
	 */
	public static void forward(final int depth, final LoggingLevel level, final Object object) {
		// The caller's depth is passed on raised by 3. All three depth overloads use the same
		// offset, so changing it in one means changing it in all.
		Logger.output(depth + 3, level, null, object, null);
	}

	/**
	 * Forward message.
	 * 
	 * @param depth
	 *            Stack-trace depth from where to get the tag
	 * @param level
	 *            Severity level of message
	 * @param pattern
	 *            Message pattern
	 * @param arguments
	 *            Arguments for message pattern
	 */
	public static void forward(final int depth, final LoggingLevel level, final String pattern, final Object... arguments) {
		// A null throwable is passed, so only the pattern and its arguments reach the logger.
		Logger.output(depth + 3, level, null, pattern, arguments);
	}

	/**
	 * Forward message and throwable.
	 * 
	 * @param depth
	 *            Stack-trace depth from where to get the tag
	 * @param level
	 *            Severity level of message
	 * @param throwable
	 *            {@link Throwable} to log
	 * @param pattern
	 *            Message pattern
	 * @param arguments
	 *            Arguments for message pattern
	 */
	public static void forward(final int depth, final LoggingLevel level, final Throwable throwable, final String pattern, final Object... arguments) {
		// This is the only depth overload that hands a throwable to the logger.
		Logger.output(depth + 3, level, throwable, pattern, arguments);
	}

	/**
	 * Forward message.
	 * 
	 * @param stackTraceElement
	 *            Stack-trace element from where to get the tag
	 * @param level
	 *            Severity level of message
	 * @param object
	 *            Message to write
	 */
	public static void forward(final StackTraceElement stackTraceElement, final LoggingLevel level, final Object object) {
		// The stack-trace element is passed unchanged. No depth offset applies here because the
		// tag comes from the element itself.
		Logger.output(stackTraceElement, level, null, object, null);
	}

	/**
	 * Forward message.
	 * 
	 * @param stackTraceElement
	 *            Stack-trace element from where to get the tag
	 * @param level
	 *            Severity level of message
	 * @param pattern
	 *            Message pattern
	 * @param arguments
	 *            Arguments for message pattern
	 */
	public static void forward(final StackTraceElement stackTraceElement, final LoggingLevel level, final String pattern, final Object... arguments) {
		// A null throwable is passed, and the tag comes from the given element.
		Logger.output(stackTraceElement, level, null, pattern, arguments);
	}

	/**
	 * Forward message and throwable.
	 * 
	 * @param stackTraceElement
	 *            Stack-trace element from where to get the tag
	 * @param level
	 *            Severity level of message
	 * @param throwable
	 *            {@link Throwable} to log
	 * @param pattern
	 *            Message pattern
	 * @param arguments
	 *            Arguments for message pattern
	 */
	public static void forward(final StackTraceElement stackTraceElement, final LoggingLevel level, final Throwable throwable, final String pattern, final Object... arguments) {
		// This has the same element-based tag as the other overloads, plus the throwable, which is
		// forwarded as given.
		Logger.output(stackTraceElement, level, throwable, pattern, arguments);
	}

}
