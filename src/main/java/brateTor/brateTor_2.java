/*
 * Keeps the model's types, messages, class diagrams (CD), per-class state machines (SM) and
 * classes in name-keyed hash maps, and builds state machines from them. The constructor registers
 * the three built-in types, and add methods fill the maps by name, so a later entry with the same
 * name replaces the earlier one. check validates sync/reply message pairs and each CD, collecting
 * messages in the shared ErrorOccur before one final ErrorCheck. The createSM variants and
 * createSM_by_projection run check first, then store each generated cbSM under its class name.
 * createSM2 does the same generation without the check.
 */
package brateTor;

import connect.Connect;
import connect.ErrorOccur;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import mPN.mmgMain;
import mPN.stateSpace.StateSpace;

import org.eclipse.uml2.uml.Message;

/**
 * CD、SMを含むcbUMLクラスを定義する。
 *
 */
public class brateTor_2 {

	/**
	 * These three objects are put into T by every constructor call, so every instance starts with
	 * the same type objects under "bool", "integer" and "string".
	 */
	public static final cbType bool = new cbType("bool");
	public static final cbType integer = new cbType("integer");
	public static final cbType string = new cbType("string");
	
	private ErrorOccur error_occur;
	
	Map<String, cbType> T = new HashMap<String, cbType>();
	Map<String, cbMessage> M = new HashMap<String, cbMessage>();
	Map<String, cbCD> CD = new HashMap<String, cbCD>();
	Map<String, cbSM> SM = new HashMap<String, cbSM>();//keyはcbClassName
	Map<String, cbClass> C = new HashMap<String, cbClass>();
	Map<String, cbAttribute> A = new HashMap<String, cbAttribute>();	
	
	
	public brateTor_2() {
		
		//cbTypeの設定（初期）
		T.put("bool", bool);
		T.put("integer", integer);
		T.put("string", string);
		
		//error登録のためのクラス
		error_occur = new ErrorOccur();
	}
	
	/**
	 * UMLとして異常がないかをチェック
	 * 現状生成されるCDとSMのチェックをし、また同期、返答メッセージの関係も確認してUML全体のチェックをする
	 * 
	 */
	public void check() throws ErrorOccur{
		
		//同期・返答メッセージの関係を確認するためのチェック
		for (cbMessage m : this.M.values()) {
						
			//同期メッセージの場合
			if (m.getMessageSort() == cbMessageSort.syncCall) {
				// A sync call is valid only if its partner exists, is a reply, and points back to
				// this same message; the three branches test these in that order.
				cbMessage m_partner = m.getPartnerMessage();
				if (m_partner == null) {
					//同期メッセージの相方（返答メッセージ）が存在しない
					this.error_occur.addErrorMessage(new StringBuilder()
							.append("同期メッセージ[").append(m.getName()).append("]")
							.append("には返答メッセージが設定されていません。")
							.toString());
				}else if (m_partner.getMessageSort() != cbMessageSort.reply
						|| m_partner.getPartnerMessage()!= m) {
					//返答メッセージが異なるメッセージと対応しもっている など
					this.error_occur.addErrorMessage(new StringBuilder()
							.append("同期メッセージ[").append(m.getName()).append("]")
							.append("と返答メッセージ[").append(m_partner.getName()).append("]")
							.append("の関係に不備があります")
							.toString());
				}else {
					//同期メッセージと返答メッセージの関係があるとき、メッセージのコネクションもチェック
					if (m.getSendEvent().getOccurClass() != m_partner.getReceiveEvent().getOccurClass()
							|| m.getReceiveEvent().getOccurClass() != m_partner.getSendEvent().getOccurClass()) {
						// Class identity is compared by reference. If class A sends the sync call
						// to B, the reply must be sent by B and received by A; otherwise an error
						// is recorded.
						this.error_occur.addErrorMessage(new StringBuilder()
								.append("同期メッセージ[").append(m.getName()).append("]")
								.append("と返答メッセージ[").append(m_partner.getName()).append("]")
								.append("のコネクションに不備があります")
								.toString());
					}
				}
			}
			
			//返答メッセージの場合
			if (m.getMessageSort() == cbMessageSort.reply) {
				//partnerMessageがnullでないか
				if (m.getPartnerMessage() == null) {
					// Replies are checked from their own side too, so a reply whose partner is
					// missing or is not a sync call is reported even when no sync call refers to
					// it.
					this.error_occur.addErrorMessage(new StringBuilder()
							.append("返答メッセージ[").append(m.getName()).append("]")
							.append("において、対応する同期メッセージが存在しません。")
							.toString());
				}else if (m.getPartnerMessage().getMessageSort() != cbMessageSort.syncCall) {
					//partnerMessageが同期メッセージであるか
					this.error_occur.addErrorMessage(new StringBuilder()
							.append("返答メッセージ[").append(m.getName()).append("]")
							.append("において、対応するメッセージが同期メッセージではありません。")
							.toString());
				}
			}
		
		}
		
		//各CDに対しても自己チェックを行う
		for (cbCD nowCD : this.CD.values()) {
			// Message problems are only recorded, not thrown, so all of them are gathered before
			// the single ErrorCheck call that ends this method.
			nowCD.check();
		}
				
		//エラーチェック
		this.error_occur.ErrorCheck("UML check");						
					
		
	}
	
	
	public cbClass addClass(String name, String nowtype) {
		// An unregistered type name makes T.get return null, so the class is created with a null
		// type; a class with the same name replaces the earlier one in C.
		cbClass c = new cbClass(name, T.get(nowtype));
		C.put(name, c);
		return c;
	}
	
