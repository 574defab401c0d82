/*
 * Stores one word, identified by sentence id and word id, with its attributes as parallel lists of
 * features and values. A value is kept as the feature's Value pair when the feature maps that
 * source value, and as the raw string otherwise. Readers therefore return one side of the pair, or
 * the raw string for either side.
 */
package treebank.storage;

import java.util.LinkedList;
import java.util.ListIterator;

public class Terminal {
	
	private int sid;
	
	private int wid;
	
	private LinkedList features;
	
	private LinkedList values;
	
	public Terminal(int sid, int wid) {
		this.sid = sid;
		this.wid = wid;
		features = new LinkedList();
		values = new LinkedList ();
	}
	
	public int getSid() {
		return sid;
	}
	
	public int getWid() {
		return wid;
	}
	
	public void addAttribute (Feature feature, String value) {
		if (feature != null) {
			// Only here, so that features and values keep the same length.
			features.add(feature);
			Value va = feature.getValue(value);
			if (va != null) {
				values.add(va);
			} else {
				values.add (value);
			}			
		}
	}
	
	public Object getAttribute (Feature feature) {
		// Matches when the argument's source name equals a stored feature's source or target name.
		int i = features.indexOf(feature);
		if (i < 0) {
			System.err.println ("Failing to obtain the Feature " + feature);
			return null;
		} else
			return values.get(i);
	}
	
	/**
	 * Name matched against source or target names; a mapped pair such as [N,NOUN] yields NOUN,
	 * while an unmapped string is returned as stored.
	 */
	public String getAttributeToValue (String feature) {
		int i = features.indexOf(new Feature(feature));
		if (i < 0) {
			System.err.println ("Failing to obtain the Feature " + feature);
			return null;
		} else {
			if (i >= 0 && i < values.size()) {
				Object o = values.get(i);
				if (o instanceof Value) {
					return ((Value)o).getVto();
				} else {
					return (String) o;	
				}				
			} else 
				return null;
		}
	}
	
	public String getAttributeFromValue (String feature) {
		int i = features.indexOf(new Feature(feature));
		if (i < 0) {
			System.err.println ("Failing to obtain the Feature " + feature);
			return null;
		} else {
			if (i >= 0 && i < values.size()) {
				Object o = values.get(i);
				if (o instanceof Value) {
					return ((Value)o).getVfrom();
				} else {
					return (String)o;
				}
			} else 
				return null;
		}
	}
	
	
	/**
	 * Equal by sentence and word id alone, which lets EdgeMatrix find a terminal's position from a
	 * fresh probe.
	 */
	public boolean equals(Object o) {
		if ((o instanceof Terminal)
				&& (this.sid == ((Terminal) o).getSid())
				&& (this.wid == ((Terminal) o).getWid())) {
			return true;
		}
		return false;
	}
	
	public String toString() {
		String result = "[" + sid + ", " + wid + "] ";
		ListIterator li = values.listIterator();
		while (li.hasNext()) {
			result += ", " + li.next();
		}		
		return result + "]";
	}
}
