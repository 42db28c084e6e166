/*
 * Writes Graphviz DOT files for a communication diagram and for the state machines derived from
 * it, then prints per-class counts of states, transitions and guards. cd2sm picks the derivation
 * from the "algorithm" system property. With "Projection", each class is built through mmgMain and
 * a state space that is constructed, simplified and turned into a state machine. Any other value,
 * or no value, uses createSM on the model. main builds a sample model with five classes, ten
 * messages and fourteen message relations, and writes its output to the CSCB1 subdirectory.
 */
package cscb;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.cbSM;
import brateTor.brateTor_2;

import connect.ErrorOccur;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.TreeSet;

import mPN.mmgMain;
import mPN.stateSpace.StateSpace;

public class CSCB {

	public static void cd2sm(final brateTor_2 uml, final String subdir) throws ErrorOccur {
		// Only the first diagram is used; a model with no diagrams makes next() throw
		// NoSuchElementException.
		final cbCD cd = uml.getCDs().iterator().next();
		String dir = System.getProperty("user.dir");
		// Example: a user.dir of "/work" with subdir "CSCB1" gives "/work/CSCB1" on a system whose
		// separator is "/".
		dir = dir + System.getProperty("file.separator") + subdir;
		export(dir, "CommunicationDiagram.gv", cd.toDOT());
		export(dir, "MessageRelation.gv", cd.toDOTRelation(true));
		export(dir, "EventRelation.gv", cd.toDOTOrderRelation());

		final String algorithm = System.getProperty("algorithm");
		// A missing property is null, so it falls through to the createSM branch.
		if (algorithm != null && algorithm.equals("Projection")) {
			for (final cbClass cl : cd.getClasses()) {
				final mmgMain mmg = new mmgMain(cl, cd, true);
				export(dir, cl.getName() + "_mmg.gv", mmg.toDOT());
				final StateSpace ss = new StateSpace(mmg);
				ss.constructStateSpace();
				ss.simplyfy();
				final cbSM newSM = ss.toSM(uml);
				// Adding the new machine to the model is what lets evalSM find it later through
				// getStateMachine.
				uml.addStateMachine(newSM);
				export(dir, cl.getName() + "_flat.gv", newSM.toDOT());
			}
		} else {
			uml.createSM(true, dir, null);
			for (final cbClass c : uml.getClasses())
				export(dir, c.getName() + ".gv", c.getStateMachine().toDOT());
		}

		export(dir, "ClassDiagram.gv", uml.toDOT_class());

		System.out.println(evalSM(uml));
	}

	public static String evalSM(final brateTor_2 uml) {
		int count_ss = 0;
		int count_tr = 0;
		int count_gd = 0;
		String str = "";
		// The TreeSet sorts the class names, so the report lists classes alphabetically and not in
		// insertion order.
		final TreeSet<String> set = new TreeSet<>(uml.getCbClassNames());

		for (final String name : set) {
			final cbSM sm = uml.getStateMachine(name);
			final int ss = sm.numberSimpleStates();
			final int tr = sm.numberTransitions();
			final int gd = sm.numberGuards();
			// "%15s" right-aligns the name in 15 characters and each "%3d" pads a count to 3. For
			// example, class0 with 4 states, 6 transitions and 0 guards gives "         class0: ss
			// =  4, tr =  6, gd =  0".
			str += String.format("%15s", sm.getCbClass().getName()) + ": ss =" + String.format("%3d", ss) + ", tr ="
					+ String.format("%3d", tr) + ", gd =" + String.format("%3d", gd) + "\n";
			count_ss += ss;
			count_tr += tr;
			count_gd += gd;
		}
		str += String.format("%15s", "total") + ": ss =" + String.format("%3d", count_ss) + ", tr ="
				+ String.format("%3d", count_tr) + ", gd =" + String.format("%3d", count_gd) + "\n";
		return str;
	}

	public static void export(final String dir, final String file, final String contents) {
		PrintWriter pw = null;
		try {
			final File _dir = new File(dir);
			_dir.mkdirs();
			final File _file = new File(dir, file);
			// FileWriter overwrites any existing file of the same name. mkdirs above has already
			// created any missing parent directories.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(_file)));
			pw.print(contents);
			pw.close();
		} catch (final Exception ex) {
			// A failed write is printed and swallowed, so one bad export does not stop the later
			// ones.
			ex.printStackTrace();
		}
	}

	public static void main(final String[] args) throws ErrorOccur {

		brateTor_2 uml = new brateTor_2();
		uml.addType("service");
		uml.addType("message");
		final cbClass c0 = uml.addClass("class0", "service");
		final cbClass c1 = uml.addClass("class1", "service");
		final cbClass c2 = uml.addClass("class2", "service");
		final cbClass c3 = uml.addClass("class3", "service");
		final cbClass c4 = uml.addClass("class4", "service");

		final cbMessage M0 = uml.addMessage(c1, "M0", "message", cbMessageSort.syncCall);
		final cbMessage M9 = uml.addMessage(c0, "M9", "message", cbMessageSort.reply);
		// M0 is a synchronous call on class1 paired with the reply M9 on class0.
		M0.setPartnerMessage(M9);
		uml.addMessage(c2, "M1", "message", cbMessageSort.asyncCall);
		uml.addMessage(c0, "M2", "message", cbMessageSort.asyncCall);
		uml.addMessage(c3, "M3", "message", cbMessageSort.asyncCall);
		uml.addMessage(c0, "M4", "message", cbMessageSort.asyncCall);
		uml.addMessage(c4, "M5", "message", cbMessageSort.asyncCall);
		uml.addMessage(c3, "M6", "message", cbMessageSort.asyncCall);
		uml.addMessage(c2, "M7", "message", cbMessageSort.asyncCall);
		uml.addMessage(c2, "M8", "message", cbMessageSort.asyncCall);

		final cbCD cd = new cbCD(uml, "cd1");
		cd.addClass("class0");
		cd.addClass("class1");
		cd.addClass("class2");
		cd.addClass("class3");
		cd.addClass("class4");
		cd.addConnection("class1", "class0");
		cd.addConnection("class2", "class0");
		cd.addConnection("class3", "class0");
		cd.addConnection("class4", "class0");
		cd.addConnection("class3", "class4");
		cd.addConnection("class2", "class4");
		cd.addConnection("class2", "class3");

		cd.addLine("class1", "class0", "M0");
		cd.addLine("class0", "class2", "M1");
		cd.addLine("class2", "class0", "M2");
		cd.addLine("class0", "class3", "M3");
		cd.addLine("class3", "class0", "M4");
		cd.addLine("class0", "class4", "M5");
		cd.addLine("class4", "class3", "M6");
		cd.addLine("class4", "class2", "M7");
		cd.addLine("class3", "class2", "M8");
		cd.addLine("class0", "class1", "M9");

		// Each relation names an earlier and a later message. calcOrderRelations runs once every
		// relation is in place, before cd2sm exports the event relation.
		cd.addRelation("M0", "M1");
		cd.addRelation("M0", "M3");
		cd.addRelation("M0", "M5");
		cd.addRelation("M1", "M2");
		cd.addRelation("M2", "M9");
		cd.addRelation("M3", "M4");
		cd.addRelation("M3", "M8");
		cd.addRelation("M4", "M9");
		cd.addRelation("M5", "M6");
		cd.addRelation("M5", "M7");
		cd.addRelation("M6", "M4");
		cd.addRelation("M6", "M8");
		cd.addRelation("M7", "M2");
		cd.addRelation("M8", "M2");
		cd.calcOrderRelations();
		CSCB.cd2sm(uml, "CSCB1");
	}
}
