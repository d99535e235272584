package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parse tree a {@link PlSqlInterrogator} makes of a PL/SQL source: a run of tokens
 * of some kind (a block, a statement, a declaration, a clause of a trigger header ...) with the
 * fragments it is made of as children, in source order.
 */
public class PlSqlFragment
{
  /**
   * The kinds of fragment.
   */
  public enum Type
  {
    /** The whole source: the object's own statement, then any statements following it. */
    ROOT,
    /** A package specification, from PACKAGE to its closing semicolon. */
    PACKAGE,
    /** A package body, from PACKAGE BODY to its closing semicolon. */
    PACKAGE_BODY,
    /** An object or collection type declaration, from TYPE to its end. */
    TYPE_SPEC,
    /** A type body, from TYPE BODY to its closing semicolon. */
    TYPE_BODY,
    /** A trigger, from TRIGGER to the end of its body. */
    TRIGGER,
    /** A procedure with its body (or call specification). */
    PROCEDURE,
    /** A function with its body (or call specification). */
    FUNCTION,
    /** A procedure declaration without body. */
    PROCEDURE_FD,
    /** A function declaration without body. */
    FUNCTION_FD,
    /** The bracketed parameter list of a subprogram. */
    PARAMETER_LIST,
    /** One parameter of a parameter list. */
    PARAMETER,
    /** A declaration of a variable, constant, exception, type, subtype or pragma. */
    DECLARATION,
    /** A cursor declaration. */
    CURSOR,
    /** An anonymous block: [DECLARE ...] BEGIN ... END; */
    PLSQL_BLOCK,
    /** The executable part of a subprogram or package body: BEGIN ... END; */
    BEGIN,
    /** A block label: &lt;&lt; name &gt;&gt; */
    LABEL,
    /** A simple statement, up to its semicolon. */
    STATEMENT,
    /**
     * Control statements with their branches: ELSIF and ELSE are children of IF, and CASE_WHEN and
     * CASE_ELSE are children of CASE.
     */
    IF,
    ELSIF,
    ELSE,
    CASE,
    CASE_WHEN,
    CASE_ELSE,
    LOOP,
    FOR_LOOP,
    WHILE_LOOP,
    /** An exception handler: WHEN ... THEN ... */
    EX_WHEN,
    /** A statement following the object in its source, such as ALTER TYPE or ALTER TRIGGER. */
    ALTER,
    /**
     * Clauses of a trigger header, each a child of TRIGGER, except TRIGGER_COLUMNS, which is a
     * child of TRIGGER_EVENTS. TRIGGER_WHEN starts at the bracket of its condition.
     */
    TRIGGER_TIMING,
    TRIGGER_EVENTS,
    TRIGGER_COLUMNS,
    TRIGGER_TABLE,
    TRIGGER_REFERENCING,
    TRIGGER_ROW_LEVEL,
    TRIGGER_WHEN
  }

  /**
   * The kinds of clause of an ALTER TYPE statement.
   */
  public enum AlterSubType
  {
    ADD_ATTRIBUTE, MODIFY_ATTRIBUTE, DROP_ATTRIBUTE, ADD_METHOD, DROP_METHOD
  }

  /**
   * Shared by every fragment without children, so getChildren never returns null and never
   * allocates for a leaf.
   */
  private static final PlSqlFragment[] NO_CHILDREN = new PlSqlFragment[0];

  private final Type m_type;

  private final PlSqlFragment m_parent;

  private final PlSqlToken m_firstToken;

  private PlSqlToken m_lastToken;

  /**
   * Set only for the clauses of an ALTER TYPE statement. It stays null everywhere else.
   */
  private AlterSubType m_alterSubType;

  private List<PlSqlFragment> m_children;

  /**
   * Creates a fragment and adds it to its parent's children.
   *
   * @param type the kind of fragment
   * @param parent the parent, or null for a root
   * @param firstToken its first token
   */
  PlSqlFragment(Type type, PlSqlFragment parent, PlSqlToken firstToken)
  {
    m_type = type;
    m_parent = parent;
    m_firstToken = firstToken;
    // Until its last token is set, a fragment covers only its first token.
    m_lastToken = firstToken;
    // Making a fragment adds it to its parent. The readers therefore have to create children in
    // source order, and must not create a fragment they do not mean to keep.
    if (parent != null)
    {
      if (parent.m_children == null)
      {
        parent.m_children = new ArrayList<PlSqlFragment>();
      }
      parent.m_children.add(this);
    }
  }

  void setLastToken(PlSqlToken lastToken)
  {
    m_lastToken = lastToken;
  }

  void setAlterSubType(AlterSubType alterSubType)
  {
    m_alterSubType = alterSubType;
  }

  public Type getFragmentType()
  {
    return m_type;
  }

  /**
   * @return the kind of ALTER TYPE clause this is, or null if it is none
   */
  public AlterSubType getAlterSubType()
  {
    return m_alterSubType;
  }

  /**
   * @return the parent fragment, or null for the root
   */
  public PlSqlFragment getParent()
  {
    return m_parent;
  }

  /**
   * @return the child fragments in source order; never null
   */
  public PlSqlFragment[] getChildren()
  {
    // A new array on each call, so changing it does not change the tree.
    return m_children == null ? NO_CHILDREN : m_children.toArray(new PlSqlFragment[m_children.size()]);
  }

  public PlSqlToken getFirstToken()
  {
    return m_firstToken;
  }

  public PlSqlToken getLastToken()
  {
    return m_lastToken;
  }

  /**
   * @return the offset of the first character
   */
  public int getStartOffset()
  {
    return m_firstToken.getStart();
  }

  /**
   * @return the offset of the last character (inclusive)
   */
  public int getEndOffset()
  {
    return m_lastToken.getEnd();
  }

  /**
   * @return the text of the fragment as written
   */
  public String getSource()
  {
    // false asks for the text as written rather than the normalised form used to compare words.
    return m_firstToken.getSource(false, m_lastToken);
  }

  /**
   * Finds a fragment of the given kind: this one if it is of that kind, else the first child
   * (or, when deep, the first descendant in source order) that is.
   *
   * @param type the kind to look for
   * @param deep true to look at all descendants, false at the children only
   * @return the fragment, or null
   */
  public PlSqlFragment findChild(Type type, boolean deep)
  {
    // This fragment is checked first, so it is returned when it is of the kind, even when deep is
    // false.
    if (m_type == type)
    {
      return this;
    }
    for (PlSqlFragment child : getChildren())
    {
      // When not deep, only the children's own kinds are checked; their descendants are not.
      PlSqlFragment found = deep ? child.findChild(type, true) : (child.m_type == type ? child : null);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  /**
   * @return the deepest fragment from this one down holding the offset, or null if this one does
   *         not hold it
   */
  PlSqlFragment getFragmentAt(int offset)
  {
    // Both ends are inclusive, since getEndOffset is the offset of the last character.
    if (offset < getStartOffset() || offset > getEndOffset())
    {
      return null;
    }
    for (PlSqlFragment child : getChildren())
    {
      // Children are tried in source order and the first one holding the offset wins. This returns
      // the deepest fragment on that path, or this one when no child holds it.
      PlSqlFragment found = child.getFragmentAt(offset);
      if (found != null)
      {
        return found;
      }
    }
    return this;
  }

  @Override
  public String toString()
  {
    return m_type + "[" + getStartOffset() + ".." + getEndOffset() + "]";
  }
}
