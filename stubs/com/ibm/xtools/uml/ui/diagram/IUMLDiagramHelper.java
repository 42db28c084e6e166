/*
 * Stand-in for IBM Rational Software Architect's diagram helper. It makes real GMF notation
 * diagrams and keeps them per element; RSA's diagram editor is not here, so opening a diagram
 * prints its name.
 */
package com.ibm.xtools.uml.ui.diagram;

import com.ibm.xtools.umlnotation.UMLDiagramKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationFactory;

public class IUMLDiagramHelper {
	private final Map<EObject, List<Diagram>> diagrams = new HashMap<EObject, List<Diagram>>();

	public Diagram createDiagram(EObject owner, UMLDiagramKind kind, EObject element) {
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setType(kind.toString());
		diagram.setElement(element);
		diagrams.computeIfAbsent(element, e -> new ArrayList<Diagram>()).add(diagram);
		return diagram;
	}

	public List<Diagram> getDiagrams(EObject element) {
		return diagrams.getOrDefault(element, new ArrayList<Diagram>());
	}

	public void openDiagramEditor(Diagram diagram) {
		// Prints the name where RSA would open the diagram in its editor.
		System.out.println("open diagram: " + diagram.getName());
	}
}
