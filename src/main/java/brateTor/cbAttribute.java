package brateTor;

import java.util.HashSet;
import java.util.Set;

public class cbAttribute implements Comparable<Object>{
	private String name;
	private cbType type;
	private Set<String> variable;
	
	
	public cbAttribute(String name, cbType type)
	{
		this.type = type;
		this.name = name;
		this.variable = new HashSet<String>();
	}
	
	public cbType getType()
	{
		return this.type;
	}
	
	public void setType(cbType t)
	{
		this.type = t;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String n)
	{
		this.name = n;
	}
	
	public Set<String> getVariables()
	{
		return this.variable;
	}
	
	public void addVariable(String v)
	{
		this.variable.add(v);
	}
	
	/**
	 * The hash depends on the name alone, but equals is inherited from Object, so two attributes
	 * with the same name stay distinct set entries.
	 */
	@Override
	public int hashCode()
	{
		return name.hashCode();	
	}
	
	@Override
	public String toString() {
        return "attrName: " + name + 
    		", exp: " + variable;
    }

	/**
	 * Casts the argument, so comparing with anything other than a cbAttribute throws
	 * ClassCastException.
	 */
	public int compareTo(Object arg0) {
		cbAttribute obj = (cbAttribute)arg0;
	    return this.getName().compareTo(obj.getName());
	}
}
