/*
 * Maps a feature name from a source scheme to a target scheme and holds its value pairs. Equality
 * is one-sided: a feature equals another when its source name matches the other's source or target
 * name. This lets a probe built from a name alone find a feature under either name through
 * List.indexOf. Values are found by their source side.
 */
package treebank.storage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;

public class Feature implements Comparable{
	
	private String from;
	
	private String to;
	
	/**
	 * Null until the first insertValue, which hasValues and getValue report.
	 */
	private LinkedList values = null;
	
	public Feature (String from) {
		this.from = from;
	}
	
	public Feature (String from, String to) {
		this.from = from;
		this.to = to;
	}
	
	public String getFrom() {
		return from;
	}
	
	public String getTo() {
		return to;
	}
	
	public boolean hasValues () {
		if (values == null) return false;
		return true;
	}
	
	// matches when this name equals either the source or the target name of the other feature
	public boolean equals(Object o) {
		if ((o instanceof Feature) && (this.from != null)) {
			if (this.from.equals(((Feature) o).from)) {
				return true;
			} else if (this.from.equals(((Feature) o).to)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Orders by source name only; a non-Feature or a null source name compares as 0.
	 */
	public int compareTo(Object o) {
		if ((o instanceof Feature) && (this.from != null)) {	
			return this.from.compareTo(((Feature)o).from);
		}
		return 0;
	}
	
	public String toString() {
		if (values != null) {
			return from + "	" + to + "\n" + values;
		} else {
			return from + "	" + to;
		}
	}
	
	/**
	 * Duplicates are kept; getValue returns the first pair with the given source value.
	 */
	public void insertValue (String vFrom, String vTo) {
		if (values == null) {
			values = new LinkedList();
		}
		values.add(new Value (vFrom, vTo));
	}
	
	public Value getValue (String vFrom) {
		if (values != null) {
			int i;
			i = values.indexOf(new Value(vFrom));
			if (i < 0) {
				System.err.println ("Failing to get feature " + from + " and value: " + vFrom);
				return null;
			}
			return (Value) values.get(i);
		}
		return null;
	}
	
	public Object[] getValuesSorted() {
		Object[] o = values.toArray();
		Arrays.sort(o);
		return o;
	}
	
	public Object[] getToValuesDistinct() {
		if (values == null) return null;
		HashSet hs = new HashSet();
		ListIterator li = values.listIterator();
		while (li.hasNext()) {
			hs.add(((Value)li.next()).getVto());
		}
		return hs.toArray();
	}
}
