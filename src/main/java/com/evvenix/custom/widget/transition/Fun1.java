package com.evvenix.custom.widget.transition;

/**
 * Defines a function that takes one parameter of generic type 1.
 *
 */
public interface Fun1<Input, Output> {
	/**
	 * Implementations may return null, and callers here treat null as no match.
	 */
	Output call(Input input);
}
