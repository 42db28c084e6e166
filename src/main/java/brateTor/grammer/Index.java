/*
 * Collects value terms used as subscripts and renders each one in brackets, so two terms render as
 * "[a][b]".
 */
package brateTor.grammer;

import java.util.LinkedList;
import java.util.List;

public class Index {
	
	List<ValTerm> list;
	
	public Index() {
		list = new LinkedList();
	}
	public Index(ValTerm vt) {
		this();
		add(vt);
	}
	public Index(ValTerm vt1, ValTerm vt2) {
		this();
		add(vt1);
		add(vt2);
	}
	public Index(ValTerm vt1, ValTerm vt2, ValTerm vt3) {
		this();
		add(vt1);
		add(vt2);
		add(vt3);
	}
	public Index(List<ValTerm> list) {
		// Copies the given list, so later changes to the caller's list do not reach this index.
		this.list = new LinkedList(list);
	}
	public void add(ValTerm vt) {
		list.add(vt);
	}
	public String toString() {
		String str = "";
		for(ValTerm v: list) {
			str += "[" + v + "]";
		}
		return str;
	}

}
