package oracle.javatools.db.sybase;

import java.util.EnumMap;
import java.util.Map;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.DDLType;

/**
 * The DDL generator of Adaptive Server Enterprise: the templates of generic JDBC
 * (JdbcDDL.properties), with those of AdaptiveServerDDL.properties in place of the ones Adaptive
 * Server writes otherwise (nullable columns, foreign keys, dropped and renamed columns, column
 * defaults, dropped indexes).
 */
public class AdaptiveServerDDLGenerator extends BundleDDLGenerator<AdaptiveServerDDLGenerator.AdaptiveServerDDLType>
{
  /**
   * @param databaseClass the Database class the DDL is for
   * @param provider the provider whose objects the DDL is for, may be null
   */
  public AdaptiveServerDDLGenerator(Class<? extends Database> databaseClass, DBObjectProvider provider)
  {
    super(databaseClass, provider, "/oracle/javatools/db/jdbc/JdbcDDL.properties",
          "/oracle/javatools/db/sybase/AdaptiveServerDDL.properties");
  }

  @Override
  protected AdaptiveServerDDLType getDDLType(String statementType)
  {
    return AdaptiveServerDDLType.getDDLType(statementType);
  }

  /**
   * The kinds of statement, named by the last part of the statement keys of the templates (those
   * of generic JDBC). In a script each statement ends with "go" on a line of its own.
   */
  public static final class AdaptiveServerDDLType extends DDLType<AdaptiveServerDDLType>
  {
    /**
     * Declaration order is the order of the statements: what other objects depend on is dropped
     * after them and created before them.
     */
    private enum StatementType
    {
      DROP_CONSTRAINT,
      DROP_VIEW,
      DROP_INDEX,
      DROP_TABLE,
      DROP_COLUMN,
      RENAME_COLUMN,
      ALTER_COLUMN,
      TABLE,
      ADD_COLUMN,
      INDEX,
      CONSTRAINT,
      VIEW
    }

    private static final Map<StatementType, AdaptiveServerDDLType> s_types =
      new EnumMap<StatementType, AdaptiveServerDDLType>(StatementType.class);
    static
    {
      for (StatementType t : StatementType.values())
      {
        s_types.put(t, new AdaptiveServerDDLType(t));
      }
    }

    private final StatementType m_type;

    private AdaptiveServerDDLType(StatementType type)
    {
      m_type = type;
    }

    /**
     * @param name the name of a statement type, e.g. "TABLE"
     * @return the statement kind
     * @throws IllegalArgumentException if there is no such statement type
     */
    static AdaptiveServerDDLType getDDLType(String name)
    {
      return s_types.get(StatementType.valueOf(name));
    }

    @Override
    public int compareTo(AdaptiveServerDDLType other)
    {
      return m_type.compareTo(other.m_type);
    }

    /**
     * @return "go" on a line of its own, the batch terminator of Adaptive Server scripts
     */
    @Override
    public String getTerminator()
    {
      return "\ngo";
    }

    @Override
    public String toString()
    {
      return m_type.name();
    }
  }
}
