/*
 * Models a transition between two smV states with an optional trigger event, guard behavior and
 * effect behavior. It is built directly from given parts, or from an MMG transition, or empty and
 * filled later through setMessageEvent. In the MMG case, send events become effects, other events
 * become triggers, and a reply's receive event is mapped to its sync call's send transition.
 * getMessage then reads the message from the trigger or the effect.
 */
package brateTor;

import brateTor.grammer.Statement;

import java.util.HashSet;
import java.util.Set;

import mPN.mmgMain;
import mPN.mmgTransition;

/** struct
 * smV間の遷移について
 *
 */
public class smTransition {
	
	private String name;
	
	private smV src;
	
	private cbEvent trig;
	private cbBehavior grd;//複数のガードがあったらandやorとかで処理をする　いまは対象外
	private cbBehavior eff;
	
	
	private smV tgt;
	
	
	/**
	 * 全部揃っている場合
	 * @param src
	 * @param trig
	 * @param grd
	 * @param eff
	 * @param tgt
	 */
	smTransition(smV src, cbEvent trig, cbBehavior grd, cbBehavior eff, smV tgt){
		this.src = src;
		this.trig = trig;
		this.grd = grd;
		this.eff = eff;
		this.tgt = tgt;
		
		// The name is "src→tgt" from the states' names; the empty constructor sets no name, so
		// getName returns null for it.
		this.name = this.src.getName() + "→" + this.tgt.getName();

	}
	
	/**
	 * MMGのtransitionから作成する場合
	 * @param src
	 * @param tgt
	 * @param transition
	 * @param sm
	 * @param nowMMG
	 */
	smTransition(smV src, smV tgt, mmgTransition transition, cbSM sm, mmgMain nowMMG){
		
		//遷移なためsrc/tgtは必ず含まれる
		this.src = src;//状態情報
		this.tgt = tgt;//状態情報
		
		//制約はない状態で
		this.grd = null;//制約処理
		
		this.name = this.src.getName() + "→" + this.tgt.getName();
		
		if (transition.getEvent() != null) {	
			// Event types are compared with == against the cbEvent constants, i.e. by reference.
			String state = transition.getEvent().getEventType();
	
			//返答メッセージの受信イベントは、対応する同期メッセージの送信イベントの遷移として扱う
			if (transition.getEvent().getCbMessage() != null
					&& transition.getEvent().getCbMessage().getMessageSort() == cbMessageSort.reply
					&& !transition.getEvent().isSendEvent()) {
				//同期メッセージの送信イベント
				cbEvent syncCall_sendEvent = transition.getEvent().getCbMessage().getPartnerMessage().getSendEvent();
				// From here on, transition refers to the MMG transition fired by the partner sync
				// call's send event, so the effect and the guard below are taken from that
				// transition.
				transition = null;
				for (mmgTransition nowT : nowMMG.getTransitions()) {
					if (nowT.getEvent() == syncCall_sendEvent) {
						transition = nowT;
						break;
					}
				}
				if (transition == null) {
					System.out.println("返答メッセージと対応する同期メッセージのイベントでエラーが発生しました");
					// If no such transition exists, the whole process is stopped with status -1.
					System.exit(-1);
				}

				// The loop does not break, so if several behaviors match, the last one becomes the
				// effect.
				for (cbBehavior beh : sm.getBehaviors()) {
					if (beh.getT() == transition) {
						this.eff = beh;
					}
				}			
			}else if (state == cbEvent.asyncCall_send || state == cbEvent.syncCall_preparation) {
				//送信イベントはeffとする
				for (cbBehavior beh : sm.getBehaviors()) {
					if (beh.getT() == transition) {
						this.eff = beh;
					}
				}
			}else {
				// Events that are neither sends nor reply receives become the trigger.
				this.trig = transition.getEvent();//trig処理
			}
		}
		
		// The guard is looked up after any reply remapping, so a reply receive gets the guard
		// attached to its sync call's transition; the last match wins.
		for (cbBehavior nowConstrain : sm.getCostraints()) {
			if (nowConstrain.getT() == transition) {
				this.grd = nowConstrain;
			}			
		}	
	}
	
