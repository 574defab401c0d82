/*
 * Lets a reader be pointed at the Storage it fills.
 */
package treebank.reader;

import treebank.storage.Storage;

public interface Reader
{

    public void setStorage (Storage dgs);
    
}
