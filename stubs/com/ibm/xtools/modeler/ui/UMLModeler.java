/*
 * Stand-in for IBM Rational Software Architect's UMLModeler, the entry point of the host
 * program that loads the plug-in. RSA cannot be had outside IBM; this plain stand-in keeps
 * the one editing domain, the user's selection and the diagram helper that the plug-in asks for.
 */
package com.ibm.xtools.modeler.ui;

import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class UMLModeler {
	private static final TransactionalEditingDomain editingDomain = new TransactionalEditingDomain();
	private static final UIHelper uiHelper = new UIHelper();
	private static final IUMLDiagramHelper diagramHelper = new IUMLDiagramHelper();

	/** The user's selection in the model explorer. */
	public static class UIHelper {
		private final List<EObject> selected = new ArrayList<EObject>();

		public List<EObject> getSelectedElements() {
			return selected;
		}
	}

	public static TransactionalEditingDomain getEditingDomain() {
		return editingDomain;
	}

	public static UIHelper getUMLUIHelper() {
		return uiHelper;
	}

	public static IUMLDiagramHelper getUMLDiagramHelper() {
		return diagramHelper;
	}
}
