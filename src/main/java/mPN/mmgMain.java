/*
 * Builds a Petri-net-style state machine for one class of a cbCD, made of places, transitions and
 * arcs, and then reshapes it so that its forks and joins can be realized. The three-argument
 * constructor first derives order relations among the class's events and two synthetic bounding
 * events, then reduces them. It turns each event into a transition and each relation into a place
 * between two transitions, and gives the init place one token. It then lists the paths from the
 * max transition to the min transition, derives handles from pairs of paths, and derives bridges
 * from fork/join pairs. changeCMMG runs after that: it removes bridges by rewiring arcs and
 * guards, splits forks and joins, and inserts extra transitions where one fork matches several
 * joins or one join matches several forks, rebuilding the shared paths and handles between these
 * steps.
 */
package mPN;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbEvent;
import brateTor.cbMessage;
import brateTor.cbOrderRelation;
import brateTor.cbRelation;

import connect.ErrorOccur;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/* MoMエンジン用MMG拡張版 */

public class mmgMain {
	/* 以下はcbCDから抽出する情報 */
	private cbCD nowCD;					// 現在参照しているcbCD
	private cbClass myClass;			//対象のcbClass

	/**
	 * Holds the events whose occur class is the modelled class, plus eventMax and eventMin; the
	 * constructor turns each of them into exactly one transition.
	 */
	private Set<cbEvent> siguma;			//action集合

	/* 以下はステートマシンを作成する過程で新規作成するもの */

	private Set<mmgPlace> places;			//placeクラスの集合
	/**
	 * initP is the only place given a token in the initial marking and feeds t_max; endP is fed by
	 * t_min.
	 */
	private mmgPlace initP;					//初期place
	private mmgPlace endP;					//最終place

	private Set<mmgTransition> transitions;	//Transitionクラスの集合
	private Set<mmgArc> arcs;				//arcの集合
	private Set<mmgGuard> guards;			//treansitionにおけるガードクラスの集合
	private Set<mmgAdvance> advances;
	private Set<mmgX> Xs;
	private Set<mmgMark> marks;

	/**
	 * Synthetic bounding events: createEventRelations orders eventMax before, and eventMin after,
	 * every other event in siguma.
	 */
	private cbEvent eventMax;
	private cbEvent eventMin;

	/**
	 * Transitions of eventMax and eventMin; emulateFork reroutes bridge places onto them.
	 */
	private mmgTransition t_max;
	private mmgTransition t_min;

	/**
	 * Replaced wholesale by setPathAndHandle and stays null until that first runs.
	 */
	private Set<mmgPath> paths;				//変化過程で作成したpath
	/**
	 * Built from pairs of paths and cleared only when setPathAndHandle is called with true.
	 */
	private Set<mmgHandle> handles;			//handle
	/**
	 * Filled by setPathSet and drained round by round in removeBridge.
	 */
	private Set<mmgBridge> bridges;			//bridge
	private Set<cbRelation> critical_relations; // This relation is most importance calc

	/**
	 * Only allocates the collections; initP, endP, paths and handles stay null, so
	 * getStatusString, setPathAndHandle and the path walkers need the three-argument constructor.
	 */
	public mmgMain(cbCD nowCD)
	{
		this.nowCD = nowCD;
		places = new HashSet<mmgPlace>();
		transitions = new HashSet<mmgTransition>();
		arcs = new HashSet<mmgArc>();
		guards = new HashSet<mmgGuard>();
		advances = new HashSet<mmgAdvance>();
		Xs = new HashSet<mmgX>();
		marks = new HashSet<mmgMark>();
		bridges = new HashSet<mmgBridge>();
		siguma = new HashSet<cbEvent>();
		critical_relations = new HashSet<cbRelation>();
	}

