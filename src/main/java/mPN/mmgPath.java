/*
 * Represents a route through a graph of places and transitions joined by arcs, as a set of places
 * bounded by a start and an end transition plus a type tag. Constructors build new paths by
 * copying, extending, merging or filtering other paths. getTransitions walks from start to end and
 * many queries reuse it, while others compare place sets between paths to find overlap or to carve
 * out a handle. The place set is handed out and replaced by reference, so it can be shared with
 * callers. Some walks and merges terminate the JVM with System.exit when they cannot proceed.
 */
package mPN;

import java.util.HashSet;
import java.util.Set;

/* mmgPathが持つもの 
 * private set<mmgP>は絶対に繋がっていいないといけない
 * 絶対にtransitionがPathにある
 * そのうちTが2つの場合、region１つに対して１つと１：１の関係
 * Tと繋がっているJはpathに含めていいが,Fはいけない。
 * 
 * １：１でないpathはhandleのみで,handleの元となるpathもhandleでなければならない
 * 
 */
public class mmgPath {
		//基本的に遷移ではなく場の情報からpathを生成するとミスが
		//起きにくい
		private Set<mmgPlace> pathPlaces;
		//region :src pathのスタート
		private mmgTransition start;
		//region :dst pathの終着点
		private mmgTransition end;
		private String type;
		/**
		 * Constructors compare the type argument to these entries with ==, so type is set only
		 * when the argument is one of these exact String objects (interned literals such as
		 * "handle" qualify); otherwise type stays null.
		 */
		private String[] typeList = new String[]{"path", "handle", "bridge","none"};
		
		//ぽいぽいtype
		mmgPath(String type) {
			pathPlaces = new HashSet<mmgPlace>();
			for(String s:typeList) {
				if(s==type)
					this.type = type;
			}
		}
		//region起点ぽいぽい
		mmgPath(mmgTransition start,mmgTransition end,String type) {
			pathPlaces = new HashSet<mmgPlace>();
			this.start = start;
			this.end = end;
			for(String s:typeList) {
				if(s==type)
					this.type = type;
			}
		}
		//path + place,type
		mmgPath(mmgPath path,mmgPlace nextPlace) {
			// Copies type, start, end and every place into a fresh set before adding nextPlace, so
			// the source path keeps its own set unchanged.
			this.type = path.getType();
			this.pathPlaces = new HashSet<mmgPlace>();
			this.start = path.getStart();
			this.end = path.getEnd();
			for(mmgPlace nowP:path.pathPlaces) {
				pathPlaces.add(nowP);
			}
			addPathPlaces(nextPlace);
		}
		
		//path + type破棄
		mmgPath(mmgPath path,String type) {
			// Same copy as the extending constructor, but the type comes from the argument rather
			// than from path.
			this.pathPlaces = new HashSet<mmgPlace>();
			this.start = path.getStart();
			this.end = path.getEnd();
			for(mmgPlace nowP:path.pathPlaces) {
				pathPlaces.add(nowP);
			}
			
			for(String s:typeList) {
				if(s==type)
					this.type = type;	
			}
		}
		
		//前のpathの終着と次のpathのスタートが同じじゃないとダメ
		//二つのpathの情報の合体
		mmgPath(mmgPath prePath,mmgPath backPath,String type) {
			// The join point must be the very same transition object; otherwise the process prints
			// a message and exits. The result runs from prePath.start to backPath.end over the
			// union of both place sets.
			if(prePath.getEnd()!=backPath.getStart()) {
				System.out.println("二つのpathを合わせる作業でエラーが発生しました。");
				System.exit(-1);
			}
			
			for(String s:typeList) {
				if(s==type) {
					this.type = type;
				}
			}
			this.start = prePath.start;
			this.end = backPath.end;
			pathPlaces = new HashSet<mmgPlace>();
			pathPlaces.addAll(prePath.getPathPlaces());
			pathPlaces.addAll(backPath.getPathPlaces());
		}
		
