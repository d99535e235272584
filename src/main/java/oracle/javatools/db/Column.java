package oracle.javatools.db;

import java.util.Collection;

import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.Transient;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * A column of a relation. Its data type is held as an owned {@link DataTypeUsage}. A virtual
 * column has an expression, held as source text and as a fragment built from it.
 */
public class Column extends AbstractChildDBObject
{
  /** Type string for columns. */
  public static final String TYPE = "COLUMN";

  /**
   * Owned by this column: setDataTypeUsage reparents it, and copyToImpl copies it through
   * copyObject instead of sharing it.
   */
  private DataTypeUsage m_dataTypeUsage;
  private boolean m_notNull;
  private Object m_default;
  private String m_virtualExpressionSource;
  /** Built from m_virtualExpressionSource; not compared. */
  private SQLFragment m_virtualExpression;
  private IdentityColumnProperties m_identityProperties;

  /**
   * Creates a column without a name, for reflection.
   */
  public Column()
  {
  }

  /**
   * Creates a column with the given name.
   * @param name the column name
   */
  public Column(String name)
  {
    super(name);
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
    Column copy = (Column) target;
    // Owned objects go through copyObject with the copy as their parent. Plain values like
    // m_default are assigned, so the copy and this column hold the same default object.
    copy.m_dataTypeUsage = (DataTypeUsage) copyObject(m_dataTypeUsage, copy, policy);
    copy.m_notNull = m_notNull;
    copy.m_default = m_default;
    copy.m_virtualExpressionSource = m_virtualExpressionSource;
    // The fragment is copied although equalsImpl ignores it. A copy then has a built expression
    // without rebuilding it from the source text.
    copy.m_virtualExpression = (SQLFragment) copyObject(m_virtualExpression, copy, policy);
    copy.m_identityProperties = (IdentityColumnProperties) copyObject(m_identityProperties, copy, policy);
  }

  /**
   * The virtual expression fragment is built from its source text, so only the source text is
   * compared.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    Column other = (Column) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_dataTypeUsage, other.m_dataTypeUsage) &&
      m_notNull == other.m_notNull &&
      ModelUtil.areEqual(m_default, other.m_default) &&
      ModelUtil.areEqual(m_virtualExpressionSource, other.m_virtualExpressionSource) &&
      ModelUtil.areEqual(m_identityProperties, other.m_identityProperties);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // These three fields are this column's owned children. A new owned field must also be added to
    // copyToImpl and setDataTypeUsage-style reparenting to stay consistent.
    includeOwnedObject(objects, m_dataTypeUsage, types);
    includeOwnedObject(objects, m_virtualExpression, types);
    includeOwnedObject(objects, m_identityProperties, types);
  }

  /**
   * Returns the relation that owns this column.
   * @return the parent relation, or null if the column has none
   */
  @Transient
  public Relation getRelation()
  {
    DBObject parent = getParent();
    // A parent that is not a Relation gives null here, though getParent() still returns it.
    return (parent instanceof Relation) ? (Relation) parent : null;
  }

  /**
   * Sets the relation that owns this column. This does not add the column to the relation's
   * columns.
   * @param relation the parent relation
   */
  @Transient
  public void setRelation(Relation relation)
  {
    setParent(relation);
  }

  /**
   * Returns the data type usage of this column. Where it is derived (for example for a view
   * column) it is built first.
   * @return the data type usage, or null
   */
  public DataTypeUsage getDataTypeUsage()
  {
    checkInit();
    // Only the data type usage and the virtual expression trigger a build. The other getters
    // return the field as it stands.
    checkBuilt("dataTypeUsage");
    return m_dataTypeUsage;
  }

  /**
   * Sets the data type usage of this column; it becomes owned by this column.
   * @param dataTypeUsage the data type usage
   */
  public void setDataTypeUsage(DataTypeUsage dataTypeUsage)
  {
    checkInit();
    // Runs before the field is replaced, while the old usage is still at hand.
    changeParent(m_dataTypeUsage, dataTypeUsage);
    m_dataTypeUsage = dataTypeUsage;
  }

  /**
   * @return true if the column does not accept null values
   */
  public boolean isNotNull()
  {
    checkInit();
    return m_notNull;
  }

  /**
   * @param notNull true if the column does not accept null values
   */
  public void setNotNull(boolean notNull)
  {
    checkInit();
    m_notNull = notNull;
  }

  /**
   * Returns the default value of the column, usually the SQL text of the default expression.
   * @return the default value, or null
   */
  public Object getDefault()
  {
    checkInit();
    return m_default;
  }

  /**
   * Sets the default value of the column.
   * @param defaultValue the default value, usually SQL text; null for none
   */
  public void setDefault(Object defaultValue)
  {
    checkInit();
    m_default = defaultValue;
  }

  /**
   * Returns the source text of the expression of a virtual column.
   * @return the expression text, or null if this is not a virtual column
   */
  public String getVirtualExpressionSource()
  {
    checkInit();
    return m_virtualExpressionSource;
  }

  /**
   * Sets the source text of the expression of a virtual column; null makes it an ordinary
   * column.
   * @param source the expression text
   */
  public void setVirtualExpressionSource(String source)
  {
    checkInit();
    // The fragment is left as it is, so source and fragment can disagree until it is set or built
    // again.
    m_virtualExpressionSource = source;
  }

  /**
   * Returns the expression of a virtual column as a fragment, built from its source text when
   * a builder is set.
   * @return the expression, or null
   */
  public SQLFragment getVirtualExpression()
  {
    checkInit();
    checkBuilt("virtualExpression");
    return m_virtualExpression;
  }

  /**
   * Sets the expression of a virtual column; it becomes owned by this column.
   * @param expression the expression
   */
  public void setVirtualExpression(SQLFragment expression)
  {
    checkInit();
    // Runs before the field is replaced, while the old expression is still at hand.
    changeParent(m_virtualExpression, expression);
    m_virtualExpression = expression;
  }

  /**
   * Returns the identity properties of an identity column.
   * @return the identity properties, or null if this is not an identity column
   */
  public IdentityColumnProperties getIdentityProperties()
  {
    checkInit();
    return m_identityProperties;
  }

  /**
   * Sets the identity properties of the column; they become owned by this column. Null makes
   * it an ordinary column.
   * @param identityProperties the identity properties
   */
  public void setIdentityProperties(IdentityColumnProperties identityProperties)
  {
    checkInit();
    // Runs before the field is replaced, while the old properties are still at hand.
    changeParent(m_identityProperties, identityProperties);
    m_identityProperties = identityProperties;
  }
}