	/**
	 * When sync is true, a synchronous call's preparation event and the receive event of its reply
	 * share their ordering: the call's successors are also placed after the reply receipt, and the
	 * reply receipt's predecessors are also placed before the call.
	 */
	public mmgMain(cbClass nowClass, cbCD nowCD, boolean sync) throws ErrorOccur
	{
		this(nowCD);
		this.myClass = nowClass;

		//eventの抽出から
		eventMax = new cbEvent("event" + nowClass.getName() + "max", nowCD);
		eventMin = new cbEvent("event" + nowClass.getName() + "min", nowCD);
		siguma.add(eventMax);
		siguma.add(eventMin);
		// Occur class is compared by identity, so only events tied to this very cbClass object are
		// collected.
		for(cbEvent nowEvent : nowCD.getEvents())
		{
			if(nowEvent.getOccurClass() == nowClass) siguma.add(nowEvent);
		}

		/* 順序関係の抽出からスタート */
		//順序関係の抽出を開始

		//順序関係を収める集合
		Set<cbOrderRelation> Relations = new HashSet<cbOrderRelation>();
		//cbEventの順序関係を記載
		Relations.addAll(createEventRelations());

		//同期に未登場のcbMessageをチェックする
		if (sync){
			// Example: call c, reply receipt r, with relations c->x and y->r, yields new relations
			// r->x and y->c.
			for(cbEvent nowE : siguma)
			{
				//同期送信以外は同期メッセージに影響なし
				if (nowE.getEventType() != cbEvent.syncCall_preparation) continue;
				//対応する返答メッセージがない
				else if (nowE.getCbMessage().getPartnerMessage() == null)
				{
					System.out.println(nowE.getCbMessage().getName()+"の返答メッセージが設定されていません。");
					new ErrorOccur("in create MMG", "同期メッセージのチェック");
				}

				cbEvent otherE = nowE.getCbMessage().getPartnerMessage().getReceiveEvent();
				//nowEから伸びている順序関係(otherE伸以外)の集合
				Set<cbEvent> nextNowE = new HashSet<cbEvent>();
				//otherEに入ってくる順序関係(nowEから以外)の集合
				Set<cbEvent> preOtherE = new HashSet<cbEvent>();

				for(cbOrderRelation relation : Relations)
				{
					// Relations to eventMin and from eventMax are skipped because every event
					// already has them from createEventRelations.
					if(relation.getPreEvent() == nowE && relation.getNextEvent() != otherE && relation.getNextEvent() != eventMin) 
					{
						nextNowE.add(relation.getNextEvent());
					}
					else if(relation.getNextEvent() == otherE && relation.getPreEvent() != nowE && relation.getPreEvent()  != eventMax)
					{
						preOtherE.add(relation.getPreEvent());
					}
				}
				// New relations are added only after the scan of Relations has finished, so the
				// set is never changed while it is being iterated.
				for(cbEvent nextE : nextNowE) Relations.add(new cbOrderRelation(otherE, nextE));
				for(cbEvent preE : preOtherE)Relations.add(new cbOrderRelation(preE, nowE));
			}
		}

		Set<cbOrderRelation> removeRelations = new HashSet<cbOrderRelation>();
		//重複チェック
		for (cbOrderRelation relation : Relations){
			if(removeRelations.contains(relation))continue;
			for(cbOrderRelation otherR : Relations)
			{
				if(relation == otherR) continue;
				if(relation.getPreEvent() == otherR.getPreEvent() && relation.getNextEvent() == otherR.getNextEvent())
				{
					removeRelations.add(otherR);
				}
			}
		}

		Relations.removeAll(removeRelations);

		// Removes one redundant relation per round, because each removal changes which events can
		// be reached for the remaining checks; getRemoveRelation is evaluated twice per round.
		while (getRemoveRelation(Relations) != null)
		{
			Relations.remove(getRemoveRelation(Relations));
		}

		//transitionの作成
		for(cbEvent nowEvent : siguma)
		{
			// One transition per event; the two synthetic ones are also kept in t_max and t_min.
			mmgTransition nowT = new mmgTransition(nowEvent);
			transitions.add(nowT);

			//maxとminのtransitionの作成
			if(nowEvent == eventMax)t_max = nowT;
			else if (nowEvent == eventMin) t_min = nowT;
		}

		//placeの作成
		initP = new mmgPlace("init");
		endP = new mmgPlace("end");

		places.add(initP);
		places.add(endP);

		// Each remaining relation gets one place, named place1, place2 and so on, in set iteration
		// order.
		int i = 1;
		for(cbOrderRelation nowRelation : Relations) places.add(new mmgPlace(nowRelation, "place" + i++));

		/*以下，ステートマシン抽出手順*/

		/* Step 1 : eventMaxのトランジションはinitPへの入力弧を，eventMinのトランジションはendPに出力弧をもつ */
		for(mmgTransition nowTransition : transitions)
		{
			// With typePT true createArc builds a place-to-transition arc, so initP feeds t_max;
			// with false, t_min feeds endP.
			if(nowTransition.getEvent() == eventMax) createArc(nowTransition, initP, true);
			else if (nowTransition.getEvent()== eventMin) createArc(nowTransition, endP, false);
		}

		/* Step 2 : 各イベント間の順序関係について，そのイベント間をつなぐフォークを作成する */
		for(cbOrderRelation nowRelation : Relations)
		{
			// The relation's place is found by identity of the relation it was created for.
			mmgPlace objectPlace = null;
			for(mmgPlace nowPlace : places)
			{
				if(nowPlace.getRelation()== nowRelation){
					objectPlace = nowPlace;
					break;
				}
			}

			//arcの出入りのっとるtransitionの取得
			mmgTransition transition_1 = null;
			mmgTransition transition_2 = null;

			// Finds the transitions of the relation's earlier and later events.
			for(mmgTransition nowTransition : transitions)
			{
				if(nowTransition.getEvent() == nowRelation.getPreEvent()) transition_1 = nowTransition;
				else if(nowTransition.getEvent() == nowRelation.getNextEvent()) transition_2 = nowTransition;
			}

			if(transition_1 == null || transition_2 == null)
			{
				new ErrorOccur("In MMG while getting transition", "transition検索中にエラーが発生しました");
			}


			//arcを作成する
			createArc(transition_1, objectPlace, false);
			// Yields pre transition -> place -> next transition; createArc first drops the place's
			// existing arc of the same direction from arcs.
			createArc(transition_2, objectPlace, true);
		}

		/* 以下，guard等のステートマシンに必要な情報を作成する部分だ */
		for(mmgTransition transition : transitions)
		{
			// Every transition gets its own guard, advance and X object.
			guards.add(new mmgGuard(transition));
			advances.add(new mmgAdvance(transition));
			Xs.add(new mmgX(transition));
		}


		/*初期時点でのマーキングの作成*/
		for(mmgPlace place : places)
		{
			// Initial marking: one token at initP and zero at every other place.
			mmgMark M = new mmgMark(place, 0);
			if (place == initP) M.setNumTkn(1);
			marks.add(M);
		}

		//パスの作成
		this.setPathSet();
	}

	/**
	 * The order of steps matters: removeBridge uses the bridges and handles left by setPathSet,
	 * the path rebuild then reflects the rewired arcs, and addExtraT needs handles computed after
	 * the split. The final loop reports any place with more than two arcs, that is, more than one
	 * producer and one consumer.
	 */
	public void changeCMMG() throws ErrorOccur{
		/*Step1 : ブリッジを発見し，Uppaalモデルの中で実現できるメッセージを区別し，実現できるもののみパスの作成を行う．*/
		removeBridge();
		setPathAndHandle(true);
		/*Step2 : 不正なフォーク/ジョインの分割を行う*/
		for (mmgTransition transition : new HashSet<mmgTransition>(transitions))divideForkAndJoin(transition);

		/*Step3(省略) (拡張版Step2) T_Jの作成とジョインスレッドの追加を行い，ステップ2を再度行う*/
		setPathAndHandle(true);
		addExtraT();
		for (mmgPlace place : places){
        	if(place.getArcs().size() > 2) new ErrorOccur("in MMG change CMMG", place+ " is error");
        }

	}

