/*
 * Runs the plug-in's synthesize commands headless through RunCommand on example UML models, then
 * inspects the UML the commands wrote. The commands read their input from the UMLModeler
 * selection, which is cleared before each test and filled by runOn. The tests cover the main entry
 * that saves to a file, a model merged from two packages, a selected Collaboration, and the
 * projection variant. machine and trigger find the generated state machines and transitions by
 * name.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.xtools.modeler.ui.UMLModeler;

import cscb.ExampleCDs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.ReceiveOperationEvent;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rsa.RunCommand;

public class CSCBHandlerTest {
	private static final String EXAMPLE = "examples/CSCB2.uml";
	/** cd2: Client pings Server, which answers; their lifelines are named as their classes. */
	private static final String PING_PONG = "src/test/resources/connect/PingPong.uml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * runOn adds to the shared selection, so without this a test would also run on elements left
	 * selected by an earlier test.
	 */
	@Before
	public void clearSelection() {
		UMLModeler.getUMLUIHelper().getSelectedElements().clear();
	}

	private static org.eclipse.uml2.uml.Class umlClass(Model model, String name) {
		return (org.eclipse.uml2.uml.Class) model.getPackagedElement(name);
	}

	/**
	 * Finds the machine named StateMachine_ plus the class name among the class's behaviours.
	 * SelectDialogTest calls this too, and relies on it returning null when no machine was made.
	 */
	static StateMachine machine(Model model, String name) {
		return (StateMachine) umlClass(model, name).getOwnedBehavior("StateMachine_" + name);
	}

	/**
	 * Returns the first trigger with that name on any transition of any region, or null when none
	 * has it.
	 */
	private static Trigger trigger(StateMachine machine, String name) {
		for (Region region : machine.getRegions()) {
			for (Transition transition : region.getTransitions()) {
				if (transition.getTrigger(name) != null) return transition.getTrigger(name);
			}
		}
		return null;
	}

	/**
	 * Selects one element and runs the command. The result is the first root of that element's
	 * resource, so selecting a Collaboration still gives back its whole Model.
	 */
	private static Model runOn(String commandId, EObject selected) throws Exception {
		UMLModeler.getUMLUIHelper().getSelectedElements().add(selected);
		RunCommand.run(commandId);
		return (Model) selected.eResource().getContents().get(0);
	}

	/**
	 * main loads EXAMPLE, runs the command and saves to a temporary file. The printed diagram
	 * lines and the reloaded file are both checked. Service2's Request_receive transition must
	 * depend on Service2's Request operation, and the send Answer effect on Service1's Answer
	 * operation.
	 */
	@Test
	public void allCommandThroughTheExampleWritesStateMachinesAndMessageRelation() throws Exception {
		String saved = new File(folder.getRoot(), "out.uml").getPath();
		String printed = ExampleCDs.output(() -> RunCommand.main(new String[] { EXAMPLE, "cscb.synthesize.all", saved }));
		for (String name : new String[] { "service1", "service2", "service3" }) {
			assertTrue(printed.contains("diagram: StateMachine_" + name + " (STATECHART_LITERAL)"));
		}
		assertTrue(printed.contains("diagram: cd1_Interaction1_messageRelation (ACTIVITY_LITERAL)"));

		Model model = (Model) RunCommand.load(saved).getContents().get(0);
		for (String name : new String[] { "Service1", "Service2", "Service3" }) {
			assertNotNull(machine(model, name));
		}
		Transition request = (Transition) trigger(machine(model, "Service2"), "Request_receive").getOwner();
		assertEquals(umlClass(model, "Service2").getOperation("Request", null, null),
				request.getClientDependencies().get(0).getSuppliers().get(0));
		// Stays false unless some transition's effect name starts with send Answer.
		boolean answer = false;
		for (Transition transition : machine(model, "Service2").getRegions().get(0).getTransitions()) {
			if (transition.getEffect() != null && transition.getEffect().getName().startsWith("send Answer")) {
				answer = transition.getEffect().getClientDependencies().get(0).getSuppliers()
						.contains(umlClass(model, "Service1").getOperation("Answer", null, null));
			}
		}
		assertTrue(answer);

		// The message-relation activity has 4 nodes and 3 edges that chain the four messages. The
		// edges are sorted first, so their order in the model does not matter.
		Activity activity = (Activity) model.getPackagedElement("cd1_Interaction1_messageRelation");
		assertEquals(4, activity.getNodes().size());
		List<String> flows = new ArrayList<String>();
		for (ActivityEdge edge : activity.getEdges()) {
			flows.add(edge.getSource().getName() + "->" + edge.getTarget().getName());
		}
		flows.sort(null);
		assertEquals("[Request->RequestInventory, RequestInventory->rep_RequestInventory, rep_RequestInventory->Answer]",
				flows.toString());
	}

	@Test
	public void allCommandTakesEveryCDOfThePackageWhateverTheCaseOfItsLifelines() throws Exception {
		// The PingPong elements are first copied into a new list, because adding each one to this
		// model takes it out of the other model's list while it is being read.
		Model model = (Model) RunCommand.load(EXAMPLE).getContents().get(0);
		model.getPackagedElements().addAll(new ArrayList<PackageableElement>(
				((Model) RunCommand.load(PING_PONG).getContents().get(0)).getPackagedElements()));
		runOn("cscb.synthesize.all", model);
		for (String name : new String[] { "Service2", "Client", "Server" }) {
			assertNotNull(name, machine(model, name));
		}
		assertNotNull(trigger(machine(model, "Server"), "Ping_receive"));
		assertNotNull(model.getPackagedElement("cd1_Interaction1_messageRelation"));
		assertNotNull(model.getPackagedElement("cd2_Interaction1_messageRelation"));
	}

	/**
	 * The command is run with only cd1 selected; it must still make the three service machines.
	 */
	@Test
	public void aSelectedCollaborationWorksAsItsPackage() throws Exception {
		Resource resource = RunCommand.load(EXAMPLE);
		Collaboration collaboration = (Collaboration) ((Model) resource.getContents().get(0)).getPackagedElement("cd1");
		Model model = runOn("cscb.synthesize.all", collaboration);
		for (String name : new String[] { "Service1", "Service2", "Service3" }) {
			assertNotNull(machine(model, name));
		}
		assertNotNull(trigger(machine(model, "Service2"), "Request_receive"));
	}

	/**
	 * With projection, the reply's receive trigger must be a ReceiveOperationEvent on Service3's
	 * RequestInventory operation, the operation Service2 called.
	 */
	@Test
	public void projectionBindsTheReplyTriggerToTheCalledOperation() throws Exception {
		Model model = runOn("cscb.synthesize.all.projection", RunCommand.load(EXAMPLE).getContents().get(0));
		for (String name : new String[] { "Service1", "Service2", "Service3" }) {
			assertNotNull(machine(model, name));
		}
		ReceiveOperationEvent event = (ReceiveOperationEvent) trigger(machine(model, "Service2"),
				"rep_RequestInventory_receive").getEvent();
		assertEquals("RequestInventory", event.getOperation().getName());
		assertEquals("Service3", ((NamedElement) event.getOperation().getOwner()).getName());
	}
}
