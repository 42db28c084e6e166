/*
 * Stand-in for IBM Rational Software Architect's UML diagram: a GMF notation diagram.
 */
package com.ibm.xtools.umlnotation.impl;

import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;

public class UMLDiagramImpl extends DiagramImpl {
}
