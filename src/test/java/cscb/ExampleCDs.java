/*
 * Holds helpers shared by several test classes. cscb2 builds the CSCB2 model and CD ready for
 * synthesis. chain reads the path a machine takes from its initial state to a final state.
 * messages reads the texts out of an ErrorOccur. output captures what a program prints.
 */
package cscb;

import brateTor.brateTor_2;
import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.cbSM;
import brateTor.cbStateSort;
import brateTor.smTransition;
import brateTor.smV;

import connect.ErrorOccur;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The CDs and readings that several tests share. */
public class ExampleCDs {

	/** The CD of CSCB2, built as CSCB2 builds it. */
	public static brateTor_2 cscb2() throws ErrorOccur {
		// Service2 sits between Service1 and Service3. Each message names the type string given to
		// addType. The three relations chain the four messages, and calcOrderRelations runs last
		// so the model can be synthesized directly.
		brateTor_2 uml = new brateTor_2();
		uml.addType("Request Messsage");
		cbClass c1 = uml.addClass("Service1", "Shop Service");
		cbClass c2 = uml.addClass("Service2", "Headquarter Service ");
		cbClass c3 = uml.addClass("Service3", "Inventory Manage Service");
		uml.addMessage(c2, "Request", "Request Messsage", cbMessageSort.asyncCall);
		cbMessage syncCall = uml.addMessage(c3, "Request Inventory", "Request Messsage", cbMessageSort.syncCall);
		cbMessage reply = uml.addMessage(c2, "Reply to Request Inventory", "Request Messsage", cbMessageSort.reply);
		// Pairs the synchronous call with its reply.
		syncCall.setPartnerMessage(reply);
		uml.addMessage(c1, "Answer", "Request Messsage", cbMessageSort.asyncCall);

		cbCD cd = new cbCD(uml, "cd1");
		cd.addClass("Service1");
		cd.addClass("Service2");
		cd.addClass("Service3");
		cd.addConnection("Service1", "Service2");
		cd.addConnection("Service2", "Service3");
		cd.addLine("Service1", "Service2", "Request");
		cd.addLine("Service2", "Service3", "Request Inventory");
		cd.addLine("Service3", "Service2", "Reply to Request Inventory");
		cd.addLine("Service2", "Service1", "Answer");
		cd.addRelation("Request", "Request Inventory");
		cd.addRelation("Request Inventory", "Reply to Request Inventory");
		cd.addRelation("Reply to Request Inventory", "Answer");
		cd.calcOrderRelations();
		return uml;
	}

	/**
	 * The labels met from the initial state of a machine without composite states to its final
	 * state: the trigger's notation or the effect, transitions with neither left out.
	 */
	public static List<String> chain(cbSM sm) {
		List<String> labels = new ArrayList<String>();
		smV now = null;
		// If the top region has several initial states, the last one found is used.
		for (smV v : sm.getNodesIn(sm.getRegionTop())) {
			if (v.getSort() == cbStateSort.initialPseudoState) now = v;
		}
		while (now.getSort() != cbStateSort.finalState) {
			smTransition next = null;
			// The last transition leaving now is taken, so the walk follows exactly one path. If a
			// state has several outgoing transitions, only one of them shows up in the labels.
			for (smTransition t : sm.getTransitions()) {
				if (t.getSrc() == now) next = t;
			}
			if (next.getTrig() != null) labels.add(next.getTrig().getNotation());
			else if (next.getEff() != null) labels.add(next.getEffString().replace(";\\n", "").trim());
			now = next.getTgt();
		}
		return labels;
	}

	/** The messages an ErrorOccur carries. */
	@SuppressWarnings("unchecked")
	public static Set<String> messages(ErrorOccur e) throws ReflectiveOperationException {
		// The messages are in a private field of ErrorOccur, so they are read by reflection.
		Field field = ErrorOccur.class.getDeclaredField("messages");
		field.setAccessible(true);
		return (Set<String>) field.get(e);
	}

	/** A program's run, which may throw. */
	public interface Program {
		void run() throws Exception;
	}

	/** What a program prints on standard output. */
	public static String output(Program program) throws Exception {
		// System.out is replaced by a buffer with autoflush and restored in the finally block,
		// even when the program throws. The text is decoded with the platform's default charset.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
}
