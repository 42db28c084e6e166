/*
 * Exception that carries a location and a set of messages, which showMessage prints to standard
 * error and shows in a dialog. Messages can be gathered with addErrorMessage and raised by
 * ErrorCheck only when at least one exists.
 */
package connect;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ErrorOccur extends Exception {
	private static final long serialVersionUID = 1L;
	private String ErrorOccurLocation;
	private Set<String> messages;

	public ErrorOccur(){
		this.messages = new HashSet<String>();
	}
	/**
	 * Throws the new instance itself, so a bare "new ErrorOccur(location, message)" ends the
	 * caller.
	 */
	public ErrorOccur(String location,String message)throws ErrorOccur{
		this.messages = new HashSet<String>();
		this.messages.add(message);
		this.ErrorOccurLocation = location;
		throw this;
	}

	public void addErrorMessage(String message){
		this.messages.add(message);
	}

	public void ErrorCheck(String location)throws ErrorOccur {
		if(this.messages.size() == 0)return;
		this.ErrorOccurLocation = location;
		throw this;
	}
	public void showMessage(){
		String msg = this.ErrorOccurLocation+"でエラーが発生しました。\n";
		for(String str : this.messages) msg += str+"\n";
		System.err.println(msg);
		JFrame frame = new JFrame();
		JOptionPane.showMessageDialog(frame, msg);
		frame.dispose();
	}
}
