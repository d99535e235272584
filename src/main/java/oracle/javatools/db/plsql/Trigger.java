package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Schema;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A database trigger: the object it is based on, the events and timing that fire it, its
 * REFERENCING names, WHEN clause and body code, as read from its source or from the database.
 */
public class Trigger extends PlSqlBlock implements PlSqlSourceObject
{
  /** Type string for this class */
  public static final String TYPE = "TRIGGER";

  /**
   * The kinds of object a trigger is based on.
   */
  public enum BaseType
  {
    TABLE, VIEW, SCHEMA, DATABASE
  }

  /**
   * When a trigger fires, relative to its event.
   */
  public enum Timing
  {
    BEFORE, AFTER, INSTEAD_OF
  }

  /**
   * The empty arrays are shared; having no elements, they cannot be changed through a caller.
   */
  private static final DBObjectID[] NO_IDS = new DBObjectID[0];

  private static final String[] NO_EVENTS = new String[0];

  /**
   * These lists are fixed in size and are only ever copied from with addAll, so they are never
   * handed out.
   */
  private static final List<String> DML_EVENTS = Arrays.asList("INSERT", "UPDATE", "DELETE");

  private static final List<String> DDL_EVENTS = Arrays.asList(
    "ALTER", "ANALYZE", "ASSOCIATE STATISTICS", "AUDIT", "COMMENT", "CREATE", "DDL",
    "DISASSOCIATE STATISTICS", "DROP", "GRANT", "NOAUDIT", "RENAME", "REVOKE", "TRUNCATE");

  private Schema m_schema;

  private String m_source;

  private BaseType m_baseType;

  private DBObjectID m_baseObjectID;

  private DBObjectID[] m_columnIDs;

  private String[] m_events;

  private Timing m_timing;

  /**
   * A new trigger is statement-level and enabled until told otherwise.
   */
  private boolean m_statementLevel = true;

  private String m_referencingNewAs;

  private String m_referencingOldAs;

  private String m_whenClause;

  private String m_code;

  private boolean m_enabled = true;

  public Trigger()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Lists the events a trigger of the given base type and timing can fire on.
   *
   * @param baseType the kind of object the trigger is based on
   * @param timing the timing of the trigger
   * @return the events, such as INSERT or LOGON; empty if the combination is not possible
   */
  public static List<String> getEvents(BaseType baseType, Timing timing)
  {
    // A null argument gives an immutable empty list; any other call gives a new list that the
    // caller may change.
    if (baseType == null || timing == null)
    {
      return Collections.emptyList();
    }
    List<String> events = new ArrayList<String>();
    switch (baseType)
    {
      case TABLE:
        // A table trigger fires on DML only with BEFORE or AFTER, and a view trigger only with
        // INSTEAD OF.
        if (timing != Timing.INSTEAD_OF)
        {
          events.addAll(DML_EVENTS);
        }
        break;
      case VIEW:
        if (timing == Timing.INSTEAD_OF)
        {
          events.addAll(DML_EVENTS);
        }
        break;
      case SCHEMA:
      case DATABASE:
        // An INSTEAD OF trigger on a schema or database can only fire on CREATE.
        if (timing == Timing.INSTEAD_OF)
        {
          events.add("CREATE");
          break;
        }
        // A SCHEMA trigger with BEFORE gets the 14 DDL events plus LOGOFF, which makes 15. A
        // DATABASE trigger with BEFORE adds SHUTDOWN as well, which makes 16.
        events.addAll(DDL_EVENTS);
        if (timing == Timing.BEFORE)
        {
          events.add("LOGOFF");
          if (baseType == BaseType.DATABASE)
          {
            events.add("SHUTDOWN");
          }
        }
        else
        {
          // AFTER adds LOGON, SERVERERROR and SUSPEND, and a DATABASE trigger also gets STARTUP
          // and DB_ROLE_CHANGE.
          events.addAll(Arrays.asList("LOGON", "SERVERERROR", "SUSPEND"));
          if (baseType == BaseType.DATABASE)
          {
            events.addAll(Arrays.asList("STARTUP", "DB_ROLE_CHANGE"));
          }
        }
        break;
    }
    return events;
  }

  @Override
  public Schema getSchema()
  {
    return m_schema;
  }

  @Override
  public void setSchema(Schema schema)
  {
    m_schema = schema;
  }

  @Override
  @Transient(false)
  public String getSource()
  {
    checkInit();
    return m_source;
  }

  @Override
  public void setSource(String source)
  {
    checkInit();
    String old = m_source;
    m_source = source;
    sourceChanged(old, source);
  }

  public BaseType getBaseType()
  {
    checkBuilt("source");
    return m_baseType;
  }

  public void setBaseType(BaseType baseType)
  {
    setSourceProperty("baseType", () -> m_baseType = baseType);
  }

  /**
   * @return the ID of the table, view or schema the trigger is based on; null for a database
   *         trigger
   */
  public DBObjectID getBaseObjectID()
  {
    checkBuilt("source");
    return m_baseObjectID;
  }

  public void setBaseObjectID(DBObjectID baseObjectID)
  {
    setSourceProperty("baseObjectID", () -> m_baseObjectID = baseObjectID);
  }

  /**
   * @return the IDs of the columns of an UPDATE OF event; never null
   */
  public DBObjectID[] getColumnIDs()
  {
    checkBuilt("source");
    // The array is copied both here and in the setter, so callers never share the stored array. A
    // null array is returned as the empty one.
    return m_columnIDs == null ? NO_IDS : m_columnIDs.clone();
  }

