/*
 * Reads communication diagrams (Collaborations that own an Interaction) from a UML package into a
 * brateTor_2 model, one cbCD per diagram, built from lifelines, connectors, messages and the
 * predecessor lists written in message comments. The constructors do this reading, and
 * createStateMachine then picks classes by name and passes the model to brateTor_2. While reading,
 * dict_class pairs each lifeline's type name with its lifeline name, and getClassName later uses
 * these pairs to match package classes to chosen names. The set*Dependency methods link transition
 * guards, effects and triggers to attributes and operations. Any caught ErrorOccur is shown to the
 * user and sets cancel.
 */
package connect;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.brateTor_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Transition;

public class Connect {
	/**
	 * Model that receives every cbCD built here; Start replaces it on each construction.
	 */
	private brateTor_2 uml;
	/**
	 * When true, every diagram and every class is taken without showing a SelectDialog.
	 */
	private boolean all;
	private Package _package;
	/**
	 * Prefix that turns a message name into its reply's name, e.g. "get" becomes "rep_get".
	 */
	public static String reply_head = "rep_";
	/**
	 * Pairs of {lifeline type name, lifeline name}; arrays compare by identity, so equal pairs
	 * from several diagrams are all kept.
	 */
	private Set<String []> dict_class;
	private Set<String> CDname_list;
	/**
	 * Set only by setCreatedClass, so that must run before getClassess.
	 */
	private Set<String> class_names;
	/**
	 * Set when no diagram is chosen or an ErrorOccur is caught; callers read it through isCancel.
	 */
	private boolean cancel;

	//単一のイベント以外でReplyが含まれるイベント名
	public static Set<String> set_reply_set(boolean head){
		String [] values = {"rep","Rep","REP"};
		Set<String> replys = new HashSet<String>();
		for(String value : values){
			replys.add(value);
			if(head)replys.add(value+"_");
			else replys.add("_"+value);
		}
		return replys;
	}

	/**
	 * Reads every Collaboration directly in the package, or only those ticked in a dialog when all
	 * is false; an empty choice sets cancel and reads nothing.
	 */
	public Connect(Package _package,boolean all){
		Start(all);
		this._package = _package;
		try {
			if(all){
				for(String CDname : (getCDsname ())){
					CDname_list.add(CDname);
				}
			}else{
				SelectDialog dialog = new SelectDialog(getCDsname(),"CD図の選択");
				CDname_list = dialog.getCheckd();
				dialog = null;
			}

			if(CDname_list.size() == 0){
				this.cancel = true;
				return;
			}
			for(String name : CDname_list)createCDs ((Collaboration)_package.getPackagedElement(name));
		} catch (ErrorOccur e) {
			e.showMessage();
			this.cancel = true;
		}
	}
	/**
	 * Reads only the given Collaboration, whose container must be a Package; CDname_list stays
	 * empty here.
	 */
	public Connect(Collaboration collaboration,boolean all){
		Start(all);
		this._package = (Package)collaboration.eContainer();
		try {
			createCDs (collaboration);
		} catch (ErrorOccur e) {
			e.showMessage();
			this.cancel = true;
		}
	}
	/**
	 * flat selects brateTor_2's projection-based construction, and otherwise createSM is called
	 * with true; classes are chosen first so that class_names is set.
	 */
	public void createStateMachine(boolean flat){
		setCreatedClass();
		if(cancel)return;
		try {
			if(flat)uml.createSM_by_projection(this);
			else uml.createSM(true,this);
		} catch (ErrorOccur e) {
			e.showMessage();
			this.cancel = true;
		}
	}

