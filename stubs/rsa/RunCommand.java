/*
 * Does RSA's part, and no more, for the plug-in's command: IBM Rational Software Architect cannot
 * be had, so this loads a UML2 model file, selects its package, runs connect.CSCBHandler for a
 * command id, prints the diagrams that were made and saves the changed model.
 * Usage: RunCommand <model.uml> <command id> <output.uml>
 */
package rsa;

import com.ibm.xtools.modeler.ui.UMLModeler;

import connect.CSCBHandler;

import java.awt.Window;
import java.util.Collections;

import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

public class RunCommand {

	public static void main(String[] args) throws Exception {
		Resource resource = load(args[0]);
		UMLModeler.getUMLUIHelper().getSelectedElements().add(resource.getContents().get(0));
		run(args[1]);
		resource.getContents().get(0).eAllContents().forEachRemaining(RunCommand::printDiagrams);
		resource.setURI(URI.createFileURI(args[2]));
		resource.save(Collections.singletonMap(XMLResource.OPTION_PROCESS_DANGLING_HREF,
				XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD));
		for (Window window : Window.getWindows()) window.dispose(); // closes as RSA would: a frame left open must not keep the program alive
	}

	public static Resource load(String file) {
		ResourceSet set = new ResourceSetImpl();
		set.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION,
				UMLResource.Factory.INSTANCE);
		return set.getResource(URI.createFileURI(file), true);
	}

	public static void run(String commandId) throws Exception {
		// The command from a fresh manager is undefined and the event has no application context,
		// unlike a workbench run, which supplies both.
		new CSCBHandler().execute(new ExecutionEvent(new CommandManager().getCommand(commandId),
				Collections.emptyMap(), null, null));
	}

	private static void printDiagrams(EObject element) {
		for (Diagram diagram : UMLModeler.getUMLDiagramHelper().getDiagrams(element)) {
			System.out.println("diagram: " + diagram.getName() + " (" + diagram.getType() + ")");
		}
	}
}