  public void setColumnIDs(DBObjectID[] columnIDs)
  {
    setSourceProperty("columnIDs", () -> m_columnIDs = columnIDs == null ? null : columnIDs.clone());
  }

  /**
   * @return the events that fire the trigger, in upper case, such as INSERT; never null
   */
  public String[] getEvents()
  {
    checkBuilt("source");
    return m_events == null ? NO_EVENTS : m_events.clone();
  }

  public void setEvents(String[] events)
  {
    setSourceProperty("events", () -> m_events = events == null ? null : events.clone());
  }

  public Timing getTiming()
  {
    checkBuilt("source");
    return m_timing;
  }

  public void setTiming(Timing timing)
  {
    setSourceProperty("timing", () -> m_timing = timing);
  }

  /**
   * @return true for a statement trigger, false for a row trigger (FOR EACH ROW)
   */
  public boolean isStatementLevel()
  {
    checkBuilt("source");
    return m_statementLevel;
  }

  public void setStatementLevel(boolean statementLevel)
  {
    setSourceProperty("statementLevel", () -> m_statementLevel = statementLevel);
  }

  /**
   * @return the name the new row is referred to by, when not NEW
   */
  public String getReferencingNewAs()
  {
    checkBuilt("source");
    return m_referencingNewAs;
  }

  public void setReferencingNewAs(String referencingNewAs)
  {
    setSourceProperty("referencingNewAs", () -> m_referencingNewAs = referencingNewAs);
  }

  /**
   * @return the name the old row is referred to by, when not OLD
   */
  public String getReferencingOldAs()
  {
    checkBuilt("source");
    return m_referencingOldAs;
  }

  public void setReferencingOldAs(String referencingOldAs)
  {
    setSourceProperty("referencingOldAs", () -> m_referencingOldAs = referencingOldAs);
  }

  /**
   * @return the condition of the WHEN clause, or null
   */
  public String getWhenClause()
  {
    checkBuilt("source");
    return m_whenClause;
  }

  public void setWhenClause(String whenClause)
  {
    setSourceProperty("whenClause", () -> m_whenClause = whenClause);
  }

  /**
   * @return the body of the trigger: its PL/SQL block or CALL statement
   */
  public String getCode()
  {
    checkBuilt("source");
    return m_code;
  }

  public void setCode(String code)
  {
    m_code = code;
  }

  public boolean isEnabled()
  {
    checkBuilt("source");
    return m_enabled;
  }

  public void setEnabled(boolean enabled)
  {
    m_enabled = enabled;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    Trigger copy = (Trigger) target;
    copy.m_schema = m_schema;
    copy.m_source = m_source;
    copy.m_baseType = m_baseType;
    copy.m_baseObjectID = m_baseObjectID;
    // The arrays are cloned so that the two triggers do not share them; the IDs in them are
    // shared.
    copy.m_columnIDs = m_columnIDs == null ? null : m_columnIDs.clone();
    copy.m_events = m_events == null ? null : m_events.clone();
    copy.m_timing = m_timing;
    copy.m_statementLevel = m_statementLevel;
    copy.m_referencingNewAs = m_referencingNewAs;
    copy.m_referencingOldAs = m_referencingOldAs;
    copy.m_whenClause = m_whenClause;
    copy.m_code = m_code;
    copy.m_enabled = m_enabled;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    Trigger o = (Trigger) other;
    // Arrays.equals treats a null array and an empty one as different, even though the getters
    // return an empty array for both.
    return super.equalsImpl(other) && PlSqlSchemaObject.sameSource(m_source, m_schema, o.m_source, o.m_schema) &&
      m_baseType == o.m_baseType && ModelUtil.areEqual(m_baseObjectID, o.m_baseObjectID) &&
      Arrays.equals(m_columnIDs, o.m_columnIDs) && Arrays.equals(m_events, o.m_events) && m_timing == o.m_timing &&
      m_statementLevel == o.m_statementLevel && ModelUtil.areEqual(m_referencingNewAs, o.m_referencingNewAs) &&
      ModelUtil.areEqual(m_referencingOldAs, o.m_referencingOldAs) && ModelUtil.areEqual(m_whenClause, o.m_whenClause) &&
      ModelUtil.areEqual(m_code, o.m_code) && m_enabled == o.m_enabled;
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // The column array may hold null entries, and these are skipped.
    if (m_baseObjectID != null)
    {
      ids.add(m_baseObjectID);
    }
    if (m_columnIDs != null)
    {
      for (DBObjectID id : m_columnIDs)
      {
        if (id != null)
        {
          ids.add(id);
        }
      }
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // A key mapped to null clears the reference. The result is true whenever any key was found,
    // even if it was mapped to the same ID.
    if (m_baseObjectID != null && replacements.containsKey(m_baseObjectID))
    {
      m_baseObjectID = replacements.get(m_baseObjectID);
      replaced = true;
    }
    if (m_columnIDs != null)
    {
      for (int i = 0; i < m_columnIDs.length; i++)
      {
        if (m_columnIDs[i] != null && replacements.containsKey(m_columnIDs[i]))
        {
          // The array is changed in place, so this has no effect on earlier copies that the getter
          // returned.
          m_columnIDs[i] = replacements.get(m_columnIDs[i]);
          replaced = true;
        }
      }
    }
    return replaced;
  }

  @Override
  public String toString()
  {
    return PlSqlSchemaObject.describe(this);
  }
}
