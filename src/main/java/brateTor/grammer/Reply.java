/*
 * Renders a reply to a message as "reply to op", appending "with" and the arguments only when
 * their text is non-empty.
 */
package brateTor.grammer;

import brateTor.cbMessage;

public class Reply {

	cbMessage op;
	Parameter para;
	
	
	public Reply(cbMessage op, Parameter para) {
		super();
		this.op = op;
		this.para = para;
	}
	
	public String toString() {
		if (para.toString().length() == 0) {
			return "reply to " + op.getName() + " ";
		}else {
			return "reply to " + op.getName() + " with " + para;
		}
	}
}
