/*
 * Runs the CSCB2 and CSCB3 example programs and checks what they print and the files they write.
 */
package cscb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExamplesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cscb3PrintsItsCompositeState() throws Exception {
		String dot = ExampleCDs.output(() -> CSCB3.main(new String[0]));
		assertTrue(dot.contains("label=\"state2\";"));
		assertEquals(2, dot.split("style=dotted;").length - 1);
		assertTrue(dot.contains("?Request"));
		assertTrue(dot.contains("lhead=cluster_"));
	}

	@Test
	public void cscb2WritesItsGraphsAndTableByBothAlgorithms() throws Exception {
		String dir = folder.getRoot().getPath();
		String userDir = System.getProperty("user.dir");
		String table, flat;
		System.setProperty("user.dir", dir);
		try {
			table = ExampleCDs.output(() -> CSCB2.main(new String[0]));
			System.setProperty("algorithm", "Projection");
			flat = ExampleCDs.output(() -> CSCB2.main(new String[0]));
		} finally {
			System.setProperty("user.dir", userDir);
			System.clearProperty("algorithm");
		}
		assertTrue(table.contains("Service2: ss =  3, tr =  4, gd =  0"));
		assertTrue(flat.contains("Service2: ss =  5, tr =  6, gd =  0"));
		for (String file : new String[] { "CommunicationDiagram.gv", "MessageRelation.gv", "EventRelation.gv",
				"ClassDiagram.gv", "Service2.gv", "Service2_mmg.gv", "Service2_flat.gv", "graph" }) {
			assertTrue(file, new File(dir, "CSCB2/" + file).exists());
		}
	}
}
