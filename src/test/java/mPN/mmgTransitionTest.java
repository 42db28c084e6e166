/*
 * Tests mmgTransition and mmgMain: synthesis of CSCB2 through createSM, arcs surviving changeCMMG,
 * and the fork and join searches on a small hand-built net, including reaching a transition from
 * itself through a cycle.
 */
package mPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brateTor.brateTor_2;
import brateTor.cbCD;
import brateTor.cbClass;

import cscb.ExampleCDs;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class mmgTransitionTest {

	/**
	 * For createSM, the receive of the reply does not appear in Service2's chain; the projection
	 * test expects it.
	 */
	@Test
	public void createSMSynthesizesCSCB2() throws Exception {
		brateTor_2 uml = ExampleCDs.cscb2();
		uml.createSM(null);
		assertEquals(Arrays.asList("?Request", "Service3.Request Inventory()", "send Answer to Service1"),
				ExampleCDs.chain(uml.getStateMachine("Service2")));
	}

	@Test
	public void theCMMGKeepsNoArcOfAPlaceItDeleted() throws Exception {
		cbCD cd = new cbCD(new brateTor_2(), "cd1");
		cd.createCD1();
		cd.calcOrderRelations();
		for (cbClass c : cd.getClasses()) {
			mmgMain mmg = new mmgMain(c, cd, true);
			mmg.changeCMMG();
			for (mmgArc arc : mmg.getArcs()) {
				assertTrue(arc.toString(), mmg.getPlaces().contains(arc.getPlace()));
			}
		}
	}

	/**
	 * Every transition gets the same name t, so transitions are told apart by their number and
	 * identity.
	 */
	private static mmgTransition t(int i) {
		return new mmgTransition(i, "t");
	}

	/**
	 * Joins two transitions through a new place. The arcs are never stored here, so the test
	 * relies on the mmgArc constructor to link the place and the transitions.
	 */
	private static void arc(mmgTransition from, mmgTransition to) {
		mmgPlace p = new mmgPlace(from + "->" + to);
		new mmgArc(from, p);
		new mmgArc(p, to);
	}

	/* fork -> (b | c) -> join -> fork2 -> (d | e) -> join2 */
	@Test
	public void forksJoinsAndTheirSearches() {
		mmgTransition fork = t(0), b = t(1), c = t(2), join = t(3), fork2 = t(4), d = t(5), e = t(6), join2 = t(7);
		arc(fork, b);
		arc(fork, c);
		arc(b, join);
		arc(c, join);
		arc(join, fork2);
		arc(fork2, d);
		arc(fork2, e);
		arc(d, join2);
		arc(e, join2);

		assertTrue(fork.isFork());
		assertFalse(fork.isJoin());
		assertTrue(join.isJoin());
		assertFalse(join.isFork());
		assertEquals(new HashSet<mmgTransition>(Arrays.asList(b, c)), fork.getNextTransitions());

		// With both flags false, the search returns every transition after fork. The first flag
		// leaves only fork2, and the second leaves only join and join2, as the assertions require.
		assertEquals(new HashSet<mmgTransition>(Arrays.asList(b, c, join, fork2, d, e, join2)),
				fork.getAllNextTransitions(false, false));
		assertEquals(new HashSet<mmgTransition>(Arrays.asList(fork2)), fork.getAllNextTransitions(true, false));
		assertEquals(new HashSet<mmgTransition>(Arrays.asList(join, join2)), fork.getAllNextTransitions(false, true));

		// The nearest join after fork is join, the nearest fork is fork2, and the nearest join
		// after join is join2.
		assertEquals(new HashSet<mmgTransition>(Arrays.asList(join)), fork.getNextFJTransitions(false));
		assertEquals(new HashSet<mmgTransition>(Arrays.asList(fork2)), fork.getNextFJTransitions(true));
		assertEquals(new HashSet<mmgTransition>(Arrays.asList(join2)), join.getNextFJTransitions(false));
	}

	@Test
	public void aTransitionReachesItselfOnlyThroughACycle() {
		// a is not among its own successors until the arc b->a closes a cycle.
		mmgTransition a = t(0), b = t(1);
		arc(a, b);
		assertFalse(a.getAllNextTransitions(false, false).contains(a));
		arc(b, a);
		assertTrue(a.getAllNextTransitions(false, false).contains(a));
	}
}
