/*
 * Builds and holds a state machine for one class: states (smV), regions, containment records
 * (smCont), transitions, trigger events, guard constraints and effect behaviors. The base
 * constructor creates empty sets and a top region. The net-based constructor works in stages.
 * First it collects guard expressions, effect statements and trigger events for each net
 * transition. Then RNG walks the net from its initial to its end place, turning significant
 * transitions into states and transitions. The queries count elements, pair consecutive messages
 * across composite states, and render Graphviz DOT. DOT node output fills stateIDs, and the edge
 * output then reads it.
 */
package brateTor;

import brateTor.grammer.Exp;
import brateTor.grammer.Statement;

import connect.ErrorOccur;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mPN.mmgAdvance;
import mPN.mmgGuard;
import mPN.mmgMain;
import mPN.mmgPlace;
import mPN.mmgTransition;

/**
 * A state belongs to a region only through an smCont record. A region belongs to a composite state
 * the same way, so containment queries scan conts rather than asking the smV.
 */
public class cbSM {
	private cbClass cbclass;
	private Set<smV> nodes;
	private Set<smRegion> regions;
	private smRegion regionTop;
	private Set<smCont> conts;
	private Set<smTransition> transitions;

	private Set<cbEvent> events;
	private Set<cbBehavior> constraints;
	private Set<cbBehavior> behaviors;

	private Map<String, String> stateIDs;
	int idCounter = 0;

	/**
	 * The state machine is registered with the class before its sets exist. The top region is
	 * built from regions.size(), which is 0 at this point.
	 */
	public cbSM(cbClass nowClass, brateTor_2 uml) {
		cbclass = nowClass;
		cbclass.setStateMachine(this);
		conts = new HashSet<smCont>();
		transitions = new HashSet<smTransition>();
		events = new HashSet<cbEvent>();
		behaviors = new HashSet<cbBehavior>();
		constraints = new HashSet<cbBehavior>();
		nodes = new HashSet<smV>();
		regions = new HashSet<smRegion>();

		smRegion top = new smRegion(regions.size());
		addRegion(top);
		setRegionTop(top);

	}

	public cbSM(cbClass nowClass, mmgMain nowMMG, brateTor_2 uml, boolean flat)
			throws ErrorOccur {
		this(nowClass, uml);
		smAdash A_new = new smAdash();
		// Each fired transition gets a boolean attribute named after its event, and its effect
		// records that the event occurred. The guarded transition's constraint is conjoined with a
		// test of the same attribute, so firing one transition enables the other.
		for (mmgGuard nowGuard : nowMMG.getGuards()) {
			A_new.addFireds(nowGuard.getFireds());
			for (mmgTransition mmgT : nowGuard.getFireds()) {
				cbAttribute atr = uml.addAttribute(nowClass, mmgT.getEventName(), brateTor_2.bool);
				Statement st = Statement.EventOccured(atr);
				cbBehavior beh = getBehavior(mmgT);
				beh.addStatement(st);

				Exp exp = Statement.HasEventOccured(atr);
				cbBehavior beh2 = getConstraint(nowGuard.getTransition());
				beh2.conjExp(exp);
			}
		}
		// Every advance receives the same smAdash, which holds the fired transitions of all
		// guards.
		for (mmgAdvance nowA : nowMMG.getAdvances()) {
			nowA.setFired(A_new);
		}

		cbBehavior beh = null;
		cbMessage nowM = null;
		// Send-side sync calls and received async calls become triggers, and getEvent later
		// matches only these. Sync-call preparations and async sends instead add an effect
		// statement to the transition that carries the event.
		for (cbEvent event : nowMMG.getSigma()) {
			if (event.getEventType() == cbEvent.syncCall_send || event.getEventType() == cbEvent.asyncCall_receive) {
				events.add(event);
			} else if (event.getEventType() == cbEvent.syncCall_preparation || event.getEventType() == cbEvent.asyncCall_send) {
				beh = null;
				mmgTransition t = null;
				// Takes the first transition carrying this exact event object. If none does, t
				// stays null.
				for (mmgTransition transition : nowMMG.getTransitions()) {
					if (transition.getEvent() == event) {
						t = transition;
						break;
					}
				}
				beh = getBehavior(t);
				nowM = event.getCbMessage();
				cbClass owner = uml.getOwner(nowM);
				cbAttribute atr = null;
				// Reuses an attribute of the owner's type if the class already has one (the first
				// in iteration order). Otherwise it creates one named and typed after the owner.
				// With no owner, atr stays null and the statement gets no target.
				if (owner != null) {
					Set<cbAttribute> set = nowClass.getAttribute(owner);
					if (set.isEmpty()) {
						atr = new cbAttribute(owner.getName(), new cbType(owner.getName()));
					} else {
						atr = set.iterator().next();
					}
					nowClass.addAttribute(atr);
				}

				String state = event.getEventType();
				if (state == cbEvent.syncCall_preparation) {
					Statement st = Statement.SyncCallOp(atr, nowM, null);
					beh.addStatement(st);
				} else if (state == cbEvent.asyncCall_send) {
					// A reply answers its partner message instead of calling an operation on the
					// target attribute.
					if (nowM.getMessageSort() == cbMessageSort.reply) {
						cbMessage partner = nowM.getPartnerMessage();
						Statement st = Statement.Reply(partner, null);
						beh.addStatement(st);
					} else {
						Statement st = Statement.AsyncCallOp(atr, nowM, null);
						beh.addStatement(st);
					}
				}
			}
		}

		// The top region spans the whole net, from its initial place to its end place.
		smRegion top = getRegionTop();
		RNG(nowMMG.getInitP(), top, nowMMG.getEndP(), nowMMG);
	}

