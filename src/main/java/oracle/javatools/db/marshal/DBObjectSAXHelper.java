package oracle.javatools.db.marshal;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyCriteria;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.marshal.ToStringManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;

/**
 * Reads the documents {@link DBObject2XML} writes back into objects. The root element (or each
 * element of a "composite" root) is an object whose element name is its type; below an object,
 * each element is one of its bean properties, whose class is the property's class unless the
 * element's "class" attribute names another. A value whose class converts to a string is the
 * element's text; an array holds one element per item; a map holds "entry" elements of a "key"
 * and a "value"; any other value is an object of its own. An object's "ID" element holds the
 * identifier of its IdentifierBasedID, its "schema" element the schema's name and its
 * "properties" element its extra properties.
 * <p>
 * Every ID read is completed for the provider the objects are read for: an object's own ID gets
 * its object's type and its parent object's ID (an object whose ID was not written gets a name
 * based ID), and an ID without a parent resolves in the provider.
 */
class DBObjectSAXHelper extends BaseSAXHelper<DBObjectSAXHelper.Frame>
{
  /** What an element holds. */
  enum Kind
  {
    /** A list of root objects. */
    COMPOSITE,
    /** An object whose child elements are its properties. */
    OBJECT,
    /** A value read from the element's text. */
    TEXT,
    /** An array whose child elements are its items. */
    ARRAY,
    /** A map whose child elements are its entries. */
    MAP,
    /** A map entry: a key and a value. */
    ENTRY,
    /** An element read only for what it contains (see DBObjectRefsSAXHelper). */
    SCAN
  }

  /** The state of one open element. */
  static final class Frame
  {
    final Kind m_kind;
    final String m_name;
    /** The class of the value: the object's, the text value's or the array's component class. */
    final Class<?> m_class;
    /** The object or map being filled in. */
    Object m_value;
    /** The items of an array. */
    List<Object> m_items;
    /** The key and value of a map entry. */
    Object m_key;
    Object m_entryValue;

    Frame(Kind kind, String name, Class<?> cls)
    {
      m_kind = kind;
      m_name = name;
      m_class = cls;
    }
  }

  private static final String ID = "ID";
  private static final String SCHEMA = "schema";

  private final boolean m_infoOnly;
  private final DBObject2XML m_handler;
  /** Old names of object classes (root element names or class attributes), to their classes. */
  private Map<String, Class<? extends DBObject>> m_typeMappings;
  /** Bean properties by class. */
  private final Map<Class<?>, Map<String, PropertyInfo>> m_infos = new HashMap<Class<?>, Map<String, PropertyInfo>>();
  private final List<DBObject> m_objects = new ArrayList<DBObject>();
  /** The depth of the element being skipped, 0 when none is. */
  private int m_skipDepth;

  /**
   * @param ns the namespace of the documents, null or empty to read any
   * @param parseInfoOnly true to read only each object's own information: its ID, its schema and
   *        the properties held as text, not its owned objects or other values
   * @param handler the handler that wrote the documents; it tells which classes are held as text
   */
  DBObjectSAXHelper(String ns, boolean parseInfoOnly, DBObject2XML handler)
  {
    super(ns);
    m_infoOnly = parseInfoOnly;
    m_handler = handler;
  }

  /**
   * Sets the classes that old names found in documents stand for.
   * @param mappings root element names or class attribute values, to the classes to create
   */
  void setTypeMappings(Map<String, Class<? extends DBObject>> mappings)
  {
    m_typeMappings = mappings;
  }

  /**
   * @return the objects read, in document order
   */
  List<DBObject> getDBObjects()
  {
    return m_objects;
  }

