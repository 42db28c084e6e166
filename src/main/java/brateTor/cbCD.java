/*
 * Holds one named communication diagram. It keeps classes, connections between classes, messages
 * with their send and receive events, relations that order messages, and lines that tie a message
 * to a connection. Elements are created in, or looked up from, the shared brateTor_2 model, and
 * every constructor registers the diagram with that model under its name. check validates the
 * structure and checkSMs compares message relations with each class's state machine; both collect
 * texts in an ErrorOccur and report them through ErrorCheck. Event order relations come from
 * createEventRelation or calcOrderRelations, and they feed state machine generation and Graphviz
 * DOT output.
 */
package brateTor;

import connect.Connect;
import connect.ErrorOccur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import mPN.mmgMain;

import org.eclipse.uml2.uml.Message;

public class cbCD {
	/**
	 * Shared model that owns types, classes and messages. The add methods fall back to it when a
	 * name is not found in this diagram.
	 */
	private brateTor_2 uml;
	private String name;
	private Set<cbClass> classes;
	private Set<cbRelation> relations;
	/**
	 * Pairs of events in which the first happens before the second. Only createEventRelation and
	 * calcOrderRelations fill it; the add methods never touch it.
	 */
	private Set<cbOrderRelation> orderRelations;
	private Set<cbConnection> connections;
	/**
	 * Each line binds one message to the connection it travels over. check expects every message
	 * of the diagram to have a line.
	 */
	private Set<cbLine> lines;
	private Set<cbMessage> messages;
	/**
	 * Send and receive events of the messages. check expects exactly two events per message.
	 */
	private Set<cbEvent> events;
	/**
	 * Error texts collect here across calls. The first constructor shares the model's collector,
	 * while the other two constructors create a fresh one.
	 */
	private ErrorOccur error;
	private Map<cbClass, String> serviceIDs;
	int idCounter = 0;

	/**
	 * Creates an empty diagram and registers it with the model. Errors go to the model's
	 * collector, obtained from getError.
	 */
	public cbCD(brateTor_2 uml, String name) {
		this.name = name;
		this.uml = uml;
		this.uml.addCD(name, this);
		this.classes = new HashSet<cbClass>();
		this.relations = new HashSet<cbRelation>();
		this.orderRelations = new HashSet<cbOrderRelation>();
		this.connections = new HashSet<cbConnection>();
		this.lines = new HashSet<cbLine>();
		this.messages = new HashSet<cbMessage>();
		this.events = new HashSet<cbEvent>();
		this.error = uml.getError();
	}

	/**
	 * Stores the given sets as they are, without copying them. It then derives order relations
	 * from the supplied messages and relations, so the order set must exist before
	 * createEventRelation runs.
	 */
	public cbCD(brateTor_2 uml, String name, Set<cbClass> classes, Set<cbRelation> relations,
			Set<cbConnection> connections, Set<cbLine> lines, Set<cbMessage> messages, Set<cbEvent> events) {
		this.name = name;
		this.uml = uml;
		this.uml.addCD(name, this);
		this.classes = classes;
		this.relations = relations;
		this.connections = connections;
		this.lines = lines;
		this.messages = messages;
		this.events = events;
		this.orderRelations = new HashSet<cbOrderRelation>();
		this.createEventRelation();
		this.error = new ErrorOccur();
	}

	/**
	 * Merges diagrams of one model into a new diagram. Its name is their names sorted and joined
	 * by underscores: diagrams "b" and "a" give "a_b". The model comes from the first array
	 * element, so an empty set fails with an index exception.
	 */
	public cbCD(Set<cbCD> CDs) throws ErrorOccur {
		cbCD test_cd = (cbCD) CDs.toArray()[0];
		this.uml = test_cd.getUML();
		// The TreeSet sorts the names and drops duplicates, so the merged name does not depend on
		// the order in which the HashSet is iterated.
		Set<String> names = new TreeSet<String>();
		for (cbCD cd : CDs) {
			names.add(cd.getName());
			if (this.uml != cd.getUML()) {
				new ErrorOccur("CD図の合成", "CD図の合成に失敗しました");
			}
		}
		this.name = String.join("_", names);
		this.uml.addCD(this.name, this);
		this.classes = new HashSet<cbClass>();
		this.relations = new HashSet<cbRelation>();
		this.orderRelations = new HashSet<cbOrderRelation>();
		this.connections = new HashSet<cbConnection>();
		this.lines = new HashSet<cbLine>();
		this.messages = new HashSet<cbMessage>();
		this.events = new HashSet<cbEvent>();
		// Unions the element sets of all the diagrams. Elements shared by several diagrams, such
		// as model classes, appear only once because the targets are sets.
		for (cbCD cd : CDs) {
			this.addCD(cd);
		}
		// Starts the order relations afresh, so the only ones present are derived from the merged
		// messages and relations.
		this.orderRelations = new HashSet<cbOrderRelation>();
		this.createEventRelation();
		this.error = new ErrorOccur();
	}

	/**
	 * Adds one diagram's classes, relations, connections, lines, messages and events to this
	 * diagram's sets. The merging constructor rebuilds the order relations afterwards.
	 */
	private void addCD(cbCD cd) {
		this.classes.addAll(cd.getClasses());
		this.relations.addAll(cd.getRelations());
		this.orderRelations.addAll(this.getOrderRelations());
		this.connections.addAll(cd.getConnections());
		this.lines.addAll(cd.getLines());
		this.messages.addAll(cd.getMessages());
		this.events.addAll(cd.getEvents());
	}

	/**
	 * Adds order pairs without removing existing ones. Each message's send event precedes its
	 * receive event. For each relation, the event that ends the earlier message precedes the send
	 * of the next one. When sameClass holds, the earlier send is used instead of its receive.
	 * Example: relation M1→M2 between different classes adds (M1.receive, M2.send).
	 */
	public void createEventRelation() {
		if (this.orderRelations == null) {
			this.orderRelations = new HashSet<cbOrderRelation>();
		}
		for (cbMessage message : this.messages) {
			this.orderRelations.add(new cbOrderRelation(message.getSendEvent(), message.getReceiveEvent()));
		}
		for (cbRelation relation : this.relations) {
			if (relation.sameSyncMessage())
				this.orderRelations.add(new cbOrderRelation(relation.getPreMessage().getReceiveEvent(),
						relation.getNextMessage().getSendEvent()));
			else if (relation.sameClass()) {
				this.orderRelations.add(new cbOrderRelation(relation.getPreMessage().getSendEvent(),
						relation.getNextMessage().getSendEvent()));
			} else {
				this.orderRelations.add(new cbOrderRelation(relation.getPreMessage().getReceiveEvent(),
						relation.getNextMessage().getSendEvent()));

			}
		}
	}

