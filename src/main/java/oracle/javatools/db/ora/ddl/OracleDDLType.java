package oracle.javatools.db.ora.ddl;

import java.util.EnumMap;
import java.util.Map;

import oracle.javatools.db.ddl.DDLType;

/**
 * The kind of a statement of the Oracle DDL generators: one per {@link OracleStatementType},
 * ordered and terminated as that says.
 */
public final class OracleDDLType extends DDLType<OracleDDLType>
{
  /**
   * One instance per statement type, all made here while the class is initialised. The constructor
   * is private, so two kinds are equal only when they are the same object.
   */
  private static final Map<OracleStatementType, OracleDDLType> s_types =
    new EnumMap<OracleStatementType, OracleDDLType>(OracleStatementType.class);
  static
  {
    for (OracleStatementType t : OracleStatementType.values())
    {
      s_types.put(t, new OracleDDLType(t));
    }
  }

  private final OracleStatementType m_type;

  private OracleDDLType(OracleStatementType type)
  {
    m_type = type;
  }

  /**
   * @param name the name of a statement type, e.g. "TABLE"
   * @return the statement kind
   * @throws IllegalArgumentException if there is no such statement type
   */
  public static OracleDDLType getDDLType(String name)
  {
    // valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name and
    // NullPointerException for null.
    return getDDLType(OracleStatementType.valueOf(name));
  }

  /**
   * @param type a statement type
   * @return the statement kind
   */
  public static OracleDDLType getDDLType(OracleStatementType type)
  {
    // Every constant is mapped, so only a null type gives null.
    return s_types.get(type);
  }

  @Override
  public int compareTo(OracleDDLType other)
  {
    // The order is the declaration order of OracleStatementType, which is the order statements run
    // in.
    return m_type.compareTo(other.m_type);
  }

  @Override
  public String getTerminator()
  {
    // Null for SQL*Plus commands and placeholders, which have no terminator.
    return m_type.getTerminator();
  }

  @Override
  public String toString()
  {
    return m_type.name();
  }
}
