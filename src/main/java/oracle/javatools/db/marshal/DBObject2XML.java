package oracle.javatools.db.marshal;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.diff.GenericComparator;
import oracle.javatools.db.property.PropertyCriteria;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.marshal.ToStringManager;
import oracle.javatools.util.ModelUtil;

import org.xml.sax.SAXException;

/**
 * Creates an XML-based representation of objects that implement the
 * DBObject interface.
  */

public class DBObject2XML extends DBObjectXMLHandler
{
  /**
   * Declares UTF-8, so the writer handed to write must encode UTF-8 for the header to hold.
   */
  private static final String        HEADER = "<?xml version = '1.0' encoding = 'UTF-8'?>\n";

  private static final String        INDENT                  = "  ";
  private static final String        NEWLINE                 = "\n";

  /**
   * Represents a list of otherwise independent root objects.
   */
  static final String                COMPOSITE = "composite";
  
  /**
   * Element and attribute names shared with the SAX readers; changing one breaks reading files
   * already written.
   */
  static final String                ENTRY     = "entry";
  static final String                KEY       = "key";
  static final String                VALUE     = "value";

  static final String                CLASS     = "class";

  /**
   * Per-instance cache of whether a class has a string converter, created on first lookup.
   */
  private Map<Class, Boolean>             m_stringInfo;

  /** Map of old class names (SAX handler only) */
  private Map<String,Class<? extends DBObject>> m_oldClzMappings;

  public DBObject2XML()
  {
    // No namespace: the root element gets no xmlns attribute.
    this(null); 
  }
  
  public DBObject2XML(String defNS)
  {
    this(defNS, null); 
  }
  
  /**
   * @param nmspc the namespace for the XML file
   * @param oldClzMappings  Map of old class names
   */
   public DBObject2XML(String nmspc, Map<String,Class<? extends DBObject>> oldClzMappings)
   {
    super(nmspc);
    this.m_oldClzMappings=oldClzMappings;
   }

  /**
   * Uses introspection to retrieve the properties of the given object.
   * @param o the object to examine
   * @param filterTransient true to exclude transient properties
   * @return the property infos of o, sorted
   */
  private Iterable<PropertyInfo> getBeanPropertyInfos(final Object o,
                                                      final boolean filterTransient)
  {
    final PropertyCriteria crit;
    if(filterTransient)
    {
      crit = new PropertyCriteria();
      crit.addPredicate(info->
      {
        // the model marks the ID and the extra properties transient; they are written below
        return !(info.isGetTransient() || info.isSetTransient())
          || "ID".equals(info.getPropertyName()) || "properties".equals(info.getPropertyName());
      });
    }
    else
    {
      crit = PropertyCriteria.createEmptyCriteria();
    }

    // Extra properties are not listed here; a "properties" map, if any, is written like any other
    // property.
    crit.setIncludeExtra(false);
    final Map<String,PropertyInfo> pis = PropertyHelper.getPropertyInfos(o.getClass(),null,crit);
    // sort properties by name
    final Collection<PropertyInfo> ret = new TreeSet<PropertyInfo>();
    ret.addAll(pis.values());
    return ret;
  }

  /**
   * Retrieves the converter for the given object.
   * @param obj the object to check
   * @return true if a converter for the given object was found
   */
  protected  boolean toStringConverterAvailable(final Object obj)
  {
    if (obj==null)
    {
      return false;
    }

    return toStringConverterAvailable(obj.getClass());
  }

  /**
   * Retrieves the converter for the given class.
   * @param clz the class to check
   * @return true if a converter for the given class was found
   */
  protected boolean toStringConverterAvailable(final Class clz)
  {
    boolean ret;

    // A new map is empty, so the lookup is skipped on the first call.
    if (m_stringInfo==null)
    {
      m_stringInfo = new HashMap<Class, Boolean>();
    }
    else
    {
      final Boolean b = m_stringInfo.get(clz);
      if (b!=null)
      {
        return b;
      }
    }

    ret = ToStringManager.converterAvailable(clz);

    m_stringInfo.put(clz,ret);
    return ret;
  }

