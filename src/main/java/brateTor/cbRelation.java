/*
 * A directed ordering from one message to another; cbMessage.getAllMessages walks these edges.
 */
package brateTor;

public class cbRelation 
{
	private cbMessage pre_message;
	private cbMessage next_message;
	
	
	
	public cbRelation(cbMessage pre, cbMessage next)
	{
		// Null ends are only printed to stdout; they are still stored.
		if(pre == null || next == null)
			System.out.println(pre + " " + next);
		this.pre_message = pre;
		this.next_message = next;
	}
	
	public void setPreMessage(cbMessage pre)
	{
		this.pre_message = pre;
	}
	
	public cbMessage getPreMessage()
	{
		return this.pre_message;
	}
	
	
	public void setNextMessage(cbMessage next)
	{
		this.next_message = next;
	}
	
	public cbMessage getNextMessage()
	{
		return this.next_message;
	}
	
	
	@Override
	public String toString()
	{
		return "relation[" + pre_message + " → " + next_message + "]\n";
	}
	
	/**
	 * 前後Message是否為同一Synchronous Call的配對
	 * @return
	 */
	public boolean sameSyncMessage() {
		// True only when the pre message's partner is exactly the next message, by reference, and
		// the next message also has a partner set.
		if(pre_message.getPartnerMessage() != null && next_message.getPartnerMessage() != null)
			if(pre_message.getPartnerMessage() == next_message)
				return true;
		return false;
	}
	
	/**
	 * 前後Message是否由同一Class送出
	 * @return 送出的Class是否相同
	 */
	public boolean sameClass() {
		// Compares, by reference, the sending classes resolved through each message's line. A
		// message without a line makes this throw NullPointerException.
		if(pre_message.getLine().getSendClass() == next_message.getLine().getSendClass())
			return true;
		else
			return false;
	}
}
