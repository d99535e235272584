package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * An arithmetic operation: a binary +, -, * or / of two arguments, or the negation of one. An
 * argument that binds less tightly than the operation is written in parentheses, so the text
 * keeps the operation's meaning: (A + B) * C, A - (B - C), -(A + B).
 */
public class ArithmeticOperation extends Operation implements SQLFragmentWithDatatype
{
  /**
   * The arithmetic operators, with their SQL text, their number of arguments and their
   * precedence (higher binds tighter).
   */
  public enum ArithmeticOperator
  {
    /**
     * Precedence is 1 for + and -, 2 for * and /, and 3 for negation; only relative order matters.
     */
    ADD("+", 2, 1),
    SUBTRACT("-", 2, 1),
    MULTIPLY("*", 2, 2),
    DIVIDE("/", 2, 2),
    NEGATE("-", 1, 3);

    private final String m_text;
    private final int m_argumentCount;
    private final int m_precedence;

    private ArithmeticOperator(String text, int argumentCount, int precedence)
    {
      m_text = text;
      m_argumentCount = argumentCount;
      m_precedence = precedence;
    }

    /**
     * @return the operator as written in SQL
     */
    public String getText()
    {
      return m_text;
    }

    /**
     * @return the number of arguments the operator takes
     */
    public int getArgumentCount()
    {
      return m_argumentCount;
    }
  }

  private ArithmeticOperator m_operator;

  public ArithmeticOperation()
  {
  }

  /**
   * @param operator the operator
   * @param arguments its arguments, owned by the operation
   */
  public ArithmeticOperation(ArithmeticOperator operator, SQLFragment[] arguments)
  {
    m_operator = operator;
    setArguments(arguments);
  }

  /**
   * Finds the operator written as the given text taking the given number of arguments.
   * @param text the operator text, e.g. "+"
   * @param argumentCount 1 for a unary operator, 2 for a binary one
   * @return the operator, or null if there is none
   */
  public static ArithmeticOperator getArithmeticOperator(String text, int argumentCount)
  {
    for (ArithmeticOperator op : ArithmeticOperator.values())
    {
      // The text alone is ambiguous, because "-" is both SUBTRACT and NEGATE; the argument count
      // tells them apart.
      if (op.m_text.equals(text) && op.m_argumentCount == argumentCount)
      {
        return op;
      }
    }
    return null;
  }

  /**
   * @return the operator
   */
  public ArithmeticOperator getArithmeticOperator()
  {
    return m_operator;
  }

  /**
   * @param operator the operator
   */
  public void setArithmeticOperator(ArithmeticOperator operator)
  {
    m_operator = operator;
  }

  /**
   * @return the data type of the first argument whose data type is known, or null
   */
  @Override
  @Transient
  public DBObjectID getDataTypeID()
  {
    for (SQLFragment arg : getArguments())
    {
      // Arguments with no data type are passed over, so the type comes from the first argument
      // that knows one, whatever its position.
      DBObjectID id = arg instanceof SQLFragmentWithDatatype ? ((SQLFragmentWithDatatype) arg).getDataTypeID() : null;
      if (id != null)
      {
        return id;
      }
    }
    return null;
  }

  /**
   * Written as "A op B", or "-A" for a negation, with arguments of lower precedence (or, on the
   * right of a binary operator, of the same precedence) in parentheses.
   */
  @Override
  public String getSQLText()
  {
    SQLFragment[] args = getArguments();
    if (m_operator == null)
    {
      return argumentsText(" ");
    }
    if (args.length == 1)
    {
      // The argument of a negation needs precedence 4 to go without parentheses, so any operation
      // is bracketed. For example, negating A - B gives -(A - B), and negating -A gives -(-A)
      // rather than "--A", which SQL would read as a comment.
      return m_operator.m_text + argumentText(args[0], m_operator.m_precedence + 1);
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < args.length; i++)
    {
      if (i > 0)
      {
        sb.append(' ').append(m_operator.m_text).append(' ');
      }
      // The left operand may share the operator's precedence and the right one may not, which
      // keeps left-to-right grouping. With SUBTRACT (1), an ADD on the left gives A + B - C, while
      // on the right it needs 2 and gets (B + C).
      sb.append(argumentText(args[i], i == 0 ? m_operator.m_precedence : m_operator.m_precedence + 1));
    }
    return sb.toString();
  }

  /**
   * The text of an argument, in parentheses when it is an operation that binds less tightly than
   * the given precedence.
   */
  private static String argumentText(SQLFragment arg, int precedence)
  {
    return precedenceOf(arg) < precedence ? "(" + textOf(arg) + ")" : expressionText(arg);
  }

  /**
   * The precedence of a fragment as an operand: that of its operator for an arithmetic
   * operation, that of + and - for a concatenation, the highest for anything else.
   */
  private static int precedenceOf(SQLFragment arg)
  {
    if (arg instanceof ArithmeticOperation && ((ArithmeticOperation) arg).m_operator != null)
    {
      return ((ArithmeticOperation) arg).m_operator.m_precedence;
    }
    // Concatenation binds like + and -, so under * it is bracketed: (A || B) * C.
    if (arg instanceof Function && Function.CONCAT_OPERATOR.equals(((Function) arg).getFunction()))
    {
      return ArithmeticOperator.ADD.m_precedence;
    }
    // Any other fragment counts as atomic and is never put in parentheses.
    return Integer.MAX_VALUE;
  }

  /**
   * The text of an operand of the concatenation operator, which binds like + and -: an operand
   * that binds less tightly, or on the right one that binds as tightly, is put in parentheses.
   */
  static String operandText(SQLFragment arg, boolean right)
  {
    // For example, A || (B + C) keeps its parentheses on the right, while (A + B) || C needs none
    // on the left.
    return argumentText(arg, ArithmeticOperator.ADD.m_precedence + (right ? 1 : 0));
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((ArithmeticOperation) target).m_operator = m_operator;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && ModelUtil.areEqual(m_operator, ((ArithmeticOperation) object).m_operator);
  }
}