  /**
   * Writes the XML representation of the given objects to the given writer.
   * @param objects the objects to write
   * @param writer the location to write the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  public void write(List<? extends DBObject> objects, final Writer writer) throws IOException
  {
    writer.write(HEADER);

    // Several objects are wrapped in a composite root with each object indented one step; a single
    // object becomes the root itself. An empty list fails at objects.get(0).
    if (objects.size()>1)
    {
      Writer bw;
      if (writer instanceof BufferedWriter)
      {
        bw = writer;
      }
      else
      {
        bw = new BufferedWriter(writer);
      }

      // The composite root has no indent, so it alone carries the xmlns attribute.
      writeOpenTag(null,COMPOSITE,null,"",bw);
      bw.write(NEWLINE);

      String indent = INDENT;
      for (DBObject obj:objects)
      {
        writeObject(obj,indent,bw);
      }
      
      writeEndTag(COMPOSITE,"",bw);
      // Flushes the buffer that may wrap the caller's writer; the caller's writer is not closed.
      bw.flush();
    }
    else
    {
      writeObject(objects.get(0),"",writer);
    }
  }

  /**
   * Writes a single object to the given writer.
   * @param obj the object to write
   * @param indent the indentation that precedes the root element of the file
   * @param writer the location to write the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  private void writeObject(Object obj, String indent, Writer writer) throws IOException
  {
    String dfltTagName = getDefaultTagName(obj);

    if (!(writer instanceof BufferedWriter))
    {
      // The buffer exists only inside this call, so the flush below is what pushes its output to
      // the caller's writer.
      writer = new BufferedWriter(writer);
    }
    writeObject(obj,dfltTagName,null,indent,writer);
    writer.flush();
  }

  /**
   * Returns the default tag name for the object.
   * @param obj None
   * @return None
   */
  private String getDefaultTagName(final Object obj)
  {
    if (obj instanceof DBObject)
    {
      // DBObject tags come from convertType, e.g. "TABLE" gives "table" and "MATERIALIZED VIEW"
      // gives "materializedView".
      return convertType(((DBObject)obj).getType());
    }
    else
    {
      // Other objects use the fully qualified class name as the tag.
      return obj.getClass().getName();
    }
  }

