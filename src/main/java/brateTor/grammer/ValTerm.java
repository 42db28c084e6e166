/*
 * Wraps either a reference term (mode 1) or a literal (mode 2) and renders whichever it holds.
 */
package brateTor.grammer;

public class ValTerm {
	/*
	 * RefValTerm | RawValTerm
	 */
	private int mode; 
	
	private RefValTerm ref;
	
	private RawValTerm raw;
	
	public ValTerm(RefValTerm ref) {
		this.mode = 1;
		this.ref = ref;
	}
	public ValTerm(RawValTerm raw) {
		this.mode = 2;
		this.raw = raw;
	}
	
	public String toString() {
		String str = "";
		switch(mode) {
		case 1:
			str += ref;
			break;
		case 2:
			str += raw;
			break;
		}
		
		return str;
	}

	

}