	/**
	 * Runs every structural check and collects all problems before a single ErrorCheck at the end,
	 * so the user sees all messages at once.
	 */
	public void check() throws ErrorOccur {
		for (cbClass nowClass : this.classes) {
			for (cbClass objectClass : this.classes) {
				// The identity test skips comparing a class with itself. Each pair of classes that
				// share a name is reported twice, once in each order.
				if (nowClass != objectClass && Objects.equals(nowClass.getName(), objectClass.getName())) {
					error.addErrorMessage("クラス[" + nowClass.getName() + "]とクラス[" + objectClass.getName() + "]の名前が同じです");
				}
			}
		}
		// Starts from all classes and removes each class touched by a connection. Whatever remains
		// belongs to no connection.
		Set<cbClass> new_classes = new HashSet<cbClass>();
		new_classes.addAll(this.classes);
		for (cbConnection conn : connections) {
			new_classes.remove(conn.getPreClass());
			new_classes.remove(conn.getNextClass());
		}
		if (new_classes.size() != 0) {
			for (cbClass nowClass : new_classes) {
				error.addErrorMessage("クラス[" + nowClass.getName() + "]はconnection設定されていません");
			}
		}
		// Same technique for relations. A diagram with one message and no relations reports that
		// message.
		Set<cbMessage> new_messages = new HashSet<cbMessage>();
		new_messages.addAll(this.messages);
		for (cbRelation relation : this.relations) {
			new_messages.remove(relation.getPreMessage());
			new_messages.remove(relation.getNextMessage());
		}
		if (new_messages.size() != 0) {
			for (cbMessage nowM : new_messages) {
				error.addErrorMessage("message[" + nowM.getName() + "]はrelation設定されていません");
			}
		}
		// Each line must refer to a message of this diagram, and each message must be carried by
		// at least one line.
		new_messages = new HashSet<cbMessage>();
		new_messages.addAll(this.messages);
		for (cbLine line : this.lines) {
			if (!this.messages.contains(line.getMessage())) {
				error.addErrorMessage("CD内にないメッセージがline内に設定されています");
			}
			new_messages.remove(line.getMessage());
		}
		if (new_messages.size() != 0) {
			for (cbMessage nowM : new_messages) {
				error.addErrorMessage("message[" + nowM.getName() + "]はline設定されていません");
			}
		}
		// Example: 3 messages need exactly 6 events. A message added with null event names leaves
		// those events out of the set and trips this test.
		if (this.events.size() != (this.messages.size() * 2))
			error.addErrorMessage("イベントとメッセージの関係がおかしいです");
		for (cbMessage nowM : this.messages) {
			if (!this.events.contains(nowM.getSendEvent()))
				error.addErrorMessage("message[" + nowM.getName() + "]の送信イベントがCD内にありません。");
			if (!this.events.contains(nowM.getReceiveEvent()))
				error.addErrorMessage("message[" + nowM.getName() + "]の受信イベントがCD内にありません。");
		}
		for (cbMessage message : this.messages) {
			if (!this.check_message(message)) {
				error.addErrorMessage(message.getName() + "は前のメッセージを認識できません");
			}
		}
		// roop_check writes to the same collector, so it must run before the ErrorCheck below.
		this.roop_check();
		error.ErrorCheck("CD図の要素の読み込み");
	}

	/**
	 * Roots are messages that are never the next message of any relation, and each root starts a
	 * path walk. With no messages at all, or when every message has a predecessor, no root exists
	 * and a missing-start error is recorded.
	 */
	private void roop_check() {
		Set<cbMessage> tops = new HashSet<cbMessage>();
		tops.addAll(this.messages);
		for (cbRelation relation : this.relations) {
			tops.remove(relation.getNextMessage());
		}
		if (tops.size() == 0) {
			error.addErrorMessage("与えられたメッセージ間関係に初めのメッセージがありません");
		} else {
			for (cbMessage message : tops) {
				this.create_path(message, new HashSet<cbMessage>());
			}
		}
	}

	/**
	 * Walks forward from message while keeping the set of visited messages. A successor already
	 * visited records a loop and ends this walk. With one successor the loop continues in place.
	 * With zero or several successors it recurses into each one and then stops. With zero
	 * successors the for loop does nothing and break ends the path.
	 */
	private void create_path(cbMessage message, Set<cbMessage> pre_messages) {
		cbMessage now_message = message;
		while (true) {
			pre_messages.add(now_message);
			Set<cbMessage> next_messages = new HashSet<cbMessage>();
			for (cbRelation relation : this.relations) {
				if (relation.getPreMessage() == now_message)
					next_messages.add(relation.getNextMessage());
			}
			for (cbMessage check_message : next_messages) {
				if (pre_messages.contains(check_message)) {
					error.addErrorMessage("message:" + check_message + "をチェックしてください。ループが出来ています");
					return;
				}
			}
			// With exactly one successor, this moves now_message onto it. With several, the value
			// is not used, because the branch below recurses instead.
			for (cbMessage kari : next_messages) {
				now_message = kari;
			}
			if (next_messages.size() == 1) {
				continue;
			} else {
				for (cbMessage new_message : next_messages) {
					// Each branch gets its own copy of the visited set. A diamond A→B, A→C, B→D,
					// C→D therefore reaches D twice without being reported as a loop.
					Set<cbMessage> pre_messages_copy = new HashSet<cbMessage>();
					pre_messages_copy.addAll(pre_messages);
					this.create_path(new_message, pre_messages_copy);
				}
				break;
			}
		}
	}

