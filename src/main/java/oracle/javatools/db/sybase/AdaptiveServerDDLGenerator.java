package oracle.javatools.db.sybase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.DDLType;
import oracle.javatools.db.jdbc.JdbcDDLType;

/**
 * The DDL generator of Adaptive Server Enterprise: the templates of generic JDBC
 * (JdbcDDL.properties), with those of AdaptiveServerDDL.properties in place of the ones Adaptive
 * Server writes otherwise (renamed tables, nullable columns, foreign keys, dropped and renamed
 * columns, column defaults, dropped indexes).
 */
public class AdaptiveServerDDLGenerator extends BundleDDLGenerator<AdaptiveServerDDLGenerator.AdaptiveServerDDLType>
{
  /**
   * @param databaseClass the Database class the DDL is for
   * @param provider the provider whose objects the DDL is for, may be null
   */
  public AdaptiveServerDDLGenerator(Class<? extends Database> databaseClass, DBObjectProvider provider)
  {
    // The generic JDBC bundle is given first and the Adaptive Server bundle second, so the
    // Adaptive Server templates take the place of the JDBC ones they override.
    super(databaseClass, provider, "/oracle/javatools/db/jdbc/JdbcDDL.properties",
          "/oracle/javatools/db/sybase/AdaptiveServerDDL.properties");
    // a table is created with its indexes
    registerTopLevelChild("TABLE", "indexes", "INDEX");
  }

  @Override
  protected AdaptiveServerDDLType getDDLType(String statementType)
  {
    return AdaptiveServerDDLType.getDDLType(statementType);
  }

  /**
   * The kinds of statement, those of generic JDBC (named by the last part of the statement keys of
   * the templates) in their order. In a script each statement ends with "go" on a line of its own.
   */
  public static final class AdaptiveServerDDLType extends DDLType<AdaptiveServerDDLType>
  {
    /**
     * One instance per JDBC type, so every lookup of a name gives the same object. The concurrent
     * map keeps computeIfAbsent atomic when several generators ask at once.
     */
    private static final Map<JdbcDDLType, AdaptiveServerDDLType> s_types =
      new ConcurrentHashMap<JdbcDDLType, AdaptiveServerDDLType>();

    private final JdbcDDLType m_type;

    private AdaptiveServerDDLType(JdbcDDLType type)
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
      return s_types.computeIfAbsent(JdbcDDLType.getDDLType(name), AdaptiveServerDDLType::new);
    }

    @Override
    public int compareTo(AdaptiveServerDDLType other)
    {
      // Statements are ordered exactly as their JDBC types are, so an Adaptive Server script lists
      // kinds in the generic JDBC order.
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
      // Prints the JDBC type's name, e.g. TABLE, so each kind reads the same as its generic
      // counterpart.
      return m_type.toString();
    }
  }
}