		//path中startTとendTが繋がっている場所,テストはテキトーにしたい
		mmgPath(mmgPath nowPath,mmgTransition start,mmgTransition end,
				mmgMain nowMMG,String type) {
			pathPlaces = new HashSet<mmgPlace>();
			for(String s:typeList) {
				if(s==type) {
					this.type = type;
				}
			}
			this.start = start;
			this.end = end;
			
			// start is added so that places whose next transition is start itself also pass the
			// first test below. A place is kept only if its next transition lies in this set and
			// its previous transition can reach end.
			Set<mmgTransition> startTs = start.getAllNextTransitions(false, false);
			startTs.add(start);
			for(mmgPlace nowP:nowPath.getPathPlaces()) {
				if(startTs.contains(nowP.getNextT())) {
					if(nowP.getPreT().getAllNextTransitions(false, true)
							.contains(end)) {
						pathPlaces.add(nowP);
					}
				}
			}
		}
		
		//このpathとobjectPathの繋がりの部分をhandleとする 考慮中
		//このpath内外/object内外to内外
		public mmgHandle createHandle(mmgPath otherPath,mmgMain nowMMG) {
			Set<mmgTransition> endTs = new HashSet<mmgTransition>();
			Set<mmgTransition> kariTs = new HashSet<mmgTransition>();
			Set<mmgTransition> notStarts = new HashSet<mmgTransition>();
			Set<mmgTransition> notEnds = new HashSet<mmgTransition>();
			Set<mmgPlace> kariP = new HashSet<mmgPlace>();
			// kariP is a copy, and after the removeAll below it holds only the places that
			// otherPath has and this path lacks; these become the handle's places.
			for(mmgPlace nowP:otherPath.getPathPlaces()) {
				kariP.add(nowP);
			}
			mmgPath handlePath = new mmgPath("handle");
			mmgTransition startT = null;
			mmgTransition endT = null;
			
			
			// No handle can be formed from this same object or from a path with exactly the same
			// places.
			if(this == otherPath||!checkPathNotSimilarly(otherPath)) {
				return null;
			}
			kariP.removeAll(getPathPlaces());
			
			//handleからstartとend抽出をmmgPathを使用して行う
			//startは完全に繋がった部分、endは両極端がある場合
			if(!searchPathStartEnd(nowMMG)) {
				return null;
			}
			handlePath.setPathPlaces(kariP);
			
			for(mmgPlace nowP:kariP) {
				kariTs.add(nowP.getPreT());
			}
			
			// For every ordered pair where nowT1 reaches nowT2, nowT1 cannot be a chain end and
			// nowT2 cannot be a chain start. A transition that gets a second successor or a second
			// predecessor means the places branch, so no handle is made.
			for(mmgTransition nowT1:kariTs) {
				for(mmgTransition nowT2:kariTs) {
					if(nowT1!=nowT2) {
						if(nowT1.getNextFJTransitions(true).contains(nowT2)) {
							//notStartsに含む、又はnotEndsに含まれている遷移ならハンドルではない
							if(notEnds.contains(nowT1) || notStarts.contains(nowT2)) {
								return null;
							}
							notEnds.add(nowT1);
							notStarts.add(nowT2);
						}
					}
				}
			}
			
			// A single chain of n transitions has n-1 links. For example, A→B→C gives notEnds
			// {A,B} and notStarts {B,C}, so the loop below leaves startT = A and endT = C.
			if(kariTs.size()!=notEnds.size()+1||kariTs.size()!=notStarts.size()+1) {
				return null;
			}
			for(mmgTransition nowT:kariTs) {
				if(!notStarts.contains(nowT))
					startT = nowT;
				if(!notEnds.contains(nowT))
					endT = nowT;
			}
			 
			
			// Transitions on both paths' walks are candidate end points. getStartTs keeps those
			// with no predecessor among them, this path's start is dropped, and exactly one must
			// remain; it replaces the endT found above.
			for(mmgTransition nowT1:otherPath.getTransitions(nowMMG)) {
				if(getTransitions(nowMMG).contains(nowT1)) {
					endTs.add(nowT1);
				}
			}
			endTs = getStartTs(nowMMG, endTs);
			endTs.remove(start);
			if(endTs.size()!=1)
				return null;
			endT = nowMMG.getTransitionFromTransitions(endTs);
			
			return new mmgHandle(this, startT, endT, handlePath);
		}
		
