/*
 * Stand-in for EMF Transaction's editing domain, which RSA's platform provides (the served
 * build fails outside a running OSGi platform): it hands commands on to EMF's BasicCommandStack.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;

public class TransactionalEditingDomain {
	/**
	 * A plain stack with no write transactions, unlike EMF Transaction.
	 */
	private final CommandStack commandStack = new BasicCommandStack();

	public CommandStack getCommandStack() {
		return commandStack;
	}
}
