/*
 * Wraps either an asynchronous send (mode 1) or a reply (mode 2) as a term that yields no value,
 * and renders whichever it was given.
 */
package brateTor.grammer;

public class NonValTerm {
	private int mode;
	private AsyncCallOp aco;
	private Reply rep;
	
	public NonValTerm(AsyncCallOp aco) {
		this.mode = 1;
		this.aco = aco;
	}
	public NonValTerm(Reply rep) {
		this.mode = 2;
		this.rep = rep;
	}
	
	public String toString() {
		String str = "";
		switch(mode) {
		case 1:
			str += aco;
			break;
		case 2:
			str += rep;
			break;
		}
		return str;
	}
}
