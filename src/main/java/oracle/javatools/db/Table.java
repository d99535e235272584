package oracle.javatools.db;

/**
 * A database table: a relation that also owns its indexes. The kind of table is kept in the
 * "TableType" property as a {@link TableType}.
 */
public class Table extends Relation
{
  /** Type string for tables. */
  public static final String TYPE = "TABLE";

  /** The property that holds the kind of table, a {@link TableType}. */
  public static final String TABLE_TYPE = "TableType";

  /** The property that holds the indexes. */
  private static final String INDEXES = "indexes";

  /**
   * The kinds of table, kept in the "TableType" property.
   */
  public enum TableType
  {
    /** An ordinary heap table. */
    NORMAL,
    /** A table whose data lives outside the database. */
    EXTERNAL,
    /** A table stored in the index of its primary key. */
    INDEX_ORGANIZED,
    /** A temporary table whose rows last for a session. */
    SESSION_TEMP,
    /** A temporary table whose rows last for a transaction. */
    TRANSACTION_TEMP,
    /** A table spread over the shards of a sharded database. */
    SHARDED,
    /** A table copied to every shard of a sharded database. */
    DUPLICATED
  }

  /**
   * Creates a table without a name, for reflection. New tables are normal tables.
   */
  public Table()
  {
    // Every new table starts as NORMAL, so the TableType property is set before any caller can
    // read it.
    getProperties().put(TABLE_TYPE, TableType.NORMAL);
  }

  /**
   * Creates a normal table with the given name in the given schema.
   * @param name the table name
   * @param schema the schema of the table
   */
  public Table(String name, Schema schema)
  {
    super(name, schema);
    // Set after the superclass constructor, so a named table starts as NORMAL like one made for
    // reflection.
    getProperties().put(TABLE_TYPE, TableType.NORMAL);
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Returns the indexes of this table, in order.
   * @return the indexes, never null
   */
  public Index[] getIndexes()
  {
    checkInit();
    // Indexes are children kept under the "indexes" key; the array is built from that list, in
    // order.
    return getChildSupport(INDEXES).getChildArray(Index.class);
  }

  /**
   * Replaces the indexes of this table; each becomes owned by this table. Null removes every
   * index.
   * @param indexes the new indexes
   */
  public void setIndexes(Index[] indexes)
  {
    checkInit();
    getChildSupport(INDEXES).setChildArray(indexes);
  }

  /**
   * Adds an index at the end of the index list; it becomes owned by this table.
   * @param index the index to add
   */
  public void addIndex(Index index)
  {
    checkInit();
    // The index joins the same child list that getIndexes, getIndex and removeIndex use.
    getChildSupport(INDEXES).addChild(index);
  }

  /**
   * Returns the index with the given name.
   * @param name the index name
   * @return the index, or null if this table has no such index
   */
  public Index getIndex(String name)
  {
    checkInit();
    // Found by name within this table's indexes only.
    return (Index) getChildSupport(INDEXES).findChild(name);
  }

  /**
   * Removes the given index from this table.
   * @param index the index to remove
   */
  public void removeIndex(Index index)
  {
    checkInit();
    getChildSupport(INDEXES).removeChild(index);
  }
}
