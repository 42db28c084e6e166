/*
 * Turns each communication diagram of the connection's model into a UML activity in the
 * connection's package, then opens an activity diagram editor on it. Messages become opaque-action
 * nodes and message relations become control-flow edges between them. The constructor handles one
 * diagram at a time: setAttr and createDiagram reset the shared fields, the nodes and edges are
 * added to the current activity, and only then is the diagram opened. Any activity already named
 * "<diagram>_messageRelation" is removed first, so a rerun replaces it rather than adding a second
 * copy.
 */
package connect;

import brateTor.cbCD;
import brateTor.cbMessage;
import brateTor.cbRelation;

import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;
import com.ibm.xtools.umlnotation.UMLDiagramKind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gmf.runtime.emf.core.util.PackageUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class MessageRelationCreate {
	private Set<cbMessage> messages;
	private Set<cbRelation> relaitons;
	/**
	 * The activity being built for the current diagram. Each call to createDiagram replaces it,
	 * and the node, edge and diagram helpers all work on it.
	 */
	private Activity activity;

	public MessageRelationCreate(final Connect Connection) {
		for (final cbCD cd : Connection.getUML().getCDs()) {
			setAttr(cd);
			createMessageRelationDiagram(cd, Connection);
		}
	}

	private void setAttr(final cbCD cd) {
		messages = new HashSet<cbMessage>();
		relaitons = new HashSet<cbRelation>();
		messages.addAll(cd.getMessages());
		relaitons.addAll(cd.getRelations());
	}

	private void createMessageRelationDiagram(final cbCD cd, final Connect Connection) {
		createDiagram(cd, Connection);
		// Nodes are created before edges because createRelation finds an edge's source and target
		// by node name.
		for (final cbMessage message : cd.getMessages())
			createMessage(message);
		for (final cbRelation relation : cd.getRelations())
			createRelation(relation);
		createActivityDiagram();
	}

	private void createDiagram(final cbCD cd, final Connect Connection) {
		final String activity_name = cd.getName() + "_messageRelation";
		// The list comes from the package feature that holds Activity elements, so the removals
		// and additions below change the package's contents directly.
		final List<Object> list = (List<Object>) Connection.getPackage().eGet(
				PackageUtil.findFeature(Connection.getPackage().eClass(), UMLPackage.eINSTANCE.getActivity()));
		activity = UMLFactory.eINSTANCE.createActivity();
		// Matches are collected first and removed afterwards, so the list is not changed while it
		// is being iterated; for a diagram named "cd1" this matches every activity named
		// "cd1_messageRelation".
		final List<Activity> delete_list = new ArrayList<>();
		for (final Object object : list)
			if (object instanceof Activity)
				if (activity_name.equals(((Activity) object).getName()))
					delete_list.add((Activity) object);
		list.removeAll(delete_list);
		activity.setName(activity_name);
		list.add(activity);
	}

	private void createActivityDiagram() {
		final IUMLDiagramHelper dgmHelper = UMLModeler.getUMLDiagramHelper();
		final List<Diagram> dgms = dgmHelper.getDiagrams(activity);
		Diagram dgm;
		if (dgms.size() == 0)
			dgm = dgmHelper.createDiagram(activity, UMLDiagramKind.ACTIVITY_LITERAL, activity);
		else
			dgm = dgms.get(0);
		dgm.setName(activity.getLabel());
		dgmHelper.openDiagramEditor(dgm);
	}

	private void createMessage(final cbMessage message) {
		// A message name that already has a node gets no second node.
		if (activity.getNode(message.getName()) != null)
			return;
		activity.createNode(message.getName(), UMLPackage.Literals.OPAQUE_ACTION);
	}

	private void createRelation(final cbRelation relation) {
		// Edges are matched only by the names of their source and target, so a relation between
		// two already-linked names adds nothing.
		for (final ActivityEdge edg : activity.getEdges())
			if (edg.getSource().getName().equals(relation.getPreMessage().getName())
					&& edg.getTarget().getName().equals(relation.getNextMessage().getName()))
				return;
		final ActivityEdge edge = activity.createEdge("", UMLPackage.Literals.CONTROL_FLOW);
		edge.setSource(activity.getNode(relation.getPreMessage().getName()));
		edge.setTarget(activity.getNode(relation.getNextMessage().getName()));
	}

}
