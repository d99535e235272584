package oracle.javatools.db.ora.sxml;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.javatools.db.Index;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An SXML generator, the counterpart of {@link SXMLReader}: it writes a system object as an SXML
 * document. The root element is named after the object's type (a MATERIALIZED VIEW is written as
 * MATERIALIZED_VIEW); a table with indexes is written as a COMPOSITE of the table and its
 * indexes. The elements come from the path mappings of {@link SXMLMappings} for each object and
 * nested value, and from the fragment generators registered for its type, which call back on
 * this generator for the values they nest.
 */
public class SXMLGenerator extends SXMLFragmentGenerator
{
  private boolean m_buildParsedSQL;
  /**
   * Set afresh by each getSXML call and read by the fragment generators through
   * getTopLevelObjectSchemaName. A generator reused for another object overwrites it.
   */
  private String m_topLevelSchemaName;

  /**
   * Creates a generator that writes queries, check conditions and index expressions as SQL
   * text only.
   */
  public SXMLGenerator()
  {
    setMappings(new SXMLMappings());
  }

  /**
   * @return true if queries, check conditions and index expressions are also written parsed,
   *   as elements for their SQL fragments
   */
  public boolean isBuildParsedSQL()
  {
    return m_buildParsedSQL;
  }

  /**
   * @param buildParsedSQL true to also write queries, check conditions and index expressions
   *   parsed, as elements for their SQL fragments
   */
  public void setBuildParsedSQL(boolean buildParsedSQL)
  {
    m_buildParsedSQL = buildParsedSQL;
  }

  /**
   * Writes an object as an SXML document.
   * @param obj the object
   * @return the document
   * @throws UnsupportedTypeForSXMLException if SXML is not written for objects of its type
   */
  public XMLDocument getSXML(SystemObject obj)
  {
    Document doc;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // The elements are created with createElementNS in the SXML namespace.
      factory.setNamespaceAware(true);
      doc = factory.newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e)
    {
      // Rethrown unchecked, so getSXML declares no checked exception.
      throw new IllegalStateException(e);
    }
    Schema schema = (obj instanceof SchemaObject) ? ((SchemaObject) obj).getSchema() : null;
    m_topLevelSchemaName = (schema == null) ? null : schema.getName();

    // A table without indexes is written as a plain root named after its type, like any other
    // object.
    if (obj instanceof Table && ((Table) obj).getIndexes().length > 0)
    {
      // the reader takes a table with its indexes from a composite: the table as the base object
      // and each index as an element of the index list
      Element root = createRoot(doc, "COMPOSITE");
      // The table is written as an element named after its type, inside BASE_OBJECT.
      populateRoot(findOrCreateNode(doc, root, "BASE_OBJECT"), doc, obj);
      Node indexList = findOrCreateNode(doc, root, "INDEX_LIST");
      for (Index index : ((Table) obj).getIndexes())
      {
        populateRoot(indexList, doc, index);
      }
    }
    else
    {
      populateNode(createRoot(doc, getMappings().getNodeName(obj.getType())), doc, obj);
    }
    return new XMLDocument(doc);
  }

  private Element createRoot(Document doc, String name)
  {
    Element root = doc.createElementNS(SXML_NAMESPACE, name);
    root.setAttribute("version", "1.0");
    // A DOM document takes one root element only, so createRoot is called once for each getSXML.
    doc.appendChild(root);
    return root;
  }

  /**
   * Writes an object as an element named after its type under the given node.
   */
  private void populateRoot(Node parent, Document doc, SystemObject obj)
  {
    populateNode(createNode(doc, parent, getMappings().getNodeName(obj.getType())), doc, obj);
  }

  /**
   * @return the schema name of the object the document is written for, or null if it has none
   */
  String getTopLevelObjectSchemaName()
  {
    return m_topLevelSchemaName;
  }

  /**
   * Writes the elements of a value, by the mappings and generators of its type: the type of a
   * DBObject, else the simple name of its class.
   */
  @Override
  protected void populateNode(Node domNode, Document doc, Object object)
  {
    populateNodeImpl(domNode, doc, object, getType(object));
  }

  /**
   * Writes the elements of a value by the mappings and generators registered for the given type
   * key, which may differ from the value's own type (partitions are written as PARTITION_HASH or
   * PARTITION_SUB where they are hash partitions or subpartitions).
   * @throws UnsupportedTypeForSXMLException if nothing is registered for the key
   */
  void populateNodeImpl(Node domNode, Document doc, Object object, String typeKey)
  {
    // Property mappings are written before any generator runs. Generators can then place their
    // elements relative to the mapped ones, as the trigger generator places its event after
    // TRIGGER_TYPE.
    Iterator<SXMLMappings.Mapping> mappings = getMappings().getMappings(typeKey);
    while (mappings.hasNext())
    {
      processPropertyMapping(domNode, doc, object, mappings.next());
    }
    Iterator<Class<? extends SXMLFragmentGenerator>> generators = getMappings().getGenerators(typeKey);
    // A null iterator means no generators are registered for the key.
    if (generators != null)
    {
      while (generators.hasNext())
      {
        // Each value gets a new generator instance, so no generator state carries over between
        // values. The class needs a no-arg constructor.
        SXMLFragmentGenerator gen = createGenerator(generators.next());
        // A nested value is written by calling back on this generator, which also holds the
        // top-level schema name.
        gen.setParentGenerator(this);
        gen.setMappings(getMappings());
        gen.populateNode(domNode, doc, object);
      }
    }
  }

  private SXMLFragmentGenerator createGenerator(Class<? extends SXMLFragmentGenerator> cls)
  {
    try
    {
      return cls.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot create " + cls.getName(), e);
    }
  }

  /**
   * A generator writes only; {@link SXMLReader} reads.
   */
  @Override
  protected void readNode(Node domNode, Object target)
  {
    throw new UnsupportedOperationException("SXMLGenerator writes SXML; SXMLReader reads it");
  }
}
