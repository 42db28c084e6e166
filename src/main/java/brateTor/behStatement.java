/*
 * Ties an attribute to an index suffix and a variable. The index is kept as one concatenated
 * bracket string, and toString shows only the variable.
 */
package brateTor;

public class behStatement {
	private cbAttribute attrName;
	private String index;
	private cbVariable variable;
	
	behStatement(cbAttribute attrName, String index, cbVariable variable)
	{
		this.attrName = attrName;
		this.index = index;
		this.variable = variable;
	}

	public String getAttrName() {
		return attrName.getName();
	}
	
	public cbAttribute getAttr() {
		return attrName;
	}

	public void setAttr(cbAttribute attrName) {
		this.attrName = attrName;
	}

	public String getIndex() {
		return index;
	}

	/**
	 * Rebuilds the index from scratch, so {"i","2"} gives "[i][2]" and an empty array leaves "".
	 */
	public void setIndex(String[] indexs) {
		index = "";
		for(String s : indexs)
			index += "[" + s + "]";
	}
	
	/**
	 * Appends to the existing suffix, so "[i]" plus "j" becomes "[i][j]".
	 */
	public void addIndex(String index) {
		this.index += "[" + index + "]";
	}

	public cbVariable getVariable() {
		return variable;
	}

	public void setVariable(cbVariable variable) {
		this.variable = variable;
	}
	
	@Override
	public String toString()
	{
		return variable.toString();
	}
}
