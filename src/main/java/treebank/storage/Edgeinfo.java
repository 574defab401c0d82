/*
 * Wraps one edge's label Value, which is null for an unlisted label.
 */
package treebank.storage;

public class Edgeinfo {
	
	private Value label;
	
	public Edgeinfo (Value label) {
		this.label = label;
	}

	public Value getLabel () {
		return label;
	}
	
	public String toString() {
		return String.valueOf(label);
	}
}