	/**
	 * Gathers messages from the relations whose next message is message. It returns false when one
	 * of them neither sends nor receives in the class that sends message; otherwise it returns
	 * true.
	 */
	private boolean check_message(cbMessage message) {
		Set<cbMessage> pre_messages = new HashSet<cbMessage>();
		for (cbRelation relation : this.relations) {
			if (relation.getNextMessage() == message) {
				pre_messages.add(relation.getNextMessage());
			}
		}
		for (cbMessage pre_message : pre_messages) {
			if (pre_message.getSendEvent().getOccurClass() != message.getSendEvent().getOccurClass())
				if (pre_message.getReceiveEvent().getOccurClass() != message.getSendEvent().getOccurClass())
					return false;
		}
		return true;
	}

	/**
	 * Checks this diagram's relations against the pairs implied by each class's state machine.
	 * Guard-derived name pairs are first resolved to messages. Each diagram relation must match a
	 * pair by identity, and matched pairs are removed. A leftover pair must reach its second
	 * message from its first through getAllMessages. Arrays in a HashSet compare by identity, so
	 * equal pairs from different sources stay separate.
	 */
	public void checkSMs() throws ErrorOccur {
		Set<cbMessage[]> message_relations = new HashSet<cbMessage[]>(); // messageの関係です
		Set<String[]> grd_relations = new HashSet<String[]>();

		// 状態機械からmessage関係の取得
		for (cbClass nowClass : this.classes) {
			message_relations.addAll(nowClass.getStateMachine().createMessageRelation());
			grd_relations.addAll(nowClass.getStateMachine().getEventRelationFromGrd());
		}

		// grdの関係をmessageに変換して保存します
		for (String[] grd_relation : grd_relations) {
			cbMessage pre_message = null;
			cbMessage next_message = null;
			// One pass fills both ends. Because of the else-if, a pair whose two names are equal,
			// such as {"M1","M1"}, leaves next_message null and is reported as missing.
			for (cbMessage nowM : this.messages) {
				if (nowM.getName().equals(grd_relation[0])) {
					pre_message = nowM;
				} else if (nowM.getName().equals(grd_relation[1])) {
					next_message = nowM;
				}
			}
			if (next_message == null)
				this.error.addErrorMessage(grd_relation[1] + "が存在しません");
			if (pre_message == null)
				this.error.addErrorMessage(grd_relation[0] + "が存在しません");
			// An unknown name is raised here, before a pair with a null end can reach
			// message_relations.
			this.error.ErrorCheck("状態機械図の作成");

			cbMessage[] relation = { pre_message, next_message };
			message_relations.add(relation);
		}

		// relationsと状態機械の関係を比較
		boolean exit_message;
		for (cbRelation now_relation : this.relations) {
			exit_message = false;
			for (cbMessage[] relation : message_relations) {
				if (now_relation.getPreMessage() == relation[0] && now_relation.getNextMessage() == relation[1]) {
					exit_message = true;
					// The for-each stops right after the removal, so the iterator is not advanced
					// after the set changes; advancing it would throw
					// ConcurrentModificationException.
					message_relations.remove(relation);
					break;
				}
			}
			if (!exit_message)
				this.error.addErrorMessage(now_relation + "のメッセージ間関係が正常ではありません");
		}
		// 状態機械図とCD図を比較
		for (cbMessage[] message_relation : message_relations) {
			// A pair that no relation matched directly still passes if its second message is among
			// those getAllMessages returns for the first. A state machine may therefore order
			// messages that the diagram orders only through intermediate messages.
			if (!message_relation[0].getAllMessages(this.relations).contains(message_relation[1])) {
				this.error.addErrorMessage(message_relation + "のメッセージ間関係がCD図と一致していません");
			}
		}
		// Errors from this comparison are shown but not propagated, unlike the unknown-name check
		// above, which throws.
		try {
			this.error.ErrorCheck("状態機械図とCD図の比較");
		} catch (ErrorOccur e) {
			e.showMessage();
		}
	}

	/**
	 * The new event is bound to this diagram and added to its events, but it is not linked to any
	 * message.
	 */
	public cbEvent addEvent(String eventName) {
		cbEvent newEvent = new cbEvent(eventName, this);
		this.events.add(newEvent);
		return newEvent;
	}

	/**
	 * Makes sure the type exists in the model, reuses the model's class of that name or creates
	 * one, and adds the class to this diagram. A null name returns null. A reused class keeps its
	 * own type even when t_name differs.
	 */
	public cbClass addClass(String name, String t_name) {
		if (name == null)
			return null;
		if (this.uml.getType(t_name) == null) {
			this.uml.addType(t_name);
		}
		cbClass newClass = null;
		if ((newClass = this.uml.getClass(name)) == null) {
			newClass = this.uml.addClass(name, t_name);
		}
		this.classes.add(newClass);
		return newClass;
	}

	/**
	 * Uses the class name as its type name. Unlike the other overload, it calls addType only when
	 * the model has no class of that name.
	 */
	public cbClass addClass(String name) {
		if(name == null) return null;
		cbClass c = this.uml.getClass(name);
		if(c == null){
			uml.addType(name);
			c = uml.addClass(name, name);
		}
		this.classes.add(c);
		return c;
	}

	public cbMessage addMessage(cbClass owner, String name, cbMessageSort type, String sendEventName,
								String receiveEventName) {
		// Delegates with no UML Message attached.
		return this.addMessage(owner, name, type, sendEventName, receiveEventName, null);
	}

	/**
	 * Registers a type named after the message and creates the message in the model on every call,
	 * without first looking for an existing one of that name. An event is renamed and added to
	 * events only when its name is given; otherwise check's count test will report it.
	 */
	public cbMessage addMessage(cbClass owner, String name, cbMessageSort type, String sendEventName,
								String receiveEventName, Message message) {
		if (name == null)
			return null;
		this.uml.addType(name);
		cbMessage newMessage = this.uml.addMessage(owner, name, name, type, message);
		this.messages.add(newMessage);
		if (sendEventName != null) {
			newMessage.getSendEvent().setName(sendEventName);
			events.add(newMessage.getSendEvent());
		}
		if (receiveEventName != null) {
			newMessage.getReceiveEvent().setName(receiveEventName);
			events.add(newMessage.getReceiveEvent());
		}
		return newMessage;
	}

