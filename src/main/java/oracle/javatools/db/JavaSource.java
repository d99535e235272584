package oracle.javatools.db;

import oracle.javatools.util.ModelUtil;

/**
 * The source of a Java class stored in the database.
 */
public class JavaSource extends AbstractSchemaObject implements SourceObject
{
  /** Type string for Java sources. */
  public static final String TYPE = "JAVA SOURCE";

  /**
   * Compared in equalsImpl and carried over by copyToImpl, so a new field here needs handling in
   * both.
   */
  private String m_source;

  /**
   * Creates a Java source without a name, for reflection.
   */
  public JavaSource()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((JavaSource) target).m_source = m_source;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Two null sources compare as equal through ModelUtil.areEqual.
    return super.equalsImpl(object) && ModelUtil.areEqual(m_source, ((JavaSource) object).m_source);
  }

  @Override
  public String getSource()
  {
    checkInit();
    return m_source;
  }

  @Override
  public void setSource(String source)
  {
    checkInit();
    m_source = source;
  }
}
