/*
 * Eclipse command handler that turns selected Packages or Collaborations, or diagram views of
 * them, into state machines within one RecordingCommand on the modeler's editing domain. The
 * command id sets two flags: containing "all" is passed to each Connect, and "projection" is
 * passed to Connect.createStateMachine. For each selection it generates the state machine model,
 * stops if that was cancelled, and otherwise adds the machines to classes and then builds message
 * relations.
 */
package connect;

import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.umlnotation.impl.UMLDiagramImpl;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.uml.Collaboration;

 public class CSCBHandler extends AbstractHandler {

	private static final String Projection = "projection";
	private static final String All = "all";

	/**
	 * Set at the start of each execute and read later inside doExecute and createStateMachine.
	 */
	private static boolean bool_all;
	private static boolean bool_projection;


	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		bool_all = eventIdHaveStr(event, All);
		bool_projection = eventIdHaveStr(event, Projection);

		TransactionalEditingDomain ted = UMLModeler.getEditingDomain();

		// Recording the changes as one command lets the whole generation be undone in a single
		// step.
		ted.getCommandStack().execute(new RecordingCommand(ted,
				DiagramPluginResources.diagramOperationTitle) {
			@Override
			protected void doExecute() {
				List<EObject> elements = UMLModeler.getUMLUIHelper()
						.getSelectedElements();
				for (Iterator it = elements.iterator(); it.hasNext();) {
					Object object = it.next();
					// A selected diagram view is replaced by its model element so that Packages
					// and Collaborations chosen on a diagram are handled too.
					if (object instanceof View){
						object = ((View) object).getElement();
					}
					if (object instanceof org.eclipse.uml2.uml.Package) {
						createStateMachine((org.eclipse.uml2.uml.Package)object);
					}
					if (object instanceof UMLDiagramImpl){
					}
					if (object instanceof Collaboration) {
						createStateMachine(new Connect((Collaboration) object, bool_all));
					}
				}
			}
		});

		return null;
	}

	private static boolean eventIdHaveStr(ExecutionEvent event, String str) {
		return event.getCommand().getId().contains(str);
	}

	/**
	 * パッケージからステートマシンを作成し、各クラスに追加するメソッド
	 * @param _package
	 */
	private static void createStateMachine(org.eclipse.uml2.uml.Package _package) {
		createStateMachine(new Connect(_package, bool_all));
	}

	private static void createStateMachine(Connect new_connect) {
		new_connect.createStateMachine(bool_projection);
		// Nothing is added to classes when the generation step was cancelled.
		if (new_connect.isCancel()) return;

		AddStateMachineToClass.addCreatedStateMachines(new_connect);

		new MessageRelationCreate(new_connect);

		System.out.println("complete create StateMachines");
	}



}
