/*
 * Renders an asynchronous send as "send op to ref", adding "with" and the comma-joined arguments
 * only when the argument text is non-empty.
 */
package brateTor.grammer;

import brateTor.cbMessage;

public class AsyncCallOp {
	
	RefValTerm ref;
	cbMessage op;
	Parameter para;
	
	public AsyncCallOp(RefValTerm ref, cbMessage op, Parameter para) {
		super();
		this.ref = ref;
		this.op = op;
		this.para = para;
	}
	
	public String toString() {
		if (para.toString().length() == 0) {
			return "send " + op.getName() + " to " + ref + " ";
		}else {
			return "send " + op.getName() + " to " + ref + " with " + para;
		}
	}
	

}
