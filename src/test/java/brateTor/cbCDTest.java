/*
 * Checks cbCD as a whole. The tests cover projection synthesis of the sample CD, the fault
 * messages check reports, detection of relation loops, and order relations with their DOT output.
 * They also cover the builder methods' counts, merging of CDs, and refusal to merge CDs of
 * different models. Every test builds its own brateTor_2, so no state is shared between tests.
 */
package brateTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import connect.ErrorOccur;

import cscb.ExampleCDs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class cbCDTest {

	/**
	 * Builds the shared sample CD, named name, inside uml.
	 */
	private static cbCD createCD1(brateTor_2 uml, String name) throws ErrorOccur {
		cbCD cd = new cbCD(uml, name);
		cd.createCD1();
		return cd;
	}

	/**
	 * Returns the messages of the ErrorOccur that check throws. If check passes, fail throws, so
	 * the final return is only there to satisfy the compiler.
	 */
	private static Set<String> checkErrors(brateTor_2 uml) throws ReflectiveOperationException {
		try {
			uml.check();
		} catch (ErrorOccur e) {
			return ExampleCDs.messages(e);
		}
		fail("check passed");
		return null;
	}

	private static Set<String> events(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	/**
	 * In the projection for class3, each state's name is the comma-separated list of events that
	 * have occurred. The names are compared as sets, so the order of events inside a name does not
	 * matter. The test expects 7 states, 8 transitions and four distinct trigger labels.
	 */
	@Test
	public void eventConditionSynthesisGivesOneStatePerOccurredSet() throws Exception {
		cbCD cd = createCD1(new brateTor_2(), "cd1");
		cd.calcOrderRelations();
		cbSM sm = null;
		for (cbSM now : cd.createSMs_by_projection()) {
			if (now.getCbClass().getName().equals("class3")) sm = now;
		}
		Set<Set<String>> states = new HashSet<Set<String>>();
		for (smV v : sm.getNodes()) states.add(new HashSet<String>(Arrays.asList(v.getName().split(","))));
		assertEquals(new HashSet<Set<String>>(Arrays.asList(events("start"), events("M3_receive"),
				events("M6_receive"), events("M3_receive", "M6_receive"), events("M3_receive", "M6_receive", "M4_send"),
				events("M3_receive", "M6_receive", "M8_send"), events("M3_receive", "M6_receive", "M4_send", "M8_send"))),
				states);
		Set<String> labels = new HashSet<String>();
		for (smTransition t : sm.getTransitions()) labels.add(t.getTrig().getNotation());
		assertEquals(8, sm.getTransitions().size());
		assertEquals(new HashSet<String>(Arrays.asList("?M3", "?M6", "!M4", "!M8")), labels);
	}

	/**
	 * The correct CSCB2 model must pass check. The bad CD has five faults: class C has no
	 * connection, S is a sync call with no reply, S has no relation, S has no line, and one line
	 * carries a message X that is not in the CD. Exactly those five messages are expected.
	 */
	@Test
	public void checkNamesEachFaultAndPassesACorrectCD() throws Exception {
		ExampleCDs.cscb2().check();

		brateTor_2 uml = new brateTor_2();
		cbCD cd = new cbCD(uml, "bad");
		cd.addClass("A");
		cd.addClass("B");
		cd.addClass("C");
		cd.addMessage(cd.getClass("B"), "S", cbMessageSort.syncCall, "S_send", "S_receive");
		cd.addMessage(cd.getClass("B"), "M1", cbMessageSort.asyncCall, "M1_send", "M1_receive");
		cd.addMessage(cd.getClass("A"), "M2", cbMessageSort.asyncCall, "M2_send", "M2_receive");
		cd.addConnection("A", "B");
		cd.addLine("A", "B", "M1");
		cd.addLine("B", "A", "M2");
		// Adding straight to the line list skips addLine, so the CD holds a line whose message X
		// it never defines.
		cd.getLines().add(new cbLine(new cbMessage("X", null), null));
		cd.addRelation("M1", "M2");
		assertEquals(new HashSet<String>(Arrays.asList("同期メッセージ[S]には返答メッセージが設定されていません。",
				"クラス[C]はconnection設定されていません", "message[S]はrelation設定されていません",
				"message[S]はline設定されていません", "CD内にないメッセージがline内に設定されています")), checkErrors(uml));
	}

	/**
	 * The timeout stops the test if check loops forever on the cycle M1->M2->M1. check must report
	 * exactly one loop message, and the relations reachable from M1 must be M1 and M2, not M0.
	 */
	@Test(timeout = 10000)
	public void checkFindsALoopOfRelations() throws Exception {
		brateTor_2 uml = new brateTor_2();
		cbCD cd = new cbCD(uml, "loop");
		cd.createClassesKari(new String[] { "A", "B" }, new String[][] { { "A", "B" } },
				new String[][] { { "M0", "A" }, { "M1", "A" }, { "M2", "A" } },
				new String[][] { { "M0", "M1" }, { "M1", "M2" }, { "M2", "M1" } },
				new String[][] { { "A", "B", "M0" }, { "B", "A", "M1" }, { "A", "B", "M2" } });
		Set<String> errors = checkErrors(uml);
		assertEquals(1, errors.size());
		assertTrue(errors.iterator().next().endsWith("をチェックしてください。ループが出来ています"));
		assertEquals(new HashSet<cbMessage>(Arrays.asList(cd.getMessage("M1"), cd.getMessage("M2"))),
				cd.getMessage("M1").getAllMessages(cd.getRelations()));
	}

	/**
	 * Passes when checkSMs throws nothing for the machines that createSM2 made from the sample CD.
	 */
	@Test
	public void synthesizedMachinesAgreeWithTheCD() throws Exception {
		brateTor_2 uml = new brateTor_2();
		cbCD cd = createCD1(uml, "cd1");
		cd.calcOrderRelations();
		uml.createSM2(null, true);
		cd.checkSMs();
	}

	/**
	 * Renders each order relation as "pre->next". The TreeSet gives a stable order for comparison.
	 */
	private static Set<String> order(cbCD cd) {
		Set<String> pairs = new TreeSet<String>();
		for (cbOrderRelation r : cd.getOrderRelations()) {
			pairs.add(r.getPreEvent().getName() + "->" + r.getNextEvent().getName());
		}
		return pairs;
	}

	/**
	 * A sends M1 to B, B sends M2 to C, and M1 must come before M2. Only the three direct order
	 * pairs are expected to remain.
	 */
	@Test
	public void eventOrderKeepsOnlyWhatNoLongerPathImplies() throws Exception {
		brateTor_2 uml = new brateTor_2();
		cbCD cd = new cbCD(uml, "small");
		cd.createClassesKari(new String[] { "A", "B", "C" }, new String[][] { { "A", "B" }, { "B", "C" } },
				new String[][] { { "M1", "A" }, { "M2", "A" } }, new String[][] { { "M1", "M2" } },
				new String[][] { { "A", "B", "M1" }, { "B", "C", "M2" } });
		cd.calcOrderRelations();
		// M1_send -> M2_send is implied by M1_send -> M1_receive -> M2_send
		assertEquals(new TreeSet<String>(Arrays.asList("M1_send->M1_receive", "M1_receive->M2_send",
				"M2_send->M2_receive")), order(cd));
		String dot = cd.toDOTOrderRelation();
		// Splitting on -> and subtracting one counts the arrows, provided the text does not end
		// with an arrow.
		assertEquals(3, dot.split("->").length - 1);
		assertTrue(cd.toDOT().contains("M1"));
		assertTrue(cd.toDOTRelation(true).contains(" -> "));
	}

	/**
	 * The sample CD has 5 classes, 10 messages, 14 relations, 10 lines and 7 connections. addExtra
	 * adds 2 classes, 5 messages and 6 relations. Merging with other adds only class x and one
	 * connection, because class0 is shared. The merged CD is registered in uml as cd1_other.
	 */
	@Test
	public void buildersAddWhatTheyName() throws Exception {
		brateTor_2 uml = new brateTor_2();
		cbCD cd = createCD1(uml, "cd1");
		assertEquals(5, cd.getClasses().size());
		assertEquals(10, cd.getMessages().size());
		assertEquals(14, cd.getRelations().size());
		assertEquals(10, cd.getLines().size());
		assertEquals(7, cd.getConnections().size());
		cd.addExtra();
		assertEquals(7, cd.getClasses().size());
		assertEquals(15, cd.getMessages().size());
		assertEquals(20, cd.getRelations().size());

		cbCD other = new cbCD(uml, "other");
		other.addClass("class0");
		other.addClass("x");
		other.addConnection("class0", "x");
		cbCD merged = new cbCD(new HashSet<cbCD>(Arrays.asList(cd, other)));
		assertEquals(merged, uml.getCD("cd1_other"));
		assertEquals(8, merged.getClasses().size());
		assertEquals(cd.getConnections().size() + 1, merged.getConnections().size());
		assertEquals(15, merged.getMessages().size());

		// addAmessage adds 2 messages, 4 relations and 7 lines, and pairs Smessage with a reply
		// message.
		cd.addAmessage();
		assertEquals(17, cd.getMessages().size());
		assertEquals(24, cd.getRelations().size());
		assertEquals(17, cd.getLines().size());
		assertEquals(cbMessageSort.reply, cd.getMessage("Smessage").getPartnerMessage().getMessageSort());
	}

	/**
	 * CDs built in two separate brateTor_2 models must not merge; the constructor must throw an
	 * ErrorOccur that carries at least one message.
	 */
	@Test
	public void cdsOfDifferentModelsDoNotMerge() throws Exception {
		try {
			new cbCD(new HashSet<cbCD>(Arrays.asList(createCD1(new brateTor_2(), "a"), createCD1(new brateTor_2(), "b"))));
			fail("merged");
		} catch (ErrorOccur e) {
			assertFalse(ExampleCDs.messages(e).isEmpty());
		}
	}
}
