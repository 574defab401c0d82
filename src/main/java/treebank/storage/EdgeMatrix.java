package treebank.storage;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Edge table indexed by terminal position in insertion order. setEdge stores the edges of a TIGER
 * graph as edges[head][dependent], which getHead and getLabel read; calcEdge stores the head
 * attributes as edges[dependent][head], which the TIGER writer reads.
 */
public class EdgeMatrix {

	private Edgeinfo [][] edges;
	
	private Feature edgelabel;
	
	private LinkedList terminals;
	
	private int root;
	
	private int sid;
	
	public EdgeMatrix(Feature el, int root, int sid) {
		edgelabel = el;
		this.root = root;
		this.sid = sid;
		edges = null;
		terminals = new LinkedList ();
		
	}
	
	public boolean addTerminal (Terminal terminal) {
		if (terminal == null) return false;
		terminals.add(terminal);
		return true;
	}
	
	public void reset() {
		edges = null;
		root = 0;
	}
	
	public boolean setEdge (int depSid, int depWid, int headSid, int headWid, String label) {
		if (depSid < 0 || depWid < 0 || headSid < 0 || headWid < 0) {
			return false;
		}
		if (edges == null) {
			// The table is sized on first use, so every terminal must be added before the first
			// edge.
			edges = new Edgeinfo [terminals.size()][terminals.size()];
		}
		int i = terminals.indexOf(new Terminal (depSid, depWid));
		int head = terminals.indexOf(new Terminal (headSid, headWid));
		// The label is null when the edge-label feature has no such source value.
		Edgeinfo edge = new Edgeinfo (edgelabel.getValue(label));
		edges [i][head] = edge;
		return true;
	}
	
	public int calcEdge () {
		int head;
		Edgeinfo edge;
		if (edges == null) {
			edges = new Edgeinfo [terminals.size()][terminals.size()];
		}
		for (int i = 0; i < terminals.size(); i++) {
			// "head" is a 1-based word position, and 0 means no head. For example, head "3" fills
			// column 2.
			head = Integer.parseInt (((Terminal) terminals.get(i)).getAttributeToValue("head"));
			edge = new Edgeinfo(edgelabel.getValue(((Terminal) terminals.get(i)).getAttributeFromValue("deprel")));
			if (head > 0) {
				edges [i][head - 1] = edge;
			} else {
				// the first terminal without a head becomes the root
				if (root == 0) {
					root = i + 1;
				}
			}
		}
		return root;
	}
	
	public int getTerminalSize () {
		return terminals.size();
	}
	
	public String getTerminalAttr (int id, String label) {
		return ((Terminal) terminals.get(id)).getAttributeToValue(label);
	}
	
	public String getHead (int id) {
		// id is a 0-based list index, but the root is compared with the word id.
		if (((Terminal) terminals.get(id)).getWid() == root) return "0";
		for (int i = 0; i < terminals.size(); i++) {
			if (edges [i][id] != null) return "" + (i + 1);
		}
		return "-1";
	}
	
	public Edgeinfo [][] getEdges() {
		return edges;
	}
	
	public String getLabel (int id) {
		if (((Terminal) terminals.get(id)).getWid() == root) return "ROOT";
		for (int i = 0; i < terminals.size(); i++) {
			// A label that the map does not list is null, and so is the result.
			if (edges [i][id] != null) return edges [i][id].getLabel() == null ? null : edges [i][id].getLabel().getVto();
		}
		return null;
	}
	
	public String toString() {
		String result = "";
		ListIterator li = terminals.listIterator();
		int i = 0;
		result += "Root: " + root + "\n";
		while (li.hasNext()) {
			result += li.next();
			if (edges != null)
				for (int j = 0; j < terminals.size(); j++) {
					// Empty cells print as a fixed placeholder so the columns stay aligned.
					if (edges [i][j] == null) result += "	" + "[null,null]";
					else result += "	" + edges[i][j];
				}
			i++;
			result += "\n";
		}
		return result;
	}
}
