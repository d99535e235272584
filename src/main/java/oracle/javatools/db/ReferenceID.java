package oracle.javatools.db;

import java.util.Arrays;

import oracle.javatools.util.ModelUtil;

/**
 * An ID that refers to an object by name rather than by its own ID: an object that may not be
 * loaded, that lives in another provider, or that is reached through a database link. A reference
 * may also name the child objects that identify the target, as a foreign key names the columns of
 * the key it references when the key's own name is not known.
 */
@SuppressWarnings("rawtypes")
public class ReferenceID extends BaseObjectID
{
  /** The type used when the type of the referenced object is not known. */
  public static final String UNSPECIFIED_TYPE = "UNSPECIFIED_TYPE";

  /**
   * A non-null link stops resolution in resolveInProvider and takes part in equals and toString.
   */
  private String m_databaseLink;
  /**
   * Copied in copyTo but left out of equals, unlike the link and the child names.
   */
  private String m_referencingType;
  /**
   * Never null: it starts empty and setChildObjectNames turns null into an empty array, so length
   * checks need no null test.
   */
  private String[] m_childObjectNames = new String[0];

  /**
   * Creates an empty reference, for reflection.
   */
  public ReferenceID()
  {
  }

  /**
   * Creates a reference to a top-level object.
   * @param type the object type, UNSPECIFIED_TYPE if not known
   * @param schemaName the schema name
   * @param name the object name
   */
  public ReferenceID(String type, String schemaName, String name)
  {
    super(type, schemaName, name, null, null);
  }

  /**
   * Creates a reference to a top-level object in the given schema.
   */
  public ReferenceID(String type, Schema schema, String name)
  {
    // A null schema gives a null schema name, which resolveInProvider looks up in the provider's
    // default schema.
    this(type, (schema == null) ? null : schema.getName(), name);
  }

  /**
   * Creates a reference to a top-level object in the given schema reached through a database
   * link.
   */
  public ReferenceID(String type, Schema schema, String name, String databaseLink)
  {
    this(type, schema, name);
    m_databaseLink = databaseLink;
  }

  /**
   * Creates a reference to a child object of the given parent.
   * @param type the object type
   * @param parent the ID of the parent
   * @param name the object name, may be null when the child object names identify the target
   * @param referencingType the type of object that holds this reference, may be null
   * @param childObjectNames the names of the target's own child objects that identify it
   */
  public ReferenceID(String type, DBObjectID parent, String name, String referencingType,
                     String[] childObjectNames)
  {
    super(type, null, name, parent, null);
    m_referencingType = referencingType;
    // The array is copied, so later changes to the caller's array do not alter this ID.
    setChildObjectNames(childObjectNames);
  }

  /**
   * Creates a reference to the given schema.
   */
  public ReferenceID(Schema schema)
  {
    // The cast picks the String overload; a bare null would match both the String and the Schema
    // constructors.
    this("SCHEMA", (String) null, schema.getName());
  }

  /**
   * Creates a reference to the given object from its type, name and schema (or parent).
   */
  public ReferenceID(DBObject obj)
  {
    // Parents are referenced recursively by name, up to a top-level object.
    super(obj.getType(), null, obj.getName(),
          (obj.getParent() == null) ? null : new ReferenceID(obj.getParent()), null);
    // Only a top-level schema object records its schema; a child is reached through its parent's
    // reference.
    if (obj.getParent() == null && obj instanceof SchemaObject)
    {
      setSchema(((SchemaObject) obj).getSchema());
    }
  }

  /**
   * Returns the name of the database link through which the object is reached, or null.
   */
  public String getDatabaseName()
  {
    return m_databaseLink;
  }

  public void setDatabaseName(String databaseLink)
  {
    m_databaseLink = databaseLink;
  }

  /**
   * Returns the type of object that holds this reference, or null.
   */
  public String getReferencingType()
  {
    return m_referencingType;
  }

  public void setReferencingType(String referencingType)
  {
    m_referencingType = referencingType;
  }

  /**
   * Returns the names of the child objects that identify the target; never null.
   */
  public String[] getChildObjectNames()
  {
    // Returns a copy, so callers cannot change the ID through the array.
    return m_childObjectNames.clone();
  }

  public void setChildObjectNames(String[] names)
  {
    m_childObjectNames = (names == null) ? new String[0] : names.clone();
  }

