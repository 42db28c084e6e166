/*
 * Computes, for one event of a class, the set of that class's events that must occur before it. It
 * walks the CD's order relations backwards from the event, through events of any class, and keeps
 * only those owned by myClass. The event itself is finally removed from the result.
 */
package brateTor;

import java.util.HashSet;
import java.util.Set;

public class prEventCondition {
	private cbEvent myEvent;
	
	/*条件
	 * 先行する自クラスのイベント
	 * */
	private Set<cbEvent> condition;
	
	
	public prEventCondition(cbCD cd, cbClass myClass, cbEvent myEvent){
		this.myEvent = myEvent;
		this.condition = new HashSet<cbEvent>();//初期化
		
		cbEvent nowEvent =null;//判定中
		Set<cbEvent> nowEventList = new HashSet<cbEvent>(); //判定中リスト
		nowEventList.add(myEvent);
		
		
		
		//探索により因果関係のあるイベントを抽出
		while (nowEventList.size()>0) {
			// Only events of myClass are ever put into condition, so this skip prevents revisits
			// of those events alone.
			nowEvent = getOne(nowEventList);
			
			//nowEventがもしconditionに入っていたら、そのイベントの関係についてはすでに調べているので飛ばす
			if (this.condition.contains(nowEvent)) {
				continue;
			}
			
			//class絞り込み
			if (nowEvent.getOccurClass() == myClass) {
				// myEvent passes this test in the first round, which is why it is removed after
				// the loop.
				condition.add(nowEvent);
			}
			
			
			
			//次に訪れるイベントのための前処理
			for (cbOrderRelation relation : cd.getOrderRelations()) {
				//そのイベントを発生させる因果関係を持ってくる
				if (relation.getNextEvent() == nowEvent) {
					// Predecessors of any class are followed, so a chain A1 → B1 → A2 still makes
					// A1 a condition of A2.
					nowEventList.add(relation.getPreEvent());
				}
			}			
	
		}
	
		//自分自身が含まれるので消す
		this.condition.remove(this.myEvent);
	}
	
	
	
	/***
	 * 以下内部処理
	 */
	
	/**
	 * 一個取り出し
	 * destractiveだから注意
	 * @return
	 */
	private cbEvent getOne(Set<cbEvent> list) {
		
		// Removes and returns an arbitrary element; for an empty set it returns null.
		cbEvent event = null;
		for (cbEvent nowE : list) {
			event = nowE;
			break;
		}
		list.remove(event);
		
		return event;
	}

	
	public Set<cbEvent> getCondition() {
		return this.condition;
	}

	public cbEvent getMyEvent() {
		return myEvent;
	}
	
	
}
