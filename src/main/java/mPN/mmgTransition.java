/*
 * Models a Petri-net transition linked to places through a set of arcs, each marked as
 * place-to-transition or transition-to-place. Pre and next place sets are rebuilt from the arcs on
 * every call, and fork or join status comes from their sizes. Successor transitions are found
 * through each next place's getNextT, and a breadth-first walk over them collects reachable
 * transitions, optionally stopping at forks or joins. The event constructor also registers the
 * transition with its event, so each points at the other.
 */
package mPN;

import brateTor.cbEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public class mmgTransition {
	private String name;
	private cbEvent event;
	private Set<mmgArc> arcs;

	// 空のtransition
	public mmgTransition() {
		arcs = new HashSet<mmgArc>();
	}

	// クラスのイベントに対応するtransition
	public mmgTransition(cbEvent event) {
		this();
		this.event = event;
		event.setT(this);
	}

	// CMMGへの変化過程で新規作成するtransition
	public mmgTransition(int i, String created) {
		this();
		name = "transition" + Integer.toString(i) + "_created_" + created;
	}

	public cbEvent getEvent() {
		return event;
	}

	public String getEventName() {
		if (event != null)
			return event.getName();
		// Without an event the generated name is used, which stays null for the no-argument
		// constructor.
		return name;
	}

	public void addArc(mmgArc arc) {
		arcs.add(arc);
	}

	public void removeArc(mmgArc arc) {
		arcs.remove(arc);
	}

	// place→transitionのアークのplace集合
	public Set<mmgPlace> getPrePlaces() {
		return getPlaces(true);
	}

	// transition→placeのアークのplace集合
	public Set<mmgPlace> getNextPlaces() {
		return getPlaces(false);
	}

	private Set<mmgPlace> getPlaces(boolean pt) {
		Set<mmgPlace> places = new HashSet<mmgPlace>();
		for (mmgArc arc : arcs) {
			if (arc.isPtoT() == pt)
				places.add(arc.getPlace());
		}
		return places;
	}

	public mmgPlace getPrePlace() {
		// Returns an arbitrary pre place from the HashSet, or null when none exists.
		for (mmgPlace place : getPrePlaces())
			return place;
		return null;
	}

	public mmgPlace getNextPlace() {
		for (mmgPlace place : getNextPlaces())
			return place;
		return null;
	}

	public boolean isFork() {
		return getNextPlaces().size() > 1;
	}

	public boolean isJoin() {
		return getPrePlaces().size() > 1;
	}

	public Set<mmgTransition> getNextTransitions() {
		Set<mmgTransition> transitions = new HashSet<mmgTransition>();
		for (mmgPlace place : getNextPlaces()) {
			if (place.getNextT() != null)
				transitions.add(place.getNextT());
		}
		return transitions;
	}

	// 後続の全transition (fork:フォークのみ, join:ジョインのみ)
	public Set<mmgTransition> getAllNextTransitions(boolean fork, boolean join) {
		Set<mmgTransition> returnTs = reach(t -> false);
		returnTs.removeIf(t -> (fork && !t.isFork()) || (join && !t.isJoin()));
		return returnTs;
	}

	// 各経路で最初に現れるフォーク(fork:true)またはジョイン(fork:false)
	public Set<mmgTransition> getNextFJTransitions(boolean fork) {
		Predicate<mmgTransition> isFJ = t -> fork ? t.isFork() : t.isJoin();
		Set<mmgTransition> returnTs = reach(isFJ);
		returnTs.removeIf(isFJ.negate());
		return returnTs;
	}

	// 後続をたどって到達できるtransition (stopの成り立つtransitionの先へは進まない)
	private Set<mmgTransition> reach(Predicate<mmgTransition> stop) {
		Set<mmgTransition> reached = new HashSet<mmgTransition>();
		Set<mmgTransition> nexts = getNextTransitions();
		while (!nexts.isEmpty()) {
			Set<mmgTransition> kari = new HashSet<mmgTransition>();
			for (mmgTransition t : nexts) {
				// add returns false for transitions already reached, so cycles end the loop; a
				// stop transition is kept but its successors are not followed.
				if (reached.add(t) && !stop.test(t))
					kari.addAll(t.getNextTransitions());
			}
			nexts = kari;
		}
		return reached;
	}

	@Override
	public String toString() {
		return "transition[name: " + getEventName() + "]";
	}
}
