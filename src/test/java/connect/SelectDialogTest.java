package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.xtools.modeler.ui.UMLModeler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.eclipse.uml2.uml.Model;
import org.junit.Assume;
import org.junit.Test;

import rsa.RunCommand;

/** The command without "all" asks, in SelectDialog, for the CD and then the classes. */
public class SelectDialogTest {

	private static void click(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && ((AbstractButton) component).getText().equals(text)) {
				((AbstractButton) component).doClick();
			} else if (component instanceof Container) {
				click((Container) component, text);
			}
		}
	}

	/** Answers the two dialogs as a user: every CD, then only the class service2. */
	private static List<String> answer() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (int tries = 0; titles.size() < 2 && tries < 1000; tries++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof SelectDialog && frame.isShowing() && !titles.contains(frame.getTitle())) {
					titles.add(frame.getTitle());
					String choice = titles.size() == 1 ? "All" : "service2";
					SwingUtilities.invokeAndWait(() -> {
						click(frame, choice);
						click(frame, "OK");
					});
				}
			}
			Thread.sleep(20);
		}
		return titles;
	}

	@Test(timeout = 60000)
	public void theUserChoosesTheCDAndTheClasses() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		Model model = (Model) RunCommand.load("examples/CSCB2.uml").getContents().get(0);
		UMLModeler.getUMLUIHelper().getSelectedElements().clear();
		UMLModeler.getUMLUIHelper().getSelectedElements().add(model);
		List<String> titles = new ArrayList<String>();
		Thread user = new Thread(() -> {
			try {
				titles.addAll(answer());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		user.start();
		RunCommand.run("cscb.synthesize");
		user.join();

		assertEquals("[CD図の選択, SM図を作成するクラスを選択してください]", titles.toString());
		assertNotNull(((org.eclipse.uml2.uml.Class) model.getPackagedElement("Service2")).getOwnedBehavior("StateMachine_Service2"));
		assertNull(((org.eclipse.uml2.uml.Class) model.getPackagedElement("Service1")).getOwnedBehavior("StateMachine_Service1"));
	}
}
