/*
 * Collects into one set the mmgTransitions fired by a group of guards, merging duplicates. It
 * exposes the set through getters and adders, and toString concatenates the transitions inside
 * "A'[...]".
 */
package brateTor;

import java.util.HashSet;
import java.util.Set;

import mPN.mmgGuard;
import mPN.mmgTransition;

public class smAdash {
	private Set<mmgTransition> fireds;
	
	smAdash() {
		fireds = new HashSet<mmgTransition>();
	}
	
	smAdash(Set<mmgGuard> gards){
		fireds = new HashSet<mmgTransition>();
		
		for (mmgGuard gard : gards) {
			for (mmgTransition fired : gard.getFireds()) {
				if(!fireds.contains(fired)) {
					fireds.add(fired);
				}
			}
		}
	}


	public Set<mmgTransition> getFireds() {
		return fireds;
	}


	/**
	 * Stores the caller's set itself, so later addFired calls also change that set.
	 */
	public void setFireds(Set<mmgTransition> fireds) {
		this.fireds = fireds;
	}
	
	public void addFired(mmgTransition fired) {
		this.fireds.add(fired);
	}
	
	public void addFireds(Set<mmgTransition> fireds) {
		this.fireds.addAll(fireds);
	}

	@Override
	public String toString() {
		String s = "";
		for (mmgTransition nowTransition : fireds) {
			s = s + nowTransition;
		}
		return "A'[" + s + "]";
	}
}
