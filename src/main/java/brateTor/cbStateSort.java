/*
 * Kinds of state-machine states: simple, composite and final, plus the initial, fork and join
 * pseudostates.
 */
package brateTor;

public enum cbStateSort {
	simpleState, compositeState, finalState, 
	initialPseudoState, forkPseudoState, joinPseudoState;
}
