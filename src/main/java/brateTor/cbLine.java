/*
 * Pairs a message with the connection it travels on, and works out the sender and the receiver
 * from which end class owns the message.
 */
package brateTor;

public class cbLine 
{
	private cbMessage message;
	private cbConnection connection;
	
	public cbLine(cbMessage message, cbConnection connection) {
		this.message = message;
		this.connection = connection;
	}
	
	public void setMessage(cbMessage message) {
		this.message = message;
	}
	
	public cbMessage getMessage() {
		return this.message;
	}

	public cbClass getSendClass() {
		return getSendReceiveClass(true);
	}
	
	public cbClass getReceiveClass() {
		return getSendReceiveClass(false);
	}
	
	/**
	 * The end class whose message set contains the message is the receiver, and the opposite end
	 * is the sender. The pre end is checked first; for example, if A at the pre end holds m, the
	 * sender is the next class and the receiver is A. If neither end holds the message, it prints
	 * to stdout and returns null.
	 */
	private cbClass getSendReceiveClass(boolean send) {
		if(connection.getPreClass().getMessages().contains(message)) {
			if(send)
				return connection.getNextClass();
			else
				return connection.getPreClass();
		} else if (connection.getNextClass().getMessages().contains(message)) {
			if(send)
				return connection.getPreClass();
			else
				return connection.getNextClass();
		} else {
			System.out.println("error in cbLine");
			return null;
		}
	}
	
	public void setConnection(cbConnection connection) {
		this.connection = connection;
	}
	
	public cbConnection getConnection() {
		return this.connection;
	}
	
	@Override
	public String toString() {
		return "line[" + message + " ⇒ " + connection + "]";
	}
}
