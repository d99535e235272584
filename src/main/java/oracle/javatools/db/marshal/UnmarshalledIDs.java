package oracle.javatools.db.marshal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.DBObjectID;

/**
 * What {@link DBObjectHandler#readIDs} finds in a document without building its objects: the IDs
 * by which the document's objects refer to other objects, and the text of the properties the
 * handler reads for references that are not held as IDs (such as a view's query text).
 */
public class UnmarshalledIDs
{
  private final List<DBObjectID> m_ids = new ArrayList<DBObjectID>();
  private final Map<String, List<String>> m_values = new LinkedHashMap<String, List<String>>();

  /**
   * Adds an ID read from the document.
   * @param id the ID
   */
  public void addObjectID(DBObjectID id)
  {
    // Duplicates are kept, each occurrence in document order.
    m_ids.add(id);
  }

  /**
   * @return the IDs read, in document order
   */
  public Collection<DBObjectID> getObjectIDs()
  {
    // A read-only view: IDs added later show through it.
    return Collections.unmodifiableList(m_ids);
  }

  /**
   * Adds the text of a property read from the document.
   * @param property the property name
   * @param value the text
   */
  public void addPropertyValue(String property, String value)
  {
    List<String> list = m_values.get(property);
    if (list == null)
    {
      list = new ArrayList<String>();
      // Names are kept in first-seen order, and each name keeps all its texts, duplicates
      // included.
      m_values.put(property, list);
    }
    list.add(value);
  }

  /**
   * @param property the property name
   * @return the texts read for the property, in document order; empty if none
   */
  public List<String> getPropertyValues(String property)
  {
    List<String> list = m_values.get(property);
    // Never null, so callers need no check for a property that was not found.
    return (list == null) ? Collections.<String>emptyList() : Collections.unmodifiableList(list);
  }
}
