package net.meldaro.android.lib.core.datastructure.base;

/**
 * A mutable box around one value, e.g. for a reference an anonymous class fills in later.
 */
public class Holder<T> {
	private T value;

	public Holder(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}
}
