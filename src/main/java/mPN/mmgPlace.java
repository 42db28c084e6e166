/*
 * Holds one place node: its arcs to transitions, an optional name and a cbOrderRelation. addArc
 * keeps at most one arc per direction and replaces an older arc while detaching it from its
 * transition; getPreT, getNextT and getT read whichever arc has the matching direction. hashCode
 * is derived from the name alone.
 */
package mPN;

import brateTor.cbOrderRelation;

import java.util.HashSet;
import java.util.Set;

public class mmgPlace {
	private String name;
	private cbOrderRelation relation;
	private Set<mmgArc> arcs;
	
	public mmgPlace() {
		relation = new cbOrderRelation();
		arcs = new HashSet<mmgArc>();
	}
	
	public mmgPlace(cbOrderRelation yazirusi) {
		relation =yazirusi;
		arcs = new HashSet<mmgArc>();
	}
	
	public mmgPlace(cbOrderRelation yazirusi,String name) {
		arcs = new HashSet<mmgArc>();
		relation =yazirusi;
		this.name = name;
	}
	
	/**
	 * relation is left null here and in the numbered constructor below.
	 */
	public mmgPlace(String name) {
		this.name = name;
		arcs = new HashSet<mmgArc>();
	}
	
	public mmgPlace(int i,String created) {
		name = "place" + Integer.toString(i) + "_created_" + created;
		arcs = new HashSet<mmgArc>();
	}
	
	public void addArc(mmgArc arc) {
		mmgArc removeArc = null;
		for(mmgArc nowA:arcs) {
			// An existing arc with the same direction is found first; after the new arc is added
			// it is removed here and from its transition.
			if(arc.isPtoT()==nowA.isPtoT()) {
				removeArc = nowA;
				break;
			}
		}
		arcs.add(arc);
		if(removeArc==null)
			return;
		arcs.remove(removeArc);
		removeArc.getTransition().removeArc(removeArc);
	}
	
	public void remove(mmgArc arc) {
		arcs.remove(arc);
	}
	
	public void reset() {
		arcs = new HashSet<mmgArc>();
	}
	
	/**
	 * Removes the place and its arcs from the net and from each linked transition; this place's
	 * own arc set is left as it is.
	 */
	public void deleteSelf(mmgMain nowMMG) {
		nowMMG.getPlaces().remove(this);
		nowMMG.getArcs().removeAll(arcs);
		for(mmgArc arc:arcs) {
			arc.getTransition().removeArc(arc);
		}
	}
	
	public mmgArc getArc(boolean pt) {
		for(mmgArc arc :arcs) {
			if(arc.isPtoT() == pt) {
				return arc;
			}
		}
		return null;
	}
	
	public mmgTransition getPreT() {
		for(mmgArc arc :arcs) {
			if(arc.isTtoP()) {
				return arc.getTransition();
			}
		}
		return null;
	}
	
	public mmgTransition getNextT() {
		for(mmgArc arc :arcs) {
			if(arc.isPtoT()) {
				return arc.getTransition();
			}
		}
		return null;
	}
	
	public mmgTransition getT(boolean next) {
		for(mmgArc arc :arcs) {
			if(arc.isPtoT() == next) {
				return arc.getTransition();
			}
		}
		return null;
	}
	
	//Policyの移動遷移に対してそのガードに含まれているmmgPlaceを
	//取り出すメソッド
	//Placeに移動遷移ループとガードのループが存在する可能性を考慮済み
	public mmgPlace getRutePlace(mmgTransition transition) {
		Set<mmgPlace> places = new HashSet<mmgPlace>();
		// Collects the transitions reachable from this place's next transition, including that
		// transition itself. Of transition's input places, the one whose previous transition is
		// among them is returned, or null unless exactly one qualifies.
		Set<mmgTransition> transitions= getNextT().getAllNextTransitions(false,false);
		transitions.add(getNextT());
		//このPlaceのNextTからNextTransitionsに含まれるならば回避Place
		for(mmgPlace place:transition.getPrePlaces()) {
			if(transitions.contains(place.getPreT())) {
				places.add(place);
			}
		}
		//回避Placeが２つ以上思われる場合はアウト
		if(places.size() != 1) {
			return null;
		}
		//ガード上に存在するPlaceのPreTの
		for(mmgPlace place:places) {
			return place;
		}
		return null;
	}
	
	public void setYazirusi(cbOrderRelation yazirusi) {
		relation =yazirusi;
	}

	public cbOrderRelation getRelation(){
		return relation;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
			return name;
	}
	
	@Override
	public String toString() {
		return "place[name: " + name + "]";
	}
	
	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
	
	public Set<mmgArc> getArcs(){
		return arcs;
	}
}