  @Override
  public void startDocument() throws SAXException
  {
    super.startDocument();
    // Reset so a helper reused for another document returns only that document's objects, and a
    // skip left open by a failed parse does not carry over.
    m_objects.clear();
    m_skipDepth = 0;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
  {
    if (m_skipDepth > 0)
    {
      // Inside a skipped element, each start only deepens the skip. Nothing is pushed and no
      // namespace is checked.
      m_skipDepth++;
      return;
    }
    checkNamespace(uri);
    // Text before a child element belongs to no value; dropping it leaves a TEXT frame only its
    // own characters.
    clearChars();
    Frame parent = (getStackSize() == 0) ? null : getCurrentObject();
    Frame frame = startFrame(parent, localName, attrs);
    if (frame == null)
    {
      // The skipped element itself is depth 1, so its own end tag brings the depth back to 0.
      m_skipDepth = 1;
    }
    else
    {
      push(frame, localName);
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    if (m_skipDepth > 0)
    {
      // Ends inside a skip pop nothing, keeping the stack matched to the frames that were pushed.
      m_skipDepth--;
      return;
    }
    Frame frame = pop(localName);
    Object value = finish(frame);
    clearChars();
    // Taken after the pop, so this is the frame of the enclosing element.
    endFrame((getStackSize() == 0) ? null : getCurrentObject(), frame, value);
  }

  /**
   * Creates the frame of an element.
   * @param parent the frame of the enclosing element, null for the root element
   * @param name the element name
   * @param attrs the element's attributes
   * @return the frame, or null to skip the element and what it contains
   */
  Frame startFrame(Frame parent, String name, Attributes attrs) throws SAXException
  {
    if (parent == null)
    {
      if (DBObject2XML.COMPOSITE.equals(name))
      {
        if (m_infoOnly)
        {
          // Wrapped because SAX callbacks may throw only SAXException; the cause tells readInfo
          // callers to read in full.
          throw new SAXException(new PartialParseUnsupportedException(
            "A document of several objects is read only in full"));
        }
        return new Frame(Kind.COMPOSITE, name, null);
      }
      return createFrame(name, findRootClass(name));
    }
    switch (parent.m_kind)
    {
      case COMPOSITE:
        return createFrame(name, findRootClass(name));
      case OBJECT:
        return startProperty(parent, name, attrs);
      case ARRAY:
        return createFrame(name, getElementClass(attrs, parent.m_class));
      case MAP:
        if (!DBObject2XML.ENTRY.equals(name))
        {
          // A map holds only entry elements; anything else fails the parse.
          throw new SAXNotRecognizedException("Unexpected element " + name + " in a map");
        }
        return new Frame(Kind.ENTRY, name, null);
      case ENTRY:
        if (DBObject2XML.KEY.equals(name))
        {
          // Map keys are always read as strings. Values take their class from the class attribute,
          // Object when there is none.
          return new Frame(Kind.TEXT, name, String.class);
        }
        return createFrame(name, getElementClass(attrs, Object.class));
      default:
        throw new SAXNotRecognizedException("Unexpected element " + name + " in " + parent.m_name);
    }
  }

  /**
   * Creates the frame of an element that holds a property of the object being read.
   */
  private Frame startProperty(Frame parent, String name, Attributes attrs) throws SAXException
  {
    Object obj = parent.m_value;
    // in info mode the document holds one object, the root element
    boolean rootObject = getStackSize() == 1;
    if (obj instanceof DBObject && Property.EXTRA_PROPERTIES.equals(name))
    {
      // the extra properties of a DBObject, set one by one when the map is complete
      return m_infoOnly && rootObject ? null : createFrame(name, LinkedHashMap.class);
    }
    PropertyInfo info = getBeanInfos(obj.getClass()).get(name);
    if (info == null)
    {
      // A property the class lacks is logged and skipped, so the rest of the document still reads.
      getLogger().warning("Unknown property " + name + " of " + obj.getClass().getName() + " ignored");
      return null;
    }
    Class<?> cls = getElementClass(attrs, info.getPropertyClass());
    // In info mode the root keeps its ID, its schema and text-held values; owned objects, arrays
    // and maps are skipped.
    if (m_infoOnly && rootObject && !ID.equals(name) && !SCHEMA.equals(name) && !isText(cls))
    {
      return null;
    }
    return createFrame(name, cls);
  }

  /**
   * Creates the frame of a value of the given class.
   */
  Frame createFrame(String name, Class<?> cls) throws SAXException
  {
    if (cls.isArray())
    {
      // Items are collected in a list because their count is known only when the element ends.
      Frame f = new Frame(Kind.ARRAY, name, cls.getComponentType());
      f.m_items = new ArrayList<Object>();
      return f;
    }
    if (isText(cls))
    {
      return new Frame(Kind.TEXT, name, cls);
    }
    Frame f = new Frame(Map.class.isAssignableFrom(cls) ? Kind.MAP : Kind.OBJECT, name, cls);
    // An interface or abstract map type cannot be instantiated, so an insertion-ordered map is
    // used instead.
    if (f.m_kind == Kind.MAP && (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())))
    {
      f.m_value = new LinkedHashMap<Object, Object>();
    }
    else
    {
      f.m_value = newInstance(cls);
    }
    return f;
  }

  /**
   * True if values of the class are held as the element's text.
   */
  boolean isText(Class<?> cls)
  {
    return m_handler.toStringConverterAvailable(cls);
  }

  /**
   * Completes the value of a closed element.
   */
  Object finish(Frame frame) throws SAXException
  {
    switch (frame.m_kind)
    {
      case TEXT:
        try
        {
          // An empty element converts the empty string like any other text. A conversion failure
          // becomes a SAXException naming the element.
          return ToStringManager.fromString(hasChars() ? getChars() : "", frame.m_class);
        }
        catch (IllegalArgumentException e)
        {
          throw new SAXException("Invalid value of " + frame.m_name + ": " + e.getMessage(), e);
        }
      case ARRAY:
        // Array.set unboxes items into a primitive component class; an item of the wrong type
        // fails here.
        Object arr = Array.newInstance(frame.m_class, frame.m_items.size());
        try
        {
          for (int i = 0; i < frame.m_items.size(); i++)
          {
            Array.set(arr, i, frame.m_items.get(i));
          }
        }
        catch (IllegalArgumentException e)
        {
          throw new SAXException("Invalid item of " + frame.m_name + ": " + e.getMessage(), e);
        }
        return arr;
      case OBJECT:
        return finishObject(frame);
      default:
        return frame.m_value;
    }
  }

  /**
   * Completes an object: a schema is the provider's schema of that name when it has one, and an
   * ID without a parent (other than an object's own ID, completed with its object) resolves in
   * the provider.
   */
  private Object finishObject(Frame frame) throws SAXException
  {
    Object obj = frame.m_value;
    // A schema whose name the provider knows is replaced by the provider's instance. An unknown
    // name, or no provider, keeps the schema as read.
    if (obj instanceof Schema && getProvider() != null)
    {
      try
      {
        Schema known = getProvider().getSchema(((Schema) obj).getName());
        if (known != null)
        {
          return known;
        }
      }
      catch (DBException e)
      {
        throw new SAXException(e);
      }
    }
    else if (obj instanceof BaseObjectID && !ID.equals(frame.m_name))
    {
      BaseObjectID id = (BaseObjectID) obj;
      if (id.getParent() == null)
      {
        id.setProvider(getProvider());
      }
    }
    return obj;
  }

  /**
   * Hands the value of a closed element to the enclosing element.
   * @param parent the frame of the enclosing element, null if the closed element is the root
   * @param frame the frame of the closed element
   * @param value its value
   */
  void endFrame(Frame parent, Frame frame, Object value) throws SAXException
  {
    if (frame.m_kind == Kind.COMPOSITE)
    {
      // A composite has no value to hand on; its roots were added as each one closed.
      return;
    }
    if (parent == null || parent.m_kind == Kind.COMPOSITE)
    {
      if (!(value instanceof DBObject))
      {
        throw new SAXNotRecognizedException("Not a database object: " + frame.m_name);
      }
      // Runs only once the whole root has closed, so every owned object and its parent link exist.
      completeIDs((DBObject) value);
      m_objects.add((DBObject) value);
      return;
    }
    switch (parent.m_kind)
    {
      case OBJECT:
        setProperty(parent.m_value, frame.m_name, value);
        break;
      case ARRAY:
        parent.m_items.add(value);
        break;
      case MAP:
        @SuppressWarnings("unchecked")
        Map<Object, Object> map = (Map<Object, Object>) parent.m_value;
        // An entry's value is null; its key and value come from its frame. A missing key puts a
        // null key, and a repeated key keeps the last value.
        map.put(frame.m_key, frame.m_entryValue);
        break;
      case ENTRY:
        if (DBObject2XML.KEY.equals(frame.m_name))
        {
          parent.m_key = value;
        }
        else
        {
          parent.m_entryValue = value;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sets a property read on its object. The extra properties of a DBObject are set one by one;
   * a property without a setter (a value the writer derived) is not set.
   */
  private void setProperty(Object obj, String name, Object value) throws SAXException
  {
    try
    {
      if (obj instanceof DBObject && Property.EXTRA_PROPERTIES.equals(name))
      {
        // Keys come from key elements, so they are strings.
        for (Map.Entry<?, ?> ent : ((Map<?, ?>) value).entrySet())
        {
          ((DBObject) obj).setProperty((String) ent.getKey(), ent.getValue());
        }
        return;
      }
      PropertyInfo info = getBeanInfos(obj.getClass()).get(name);
      // Never null: an unknown name got no frame in startProperty, and the same cached infos are
      // used here.
      if (info.isWritable())
      {
        // A value without a setter is dropped without notice.
        info.setPropertyValue(obj, value);
      }
    }
    catch (IllegalArgumentException | ClassCastException e)
    {
      throw new SAXException("Cannot set " + name + " of " + obj.getClass().getName() + ": " + e.getMessage(), e);
    }
  }

  /**
   * Completes the own IDs of a root object and of the objects it owns. An identifier based ID
   * (the only kind written) gets its object's type, and the ID of its object's parent or, for a
   * root object, the provider. An object without an ID had a name based one, which is not
   * written: it is made again from the names.
   */
  private void completeIDs(DBObject obj)
  {
    DBObjectID id = obj.getID();
    DBObject parent = obj.getParent();
    if (id == null)
    {
      // Recursion goes from the root down, so an owned object's parent already has its completed
      // ID here.
      obj.setID((parent == null) ? new NameBasedID(obj, getProvider()) : new NameBasedID(obj, parent.getID()));
    }
    else if (id instanceof BaseObjectID)
    {
      BaseObjectID bid = (BaseObjectID) id;
      // Only fills what the document left empty; a type or parent already set is kept.
      if (bid.getType() == null)
      {
        bid.setType(obj.getType());
      }
      if (bid.getParent() == null)
      {
        if (parent == null)
        {
          bid.setProvider(getProvider());
        }
        else
        {
          bid.setParent(parent.getID());
        }
      }
    }
    for (DBObject owned : obj.getOwnedObjects())
    {
      completeIDs(owned);
    }
  }

  /**
   * Finds the class of a root object from its element name: an old name mapped to a class, or
   * the name of a type (see {@link DBObject2XML#convertType}).
   */
  private Class<?> findRootClass(String name) throws SAXException
  {
    if (m_typeMappings != null && m_typeMappings.containsKey(name))
    {
      return m_typeMappings.get(name);
    }
    Metadata md = Metadata.getInstance();
    for (String type : md.getTypes())
    {
      if (name.equals(DBObject2XML.convertType(type)))
      {
        return md.getObjectClass(type);
      }
    }
    // An unknown root type fails the whole parse.
    throw new SAXNotRecognizedException("Unknown object type: " + name);
  }

  /**
   * Returns the class an element's "class" attribute names (an old name mapped to a class, or a
   * class name), or the given class if it has none.
   */
  Class<?> getElementClass(Attributes attrs, Class<?> dflt) throws SAXException
  {
    String clzName = attrs.getValue(DBObject2XML.CLASS);
    // As for root names, a mapped old name takes precedence over a class name.
    if (m_typeMappings != null && clzName != null && m_typeMappings.containsKey(clzName))
    {
      return m_typeMappings.get(clzName);
    }
    Class<?> cls = getAttributeClass(attrs);
    return (cls == null) ? dflt : cls;
  }

  /**
   * Returns the bean properties of a class, by name.
   */
  private Map<String, PropertyInfo> getBeanInfos(Class<?> cls)
  {
    Map<String, PropertyInfo> infos = m_infos.get(cls);
    if (infos == null)
    {
      PropertyCriteria crit = new PropertyCriteria();
      // Extra properties are handled apart, through the EXTRA_PROPERTIES element.
      crit.setIncludeExtra(false);
      infos = PropertyHelper.getPropertyInfos(cls, null, crit);
      // Cached for the life of the helper, across every object and document it reads.
      m_infos.put(cls, infos);
    }
    return infos;
  }

  private static Object newInstance(Class<?> cls) throws SAXException
  {
    try
    {
      Constructor<?> c = cls.getDeclaredConstructor();
      // Allows a non-public no-argument constructor. A class without one fails with
      // SAXNotRecognizedException.
      c.setAccessible(true);
      return c.newInstance();
    }
    catch (ReflectiveOperationException | RuntimeException e)
    {
      throw new SAXNotRecognizedException("Cannot create an instance of " + cls.getName() + ": " + e);
    }
  }
}
