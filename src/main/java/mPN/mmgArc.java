/*
 * Joins one transition and one place of the net, with a direction flag where true means
 * place→transition and false means transition→place. Each constructor that takes endpoints
 * registers the new arc with both of them through addArc, so creating an arc also links it into
 * that transition and place. In the two public constructors, the order of the arguments chooses
 * the direction.
 */
package mPN;

public class mmgArc {

	
	/*
	 * mmgArcは，モーダルメッセージネットとの要素を
	 * 結ぶものです
	 * 
	 * mmgTransitionとmmgPlaceを1つずつフィールドで持ちます
	 *
	 * mmgArcは，
	 * trueの場合は，place→transition
	 * falseの場合は，transition→placeを示します
	 *
	 */

	// アークの種類をtrue,falseで表すフィールド
	private boolean type_pt;

	// mmgTransitionクラスインスタンス
	private mmgTransition transition;

	// mmgPlaceクラスインスタンス
	private mmgPlace place;

	// デフォルトコンストラクタ
	mmgArc() {
		// This form creates fresh endpoints but does not register the arc with them, and it leaves
		// the flag false.
		transition = new mmgTransition();
		place = new mmgPlace();
	}

	// アークの型を定めるコンストラクタ
	mmgArc(mmgTransition transition, mmgPlace place, boolean type_pt) {
		this.transition = transition;
		this.place = place;
		this.transition.addArc(this);
		this.place.addArc(this);
		this.type_pt = type_pt;
	}

	// transition→placeのアークを作るコンストラクタ
	public mmgArc(mmgTransition t, mmgPlace p) {
		transition = t;
		place = p;
		type_pt = false;
		transition.addArc(this);
		place.addArc(this);
	}

	// place→transitionのアークを作るコンストラクタ
	public mmgArc(mmgPlace p, mmgTransition t) {
		transition = t;
		place = p;
		type_pt = true;
		transition.addArc(this);
		place.addArc(this);
	}

	/*********************
	 ** getterメソッド群 ***
	 *********************/

	public mmgTransition getTransition() {
		return this.transition;
	}

	public mmgPlace getPlace() {
		return this.place;
	}

	// place→transitionに設定する
	public void setTypePT() {
		// Changing the direction here does not touch the arc lists held by the endpoints.
		type_pt = true;
	}

	// transition→placeに設定する
	public void setTypeTP() {
		type_pt = false;
	}

	// "true"ならplaceからtransition
	public boolean isPtoT() {
		return this.type_pt;
	}

	// "true"ならtransitionからplace
	public boolean isTtoP() {
		return !(this.type_pt);
	}

	public String getType() {
		if (this.type_pt == true) {
			return "place→transition";
		} else {
			return "transition→place";
		}
	}

	/******************************************************************
	 * アークの内容を文字列化し，それを返すメソッド
	 ******************************************************************/

	public String toString() {
		// Prints the two endpoints in the arc's direction, ending with a newline so that a list of
		// arcs prints one per line.
		if (type_pt) {
			return "arc[" + this.place + " → " + this.transition + "]" + "\n";
		}else {
			return "arc[" + this.transition + " → " + this.place + "]" + "\n";
		}
	}
}
