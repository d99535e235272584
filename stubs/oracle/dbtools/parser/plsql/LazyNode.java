/*
 * Stand-in for the lazily expanded parse node of an outside SQL and PL/SQL parser library, which
 * is not available here. Only the members this library calls, and what makes them work.
 */
package oracle.dbtools.parser.plsql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;

/**
 * A node of the block structure the {@link StackParser} finds: a statement, a unit such as a
 * package, the declarations after its IS or AS, a subprogram, a block or a statement inside one.
 * Its children are the nodes of that structure inside it. It is expanded into a full parse tree
 * (its branch) only when asked: the Earley parser parses its tokens as any symbol of the grammar.
 * When they do not parse, the branch is a node of no symbol whose children are the branches of
 * the children that (in part) parsed, so what parsed is kept.
 */
public class LazyNode extends ParseNode
{
  /** What kind of structure a node is. */
  enum Kind
  {
    /** A script of several statements. */
    SCRIPT,
    /** A statement of a script. */
    STATEMENT,
    /** The unit a CREATE statement makes: package, package body, type, type body. */
    UNIT,
    /** The declarations after the IS or AS of a unit or subprogram, from that keyword. */
    AS,
    /** A subprogram: a declaration or a definition up to its closing semicolon. */
    PROCEDURE,
    /** A PL/SQL block, or the statements part of a unit or subprogram. */
    BLOCK,
    /** A statement inside a block. */
    STMT
  }

  private static final Set<String> DDL_WORDS = new HashSet<String>(Arrays.asList(
    "CREATE", "ALTER", "DROP", "GRANT", "REVOKE", "TRUNCATE", "COMMENT", "RENAME", "ANALYZE", "AUDIT", "NOAUDIT"));

  private static final Set<String> DML_WORDS = new HashSet<String>(Arrays.asList(
    "SELECT", "INSERT", "UPDATE", "DELETE", "MERGE", "WITH"));

  private final Kind m_kind;

  private final List<LexerToken> m_tokens;

  private ParseNode m_branch;

  private boolean m_expanded;

  LazyNode(Kind kind, int from, int to, List<LexerToken> tokens)
  {
    super(from, to, 0, 0, SqlEarley.getInstance());
    m_kind = kind;
    m_tokens = tokens;
  }

  void add(LazyNode child)
  {
    addChild(child);
  }

  /**
   * @param position a token index
   * @return this node and the nodes below it that hold the token, outermost first
   */
  public List<ParseNode> ancestors(int position)
  {
    List<ParseNode> result = new ArrayList<ParseNode>();
    LazyNode node = this;
    while (node != null && node.from <= position && position < node.to)
    {
      result.add(node);
      LazyNode inner = null;
      for (ParseNode child : node.children())
      {
        if (child.from <= position && position < child.to)
        {
          inner = (LazyNode) child;
        }
      }
      node = inner;
    }
    return result;
  }

  /**
   * @return the full parse tree of the node once expanded, else null
   */
  public synchronized ParseNode getBranch()
  {
    return m_branch;
  }

  /**
   * Expands the node, if not done yet, into its full parse tree.
   *
   * @throws InterruptedException if the thread is interrupted meanwhile; the node stays
   *         unexpanded
   */
  public synchronized void expandInterruptably() throws InterruptedException
  {
    if (m_expanded)
    {
      return;
    }
    check();
    SqlEarley earley = SqlEarley.getInstance();
    Matrix matrix = new Matrix(earley);
    List<LexerToken> src = getSrcFragment();
    earley.parseAny(src, matrix);
    check();
    ParseNode tree = earley.forest(src, matrix);
    if (tree.topLevel == null)
    {
      for (ParseNode n : tree.descendants())
      {
        n.from += from;
        n.to += from;
      }
      m_branch = tree;
    }
    else
    {
      Partial partial = new Partial(from, to);
      for (ParseNode child : children())
      {
        LazyNode lazy = (LazyNode) child;
        lazy.expandInterruptably();
        ParseNode branch = lazy.getBranch();
        if (branch.topLevel == null || !branch.children().isEmpty())
        {
          partial.add(branch);
        }
      }
      partial.topLevel = partial.children();
      m_branch = partial;
    }
    m_expanded = true;
  }

  /**
   * @return the nodes of the expanded tree, this node's branch first (expanding it); the nodes
   *         of the block structure if the thread is interrupted
   */
  @Override
  public List<ParseNode> descendants()
  {
    try
    {
      expandInterruptably();
      return getBranch().descendants();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return super.descendants();
    }
  }

  /**
   * @return true for the declarations after the IS or AS of a unit or subprogram
   */
  public boolean isAs()
  {
    return m_kind == Kind.AS;
  }

  /**
   * @return true for a subprogram
   */
  public boolean isProcedure()
  {
    return m_kind == Kind.PROCEDURE;
  }

  /**
   * @param src the tokens the node's indexes refer to; null for those it was parsed from
   * @return true for a statement of a script that defines objects (CREATE, ALTER, DROP …)
   */
  public boolean isDDL(List<LexerToken> src)
  {
    return m_kind == Kind.STATEMENT && DDL_WORDS.contains(firstWord(src));
  }

  /**
   * @param src the tokens the node's indexes refer to; null for those it was parsed from
   * @return true for a statement of a script that queries or changes data
   */
  public boolean isDML(List<LexerToken> src)
  {
    return m_kind == Kind.STATEMENT && DML_WORDS.contains(firstWord(src));
  }

  /**
   * @param root the root of the structure
   * @return true if this node is a statement of a script other than the root
   */
  public boolean isStmt(ParseNode root)
  {
    return m_kind == Kind.STATEMENT && root != this;
  }

  /**
   * @return the tokens of the node
   */
  public List<LexerToken> getSrcFragment()
  {
    return new ArrayList<LexerToken>(m_tokens.subList(from, to));
  }

  private String firstWord(List<LexerToken> src)
  {
    List<LexerToken> tokens = src == null ? m_tokens : src;
    return from < tokens.size() ? tokens.get(from).content.toUpperCase() : "";
  }

  private static void check() throws InterruptedException
  {
    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }
  }

  /** The branch of a node whose tokens do not parse: the branches of its children that did. */
  private static final class Partial extends ParseNode
  {
    Partial(int from, int to)
    {
      super(from, to, 0, 0, SqlEarley.getInstance());
    }

    void add(ParseNode child)
    {
      addChild(child);
    }
  }
}