  /**
   * Writes the XML representation of the given object to the given writer.
   * @param obj the object to write
   * @param tagName the name of the tag that corresponds to obj
   * @param indent the current line's indentation amount
   * @param tagNameClass the class to be used for tagName (if different than the class of obj)
   * @param writer the location to write the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  private void writeObject(final Object obj, final String tagName, final Class tagNameClass, final String indent,
                           final Writer writer)
    throws IOException
  {
    
    writeObject(obj, null, tagName, tagNameClass, indent, writer);
  }

  /**
   * Writes the XML representation of the given object to the given writer.
   * @param obj the object to write
   * @param parent the object's parent object
   * @param tagName the name of the tag that corresponds to obj
   * @param indent the current line's indentation amount
   * @param tagNameClass the class to be used for tagName (if different than the class of obj)
   * @param writer the location to write the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  private void writeObject(final Object obj, final Object parent, final String tagName, final Class tagNameClass, final String indent,
                           final Writer writer)
    throws IOException
  {
    
    // Values with a string converter are written as text content, with open tag, text and end tag
    // on one line.
    if (toStringConverterAvailable(obj))
    {
      String value;

      if (obj instanceof String)
      {
        value = (String)obj;
      }
      else
      {
        value = ToStringManager.toString(obj);
      }
      value = encodeText(value);
      // encodeText returns null only for null, so an empty string still yields an empty element.
      if (value!=null)
      {
        // Allow value to be removed upon encoding
        writeOpenTag(obj,tagName,tagNameClass,indent,writer);
        writer.write(value);
        writeEndTag(tagName,"",writer);
      }
    }
    else if (obj instanceof Map)
    {
      final Map m = (Map)obj;
      // skip if map entry with same tag name is bean property
      
      Collection<String> beanPropertyNames = new ArrayList<String>();
      // For a parent's "properties" map, keys that are also bean property names of the parent are
      // dropped so no value is written twice.
      if ( parent != null && tagName.equals("properties") )
      {
          for (final PropertyInfo pi : getBeanPropertyInfos(parent, false))
          {
              beanPropertyNames.add(pi.getPropertyName());
          }
      }
        
      // Sorted with GenericComparator for a stable output order; if nothing is left after
      // filtering, no element is written.
      final Map sorted = new TreeMap<Object, Object>(new GenericComparator());
      for(final Object el : m.entrySet())
      {
          final Map.Entry      entry = (Map.Entry)el;
          final Object key   = entry.getKey();
          if ( ! beanPropertyNames.contains(key) )
          {
              sorted.put(key, entry.getValue());
          }
      }
        
      if (sorted.size()>0)
      {
        writeOpenTag(obj,tagName,tagNameClass,indent,writer);
        writer.write(NEWLINE);
        writeEntries(sorted,indent+INDENT,writer);
        writeEndTag(tagName,indent,writer);
      }
    }
    else if (obj instanceof Object[])
    {
      final Object[]oary = (Object[])obj;
      // An array of only nulls writes no element; null elements inside a written array are
      // skipped.
      if (ModelUtil.hasNonNullElement(oary))
      {
        writeOpenTag(obj,tagName,tagNameClass,indent,writer);
        writer.write(NEWLINE);
  
        for (int i=0;i<oary.length;i++)
        {
          final Class cmp;
          // tagNameClass must be non-null here; writeProperties passes the property class and
          // writeEntries passes Object[].class.
          cmp = tagNameClass.getComponentType();
          // Configure tag name
          String tn = tagName;
          // Child tag names: "indexes" gives "index", "columns" gives "column", "data" gives
          // "dataItem".
          if (tn.equals("indexes"))
          {
            tn = "index";
          }
          else if (tn.endsWith("s"))
          {
            tn = tn.substring(0,tn.length()-1);
          }
          else
          {
            tn = tn+"Item";
          }
          if (oary[i]!=null)
          {
            writeObject(oary[i],tn,cmp,indent+INDENT,writer);
          }
        }
        writeEndTag(tagName,indent,writer);
      }
    }
    else if (obj instanceof TemporaryObjectID)
    {
      TemporaryObjectID tempID = (TemporaryObjectID)obj;
      // Temporary IDs are only logged; nothing is written for them.
      DBLog.logIllegalState("Trying to save TemporaryObjectID of type "+ tempID.getType()+ " to XML: " +tempID.toString());
    } 
    else
    {
      // Any other object is written as a nested element holding its bean properties.
      writeOpenTag(obj, tagName, tagNameClass, indent, writer);
      writer.write(NEWLINE);
      writeProperties(obj,indent+INDENT,writer);
      writeEndTag(tagName,indent,writer);
    }
  }

  /**
   * Writes an open tag for the given object.
   * @param obj the object to write
   * @param tagName the name of the tag that corresponds to obj
   * @param indent the current line's indentation amount
   * @param classAttribute the class to be used for the tag's class attribute (if different than the class of obj)
   * this can be null if the classAttribute is equivalent to the class of obj
   * @param writer the location to write the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  private void writeOpenTag(final Object obj, final String tagName, final Class classAttribute,
                     final String indent, final Writer writer)
    throws IOException
  {

    writer.write(indent);
    writer.write( "<" );
    writer.write( tagName );  // tag name is not transformed - use DBObject2XML.convertType(tagName)
                              // if you want to transform it explicitly

    // add class attribute
    if (classAttribute!=null && classAttribute != Map.class &&
        (obj!=null && obj.getClass() != ToStringManager.wrapPrimitive(classAttribute)))
    {
      // Written only when a declared class is known, it is not Map, and the value's class differs
      // from it with primitives wrapped: a declared int holding an Integer gets no attribute. The
      // readers use it to choose the class to create.
      writer.write(" ");
      writer.write(CLASS);
      writer.write("=\"");
      writer.write(obj.getClass().getName());
      writer.write("\"");
    }

    final String namespace=getNamespace();
    // only the root element (no indentation) gets the namespace attribute;
    // elements at lower indent levels inherit it
    if (!ModelUtil.hasLength(indent) && ModelUtil.hasLength(namespace) )
    {
      writer.write(" xmlns=\"");
      writer.write(namespace);
      writer.write("\"");
    }

    writer.write( ">");
  }

  /**
   * Writes the XML representation of the given objects properties to the given writer.
   * @param obj the object to write
   * @param indent the current line's indentation amount
   * @param writer the location to write the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  private void writeProperties(final Object obj, final String indent, final Writer writer) throws IOException
  {
    for (final PropertyInfo pi:getBeanPropertyInfos(obj,true))
    {
      final String nm = pi.getPropertyName();
      final Object val = pi.getPropertyValue(obj);
      // Null properties are omitted entirely.
      if (val!=null)
      {
        if ("ID".equals(nm)
            && val instanceof BaseObjectID)
        {
          // Only an IdentifierBasedID with a non-null identifier is written; other BaseObjectID
          // kinds are skipped. IDs that are not BaseObjectID go through the generic path below.
          if (val instanceof IdentifierBasedID)
          {
            final Object idObj = ((IdentifierBasedID)val).getIdentifier();
            if (idObj!=null)
            {

              // Declaring DBObjectID makes the class attribute record the concrete ID class.
              writeOpenTag(val,"ID",DBObjectID.class,indent,writer);
              writer.write(NEWLINE);
              writeObject(idObj,"identifier",Object.class,indent+INDENT,writer);
              writeEndTag("ID",indent,writer);
            }
          }
          continue;
        }
        else if ("schema".equals(nm))
        {
          // The schema is written by name only, never as a full object; a non-Schema value here
          // writes nothing.
          if (val instanceof Schema)
          {
            final String schName = ((Schema)val).getName();
            writeOpenTag(val,"schema",Schema.class,indent,writer);
            writer.write(NEWLINE);
            writeObject(schName,"name",String.class,indent+INDENT,writer);
            writeEndTag("schema",indent,writer);
          }
          continue;
        }

        // Passes obj as parent so a "properties" map can drop keys that are bean properties of
        // obj.
        writeObject(val,obj,nm,pi.getPropertyClass(),indent,writer);
      }
    }
  }

  /**
   * Writes the XML representation of the given map entries to the given writer.
   * @param entries the entries to write
   * @param indent the current line's indentation amount
   * @param writer the location to write the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  private void writeEntries(final Map<Object,Object> entries, final String indent, final Writer writer)
    throws IOException
  {
    for (final Map.Entry<Object,Object> e:entries.entrySet())
    {
        writeOpenTag(null,ENTRY,null,indent,writer);
        writer.write(NEWLINE);
        final Object key = e.getKey();
        if (key instanceof String)  // to handle illegal CDATA, the entry should be encoded
        {                           // or at least checked to avoid any illegal XML characters
          final String in2 = indent+INDENT;
          writeOpenTag(null,KEY,null,in2,writer);
          writer.write((String)key);
          writeEndTag(KEY,"",writer);
          final Object val = e.getValue();
          if (val!=null)
          {
            // Declaring Object or Object[] makes the value's concrete class land in the class
            // attribute, String included.
            final Class cl = (val instanceof Object[])?Object[].class:Object.class;
            writeObject(val,VALUE,cl,in2,writer);
          }
        }
        else
        {
          // A non-string key is only printed, not thrown, and its entry element is still written,
          // empty.
          final UnsupportedOperationException e2 =  new UnsupportedOperationException("map keys must be strings");
          e2.printStackTrace();
        }
        writeEndTag(ENTRY,indent,writer);
      }
  }


  /** Write an end tag
   * @param elementName the name of the element for which to write an end tag
   * @param indent the indent level (number of spaces) for the tag
   * @param writer the writer to which the tag is written
   * @throws java.io.IOException if an I/O error occurs
   */
  private void writeEndTag(String elementName, String indent, Writer writer) throws IOException
  {
    writer.write(indent);
    // Always ends the line; inline values pass an empty indent so the end tag follows the text
    // directly.
    writer.write("</"+elementName + ">\n");
  }

