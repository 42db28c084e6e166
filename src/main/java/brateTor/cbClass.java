package brateTor;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class cbClass 
{
	private String name; //class name
	
	private cbType type;
	
	
	private Set<cbAttribute> attributes; 
	private Set<cbMessage> messages; 
	
	private cbSM sm; //class's StateMachine
	
	
	public cbClass(String name, cbType type)
	{
		this.name = name;
		this.type = type;
		attributes = new HashSet<cbAttribute>();
		messages = new HashSet<cbMessage>();
		sm = null;
	}
	
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String n)
	{
		this.name = n;
	}
	
	public cbType getType()
	{
		return this.type;
	}
	
	public void setType(cbType type)
	{
		this.type = type;
	}
	
	public Set<cbAttribute> getAttributes()
	{
		return this.attributes;
	}
	
	/**
	 * 根據型態找尋該型態的變數
	 */
	public Set<cbAttribute> getAttribute(cbType type)
	{
		if(type == null)
			return null;
		Set<cbAttribute> set = new HashSet<cbAttribute>();
		for(cbAttribute atr : attributes) {
			if(atr.getType().equals(type)) {
				set.add(atr);
			}	
		}
		return set;
	}
	
	// get the attributes whose name contains the name of nowClass
	public Set<cbAttribute> getAttribute(cbClass nowClass)
	{
		Set<cbAttribute> set = new HashSet<cbAttribute>();
		for(cbAttribute atr : attributes) {
			if(atr.getName().contains(nowClass.getName())) {
				set.add(atr);
			}	
		}
		return set;
	}
	
	/**
	 * Keeps the given set itself, so later changes through either reference are shared.
	 */
	public void setAttributes(Set<cbAttribute> attribute)
	{
		this.attributes = attribute;
	}
	
	public void setMessages(Set<cbMessage> messages) {
		this.messages = messages;
	}
	
	public void addMessage(cbMessage message) {
		this.messages.add(message);
	}
	
	public Set<cbMessage> getMessages() {
		return this.messages;
	}
	
	
	public void addAttribute(cbAttribute attribute) {
		this.attributes.add(attribute);
	}
	
	
	/**
	 * Links both ways and needs a non-null sm; checking the back-link first avoids setting it
	 * again when it already points here.
	 */
	public void setStateMachine(cbSM sm)
	{
		this.sm = sm;
		if(sm.getCbClass() != this)
			sm.setCbClass(this);
	}
	
	public cbSM getStateMachine()
	{
		return this.sm;
	}
	
	
	@Override
	public String toString()
	{
		return "class[name: " + name + "]";
	}
	
	/**
	 * Builds a Graphviz record label "name | attributes | messages"; "\\l" writes \l, a
	 * left-justified break. The TreeSets sort by name, so equal names appear once.
	 */
	public String toDOT()
	{
		/*Graphviz - label:
		 * Common formatting characters used in label attribute :
		 * \n center-justified line break
		 * \l left-justified line break
		 * \r right-justified line break
		 * \N name of any node (in the node context)
		 * \E name of the edge (in the edge context): parentheses and comma separate head and tail nodes.
		 * \G name of the graph (in the graph context)
		 * \T, \H head name, and tail name (in the edge context)
		 * \L edge label (in the edge context)
		 * must be enclosed in quotes (ie: label="\N")
		 */
		String str = "[shape=record, label=\"";
		
		str += this.getName() + " | ";
		
		TreeSet<cbAttribute> set = new TreeSet<cbAttribute>(attributes);
		for  (cbAttribute atr : set)
			str += atr.getName() + " : " + atr.getType().getName() + "\\l";
		
		str += " | ";
		
		TreeSet<cbMessage> set2 = new TreeSet<cbMessage>(messages);
		for  (cbMessage m : set2)
			str += m.getName() + "()\\l";
		
		str += "\"]\n";
		
		return str;
	}
}
