/*
 * Keeps a treebank's feature mappings and the dependency graph of the sentence being built. Each
 * feature maps a source name to a target name and carries value pairs, and name lookups match
 * either name. newSentence must succeed before terminals, edges or terminal queries are used,
 * because it creates the EdgeMatrix they all delegate to. All terminals of a sentence should be
 * added before addEdge or calcEdge. Sentence and error counts carry over from one sentence to the
 * next.
 */
package treebank.storage;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.ListIterator;

public class DGStorage implements Storage{
	
	/**
	 * Feature objects in insertion order; the Integer overload of addTerminal addresses them by
	 * position.
	 */
	private LinkedList features;
	
	/**
	 * Graph of the current sentence; null until the first successful newSentence.
	 */
	private EdgeMatrix matrix;
	
	private int currentSid;
	
	private int currentRoot;
	
	private int nSentence;
	
	private int nErrors;
	
	private String CorpusID;
	
	public DGStorage() {
		features = new LinkedList();
		
	}
	
	public void addFeature (String from, String to) {
		Feature f;
		f = new Feature (from, to);
		features.add(f);
	}
	
	public boolean addFeatureValue(String feature, String vFrom, String vTo) {
		Feature f;
		// LinkedList.indexOf calls the probe's equals, so this picks the first feature whose
		// source or target name is the given name.
		int index = features.indexOf(new Feature(feature));
		if (index < 0) return false;
		f = (Feature) features.get(index);
		if (f == null) {
			return false;
		} else {
			f.insertValue (vFrom, vTo);
			return true;
		}
	}
	
	public String[] getFeatureToArray () {
		ListIterator li;
		li = features.listIterator();
		String[] result = new String[features.size()];
		int i = 0;
		while (li.hasNext()) {
			result[i++] = ((Feature)li.next()).getTo();
		}
		return result;
	}

	public String[] getFeatureFromArray () {
		ListIterator li;
		li = features.listIterator();
		String[] result = new String[features.size()];
		int i = 0;
		while (li.hasNext()) {
			result[i++] = ((Feature)li.next()).getFrom();
		}
		return result;
	}

	/**
	 * Null when no feature matches or the feature has no values yet; otherwise each distinct
	 * target value once, in HashSet order.
	 */
	public Object[] getToValuesDistinct (String feature) {
		Feature f;
		int index = features.indexOf(new Feature(feature));
		if (index < 0) return null;
		f = (Feature) features.get(index);
		if (f == null) {
			return null;
		} else {
			return f.getToValuesDistinct();
		}
	}
	
	public String getFeatureValueTo (String feature, String vFrom) {
		// An unknown feature makes get(-1) throw IndexOutOfBoundsException, and an unknown source
		// value makes getValue return null, so getVto throws NullPointerException.
		return ((Feature) features.get(features.indexOf(new Feature(feature)))).getValue(vFrom).getVto();
	}
	
	public ListIterator getFeatureIterator () {
		if (features == null) return null;
		return features.listIterator();
	}
	
	/* (non-Javadoc)
	 * @see treebank.storage.Storage#setCorpusID(java.lang.String)
	 */
	public void setCorpusID(String id) {
		CorpusID = id;
	}

	/* (non-Javadoc)
	 * @see treebank.storage.Storage#getCorpusID()
	 */
	public String getCorpusID() {
		return CorpusID;
	}

	public boolean newSentence (int root, int idSentence) {
		int efl = features.indexOf(new Feature("edgelabel"));
		if (efl == -1) efl = features.indexOf(new Feature("deprel"));
		currentSid = idSentence;
		currentRoot = root;
		// Id, root and count change before the checks, so they move on even when no matrix is
		// made; on false the previous sentence's matrix stays in place.
		nSentence++;
		System.out.println (nSentence);
		if (efl == -1) return false;
		Feature feature = (Feature) features.get(efl);
		if (feature == null) return false;
		matrix = new EdgeMatrix (feature, root, idSentence);
		return true;
	}
	