	public brateTor_2 getUML(){
		return this.uml;
	}
	public Package getPackage(){
		return this._package;
	}
	public boolean isCancel(){
		return this.cancel;
	}
	public Set<String> getCDnameList(){
		return this.CDname_list;
	}
	/**
	 * Resets state shared by both constructors; class_names is not set here.
	 */
	private void Start(boolean all){
		this.all = all;
		this.uml = new brateTor_2();
		this.dict_class = new HashSet<String []>();
		this.cancel = false;
		this.CDname_list = new HashSet<String>();
	}
	/**
	 * Collects the distinct trimmed names of Collaborations directly in the package; with none,
	 * the ErrorOccur constructor throws and ends the call.
	 */
	private String[] getCDsname()throws ErrorOccur{
		Set<String> CDnames = new HashSet<String>();
		for(Object impl : _package.getPackagedElements()){
			if(!(impl instanceof Collaboration))continue;
			CDnames.add(((Collaboration) impl).getName().trim());
		}
		if(CDnames.size() == 0){
			new ErrorOccur("CD図の取得","コミュニケーション図が取得できません");
		}
		String [] array = new String [CDnames.size()];
		int i = 0;
		for(String name : CDnames){
			array[i++] = name;
		}
		return array;
	}
	private void createCDs(Collaboration CI)throws ErrorOccur{
		//パッケージ直下に存在しないクラスがある時の例外
		for(Object _class : CI.getOwnedAttributes()){
			Property class_property = (Property)_class;
			if(!_package.getOwnedElements().contains(class_property.getType())){
				// Constructing ErrorOccur with a location and a message throws it, so the first
				// part typed outside the package stops reading of this diagram.
				new ErrorOccur("クラスの読み取り","パッケージ直下のクラスでCD図を作成してください");
			}
		}
		// Only the first owned Interaction is read, and the diagram is named
		// "<collaboration>_<interaction>", e.g. "CD1_Seq".
		for(Object object : CI.getOwnedBehaviors()){
			if(object instanceof Interaction){
				cbCD newCD = new cbCD(this.uml,CI.getName().trim()+"_"+((Interaction) object).getName().trim());
				createCDcontent(newCD,(Interaction)object);
				break;
			}
		}
	}
	/**
	 * Builds one diagram in passes: lifelines become classes, connectors become links, and
	 * messages become events. Then sync/reply partners and comment predecessors become relations,
	 * before createEventRelation is called. Messages must exist before the later passes, which
	 * look them up by name.
	 */
	private void createCDcontent(cbCD nowCD,Interaction II) throws ErrorOccur{
		//クラスの読み取り
		for(Object object : II.getLifelines()){
			if(!(object instanceof Lifeline))continue;
			Lifeline life_object = (Lifeline)object;
			// dict_class stores both names untrimmed, while the class added to the diagram uses
			// the trimmed lifeline name.
			String [] className_relation = new String [] {life_object.getRepresents().getType ().getName(),life_object.getName()};
			this.dict_class.add(className_relation);
			nowCD.addClass(life_object.getName ().trim());
		}
		//リンクの読み取り(クラス間の関係)
		for(Object object : II.getOwnedConnectors()){
			if(!(object instanceof Connector))continue;
			String [] ends = getConnectionEnds(((Connector)object).getEnds());
			nowCD.addConnection(ends[0], ends[1]);
		}

		Set<String> sM = new HashSet<String>();
		//メッセージの読み取り(クラス-クラス間のリンク)
		for(Object object : II.getMessages()){
			if(!(object instanceof Message))continue;
			Message message = (Message)object;
			String name = message.getName().trim();
			// By default a message belongs to its receiving lifeline.
			cbClass owner = nowCD.getClass (getSRclass(message,false));
			if(message.getMessageSort() != MessageSort.ASYNCH_CALL_LITERAL){
				if(message.getMessageSort() == MessageSort.SYNCH_CALL_LITERAL){
					// Synchronous names are kept so that their replies can be paired after all
					// messages exist.
					sM.add(name);
				}else if(message.getMessageSort() == MessageSort.REPLY_LITERAL){
					// A reply belongs to its sender and gains reply_head, so a synchronous "get"
					// from A to B and its reply from B to A become "get" and "rep_get", both owned
					// by B.
					owner = nowCD.getClass(getSRclass(message,true));
					name = reply_head+name;
				}
			}
			// Event names come from the final name, e.g. "rep_get_send" and "rep_get_receive".
			nowCD.addMessage(owner,name,getMessageSort(message.getMessageSort()),name+"_send",name+"_receive",message);
			nowCD.addLine(getSRclass(message,true), getSRclass(message,false),name);
		}
		cbMessage sync_message,reply;
		// Each synchronous message is linked to the message named reply_head plus its own name in
		// this diagram.
		for(String message_name : sM){
			sync_message = nowCD.getMessage(message_name);
			reply = nowCD.getMessage(reply_head+message_name);
			sync_message.setPartnerMessage (reply);
		}
		String body,pre_name;
		//コメントに記述された先行メッセージとの関係発生
		for(Object object : II.getMessages()){
			if(!(object instanceof Message))continue;
			String name = ((Message)object).getName().trim();

			//back_flow情報の取得
			if(((Message)object).getMessageSort() == MessageSort.REPLY_LITERAL)name = reply_head+name;
			//コメント情報の取得
			for(Object comentObject : ((Message)object).getOwnedComments()){
				if(!(comentObject instanceof Comment))continue;
				body = ((Comment)comentObject).getBody ();

				// Removes lowercase tags such as "<p>" or "</b>" from the comment body, leaving a
				// comma-separated list of predecessor names.
				Pattern p = Pattern.compile("</?[a-z]+>");
				Matcher m = p.matcher(body);
				body = m.replaceAll("");

				for(String s : body.split(",")){
					if(s == null)continue;
					// Each entry is trimmed and "&nbsp;" is removed, so "<p>A,&nbsp;get</p>"
					// yields "A" and "get".
					pre_name = s.trim().replace("&nbsp;", "");
					// An entry that ends with the current name switches name to its reply name for
					// this entry and every later one; for message "get" with the list "A, get",
					// the relations are A→get, then get→rep_get.
					if(pre_name.endsWith(name)){
						name = reply_head+name;
					}
					nowCD.addRelation(pre_name, name);
				}
			}
		}
		// Each synchronous call is also related to its reply.
		for(String message_name : sM){
			nowCD.addRelation(message_name, reply_head+message_name);
		}
		nowCD.createEventRelation();
	}
	/**
	 * Only these three UML sorts map; any other sort yields null.
	 */
	private cbMessageSort getMessageSort(MessageSort type){
		if(type == MessageSort.ASYNCH_CALL_LITERAL)return cbMessageSort.asyncCall;
		else if(type == MessageSort.SYNCH_CALL_LITERAL)return cbMessageSort.syncCall;
		else if(type == MessageSort.REPLY_LITERAL) return cbMessageSort.reply;
		else return null;
	}
	/**
	 * Returns the trimmed name of the single lifeline that covers the send event (send true) or
	 * the receive event; any other event type, or a count of covered lifelines other than one,
	 * throws through the ErrorOccur constructor.
	 */
	private String getSRclass(Message message,boolean send) throws ErrorOccur{
		Object event=null;
		String sr = null;
		if(send){
			event = message.getSendEvent();
			sr = "送信";
		}else{
			event = message.getReceiveEvent();
			sr = "受信";
		}
		if(event instanceof MessageOccurrenceSpecification){
			EList<Lifeline> covereds = ((MessageOccurrenceSpecification) event).getCovereds();
			if(covereds.size() != 1){
				new ErrorOccur("送受信クラスの取得",sr+"イベント所属クラス取得時にエラーが発生しました。");
			}
			for(Object life : covereds){
				if(life instanceof Lifeline){
					return ((Lifeline) life).getName().trim();
				}
				new ErrorOccur("送受信クラスの取得",sr+"イベント所属クラス取得時にエラーが発生しました。");
			}
		}else{
			new ErrorOccur("送受信クラスの取得",sr+"イベント所属クラス取得時にエラーが発生しました。");
		}
		return null;
	}

