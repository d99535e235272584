/*
 * Stand-in for the parse tree node of an outside SQL and PL/SQL parser library, which is not
 * available here. Only the members this library calls, and what makes them work.
 */
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A node of a parse tree: a run of tokens, from index {@link #from} up to but not including index
 * {@link #to}, and the grammar symbols that derive it. A node that one symbol derives through
 * another alone (a chain of rules with one symbol on the right) is one node holding all those
 * symbols.
 */
public class ParseNode
{
  /** Orders nodes by their first token, then by their end. */
  private static final Comparator<ParseNode> ORDER = new Comparator<ParseNode>()
  {
    public int compare(ParseNode a, ParseNode b)
    {
      return a.from != b.from ? Integer.compare(a.from, b.from) : Integer.compare(a.to, b.to);
    }
  };

  /** Index of the first token. */
  public int from;

  /** Index after the last token. */
  public int to;

  /**
   * The nodes a parse that failed to cover the whole text recognised, left to right; null when
   * the parse succeeded.
   */
  public Set<ParseNode> topLevel;

  private int[] m_content;

  private final SortedSet<ParseNode> m_children = new TreeSet<ParseNode>(ORDER);

  private final Earley m_earley;

  /**
   * @param from index of the first token
   * @param to index after the last token
   * @param symbol index of a symbol deriving the tokens; -1 for none
   * @param symbol2 index of a second symbol, or the same or -1 for none
   * @param earley the parser whose symbols the indexes are; may be null
   */
  public ParseNode(int from, int to, int symbol, int symbol2, Earley earley)
  {
    this.from = from;
    this.to = to;
    m_content = symbol2 == symbol || symbol2 < 0 ? new int[] { symbol } : new int[] { symbol, symbol2 };
    m_earley = earley;
  }

  /**
   * @return the indexes of the symbols deriving this node, in symbol order (the parser's symbol
   *         names are sorted, so this is name order); -1 marks a node of no symbol
   */
  public int[] content()
  {
    return m_content;
  }

  /**
   * @return the child nodes, ordered left to right; empty for a token
   */
  public Set<ParseNode> children()
  {
    return Collections.unmodifiableSortedSet(m_children);
  }

  /**
   * @return this node and all nodes below it, each before its children, children left to right
   */
  public List<ParseNode> descendants()
  {
    List<ParseNode> result = new ArrayList<ParseNode>();
    collect(this, result);
    return result;
  }

  /**
   * @return true if none of the node's symbols is a grammar rule of its own, only a helper symbol
   *         (one whose name holds a "[" after its first character)
   */
  public boolean isAuxiliary()
  {
    if (m_earley == null)
    {
      return false;
    }
    for (int symbol : m_content)
    {
      if (symbol < 0 || m_earley.allSymbols[symbol].indexOf('[') <= 0)
      {
        return false;
      }
    }
    return true;
  }

  /** Sets the symbols of the node, sorted. */
  protected void setContent(int[] symbols)
  {
    m_content = symbols.clone();
    java.util.Arrays.sort(m_content);
  }

  /** Adds a child node. */
  protected void addChild(ParseNode child)
  {
    m_children.add(child);
  }

  private static void collect(ParseNode node, List<ParseNode> result)
  {
    result.add(node);
    for (ParseNode child : node.children())
    {
      collect(child, result);
    }
  }
}
