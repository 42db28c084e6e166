/*
 * Builds a projected state graph for one class of a CD. Each event that the class owns gets a
 * prEventCondition listing its same-class prerequisites. Starting from the empty event set, a
 * worklist repeatedly takes a state and, for each unfired event whose prerequisites are all in the
 * state, links it to the state with that event added. checkNotExist merges equal event sets, so
 * each distinct set becomes one state. For example, with e1 unconditioned and e2 conditioned on
 * e1, the states are {}, {e1} and {e1,e2}.
 */
package brateTor;

import java.util.HashSet;
import java.util.Set;

/**
 * Projectionステップによって構成されたcbClass一個分のstatemachineの機能
 * 未来において参加イベントに関して干渉しないのに
 * 現在参加イベントをdelete/addするようなことは無意味であろうからそのケースを見つけ出す
 * 干渉するようなケース（＝本来参加イベントである）は除外する
 *
 */


public class prSM {
	
	/**
	 * 状態のリスト
	 */
	private Set<prClass> state_list;
	
	/**
	 * 状態に紐づくcbClass
	 * projectionを行うクラス
	 */
	private cbClass myClass;
	
	/**
	 * 親クラスのインスタンス情報からprSMを生成する
	 * @param cd
	 * @param myClass
	 */
	public prSM(cbCD cd, cbClass myClass) {
		this.myClass = myClass;
		
		this.state_list = new HashSet<prClass>();
		
		//条件を管理するリスト
		//自分の発生イベント分にわける
		Set<prEventCondition> condition_list = new HashSet<prEventCondition>();
		
		// Only events of myClass get a condition; other classes' events never fire in this
		// projection.
		for (cbEvent nowEvent : cd.getEvents()) {
			//有効なイベントのみ追加する
			if (nowEvent.getOccurClass() != myClass) {
				continue;
			}
			condition_list.add(new prEventCondition(cd, myClass, nowEvent));
		}
		
		
		//探索用のポインタ
		prClass now_class = null;
		prClass next_class = null;
		
		//未探索なクラスを置いておく場所
		Set<prClass> incomp_class_list = new HashSet<prClass>();
		
		//始まりの探索
		incomp_class_list.add(new prClass(null));
		
		
		
		// Each new state adds one event of the class and equal sets are merged, so the loop ends
		// once no new event set can be reached.
		while (incomp_class_list.size() > 0) {
			//先頭からとってくる（何でもいいけど）
			now_class = getOne(incomp_class_list);
			
			//状態として登録
			this.state_list.add(now_class);
			
			
			//全ての発生イベントを確認する

			
			for (prEventCondition now_condition : condition_list) {
				
				//すでにTrueになっていたらやらない
				if(now_class.getTrueEvents().contains(now_condition.getMyEvent()) ) {
					// An event fires at most once along a path.
					continue;
				}
				
				//conditionが有効かどうかを確認
				if (now_class.getCondition(now_condition.getCondition())) {
					
					//now_conditionのmyEventがtrueとなる変化先の状態をつくり確認する
					if (checkNotExist(now_class, now_condition, incomp_class_list)) {
						// A genuinely new successor is linked and queued for exploration.
						next_class = 
								new prClass(now_class.getTrueEvents(), now_condition.getMyEvent());
						
						//turn now class to next class
						now_class.addNextClass(next_class);
						
						//未探索なので登録
						incomp_class_list.add(next_class);
					}					
					
				}
				

				
			}
			
			
			
			
			
		}
		
		return;
	};
	
	
	
	
	/**
	 * 重複チェック用のための処理
	 * 既にある状態と一致すればそれを次の状態として登録し、falseを返す
	 * @return
	 */
	private boolean checkNotExist(prClass now_class, prEventCondition now_condition, Set<prClass> incomp_class_list) {

		// The candidate is built only for comparison. If an explored or pending state has the same
		// events, that existing object is linked instead and no new state is queued.
		prClass new_class = new prClass(now_class.getTrueEvents(), now_condition.getMyEvent());
		
        //1. 既に登録済みのクラスと一致している場合
        for (prClass nowClass : this.state_list) {
        	if (nowClass.getExist(new_class)) {
        		//同じものがあるので，新しくは登録しない
        		now_class.addNextClass(nowClass);//登録済みなので追加
        		return false;
        	}
        }
        //2. まだ探索されていないクラスと一致している場合
        for (prClass nowClass : incomp_class_list) {
        	if (nowClass.getExist(new_class)) {
        		//同じものがある
        		now_class.addNextClass(nowClass);
        		return false;
        	}
        }	
		
		
		

		return true;
	}
	
	
	
	/*
	 * 以下内部処理
	 * 
	 * 
	 * 
	 */
	
	/**
	 * 一個取り出し
	 * destractiveだから注意
	 * @return
	 */
	private prClass getOne(Set<prClass> list) {
		
		// Same arbitrary remove-one as in prEventCondition; empty input yields null.
		prClass event = null;
		for (prClass nowE : list) {
			event = nowE;
			break;
		}
		list.remove(event);
		
		return event;
	}
	
	public cbClass getMyClass() {
		return this.myClass;
	}
	
	
	public Set<prClass> getStateList(){
		return this.state_list;
	}

}
