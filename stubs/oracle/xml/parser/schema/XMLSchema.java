/*
 * Stand-in for the maker's XML parser class oracle.xml.parser.schema.XMLSchema, which is not
 * available here. The library only holds the schema an XSDBuilder builds; it is kept as the
 * JDK's compiled schema.
 */
package oracle.xml.parser.schema;

import javax.xml.validation.Schema;

/**
 * A compiled XML schema, as {@link XSDBuilder#build(java.net.URL)} returns it.
 */
public class XMLSchema
{
  private final Schema m_schema;

  XMLSchema(Schema schema)
  {
    m_schema = schema;
  }
}
