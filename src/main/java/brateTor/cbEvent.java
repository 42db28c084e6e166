/*
 * An event on one side of a message, either sending or receiving. It can be tied to a class, a
 * cbCD, a cbSM and a Petri-net transition. Its type code and its printed notation both come from
 * the message sort combined with the sendEvent flag. Without a message, both return null.
 */
package brateTor;

import mPN.mmgTransition;

public class cbEvent 
{
	/**
	 * These are the codes getEventType returns. A synchronous send yields "$s" and a synchronous
	 * receive yields "!s". For any other sort, a send yields "!a" and a receive yields "?a".
	 */
	public static final String syncCall_preparation = "$s";
	public static final String syncCall_send = "!s";
	public static final String asyncCall_send = "!a";
	public static final String asyncCall_receive = "?a";
	
	private String name;
	private cbClass occurClass;
	
	private cbMessage cbMessage;
	/**
	 * Defaults to false, so every constructor that does not take this flag makes a receiving
	 * event.
	 */
	private boolean sendEvent; //false為接收event
	
	private cbCD cbCD;
	private cbSM cbSM;
	
	private mmgTransition transition;
	
	/**
	 * Starts with an empty name, no message and sendEvent false.
	 */
	public cbEvent() {
		this.name = new String();
		this.cbMessage = null;
	}
	
	public cbEvent(String name, cbCD cbCD) {
		this.name = name;
		this.cbCD = cbCD;
		this.cbMessage = null;
	}
	
	public cbEvent(String name) {
		this.name = name;
		this.cbCD = null;
		this.cbMessage = null;
	}
	
	// for cbEvent used by cbMessage creates
	public cbEvent(String name, cbMessage cbMessage, boolean sendEvent) {
		this.name = name;
		this.cbMessage = cbMessage;
		this.sendEvent = sendEvent;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setT(mmgTransition transition)
	{
		this.transition = transition;
	}
	
	public mmgTransition getT()
	{
		return this.transition;
	}
	
	public cbMessage getCbMessage() {
		return cbMessage;
	}
	public void setCbMessage(cbMessage cbMessage, boolean sendEvent) {
		this.cbMessage = cbMessage;
		this.sendEvent = sendEvent;
	}

	/**
	 * Any sort other than syncCall, including reply or null, falls to the asynchronous branch; for
	 * example, a reply message with sendEvent true returns "!a".
	 */
	public String getEventType() {
		if(cbMessage == null)
			return null;
		else
		{			
			if(cbMessage.getMessageSort() == cbMessageSort.syncCall)
			{
				if(sendEvent == true)
					return cbEvent.syncCall_preparation;
				else
					return cbEvent.syncCall_send;
			}
			else
			{
				if(sendEvent == true)
					return cbEvent.asyncCall_send;
				else
					return cbEvent.asyncCall_receive;
			}
		}
	}
	
	public boolean isSendEvent() {
		return sendEvent;
	}
	
	/**
	 * Prefixes the message name with a symbol. A synchronous send gives "$m" and a synchronous
	 * receive gives "!m". Other sorts give "!m" when sending and "?m" when receiving, so "!m"
	 * alone does not tell which case applies.
	 */
	public String getNotation() {
		if(cbMessage == null)
			return null;
		else
		{			
			if(cbMessage.getMessageSort() == cbMessageSort.syncCall)
			{
				if(sendEvent == true)
					return "$" + cbMessage.getName();
				else
					return "!" + cbMessage.getName();
			}
			else
			{
				if(sendEvent == true)
					return "!" + cbMessage.getName();
				else
					return "?" + cbMessage.getName();
			}
		}
	}
	
	public cbClass getOccurClass() {
		return occurClass;
	}
	public void setOccurClass(cbClass occurClass) {
		this.occurClass = occurClass;
	}
	
	public cbCD getCbCD() {
		return cbCD;
	}
	public void setCbCD(cbCD cbCD) {
		this.cbCD = cbCD;
	}
	
	public cbSM getCbSM() {
		return cbSM;
	}
	public void setCbSM(cbSM cbSM) {
		this.cbSM = cbSM;
	}
	
	@Override
	public String toString() {
		return "event[name:" + name + ", type:" + getEventType() + "]";
	}
}