	public cbSM(cbClass myClass, prSM pr_sm, brateTor_2 uml) {
		this(myClass, uml);
		smRegion top = getRegionTop();
		// First pass: one simple state per class in the top region. The second pass links them, so
		// every name must already have a node.
		for (prClass _class : pr_sm.getStateList()) {
			addNode(_class.getName(), cbStateSort.simpleState, top);
		}

		for (prClass _class : pr_sm.getStateList()) {
			for (prClass nextClass : _class.getNextClassList()) {
				smV prV = null;
				smV nextV = null;
				// Looks up nodes by name. If several nodes share a name, the last one seen in set
				// order is used.
				for (smV V : nodes) {
					if (V.getName().equals(_class.getName())) {
						prV = V;
					}
					if (V.getName().equals(nextClass.getName())) {
						nextV = V;
					}
				}
				createTransition(prV, nextV, nextClass.getTransitionEvent(_class));
			}
		}

	}

	/**
	 * A transition is significant if its event is a trigger, or if it has a non-empty effect or
	 * guard. RNG skips insignificant transitions without creating states for them.
	 */
	private boolean getFromTransition(mmgTransition transition) {
		if (transition.getEvent() != null) {
			if (events.contains(transition.getEvent())) {
				return true;
			}
		}

		for (cbBehavior nowBeh : behaviors) {
			if (nowBeh.getT() == transition && !nowBeh.isEmpty()) {
				return true;
			}
		}
		for (cbBehavior nowConst : constraints) {
			if (nowConst.getT() == transition && !nowConst.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private boolean isSync(mmgTransition transition) {
		if (transition != null && transition.getEvent() != null) {
			if (transition.getEvent().getCbMessage() != null) {
				if (transition.getEvent().getCbMessage().getMessageSort() == cbMessageSort.syncCall) {
					return true;
				}
			}
		}

		return false;
	}

	// Builds the states and transitions of region r from the net part between p_s and p_e.
	private void RNG(mmgPlace p_s, smRegion r, mmgPlace p_e, mmgMain nowMMG) throws ErrorOccur {
		// t starts at the first transition after p_s, and t_end at the last transition before p_e.
		mmgTransition t = p_s.getNextT();
		mmgTransition t_end = p_e.getPreT();

		// Both ends are trimmed inward past insignificant single-place steps. For example, take
		// p_s→a→p1→b→p2→c→p_e where only b is significant: t_end moves from c to b and t moves
		// from a to b. The net's outermost transitions act as stops.
		while (getFromTransition(t_end) == false && t_end.getPrePlaces().size() == 1
				&& (t_end.getPrePlace().getPreT() != nowMMG.getInitP().getNextT())) {
			t_end = t_end.getPrePlace().getPreT();
		}
		while ((getFromTransition(t) == false) && t.getNextPlaces().size() == 1
				&& (t.getNextPlace().getNextT() != nowMMG.getEndP().getPreT())) {
			t = t.getNextPlace().getNextT();

		}

		// Every region opens with an initial pseudostate.
		smV ip = addNode(cbStateSort.initialPseudoState, r);
		smV s = null;

		cbEvent ev = getEvent(t);
		cbBehavior constr = getConstraint(t);

		// A separate simple state is inserted only when the first transition has a trigger, a
		// non-empty guard or is a sync call. That label then sits on a transition leaving an
		// ordinary state, not the initial one.
		if (ev != null
				|| (constr != null && constr.isEmpty() == false)
				|| isSync(t)) {
			s = addNode(cbStateSort.simpleState, r);
			createTransition(ip, s);
		} else {
			s = ip;
		}

		smV s_dash = null;

		// Each pass either skips a transition or adds one state-machine transition from s,
		// labelled by preT.
		while (t != null) {
			Set<mmgPlace> nextPlaces = t.getNextPlaces();
			mmgTransition preT = t;

			// Reaching t_end closes the region with a final state, labelled by t_end's event,
			// guard and effect.
			if (t == t_end) {
				s_dash = addNode(cbStateSort.finalState, r);

				createTransition(s, s_dash, preT);
				return;
			}

			else if (getFromTransition(t) == false && nextPlaces.size() == 1) {
				t = nowMMG.getNextTransition(nextPlaces);
			} else {
				if (nextPlaces.size() == 0) {
					new ErrorOccur("createSM", "nextPlacesの取得に失敗しました。");
				}
				// A fork becomes a composite state. t jumps to the matching join, and each branch
				// place becomes a new region filled recursively up to its route place before the
				// join. The join transition is then handled by the next pass.
				if (nextPlaces.size() >= 2) {
					s_dash = addNode(cbStateSort.compositeState, r);
					t = nowMMG.getFJ(t);
					for (mmgPlace nowPlace : nextPlaces) {
						smRegion r_dash = addRegion("R" + regions.size(), s_dash);
						mmgPlace p_end = nowPlace.getRutePlace(t);
						if (p_end == null) {
							new ErrorOccur("createSM", "p_endの取得に失敗しました");
						}
						RNG(nowPlace, r_dash, p_end, nowMMG);
					}
				} else {
					// A sync call is collapsed into one step. The search jumps to the transition
					// paired with the preparation, and the new state's incoming transition is
					// labelled by the preparation transition preT.
					if (t.getEvent() != null && t.getEvent().getEventType() == cbEvent.syncCall_preparation) {
						t = nowMMG.getTransitionFromSyncCall(t);

						if (t == t_end) {
							s_dash = addNode(cbStateSort.finalState, r);

							createTransition(s, s_dash, preT);
							return;
						}
						nextPlaces = t.getNextPlaces();

						s_dash = addNode(cbStateSort.simpleState, r);
						t = nowMMG.getNextTransition(nextPlaces);
						nextPlaces = t.getNextPlaces();
					} else {
						s_dash = addNode(cbStateSort.simpleState, r);
						t = nowMMG.getNextTransition(nextPlaces);
					}

				}
				// Links the previous state to the new one, then continues from the new state.
				createTransition(s, s_dash, preT);
				s = s_dash;
			}
		}

	}

	public cbClass getCbClass() {
		return cbclass;
	}

	public void setCbClass(cbClass _class) {
		cbclass = _class;
		// Keeps the class and this state machine pointing at each other.
		if (_class.getStateMachine() != this) {
			_class.setStateMachine(this);
		}
	}
	public Set<smV> getNodes() {
		return nodes;
	}

	/**
	 * Only records that place a state in a region are counted. Sub-regions of composite states are
	 * recorded with the flag false, so they are excluded.
	 */
	public Set<smV> getNodesIn(smRegion r) {
		Set<smV> set = new HashSet<smV>();
		for (smCont cont : conts) {
			if (cont.getRegion().equals(r) && cont.isStateInRegion()) {
				set.add(cont.getV());
			}
		}
		return set;
	}

	public void setNodes(Set<smV> nodes) {
		this.nodes = nodes;
	}

	public void addNode(smV node) {
		nodes.add(node);
	}

	/**
	 * Adds nothing and returns null when the region is null or not registered here.
	 */
	public smV addNode(String name, cbStateSort sort, smRegion region) {
		if (region != null && regions.contains(region)) {
			smV node = new smV(name, sort);
			smCont cont = new smCont(node, region, true);
			addNode(node);
			addCont(cont);
			return node;
		}
		return null;
	}

	private smV addNode(cbStateSort sort, smRegion region) {
		// Generated names are V0, V1, … because nodes grows by one per added state.
		return addNode("V" + nodes.size(), sort, region);
	}

	private smTransition createTransition(smV s, smV s_dash) {
		smTransition tr = new smTransition(s, null, null, null, s_dash);
		transitions.add(tr);
		return tr;

	}

	private smTransition createTransition(smV s, smV s_dash, cbEvent event) {
		smTransition tr = new smTransition(s, event, null, null, s_dash);
		transitions.add(tr);
		return tr;

	}

	/**
	 * The event is kept only if it is a trigger. The guard and effect are fetched or created
	 * empty, so labelling a transition also registers entries for preT.
	 */
	private smTransition createTransition(smV s, smV s_dash, mmgTransition preT) {
		smTransition tr = new smTransition(s, this.getEvent(preT), this.getConstraint(preT), this.getBehavior(preT),
				s_dash);
		transitions.add(tr);
		return tr;

	}

	/**
	 * Returns the first node with this name in set order, or null.
	 */
	public smV getNode(String name) {
		for (smV node : nodes) {
			if (node.getName().equals(name)) {
				return node;
			}
		}
		return null;
	}


	public Set<smRegion> getRegions() {
		return regions;
	}

	/**
	 * Returns null, not an empty set, for a non-composite state.
	 */
	public Set<smRegion> getRegionsIn(smV v) {
		if (!v.isComposite()) {
			return null;
		}
		Set<smRegion> set = new HashSet<smRegion>();

		for (smCont cont : conts) {
			if (cont.getV().equals(v) && cont.isRegionInCompState()) {
				set.add(cont.getRegion());
			}

		}
		return set;
	}

	public void setRegions(Set<smRegion> regions) {
		this.regions = regions;
	}

	public void addRegion(smRegion region) {
		regions.add(region);
	}

	/**
	 * Promotes the parent to a composite state if needed. The false flag marks this as a
	 * region-in-state record.
	 */
	public smRegion addRegion(String name, smV upperState) {
		smRegion region = new smRegion(name);
		if (!(upperState.isComposite())) {
			upperState.setSort(cbStateSort.compositeState);
		}
		smCont cont = new smCont(upperState, region, false);
		addRegion(region);
		addCont(cont);
		return region;
	}


	public smRegion getRegionTop() {
		return regionTop;
	}

	public void setRegionTop(smRegion region) {
		regionTop = region;
	}

	public Set<smCont> getCont() {
		return conts;
	}

	public void setCont(Set<smCont> conts) {
		this.conts = conts;
	}

	public void addCont(smCont cont) {
		conts.add(cont);
	}

	public Set<smTransition> getTransitions() {
		return transitions;
	}

	public void setTransitions(Set<smTransition> transitions) {
		this.transitions = transitions;
	}

	public void addTransition(smTransition transition) {
		transitions.add(transition);
	}

	/**
	 * Adds a transition with no labels between the two states.
	 */
	public smTransition addTransition(smV src, smV tgt) {
		smTransition trans = new smTransition(src, tgt);
		addTransition(trans);
		return trans;
	}

	public Set<cbEvent> getEvents() {
		return events;
	}

	/**
	 * Returns an event only when it is one of the triggers. Send events therefore yield null here
	 * even though t has an event.
	 */
	public cbEvent getEvent(mmgTransition t) {
		if (t.getEvent() == null) {
			return null;
		}
		for (cbEvent ev : events) {
			if (t.getEvent().equals(ev)) {
				return ev;
			}
		}
		return null;
	}

	public void setEvents(Set<cbEvent> events) {
		this.events = events;
	}

	public void addEvent(cbEvent event) {
		events.add(event);
	}

	public Set<cbBehavior> getCostraints() {
		return constraints;
	}

	/**
	 * Get-or-create by the behavior's transition, so repeated calls for one transition share one
	 * guard.
	 */
	private cbBehavior getConstraint(mmgTransition t) {
		for (cbBehavior beh : constraints) {
			if (beh.getT().equals(t)) {
				return beh;
			}
		}
		cbBehavior beh = new cbBehavior(t);
		constraints.add(beh);
		return beh;
	}

	public void setCostraints(Set<cbBehavior> costraints) {
		this.constraints = costraints;
	}

	public void addCostraint(cbBehavior constraint) {
		constraints.add(constraint);
	}

	public Set<cbBehavior> getBehaviors() {
		return behaviors;
	}

	/**
	 * Same get-or-create pattern as getConstraint, but for effects.
	 */
	public cbBehavior getBehavior(mmgTransition t) {
		for (cbBehavior beh : behaviors) {
			if (beh.getT().equals(t)) {
				return beh;
			}
		}
		cbBehavior beh = new cbBehavior(t);
		behaviors.add(beh);
		return beh;
	}

	public void setBehaviors(Set<cbBehavior> behaviors) {
		this.behaviors = behaviors;
	}

	public void addBehavior(cbBehavior behavior) {
		behaviors.add(behavior);
	}


	/**
	 * Counts only simple states. Initial, final and composite states are excluded.
	 */
	public int numberSimpleStates() {
		int count = 0;
		for (smV node : nodes) {
			if (node.getSort().equals(cbStateSort.simpleState)) {
				count++;
			}
		}
		return count;
	}

	public int numberTransitions() {
		return transitions.size();
	}

	/**
	 * A guard counts only if its constraint has content. The empty ones created while labelling
	 * are ignored.
	 */
	public int numberGuards() {
		int count = 0;
		for (cbBehavior cont : constraints) {
			if (!cont.isEmpty()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Pairs each event name read from a guard with the message of the guarded transition. For
	 * example, "m1_send" becomes "m1" and "m2_receive" becomes "m2". Arrays use identity equality,
	 * so equal pairs stay as separate entries.
	 */
	public Set<String[]> getEventRelationFromGrd() {
		Set<String[]> relations = new HashSet<String[]>();
		String value = "true";
		for (cbBehavior constrain : constraints) {
			for (String event_name : constrain.getExp(value)) {
				if (event_name.endsWith("_send")) {
					event_name = event_name.replace("_send", "");
				}
				event_name = event_name.replace("_receive", "");
				String[] relation = { event_name, constrain.getT().getEvent().getCbMessage().getName() };
				relations.add(relation);
			}
		}
		return relations;

	}

	/**
	 * For each pair of consecutive transitions, the first message comes from the trigger, or else
	 * from the effect's transition event. Pairs yielding no message are skipped. The second side
	 * may expand into several messages through message-less transitions.
	 */
	public Set<cbMessage[]> createMessageRelation() {
		Set<cbMessage[]> Ms = new HashSet<cbMessage[]>();
		Set<smTransition[]> Ts = getMessageRelation(regionTop, null, null);
		for (smTransition[] nowT : Ts) {
			cbMessage preMessage;
			if (nowT[0].getTrig() != null) {
				preMessage = nowT[0].getTrig().getCbMessage();
			} else if (nowT[0].getEff() != null && nowT[0].getEff().getT().getEvent() != null) {
				preMessage = nowT[0].getEff().getT().getEvent().getCbMessage();
			} else {
				continue;
			}
			if (preMessage == null) {
				continue;
			}

			for (cbMessage nextMessage : getMessageFromT(nowT[1], Ts)) {
				if (nextMessage == null) {
					continue;
				}
				cbMessage[] Mlist = { preMessage, nextMessage };
				Ms.add(Mlist);
			}
		}
		return Ms;

	}

	/**
	 * A transition without a trigger or an event-bearing effect is looked through. The method
	 * follows every pair that starts with it and collects the messages of the transitions after
	 * it, recursively.
	 */
	private Set<cbMessage> getMessageFromT(smTransition transition, Set<smTransition[]> Ts) {
		Set<cbMessage> messages = new HashSet<cbMessage>();
		if (transition.getTrig() != null) {
			messages.add(transition.getTrig().getCbMessage());
		} else if (transition.getEff() != null && transition.getEff().getT().getEvent() != null) {
			messages.add(transition.getEff().getT().getEvent().getCbMessage());
		} else {
			for (smTransition[] Tlist : Ts) {
				if (Tlist[0] == transition) {
					messages.addAll(getMessageFromT(Tlist[1], Ts));
				}
			}

			return messages;

		}
		return messages;
	}

	/**
	 * For each state in the region, the method finds one incoming and one outgoing transition; the
	 * last match in set order wins. A self-loop counts only as outgoing. preT and nextT are the
	 * composite's own transitions, so pairs cross into and out of sub-regions. The top call passes
	 * null, which means its initial and final states add nothing.
	 */
	private Set<smTransition[]> getMessageRelation(smRegion region, smTransition preT, smTransition nextT) {

		Set<smTransition[]> relations = new HashSet<smTransition[]>();
		for (smCont nowCont : conts) {
			if (nowCont.getTypeRS() && nowCont.getRegion() == region) {
				smTransition next_transition = null;
				smTransition pre_transition = null;

				for (smTransition nowT : transitions) {
					if (nowT.getSrc() == nowCont.getV()) {
						next_transition = nowT;
					} else if (nowT.getTgt() == nowCont.getV()) {
						pre_transition = nowT;
					}
				}
				if (nowCont.getV().getSort() == cbStateSort.initialPseudoState) {
					if (pre_transition != null) {
						System.out.println("error in initial_state");
					}
					if (preT != null) {
						smTransition[] relation = { preT, next_transition };
						relations.add(relation);
					}
				} else if (nowCont.getV().getSort() == cbStateSort.finalState) {
					if (next_transition != null) {
						System.out.println("error in final_state");
					}
					if (nextT != null) {
						smTransition[] relation = { pre_transition, nextT };
						relations.add(relation);
					}
				} else if (nowCont.getV().getSort() == cbStateSort.compositeState) {
					for (smCont kariC : conts) {
						if (kariC.getV() == nowCont.getV() && !kariC.getTypeRS()) {
							// Recurses into each sub-region of the composite, passing the
							// composite's incoming and outgoing transitions as the outer ends.
							relations.addAll(getMessageRelation(kariC.getRegion(), pre_transition, next_transition));
						}
					}

				} else {
					smTransition[] relation = { pre_transition, next_transition };
					relations.add(relation);
				}
			}
		}

		return relations;

	}

	@Override
	public String toString() {
		String str = "";
		str += "class: " + this.cbclass + "\n";

		str += "nodes: " + this.nodes + "\n";
		str += "regions: " + this.regions + "\n";
		str += "top: " + this.regionTop + "\n";
		str += "conts: " + this.conts + "\n";
		str += "transitions:" + this.transitions + "\n";
		str += "events: " + this.events + "\n";
		str += "constraints: " + this.constraints + "\n";
		str += "behaviors: " + this.behaviors + "\n\n";
		return str;
	}

	/**
	 * Nodes are emitted before edges because edge lines look up identifiers assigned during node
	 * output. compound=true lets edges use lhead and ltail to stop at cluster borders.
	 */
	public String toDOT() {
		stateIDs = new HashMap<String, String>();

		String str = "";
		str += "digraph G {\n";
		str += "  label=\"" + this.getCbClass().getName() + "\"\n";
		str += "  compound=true;\n";
		str += "  style = rounded;\n";
		str += "  shape = box;\n";
		str += _toDOT(regionTop, 1) + "\n";
		str += toDOT_TransitionDescription(1);
		str += "}";
		return str;

	}

	/**
	 * Composite states become nested clusters. Every other state becomes a single node line at the
	 * given indentation.
	 */
	private String _toDOT(smRegion r, int depth) {
		String str = "";
		Set<smV> nodes = getNodesIn(r);
		for (smV v : nodes) {
			if (v.isComposite()) {
				str += toDOT_CompositeStateDescription(v, depth);
			} else {
				str += space(depth);
				str += toDOT_NodeDescription(v) + "\n";
			}
		}
		return str;
	}

	private String space(int i) {
		String str = "";
		for (; i > 0; i--) {
			str += "  ";
		}
		return str;
	}

	/**
	 * Identifiers run state_1, state_2, and so on.
	 */
	private String newStateID() {
		return "state_" + (++idCounter);
	}

	private String toDOT_NodeDescription(smV v) {
		String stateID = newStateID();
		stateIDs.put(v.getName(), stateID);

		String str = "";
		str += stateID;
		switch (v.getSort()) {
		case simpleState:
			str += " [shape=box, style=rounded,label=\"" + v.getName() + "\"];";
			break;

		// Composite states get no node attributes because they are drawn through the cluster path.
		case compositeState:
			break;
		case finalState:
			str += " [shape=doublecircle,width=0.2,color=black,style=filled,label=\"\"];";
			break;
		case initialPseudoState:
			str += " [shape=circle,width=0.15,color=black,style=filled,label=\"\"];";
			break;
		case forkPseudoState:
			str += " [shape=box, style=filled, color=black, label=\"\", height=0.1];";
			break;

		case joinPseudoState:
			str += " [shape=box, style=filled, color=black, label=\"\", height=0.1];";
			break;
		}
		return str;
	}

	private String toDOT_CompositeStateDescription(smV v, int depth) {
		if (!v.isComposite()) {
			return "";
		}
		// Graphviz draws a subgraph as a box only when its name starts with "cluster".
		String stateID = "cluster_" + newStateID();
		stateIDs.put(v.getName(), stateID);

		String str = "";
		str += space(depth) + "subgraph " + stateID + " {\n";
		str += space(depth + 1) + "label=\"" + v.getName() + "\";\n";

		Set<smRegion> set = getRegionsIn(v);
		for (smRegion r2 : set) {
			str += toDOT_SubRegionDescription(r2, depth + 1);

		}
		str += space(depth) + "}\n";

		return str;
	}

	/**
	 * Each region becomes its own dotted, unlabelled cluster inside its composite. Its identifier
	 * is stored under the region's name, in the same map as state names.
	 */
	private String toDOT_SubRegionDescription(smRegion r, int depth) {
		String stateID = "cluster_" + newStateID();
		stateIDs.put(r.getName(), stateID);

		String str = "";
		str += space(depth) + "subgraph " + stateID + " {\n";
		str += space(depth + 1) + "style=dotted;\n";
		str += space(depth + 1) + "label=\"\";\n";
		str += _toDOT(r, depth + 1);
		str += space(depth) + "}\n";

		return str;
	}

	/**
	 * Graphviz edges cannot end at a cluster. For a composite source the edge starts at its inner
	 * final state and is clipped by ltail; for a composite target it ends at the inner initial
	 * state and is clipped by lhead.
	 */
	private String toDOT_TransitionDescription(int depth) {
		String str = "";
		for (smTransition t : transitions) {
			smV src = t.getSrc();
			smV tgt = t.getTgt();
			String label = toDOT_TransitionLabel(t);

			str += space(depth);

			if (src.isComposite()) {
				label += ",ltail=" + stateIDs.get(src.getName());
				src = findStateIn(src, cbStateSort.finalState);
			}
			if (tgt.isComposite()) {
				label += ",lhead=" + stateIDs.get(tgt.getName());
				tgt = findStateIn(tgt, cbStateSort.initialPseudoState);
			}

			str += stateIDs.get(src.getName()) + " -> " + stateIDs.get(tgt.getName()) + " [" + label + "];\n";
		}
		return str;
	}

	/**
	 * The prefix is 8 characters, so a line break goes before the guard only when a trigger of at
	 * least two characters was added. Before the effect, the count runs from the last break, or
	 * from the start when there is none. For example, an empty label of length 8 gives 8−(−1)=9,
	 * so no break is added.
	 */
	private String toDOT_TransitionLabel(smTransition t) {
		String label = "label=\" ";
		if (t.getTrig() != null) {
			label += t.getTrig().getNotation() + " ";
		}
		if (t.getGrd() != null && !t.getGrd().isEmpty()) {
			if (label.length() > 10) {
				label += "\\n";
			}
			label += " [" + t.getGrdString() + "] ";
		}

		if (t.getEff() != null && t.getEffString() != null) {
			if (label.length() - label.lastIndexOf("\\n") > 10) {
				label += "\\n";
			}
			label += " / " + t.getEffString();
		}

		label += "\"";

		return label;
	}

	/**
	 * Returns the first state of the given sort found across the composite's regions, in set
	 * order, or null.
	 */
	private smV findStateIn(smV v, cbStateSort sort) {

		Set<smRegion> set = getRegionsIn(v);
		for (smRegion r : set) {
			Set<smV> set2 = getNodesIn(r);

			for (smV v2 : set2) {
				if (v2.getSort().equals(sort)) {
					return v2;
				}
			}
		}
		return null;

	}

}
