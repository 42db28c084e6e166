/*
 * Accumulates the translation result for one transition. Statements are added one at a time into a
 * lazily created Statements, and expressions are merged by conjunction into a single Exp. Readers
 * take the statements first, then the expression, and otherwise null.
 */
package brateTor;

import brateTor.grammer.Exp;
import brateTor.grammer.Statement;
import brateTor.grammer.Statements;

import java.util.HashSet;
import java.util.Set;

import mPN.mmgTransition;

/**
 * 
 * statements + exp : 翻譯結果
 */
public class cbBehavior 
{
	private mmgTransition T;
	private Statements behaviors;
	private Exp exp = null;
	
	public cbBehavior(mmgTransition T)
	{
		this();
		
		this.T = T;
	}
	
	public cbBehavior()
	{
		this.behaviors = null;
	}
	
	/**
	 * Counts as empty when neither part exists, or when each existing part renders to a null
	 * string.
	 */
	public boolean isEmpty() {
		if((behaviors == null || behaviors.toString() == null) && (exp == null || exp.toString() == null))
			return true;
		else
			return false;
	}
	
	public void addStatement(Statement st)
	{
		if(behaviors == null)
			behaviors = new Statements();
		behaviors.add(st);
	}
	
	/**
	 * The first call stores the given Exp object itself. Each later call hands its argument to
	 * that stored object's conjExp.
	 */
	public void conjExp(Exp exp)
	{
		if(this.exp == null) this.exp = exp;
		else this.exp.conjExp(exp);
	}
	
	public mmgTransition getT() {
		return T;
	}
	
	/**
	 * Returns a fresh empty set when there is no expression, so callers can iterate without a null
	 * check.
	 */
	public Set<String> getExp(String name)
	{
		if(exp == null)
			return new HashSet<String>();
		return exp.getEventName(name);
	}
	
	public String getExpString() 
	{
		if(exp == null)
			return null;
		else
			return exp.toString();
	}
	
	/**
	 * statements take precedence over the expression; null when neither is set
	 */
	public String getStatementContent()
	{
		if(behaviors != null)
			return behaviors.toString();
		else if(exp != null)
			return exp.toString();
		else
			return null;
	}
	
	@Override
	public String toString()
	{
		return "behavior[" + T + ", statement:" + getStatementContent() + "]";
	}
}