	/**
	 * New
	 * 純粋なTransitionを作成してあとに書き加える
	 * なにも設定されていない状態でできる
 	 * @param src
	 * @param tgt
	 */
	smTransition(smV src, smV tgt){
		this.src = src;//状態情報
		this.tgt = tgt;//状態情報
		
		this.grd = null;//制約処理
		this.trig = null;
		this.eff = null;
	}
	
	/**
	 * 送受信のイベント設定
	 * @param ev
	 * @param atr
	 */
	public void setMessageEvent(cbEvent ev, cbAttribute atr) {
		
		//送受信のイベントではないとき
		if (ev == null) {
			// Only message events are handled. Receive events become the trigger, and send events
			// add a statement to the effect.
			return;
		}
		
		//メッセージのイベントではないとき
		if (ev.getCbMessage() == null) {
			return;
		}
		
		//送信のイベントではなく、受信のイベントのとき
		if (!ev.isSendEvent()) {
			//トリガーに設定する
			this.trig = ev;
			return;
		}
		
		//送信のイベントのとき
		if (this.eff == null) {
			// The effect is created once and reused, so repeated calls append statements to the
			// same behavior.
			this.eff = new cbBehavior(null);
		}
		//以下ここに来るときはすべて　前提 送信イベント
		String state = ev.getEventType();
		// Sync sends add SyncCallOp. Async sends add Reply for the partner sync message when the
		// message is a reply, else AsyncCallOp. Other send types leave the effect without a new
		// statement.
		if (state == cbEvent.syncCall_preparation) {
			//同期メッセージ
			Statement st = Statement.SyncCallOp(atr, ev.getCbMessage(), null);
			this.eff.addStatement(st);
		}else if (state == cbEvent.asyncCall_send) {
			if (ev.getCbMessage().getMessageSort() == cbMessageSort.reply) {
				//返答メッセージ
				cbMessage partner = ev.getCbMessage().getPartnerMessage();
				Statement st = Statement.Reply(partner, null);
				this.eff.addStatement(st);
			}else {
				//非同期メッセージ
				Statement st = Statement.AsyncCallOp(atr, ev.getCbMessage(), null);
				this.eff.addStatement(st);
			}
		}
	}
	
	
	
	public cbMessage getMessage() {
		//trigとeffのどっちかにイベントがあることが想定される
		if (this.trig != null) {
			// A trigger takes precedence; otherwise the message comes from the effect's MMG
			// transition event, and null is returned if any link in that chain is missing.
			return this.trig.getCbMessage();
		}else if (this.eff == null || this.eff.getT()== null || this.eff.getT().getEvent() == null) {
			return null;
		}else {
			return this.eff.getT().getEvent().getCbMessage();
		}		
	}
	
	public Set<smV> getVs(){
		// Source and target share one set, so a self-loop yields a single element.
		Set<smV> Vs = new HashSet<smV>();
		
		Vs.add(this.src);
		Vs.add(this.tgt);
		
		return Vs;
	}
	
	
	public smV getSrc() {
		return this.src;
	}
	
	public void setSrc(smV src) {
		this.src = src;
	}
	
	public cbEvent getTrig() {
		return this.trig;
	}

	public void setTrig(cbEvent trig) {
		this.trig = trig;
	}
	
	public cbBehavior getGrd() {
		return this.grd;
	}
	
	public String getGrdString() {
		// Requires grd to be set; getEffString likewise requires eff.
		return this.grd.getStatementContent();
	}

	public void setGrd(cbBehavior grd) {
		this.grd = grd;
	}

	public cbBehavior getEff() {
		return this.eff;
	}
	
	public String getEffString() {
		return this.eff.getStatementContent();
	}

	public void setEff(cbBehavior eff) {
		this.eff = eff;
	}

	public smV getTgt() {
		return this.tgt;
	}
	
	public void setTgt(smV tgt) {
		this.tgt = tgt;
	}
	
	public String getName() {
		return this.name;
	}
	
	@Override
	public String toString() {
		 return "smTransition[src: " + this.src 
				 + ", trig: " + this.trig 
				 + ", grd: " + this.grd
				 + ", eff: " + this.eff
				 + ", tgt: " + this.tgt +
				 "]\n";
	}
	
	

}