	/**
	 * Requires exactly two ends, else throws; returns their trimmed role names in end order.
	 */
	private String [] getConnectionEnds(EList<ConnectorEnd> ends)throws ErrorOccur{
		if(ends.size() != 2)new ErrorOccur("connectのクラス取得","クラス間関係の取得で重大なエラーが発生しました");
		if(!(ends.get(0) instanceof ConnectorEnd) || !(ends.get(1) instanceof ConnectorEnd))
		new ErrorOccur("connectのクラス取得","クラス間関係の取得で重大なエラーが発生しました");
		ConnectorEnd class1 = (ConnectorEnd)ends.get(0);
		ConnectorEnd class2 = (ConnectorEnd)ends.get(1);
		String [] array = new String []{
				class1.getRole().getName().trim(),
				class2.getRole().getName().trim()};
		return array;
	}


	/**
	 * Chooses the classes by the names of every cbClass in the model: all of them when all is
	 * true, otherwise those ticked in a SelectDialog.
	 */
	public void setCreatedClass(){
		String [] array = new String[uml.getClasses().size()];
		int i = 0;
		for(cbClass nowClass : uml.getClasses())
			array[i++] = nowClass.getName().trim();
		this.class_names = new HashSet<String>();
		if(all){
			for(String class_name : array)
				this.class_names.add(class_name);
			return;
		}
		SelectDialog dialog = new SelectDialog(array, "SM図を作成するクラスを選択してください");
		this.class_names = dialog.getCheckd();
	}

