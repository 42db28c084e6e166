/*
 * Drives the plug-in's Swing dialogs with a background thread that acts as the user, while the
 * command runs on the test thread. The thread polls every open window, records what each dialog
 * shows, answers SelectDialogs with the test's callback and says yes to each option pane. It stops
 * once the command returns. The tests need a display and are skipped in a headless environment.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.xtools.modeler.ui.UMLModeler;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PackageableElement;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import rsa.RunCommand;

/**
 * The plug-in's windows: without "all" the command asks, in SelectDialog, for the CD and then the
 * classes; a bad model ends in ErrorOccur's message.
 */
public class SelectDialogTest {

	private Model model;

	/**
	 * Each test starts with only the freshly loaded example Model selected.
	 */
	@Before
	public void selectTheExample() {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		model = (Model) RunCommand.load("examples/CSCB2.uml").getContents().get(0);
		UMLModeler.getUMLUIHelper().getSelectedElements().clear();
		UMLModeler.getUMLUIHelper().getSelectedElements().add(model);
	}

	/**
	 * Searches the whole component tree and clicks every button with that text, not only the first
	 * one found.
	 */
	private static void click(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && ((AbstractButton) component).getText().equals(text)) {
				((AbstractButton) component).doClick();
			} else if (component instanceof Container) {
				click((Container) component, text);
			}
		}
	}

	/**
	 * Runs the command while a user answers the n-th SelectDialog with answer and says yes to
	 * each message; returns the titles and the messages in the order they were shown.
	 */
	private static List<String> runAsUser(String commandId, BiConsumer<SelectDialog, Integer> answer) throws Exception {
		// seen holds dialog titles and pane messages in the order they appeared. shown counts how
		// many polls each window has been visible for.
		List<String> seen = new ArrayList<String>();
		Map<Window, Integer> shown = new HashMap<Window, Integer>();
		AtomicBoolean done = new AtomicBoolean();
		Thread user = new Thread(() -> {
			while (!done.get()) {
				for (Window window : Window.getWindows()) {
					if (!window.isShowing()) continue;
					// as a person: a while after it shows, when the window is ready for an answer
					int polls = shown.merge(window, 1, Integer::sum);
					// A SelectDialog is answered exactly once, on its fifth poll. n is the number
					// of entries seen before it, so the first dialog gets 0. The answer runs on
					// the event dispatch thread.
					if (window instanceof SelectDialog && polls == 5) {
						int n = seen.size();
						seen.add(((SelectDialog) window).getTitle());
						SwingUtilities.invokeLater(() -> answer.accept((SelectDialog) window, n));
					} else if (window instanceof JDialog && polls >= 5) {
						// a copy: a closed JOptionPane's dialog empties its content pane
						Component[] parts = ((JDialog) window).getContentPane().getComponents();
						if (parts.length == 0) continue;
						JOptionPane pane = (JOptionPane) parts[0];
						// The message is recorded only on the fifth poll, but yes is set again on
						// each later poll until the dialog closes.
						if (polls == 5) seen.add(pane.getMessage().toString());
						// again while it shows: once shown, the pane clears its value
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		user.start();
		try {
			RunCommand.run(commandId);
		} finally {
			done.set(true);
			user.join();
		}
		return seen;
	}

	@Test(timeout = 60000)
	public void theUserChoosesTheCDAndTheClasses() throws Exception {
		List<String> titles = runAsUser("cscb.synthesize", (dialog, n) -> {
			click(dialog, n == 0 ? "All" : "service2");
			click(dialog, "OK");
		});
		assertEquals("[CD図の選択, SM図を作成するクラスを選択してください]", titles.toString());
		assertNotNull(CSCBHandlerTest.machine(model, "Service2"));
		assertNull(CSCBHandlerTest.machine(model, "Service1"));
	}

	@Test(timeout = 60000)
	public void closingTheWindowCancelsAsTheCancelButtonDoes() throws Exception {
		List<String> seen = runAsUser("cscb.synthesize",
				(dialog, n) -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals("[CD図の選択, 作成せずに終了しますか？, SM図を作成するクラスを選択してください, 作成せずに終了しますか？]",
				seen.toString());
		assertNull(CSCBHandlerTest.machine(model, "Service2"));
	}

	@Test(timeout = 60000)
	public void aCDThatCannotBeReadIsReportedOnceAndMakesNoStateMachine() throws Exception {
		Interaction interaction = (Interaction) ((Collaboration) model.getPackagedElement("cd1")).getOwnedBehaviors().get(0);
		interaction.getMessage("RequestInventory").getOwnedComments().get(0).setBody("Nope");
		List<String> seen = runAsUser("cscb.synthesize.all", (dialog, n) -> { });
		assertEquals(1, seen.size());
		assertTrue(seen.get(0), seen.get(0).contains("Nopeは存在しません"));
		for (PackageableElement element : model.getPackagedElements()) {
			if (element instanceof org.eclipse.uml2.uml.Class) {
				assertEquals(0, ((org.eclipse.uml2.uml.Class) element).getOwnedBehaviors().size());
			}
		}
	}
}
