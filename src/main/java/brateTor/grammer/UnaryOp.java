/*
 * Holds a unary operator restricted to minus or not.
 */
package brateTor.grammer;

public class UnaryOp {
	/*
	 * - | !
	 */
	public static final String minus = "-";
	public static final String not = "!";
	
	private String ops[] = {minus, not};
	String op;
	public UnaryOp(String op){
		// Any other string leaves op null, so toString returns null.
		for(String s : ops){
			if(s.equals(op)){
				this.op = op;
				break;
			}
		}
		
	}
	
	public String toString(){
		return op;
	}
}