	/**
	 * Dumps transitions, places, arcs, paths, handles and bridges as text; paths and handles must
	 * already be set, which the three-argument constructor does.
	 */
	public String getStatusString(){
		String transition = "\ntransitions\n";
		for (mmgTransition nowT : transitions){
			transition += nowT + ", ";
		}

		String place = "\nplace\n";
		for (mmgPlace nowP : places){
			place += nowP + ", ";
		}

		String arc = "\narc\n";
		for (mmgArc nowA : arcs){
			arc += nowA + ", ";
		}

		String path = "\npath\n";
		for (mmgPath nowPath : paths){
			path += "path:"  +getPathString(nowPath);
		}

		String handle = "\nhandle\n";
		for (mmgHandle nowH : handles){
			handle += getHandleString(nowH);
		}

		String bridge = "\nbridge\n";
		for (mmgBridge nowB : bridges){
			bridge += getBridgeString(nowB);
		}


		return transition + place + arc + path + handle + bridge;
	}

    /** *************************
     * mmgPathメソッド
	 ***************************/

	private String getPathString(mmgPath nowPath){
		String path = "";

		// Concatenates the path's places as this net resolves them, with no separator, ending with
		// a newline.
		for (mmgPlace nowP : nowPath.getPlacesInPath(this)){
			path += nowP;		}

		return path + "\n";
	}

	private String getHandleString(mmgHandle nowH){
		return "path:"  +getPathString(nowH.getPath()) + "handle:" +getPathString(nowH.getHandle());
	}

	private String getBridgeString(mmgBridge nowB){
		return getHandleString(nowB.getHandle()) + "bridge:" + getPathString(nowB.getBridge());

	}

    /**
    * ブリッジ検出メソッド.
    * @throws ErrorOccur
    */

    private void removeBridge() throws ErrorOccur{
		// Each round scores every bridge with setW, picks the one with the highest strictly
		// positive weight (the first one met wins a tie), realizes it with emulateFork, then drops
		// every bridge that checkRemove marks against it; bridges with weight zero or less are
		// never picked.
		while(bridges.size() != 0){

		int w = 0;
		mmgBridge nowBridge = null;

		for(mmgBridge objectBridge : bridges){
			objectBridge.setW(this);
			if(w < objectBridge.getw())
			{
				nowBridge = objectBridge;
				w = nowBridge.getw();
			}
		}

		if (nowBridge == null) new ErrorOccur("In MMG whle removing bridges", "ブリッジ除去中にエラーが発生しました");

		Set<mmgBridge> removeBridges = new HashSet<mmgBridge>();
		for (mmgBridge removeBridge : bridges)
		{
			if(removeBridge.checkRemove(nowBridge, this)) removeBridges.add(removeBridge);
		}
		emulateFork(nowBridge);

		bridges.removeAll(removeBridges);


		}
		return;
	}

	/**
	 * フォーク実装メソッド.
	 * @param 初期化を行うブリッジ
	 */
	private void emulateFork(mmgBridge bridge){
		// Realizes one bridge: the guard of the bridge's end transition records endPlace's
		// producer as fired, and the bridge's places are then either rerouted or deleted.
		mmgPlace startPlace =  bridge.getBridge().getStartPlace(this);
		mmgPlace endPlace = bridge.getBridge().getEndPlace(this);
		mmgTransition startTransition = bridge.getBridge().getStart();
		mmgTransition endTransition = bridge.getBridge().getEnd();

		//ReceiveThreadに対応する不応期の開始

		for(mmgGuard nowGuard : guards)
		{
			if(nowGuard.getTransition() == endTransition)
			{
				nowGuard.addFired(endPlace.getPreT());
			}
		}


		//通常の場合不応期の開始
		if(startPlace != endPlace){
			//arcその変更(max,minに不要なトークンをうけとらせる)
			createArc(t_max, startPlace, false);
			createArc(t_min, endPlace, true);


			// After the rerouting, startPlace is fed by t_max and endPlace drains into t_min; the
			// guard of startPlace's consumer then records startTransition as fired.
			for(mmgGuard nowGuard : guards)
			{
				if(nowGuard.getTransition() == startPlace.getNextT())
				{
					nowGuard.addFired(startTransition);
				}
			}

		}

		//startplaceとendplaceが一致する場合
		else{
			//ブリッジは削除
			startPlace.deleteSelf(this);

		}

		return;
	}

    /** *************************
     * 実装可能化メソッド群
	 ***************************/
    /**
    * フォーククラス分割メソッド.
    * properアクションかつforkジョインにマークされたものはアクションを分割
    * @param この位置でのフォークは不正
    */
	private void divideForkAndJoin(mmgTransition transition)
	{
		//返答メッセージの受信イベントでフォークのみの遷移を分割する
		if(transition.isFork() && !transition.isJoin()){
			// Only a fork that is not also a join, and whose event receives a reply message, is
			// split by this branch.
			cbEvent ev = transition.getEvent();
			if(ev != null){
			cbMessage m = ev.getCbMessage();
			if((m != null) && m.isReply() && (!ev.isSendEvent())){
				// Example: T with outputs p1 and p2 becomes T -> newP -> newT, with newT -> p1 and
				// newT -> p2, because createArc drops the arcs from T into p1 and p2; the label 3
				// is only a display number.
				mmgTransition newT = createTransition(3);
				mmgPlace newP = createPlace(3);
				for(mmgPlace place : transition.getNextPlaces())
				{
					createArc(newT, place, false);
				}
				createArc(transition, newP, false);
				createArc(newT, newP, true);
			}}
		}

		//フォークかつジョインの遷移を分割する
		if(transition.isFork() && transition.isJoin())
		{
			// A transition that is both fork and join gets the same split, so its joining and its
			// forking happen in separate transitions.
			mmgTransition newT = createTransition(3);
			mmgPlace newP = createPlace(3);
			for(mmgPlace place : transition.getNextPlaces())
			{
				createArc(newT, place, false);
			}
			createArc(transition, newP, false);
			createArc(newT, newP, true);
		}

		return;
	}