	/**
	 * Keeps the package classes whose name maps through getClassName to a chosen name; with pair
	 * {"Order","o1"} and the choice {"o1"}, class "Order" is returned, while a class with no pair
	 * maps to null and is left out.
	 */
	public Set<org.eclipse.uml2.uml.Class> getClassess(){
		Set<org.eclipse.uml2.uml.Class> _classess = new HashSet<org.eclipse.uml2.uml.Class>();
		org.eclipse.uml2.uml.Class classObject;
		for(Object object : this._package.getPackagedElements()){
			if(object instanceof org.eclipse.uml2.uml.Class){
				classObject = (org.eclipse.uml2.uml.Class)object;
				if(!this.class_names.contains(getClassName(classObject.getName())))continue;
				_classess.add(classObject);
			}
		}
		return _classess;
	}
	/**
	 * Checks Collaborations in package order and returns, from the first one with any part typed
	 * by _class, the name of the last such part, or null.
	 */
	public String getCommunicationClassName(org.eclipse.uml2.uml.Class _class){
		for(Object object : this._package.getOwnedElements()){
			if(object instanceof Collaboration){
				String str = "";
				for(Property pro : ((Collaboration)object).getOwnedAttributes()){
					if(pro.getType() == _class)str = pro.getName();
				}
				if(!str.isEmpty())return str;
			}
		}
		return null;
	}
	/**
	 * Destroys the first Dependency in the package that has no clients and returns true, or
	 * returns false when there is none.
	 */
	private boolean formatAttribute(){
		for(Object object : this._package.getOwnedElements()){
			if(object instanceof Dependency){
				if(((Dependency) object).getClients().size() != 0)continue;
				((Dependency) object).destroy();
				return true;
			}
		}
		return false;
	}
	/**
	 * Matches by substring, so the first attribute whose name contains message_name wins.
	 */
	private Property getProperty(org.eclipse.uml2.uml.Class _class ,String message_name){
		for(Property pro : _class.getAttributes()){
			if(pro.getName().contains(message_name))return pro;
		}
		return null;
	}
	public void setGuardDependency(Transition transition,ConnectSupport support){
		if(transition.getGuard() == null)return;
    	// A guard "flag==true" becomes "flag" after "==" and every "true" are removed.
    	Property pro = getProperty(support.getThisClass(), transition.getGuard().getName().trim().replace("==","").replace("true", "").trim());
    	if(pro != null)transition.createDependency(pro);
	}
	public void setEffectDependency(Transition transition,ConnectSupport support){
		if(transition.getEffect() == null)return;
    	Operation ope;
    	Property pro;
    	// The effect name is a "; "-separated list: entries like "send get to B" link the effect
    	// to an operation, and entries like "get_send=true" link it to the attribute get_send of
    	// this class.
    	for(String str : transition.getEffect().getName().split("; ")){
    		if(str.startsWith("send")){
    			ope = getOperation(str);
    			if(ope != null)transition.getEffect().createDependency(ope);
    		}else if(str.endsWith("_send=true")){
    			pro = getProperty(support.getThisClass(), str.replace("=true", "").trim());
    			if(pro != null)transition.getEffect().createDependency(pro);
    		}
    	}
	}
	public void setTrigDependency(Transition transition,ConnectSupport support){
		if(transition.getTriggers().size() == 0)return;
		// Only the first trigger counts; "get_receive" becomes "get", which is looked up among
		// this class's operations.
		Operation ope = getOperation(support.getThisClass(), transition.getTriggers().get(0).getName().replace("_receive","").trim());
		if(ope != null)transition.createDependency(ope);
	}

