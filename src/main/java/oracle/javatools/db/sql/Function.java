package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A call of a function built into SQL, such as UPPER(ENAME) or COUNT(DISTINCT DEPTNO). An
 * aggregate that groups rows (such as COUNT or SUM) is a grouping function. The arguments are
 * written with the function's separator: ", " for most functions, " AS " for CAST, " FROM " for
 * TRIM, " USING " for TRANSLATE ... USING. The function "||" is the concatenation operator,
 * written between its arguments.
 */
public class Function extends Operation implements SQLFragmentWithDatatype
{
  /** The separator of the arguments of most functions. */
  public static final String DEFAULT_SEPARATOR = ", ";

  /** The name of the concatenation operator, written as an operator rather than a call. */
  public static final String CONCAT_OPERATOR = "||";

  private String m_function;
  private boolean m_distinct;
  private String m_distinctSource;
  private boolean m_grouping;
  /**
   * A call built without a separator writes its arguments with ", ".
   */
  private String m_separator = DEFAULT_SEPARATOR;
  private String m_trimLeader;
  private DBObjectID m_dataTypeID;

  public Function()
  {
  }

  /**
   * @param function the function name
   * @param arguments the arguments, owned by the call
   */
  public Function(String function, SQLFragment[] arguments)
  {
    m_function = function;
    setArguments(arguments);
  }

  /**
   * @param function the function name
   * @param arguments the arguments, owned by the call
   * @param separator what is written between the arguments, e.g. " AS " for CAST
   */
  public Function(String function, SQLFragment[] arguments, String separator)
  {
    this(function, arguments);
    // This is set after this(...), so it replaces the default separator.
    m_separator = separator;
  }

  /**
   * @param function the function name
   * @param arguments the arguments, owned by the call
   * @param grouping true for an aggregate function
   */
  public Function(String function, SQLFragment[] arguments, boolean grouping)
  {
    this(function, arguments);
    m_grouping = grouping;
  }

  /**
   * @return the function name
   */
  public String getFunction()
  {
    return m_function;
  }

  /**
   * @param function the function name
   */
  public void setFunction(String function)
  {
    m_function = function;
  }

  /**
   * @return true if the call works on distinct argument values (DISTINCT)
   */
  public boolean isDistinct()
  {
    return m_distinct;
  }

  /**
   * @param distinct true for a call on distinct argument values
   */
  public void setDistinct(boolean distinct)
  {
    m_distinct = distinct;
  }

  /**
   * @return the keyword written before the arguments ("DISTINCT", "UNIQUE" or "ALL") as it was
   *   given, or null
   */
  public String getDistinctSource()
  {
    return m_distinctSource;
  }

  /**
   * @param distinctSource the keyword written before the arguments, as it was given, or null
   */
  public void setDistinctSource(String distinctSource)
  {
    m_distinctSource = distinctSource;
  }

  /**
   * @return true for an aggregate function, which groups rows
   */
  public boolean isGrouping()
  {
    return m_grouping;
  }

  /**
   * @param grouping true for an aggregate function
   */
  public void setGrouping(boolean grouping)
  {
    m_grouping = grouping;
  }

  /**
   * @return what is written between the arguments
   */
  public String getSeparator()
  {
    return m_separator;
  }

  /**
   * @param separator what is written between the arguments; null for ", "
   */
  public void setSeparator(String separator)
  {
    // Null falls back to ", ", so getSQLText never writes "null" between the arguments.
    m_separator = separator == null ? DEFAULT_SEPARATOR : separator;
  }

  /**
   * @return the words written before the arguments of TRIM, such as "LEADING" or "BOTH FROM",
   *   or null
   */
  public String getTrimLeader()
  {
    return m_trimLeader;
  }

  /**
   * @param trimLeader the words written before the arguments of TRIM, or null
   */
  public void setTrimLeader(String trimLeader)
  {
    m_trimLeader = trimLeader;
  }

  /**
   * @return the ID of the data type the call returns, or null if it is not known
   */
  @Override
  public DBObjectID getDataTypeID()
  {
    return m_dataTypeID;
  }

  /**
   * @param dataTypeID the ID of the data type the call returns
   */
  public void setDataTypeID(DBObjectID dataTypeID)
  {
    m_dataTypeID = dataTypeID;
  }

  /**
   * Written as "NAME([DISTINCT ]arguments)", the arguments joined by the separator and preceded
   * by the trim leader if there is one; "||" is written between its arguments.
   */
  @Override
  public String getSQLText()
  {
    SQLFragment[] args = getArguments();
    // "||" is written between its operands rather than as a call; for example, arguments A, B and
    // C give "A || B || C".
    if (CONCAT_OPERATOR.equals(m_function))
    {
      StringBuilder sb = new StringBuilder();
      for (SQLFragment arg : args)
      {
        // The flag is false only for the first operand, so operandText can write left and right
        // operands differently.
        boolean right = sb.length() > 0;
        if (right)
        {
          sb.append(" || ");
        }
        sb.append(ArithmeticOperation.operandText(arg, right));
      }
      return sb.toString();
    }
    // String.valueOf turns a null name into the text "null" instead of throwing.
    StringBuilder sb = new StringBuilder(String.valueOf(m_function)).append('(');
    // The keyword as given takes precedence over the flag, so "UNIQUE" or "ALL" is written back
    // unchanged. "DISTINCT " is written only when no keyword was given.
    if (ModelUtil.hasLength(m_distinctSource))
    {
      sb.append(m_distinctSource).append(' ');
    }
    else if (m_distinct)
    {
      sb.append("DISTINCT ");
    }
    // The trim leader goes after the distinct keyword and before the arguments. For example,
    // leader LEADING, arguments '0' and X and separator " FROM " give "TRIM(LEADING '0' FROM X)".
    if (ModelUtil.hasLength(m_trimLeader))
    {
      sb.append(m_trimLeader).append(' ');
    }
    // A sole subquery argument is written by textOf rather than the argument list, so the call's
    // parentheses serve as the subquery's.
    if (args.length == 1 && args[0] instanceof SQLQuery)
    {
      sb.append(textOf(args[0]));
    }
    else
    {
      sb.append(argumentsText(m_separator));
    }
    return sb.append(')').toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    Function copy = (Function) target;
    copy.m_function = m_function;
    copy.m_distinct = m_distinct;
    copy.m_distinctSource = m_distinctSource;
    copy.m_grouping = m_grouping;
    copy.m_separator = m_separator;
    copy.m_trimLeader = m_trimLeader;
    // The data type ID is copied as is, not as a new ID.
    copy.m_dataTypeID = m_dataTypeID;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    Function other = (Function) object;
    // The separator is compared too, so two calls that differ only in how their arguments are
    // joined are unequal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_function, other.m_function) &&
      m_distinct == other.m_distinct &&
      ModelUtil.areEqual(m_distinctSource, other.m_distinctSource) &&
      m_grouping == other.m_grouping &&
      ModelUtil.areEqual(m_separator, other.m_separator) &&
      ModelUtil.areEqual(m_trimLeader, other.m_trimLeader) &&
      ModelUtil.areEqual(m_dataTypeID, other.m_dataTypeID);
  }
}
