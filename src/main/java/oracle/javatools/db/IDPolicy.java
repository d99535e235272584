package oracle.javatools.db;

/**
 * Decides which ID an object gets when it is copied: {@link #SAME_ID} keeps the source's ID,
 * {@link #NO_ID} leaves the copy without an ID, and {@link #TEMPORARY_ID} gives the copy a new
 * {@link TemporaryObjectID} that records the source as its original.
 */
public abstract class IDPolicy
{
  /** The copy keeps the ID of its source. */
  public static final IDPolicy SAME_ID = new IDPolicy("SAME_ID")
  {
    @Override
    public DBObjectID getCopyID(DBObject source, DBObject copy)
    {
      // The copy carries the very ID its source has.
      return source.getID();
    }
  };

  /** The copy has no ID. */
  public static final IDPolicy NO_ID = new IDPolicy("NO_ID")
  {
    @Override
    public DBObjectID getCopyID(DBObject source, DBObject copy)
    {
      return null;
    }
  };

  /** The copy gets a new temporary ID whose original object is the source. */
  public static final IDPolicy TEMPORARY_ID = new IDPolicy("TEMPORARY_ID")
  {
    @Override
    public DBObjectID getCopyID(DBObject source, DBObject copy)
    {
      // The source is recorded as the original, so the copy can be traced back to it.
      return TemporaryObjectID.createID(copy, source);
    }
  };

  /**
   * Used only by toString.
   */
  private final String m_name;

  /**
   * Protected, so new policies come only from subclasses such as the constants above.
   */
  protected IDPolicy(String name)
  {
    m_name = name;
  }

  /**
   * Returns the ID to give to a copy.
   * @param source the object being copied
   * @param copy the copy, whose state may not be complete yet
   * @return the ID for the copy, may be null
   */
  public abstract DBObjectID getCopyID(DBObject source, DBObject copy);

  @Override
  public String toString()
  {
    return m_name;
  }
}