	/**
	 * Matches a class by its own name or by the name paired with it in dict_class, so the lifeline
	 * name "o1" finds class "Order".
	 */
	private org.eclipse.uml2.uml.Class getClass(String class_name){
		org.eclipse.uml2.uml.Class classObject;
		for(Object object : this._package.getPackagedElements()){
			if(object instanceof org.eclipse.uml2.uml.Class){
				classObject = (org.eclipse.uml2.uml.Class)object;
				if(classObject.getName().equals(class_name) || classObject.getName().equals(getClassName(class_name)))
					return classObject;
			}
		}
		return null;
	}
	/**
	 * Splits on single spaces, taking word 1 as the operation and word 3 as the class, so "send
	 * get to B" yields get on B's class.
	 */
	private Operation getOperation(String value){
		return getOperation(getClass(value.split(" ")[3]), value.split(" ")[1]);
	}
	private Operation getOperation(org.eclipse.uml2.uml.Class _class ,String message_name){
		for(Operation ope : _class.getOperations()){
			if(ope.getName().equals(message_name))return ope;
		}
		return null;
	}

	/**
	 * Returns the other half of the first pair containing name, checking the type name first;
	 * pairs are visited in HashSet order, and the result is null when nothing matches.
	 */
	private String getClassName(String name){
		for(String [] list : this.dict_class){
			if(list[0].equals(name))return list[1];
			if(list[1].equals(name))return list[0];
		}
		return null;
	}

	/**
	 * Strips reply_head from each "rep_" message and wraps the rest in every spelling from
	 * set_reply_set. For "rep_get" the candidates include "Rep_get", "REPget" and "get_rep".
	 * Returns the first message whose candidates contain reply_name, or null.
	 */
	public static cbMessage equalReply(cbCD nowCD,String reply_name){
		final Set<String> reply_head_set = Connect.set_reply_set(true);
		final Set<String> reply_end_set = Connect.set_reply_set(false);
		Set<String> string_set;
		for(cbMessage message : nowCD.getMessages()){
			if(!message.getName().startsWith(Connect.reply_head))continue;
			string_set = new HashSet<String>();
			String m_name = message.getName();
			m_name = m_name.replace(Connect.reply_head, "");
			for(String str : reply_head_set){
				string_set.add(str+m_name);
			}
			for(String str : reply_end_set){
				string_set.add(m_name+str);
			}
			if(string_set.contains(reply_name)){
				return message;
			}
		}
		return null;
	}
}
