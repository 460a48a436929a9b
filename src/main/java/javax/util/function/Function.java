/*
 * Generic one-argument function interface mapping a T value to an R result.
 */
package javax.util.function;

public interface Function<T, R> {
	R apply(T t);
}