		//pathのスタートとなるplace
		public mmgPlace getStartPlace(mmgMain nowMMG) {
			// Returns the first of start's output places that belongs to this path, or null if
			// there is none.
			for(mmgPlace nowP:start.getNextPlaces()) {
				if(pathPlaces.contains(nowP)) {
					return nowP;
				}
			}
			return null;
		}
		
		//path中北端にあるplace
		public mmgPlace getEndPlaceInPath(mmgMain nowMMG) {
			// Works on the places between transitions of the start-to-end walk rather than on
			// pathPlaces. If several places qualify, HashSet order decides which one is returned.
			// Returns null when every place feeds another place in the set.
			Set<mmgPlace> places = getPlacesInPath(nowMMG);
			//次のplaceがpath内に一つもないplaceを返す
			searchPlace:
			for(mmgPlace nowP:places) {
				for(mmgPlace kariP:nowP.getNextT().getNextPlaces()) {
					if(places.contains(kariP)) {
						continue searchPlace;
					}
				}
				return nowP;
			}
			return null;
		}
		
		//pathの最後となるplace
		public mmgPlace getEndPlace(mmgMain nowMMG) {
			mmgPlace endP = getEndPlaceInPath(nowMMG);
			Set<mmgPlace> places = new HashSet<mmgPlace>();
			Set<mmgTransition> transitions = new HashSet<mmgTransition>();
			mmgTransition nextT;
			Set<mmgTransition> kariTs;
			
			// places holds the inputs of end. If the last place of the walk is one of them, it is
			// the answer directly.
			places.addAll(end.getPrePlaces());
			//endP == endPlace はAccess良
			if(places.contains(endP)) {
				return endP;
			}
			//endPは２とかの場合Tをさらに接辞する
			for(mmgPlace nowP:places) {
				transitions.add(nowP.getPreT());
			}
			// Otherwise follows single successors from endP's next transition until reaching a
			// transition that feeds one of end's inputs. The method returns null as soon as a step
			// branches or dead-ends.
			nextT = endP.getNextT();
			while(!transitions.contains(nextT)) {
				kariTs = nextT.getNextTransitions();
				if(kariTs.size()!=1) {
					return null;
				}
				nextT = nowMMG.getTransitionFromTransitions(kariTs);
			}
			for(mmgPlace nowP:nextT.getPrePlaces()) {
				if(places.contains(nowP)) {
					return nowP;
				}
			}
			return null;
		}
		
		//pathに含まれるplaceからpathに接辞する条件を確認する
		public boolean searchPathStartEnd(mmgMain nowMMG) {
			Set<mmgTransition> transitions = new HashSet<mmgTransition>();
			Set<mmgTransition> notStarts = new HashSet<mmgTransition>();
			Set<mmgTransition> notEnds = new HashSet<mmgTransition>();
			Set<mmgPlace> returnPlace = new HashSet<mmgPlace>();
			// An empty path passes trivially. Otherwise the same single-chain test as in
			// createHandle is applied to the previous transitions of this path's places.
			if(this.pathPlaces.size() == 0) {
				return true;
			}
			for(mmgPlace nowP:this.pathPlaces) {
				transitions.add(nowP.getPreT());
				returnPlace.add(nowP);
			}
			
			for(mmgTransition nowT1:transitions) {
				for(mmgTransition nowT2:transitions) {
					if(nowT1!=nowT2) {
						if(nowT1.getNextFJTransitions(true).contains(nowT2)) {
							//notStartsに含む、又はnotEndsに含まれている遷移ならダメ
							if(notStarts.contains(nowT2) || notEnds.contains(nowT1)) {
								return false;
							}
							notStarts.add(nowT2);
							notEnds.add(nowT1);
						}
					}
				}
			}
			if(transitions.size()==notStarts.size()+1 && transitions.size()==notEnds.size()+1) {
				return true;
			}
			return false;
		}
		
