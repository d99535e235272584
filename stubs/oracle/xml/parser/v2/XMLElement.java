/*
 * Stand-in for the maker's XML parser class oracle.xml.parser.v2.XMLElement, which is not available
 * here. The library only tests nodes against this type. The JDK parser behind the stand-in
 * DOMParser makes its own element classes; the stand-in XMLDocument hands its elements out as
 * views of them that are XMLElements.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Element;

/**
 * An element of a document made by the XML parser.
 */
public interface XMLElement extends Element
{
}
