package brateTor.grammer;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StatementExamplesTest {

	@Test
	public void statementsPrintWithTheirOperators() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			StatementExamples.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().split("\n");
		assertEquals("x == 1;\\n ", lines[0]);
		assertEquals("x == 1;\\n send m1 to s1 with 10,true,\"hoge\";\\n ", lines[1]);
		assertEquals("x[1]=true", lines[2]);
	}
}
