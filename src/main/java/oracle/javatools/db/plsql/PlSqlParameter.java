package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A parameter of a PL/SQL subprogram: its mode, data type, default value and NOCOPY hint.
 */
public class PlSqlParameter extends PlSqlDatum
{
  /** Type string for this class */
  public static final String TYPE = "PlSqlParameter";

  /**
   * Parameter mode
   */
  public enum Mode
  {
    /**
     * toString gives the SQL keyword form; for INOUT that is "IN OUT".
     */
    IN("IN"),
    OUT("OUT"),
    INOUT("IN OUT");

    private final String m_value;

    Mode(String value)
    {
      m_value = value;
    }

    @Override
    public String toString()
    {
      return m_value;
    }
  }

  /**
   * Null when the mode is not known; getSignature in PlSqlSubProgram then writes IN, the PL/SQL
   * default.
   */
  private Mode m_mode;

  private String m_defaultValue;

  private boolean m_noCopy;

  public PlSqlParameter()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the mode; null when not known
   */
  public Mode getMode()
  {
    checkBuilt("source");
    return m_mode;
  }

  public void setMode(Mode mode)
  {
    setSourceProperty("mode", () -> m_mode = mode);
  }

  /**
   * @return the text of the default value, or null if there is none
   */
  public String getDefaultValue()
  {
    checkBuilt("source");
    return m_defaultValue;
  }

  public void setDefaultValue(String defaultValue)
  {
    setSourceProperty("defaultValue", () -> m_defaultValue = defaultValue);
  }

  /**
   * @return true if the parameter has the NOCOPY hint
   */
  public boolean isNoCopy()
  {
    checkBuilt("source");
    return m_noCopy;
  }

  public void setNoCopy(boolean noCopy)
  {
    setSourceProperty("noCopy", () -> m_noCopy = noCopy);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    PlSqlParameter copy = (PlSqlParameter) target;
    // The mode is an enum and the default value a String, so the copy can share both with the
    // original.
    copy.m_mode = m_mode;
    copy.m_defaultValue = m_defaultValue;
    copy.m_noCopy = m_noCopy;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    PlSqlParameter o = (PlSqlParameter) other;
    // Mode is compared by identity, which is exact for enum constants. The default value can be
    // null on either side.
    return super.equalsImpl(other) && m_mode == o.m_mode && ModelUtil.areEqual(m_defaultValue, o.m_defaultValue) &&
      m_noCopy == o.m_noCopy;
  }
}