	/**
	 * フォーク/ジョインに対応する遷移の追加.
	 * @throws ErrorOccur
	 */
	private void addExtraT() throws ErrorOccur{

		// Forks matched to several joins are handled first, then joins matched to several forks.
		addAndRemoveForks(true);
		addAndRemoveForks(false);

		return;
	}



    /** *************************
     * T_F,T_J作成メソッド(mmgPath生成メソッド***)
	 ***************************/

	/**
	 * Uppaal向けパス生成メソッド
	 * @throws ErrorOccur
	 */
	private void setPathSet() throws ErrorOccur{
		/*Step1 : フォーク終了とジョイン始まりのトランジション群，最初と最後の遷移の特定*/
		Set<mmgTransition> TF = this.getTForTJ(false);
		Set<mmgTransition> TJ = this.getTForTJ(true);
		// After construction startT is t_max, since initP feeds it, and endT is t_min, the
		// producer of endP.
		mmgTransition startT = this.initP.getNextT();
		mmgTransition endT = this.endP.getPreT();

		/*Step2 : ブリッジに係るpath(handle,bridge)の作成*/
		this.setPathAndHandle(true);
		/*Step3-4 : フォークとジョインの繰り返し制御メソッド（以下こいつが後始末）*/
		for (mmgTransition t1 : TF){
			for (mmgTransition t2 : TJ){
				/*前提条件を満たさぬものは外す*/
				if (!t1.getAllNextTransitions(false,true).contains(t2)) continue;
				// i: Tf→Tjのbridgeを作成
				Set<mmgPath> bSet = createPaths(t1, t2, new mmgPath(t1, t2, "bridge"));

				for(mmgPath b : bSet){
					// ii:paiの作成
					Set<mmgPath> pai_1 = createPaths(t1, endT, new mmgPath(t1, endT, "none"));
					Set<mmgPath> removePathes = new HashSet<mmgPath>();
					for (mmgPath nowP1 : pai_1) if (nowP1.checkCross(b)) removePathes.add(nowP1);
					pai_1.removeAll(removePathes);

					Set<mmgPath> pai_2 = createPaths(startT, t2, new mmgPath(startT, t2, "none"));
					removePathes = new HashSet<mmgPath>();
					for (mmgPath nowP2 : pai_2) if (nowP2.checkCross(b)) removePathes.add(nowP2);
					pai_2.removeAll(removePathes);

					//pai1とpai2の全ての組み合わせについて，ハンドルの存在を前提としてbridgeが作成されるかをチェック
					for (mmgPath pai_1_path : pai_1){
						for (mmgPath pai_2_path : pai_2){
							bridges.addAll(createBridges(pai_1_path, pai_2_path,b));
						}
					}

				}

			}
		}

		return;
	}

	private Set<mmgPath> createPai3(mmgPath pai2, mmgTransition t1){
		// Collects, for every place outside pai2, the paths from that place's producer to t1,
		// skipping places that t1 itself produces.
		Set<mmgPath> pai_3 = new HashSet<mmgPath>();
		mmgTransition kariT = new mmgTransition();

		for(mmgPlace nowPlace : pai2.getPlaceOutPath(this)){
			kariT = nowPlace.getPreT();
			if(kariT == t1) continue;
			pai_3.addAll(createPaths(kariT, t1, new mmgPath(kariT, t1, "none")));
		}

		return pai_3;
	}

	private Set<mmgPath> createPai4(mmgPath pai1, mmgTransition t2){
		// Collects the paths from t2 to each transition that getTJinPath returns for pai1, apart
		// from t2 itself.
		Set<mmgPath> pai_4 = new HashSet<mmgPath>();

		for (mmgTransition nowTransition : pai1.getTJinPath(this)){
			if(t2 == nowTransition) continue;
			pai_4.addAll(createPaths(t2, nowTransition, new mmgPath(t2, nowTransition, "none")));
		}

		return pai_4;
	}

	private Set<mmgBridge> createBridges(mmgPath pai_1_path, mmgPath pai_2_path, mmgPath bridge)throws ErrorOccur{
		//paiの計算
		Set<mmgPath> pai_3 = createPai3(pai_2_path, pai_1_path.getStart());
		Set<mmgPath> pai_4 = createPai4(pai_1_path, pai_2_path.getEnd());
		Set<mmgBridge> returnBridges = new HashSet<mmgBridge>();

		//iii:全部のpaiの組み合わせを考える
		for (mmgPath pai_3_path : pai_3){
			for (mmgPath pai_4_path : pai_4){
				//i:交差する
				if(pai_3_path.checkCross(pai_2_path) || pai_4_path.checkCross(pai_1_path)) continue;
				//ii:Ts,teに到達可能
				// 1:pai_1_dash = JOIN(pai_1, pai_4-1)
				if(!pai_1_path.searchPathStartEnd(this)) return new HashSet<mmgBridge>();
				mmgPath pai_1_dash = new mmgPath(pai_1_path, pai_1_path.getStart(), pai_4_path.getEnd(), this, "handle");
				// 2: pai_2_dash = JOIN(pai_3, pai2, pai4-2))
				if(!pai_2_path.searchPathStartEnd(this)) return new HashSet<mmgBridge>();
				mmgPath pai_2_dash = new mmgPath(pai_2_path, pai_3_path.getStart(), pai_2_path.getEnd(), this, "path");
				if(pai_2_dash.getPathPlaces().size() == 0) new ErrorOccur("in create bridge", "pai_2_dashの作成に失敗");
				mmgPath path = new mmgPath(pai_2_dash, pai_4_path, "handle");
				if(!path.searchPathStartEnd(this)) continue;
				mmgPath handle = new mmgPath(pai_3_path, pai_1_dash, "path");
				if(!handle.searchPathStartEnd(this)) continue;
				//iii:handlesに含まれているか判断
				for(mmgHandle nowHandle : handles){
					if(nowHandle.getPath().getTransitions(this).containsAll(path.getTransitions(this)) && nowHandle.getHandle().getTransitions(this).containsAll(handle.getTransitions(this))){
						returnBridges.add(new mmgBridge(nowHandle, bridge, this));
					}
				}


			}
		}

		return returnBridges;
	}