		//Tだけを取得
		public Set<mmgTransition> getTransitions(mmgMain nowMMG) {
			Set<mmgTransition> returnTs = new HashSet<mmgTransition>();
			Set<mmgTransition> kariTs = new HashSet<mmgTransition>();
			// At a single successor the walk simply steps on. At a branch it takes the successor
			// that is the next transition of some path place. If no step moves the walk forward,
			// the process exits.
			mmgTransition nowT = start;
			mmgTransition preT;
			returnTs.add(nowT);
			while(nowT!=end) {
				preT = nowT;
				kariTs = nowT.getNextTransitions();
				if(kariTs.size()>1) {
					for(mmgPlace nowP:pathPlaces) {
						if(kariTs.contains(nowP.getNextT())) {
							nowT = nowP.getNextT();
							break;
						}
					}
				}
				else {
					nowT = nowMMG.getTransitionFromTransitions(kariTs);
				}
				//無限ループ防止
				if(nowT == preT) {
					System.out.println("作成したpathにエラーが発生しました。");
					System.exit(-1);
				}
				returnTs.add(nowT);
			}
			returnTs.add(end);
			return returnTs;
		}
		
		//path内のplace
		public Set<mmgPlace> getPlacesInPath(mmgMain nowMMG) {
			Set<mmgPlace> returnPlace = new HashSet<mmgPlace>();
			Set<mmgTransition> TinPath = getTransitions(nowMMG);
			// Scans every place in nowMMG and keeps those whose previous and next transitions both
			// lie on the walk.
			for(mmgPlace place:nowMMG.getPlaces()) {
				if(TinPath.contains(place.getPreT()) && TinPath.contains(place.getNextT())) {
					returnPlace.add(place);
				}
			}
			return returnPlace;
		}
		
		//適当作成コードなので検証必須
		//pathが類似しているかチェック
		public boolean checkPathNotSimilarly(mmgPath objectPath) {
			// Returns true as soon as either set has a place the other lacks, so false means the
			// two place sets are equal.
			for(mmgPlace now:getPathPlaces()) {
				if(!objectPath.getPathPlaces().contains(now)) {
					return true;
				}
			}
			for(mmgPlace now:objectPath.getPathPlaces()) {
				if(!this.getPathPlaces().contains(now)) {
					return true;
				}
			}
			return false;
		}
		
		//pathに対してのF-J間pathの外部へ繋がっているplace
		public Set<mmgPlace> getPlaceOutPath(mmgMain nowMMG) {
			Set<mmgPlace> returnPs = new HashSet<mmgPlace>();
			// Collects the output places of fork transitions on the walk, minus this path's places
			// and its start place, leaving only the branches that leave the path.
			for(mmgTransition transition:getTransitions(nowMMG)) {
				if(transition.isFork()) {
					returnPs.addAll(transition.getNextPlaces());
				}
			}
			returnPs.removeAll(pathPlaces);
			returnPs.remove(getStartPlace(nowMMG));
			return returnPs;
		}
		
		//FJ内のJ
		public Set<mmgTransition> getTJinPath(mmgMain nowMMG) {
			Set<mmgTransition> TJinPath = new HashSet<mmgTransition>();
			Set<mmgTransition> TF = nowMMG.getTForTJ(false);
			mmgTransition nowT;
			mmgPlace nowPlace;
			// From each path place, follows next transitions through getNextPlace until the chain
			// ends or reaches a transition in TF, and records each join transition passed on the
			// way.
			for(mmgPlace nowP:pathPlaces) {
				nowPlace = nowP;
				while(true) {
					nowT = nowPlace.getNextT();
					if(TF.contains(nowT) || nowT == null){
						break;
					}
					if(nowT.isJoin())
						TJinPath.add(nowT);
					nowPlace = nowT.getNextPlace();
				}
				
			}
			return TJinPath;
		}
		
		
		//干渉しているかの確認
		public boolean checkCross(mmgPath objectPath) {
			// True if the two paths share at least one place.
			for(mmgPlace now:pathPlaces) {
				if(objectPath.getPathPlaces().contains(now)) {
					return true;
				}
			}
			return false;
		}
		
