/*
 * Renders a synchronous call as ref.op(args), with arguments comma-joined and empty parentheses
 * when there are none.
 */
package brateTor.grammer;

import brateTor.cbMessage;

public class SyncCallOp {
	
	RefValTerm ref;
	cbMessage op;
	Parameter para;
	
	public SyncCallOp(RefValTerm ref, cbMessage op, Parameter para) {
		super();
		this.ref = ref;
		this.op = op;
		this.para = para;
	}
	
	public String toString() {
		return ref + "." + op.getName() + "(" + para + ")";
	}
	

}
