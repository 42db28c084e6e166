/*
 * Stand-in for EMF Transaction's RecordingCommand, which RSA's platform provides: a command
 * whose doExecute() runs when the command stack executes it.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;

public abstract class RecordingCommand extends AbstractCommand {

	public RecordingCommand(TransactionalEditingDomain domain, String label) {
		super(label);
	}

	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public void execute() {
		doExecute();
	}

	@Override
	public void redo() {
		// Runs doExecute again, unlike EMF, which replays the recorded changes.
		doExecute();
	}
}
