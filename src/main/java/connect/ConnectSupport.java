/*
 * Holds one UML class and a set of its transitions; Connect's set*Dependency methods resolve
 * attributes and operations through getThisClass, and repeated transitions are stored once.
 */
package connect;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.uml2.uml.Transition;

public class ConnectSupport {
	private org.eclipse.uml2.uml.Class _class;
	private Set<Transition> transitions; 
	public ConnectSupport(org.eclipse.uml2.uml.Class _class){
		this._class = _class;
		this.transitions = new HashSet<Transition>();
	}
	public void addTransition(Transition transition){
		this.transitions.add(transition);
	}
	public void addTransitions(Set<Transition> transitions){
		this.transitions.addAll(transitions);
	}
	public org.eclipse.uml2.uml.Class getThisClass(){
		return this._class;
	}
	
	public Set<Transition> getTransitions(){
		return this.transitions;
	}
}
