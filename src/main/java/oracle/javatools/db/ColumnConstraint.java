package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.property.Transient;
import oracle.javatools.db.property.Reference;

/**
 * A constraint on a list of columns of its relation. The columns are referred to by their IDs,
 * in order.
 */
public abstract class ColumnConstraint extends Constraint
{
  /**
   * Never null: every setter turns null into an empty array. Slots may still hold null IDs for
   * null columns.
   */
  private DBObjectID[] m_columnIDs = new DBObjectID[0];

  /**
   * Creates a constraint without a name, for reflection.
   */
  protected ColumnConstraint()
  {
  }

  /**
   * Creates a constraint with the given name.
   */
  protected ColumnConstraint(String name)
  {
    super(name);
  }

  /**
   * Creates a constraint with the given name whose parent is the given relation.
   */
  protected ColumnConstraint(String name, Relation relation)
  {
    super(name, relation);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    // The copy refers to the same column IDs, in an array of its own.
    ((ColumnConstraint) target).m_columnIDs = m_columnIDs.clone();
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    ColumnConstraint other = (ColumnConstraint) object;
    return super.equalsImpl(other) && Arrays.equals(m_columnIDs, other.m_columnIDs);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    addIDs(ids, m_columnIDs);
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // replaceIDs is evaluated first, so it always runs. Written as "replaced || replaceIDs(...)",
    // it would be skipped whenever super replaced something.
    return replaceIDs(m_columnIDs, replacements) || replaced;
  }

  /**
   * Returns the IDs of the constrained columns, in order.
   * @return the column IDs, never null
   */
  @Reference(value = Column.class, internal = true)
  public DBObjectID[] getColumnIDs()
  {
    checkInit();
    // A clone, so callers cannot change the constraint's columns through the array.
    return m_columnIDs.clone();
  }

  /**
   * Sets the IDs of the constrained columns, in order; null clears them.
   * @param columnIDs the column IDs
   */
  public void setColumnIDs(DBObjectID[] columnIDs)
  {
    checkInit();
    m_columnIDs = (columnIDs == null) ? new DBObjectID[0] : columnIDs.clone();
  }

  /**
   * Adds a column at the end of the constrained columns. A column without an ID is given a
   * temporary one so that it can be referred to; a null column leaves a null ID.
   * @param column the column to add
   */
  public void addColumn(Column column)
  {
    checkInit();
    // For example, 2 IDs give a new array of length 3, and the new ID goes at index 2.
    DBObjectID[] ids = Arrays.copyOf(m_columnIDs, m_columnIDs.length + 1);
    ids[m_columnIDs.length] = getColumnID(column);
    m_columnIDs = ids;
  }

  /**
   * Returns the constrained columns that can be found in the relation, in order.
   * @return the columns, never null
   */
  @Transient
  public Column[] getColumns()
  {
    checkInit();
    List<Column> columns = new ArrayList<Column>();
    Relation relation = getRelation();
    if (relation != null)
    {
      for (DBObjectID id : m_columnIDs)
      {
        // IDs that do not resolve to a Column in the relation are skipped. The result can
        // therefore be shorter than getColumnIDs().
        DBObject col = relation.findOwnedObject(id);
        if (col instanceof Column)
        {
          columns.add((Column) col);
        }
      }
    }
    return columns.toArray(new Column[columns.size()]);
  }

  /**
   * Sets the constrained columns, in order, by taking their IDs; null clears them.
   * @param columns the columns
   */
  @Transient
  public void setColumns(Column[] columns)
  {
    checkInit();
    if (columns == null)
    {
      m_columnIDs = new DBObjectID[0];
    }
    else
    {
      DBObjectID[] ids = new DBObjectID[columns.length];
      for (int i = 0; i < columns.length; i++)
      {
        ids[i] = getColumnID(columns[i]);
      }
      m_columnIDs = ids;
    }
  }

  /**
   * A null column gives a null ID, which validation reports as a missing column.
   */
  private static DBObjectID getColumnID(Column column)
  {
    if (column == null)
    {
      return null;
    }
    DBObjectID id = column.getID();
    if (id == null)
    {
      // This sets the ID on the caller's column as a side effect, so later lookups by that ID find
      // it.
      id = TemporaryObjectID.createID(column);
      column.setID(id);
    }
    return id;
  }
}
