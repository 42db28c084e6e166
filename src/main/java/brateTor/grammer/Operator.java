/*
 * Wraps a binary operator's symbol text and returns it from toString.
 */
package brateTor.grammer;

public class Operator {
	/*
	 * 二項演算子 (== , & など)
	 */
	String op;
	public Operator(String op){
		this.op = op;
	}
	
	public String toString(){
		return op;
	}
}
