/*
 * Explores every token marking a mmgMain net can reach and turns that graph into a flat cbSM.
 * constructStateSpace starts from the marks that hold tokens and fills markings, edges and an
 * identity stateOf. simplyfy merges the two ends of each edge whose transition carries no message
 * event and drops those edges. toSM then makes one simple state per merged group, plus an initial
 * state and final states. The three calls must run in that order because each reads the fields the
 * previous one set, above all stateOf.
 */
package mPN.stateSpace;

import brateTor.brateTor_2;
import brateTor.cbAttribute;
import brateTor.cbClass;
import brateTor.cbEvent;
import brateTor.cbSM;
import brateTor.cbStateSort;
import brateTor.smRegion;
import brateTor.smV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mPN.mmgMain;
import mPN.mmgMark;
import mPN.mmgPlace;
import mPN.mmgTransition;

/* MMGの状態空間(到達可能なマーキング)からフラットなSMを作成する */

public class StateSpace {
	private mmgMain mmg;
	/**
	 * The list index is the state number. Each map holds only places with a positive count, so two
	 * equal markings are equal maps and can serve as keys in the index map.
	 */
	private List<Map<mmgPlace, Integer>> markings;	// 状態(マーキング)
	private List<Edge> edges;						// 発火による辺
	/**
	 * stateOf[i] is the representative state of marking i. It starts as i, and simplyfy redirects
	 * whole groups to one member.
	 */
	private int[] stateOf;							// 簡略化後の状態番号

	/**
	 * One firing: the transition moves marking number src to marking number tgt.
	 */
	private static class Edge {
		int src;
		mmgTransition transition;
		int tgt;

		Edge(int src, mmgTransition transition, int tgt) {
			this.src = src;
			this.transition = transition;
			this.tgt = tgt;
		}
	}

	public StateSpace(mmgMain mmg) {
		this.mmg = mmg;
	}

	/* 初期マーキングから到達可能なマーキングを全て求める */
	public void constructStateSpace() {
		// Marks with zero tokens are left out of the start marking, which keeps the invariant that
		// a place with no tokens has no key.
		markings = new ArrayList<Map<mmgPlace, Integer>>();
		edges = new ArrayList<Edge>();
		Map<mmgPlace, Integer> start = new HashMap<mmgPlace, Integer>();
		for (mmgMark mark : mmg.getMarks()) {
			if (mark.getNumTkn() > 0) start.put(mark.getPlace(), mark.getNumTkn());
		}
		// Maps each marking seen so far to its number, so a marking reached again is reused
		// instead of appended.
		Map<Map<mmgPlace, Integer>, Integer> index = new HashMap<Map<mmgPlace, Integer>, Integer>();
		index.put(start, 0);
		markings.add(start);
		// The list grows while it is read, so markings are expanded in breadth-first order, and
		// marking 0 is always the start. The loop ends only if the set of reachable markings is
		// finite.
		for (int i = 0; i < markings.size(); i++) {
			Map<mmgPlace, Integer> now = markings.get(i);
			for (mmgTransition t : mmg.getTransitions()) {
				// A transition is enabled when every pre place holds at least one token.
				// Transitions with no pre places are never fired.
				if (t.getPrePlaces().isEmpty() || !now.keySet().containsAll(t.getPrePlaces())) continue;
				Map<mmgPlace, Integer> next = new HashMap<mmgPlace, Integer>(now);
				for (mmgPlace p : t.getPrePlaces()) {
					// Firing takes one token from each pre place and drops the key at zero. For
					// example, {a:1,b:1} with pre {a} and next {c} gives {b:1,c:1}.
					if (next.get(p) == 1) next.remove(p);
					else next.put(p, next.get(p) - 1);
				}
				for (mmgPlace p : t.getNextPlaces()) {
					next.put(p, next.containsKey(p) ? next.get(p) + 1 : 1);
				}
				// An edge is recorded even when its target was already known, so two markings can
				// be joined by several edges.
				if (!index.containsKey(next)) {
					index.put(next, markings.size());
					markings.add(next);
				}
				edges.add(new Edge(i, t, index.get(next)));
			}
		}
		stateOf = new int[markings.size()];
		for (int i = 0; i < stateOf.length; i++) stateOf[i] = i;
	}