	public cbClass getClass(String name) {
		return C.get(name);
	}
	
	
	/**
	 * 登録されたクラスを出力する
	 * @return
	 */
	public Collection<cbClass> getClasses(){
		// Returns the map's live values view, so classes added later also appear in it.
		return this.C.values();
	}
	
	public Set<String> getCbClassNames(){
		return this.C.keySet();
	}

	
	/**
	 * Registering an existing name, even "bool", replaces the map entry, so getType then returns
	 * the new object while the static field keeps the old one.
	 */
	public cbType addType(String name) {
		cbType t = new cbType(name);
		T.put(name, t);
		return t;
	}
	
	
	public cbType getType(String name) {
		return T.get(name);
	}
	
	public void addCD(String name, cbCD cd) {
		CD.put(name, cd);
	}
	
	public cbCD getCD(String name) {
		return CD.get(name);
	}
	
	public Collection<cbCD> getCDs(){
		return this.CD.values();
	}
	
	/**
	 * cbMessage追加
	 * @param owner
	 * @param name
	 * @param nowtype
	 * @param m_event_type
	 * @return
	 */
	public cbMessage addMessage(cbClass owner, String name, String nowtype, cbMessageSort m_event_type) {
		// Delegates with no UML Message attached.
		return addMessage(owner, name, nowtype, m_event_type, null);
	}
	
	
	public cbMessage addMessage(cbClass owner, String name, String nowtype, cbMessageSort m_event_type, Message message) {
		
		cbMessage m = new cbMessage(name, T.get(nowtype));
		
		
		m.setType(T.get(nowtype));
		m.setName(name);
		m.setMessageSort(m_event_type);
		m.setMessageClass(message);
		
		// The message is stored under its name and also given to owner, so owner must be non-null;
		// a same-named message replaces the earlier one in M.
		this.M.put(name, m);
		owner.addMessage(m);
		
		
		return m;
	}
	
	
	public cbMessage getMessage(String name) {
		return M.get(name);
	}
	
	public cbMessageSort getMessageSort(String name) {
		// Returns null both for an unknown name and for a message whose sort is unset.
		cbMessage m = M.get(name);
		if (m == null) {
			return null;
		}
		return m.getMessageSort();
	}
	
	
	/**
	 * メッセージからがどのクラスからのかを取り出す
	 * @param m
	 * @return
	 */
	public cbClass getOwner(cbMessage m) {
		// Linear scan over all classes; returns the first class whose message collection holds m,
		// or null. HashMap order is unspecified, so if two classes hold m, which one is returned
		// is not fixed.
		for (cbClass c : this.C.values()) {
			if (c.getMessages().contains(m)) {
				return c;
			}
		}		
		return null;
	}
	
	/**
	 * 変数の追加
	 * @param c
	 * @param name
	 * @param type
	 * @return
	 */
	public cbAttribute addAttribute(cbClass c, String name, cbType type) {
		// The attribute is attached only to c; it is not entered in A, so getOwner(cbAttribute)
		// finds it only through the class.
		cbAttribute atr = new cbAttribute(name, type);
		c.addAttribute(atr);
		return atr;
	}
	
	
	/**
	 * attributeを持っているクラスを取り出す
	 * @param atr
	 * @return
	 */
	public cbClass getOwner(cbAttribute atr) {
		for (cbClass c : this.C.values()) {
			if (c.getAttributes().contains(atr)) {
				return c;
			}
		}		
		return null;
	}
	
	/**
	 * statemachineを追加
	 * @param sm
	 */
	public void addStateMachine(cbSM sm) {
		// Keyed by the owning class's name, so a second SM for the same class replaces the first.
		this.SM.put(sm.getCbClass().getName(), sm);
	}
	
	public cbSM getStateMachine(String cbClassName) {
		return SM.get(cbClassName);
	}
	
	public Collection<cbSM> getStateMachines(){
		return this.SM.values();
	}
	

	
	/** 
	 * cbUMLからcbSM作成
	 * グラフ出力なし（妥当性検査あり）
	 * @throws ErrorOccur 
	 */
	public void createSM(Connect connect)  throws ErrorOccur{
		// No graph output and sync set to false.
		createSM(false, null, false, connect);
	}
	