  @Override
  protected List<DBObject> readImpl(Reader reader,
                                    final DBObjectProvider pro,
                                    final Schema dfltSchema)
                             throws IOException
  {
    return read(reader,pro,false);
  }

  @Override
protected List<DBObject> readInfoImpl(Reader reader,
                                        final DBObjectProvider pro,
                                        final Schema dfltSchema)
                                 throws IOException,
                                        PartialParseUnsupportedException
  {
    try
    {
      return read(reader,pro,true);
    }
    catch(final IOException ex)
    {
      // The parse may have failed because the XML is broken or because
      // a partial parse was refused by the handler; rethrow the latter.
      final Throwable c1 = ex.getCause();
      // Expected cause chain: IOException wrapping SAXException wrapping
      // PartialParseUnsupportedException; any other IOException is rethrown as is.
      if (c1 instanceof SAXException)
      {
        final Throwable c2 = c1.getCause();
        if (c2 instanceof PartialParseUnsupportedException)
        {
          throw (PartialParseUnsupportedException)c2;
        }
      }

      throw ex;
    }
  }

  /**
   * Reads an XML-based representation of the objects.
   * @param reader to read the XML data
   * @param pro the provider to which the new objects are assigned
   * @param parseInfoOnly true to parse only information pertaining to the object
   *  and not its entire model
   * @return the objects represented by the XML
   * @throws java.io.IOException if an I/O error occurs
   */
  private List<DBObject> read(final Reader reader,
                              final DBObjectProvider pro,
                              final boolean parseInfoOnly)
                       throws IOException
  {
    final DBObjectSAXHelper hlpr = new DBObjectSAXHelper(getNamespace(), parseInfoOnly, this);
    hlpr.setProvider(pro);
    // Old class name mappings, when given, must reach the helper before the parse starts.
    if(m_oldClzMappings!=null)
    {
      hlpr.setTypeMappings(m_oldClzMappings);
    }

    read(reader,hlpr,parseInfoOnly);

    return hlpr.getDBObjects();
  }

