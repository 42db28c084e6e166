/*
 * Replacement for GMF's org.eclipse.gmf.runtime.emf.core PackageUtil, which no registry serves:
 * the one method the plug-in calls, read off the Ecore metamodel.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class PackageUtil {
	/** The containment feature of owner that may hold objects of type (derived ones left out). */
	public static EReference findFeature(EClass owner, EClass type) {
		for (EReference reference : owner.getEAllContainments()) {
			if (!reference.isDerived() && reference.getEReferenceType().isSuperTypeOf(type)) {
				return reference;
			}
		}
		return null;
	}
}
