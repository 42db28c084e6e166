/*
 * Holds a region name; the int constructor builds "Resion" plus the index, e.g. 2 gives "Resion2".
 */
package brateTor;

/**
 * region struct
 *
 */
public class smRegion {
	private String name; //リージョンの名前
	
	smRegion(){
		
	}
	
	/**
	 * @param name
	 */
	public smRegion(String name) {
		this();
		this.name = name;
	}
	
	public smRegion(int i) {
		this();
		this.name = "Resion" + Integer.toString(i);
	}
	
	public String getName() {
		return this.name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}

}
