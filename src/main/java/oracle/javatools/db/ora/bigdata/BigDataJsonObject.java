package oracle.javatools.db.ora.bigdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.db.sql.SQLFragment;

/**
 * A JSON object in a big data access parameter value, such as {"col":"C1","field":"f1"}: its
 * members, one {@link BigDataJsonEntry} each, which it owns.
 */
public class BigDataJsonObject extends AbstractSQLFragment
{
  private List<BigDataJsonEntry> m_entries = new ArrayList<BigDataJsonEntry>();

  public BigDataJsonObject()
  {
  }

  /**
   * @return the members, in order
   */
  public BigDataJsonEntry[] getBigDataEntries()
  {
    return m_entries.toArray(new BigDataJsonEntry[m_entries.size()]);
  }

  /**
   * Adds a member at the end; it becomes owned by this object.
   * @param entry the member
   */
  public void addBigDataEntry(BigDataJsonEntry entry)
  {
    changeParent(null, entry);
    m_entries.add(entry);
  }

  /**
   * Written as {member,...}.
   */
  @Override
  public String getSQLText()
  {
    // Members are joined without spaces: {"col":"C1","field":"f1"}.
    return "{" + join(m_entries, ",") + "}";
  }

  /**
   * Returns the JSON text of a value in a JSON structure: an object or array as it writes itself;
   * a leaf value (which keeps only its text) bare when that text is a JSON number or true or
   * false, otherwise as a JSON string; "null" for no value.
   */
  static String jsonText(SQLFragment value)
  {
    if (value == null)
    {
      return "null";
    }
    // A leaf value is judged by its text alone.
    String text = textOf(value);
    // The pattern follows the JSON number grammar. "12", "-0.5" and "1E+3" stay bare. "012", "+1",
    // "1." and "TRUE" become strings. So does a leaf whose text is null, since null is not in the
    // pattern.
    if (value instanceof BigDataJsonObject || value instanceof BigDataJsonArray ||
        text.matches("true|false|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
    {
      return text;
    }
    return quote(text);
  }

  /**
   * Returns the text as a JSON string, in double quotes with quotes, backslashes and control
   * characters escaped.
   */
  static String quote(String text)
  {
    StringBuilder sb = new StringBuilder("\"");
    // Null text becomes the four letters null in quotes.
    for (char ch : String.valueOf(text).toCharArray())
    {
      if (ch == '"' || ch == '\\')
      {
        sb.append('\\').append(ch);
      }
      else if (ch < ' ')
      {
        sb.append(String.format("\\u%04x", (int) ch));
      }
      else
      {
        sb.append(ch);
      }
    }
    return sb.append('"').toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The copy gets its own copies of the members, owned by the target.
    super.copyToImpl(target, parent, policy);
    ((BigDataJsonObject) target).m_entries = copyObjects(m_entries, target, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Equal only with equal members in the same order.
    return super.equalsImpl(object) && m_entries.equals(((BigDataJsonObject) object).m_entries);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The view keeps the helper from changing the list.
    includeOwnedObjects(owned, Collections.unmodifiableList(m_entries), types);
  }
}
