/*
 * Holds one literal integer, string or boolean, with mode recording which; strings render wrapped
 * in double quotes, so hoge becomes "hoge".
 */
package brateTor.grammer;

public class RawValTerm {
	/*
	 * I | S | B
	 */
	private int mode;
	private Integer I;
	private String S;
	private Boolean B;
	
	public RawValTerm(Integer i) {
		I = i;
		this.mode = 1; 
	}
	public RawValTerm (String s) {
		S = s;
		mode = 2;
	}
	public RawValTerm (Boolean b) {
		B = b;
		mode = 3;
	}

	public String toString() {
		switch(mode) {
		case 1:
			return I.toString();
		case 2:
			return "\"" + S +"\"";
		case 3:
			return B.toString();
		}
		return null;
	}
}
