package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;

/**
 * A statement of PL/SQL code, with the statements nested in it (the branches of an IF, the body
 * of a loop ...).
 */
public class PlSqlStatement extends PlSqlCodeFragment
{
  /** Type string for this class */
  public static final String TYPE = "STATEMENT";

  /**
   * The kinds of statement.
   */
  public enum Type
  {
    /** A simple statement, such as an assignment, a call or a SQL statement. */
    STATEMENT,
    /** A block: [DECLARE ...] BEGIN ... END */
    BEGIN,
    IF,
    ELSIF,
    ELSE,
    LOOP,
    FOR_LOOP,
    WHILE_LOOP,
    /** An exception handler: WHEN ... THEN ... */
    EX_WHEN,
    CURSOR,
    /**
     * PROCEDURE and FUNCTION are kept apart from PROCEDURE_FD and FUNCTION_FD, the forward
     * declarations.
     */
    PROCEDURE,
    FUNCTION,
    /** A procedure declared ahead of its definition. */
    PROCEDURE_FD,
    /** A function declared ahead of its definition. */
    FUNCTION_FD
  }

  private Type m_statementType;

  public PlSqlStatement()
  {
  }

  @Override
  public String getType()
  {
    // TYPE is the class's type string. The kind of statement comes from getStatementType, although
    // "STATEMENT" is also the name of a kind.
    return TYPE;
  }

  public Type getStatementType()
  {
    return m_statementType;
  }

  public void setStatementType(Type statementType)
  {
    m_statementType = statementType;
  }

  /**
   * @return the statements nested in this one
   */
  public PlSqlStatement[] getStatements()
  {
    checkBuilt("source");
    // Get, set and add all use the child support named "statements"; the name must stay the same
    // in all three.
    return getChildSupport("statements").getChildArray(PlSqlStatement.class);
  }

  public void setStatements(PlSqlStatement[] statements)
  {
    getChildSupport("statements").setChildArray(statements);
  }

  public void addStatement(PlSqlStatement statement)
  {
    getChildSupport("statements").addChild(statement);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((PlSqlStatement) target).m_statementType = m_statementType;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    // Statement kinds are enum constants, so identity comparison is exact; a null kind equals only
    // null.
    return super.equalsImpl(other) && m_statementType == ((PlSqlStatement) other).m_statementType;
  }
}
