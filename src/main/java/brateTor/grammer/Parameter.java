/*
 * Holds an ordered list of argument value terms and renders them joined by commas, e.g. "10,true".
 * An empty list renders as the empty string, which callers test to drop their "with" clause.
 */
package brateTor.grammer;

import java.util.LinkedList;
import java.util.List;

public class Parameter {

	List<ValTerm> list;

	public Parameter() {
		list = new LinkedList();
	}

	public Parameter(ValTerm vt) {
		this();
		add(vt);
	}
	
	public Parameter(ValTerm vt1, ValTerm vt2) {
		this();
		add(vt1);
		add(vt2);
	}
	
	public Parameter(ValTerm vt1, ValTerm vt2, ValTerm vt3) {
		this();
		add(vt1);
		add(vt2);
		add(vt3);
	}
	
	public Parameter(List<ValTerm> list){
		this.list = new LinkedList(list);
	}
	public void add(ValTerm vt){
		list.add(vt);
	}
	
	public String toString() {
		String str = "";
		for(int i = 0; i < list.size(); i++) {
			ValTerm v = list.get(i);
			
			if(i>0) {
				str += ",";
			}
			str += v;
		}
		return str;

	}
}