	/**
	 * Brings a model message into this diagram, together with whichever events it has. An unknown
	 * name returns null and records no error.
	 */
	public cbMessage addMessage(String name) {
		cbMessage m = this.uml.getMessage(name);
		if (m == null) {
			return null;
		}
		this.messages.add(m);
		if (m.getSendEvent() != null) {
			this.events.add(m.getSendEvent());
		}
		if (m.getReceiveEvent() != null) {
			this.events.add(m.getReceiveEvent());
		}
		return m;
	}

	/**
	 * getClass searches only this diagram's classes, not the model, so both classes must already
	 * be added here. A missing class is reported and ErrorCheck stops before the connection is
	 * made. Each class then receives an attribute typed as the other, unless it already has one,
	 * so a repeated call adds no second attribute.
	 */
	public void addConnection(String className1, String className2) throws ErrorOccur {
		if (className1 == null || className2 == null)
			return;
		cbClass class1 = this.getClass(className1);
		cbClass class2 = this.getClass(className2);
		if (class1 == null)
			this.error.addErrorMessage(className1 + "は存在しません");
		if (class2 == null)
			this.error.addErrorMessage(className2 + "は存在しません");
		this.error.ErrorCheck("CD図のクラス間関係の追加");
		this.setConnection(new cbConnection(class1, class2));
		if (class1.getAttribute(class2).isEmpty()) {
			this.uml.addAttribute(class1, class2.getName(), class2.getType());
		}
		if (class2.getAttribute(class1).isEmpty()) {
			this.uml.addAttribute(class2, class1.getName(), class1.getType());
		}
	}

	/**
	 * Looks messages up in this diagram and falls back to Connect.equalReply for names not found.
	 * Unresolved names are reported, and ErrorCheck stops before a relation with a null end is
	 * built. A null name is ignored without any error.
	 */
	public void addRelation(String mName1, String mName2) throws ErrorOccur {
		if (mName1 == null || mName2 == null)
			return;
		cbMessage message1 = this.getMessage(mName1);
		cbMessage message2 = this.getMessage(mName2);
		if (message1 == null) {
			message1 = Connect.equalReply(this, mName1);
			if (message1 == null)
				this.error.addErrorMessage(mName1 + "は存在しません");
		}
		if (message2 == null) {
			message2 = Connect.equalReply(this, mName2);
			if (message2 == null)
				this.error.addErrorMessage(mName2 + "は存在しません");
		}
		this.error.ErrorCheck("CD図のメッセージ間関係の追加");
		this.setRelation(new cbRelation(message1, message2));
	}

	/**
	 * Replaces the set instead of clearing it, so a set obtained earlier from getRelations keeps
	 * its old content.
	 */
	public void removeAllRelation() {
		this.relations = new HashSet<cbRelation>();
	}

	/**
	 * Binds a message to the connection between a source class and a target class. It uses the
	 * first connection for which getBoolForLine holds and places the send event in the source
	 * class and the receive event in the target class. Synchronous and asynchronous calls are also
	 * registered on the target class; replies are not.
	 */
	public void addLine(String srcClass, String tgtClass, String mName) throws ErrorOccur {
		if (srcClass == null || tgtClass == null || mName == null)
			return;
		cbClass class1 = this.getClass(srcClass);
		cbClass class2 = this.getClass(tgtClass);
		cbMessage message1 = this.getMessage(mName);
		if (message1 == null) {
			message1 = this.uml.getMessage(mName);
			if (message1 != null) {
				// A message the model knows but this diagram lacks is added here, together with
				// its events.
				this.addMessage(mName);
			}
		}
		if (class1 == null)
			this.error.addErrorMessage(srcClass + "は存在しません");
		if (class2 == null)
			this.error.addErrorMessage(tgtClass + "は存在しません");
		if (message1 == null)
			this.error.addErrorMessage(mName + "は存在しません");
		// This first ErrorCheck makes sure both classes exist before the connections are searched
		// with them.
		this.error.ErrorCheck("メッセージとクラス間関係の関連付け");
		cbConnection conn = null;
		for (cbConnection nowConn : connections) {
			if (nowConn.getBoolForLine(class1, class2)) {
				conn = nowConn;
				break;
			}
		}
		if (conn == null) {
			this.error.addErrorMessage(srcClass + "と" + tgtClass + "をつなぐコネクションが取得できません");
		}
		this.error.ErrorCheck("メッセージとクラス間関係の関連付け");
		message1.setLine(this.setLine(new cbLine(message1, conn)));
		// Events receive their classes only when both of them exist.
		if (message1.getSendEvent() != null && message1.getReceiveEvent() != null) {
			message1.getSendEvent().setOccurClass(class1);
			message1.getReceiveEvent().setOccurClass(class2);
		}
		if (message1.getMessageSort().equals(cbMessageSort.syncCall)
				|| message1.getMessageSort().equals(cbMessageSort.asyncCall))
			class2.addMessage(message1);
	}

	public String getName() {
		return this.name;
	}

	public brateTor_2 getUML() {
		return this.uml;
	}

	public Set<cbClass> getClasses() {
		return this.classes;
	}

	/**
	 * Stores the given set itself, without copying it. setRelations, setLines, setConnections and
	 * setEvents below do the same.
	 */
	public void setClasses(Set<cbClass> classes) {
		this.classes = classes;
	}

	public void setClass(cbClass c) {
		this.classes.add(c);
	}

	public Set<cbRelation> getRelations() {
		return this.relations;
	}

	public void setRelations(Set<cbRelation> relations) {
		this.relations = relations;
	}

	public void setRelation(cbRelation relation) {
		this.relations.add(relation);
	}

	public Set<cbOrderRelation> getOrderRelations() {
		return this.orderRelations;
	}

	public Set<cbLine> getLines() {
		return this.lines;
	}

	public void setLines(Set<cbLine> lines) {
		this.lines = lines;
	}

	public cbLine setLine(cbLine line) {
		this.lines.add(line);
		return line;
	}

	public Set<cbConnection> getConnections() {
		return this.connections;
	}

	public void setConnections(Set<cbConnection> connections) {
		this.connections = connections;
	}

	public void setConnection(cbConnection connection) {
		this.connections.add(connection);
	}

	public Set<cbMessage> getMessages() {
		return this.messages;
	}