	public void createSM(boolean sync, Connect connect)  throws ErrorOccur{
		createSM(false, null, sync, connect);

	}
	/**
	 * グラフ出力ありのバージョン
	 * @param png
	 * @param parentPath
	 * @param connect
	 * @throws ErrorOccur
	 */
	public void createSM(boolean png, String parentPath, Connect connect)  throws ErrorOccur{
		// The graph-output variant always passes sync as true.
		createSM(png, parentPath, true, connect);
	}
	
	/**
	 * 内部処理用
	 * @param png
	 * @param parentPath
	 * @param sync
	 * @param connect
	 * @throws ErrorOccur
	 */
	public void createSM(boolean png, String parentPath, boolean sync, Connect connect)  throws ErrorOccur{
		
		
		//エラーチェック
		check();
		
		// Each CD's generated machines go through addStateMachine. If two CDs yield machines for
		// the same class, the one from the CD visited last in HashMap order wins.
		for (cbCD nowCD : CD.values()) {
			//sm生成
			for (cbSM nowSM : nowCD.createSMs(png,  parentPath, sync, connect)) {
				this.addStateMachine(nowSM);
			}			
		}
		
		return;
		
	}
	
	
	private boolean checkClassCanCreate(cbClass c, Connect connect) {
		
		// With a connect, a class qualifies only if its name equals the communication class name
		// of one of the UML classes.
		if (connect == null) {
			//connectが存在していない場合は、すべてTrue
			return true;
		}else {
			for (org.eclipse.uml2.uml.Class umlClass : connect.getClassess()) {
				if (c.getName().equals(connect.getCommunicationClassName(umlClass))) {
					return true;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * プロジェクションでSMを作成する処理
	 * @param connect
	 * @throws ErrorOccur
	 */
	public void createSM_by_projection(Connect connect) throws ErrorOccur {
		//エラーチェック
		check();
		
		mmgMain mmg;
		cbSM newSM;
		StateSpace ss;
		
		// Each class of each CD is projected on its own: an MMG is built, its state space is
		// constructed and simplified, and the result is converted to a cbSM.
		for (cbCD nowCD : CD.values()) {
			for (cbClass c : nowCD.getClasses()) {
				
				//そもそも中身を作らなきゃいけないクラスかどうかを確認
				if (!this.checkClassCanCreate(c, connect)) {
					continue;
				}
				
				//MMG生成
				mmg = new mmgMain(c, nowCD, true);
				
				//状態空間作成・簡略化
				ss = new StateSpace(mmg);
				// The space is constructed, then simplified, then converted in toSM, in that
				// order.
				ss.constructStateSpace();
				ss.simplyfy();
				
				//SMに変換
				newSM = ss.toSM(this);
							
				//リストへ加える
				this.addStateMachine(newSM);
							
			}
		}
		
	}
	
	
	/**
	 * 2つめのcreateSM
	 * 妥当性検査なし
	 * @param parentPath
	 * @param sync
	 */
	public void createSM2(String parentPath, boolean sync)  throws ErrorOccur {
		
		// Unlike the other variants, this one runs no check and passes a null connect and no graph
		// output.
		for (cbCD nowCD : CD.values()) {
			//sm生成
			for (cbSM nowSM : nowCD.createSMs(false,parentPath, sync, null)) {
				this.addStateMachine(nowSM);
				}			
			}		
		
		return;

	}
	/**
	 * 仕様のUMLをDOT言語に変換して出力する関数
	 * Stringとして出力するためファイル書き出しは別で行う
	 * @return
	 */
	public String toDOT_class() {
		
		String str = "digraph G {\n";
		
		str += "  rankdir=LR\n";
		
		//TreeMapを通すことで，クラス名のkeyでソート
		TreeMap<String, cbClass> map = new TreeMap<>(this.C);
		// The TreeMap copy gives a fixed order: classes "B" and "A" are always written A first.
		for (String name : map.keySet()) {
			str = str + "  " + map.get(name).getName() + " " + map.get(name).toDOT();
		}

		str += "}";
		
		return str;
				
	}
	
	
	/**
	 * statemachineを表示する
	 * デバッグ用
	 */
	public void viewSM() {
		
		// Prints each machine's class name, the machine itself and a blank gap to standard output.
		for (cbSM nowSM : this.SM.values()) {
			System.out.println(nowSM.getCbClass().getName());
			System.out.println(nowSM);
			System.out.println("\n");
		}
		return;
	}

	/**
	 * The same ErrorOccur is used by every check call and is not cleared anywhere in this class,
	 * so errors accumulate across calls.
	 */
	public ErrorOccur getError() {
		return this.error_occur;
	}
	
	
}
