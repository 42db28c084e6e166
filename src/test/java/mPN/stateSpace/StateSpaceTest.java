/*
 * Checks the flat synthesis: projection on CSCB2, which attribute a send effect targets under both
 * syntheses, and StateSpace run directly on a net built by hand. The helpers place and transition
 * build that net from places with marks and from arcs.
 */
package mPN.stateSpace;

import static org.junit.Assert.assertEquals;

import brateTor.brateTor_2;
import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.cbSM;
import brateTor.smTransition;

import cscb.ExampleCDs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mPN.mmgArc;
import mPN.mmgMain;
import mPN.mmgMark;
import mPN.mmgPlace;
import mPN.mmgTransition;

import org.junit.Test;

public class StateSpaceTest {

	/**
	 * Unlike createSM, projection puts the receive of the reply between the call and the send of
	 * Answer.
	 */
	@Test
	public void projectionSynthesizesCSCB2Flat() throws Exception {
		brateTor_2 uml = ExampleCDs.cscb2();
		uml.createSM_by_projection(null);
		assertEquals(Arrays.asList("?Request", "Service3.Request Inventory()", "?Reply to Request Inventory",
				"send Answer to Service1"), ExampleCDs.chain(uml.getStateMachine("Service2")));
	}

	/* createClassesKari makes A own every message, and A is found before M1's receiver C: B sends M1 with no attribute for A */
	@Test
	public void bothSynthesesSendToTheOwnerOfTheMessage() throws Exception {
		// A fresh model is built for each synthesis. B's only effect must be sending M1 to A under
		// both.
		for (boolean flat : new boolean[] { false, true }) {
			brateTor_2 uml = new brateTor_2();
			new cbCD(uml, "cd").createClassesKari(new String[] { "A", "B", "C" },
					new String[][] { { "B", "C" }, { "C", "A" } }, new String[][] { { "M1" }, { "M2" } },
					new String[][] { { "M1", "M2" } }, new String[][] { { "B", "C", "M1" }, { "C", "B", "M2" } });
			if (flat) uml.createSM_by_projection(null);
			else uml.createSM(null);
			Set<String> effects = new HashSet<String>();
			for (smTransition t : uml.getStateMachine("B").getTransitions()) {
				if (t.getEff() != null && t.getEffString() != null) effects.add(t.getEffString().replace(";\\n", "").trim());
			}
			assertEquals(new HashSet<String>(Arrays.asList("send M1 to A")), effects);
		}
	}

	/*
	 * a and b hold a token; ?M1 moves a to c, ?M2 moves b to d, !M3 joins c and d into e,
	 * and a transition without event moves e to the end place.
	 */
	@Test
	public void aJoinFiresOnceBothTokensAreThereAndEventlessEdgesGo() {
		// The reachable markings are {a,b}, {c,b}, {a,d}, {c,d}, {e} and {end}. simplyfy merges
		// {e} with {end}, which leaves five states. There are five message transitions, plus the
		// initial and the final transitions, giving 7. The send !M3 leaves {c,d}, which is entered
		// from {c,b} by ?M2 and from {a,d} by ?M1.
		brateTor_2 uml = new brateTor_2();
		cbClass c = uml.addClass("C", "C");
		cbClass other = uml.addClass("D", "D");
		cbMessage m1 = uml.addMessage(c, "M1", "C", cbMessageSort.asyncCall);
		cbMessage m2 = uml.addMessage(c, "M2", "C", cbMessageSort.asyncCall);
		cbMessage m3 = uml.addMessage(other, "M3", "D", cbMessageSort.asyncCall);
		mmgMain mmg = new mmgMain(new cbCD(uml, "cd"));
		mmg.setCbClass(c);
		mmgPlace a = place(mmg, "a", 1), b = place(mmg, "b", 1), pc = place(mmg, "c", 0), d = place(mmg, "d", 0),
				e = place(mmg, "e", 0), end = place(mmg, "end", 0);
		mmg.setEndP(end);
		// The arguments are the transition, its output place, then its input places.
		transition(mmg, new mmgTransition(m1.getReceiveEvent()), pc, a);
		transition(mmg, new mmgTransition(m2.getReceiveEvent()), d, b);
		transition(mmg, new mmgTransition(m3.getSendEvent()), e, pc, d);
		transition(mmg, new mmgTransition(), end, e);

		StateSpace ss = new StateSpace(mmg);
		ss.constructStateSpace();
		ss.simplyfy();
		cbSM sm = ss.toSM(uml);

		Set<smTransition> sends = new HashSet<smTransition>();
		int unlabelled = 0;
		for (smTransition t : sm.getTransitions()) {
			if (t.getEff() != null) sends.add(t);
			else if (t.getTrig() == null) unlabelled++;
		}
		assertEquals(1, sends.size());
		Set<String> before = new HashSet<String>();
		for (smTransition t : sm.getTransitions()) {
			if (t.getTgt() == sends.iterator().next().getSrc()) before.add(t.getTrig().getNotation());
		}
		assertEquals(new HashSet<String>(Arrays.asList("?M1", "?M2")), before);
		// only the initial and the final transitions carry no message
		assertEquals(2, unlabelled);
		assertEquals(7, sm.getTransitions().size());
	}

	/**
	 * Registers the place and its mark. A mark of 0 tokens adds nothing to the start marking.
	 */
	private static mmgPlace place(mmgMain mmg, String name, int tokens) {
		mmgPlace p = new mmgPlace(name);
		mmg.addPlace(p);
		mmg.addMark(new mmgMark(p, tokens));
		return p;
	}

	private static void transition(mmgMain mmg, mmgTransition t, mmgPlace next, mmgPlace... pre) {
		mmg.addTransition(t);
		for (mmgPlace p : pre) new mmgArc(p, t);
		new mmgArc(t, next);
	}
}
