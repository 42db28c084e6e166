/*
 * Pairs a place with a token count.
 */
package mPN;

public class mmgMark {

	private mmgPlace place;
	private int integer;

	public mmgMark() {
		place = new mmgPlace();
	}

	public mmgMark(mmgPlace place, int integer) {
		this.place = place;
		this.integer = integer;
	}

	public void setPlace(mmgPlace place) {
		this.place = place;
	}

	public mmgPlace getPlace() {
		return place;
	}

	public void setNumTkn(int integer) {
		this.integer = integer;
	}

	public int getNumTkn() {
		return integer;
	}

	public String toString() {
		return "mark[" + place + ", int: " + integer + "]";
	}

	@Override
	public int hashCode() {
		// The hash is the place's hash plus the count; for example, a place hashing to 7 with 2
		// tokens gives 9. Marks of one place with different counts therefore get different hashes.
		return place.hashCode() + integer;
	}

}
