package oracle.javatools.db.marshal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.marshal.ToStringManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads, from the documents {@link DBObject2XML} writes, only the IDs by which the objects refer
 * to other objects, without building the objects. Each element whose "class" attribute names an
 * ID class (one matching the given patterns) is read into an ID, as {@link DBObjectSAXHelper}
 * reads it, and added to the {@link UnmarshalledIDs}; an object's own "ID" element is not a
 * reference and is passed over. The text of the elements of the given property names is added
 * to the UnmarshalledIDs too. Everything else is only looked through.
 */
class DBObjectRefsSAXHelper extends DBObjectSAXHelper
{
  private final UnmarshalledIDs m_ids;
  private final Collection<Pattern> m_idClassPatterns = new ArrayList<Pattern>();
  private final Collection<String> m_parsedProperties;

  /**
   * @param ns the namespace of the documents, null or empty to read any
   * @param ids where to add the IDs and property texts found
   * @param idClassPatterns regular expressions matching the names of the ID classes to read
   * @param parsedProperties the names of the properties whose text is read
   */
  DBObjectRefsSAXHelper(String ns, UnmarshalledIDs ids, Collection<String> idClassPatterns,
                        Collection<String> parsedProperties)
  {
    // Never info-only. The null handler is only used by the base isText, which this class
    // overrides, so it is never asked.
    super(ns, false, null);
    m_ids = ids;
    for (String p : idClassPatterns)
    {
      // Compiled once per helper. matches() tests the whole class name, so a pattern must cover
      // the full name, not just a part of it.
      m_idClassPatterns.add(Pattern.compile(p));
    }
    m_parsedProperties = parsedProperties;
  }

  @Override
  Frame startFrame(Frame parent, String name, Attributes attrs) throws SAXException
  {
    // Inside an ID or property text being read, the base reads children as usual. Only SCAN frames
    // are looked through here.
    if (parent != null && parent.m_kind != Kind.SCAN)
    {
      // inside an ID being read
      return super.startFrame(parent, name, attrs);
    }
    // An object's own ID element is not a reference, whatever its class attribute says.
    if (!"ID".equals(name) && isIDClass(attrs.getValue(DBObject2XML.CLASS)))
    {
      return createFrame(name, getElementClass(attrs, DBObjectID.class));
    }
    if (m_parsedProperties.contains(name))
    {
      return new Frame(Kind.TEXT, name, String.class);
    }
    // Never returns null, so no element is skipped: every subtree is searched for references.
    return new Frame(Kind.SCAN, name, null);
  }

  @Override
  void endFrame(Frame parent, Frame frame, Object value) throws SAXException
  {
    // Mirrors startFrame: values below an ID or text frame are built by the base, so a nested ID
    // becomes part of its enclosing ID and is not added on its own.
    if (parent != null && parent.m_kind != Kind.SCAN)
    {
      super.endFrame(parent, frame, value);
    }
    else if (value instanceof DBObjectID)
    {
      m_ids.addObjectID((DBObjectID) value);
    }
    else if (frame.m_kind == Kind.TEXT)
    {
      // TEXT frames at this level come only from the parsed property names, so the value is a
      // String.
      m_ids.addPropertyValue(frame.m_name, (String) value);
    }
  }

  @Override
  boolean isText(Class<?> cls)
  {
    // Independent of the handler, which is null for this helper.
    return ToStringManager.converterAvailable(cls);
  }

  private boolean isIDClass(String clzName)
  {
    if (clzName != null)
    {
      for (Pattern p : m_idClassPatterns)
      {
        if (p.matcher(clzName).matches())
        {
          return true;
        }
      }
    }
    return false;
  }
}
