/*
 * A named message with a sort, a line and an optional UML2 Message object. Every setName call
 * builds a new pair of send and receive events named name_send and name_receive. This replaces any
 * events installed earlier through setSendEvent or setReceiveEvent. Synchronous calls and replies
 * are linked to each other as partners. getAllMessages follows cbRelation edges to collect every
 * message reachable from this one.
 */
package brateTor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.uml2.uml.Message;

public class cbMessage implements Comparable<Object> {
	private String name;
	private cbType type;
	private cbEvent sendEvent;
	private cbEvent receiveEvent;
	
	private cbMessageSort messageSort;
	/**
	 * Only synchronous calls and replies ever get a partner assigned.
	 */
	private cbMessage partnerMessage; //只有Synchronous Call有作用
	
	private cbLine line;
	
	private Message object;
	
	public cbMessage(String name, cbType type) {
		this.type = type;
		// Construction goes through setName so that both events exist as soon as the object is
		// built.
		setName(name);
	}
	
	public String getName() 
	{
		return name;
	}
	
	public void setName(String name) 
	{
		this.name = name;
		this.sendEvent = new cbEvent(this.name + "_send", this, true);
		this.receiveEvent = new cbEvent(this.name + "_receive", this, false);
	}
	
	/**
	 * Self-links are ignored, as are calls on a message whose sort is asynchronous or unset. If
	 * the other message has no partner yet, it is given the opposite sort and linked back to this
	 * one. That recursive call stops because this side already has a partner. For example, if A is
	 * a syncCall, A.setPartnerMessage(B) makes B a reply with A as its partner.
	 */
	public void setPartnerMessage(cbMessage message) {
		if(this == message)
			return;
		
		if(messageSort == cbMessageSort.asyncCall || messageSort == null)
			return;
		
		this.partnerMessage = message;
		if(message.getPartnerMessage() != null)
			return;
		
		if(messageSort == cbMessageSort.reply)
		{
			message.setMessageSort(cbMessageSort.syncCall);
			message.setPartnerMessage(this);
		} else if (messageSort == cbMessageSort.syncCall) {
			message.setMessageSort(cbMessageSort.reply);
			message.setPartnerMessage(this);
		}
		
	}
	
	public cbMessage getPartnerMessage() {
		return partnerMessage;
	}
	
	/**
	 * A breadth-first walk from the pre message to the next message of each relation. Only newly
	 * found messages enter the next frontier, so cycles terminate. This message appears in the
	 * result only if some relation leads back to it. For example, with A→B, B→C and C→A, starting
	 * from A the frontiers are {B}, {C}, {A}, and the result is {A,B,C}.
	 */
	public Set<cbMessage> getAllMessages(Set<cbRelation> relations)
	{
		Set<cbMessage> messages = new HashSet<cbMessage>();
		Set<cbMessage> nextMessages = new HashSet<cbMessage>();
		Set<cbMessage> kariMessages = new HashSet<cbMessage>();
		nextMessages.add(this);
		while(nextMessages.size() != 0)
		{
			for(cbRelation relation : relations)
			{				
				if(nextMessages.contains(relation.getPreMessage()))
				{
					kariMessages.add(relation.getNextMessage());
				}
			}
			kariMessages.removeAll(messages);
			messages.addAll(kariMessages);
			nextMessages = new HashSet<cbMessage>();
			nextMessages.addAll(kariMessages);
			kariMessages = new HashSet<cbMessage>();
		}
		
		return messages;
	}

	public cbType getType() {
		return type;
	}

	public void setType(cbType type) {
		this.type = type;
	}

	public cbEvent getSendEvent() {
		return sendEvent;
	}
	
	public void setSendEvent(cbEvent sendEvent) {
		this.sendEvent = sendEvent;
	}
	
	public cbEvent getReceiveEvent() {
		return receiveEvent;
	}
	
	public void setReceiveEvent(cbEvent receiveEvent) {
		this.receiveEvent = receiveEvent;
	}
	
	public cbMessageSort getMessageSort() {
		return messageSort;
	}

	public void setMessageSort(cbMessageSort messageSort) {
		this.messageSort = messageSort;
	}
	
	public cbLine getLine() {
		return line;
	}
	
	public void setLine(cbLine line) {
		this.line = line;
	}
	
	/**
	 * Throws NullPointerException when no sort is set, unlike messageSortString, which returns
	 * null in that case.
	 */
	public boolean isSyncCall()
	{
		if(messageSort.equals(cbMessageSort.syncCall))
			return true;
		else
			return false;
	}
	
	public boolean isReply()
	{
		if(messageSort.equals(cbMessageSort.reply))
			return true;
		else
			return false;
	}
	
	public String messageSortString() {
		if(messageSort == null)
			return null;
		if(messageSort.equals(cbMessageSort.syncCall))
			return "synchronous(同期)";
		else if (messageSort.equals(cbMessageSort.asyncCall))
			return "asynchronous(非同期)";
		else
			return "response(返答)";
	}
	
	@Override
	public String toString() {
        return "message[name: " + name + ", message type: " + messageSortString() + "]";
    }

	public Message getMessageClass() {
		return object;
	}

	public void setMessageClass(Message obj) {
		object = obj;	
	}

	/**
	 * Orders messages by name using String.compareTo. Passing anything other than a cbMessage
	 * throws ClassCastException.
	 */
	public int compareTo(Object o) {
		cbMessage obj = (cbMessage)o;
	    return this.getName().compareTo(obj.getName());
	}
}