  /**
   * A reference through a database link does not resolve. A top-level reference is looked up by
   * name; a child reference among its parent's owned objects, by name or, without a name, by the
   * child object names.
   */
  @Override
  protected DBObject resolveInProvider(DBObjectProvider provider) throws DBException
  {
    // A linked object lives in another database, so no provider lookup is tried.
    if (m_databaseLink != null)
    {
      return null;
    }
    DBObject obj = super.resolveInProvider(provider);
    if (obj == null && getParent() == null && provider != null && getName() != null)
    {
      if ("SCHEMA".equals(getType()))
      {
        obj = provider.getSchema(getName());
      }
      else
      {
        String schemaName = getSchemaName();
        // No schema name means the provider's default schema. A named schema the provider lacks
        // ends the lookup with null, unlike NameBasedID, which still searches with a detached
        // Schema.
        Schema schema = (schemaName == null) ? provider.getDefaultSchema() : provider.getSchema(schemaName);
        if (schema != null || schemaName == null)
        {
          // UNSPECIFIED_TYPE is passed to the provider as a null type.
          obj = provider.getObject(UNSPECIFIED_TYPE.equals(getType()) ? null : getType(), schema, getName());
        }
      }
    }
    return obj;
  }

  @Override
  protected DBObject findInParent(DBObject parent)
  {
    // No base-class lookup is tried first, unlike NameBasedID; the first owned child that matches
    // wins.
    for (DBObject child : parent.getOwnedObjects())
    {
      if (isTypeMatch(child))
      {
        // A named reference matches by exact, case-sensitive name only. Child names are used only
        // when the name is null, and an unnamed reference with no child names matches nothing.
        if (getName() != null)
        {
          if (getName().equals(child.getName()))
          {
            return child;
          }
        }
        else if (m_childObjectNames.length > 0 && matchesChildNames(child))
        {
          return child;
        }
      }
    }
    return null;
  }

  private boolean isTypeMatch(DBObject child)
  {
    return getType() == null || UNSPECIFIED_TYPE.equals(getType()) || getType().equals(child.getType());
  }

  /**
   * True if the names of the objects the candidate refers to through its "columnIDs" property
   * are the child object names, in order.
   */
  private boolean matchesChildNames(DBObject candidate)
  {
    // For example, with child names {A, B}, a key whose columnIDs name A then B matches; B then A,
    // or A alone, does not.
    Object ids = candidate.getProperty("columnIDs");
    if (!(ids instanceof DBObjectID[]))
    {
      return false;
    }
    DBObjectID[] colIDs = (DBObjectID[]) ids;
    if (colIDs.length != m_childObjectNames.length)
    {
      return false;
    }
    for (int i = 0; i < colIDs.length; i++)
    {
      String name = null;
      // The name held in the ID is used where there is one, otherwise the column is looked up in
      // the candidate's parent. A column that cannot be found gives null, which fails unless the
      // expected name is null too.
      if (colIDs[i] instanceof BaseObjectID && ((BaseObjectID) colIDs[i]).getName() != null)
      {
        name = ((BaseObjectID) colIDs[i]).getName();
      }
      else
      {
        DBObject col = candidate.getParent() == null ? null : candidate.getParent().findOwnedObject(colIDs[i]);
        name = (col == null) ? null : col.getName();
      }
      if (!ModelUtil.areEqual(name, m_childObjectNames[i]))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!super.equals(o))
    {
      return false;
    }
    // Reached only when super.equals has accepted o.
    ReferenceID other = (ReferenceID) o;
    // The referencing type is left out of equality.
    return ModelUtil.areEqual(m_databaseLink, other.m_databaseLink) &&
      Arrays.equals(m_childObjectNames, other.m_childObjectNames);
  }

  @Override
  public Object copyTo(Object target)
  {
    ReferenceID copy = (target == null) ? new ReferenceID() : (ReferenceID) target;
    copyFields(copy);
    copy.m_databaseLink = m_databaseLink;
    copy.m_referencingType = m_referencingType;
    // Cloned so the copy and this ID do not share one array.
    copy.m_childObjectNames = m_childObjectNames.clone();
    return copy;
  }

  @Override
  public String toString()
  {
    // For example, a link "L" with child names {"A", "B"} appends "@L[A, B]".
    String s = super.toString();
    if (m_databaseLink != null)
    {
      s += "@" + m_databaseLink;
    }
    if (m_childObjectNames.length > 0)
    {
      s += Arrays.toString(m_childObjectNames);
    }
    return s;
  }
}