  /**
   * Turns a type name "Like this" into "likeThis".
   * @param type the type name to convert
   * @return "likeThis"
   */
  static String convertType(String type)
  {
    // Examples: "TABLE" gives "table", "MATERIALIZED VIEW" gives "materializedView", "Like this"
    // gives "likeThis". An empty string or text with no lowercase letters counts as upper case.
    boolean upper = isUpperCase(type);

    StringBuilder sb = new StringBuilder(upper ? type.toLowerCase() : type);
    if (!upper)
    {
      changeCase(sb, 0);
    }

    int index = sb.indexOf(" ");
    while(index > -1)
    {
      sb.deleteCharAt(index);
      // The letter after a removed space is toggled, not forced to upper case: "Like This" gives
      // "likethis".
      changeCase(sb, index);
      index = sb.indexOf(" ", index);
    }

    return sb.toString();
  }

  /**
   * Determines whether the given string is upper case.
   * @param str the string to verify
   * @return true if all letters in str are upper case
   */
  private static boolean isUpperCase(String str)
  {
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      if(Character.isLowerCase(chars[i]) && ' ' != chars[i])
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Changes the case of the character at the given index by
   * changing upper case to lower case or vice versa.
   * @param curr The character to change
   * @param index The index of the character in "curr" to change
   */
  private static void changeCase(StringBuilder curr, int index)
  {
    char c = curr.charAt(index);
    if(Character.isUpperCase(c))
    {
      curr.setCharAt(index, Character.toLowerCase(c));
    }
    else
    {
      curr.setCharAt(index, Character.toUpperCase(c));
    }
  }

  /**
   * Determines whether the given character is not a valid XML character.
   * @param c the character to check
   * @return true If c is not a valid XML character
   */
  private static boolean isNonValidXMLChar(final char c)
  {
    // valid: #x9 | #xA | #xD | [#x20-#xD7FF] |
    // [#xE000-#xFFFD] | [#x10000-#x10FFFF]
    return c != 0x9
      && c != 0xA
      && c != 0xD
      && ( c < 0x20 || c > 0xD7FF)
      && ( c < 0xE000 || c > 0xFFFD)
      && ( c < 0x10000 || c > 0x10FFFF);

  }

  /**
   * Escapes the literal text value for inclusion into an XML document.
   * If unsupported characters are found, the entire text is wrapped in CDATA.
   * Any character encoding that isn't automatically done by the XML writer should be done in this method.
   * @param value the text to encode
   * @return value encoded as CDATA or escaped Java string representation
   */
  private static String encodeText(String value)
  {
    // Null and empty strings come back unchanged; writeObject drops the element only for null.
    if(!ModelUtil.hasLength(value))
      return value;

    StringBuilder buf = new StringBuilder(); // optimistic - new buffer for encoding

    char[] chars = value.toCharArray();
    for(char c:chars)
    {
      // Any character outside the XML ranges switches the whole value to CDATA. A char never
      // exceeds 0xFFFF, so surrogate halves also trigger this, and text with supplementary
      // characters always goes to CDATA.
      if (isNonValidXMLChar(c))
      {
        // escape the whole value
        buf = null;
        break;
      }
      switch(c)
      {
        case '&':
          buf.append("&amp;");
          break;
        case '"':
          buf.append("&quot;");
          break;
        case '\'':
          buf.append("&apos;");
          break;
        case '<':
          buf.append("&lt;");
          break;
        case '>':
          buf.append("&gt;");
          break;
        default:
          buf.append(c);
          break;
      }
    }

    // Otherwise the escaped text is returned, e.g. "a<b" gives "a&lt;b".
    if(buf == null)
    {
      buf = new StringBuilder();
      buf.append("<![CDATA[");
      buf.append(value);
      buf.append("]]>");
    }

    return buf.toString();
  }

  /**
   * @see oracle.javatools.db.marshal.DBObjectHandler#readIDsImpl(oracle.javatools.db.marshal.DBObjectHandler.UnmarshalledIDs,
   *  java.io.Reader, oracle.javatools.db.DBObjectProvider, oracle.javatools.db.Schema)
   */
  @Override
  protected void readIDsImpl(UnmarshalledIDs ids,
                             Reader reader,
                             final DBObjectProvider pro,
                             final Schema rootSchema)
                      throws IOException,
                             PartialParseUnsupportedException
  {
    // ID-only parse: it collects ID references whose class names match getIDClassPatterns, reading
    // element text only for the properties in getParsedProperties.
    final DBObjectRefsSAXHelper hlpr = new DBObjectRefsSAXHelper(getNamespace(),ids,getIDClassPatterns(),getParsedProperties());
    hlpr.setProvider(pro);
    read(reader,hlpr,false);

    //XML was resolved against the rootSchema, so the IDs' refs of this schema can be given the local name immediately
    if(rootSchema!=null)
    {
      String schName = rootSchema.getName();
      for(DBObjectID nextID:ids.getObjectIDs())
      {
        //root schema's IDs were created with null schname in the ref, so set schname
        final BaseObjectID baseID = (BaseObjectID)nextID;
        if (baseID.getSchemaName()==null)
        {
          baseID.setSchemaName(schName);
        }
      }
    }
            
  }
  
  /**
   * @return a list of regular expressions for ID classes which are to be parsed
   */
  protected Collection<String> getIDClassPatterns()
  {
    Collection<String> c = new HashSet<String>();
    // Matches any class in the oracle.javatools.db package tree whose name ends in "ID";
    // subclasses may add patterns.
    c.add("oracle\\.javatools\\.db\\..*ID");
    
    return c;
  }

  /**
   * @return a list of property names which should be parsed when resolving IDs for the properties;.i.e.the contents of the tag <prop></prop> is parsed only for the listed properties
   */
  protected Collection<String> getParsedProperties()
  {
    Collection<String> c = new HashSet<String>();
    // Query text is read during the ID parse so the references it holds can be resolved.
    c.add("queryString");
    return c; 
  }  

}
