/*
 * Models a query's reference to a sequence value. The inherited schema-object usage supplies the
 * sequence name, and the mode picks the NEXTVAL or CURRVAL suffix of the SQL text. Copying and
 * equality carry the mode along with the inherited state.
 */
package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A use of a sequence's next or current value: SEQ.NEXTVAL or SEQ.CURRVAL.
 */
public class SequenceUsage extends AbstractSchemaObjectUsage
{
  /** NEXTVAL or CURRVAL. */
  public enum Mode
  {
    NEXTVAL,
    CURRVAL
  }

  private Mode m_mode;

  public SequenceUsage()
  {
  }

  public Mode getMode()
  {
    return m_mode;
  }

  public void setMode(Mode mode)
  {
    m_mode = mode;
  }

  /**
   * Written as "[SCHEMA.]SEQUENCE.NEXTVAL" (or CURRVAL).
   */
  @Override
  public String getSQLText()
  {
    // An unset mode is written as NEXTVAL, so a null mode on a sequence written SEQ gives
    // SEQ.NEXTVAL.
    return super.getSQLText() + "." + (m_mode == null ? Mode.NEXTVAL : m_mode).name();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((SequenceUsage) target).m_mode = m_mode;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && ModelUtil.areEqual(m_mode, ((SequenceUsage) object).m_mode);
  }
}
