/*
 * Keeps statements in insertion order and prints each one followed by a semicolon, the two
 * characters backslash and n, and a space; getVariables unions the variable names each statement's
 * attribute reports.
 */
package brateTor.grammer;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Statements {
	private List<Statement> list = new LinkedList();
	
	public Statements(){}
	
	public Statements(Statement st){
		this();
		add(st);
	}
	
	public Statements(Statement st1, Statement st2){
		this();
		add(st1);
		add(st2);
	}
	
	public Statements(Statement st1, Statement st2, Statement st3){
		this();
		add(st1);
		add(st2);
		add(st3);
	}
	public Statements(List<Statement> l){
		list.addAll(l);
	}
	public Set<String> getVariables(){
		// A set, so names shared by several statements appear once.
		Set<String> Strings = new HashSet();

		for(Statement state : list){
			Strings.addAll(state.getAttrs());
		}
		return Strings;
	}
	public void add(Statement s){
		list.add(s);

	}
	public boolean isEmpty(){
		return list.isEmpty();
	}
	public String toString(){
		String str = "";
		for(Statement s: list){
			str += s + ";\\n "; 
		}
		return str;
	}

}
