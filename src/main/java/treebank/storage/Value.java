/*
 * Pairs a source value with its target value. Equality and ordering use the source value only, so
 * a probe built from it finds the pair in a list. Both throw NullPointerException when the source
 * is null.
 */
package treebank.storage;

public class Value implements Comparable {
	
	private String vfrom;
	
	private String vto;
	
	public Value (String from) {
		this.vfrom = from;
	}
	
	public Value (String from, String to) {
		this.vfrom = from;
		this.vto = to;
	}
	
	public String getVfrom() {
		return vfrom;
	}
	
	public String getVto() {
		return vto;
	}
	
	public boolean equals(Object o) {
		if((o instanceof Value)
			&& (this.vfrom.equals(((Value) o).vfrom))) {
			return true;
		}
		return false;
	}
	
	public int compareTo(Object o) {
		if (o instanceof Value) {
			return this.vfrom.compareTo(((Value)o).vfrom);
		}
		return 0;
	}
	
	public String toString() {
		return "[" + vfrom + "," + vto + "]";
	}
}
