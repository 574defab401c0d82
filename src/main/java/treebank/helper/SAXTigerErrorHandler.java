/*
 * Reports SAX problems on standard error with their line number. Warnings and validation errors
 * let parsing continue, while a fatal error is printed and then ends the parse.
 */
package treebank.helper;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SAXTigerErrorHandler implements ErrorHandler {

	public void error(SAXParseException ex) throws SAXException {
	   printError(ex,"Validation Error");
	}

	public void fatalError(SAXParseException ex) throws SAXException {
	   printError(ex,"Fatal Error");
	   // The toolkits' catch then prints this message as a parse error.
	   throw new SAXException("Fatal Error encountered - parsing terminated");
	}

	public void warning(SAXParseException ex) throws SAXException {
	   printError(ex,"Warning");
	}

	private void printError(SAXParseException ex, String type)  {
	   System.err.println(type + "  at line " + ex.getLineNumber());
	   System.err.println("Message: " + ex.getMessage() + "\n");
	}
}
