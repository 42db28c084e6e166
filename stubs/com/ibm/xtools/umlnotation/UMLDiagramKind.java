/*
 * Stand-in for IBM Rational Software Architect's kinds of UML diagram (the ones the plug-in makes).
 */
package com.ibm.xtools.umlnotation;

public enum UMLDiagramKind {
	/**
	 * Two literals only; RSA defines more diagram kinds.
	 */
	STATECHART_LITERAL, ACTIVITY_LITERAL
}