	/**
	 * Walks forward from startTransition until it reaches endTransition. At each branch it
	 * recurses for all successors but one, each on a new path extended by the linking place, and
	 * continues itself along the last successor. Only an immediate self-loop is detected, so the
	 * walk ends only if the net has no cycle on the way. If startTransition equals endTransition
	 * the loop body never runs.
	 */
	private Set<mmgPath> createPaths(mmgTransition startTransition, mmgTransition endTransition, mmgPath nowPath){
		//初期化
		Set<mmgPath> returnPath = new HashSet<mmgPath>();
		Set<mmgTransition> nextTransitions = new HashSet<mmgTransition>();

		mmgTransition nowTransition = startTransition;
		mmgTransition preTransition = null;

		l1:
		while(nowTransition != endTransition){
			// Reaching the same transition twice in a row means a self-loop, so the path is
			// dropped.
			if(nowTransition == preTransition){
				nowPath = null;
				break;
			}
			preTransition = nowTransition;
			nextTransitions = new HashSet<mmgTransition>();
			nextTransitions.addAll(nowTransition.getNextTransitions());
			if (nextTransitions.size() != 0)
			{
				if(nextTransitions.size() == 1)
				{
					// With a single successor the walk moves on without adding a place to the
					// path.
					nowTransition = getTransitionFromTransitions(nextTransitions);
				}
				else{
					while(true){
						mmgTransition nextTransition = getTransitionFromTransitions(nextTransitions);
						//placeを調べる
						mmgPlace nextPlace = null;
						for (mmgPlace nowPlace : places){
							if(nowPlace.getPreT() == nowTransition && nowPlace.getNextT() == nextTransition)
							{
								nextPlace = nowPlace;
								break;
							}
						}
						if(nextPlace == null)
						{
							// If no place links the two transitions, this call's own path is
							// dropped, but paths found by branches that already recursed stay in
							// returnPath.
							nowPath = null;
							break;
						}

						// The last remaining successor is followed in this call; the place is
						// recorded and the outer loop continues from it.
						if(nextTransitions.size() == 1)
						{
							nowPath.addPathPlaces(nextPlace);
							nowTransition = nextTransition;
							continue l1;
						}else{
							returnPath.addAll(createPaths(nextTransition, endTransition, new mmgPath(nowPath, nextPlace)));
							nextTransitions.remove(nextTransition);
						}
					}

					break;
				}
			}else{
				nowPath = null;
				break;
			}
		}

		// The path is kept only if it is not null and searchPathStartEnd accepts it.
		if (nowPath != null && nowPath.searchPathStartEnd(this)) returnPath.add(nowPath);

		return returnPath;
	}

	/**
	 * 対応するフォーク（ジョイン）の発見.
	 * @param フォーク（ジョイン）,
	 */
	private Set<mmgTransition> getCorrespondT(mmgTransition nowT, boolean getTJ){
		// With getTJ true, returns the ends of handles that start at nowT; otherwise returns the
		// starts of handles that end at nowT.
		Set<mmgTransition> returnTs = new HashSet<mmgTransition>();

		if(getTJ){
			for (mmgHandle nowH : handles){
				if (nowH.getHandle().getStart() == nowT) returnTs.add(nowH.getHandle().getEnd());
			}

			return returnTs;
		}else{
			for (mmgHandle nowH : handles){
				if (nowH.getHandle().getEnd() == nowT) returnTs.add(nowH.getHandle().getStart());
			}

			return returnTs;
		}
	}

	private mmgTransition checkCorrespondT(boolean getTF){

		// With getTF true, scans getTForTJ(false) for a transition matched by more than one handle
		// end; with false, scans getTForTJ(true) for one matched by more than one handle start.
		// Returns the first hit in iteration order, or null.
		Set<mmgTransition> Ts = this.getTForTJ(!getTF);

		for (mmgTransition nowT : Ts){
			if (this.getCorrespondT(nowT, getTF).size() > 1)
			{
				return nowT;
			}
		}
		return null;
	}

	private Set<mmgPlace> getPdash(mmgTransition searchT, mmgTransition nodeT, boolean TF){
		Set<mmgPlace> p_dash = new HashSet<mmgPlace>();
		// In fork mode, keeps each output place of searchT whose consumer can reach nodeT; in join
		// mode, keeps each input place of searchT whose producer is among nodeT's successors.
		Set<mmgTransition> Ts = nodeT.getAllNextTransitions(false, false);
		Set<mmgPlace> places = new HashSet<mmgPlace>();

		if(TF) places.addAll(searchT.getNextPlaces());
		else places.addAll(searchT.getPrePlaces());

		for (mmgPlace place : places){
			if ((!TF && Ts.contains(place.getPreT())) || (TF && place.getNextT() != null && place.getNextT().getAllNextTransitions(false, true).contains(nodeT)))p_dash.add(place);
		}

		return p_dash;
	}

