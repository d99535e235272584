package oracle.javatools.db;

/**
 * The ID of an object that is not (yet) in a provider: a new object, or a temporary copy being
 * edited. The ID holds the object itself, so it always resolves to it, and for a copy the object
 * it was copied from (its original). Two temporary IDs are equal only when they are for the same
 * object and the same original.
 */
@SuppressWarnings("rawtypes")
public class TemporaryObjectID implements DBObjectID
{
  /**
   * Compared by identity in equals and hashCode, so two IDs match only for the very same instance.
   */
  private final DBObject m_object;
  private final DBObject m_original;

  /**
   * Creates a temporary ID for the given object, with an optional original.
   */
  protected TemporaryObjectID(DBObject object, DBObject original)
  {
    m_object = object;
    m_original = original;
  }

  /**
   * Creates a temporary ID for a new object.
   * @param obj the object
   * @return the new ID; the caller sets it on the object
   */
  public static DBObjectID createID(DBObject obj)
  {
    // No original, which marks a new object: getOriginalObject returns null.
    return new TemporaryObjectID(obj, null);
  }

  /**
   * Creates a temporary ID for an object that stands in for an original object.
   * @param obj the object
   * @param original the object it stands in for, may be null
   * @return the new ID; the caller sets it on the object
   */
  public static DBObjectID createID(DBObject obj, DBObject original)
  {
    return new TemporaryObjectID(obj, original);
  }

  /**
   * Returns the object this ID was made for.
   */
  public DBObject getDBObject()
  {
    return m_object;
  }

  /**
   * Returns the object this ID's object stands in for, or null for a new object.
   */
  public DBObject getOriginalObject()
  {
    return m_original;
  }

  /**
   * Returns the object the given object directly stands in for: the original recorded in its
   * temporary ID.
   * @return the original, or null if the object has no temporary ID or no original
   */
  public static DBObject getOriginalObject(DBObject obj)
  {
    if (obj != null && obj.getID() instanceof TemporaryObjectID)
    {
      return ((TemporaryObjectID) obj.getID()).getOriginalObject();
    }
    return null;
  }

  /**
   * Follows the chain of originals from the given object to the first original that does not
   * itself have a temporary ID with an original.
   * @return the original, or null if the object has no temporary ID or no original
   */
  public static DBObject findOriginalObject(DBObject obj)
  {
    if (obj != null && obj.getID() instanceof TemporaryObjectID)
    {
      return findOriginalObject((TemporaryObjectID) obj.getID());
    }
    return null;
  }

  /**
   * Follows the chain of originals from the given ID to the first original that does not itself
   * have a temporary ID with an original.
   * @return the original, or null if the ID has no original
   */
  public static DBObject findOriginalObject(TemporaryObjectID id)
  {
    DBObject orig = id.getOriginalObject();
    // guard against a cycle of temporary IDs
    int guard = 0;
    // Stops at an original with a non-temporary ID or no original, one that is its own original,
    // or after 1000 steps, and returns the object reached.
    while (orig != null && orig.getID() instanceof TemporaryObjectID && guard++ < 1000)
    {
      DBObject next = ((TemporaryObjectID) orig.getID()).getOriginalObject();
      if (next == null || next == orig)
      {
        break;
      }
      orig = next;
    }
    return orig;
  }

  /**
   * Returns the ID of the object the given temporary ID's object finally stands in for, when that
   * ID is not itself temporary.
   * @return the original's ID, or null if there is no original or it has only a temporary ID
   */
  public static DBObjectID findOriginalID(TemporaryObjectID id)
  {
    DBObject orig = findOriginalObject(id);
    if (orig != null)
    {
      DBObjectID origID = orig.getID();
      // A temporary ID at the end of the chain means the original was never in a provider, so no
      // ID is returned.
      if (origID != null && !(origID instanceof TemporaryObjectID))
      {
        return origID;
      }
    }
    return null;
  }

  /**
   * Returns the type of the object.
   */
  @Override
  public String getType()
  {
    return (m_object == null) ? null : m_object.getType();
  }

  /**
   * Returns the name of the object.
   */
  public String getName()
  {
    return (m_object == null) ? null : m_object.getName();
  }

  /**
   * Returns the ID of the object's parent, or null.
   */
  @Override
  public DBObjectID getParent()
  {
    DBObject parent = (m_object == null) ? null : m_object.getParent();
    // Null both when the object has no parent and when the parent has no ID.
    return (parent == null) ? null : parent.getID();
  }

  /**
   * Returns the object itself.
   */
  @Override
  public DBObject resolveID() throws DBException
  {
    return m_object;
  }

  /**
   * Returns an equal ID: the same object and original.
   */
  @Override
  public Object copyTo(Object target)
  {
    // Both fields are shared, not copied, so the result equals this ID.
    return new TemporaryObjectID(m_object, m_original);
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (!(o instanceof TemporaryObjectID))
    {
      return false;
    }
    TemporaryObjectID other = (TemporaryObjectID) o;
    // Identity on both fields: a copy equal to the original as a model is still a different
    // object.
    return m_object == other.m_object && m_original == other.m_original;
  }

  @Override
  public int hashCode()
  {
    // Hashes the object only; IDs equal by equals always agree, since both fields must be the
    // same.
    return System.identityHashCode(m_object);
  }

  @Override
  public String toString()
  {
    return "TEMP:" + getType() + ":" + getName() + "@" + Integer.toHexString(hashCode());
  }
}
