package oracle.javatools.db.jdbc;

import java.util.EnumMap;
import java.util.Map;

import oracle.javatools.db.ddl.DDLType;

/**
 * The kinds of statement the generic JDBC DDL generator makes, named by the last part of the
 * statement keys of JdbcDDL.properties; also those of the vendor generators that load that bundle
 * before their own.
 */
public final class JdbcDDLType extends DDLType<JdbcDDLType>
{
  /**
   * Declaration order is the order of the statements: what other objects depend on is dropped
   * after them and created before them.
   */
  enum StatementType
  {
    /** DROP TRIGGER */
    DROP_TRIGGER,
    /** ALTER TABLE ... DROP CONSTRAINT */
    DROP_CONSTRAINT,
    /** DROP VIEW */
    DROP_VIEW,
    /** DROP INDEX */
    DROP_INDEX,
    /** DROP TABLE */
    DROP_TABLE,
    /** ALTER TABLE ... DROP COLUMN */
    DROP_COLUMN,
    /** ALTER TABLE ... RENAME TO */
    RENAME_TABLE,
    /** ALTER TABLE ... RENAME COLUMN */
    RENAME_COLUMN,
    /** ALTER TABLE ... ALTER COLUMN */
    ALTER_COLUMN,
    /** CREATE TABLE, with its columns, primary, unique and check constraints */
    TABLE,
    /** ALTER TABLE ... ADD column */
    ADD_COLUMN,
    /** CREATE INDEX */
    INDEX,
    /** ALTER TABLE ... ADD CONSTRAINT, e.g. a foreign key to a table created before */
    CONSTRAINT,
    /** CREATE VIEW */
    VIEW,
    /** CREATE TRIGGER */
    TRIGGER
  }

  private static final Map<StatementType, JdbcDDLType> s_types =
    new EnumMap<StatementType, JdbcDDLType>(StatementType.class);
  /**
   * There is exactly one instance per statement type, so getDDLType always returns the same
   * instance for a name.
   */
  static
  {
    for (StatementType t : StatementType.values())
    {
      s_types.put(t, new JdbcDDLType(t));
    }
  }

  private final StatementType m_type;

  private JdbcDDLType(StatementType type)
  {
    m_type = type;
  }

  /**
   * @param name the name of a statement type, e.g. "TABLE"
   * @return the statement kind
   * @throws IllegalArgumentException if there is no such statement type
   */
  public static JdbcDDLType getDDLType(String name)
  {
    // valueOf throws for an unknown name and for null, so a valid name never maps to null.
    return s_types.get(StatementType.valueOf(name));
  }

  @Override
  public int compareTo(JdbcDDLType other)
  {
    // Order follows the enum's declaration order. Reordering the constants changes the order of
    // the generated statements; for example, DROP_CONSTRAINT must stay ahead of DROP_TABLE so a
    // foreign key goes before the table it references.
    return m_type.compareTo(other.m_type);
  }

  /**
   * @return ";" for every statement
   */
  @Override
  public String getTerminator()
  {
    return ";";
  }

  @Override
  public String toString()
  {
    return m_type.name();
  }
}