	/* メッセージのイベントを持たない辺を除き，その両端を一つの状態にする */
	public void simplyfy() {
		// An edge is removed when its transition has no event or its event has no message. Its
		// target's group is then relabelled to its source's group everywhere. For example, stateOf
		// [0,1,2] and an eventless edge 1->2 give [0,1,1]. Because the current stateOf values are
		// read at each step, chains of eventless edges collapse into one group, whatever order the
		// edges come in.
		List<Edge> removeEdges = new ArrayList<Edge>();
		for (Edge e : edges) {
			cbEvent ev = e.transition.getEvent();
			if (ev != null && ev.getCbMessage() != null) continue;
			removeEdges.add(e);
			int from = stateOf[e.tgt];
			int to = stateOf[e.src];
			for (int i = 0; i < stateOf.length; i++) {
				if (stateOf[i] == from) stateOf[i] = to;
			}
		}
		// Edges that remain may now start and end in the same group, or repeat one another; toSM
		// removes the repeats.
		edges.removeAll(removeEdges);
	}

	/* 状態空間をSMに変換する */
	public cbSM toSM(brateTor_2 uml) {
		cbClass myClass = mmg.getCbClass();
		cbSM sm = new cbSM(myClass, uml);
		smRegion top = sm.getRegionTop();
		Map<Integer, smV> states = new HashMap<Integer, smV>();
		// Each distinct representative gets exactly one simple state, named V followed by the node
		// count at that moment.
		for (int i = 0; i < stateOf.length; i++) {
			if (!states.containsKey(stateOf[i])) {
				states.put(stateOf[i], sm.addNode("V" + sm.getNodes().size(), cbStateSort.simpleState, top));
			}
		}

		// Marking 0 is the start marking, so the initial pseudo state leads to its group.
		smV ip = sm.addNode("V" + sm.getNodes().size(), cbStateSort.initialPseudoState, top);
		sm.addTransition(ip, states.get(stateOf[0]));

		Set<String> done = new LinkedHashSet<String>();
		for (Edge e : edges) {
			// 簡略化により重複した辺は一つにする
			if (!done.add(stateOf[e.src] + "," + stateOf[e.tgt] + "," + e.transition.getEventName())) continue;
			cbEvent ev = e.transition.getEvent();
			cbAttribute atr = null;
			cbClass owner = uml.getOwner(ev.getCbMessage());
			// For a send event whose message has an owner, the effect is bound to the first
			// attribute of myClass for that owner. If myClass has none, a new attribute is added,
			// named after the owner and typed with the owner's type.
			if (ev.isSendEvent() && owner != null) {
				Set<cbAttribute> set = myClass.getAttribute(owner);
				if (set.isEmpty()) atr = uml.addAttribute(myClass, owner.getName(), owner.getType());
				else atr = set.iterator().next();
			}
			sm.addTransition(states.get(stateOf[e.src]), states.get(stateOf[e.tgt])).setMessageEvent(ev, atr);
		}

		// A group is final when any of its markings holds a token in the end place. The set gives
		// each such group exactly one final state, even if several of its markings qualify.
		Set<Integer> finals = new LinkedHashSet<Integer>();
		for (int i = 0; i < markings.size(); i++) {
			if (markings.get(i).containsKey(mmg.getEndP())) finals.add(stateOf[i]);
		}
		for (int s : finals) {
			smV fs = sm.addNode("V" + sm.getNodes().size(), cbStateSort.finalState, top);
			sm.addTransition(states.get(s), fs);
		}
		return sm;
	}
}
