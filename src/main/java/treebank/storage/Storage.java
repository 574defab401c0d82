/*
 * Declares what a treebank reader or writer needs from storage. It covers feature and value
 * mappings and a per-sentence sequence of newSentence, addTerminal, then addEdge or calcEdge. It
 * also gives read access, by 0-based terminal position, to attributes, heads, labels and the edge
 * table.
 */
package treebank.storage;

public interface Storage {

	public void addFeature(String feature_From, String feature_To);

	public boolean addFeatureValue(String feature, String vfrom, String vTo);

	public String getFeatureValueTo(String feature, String vFrom);	

	public String[] getFeatureToArray();

	public String[] getFeatureFromArray();

	public Object[] getToValuesDistinct(String feature);

	public int getSentenceID();

	public int getTerminalSize();

	public String getHead(int id);

	public String getLabel(int id);

	public void increaseError();

	public boolean calcEdge();

	public int getRoot();

	public Edgeinfo[][] getEdges();

	public String getTerminalAttr(int id, String feat);

	public boolean addTerminal(int sid,	int wid, String[] attsTo, String[] vTo);

	public void setCorpusID(String Id);

	public String getCorpusID();

	public boolean newSentence(int root, int idSentence);

	public boolean addEdge(int depSid, int depWid, int headSid, int headWid, String label);

	public String toString();

}