	private void addAndRemoveForks(boolean TF){
		mmgTransition nowT = null;

		 while((nowT = checkCorrespondT(TF)) != null){

			// This local shadows the transitions field, so the removeAll below changes only the
			// set returned by getCorrespondT.
			Set<mmgTransition> transitions = null;
			while(( transitions= this.getCorrespondT(nowT, TF)).size() > 1){
				Set<mmgTransition> removeTs = new HashSet<mmgTransition>();

				// If one candidate lists another in getNextFJTransitions, one of the two is
				// dropped: in fork mode the listed one (kari2), in join mode the one that lists it
				// (kari1).
				for (mmgTransition kari1 : transitions) for (mmgTransition kari2 : transitions){
					if (kari1 == kari2) continue;
					if(kari1.getNextFJTransitions(!TF).contains(kari2)){
						if (TF) removeTs.add(kari2);
						else removeTs.add(kari1);
					}
				}

				transitions.removeAll(removeTs);

				for (mmgTransition transition: transitions) addPandT(nowT, transition ,TF);
				// Paths and handles are rebuilt so the next getCorrespondT call sees the places
				// and transitions just added.
				setPathAndHandle(true);
			}

		}
	}



    /** *************************
     * 遷移,状態取得メソッド
	 ***************************/
	public mmgTransition getTransitionFromTransitions(Set<mmgTransition> transitions){
		// Returns an arbitrary element, whichever iteration yields first, or null for an empty
		// set.
		for (mmgTransition nowTransition : transitions) return nowTransition;

		return null;
	}

	public mmgTransition getTransitionFromSyncCall(mmgTransition transition) throws ErrorOccur{
		if (transition.getEvent().getEventType() != cbEvent.syncCall_preparation){
			new ErrorOccur("in check sync", "同期送信準備以外を入れています.");
		}

		// Finds the transition of the receive event of the partner message of this sync-call
		// preparation.
		cbMessage message = transition.getEvent().getCbMessage().getPartnerMessage();
		for( mmgTransition nowT : transitions)
		{
			if (nowT.getEvent() == message.getReceiveEvent()) return nowT;
		}

		new ErrorOccur("in check cync", "指定した同期に対応するイベントが見つかりません");
		return null;
	}

	/**
	 * Returns the single common end of the handles that start at preTransition, or null as soon as
	 * one of those handles has a null end; fewer than two such handles, or differing ends, are
	 * reported through ErrorOccur.
	 */
	public mmgTransition getFJ(mmgTransition preTransition) throws ErrorOccur{
		Set<mmgTransition> objectTransitions = new HashSet<mmgTransition>();
		Set<mmgHandle> objectHandles = new HashSet<mmgHandle>();

		for (mmgHandle nowHandle : handles ){
			if(nowHandle.getHandle().getStart() == preTransition) objectHandles.add(nowHandle);
		}

		if(objectHandles.size() == 0 || objectHandles.size() == 1){
			for (mmgArc handle : arcs){
				System.out.println(handle);
			}
			new ErrorOccur("In MMG while getting next transition", "想定外のHandleが作成されています");
		}

		for (mmgHandle nowHandle : objectHandles){
			if(nowHandle.getHandle().getEnd() == null) return null;
			
			if(!objectTransitions.contains(nowHandle.getHandle().getEnd())) objectTransitions.add(nowHandle.getHandle().getEnd());
		}
		if(objectTransitions.size() == 1)
		{
			for(mmgTransition now : objectTransitions) return now;
		}

		new ErrorOccur("In MMG while getting next transition", "取得に失敗しました");
		return null;
	}

	public mmgTransition getNextTransition(Set<mmgPlace> places){
		// Returns the consumer of the place only when exactly one place is given; otherwise it
		// returns null.
		if (places.size() != 1) return null;
		else{
			for (mmgPlace place : places){
				return place.getNextT();
			}
		}

		return null;
	}

	public Set<mmgTransition> getTForTJ(boolean PT) {
		// Both fork and join sets are read from the reachability of eventMax's transition, with
		// the two flags set in opposite ways.
		return eventMax.getT().getAllNextTransitions(!PT, PT);
	}

	/** ***************************
	 * 順序関係作成用メソッド
	 ******************************/
	//後続relationのnext集合を求める

	private Set<cbEvent> getTsugiEventsUserOrderRelation(cbEvent nowEvent, Set<cbOrderRelation> relations){
		// Direct successors of nowEvent within the given relations.
		Set<cbEvent> events = new HashSet<cbEvent>();
		for(cbOrderRelation relation : relations)
		{
			if(relation.getPreEvent() == nowEvent)events.add(relation.getNextEvent());
		}
		return events;
	}

	//後続relationをたどって到達できる全てのeventを求める
	private Set<cbEvent> getAllTsugiEventsUserOrderRelation(cbEvent nowEvent, Set<cbOrderRelation> relations){
		// Breadth-first closure with no visited set, so a cycle in relations keeps nextEvents
		// non-empty and the loop never ends.
		Set<cbEvent> events = new HashSet<cbEvent>();
		Set<cbEvent> nextEvents = getTsugiEventsUserOrderRelation(nowEvent, relations);
		events.addAll(nextEvents);
		while(nextEvents.size() != 0)
		{
			Set<cbEvent> kari = new HashSet<cbEvent>();
			for(cbEvent event : nextEvents){
				kari.addAll(getTsugiEventsUserOrderRelation(event, relations));
			}

			events.addAll(kari);
			nextEvents = new HashSet<cbEvent>();
			nextEvents.addAll(kari);
		}

		return events;
	}

	/*順序関係の作成*/
	private Set<cbOrderRelation> createEventRelations(){
		// Example: for events a and b, the set holds max->min, max->a, a->min, max->b, b->min,
		// plus the orderings taken from the diagram.
		Set<cbOrderRelation> Relations = new HashSet<cbOrderRelation>();

		//max->minの関係を入れる
		Relations.add(new cbOrderRelation(eventMax, eventMin));

		for(cbEvent nowEvent : siguma){
			if(nowEvent == eventMax || nowEvent == eventMin)continue;
			Relations.add(new cbOrderRelation(eventMax, nowEvent));
			Relations.add(new cbOrderRelation(nowEvent, eventMin));
			Relations.addAll(createOrderRelations(nowEvent));
		}

		return Relations;
	}