	public boolean addTerminal (int sid, int wid, String[] attsTo, String[] vTo) {
		// Names and values pair by position; any false return leaves the terminal out of the
		// matrix.
		if (attsTo.length != vTo.length) return false;
		int i;
		Terminal terminal;
		terminal = new Terminal(sid, wid);
		for (i = 0; i < attsTo.length; i++) {
			int att;
			att = features.indexOf(new Feature(attsTo [i]));
			if (att < 0) return false;
			Feature feature = (Feature) features.get(att);
			if (feature == null) return false;
			terminal.addAttribute (feature, vTo[i]);
		}
		matrix.addTerminal(terminal);
		return true;
	}
	
	public boolean addTerminal (int sid, int wid, Integer[] aID, String[] vTo) {
		if (aID.length != vTo.length) return false;
		int i;
		Terminal terminal;
		terminal = new Terminal(sid, wid);
		for (i = 0; i < aID.length; i++) {

			if (aID[i].intValue() < 0) return false;
			Feature feature = (Feature) features.get(aID[i]);
			if (feature == null) return false;
			terminal.addAttribute (feature, vTo[i]);
		}
		matrix.addTerminal(terminal);
		return true;
	}
	
	public boolean addEdge (int depSid, int depWid, int headSid, int headWid, String label) {
		// EdgeMatrix sizes its table from the terminal count at the first edge, so terminals added
		// later have no row or column.
		return matrix.setEdge (depSid, depWid, headSid, headWid, label);
	}
	
	public boolean calcEdge () {
		// The root becomes the 1-based position of the first terminal whose head is not positive,
		// unless the matrix already holds a nonzero root; for example, heads 2, 0, 2 with root 0
		// give 2. Zero means every head was positive.
		currentRoot = matrix.calcEdge();
		if (currentRoot == 0) return false;
		else return true;
	}
	
	public int getSentenceID() {
		return currentSid;
	}
	
	public int getTerminalSize() {
		return matrix.getTerminalSize();
	}
	
	public String getTerminalAttr(int id, String feat) {
		return matrix.getTerminalAttr(id, feat);
	}
	
	public String getHead(int id) {
		return matrix.getHead (id);
	}
	
	public String getLabel (int id) {
		return matrix.getLabel (id);
	}
	
	public int getRoot() {
		return currentRoot;
	}
	
	public Edgeinfo [][] getEdges () {
		return matrix.getEdges();
	}
	
	public void increaseError() {
		nErrors++;
	}
	
	public int getError() {
		return nErrors;
	}
	
	public String toString() {
		String result = "";
		ListIterator li = features.listIterator();
		while (li.hasNext()) {
			result += li.next() + "\n";
		}
		result += "\n";
		if (matrix != null) result += matrix + "\n";
		return result;
	}
	
	/**
	 * For each feature with a non-empty target name and some values, writes its distinct target
	 * values one per line to feature.<target> in the working directory, replacing any existing
	 * file.
	 */
	public void createFeatureFiles () {
		
		String [] to, from;
		to = getFeatureToArray();
		from = getFeatureFromArray();
		Object[] values;
		int i, j;
		if (to.length != from.length) {
			System.err.println ("Failing when writing features");
			return;
		}
		for (i = 0; i < to.length; i++) {
			if ((to[i] != null) && !to[i].equals("")) {
				values = getToValuesDistinct(from[i]);
				if (values != null) {
					try {
						FileOutputStream out = new FileOutputStream ("feature." + to[i]);
						System.out.println ("\tfeature." + to[i]);
						PrintWriter pw = new PrintWriter (out);
						for (j = 0; j < values.length; j++) {
							pw.println(values[j]);
						}
						pw.flush();
						pw.close();
						out.close();
					} catch (FileNotFoundException fnfe) {
						fnfe.printStackTrace();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
	}
	
	

}
