package treebank.map;

import treebank.storage.Storage;

/**
 * This interface serves one task, to map the features in the xml.
 * 
 *
 */
public interface Map {
    
    /**
     * This method sets the name of the mapping file
     * @param filename The name of the mapping file, should be xml
     */
    public abstract void setMapfile(String filename);
    
    /**
     * The method sets the storage to be filled through the mapping
     * 
     * @param dgs
     */
    public abstract void setStorage(Storage dgs);
    
    /**
     * This method processes the file and calls Mapping to add the items to an internal
     * representation.
     * @return false when the file could not be read or parsed
     * @see treebank.map.Mapping
     */
    public abstract boolean process();
    
}
