package oracle.javatools.db;

import oracle.javatools.util.ModelUtil;

/**
 * A database sequence: a schema object that generates numbers in sequence.
 */
public class Sequence extends AbstractIncrementer implements SchemaObject
{
  /** Type string for sequences. */
  public static final String TYPE = "SEQUENCE";

  /**
   * The schema is referred to, not owned: copies share it, and equality looks only at its name.
   */
  private Schema m_schema;

  /**
   * Creates a sequence without a name, for reflection.
   */
  public Sequence()
  {
  }

  /**
   * Creates a sequence with the given name in the given schema.
   * @param name the sequence name
   * @param schema the schema of the sequence
   */
  public Sequence(String name, Schema schema)
  {
    super(name);
    m_schema = schema;
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * The copy gets the same schema object: the schema is referred to, not owned.
   */
  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((Sequence) target).m_schema = m_schema;
  }

  /**
   * Schemas are compared by name.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Only schema names are compared, so sequences in two distinct schema objects of the same name
    // are equal, and two null schemas match.
    Schema os = ((Sequence) object).m_schema;
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_schema == null ? null : m_schema.getName(), os == null ? null : os.getName());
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
}
