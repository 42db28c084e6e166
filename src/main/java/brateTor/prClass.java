/*
 * Represents one projection state as the set of events that have already occurred, plus links to
 * its successor states. getCondition tests whether a prerequisite set is a subset of the state's
 * events, and getExist tests two states for set equality. getTransitionEvent recovers the one
 * event that separates a state from its predecessor.
 */
package brateTor;

import java.util.HashSet;
import java.util.Set;

public class prClass {
	
	/**
	 * trueになっているイベント
	 */
	private Set<cbEvent> true_events;
	
	/**
	 * 次の状態
	 */
	private Set<prClass> nextClass_list;
	
	/**
	 * new
	 * @param list
	 */
	public prClass(Set<cbEvent> list) {
		
		// Copies the given events into a fresh set, so later changes to the caller's set do not
		// reach this state; null gives the empty start state.
		this.true_events = new HashSet<cbEvent>();
		this.nextClass_list = new HashSet<prClass>();
		
		if (list != null) {
			true_events.addAll(list);
		}
	}
	
	/**
	 * new with add event
	 * @param list
	 * @param event
	 */
	public prClass(Set<cbEvent> list, cbEvent event) {
		// The new state holds list plus event, e.g. {a} with b gives {a,b}.
		this(list);
		this.true_events.add(event);
	}
	
	/**
	 * 現在の状態でconditionが満たされたかどうかを確認
	 * @param cond：希望のcondition条件
	 * @return boolean：全てtrueのときtrue
	 */
	public boolean getCondition(Set<cbEvent> cond) {
		// An empty condition always holds.
		for (cbEvent nowE : cond) {
			if (!true_events.contains(nowE)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * list1=list2かどうかを確認する
	 * @param prTarget
	 */
	public boolean getExist(prClass prTarget) {
		// Set equality by size and containment: {a,b} against {a,c} passes the size test but fails
		// on c.
		if (prTarget.getTrueEvents().size() != true_events.size()) {
			return false;
		}
		for (cbEvent nowEvent : prTarget.getTrueEvents()){
			if (!true_events.contains(nowEvent)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 次のクラスを追加する
	 * @param prTarget：追加したいクラスオブジェクト
	 */
	public void addNextClass(prClass prTarget) {
		this.nextClass_list.add(prTarget);
	}
	
	/**
	 * @return true_events
	 */
	public Set<cbEvent> getTrueEvents(){
		return true_events;
	}
	
	/**
	 * @return nextClass_list
	 */
	public Set<prClass> getNextClassList(){
		return nextClass_list;
	}
	
	/**
	 * cbEventのTrueになっているものを成形して出力する
	 * それを状態名とする
	 * @return
	 */
	public String getName(){
		// The name is each event name followed by a comma, e.g. {a} gives "a,". HashSet order
		// makes multi-event names order-unstable, and the empty set is named "start".
		String result = "";
		if (this.true_events == null || this.true_events.size() == 0) {
			return "start";
		}else {
			for (cbEvent nowE : this.true_events) {
				result += nowE.getName() + ",";
			}
			return result;
		}
	}
	
	/**
	 * 遷移する可能性のあるイベントを取り出す
	 * それ以外はcondtionで制御する
	 * クラスをまたがるので平等に遷移するイベントを指定する
	 * @param one
	 * @return
	 */
	public cbEvent getTransitionEvent(prClass one) {
		// This state must hold exactly one event more than one. For example, {a,b} against {a}
		// gives b, while {a,b} against {c} passes the size test but leaves {a,b}, so it returns
		// null.
		int size_diff = this.true_events.size() - one.getTrueEvents().size();
		if (size_diff != 1) {
			return null;
		}
		
		//遷移するイベントを絞り込む
		Set<cbEvent> events = new HashSet<cbEvent>();
		events.addAll(this.true_events);
		events.removeAll(one.getTrueEvents());
		
		//1になっていること
		if (events.size() != 1) {
			return null;
		}
		
		for (cbEvent nowEvent : events) {
			return nowEvent;
		}
		
		return null;
	}
	

}
