/*
 * Setters that give a writer built with its no-arg constructor its parent handler, storage and
 * output stream.
 */
package treebank.writer;

import java.io.OutputStreamWriter;

import org.xml.sax.ContentHandler;

import treebank.storage.Storage;

public interface Writer 
{
    public void setParent(ContentHandler parent);
    public void setStorage(Storage dgs);
    public void setStream(OutputStreamWriter out);
}
