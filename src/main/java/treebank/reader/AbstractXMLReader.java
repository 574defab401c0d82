package treebank.reader;

import java.util.HashMap;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.XMLReader;

/**
 * Base of the readers that turn a non-XML input into SAX events. It keeps the handlers, the
 * entity resolver, the features and the properties that are set on it, and accepts every feature
 * and property name. Parsing is left to the subclass.
 */
public abstract class AbstractXMLReader implements XMLReader
{
  private ContentHandler contentHandler;
  private DTDHandler dtdHandler;
  private EntityResolver entityResolver;
  private ErrorHandler errorHandler;

  private HashMap features = new HashMap();
  private HashMap properties = new HashMap();

  public boolean getFeature(String name)
  {
    return Boolean.TRUE.equals(features.get(name));
  }

  public void setFeature(String name, boolean value)
  {
    features.put(name, Boolean.valueOf(value));
  }

  public Object getProperty(String name)
  {
    return properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    properties.put(name, value);
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    this.entityResolver = resolver;
  }

  public EntityResolver getEntityResolver()
  {
    return entityResolver;
  }

  public void setDTDHandler(DTDHandler handler)
  {
    this.dtdHandler = handler;
  }

  public DTDHandler getDTDHandler()
  {
    return dtdHandler;
  }

  public void setContentHandler(ContentHandler handler)
  {
    this.contentHandler = handler;
  }

  public ContentHandler getContentHandler()
  {
    return contentHandler;
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    this.errorHandler = handler;
  }

  public ErrorHandler getErrorHandler()
  {
    return errorHandler;
  }
}
