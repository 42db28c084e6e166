/*
 * Stores one mmgTransition, set once by the constructor.
 */
package mPN;

public class mmgX {
	private mmgTransition transition;

	public mmgX(mmgTransition transition) {
		this.transition = transition;
	}
}
