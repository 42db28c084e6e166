/*
 * Wraps one mutable variable name string, which toString shows as "variable:" followed by the
 * value.
 */
package brateTor;

/**
 * Variableを取り扱うクラス
 *
 */
public class cbVariable {

	private String variable;//変数
	
	cbVariable(String c) {
		this.variable = c;
	}
	
	public void setVariable(String c) {
		this.variable = c;
	}
	
	public String getVariable() {
		return this.variable;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("variable:").append(variable).toString();
	}

}
