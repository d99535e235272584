/*
 * Builds XMLSchema objects from the Oracle data dictionary. One builder queries
 * SYS.ALL_XML_SCHEMAS for the schema's source text, internal name, global flag and qualified URL.
 * A second builder parses that stored source with the Oracle DOM parser to derive the schema's
 * top-level named elements. The elements step works only from the source text that the first step
 * places on the target.
 */
package oracle.javatools.db.ora;

import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Builds the DBObjects for XMLSchema
 *
 */
public class XMLSchemaBuilder extends OracleDBObjectBuilder<XMLSchema> {
    XMLSchemaBuilder(BaseOracleDatabase database){
        super(database, "XML SCHEMA");
    }

    @Override
    protected boolean canBuildComponents() {
        return true;
    }
    
    /**
     * Fills in the source, internal name, global flag and qualified URL of the schema
     */
    @AbstractDBObjectBuilder.PropertyBuilder({"source", "internalName", "global", "qualifiedURL"})
    public void fillInPropreties(final XMLSchema target) throws DBException {
        // Two values are bound: the schema as OWNER, and the target object itself in the
        // SCHEMA_URL position.
        QueryWrapper wrap = getDatabase().newQueryWrapper(target,
                    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_OBJECT_QUERY*/\n" +
                    "       sys.xmltype.getClobVal(SCHEMA), "+
                    "INT_OBJNAME, LOCAL, QUAL_SCHEMA_URL "+
                    "FROM SYS.ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ? ",
                    target.getSchema(), target);
        wrap.executeQuery(new QueryWrapper.QueryRunnable(){
            @Override
            public void processResultSet(ResultSet rs) throws DBException {
                try {
                    // Only the first row is read. If no row matches, the target's properties keep
                    // their current values.
                    if (rs.next()){
                        target.setSource(rs.getString(1));
                        target.setInternalName(rs.getString(2));
                        // LOCAL holds YES for a local schema, so global is its negation. "YES"
                        // gives false, and any other value, including null, gives true.
                        target.setGlobal(!"YES".equals(rs.getString(3)));
                        target.setQualifiedURL(rs.getString(4));
                    }
                 } catch (SQLException res){
                     // SQL errors are rethrown as a DBException tied to the target.
                     wrap.throwDBException(target,res);
                 }
            }});
    }

    /**
     * Build the elements of this xml schema
     * This is fairly crude at the moment. It looks at the top level elements
     * in the schema and builds the element objects based on this.
     */
    @AbstractDBObjectBuilder.PropertyBuilder("elements")
    public void fillInElements(final XMLSchema target) throws DBException {
      Collection<XMLSchemaElement> elements = new ArrayList<XMLSchemaElement>();
      if(target != null)
      {
          XMLDocument doc;
          DOMParser parser = new DOMParser();
          String source = target.getSource();
          // Any parse or read failure falls through with doc still null. A schema with missing or
          // unparsable source therefore ends up with an empty element array, not an exception.
          doc = null;
          if (source != null)
          {
              StringReader input = new StringReader(source);
              try
              {
                  parser.parse(input);
                  doc = parser.getDocument();
              }
              catch (XMLParseException e)
              {
              }
              catch (SAXException e)
              {
              }
              catch (IOException e)
              {
              }
          }
          if (doc != null)
          {            
              Node rootNode = doc.getDocumentElement();
              // Only direct children of the root are scanned, so element declarations nested
              // deeper are not collected.
              NodeList children = rootNode.getChildNodes();
              for (int i = 0; i < children.getLength(); i++)
              {
                  Node node = children.item(i);
                  String localName = node.getLocalName();
                  // Accepts the name either plain or prefixed, e.g. element or xs:element.
                  // Matching children without a name attribute are skipped.
                  if(localName != null && (localName.equals("element") || localName.endsWith(":element"))){ //$NON-NLS-1$
                      NamedNodeMap attrs = node.getAttributes();
                      Node name = attrs.getNamedItem("name"); //$NON-NLS-1$
                      if(name != null)
                      {
                          String elementName = name.getTextContent();
                          XMLSchemaElement element = new XMLSchemaElement();
                          // The ID pairs the element name with the schema's ID as parent, so
                          // same-named elements in different schemas stay distinct.
                          NameBasedID id = new NameBasedID("XMLSchemaElement", elementName,target.getID()); //$NON-NLS-1$
                          element.setName(elementName);
                          element.setID(id);                          
                          elements.add(element);
                      }
                  }
              }
          }
      }     
      
      // The array is set even when empty, replacing any previously built elements.
      target.setElements(elements.toArray(new XMLSchemaElement[elements.size()]));
    }
}
