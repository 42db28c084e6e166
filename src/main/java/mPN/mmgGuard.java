/*
 * Holds a transition together with a set of transitions recorded as fired, which addFired grows
 * one at a time.
 */
package mPN;

import java.util.HashSet;
import java.util.Set;

public class mmgGuard {
	private mmgTransition transition;
	private Set<mmgTransition> fireds;

	/**
	 * Both constructors start with an empty fired set.
	 */
	mmgGuard(){
	transition = new mmgTransition();
	fireds = new HashSet<mmgTransition> ();
	}

	mmgGuard(mmgTransition transition) {
		this.transition = transition;
		fireds = new HashSet<mmgTransition> ();
	}

	public void setTransition(mmgTransition transition) {
		this.transition = transition;
	}

	public mmgTransition getTransition() {
		return transition;
	}

	public Set<mmgTransition> getFireds() {
		return fireds;
	}

	/**
	 * Keeps the caller's set itself, not a copy, so later addFired calls also change that set.
	 */
	public void setFireds(Set<mmgTransition> fireds) {
		this.fireds = fireds;
	}

	public void addFired(mmgTransition fired) {
		fired.getEvent();
		this.fireds.add(fired);
	}
	public String toString() {
		return "guard[" + "transition:" + transition.getEvent().getName() + "]";
	}
}