	/**
	 * Also adds each message's non-null events to the current events. Events of messages held
	 * before the call stay in the set.
	 */
	public void setMessages(Set<cbMessage> messages) {
		this.messages = messages;
		for (cbMessage nowMessage : messages) {
			if (nowMessage.getSendEvent() != null && !this.events.contains(nowMessage.getSendEvent()))
				this.events.add(nowMessage.getSendEvent());
			if (nowMessage.getReceiveEvent() != null && !this.events.contains(nowMessage.getReceiveEvent()))
				this.events.add(nowMessage.getReceiveEvent());
		}
	}

	public void setMessage(cbMessage message) {
		this.messages.add(message);
		if (message.getSendEvent() != null && !this.events.contains(message.getSendEvent()))
			this.events.add(message.getSendEvent());
		if (message.getReceiveEvent() != null && !this.events.contains(message.getReceiveEvent()))
			this.events.add(message.getReceiveEvent());
	}

	public Set<cbEvent> getEvents() {
		return this.events;
	}

	public void setEvents(Set<cbEvent> events) {
		this.events = events;
	}

	/**
	 * Clears only messages and relations. Events, lines, connections and order relations keep
	 * their contents.
	 */
	public void updateMessageAndRelation() {
		messages = new HashSet<>();
		relations =  new HashSet<>();
	}

