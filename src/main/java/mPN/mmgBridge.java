/*
 * Scores a bridge path that hangs off a handle, where the handle pairs a handle path with the path
 * underneath it. setW adds to the weight w in three ways. It adds for a start and end only one
 * place apart. It adds for each bridge of the main net whose paths contain this bridge's start or
 * end place. It adds for diagram connections shared between the bridge's middle, the handle path
 * before it and the under path after it.
 */
package mPN;

import brateTor.cbConnection;
import brateTor.cbLine;
import brateTor.cbMessage;

import java.util.HashSet;
import java.util.Set;

public class mmgBridge {

	private mmgPath bridge;
	private mmgHandle handle;
	private int w;

	mmgBridge(mmgHandle handle,mmgPath bridge,mmgMain nowMMG) {
		this.handle = handle;
		this.bridge = bridge;
	}

	/*
	 * 他の橋を邪魔するかチェック
	 */

	public boolean checkRemove(mmgBridge removeBridge,mmgMain nowMMG) {
		// Returns true when the other bridge's start place is among the places of this bridge, its
		// handle path or its under path. It also returns true when the other bridge's end place is
		// among their in-path places.
		mmgPlace startPlace = removeBridge.getBridge().getStartPlace(nowMMG);
		mmgPlace endPlace = removeBridge.getBridge().getEndPlaceInPath(nowMMG);

		if(bridge.getPathPlaces().contains(startPlace) ||
				handle.getHandle().getPathPlaces().contains(startPlace) ||
				handle.getPath().getPathPlaces().contains(startPlace))
			return true;

		if(bridge.getPlacesInPath(nowMMG).contains(endPlace) ||
				handle.getHandle().getPlacesInPath(nowMMG).contains(endPlace) ||
				handle.getPath().getPlacesInPath(nowMMG).contains(endPlace))
			return true;

		return false;

	}

	public void setW(mmgMain nowMMG) {

		// Adds 10 once, when some place after the start transition also comes before the end
		// transition. The break stops two such places from adding 20.
		for(mmgPlace place:bridge.getStart().getNextPlaces()) {
			if(bridge.getEnd().getPrePlaces().contains(place)) {
				//一回だけ
				w += 10;
				break;
			}
		}

		// w is never reset, so a second call adds on top of the earlier score.
		for(mmgBridge nowBridge:nowMMG.getBridges()) {
			if(nowBridge.checkRemove(this,nowMMG)) {
				w += 1;
			}
		}

		checkCommonConnection(nowMMG);

	}

	/*
	 * これまでの経路（上位含む）の繋がり
	 */

	private void checkCommonConnection(mmgMain nowMMG) {

		Set<mmgTransition> tops  = handle.getHandle().getPathTo(nowMMG, bridge.getStart());
		Set<mmgTransition> middles = bridge.getTransitions(nowMMG);
		Set<mmgTransition> ends = handle.getPath().getPathFrom(nowMMG, bridge.getEnd());
		middles.remove(bridge.getStart());
		middles.remove(bridge.getEnd());

		Set<cbConnection> top_conn = getConnections(tops,nowMMG);
		Set<cbConnection> middle_conn1 = getConnections(middles,nowMMG);
		Set<cbConnection> middle_conn2 = new HashSet<cbConnection>(middle_conn1);
		Set<cbConnection> end_conn = getConnections(ends,nowMMG);

		// Example: the middle shares 1 connection with the handle part and 2 with the under part,
		// and the handle and under parts share none, so w grows by 30. middle_conn2 is a copy
		// because retainAll shrinks middle_conn1 in place.
		middle_conn1.retainAll(top_conn);
		w += middle_conn1.size() * 10;

		middle_conn2.retainAll(end_conn);
		w += middle_conn2.size() * 10;

		top_conn.retainAll(end_conn);
		w += top_conn.size() * 10;
	}

	private Set<cbConnection> getConnections(Set<mmgTransition> transitions,mmgMain nowMMG){
		Set<cbMessage> messages = new HashSet<cbMessage>();
		for(mmgTransition transition:transitions) {
			if(transition.getEvent() != null)
				if(transition.getEvent().getCbMessage() != null)
					messages.add(transition.getEvent().getCbMessage());
		}

		Set<cbConnection> connection = new HashSet<cbConnection>();
		for(cbLine line:nowMMG.getCD().getLines()) {
			if(messages.contains(line.getMessage()))
				if(!connection.contains(line.getConnection()))
					connection.add(line.getConnection());
		}

		return connection;
	}


	public mmgPath getPath() {
		return handle.getPath();
	}

	public mmgHandle getHandle() {
		return handle;
	}

	public mmgPath getBridge() {
		return bridge;
	}

	public int getw() {
		return w;
	}

	public void setHandle(mmgHandle handle) {
		this.handle = handle;
	}

	public String toString() {
		return "bridge[path: " + handle.getPath() + ", handle: " + handle.getHandle()
		+ ", bridge: " + bridge + "]";
	}

}
