package oracle.javatools.db.hive;

import oracle.javatools.db.ddl.DDLType;

/**
 * Statement type for generating DDL.
 */
final class HiveDDLType extends DDLType<HiveDDLType> {

  /**
   * Declaration order is the sort order in compareTo, so statements come out in this order, drops
   * first. Reordering the constants changes the DDL order.
   */
  enum StatementType {
    /** The type of statement that drops existing system objects. */
    DROP,
    /** The type of statement that creates a database schema. */
    SCHEMA,
    /**the type of statement used to rename a system object. */
    RENAME,
    /** The type of statement that creates/modifies table. */
    TABLE,
    /** The type of statement used to modify columns. */
    MOD_COLS,
    /** The type used to alter a table's storage attributes. */
    ALTER_STORAGE,
    /** The type used to alter a table's buckets. */
    ALTER_BUCKETS,
    /** The type used to alter a table's skew. */
    ALTER_SKEW,
    /** The type used to add partitions. */
    ADD_PARTS,
    /** The type used to modify partitions. */
    MOD_PARTS
  }

  private final StatementType m_type;

  HiveDDLType(StatementType type) {
    m_type = type;
  }

  @Override
  public int compareTo(HiveDDLType other) {
    return m_type.compareTo(other.m_type);
  }

  public String getTerminator() {
    // Each Hive statement ends with a semicolon and a newline.
    return ";\n";
  }
}