	/**
	 * Connectが扱うクラスに対応するかを判定する（Connectがnullなら常にtrue）
	 */
	private boolean checkClassCanCreate(cbClass nowClass, Connect c) {
		// A class passes when some UML class from Connect maps to its name through
		// getCommunicationClassName.
		if(c == null) return true;
		for( org.eclipse.uml2.uml.Class umlClass : c.getClassess() ) {
			if(nowClass.getName().equals(c.getCommunicationClassName(umlClass))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 各クラスの状態機械図を作成する
	 */
	public Set<cbSM> createSMs(boolean png, String parentPath, boolean sync, Connect c) throws ErrorOccur {
		// With png set, the diagram and each class's graph before and after changeCMMG are written
		// as Graphviz files. All MMGs are built first and turned into cbSM objects afterwards, so
		// an ErrorCheck failure for any class stops the method before any state machine is
		// created.
		Set<cbSM> newSMs = new HashSet<cbSM>();
		Set<mmgMain> MMGs = new HashSet<mmgMain>();
		if (png) {
			this.viewGraph(this.getName(), this.createGraphCode(), parentPath, null, null);
		}
		for(cbClass nowClass : this.classes) {
			if(!checkClassCanCreate(nowClass, c)){
				continue;
			}
			mmgMain nowMMG = (new mmgMain(nowClass, this, sync));
			this.error.ErrorCheck("MMGの作成");
			if (png) {
				this.viewGraph(nowClass.getName() + "_MMG", nowMMG.createGraphCode(), parentPath, nowClass.getName(), null);
			}
			nowMMG.changeCMMG();
			this.error.ErrorCheck("CMMGの作成");
			if (png) {
				this.viewGraph(nowClass.getName() + "_CMMG", nowMMG.createGraphCode(), parentPath, nowClass.getName(), null);
			}
			MMGs.add(nowMMG);
		}
		for (mmgMain nowMMG : MMGs) {
			newSMs.add(new cbSM(nowMMG.getCbClass(), nowMMG, this.uml, false));
		}
		return newSMs;
	}

	/**
	 * Derives order relations only when none exist, so relations computed earlier, for example by
	 * calcOrderRelations, are reused. Every class is projected, with no Connect filter.
	 */
	public Set<cbSM> createSMs_by_projection() throws ErrorOccur {
		if (this.orderRelations == null || this.orderRelations.size() == 0)
			this.createEventRelation();
		Set<cbSM> newSMs = new HashSet<cbSM>();
		for (cbClass nowClass : this.classes) {
			newSMs.add(new cbSM(nowClass, new prSM(this, nowClass), this.uml));
		}
		return newSMs;
	}


	/**
	 * イベント間の順序関係を計算する Message, Relation を要素とする
	 */
	public void calcOrderRelations() {
		// メッセージ順序関係
		for (cbMessage m : this.messages) {
			// Within each message, the send event comes before the receive event.
			this.orderRelations.add(new cbOrderRelation(m.getSendEvent(), m.getReceiveEvent()));
		}
		// イベント間順序関係
		for (cbRelation r : this.relations) {
			cbMessage pre = r.getPreMessage();
			cbMessage post = r.getNextMessage();

			// 同期-同期
			if (pre.isSyncCall() && post.isSyncCall()) {
				this.orderRelations.add(new cbOrderRelation(pre.getReceiveEvent(), post.getReceiveEvent()));
				if (pre.getReceiveEvent().getOccurClass() == post.getSendEvent().getOccurClass())
					this.orderRelations.add(new cbOrderRelation(pre.getReceiveEvent(), post.getSendEvent()));
			}
			// 同期-非同期
			else if (pre.isSyncCall() && !post.isSyncCall()) {
				// Sync followed by async: the earlier receive precedes the later send.
				this.orderRelations.add(new cbOrderRelation(pre.getReceiveEvent(), post.getSendEvent()));
			}
			// 非同期-同期
			else if (!pre.isSyncCall() && post.isSyncCall()) {
				// Async followed by sync: the earlier send precedes the later receive, plus the
				// same-class receive-to-send pair as above.
				this.orderRelations.add(new cbOrderRelation(pre.getSendEvent(), post.getReceiveEvent()));
				if (pre.getReceiveEvent().getOccurClass() == post.getSendEvent().getOccurClass())
					this.orderRelations.add(new cbOrderRelation(pre.getReceiveEvent(), post.getSendEvent()));
			}
			// 非同期-非同期
			else {
				// Async followed by async: the earlier send precedes the later send, plus the
				// same-class receive-to-send pair.
				this.orderRelations.add(new cbOrderRelation(pre.getSendEvent(), post.getSendEvent()));
				if (pre.getReceiveEvent().getOccurClass() == post.getSendEvent().getOccurClass())
					this.orderRelations.add(new cbOrderRelation(pre.getReceiveEvent(), post.getSendEvent()));
			}
		}

		// ---------- 推移閉包 ----------
		Set<cbOrderRelation> closure = new HashSet<>(this.orderRelations);
		boolean change = true;
		while (change) {
			change = false;
			for (cbEvent e1 : this.events) {
				for (cbEvent e2 : this.events) {
					if (containOrderRelation(closure, e1, e2)) {
						for (cbEvent e3 : this.events) {
							if (containOrderRelation(closure, e2, e3)) {
								if (containOrderRelation(closure, e1, e3)) {
									continue;
								} else {
									closure.add(new cbOrderRelation(e1, e3));
									change = true;
								}
							}
						}
					}
				}
			}
		}

		// ---------- 直積の計算 ----------
		Set<cbOrderRelation> product = new HashSet<cbOrderRelation>();
		// product holds the pairs joined by a direct relation followed by a closure pair, that is
		// by a path of length two or more. Self pairs are skipped.
		for (cbOrderRelation r1 : this.orderRelations) {
			for (cbOrderRelation r2 : closure) {
				if (r1.getNextEvent() == r2.getPreEvent()) {
					if (containOrderRelation(product, r1.getPreEvent(), r2.getNextEvent())) continue;
					if (r1.getPreEvent() != r2.getNextEvent()) {
						product.add(new cbOrderRelation(r1.getPreEvent(), r2.getNextEvent()));
					}
				}
			}
		}

		// ---------- 不要な順序関係の削除 ----------
		Set<cbOrderRelation> delete = new HashSet<cbOrderRelation>();
		// A direct relation that also appears in product is implied by a longer path and is
		// removed. From a→b, b→c and a→c only a→c is deleted, leaving the transitive reduction.
		for (cbOrderRelation r : this.orderRelations) {
			if (containOrderRelation(product, r.getPreEvent(), r.getNextEvent())) {
				delete.add(r);
			}
		}
		this.orderRelations.removeAll(delete);
	}

	/**
	 * Linear scan that matches pairs by their events with equals, so it does not depend on how
	 * cbOrderRelation implements equality.
	 */
	private boolean containOrderRelation(Set<cbOrderRelation> set, cbEvent e1, cbEvent e2) {
		for (cbOrderRelation r : set) {
			if (r.getPreEvent().equals(e1) && r.getNextEvent().equals(e2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Inserts a synchronous call Smessage from class4 to class0 and its reply Rmessage back again,
	 * after M5 and before M6 and M7, on the connection between those classes. The relations are
	 * set before the class null check, and when either class is missing the program exits with
	 * status -1.
	 */
	public void addAmessage() throws ErrorOccur {
		cbClass class0 = this.getClass("class0");
		cbClass class4 = this.getClass("class4");
		cbConnection conn04 = null;

		cbMessage Smessage = this.addMessage(class4, "Smessage", cbMessageSort.syncCall, "S_send", "S_receive");
		cbMessage Rmessage = this.addMessage(class0, "Rmessage", cbMessageSort.reply, "R_send", "R_receive");
		// Pairs the reply with the call it answers.
		Rmessage.setPartnerMessage(Smessage);

		cbMessage message1 = this.getMessage("M5");
		cbMessage message2 = this.getMessage("M6");
		cbMessage message3 = this.getMessage("M7");
		this.setRelation(new cbRelation(message1, Smessage));
		this.setRelation(new cbRelation(Smessage, Rmessage));
		this.setRelation(new cbRelation(Rmessage, message2));
		this.setRelation(new cbRelation(Rmessage, message3));
		if (class0 == null || class4 == null) {
			System.out.println("クラスの取得に失敗しました");
			System.exit(-1);
		}
		for (cbConnection nowConn : this.connections) {
			if (nowConn.getBoolForLine(class4, class0)) {
				conn04 = nowConn;
				break;
			}
		}

		this.setLine(new cbLine(Smessage, conn04));
		Smessage.getSendEvent().setOccurClass(class4);
		Smessage.getReceiveEvent().setOccurClass(class0);
		// Both the call and the reply are registered on class0.
		class0.addMessage(Smessage);
		this.setLine(new cbLine(Rmessage, conn04));
		Rmessage.getSendEvent().setOccurClass(class0);
		Rmessage.getReceiveEvent().setOccurClass(class4);
		class0.addMessage(Rmessage);

	}

	/**
	 * Adds classes kari1 and kari2 as two parallel branches after M2. EM1 and EM2 pass through
	 * kari1, EM3 and EM4 pass through kari2, and both branches join at EMend, sent from class4 to
	 * class1.
	 */
	public void addExtra() throws ErrorOccur {
		String classNames[] = { "kari1", "kari2" };
		String classConns[][] = { { "class0", "kari1" }, { "class0", "kari2" }, { "class4", "kari1" },
				{ "class4", "kari2" }, { "class4", "class1" } };
		String messageContents[][] = { { "EM1", "A" }, { "EM2", "A" }, { "EM3", "A" }, { "EM4", "A" }, { "EMend", "A" } };
		String messageConns[][] = { { "M2", "EM1" }, { "M2", "EM3" }, { "EM1", "EM2" }, { "EM3", "EM4" },
				{ "EM2", "EMend" }, { "EM4", "EMend" } };
		String messageConnClasses[][] = { { "class0", "kari1", "EM1" }, { "kari1", "class4", "EM2" },
				{ "class0", "kari2", "EM3" }, { "kari2", "class4", "EM4" }, { "class4", "class1", "EMend" } };
		this.createClassesKari(classNames, classConns, messageContents, messageConns, messageConnClasses);
	}

	/**
	 * CD図の仮作成
	 */
	public void createKariCD1(int class_number, int[][] ccs, int message_number, int[][] mms, int[][] ccms)
			throws ErrorOccur {
		// Classes are named "class" plus an index and messages "M" plus an index. For example, ccs
		// {0,1} becomes a connection between class0 and class1, and ccms {1,0,0} becomes a line
		// carrying M0 from class1 to class0. The "A" in the second message column is never read by
		// createClassesKari.
		String className = "class";
		String messageName = "M";
		String classNames[] = new String[class_number];
		String classConns[][] = new String[ccs.length][2];
		String messageContents[][] = new String[message_number][2];
		String messageConns[][] = new String[mms.length][2];
		String messageClassConns[][] = new String[ccms.length][3];
		for (int i = 0; i < class_number; i++) {
			classNames[i] = className + Integer.toString(i);
		}
		for (int j = 0; j < message_number; j++) {
			messageContents[j][0] = messageName + Integer.toString(j);
			messageContents[j][1] = "A";
		}
		int i = 0;
		for (int[] cc : ccs) {
			classConns[i][0] = className + Integer.toString(cc[0]);
			classConns[i][1] = className + Integer.toString(cc[1]);
			i++;
		}
		i = 0;
		for (int[] mm : mms) {
			messageConns[i][0] = messageName + Integer.toString(mm[0]);
			messageConns[i][1] = messageName + Integer.toString(mm[1]);
			i++;
		}
		i = 0;
		for (int[] ccm : ccms) {
			messageClassConns[i][0] = className + Integer.toString(ccm[0]);
			messageClassConns[i][1] = className + Integer.toString(ccm[1]);
			messageClassConns[i][2] = messageName + Integer.toString(ccm[2]);
			i++;
		}
		this.createClassesKari(classNames, classConns, messageContents, messageConns, messageClassConns);
	}

	/**
	 * Builds the diagram from name tables in a fixed order: classes, messages, connections,
	 * relations, lines. Each later step looks up by name what an earlier step created, so this
	 * order is required. Every message is an asynchronous call owned by the first class, so
	 * classNames must not be empty.
	 */
	public void createClassesKari(String classNames[], String classConns[][], String messageContents[][],
			String messageConns[][], String messageClassConns[][]) throws ErrorOccur {
		// create classes
		for (String className : classNames) {
			this.addClass(className);
		}
		// create messages
		for (String messageContent[] : messageContents) {
			this.addMessage(this.getClass(classNames[0]), messageContent[0], cbMessageSort.asyncCall,
					messageContent[0] + "_send", messageContent[0] + "_receive");
		}

		// create connections
		for (String classConn[] : classConns) {
			this.addConnection(classConn[0], classConn[1]);
		}
		// create message relations
		for (String messageConn[] : messageConns) {
			this.addRelation(messageConn[0], messageConn[1]);
		}
		// create lines
		for (String messageClassConn[] : messageClassConns) {
			this.addLine(messageClassConn[0], messageClassConn[1], messageClassConn[2]);
		}
	}

	/**
	 * Linear search by name in this diagram only. The empty check returns null, just as the loop
	 * alone would.
	 */
	public cbClass getClass(String className) {
		if (this.classes.size() == 0)
			return null;
		for (cbClass nowClass : this.classes) {
			if (nowClass.getName().equals(className)) {
				return nowClass;
			}
		}
		return null;
	}

	/**
	 * Returns the first message with that name. Unlike searchMessage, it does not skip messages
	 * whose name is null.
	 */
	public cbMessage getMessage(String messageName) {
		for (cbMessage nowMessage : this.messages) {
			if (nowMessage.getName().equals(messageName)) {
				return nowMessage;
			}
		}
		return null;
	}

	public boolean searchMessage(String messageName) {
		for (cbMessage nowMessage : this.messages) {
			if(nowMessage.getName() != null)
				if (nowMessage.getName().equals(messageName)) {
					return true;
				}
		}
		return false;
	}

	/**
	 * Writes content as a digraph to parentPath/graph/<diagram>[/<class>]/fileName, once with .dot
	 * and once with .gv, then runs the Graphviz dot command to render a PNG beside them. mkdir
	 * creates one level at a time, so each directory level is checked and created in turn.
	 */
	public void viewGraph(String fileName, String content, String parentPath, String className, String CDName) {
		String sep = File.separator;
		String path = System.getProperty("java.io.tmpdir") + sep;
		String dirName = "graph";
		String cdName = this.getName();
		if (CDName != null)
			cdName = CDName;
		// Adds a trailing separator so the paths below can be built by plain concatenation.
		if (!parentPath.endsWith(sep)) {
			parentPath += sep;
		}
		if (className == null) {
			path = parentPath + dirName + sep + cdName;
		} else {
			path = parentPath + dirName + sep + cdName + sep + className;
		}

		String charset = "UTF-8";
		String graph_type = "png";

		// ディレクトリ作成
		try {
			File parent = new File(parentPath + dirName);
			if (!parent.isDirectory())
				parent.mkdir();
			if (className != null) {
				File CDdir = new File(parentPath + dirName + sep + cdName);
				if (!CDdir.isDirectory())
					CDdir.mkdir();
			}
			File Classdir = new File(path);
			if (!Classdir.isDirectory())
				Classdir.mkdir();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// ファイルを作成
		OutputStreamWriter out = null;
		String[] test = { ".dot", ".gv" };
		for (String kakutyousi : test) {
			try {
				FileOutputStream outFile = new FileOutputStream(path + sep + fileName + kakutyousi); // ファイルに追記不可能
				out = new OutputStreamWriter(outFile, charset);
				out.write("digraph " + fileName + "{\n" + content + "}\n");
				out.close();
				out = null;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("file is not created");
				try {
					if (out != null)
						out.close();
				} catch (IOException ex) {
				}
				// Any write failure returns before dot is run.
				return;
			}
		}

		// making image
		Process p = null;
		// If dot cannot be started, the exception is printed and no image is produced.
		try {
			p = Runtime.getRuntime()
					.exec(new String[] { "dot", "-T" + graph_type, path + sep + fileName + ".dot", "-o",
							path + sep + fileName + "." + graph_type });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (p == null) {
			return;
		}
		// プロセスの終了を待つ
		while (true) {
			try {
				p.exitValue();
				break;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Emits one node line per class and one labelled edge per message, from its send event's class
	 * to its receive event's class. Every message's events therefore need classes, which addLine
	 * sets. Example: M0 from class1 to class0 gives class1 -> class0[label = "M0"]. viewGraph adds
	 * the digraph wrapper.
	 */
	public String createGraphCode() {
		// Transform
		String tab = "\t";

		String end = "\n";
		String classcontent = "";
		String conncontent = "";
		for (cbClass nowClass : this.getClasses()) {
			classcontent += tab + nowClass.getName() + end;
		}
		for (cbMessage nowM : this.getMessages()) {
			String label = nowM.getName();
			String preClass = nowM.getSendEvent().getOccurClass().getName();
			String nextClass = nowM.getReceiveEvent().getOccurClass().getName();
			conncontent += tab + preClass + " -> " + nextClass + "[label = \"" + label + "\"]" + end;
		}
		return classcontent + conncontent;
	}

	/**
	 * Sample with 5 classes, 7 connections and 10 messages. M0 opens three branches, M1, M3 and
	 * M5. Paths through M2 or M4 end at M9, which runs from class0 to class1.
	 */
	public void createCD1() throws ErrorOccur {
		int[][] mms = {{0,1},{0,3},{0,5},{1,2},{2,9},{3,4},{3,8},{4,9},
				{5,6},{5,7},{6,4},{6,8},{7,2},{8,2}};
		int[][] ccs = {{0,1},{0,2},{0,3},{0,4},{2,3},{2,4},{3,4}};
		int[][] ccms = {{1,0,0},{0,2,1},{2,0,2},{0,3,3},{3,0,4},{0,4,5},{4,3,6},
				{4,2,7},{3,2,8},{0,1,9}};


		this.createKariCD1(5, ccs, 10, mms, ccms);
	}

	@Override
	public String toString() {
		// Order relations are not included.
		String str = "";
		str += "name: " + this.name + "\n";
		str += "classes: " + this.classes + "\n";
		str += "relations: " + this.relations + "\n";
		str += "connections: " + this.connections + "\n";
		str += "lines: " + this.lines + "\n";
		str += "messages: " + this.messages + "\n";
		str += "events: " + this.events + "\n";

		return str;
	}

	/**
	 * Two spaces per level, so space(2) gives four spaces.
	 */
	private String space(int i) {
		String str = "";
		while(i > 0) { str += "  "; i--; }
		return str;
	}

	private String newServiceID() {
		// Ids come out as s_1, s_2 and so on.
		idCounter++;
		return "s_" + idCounter;
	}

	/**
	 * Each class becomes a white cluster holding one box node, so that edges can end at the
	 * cluster through ltail and lhead, which need compound=true. Connections are drawn without
	 * direction. Each line's message is drawn as an edge styled by sort: sync uses a normal
	 * arrowhead, async an open one, reply an open dashed one. Ids are assigned before any edge is
	 * written because the edges look them up.
	 */
	public String toDOT() {
		serviceIDs = new HashMap<cbClass, String>();
		String str = "";
		str += "digraph G {\n";
		str += "  label=\"" + this.getName() + "\"\n";
		str += "  compound=true;\n"; // クラスタ間のエッジを有効化
		str += "  splines=false;\n";
		for(cbClass c : this.classes) {
			// cbClassはサブグラフ
			String serviceID = newServiceID();
			serviceIDs.put(c, serviceID);
			str += space(1) + "subgraph cluster_" + serviceID + " {\n";
			str += space(2) + "label=\"\";\n";
			str += space(2) + "color=white;\n";
			str += space(2) + serviceID + " [shape=box,label=\"" + c.getName() + "\"];\n";
			str += space(1) + "}\n";
		}
		// connections
		for(cbConnection co : this.connections) {
			str += space(1) + serviceIDs.get(co.getPreClass()) + " -> " + serviceIDs.get(co.getNextClass()) + " [dir=none];\n";
		}
		// messages
		for(cbLine l : this.lines) {
			cbMessage m = l.getMessage();
			cbClass src = m.getSendEvent().getOccurClass();
			cbClass tgt = m.getReceiveEvent().getOccurClass();
			str += space(1) + serviceIDs.get(src) + " -> " +
					serviceIDs.get(tgt) + " [ltail=cluster_" + serviceIDs.get(src) + ", lhead=cluster_" + serviceIDs.get(tgt) +
					", label=\""+ m.getName() + "\"";
			switch(m.getMessageSort()) {
			case syncCall:
				str += ", arrowhead=\"normal\"";
				break;
			case asyncCall:
				str += ", arrowhead=\"open\"";
				break;
			case reply:
				str += ", arrowhead=\"open\"";
				str += ", style=\"dashed\"";
				break;
			default:
				break;
			}
			str += "];\n";
		}
		// 閉じタグ
		str += "}";
		return str;
	}

	public String toDOTRelation(boolean graphName) {	// graphName:true → wrapped in "digraph G { ... }". false → without.
		Map<cbMessage, String> idMap = new HashMap<cbMessage, String>();
		Integer counter = 0;
		String str = "";
		if(graphName) str += "digraph G {\n";
		str += "  label=\"message relation on " + this.getName() + "\"\n";
		// Messages get the ids message0, message1 and so on, in set iteration order, and each
		// relation becomes an edge between two of them. With graphName false the body can be
		// embedded in a larger graph.
		for(cbMessage m : this.messages) {
			String id = idMap.get(m);
			if(id == null) {
				id = "message" + new Integer(counter++);
				idMap.put(m, id);
			}
			str += "  " + id + " [label=\"" + m.getName() + "\"];\n";
		}
		for(cbRelation r : this.relations) {
			str += space(1) + idMap.get(r.getPreMessage()) + " -> " + idMap.get(r.getNextMessage()) + ";\n";
		}
		if(graphName) str += "}";
		return str;
	}

	/**
	 * Same layout for events and order relations, with labels from getNotation. It shows only the
	 * order relations present at call time, so createEventRelation or calcOrderRelations must run
	 * first for edges to appear.
	 */
	public String toDOTOrderRelation() {
		Map<cbEvent, String> idMap = new HashMap<cbEvent, String>();
		Integer counter = 0;
		String str = "";
		str += "digraph G {\n";
		str += "  label=\"event relation on " + this.getName() + "\"\n";
		for(cbEvent e : this.events) {
			String id = idMap.get(e);
			if(id == null) {
				id = "event" + new Integer(counter++);
				idMap.put(e, id);
			}
			str += "  " + id + " [label=\"" + e.getNotation() + "\"];\n";
		}
		for(cbOrderRelation r : this.orderRelations) {
			str += space(1) + idMap.get(r.getPreEvent()) + " -> " + idMap.get(r.getNextEvent()) + ";\n";
		}
		str += "}";
		return str;
	}

}