	private Set<cbOrderRelation> createOrderRelations(cbEvent event){
		// Breadth-first walk over the diagram's order relations: every event reached that belongs
		// to myClass yields event -> it, even through events of other classes, so a -> x -> b with
		// x in another class gives a->b.
		Set<cbEvent> nextEvents = getNextRelationEvents(event);
		Set<cbEvent> doneEvents = new HashSet<cbEvent>();
		Set<cbOrderRelation> return_relations = new HashSet<cbOrderRelation>();


		while(nextEvents.size() != 0){
			Set<cbEvent> kariEvents = new HashSet<cbEvent>();
			for(cbEvent now_event : nextEvents){
				if (now_event.getOccurClass() == myClass) return_relations.add(new cbOrderRelation(event, now_event));
				kariEvents.addAll(getNextRelationEvents(now_event));
			}

			nextEvents = new HashSet<cbEvent>();
			kariEvents.removeAll(doneEvents);
			doneEvents.addAll(kariEvents);
			nextEvents.addAll(kariEvents);
		}

		return return_relations;
	}

	private Set<cbEvent> getNextRelationEvents(cbEvent event){
		Set<cbEvent> nextEvents = new HashSet<cbEvent>();
		for(cbOrderRelation relation : nowCD.getOrderRelations()){
			if(relation.getPreEvent() == event) nextEvents.add(relation.getNextEvent());
		}

		return nextEvents;
	}

	/**
	 * Returns a relation that can be removed as redundant. Example: with max->a, a->b and max->b,
	 * max's other successor a reaches b, so max->b is returned; a->min is returned whenever a has
	 * another successor. Returns null when none remains.
	 */
	private cbOrderRelation getRemoveRelation(Set<cbOrderRelation> Relations){

		for (cbOrderRelation nowRelation : Relations){
			Set<cbEvent> nextEvents = new HashSet<cbEvent>();

			for(cbOrderRelation otherRelation : Relations){
				if(otherRelation.getPreEvent() == nowRelation.getPreEvent() && otherRelation.getNextEvent() != nowRelation.getNextEvent()) nextEvents.add(otherRelation.getNextEvent());
			}

			if(nowRelation.getNextEvent() == eventMin && nextEvents.size() != 0)return nowRelation;
			for (cbEvent nextEvent : nextEvents){
				if (getAllTsugiEventsUserOrderRelation(nextEvent, Relations).contains(nowRelation.getNextEvent())) return nowRelation;
			}
		}

		return null;
	}

	/***********************************
	 * path作成用メソッド
	 *************************************/

	private void setPathAndHandle(boolean format){
		// paths is reassigned whatever format is; handles are cleared only when format is true, so
		// calls with false add to the old handles.
		if(format){
			paths = new HashSet<mmgPath>();
			handles = new HashSet<mmgHandle>();
		}
		mmgPath newPath = new mmgPath(this.initP.getNextT(), this.endP.getPreT(), "path");
		paths = createPaths(newPath.getStart(), newPath.getEnd() ,newPath);

		//handleの追加
		for(mmgPath nowPath : paths){
			for (mmgPath objectPath : paths){
				// Every ordered pair is tried, including a path paired with itself; createHandle
				// returning null means no handle.
				mmgHandle handle = nowPath.createHandle(objectPath, this);
				if (handle != null) handles.add(handle);
			}
		}

		return;
	}


	public Set<mmgPlace> getInputPlaces(mmgTransition t)
	{
		return t.getPrePlaces();
	}

	public Set<mmgTransition> getInputTransitios(mmgPlace p)
	{
		// The set holds the place's single producer, which can be null when nothing feeds the
		// place.
		HashSet<mmgTransition> set = new HashSet<mmgTransition>();

			set.add(p.getPreT());
		return set;
	}

	public Set<mmgTransition> getOutputTransitios(mmgPlace p)
	{
		HashSet<mmgTransition> set = new HashSet<mmgTransition>();
		set.add(p.getNextT());
		return set;
	}

	/*
	 * ステートマシンのDOT出力に関する部分
	 *
	 */
	// ステートマシンに対応したDOTグラフを返すメソッド
	public String toDOT() {
		// Wraps createGraphCode in a Graphviz digraph named G.
		String str = "";
		str += "digraph G {\n";
		str += createGraphCode();
		str += "}";
		return str;
	}
	// ステートマシンのDOTグラフを書くメソッド
	public String createGraphCode() {
		// Ids place_N and trans_N follow set iteration order; edges are taken from each place's
		// producer and consumer rather than from the arcs set, and a missing side adds no edge.
		Map<mmgPlace, String> placeMap = new HashMap<mmgPlace, String>();
		Map<mmgTransition, String> transMap = new HashMap<mmgTransition, String>();
		int p_counter = 0;
		int t_counter = 0;
		String tab = "  ";
		String place_statement = "";
		String transition_statement = "";
		String fork_statement = "";
		for (mmgPlace nowP: places) {
			String id = placeMap.get(nowP);
			if (id == null) {
				id = "place_" + new Integer(p_counter++);
				placeMap.put(nowP, id);
			}
			place_statement = place_statement + tab +id + " [label=\""+nowP.getName() +"\"]\n";
		}

		//transition用
		for (mmgTransition nowT : transitions){
			String id = transMap.get(nowT);
			if (id == null) {
				id = "trans_" + new Integer(t_counter++);
				transMap.put(nowT, id);
			}
			transition_statement = transition_statement + tab +id + " [shape = box, label=\""+nowT.getEventName() +"\"]\n";
		}

		//辺用
		for (mmgPlace nowP: places) {
			if (nowP.getNextT() != null){
				fork_statement = fork_statement + tab +placeMap.get(nowP)+ " -> "+ transMap.get(nowP.getNextT()) + "\n";
			}

			if (nowP.getPreT() != null){
				fork_statement = fork_statement + tab +transMap.get(nowP.getPreT())+ " -> "+ placeMap.get(nowP) + "\n";
			}
		}
		return place_statement + transition_statement + fork_statement;
	}


