/*
 * Checks the text that statements and guards print: the three lines of StatementExamples.main, and
 * a conjunction of two event-occurred guards.
 */
package brateTor.grammer;

import static org.junit.Assert.assertEquals;

import brateTor.cbAttribute;

import cscb.ExampleCDs;

import org.junit.Test;

public class StatementExamplesTest {

	@Test
	public void statementsPrintWithTheirOperators() throws Exception {
		// Output is split on real newlines. The \\n inside each expected string is a literal
		// backslash followed by n, as the statements print it.
		String[] lines = ExampleCDs.output(() -> StatementExamples.main(new String[0])).split("\n");
		assertEquals("x == 1;\\n ", lines[0]);
		assertEquals("x == 1;\\n send m1 to s1 with 10,true,\"hoge\";\\n ", lines[1]);
		assertEquals("x[1]=true", lines[2]);
	}

	@Test
	public void aConjunctionKeepsBothSides() {
		Exp guard = Statement.HasEventOccured(new cbAttribute("M1_send", null));
		guard.conjExp(Statement.HasEventOccured(new cbAttribute("M2_receive", null)));
		assertEquals("(M1_send == true & M2_receive == true)", guard.toString());
	}
}
