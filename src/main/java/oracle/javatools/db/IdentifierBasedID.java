package oracle.javatools.db;

import java.math.BigDecimal;

/**
 * An ID that identifies an object by an identifier the database gives it, such as an object
 * number. Two such IDs are equal when their identifiers are; numeric identifiers compare by
 * value, whatever their Java number class.
 */
@SuppressWarnings("rawtypes")
public class IdentifierBasedID extends BaseObjectID
{
  /**
   * Any object; numbers are compared by value in equals and hashCode.
   */
  private Object m_identifier;

  /**
   * Creates an empty ID, for reflection.
   */
  public IdentifierBasedID()
  {
  }

  /**
   * Creates an ID for an object with the given type and identifier.
   */
  public IdentifierBasedID(String type, Object identifier)
  {
    this(type, identifier, (DBObjectProvider) null);
  }

  /**
   * Creates an ID for an object with the given type and identifier that resolves in the given
   * provider.
   */
  public IdentifierBasedID(String type, Object identifier, DBObjectProvider provider)
  {
    // No name or schema is given; the object is identified only by type and identifier.
    super(type, null, null, null, provider);
    m_identifier = identifier;
  }

  /**
   * Creates an ID for a child object with the given type and identifier.
   */
  public IdentifierBasedID(String type, Object identifier, DBObjectID parent)
  {
    super(type, null, null, parent, null);
    m_identifier = identifier;
  }

  /**
   * Returns the database identifier.
   */
  public Object getIdentifier()
  {
    return m_identifier;
  }

  public void setIdentifier(Object identifier)
  {
    m_identifier = identifier;
  }

  /**
   * Resolves the ID by resolving its parent and looking for the object among the parent's owned
   * objects.
   * @return the object, or null if there is no parent or it is not found
   */
  public DBObject resolveFromParent() throws DBException
  {
    // Null is returned when there is no parent, when the parent does not resolve, or when the
    // parent does not own a match.
    DBObjectID parentID = getParent();
    if (parentID != null)
    {
      DBObject parent = parentID.resolveID();
      if (parent != null)
      {
        return parent.findOwnedObject(this);
      }
    }
    return null;
  }

  private Object getComparableIdentifier()
  {
    if (m_identifier instanceof Number)
    {
      // Any Number goes through its string form; Integer 5, Long 5 and Double 5.0 all become 5
      // once trailing zeros are stripped.
      BigDecimal bd = (m_identifier instanceof BigDecimal) ?
        (BigDecimal) m_identifier : new BigDecimal(m_identifier.toString());
      // BigDecimal equality counts scale, so every zero becomes BigDecimal.ZERO; 0, 0.0 and 0.00
      // then compare and hash alike.
      return (bd.signum() == 0) ? BigDecimal.ZERO : bd.stripTrailingZeros();
    }
    return m_identifier;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (!(o instanceof IdentifierBasedID))
    {
      return false;
    }
    Object mine = getComparableIdentifier();
    Object theirs = ((IdentifierBasedID) o).getComparableIdentifier();
    // Only the identifier counts; type, parent and provider are ignored. Two null identifiers are
    // equal, and a String "5" never equals the number 5.
    return (mine == null) ? theirs == null : mine.equals(theirs);
  }

  @Override
  public int hashCode()
  {
    Object id = getComparableIdentifier();
    // Hashes the same normalized value as equals, so Integer 7 and Long 7 hash alike.
    return (id == null) ? 0 : id.hashCode();
  }

  @Override
  public Object copyTo(Object target)
  {
    // A null target gets a new ID; any other target must be an IdentifierBasedID.
    IdentifierBasedID copy = (target == null) ? new IdentifierBasedID() : (IdentifierBasedID) target;
    copyFields(copy);
    copy.m_identifier = m_identifier;
    return copy;
  }

  @Override
  public String toString()
  {
    return getType() + ":#" + m_identifier;
  }
}
