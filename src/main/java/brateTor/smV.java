/*
 * Describes a state-machine vertex by name and sort, and classifies it as composite or as an
 * initial, fork or join pseudo state.
 */
package brateTor;

public class smV {
	private String name;
	private cbStateSort sort;
	
	public smV(String name) {
		this.name = name;
	}
	public smV(String name, cbStateSort sort) {
		this.name = name;
		this.sort = sort;
	}
	public smV (int i, cbStateSort sort) {
		// Generated names prefix the index with V, so 3 becomes V3.
		this.name = "V"+Integer.toString(i);
		this.sort = sort;
	}
	public String getName(){
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public cbStateSort getSort() {
		return sort;
	}
	public void setSort(cbStateSort sort){
		this.sort = sort;
	}
	
	public boolean isComposite(){
		// Sort must be set first, through a constructor or setSort: the one-argument constructor
		// leaves it null, and calling equals on null would throw.
		return sort.equals(cbStateSort.compositeState);
	}
	public boolean isPseudo(){
		if( sort.equals(cbStateSort.initialPseudoState) ||
				sort.equals(cbStateSort.forkPseudoState) ||
				sort.equals(cbStateSort.joinPseudoState)) {
			return true;
		}else {
			return false;
		}
	}
	public String toString(){
		return "smV[name: "+ name + ", sort: " + sort + "]";
	}

}
