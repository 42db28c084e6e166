/*
 * Pairs a handle path with the under path it leaves and rejoins, and gives the handle path its
 * start and end transitions. The first constructor works these out from the net, and the second
 * takes them as arguments.
 */
package mPN;

import java.util.HashSet;
import java.util.Set;

public class mmgHandle {

	private mmgPath handlePath;
	private mmgPath underPath;

	mmgHandle(mmgPath underPath,mmgPath handle,mmgMain nowMMG) {
		this.underPath = underPath;
		this.handlePath = handle;
		this.setStartAndEnd(nowMMG);
	}

	/*
	 * 始点と終点を直接指定するコンストラクタ
	 */

	mmgHandle(mmgPath underPath,mmgTransition start,
			mmgTransition end,mmgPath handlePath) {
		this.underPath = underPath;
		this.handlePath = handlePath;
		this.handlePath.setStart(start);
		this.handlePath.setEnd(end);

	}

	/**
	 * The start is the transition before the handle's start place. The end is found by walking
	 * forward from the transition after its end place, one following place at a time, until
	 * reaching a transition from getTForTJ(true) that lies on the handle path. It returns false
	 * when a transition from getTForTJ(false) is reached first or no following place exists. In
	 * that case the start is already set and the end is left unchanged.
	 */
	private boolean setStartAndEnd(mmgMain nowMMG) {

		mmgPlace startPlace = handlePath.getStartPlace(nowMMG);
		mmgPlace endPlace = handlePath.getEndPlace(nowMMG);
		mmgTransition kariT = null;

		Set<mmgTransition> TF = nowMMG.getTForTJ(false);
		Set<mmgTransition> TJ = nowMMG.getTForTJ(true);
		Set<mmgTransition> TJinPath = new HashSet<mmgTransition>();

		this.getHandle().setStart(startPlace.getPreT());
		kariT = endPlace.getNextT();

		for(mmgTransition nowT: handlePath.getTransitions(nowMMG)) {
			if(TJ.contains(nowT))
				TJinPath.add(nowT);
		}


		while(!TJinPath.contains(kariT)) {
			if(TF.contains(kariT)) {
				return false;
			}

			// kariTの後ろのplaceを探し，見つからなければ失敗
			mmgPlace nextP = null;
			for(mmgPlace nowP: nowMMG.getPlaces()) {
				if(nowP.getPreT() == kariT) {
					nextP = nowP;
					break;
				}
			}
			if(nextP == null) {
				return false;
			}
			kariT = nextP.getNextT();
		}
		if(kariT == null) {
			return false;
		}else {
			this.getHandle().setEnd(kariT);
		}
		return true;
	}

	public mmgPath getHandle() {
		return handlePath;
	}
	public mmgPath getPath() {
		return underPath;
	}
	public void setHandle(mmgPath handle) {
		this.handlePath = handle;
	}
	public void setPath(mmgPath path) {
		this.underPath = path;
	}

	public String toString() {
		return "handle[start" + this.getHandle().getStart() + ", end:" + this.getHandle().getEnd()
		+ ", \n UnderPath:" + underPath + ", handle path" + handlePath+ "]";
	}

	public String getSE() {
		return "handle[" + this.getHandle().getStart() + "→" + this.getHandle().getEnd() + "]";
	}

}
