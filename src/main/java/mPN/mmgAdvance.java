/*
 * Wraps a net transition together with its event and a fired flag, which is set from an smAdash's
 * set of fired transitions.
 */
package mPN;

import brateTor.cbEvent;
import brateTor.smAdash;

public class mmgAdvance {
	private mmgTransition transition;
	private cbEvent event;
	private boolean fired;

	/**
	 * With this constructor the event stays null until setTransition is called.
	 */
	public mmgAdvance() {
		transition = new mmgTransition();
		fired = false;
	}

	public mmgAdvance(mmgTransition transition) {
		this.transition = transition;
		this.event = this.transition.getEvent();
		this.fired = false;
	}

	public void setTransition(mmgTransition transition) {
		this.transition = transition;
		this.event = this.transition.getEvent();
	}

	public mmgTransition getTransition() {
		return transition;
	}

	public cbEvent getEvent() {
		return event;
	}

	public boolean getFired() {
		return fired;
	}

	public void setFired(smAdash Adash) {
		// The flag only ever becomes true. A later call with a set that lacks the transition
		// leaves the flag set.
		if (Adash.getFireds().contains(transition)) {
			fired = true;
		}
	}

	public boolean checkEvent() {
		if (this.getEvent().getEventType() == "s!"
				|| this.getEvent().getEventType() == "a?") {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "A[event: " + event.getName() + "]";
	}
}