		//start<mmgTransition>検出
		public Set<mmgTransition> getStartTs(mmgMain nowMMG,Set<mmgTransition> Ts) {
			Set<mmgTransition> notStarts = new HashSet<mmgTransition>();
			Set<mmgTransition> returnTs = new HashSet<mmgTransition>();
			// A transition reached from another member of Ts is marked as not a start; break marks
			// only the first such successor of each transition. With Ts {A,B,C} and A→B→C, B and C
			// are marked and {A} is returned.
			for(mmgTransition nowT:Ts) {
				for(mmgTransition searchT:nowT.getNextTransitions()) {
					if(Ts.contains(searchT)) {
						notStarts.add(searchT);
						break;
					}
				}
			}
			for(mmgTransition nowT:Ts) {
				if(!notStarts.contains(nowT)) {
					returnTs.add(nowT);
				}
			}
			return returnTs;
		}
		
		//startからpathの一番最後の遷移まで進む,最後の遷移まで進米ようになっている
		public Set<mmgTransition> getPathFrom(mmgMain nowMMG,mmgTransition start) {
			// The start parameter shadows the field while end is the field; getPathTo below does
			// the reverse.
			return getPathFromTo(nowMMG,start,end);
		}
		
		//pathのstartから、指定したendまで進む
		public Set<mmgTransition> getPathTo(mmgMain nowMMG,mmgTransition end) {
			return getPathFromTo(nowMMG,start,end);
		}

		public Set<mmgTransition> getPathFromTo(mmgMain nowMMG,mmgTransition start,mmgTransition end) {
			Set<mmgTransition> transitions = new HashSet<mmgTransition>();
			Set<mmgTransition> AllTransitions = getTransitions(nowMMG);
			mmgTransition kariT;
			transitions.add(start);
			//無限ループにならないように
			//NextTransitionsがこちらより大きいとかでループ
			mmgTransition now = start;
			// Each step moves to the first successor that lies on this path's walk. If none does,
			// end is accepted only when it is a direct successor; otherwise the process exits
			// without a message.
			while(now != end) {
				kariT = now;
				for(mmgTransition nowT:now.getNextTransitions()) {
					if(AllTransitions.contains(nowT)) {
						now = nowT;
						transitions.add(now);
						break;
					}
				}
				
				//ループ脱出略
				if(kariT == now) {
					if(now.getNextTransitions().contains(end)) {
						transitions.add(end);
						break;
					}
					else {
						System.exit(-1);
					}
				}
			}
			return transitions;
		}
		
		
		/**
		 * Returns the live set, so changes made by callers alter this path.
		 */
		public Set<mmgPlace> getPathPlaces() {
			return pathPlaces;
		}

		public String getType() {
			return type;
		}

		public mmgTransition getStart() {
			return start;
		}

		public mmgTransition getEnd() {
			return end;
		}

		/**
		 * Stores the given set itself; createHandle relies on this to hand kariP to the handle
		 * path.
		 */
		public void setPathPlaces(Set<mmgPlace> pathPlaces) {
			this.pathPlaces = pathPlaces;
		}
		public void addPathPlaces(mmgPlace pathPlace) {
			this.pathPlaces.add(pathPlace);
		}
		public void addPathPlaces(Set<mmgPlace> pathPlaces) {
			this.pathPlaces.addAll(pathPlaces);
		}

		public void setStart(mmgTransition start) {
			this.start = start;
		}

		public void setEnd(mmgTransition end) {
			this.end = end;
		}

		@Override
		public String toString() {
			// Place names are joined with no separator after the leading ", ".
			String s = ", ";
			for(mmgPlace now:pathPlaces) {
				s += now;
			}
			return "path[type: " + type + s + ", path:"+ start + " → " + end 
					+ "]\n";
		}
		
		public String test(mmgMain nowMMG) {
			// Lists each path place between its previous and next transitions, one per line.
			String s = "path:\n";
			for(mmgPlace nowP:pathPlaces) {
				s += nowP.getPreT() +"→" + nowP + "→" + nowP.getNextT() + "\n";
			}
			return s;
		}
		
		
}