	/***************************************
	 * Getter
	 ***********************************/

	public cbCD getCD()
	{
		return nowCD;
	}

	public cbClass getCbClass()
	{
		return myClass;
	}

	/**
	 * Getters return the internal sets themselves, so changes made by a caller change this net.
	 */
	public Set<mmgPlace> getPlaces()
	{
		return places;
	}

	public mmgPlace getInitP()
	{
		return initP;
	}

	public mmgPlace getEndP()
	{
		return endP;
	}

	public mmgPlace getPlace(String name){
		// Linear search; returns the first place with an equal name, or null.
		for( mmgPlace p: getPlaces()){
			if( p.getName().equals(name) ){
				return p;
			}
		}
		return null;
	}

	public Set<cbEvent> getSigma()
	{
		return siguma;
	}

	public Set<mmgTransition> getTransitions()
	{
		return transitions;
	}

	public Set<mmgArc> getArcs()
	{
		return arcs;
	}

	public Set<mmgGuard> getGuards()
	{
		return guards;
	}

	public Set<mmgAdvance> getAdvances()
	{
		return advances;
	}

	public Set<mmgX> getXs()
	{
		return Xs;
	}

	public Set<mmgMark> getMarks()
	{
		return marks;
	}

	public Set<mmgBridge> getBridges(){
		return bridges;
	}

	public cbEvent getEventMin(){
		return eventMin;
	}

	public cbEvent getEventMax(){
		return eventMax;
	}

	public Set<cbRelation> getCriticalRelation(){
		return critical_relations;
	}

	/*****************************************
	 * Setter
	 **************************************/

	public void setSigma(Set<cbEvent> sigma)
	{
		// Setters replace the stored reference, and the given set is then shared with the caller.
		this.siguma = sigma;
	}

	public void setCbClass(cbClass nowClass){
		this.myClass = nowClass;
	}

	public void setPlace(Set<mmgPlace> places)
	{
		this.places = places;
	}

	public void setInitP(mmgPlace p)
	{
		this.initP = p;
	}

	public void setEndP(mmgPlace p)
	{
		this.endP = p;
	}

	public void setTransition(Set<mmgTransition> transitions){
		this.transitions = transitions;
	}

	public void setArc(Set<mmgArc> forks)
	{
		this.arcs = forks;
	}

	public void setGuard(Set<mmgGuard> guards)
	{
		this.guards = guards;
	}

	public void setadvance(Set<mmgAdvance> advances)
	{
		this.advances = advances;
	}

	public void setX(Set<mmgX> xs)
	{
		this.Xs = xs;
	}

	public void setMark(Set<mmgMark> marks)
	{
		this.marks = marks;
	}

	/**********************
	 *Add
	 *@param 各集合に追加するもの
	 ********************/

	public void addPlace(mmgPlace place)
	{
		places.add(place);
	}

	public void addTransition(mmgTransition transition)
	{
		transitions.add(transition);
	}

	public void addArc(mmgArc fork)
	{
		arcs.add(fork);
	}

	public void addArc(mmgPlace p, mmgTransition t)
	{
		arcs.add(new mmgArc(p,t));//逓増を設定しない
	}

	public void addArc(mmgTransition t, mmgPlace p)
	{
		arcs.add(new mmgArc(t,p));
	}

	public void addGuard(mmgGuard guard)
	{
		guards.add(guard);
	}

	public void addadvance(mmgAdvance advance)
	{
		advances.add(advance);
	}

	public void addX(mmgX x)
	{
		Xs.add(x);
	}

	public void addMark(mmgMark mark)
	{
		marks.add(mark);
	}

	/******************************************
	 * 新規館のみ作成するよーざー
	 * @param number : UI表示用の番号
	 ******************************************/
	private mmgTransition createTransition(int number)
	{
		// The new transition's id is the set size before adding it; number is kept as its display
		// label.
		mmgTransition newT = new mmgTransition(transitions.size(), Integer.toString(number));
		transitions.add(newT);

		return newT;
	}

	private mmgPlace createPlace(int number)
	{
		mmgPlace newP = new mmgPlace(places.size(), Integer.toString(number));
		places.add(newP);

		return newP;
	}

	/**********************
	 * Add に付随する変更権んすうたち
	 * @param p
	 * @param t
	 *********************/

	private mmgArc createArc(mmgTransition nowT, mmgPlace nowP, boolean typePT){
		//もしすでに紐づいているarcがあるのなら削除
		if(nowP.getArc(typePT) != null) arcs.remove(nowP.getArc(typePT));

		// Removing the place's earlier arc of the same direction keeps at most one arc per
		// direction for each place in arcs.
		mmgArc newA;
		if(typePT) newA = new mmgArc(nowP, nowT);
		else newA= new mmgArc(nowT, nowP);

		arcs.add(newA);
		return newA;
	}

	/**
	 * Fork mode builds nowT -> newP -> newT and moves each place from getPdash so that newT
	 * produces it. Join mode builds newT -> newP -> nowT and makes each place from getPdash feed
	 * newT instead. getPdash runs after the first arcs are in place.
	 */
	private void addPandT(mmgTransition nowT, mmgTransition transition, boolean TF)
	{
		//Transitionの作成
		mmgPlace newP = createPlace(4);
		mmgTransition newT = createTransition(4);

		// モード１ (今のがフォーク, transitionがジョイン)
		if(TF){
			createArc(nowT, newP, false);
			createArc(newT, newP, true);

			for (mmgPlace place : getPdash(nowT, transition, TF)) createArc(newT, place, false);
		// モードF (今のがジョイン，transitionフォーク)
		}else{
			createArc(newT, newP, false);
			createArc(nowT, newP, true);

			for (mmgPlace place : getPdash(nowT, transition, TF)) createArc(newT, place, true);
		}



		return;
	}


}
