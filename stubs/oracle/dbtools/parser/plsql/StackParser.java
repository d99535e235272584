/*
 * Stand-in for the block structure parser of an outside SQL and PL/SQL parser library, which is
 * not available here. Only the members this library calls, and what makes them work.
 */
package oracle.dbtools.parser.plsql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;

/**
 * Finds the block structure of a script quickly, by keywords and nesting alone, without the full
 * grammar: its statements; in a CREATE of a package, type body, subprogram or trigger the unit,
 * its declarations after IS or AS with the subprograms among them, and its blocks with their
 * statements. It reads any text: what it cannot place runs on to the next semicolon or to the
 * end. The nodes it yields are expanded into full parse trees only on request (see
 * {@link LazyNode}).
 */
public class StackParser
{
  private static final StackParser s_instance = new StackParser();

  private StackParser()
  {
  }

  public static StackParser getInstance()
  {
    return s_instance;
  }

  /**
   * @param tokens the tokens of a script
   * @return the root: the statement when the script has one, else a node of the whole script
   *         whose children are its statements
   */
  public LazyNode parse(List<LexerToken> tokens)
  {
    return new Scan(tokens).script();
  }

  /** One scan over a list of tokens. */
  private static final class Scan
  {
    private final List<LexerToken> m_tokens;

    private final int n;

    Scan(List<LexerToken> tokens)
    {
      m_tokens = tokens;
      n = tokens.size();
    }

    LazyNode script()
    {
      List<LazyNode> statements = new ArrayList<LazyNode>();
      int i = 0;
      while (i < n)
      {
        if (op(i, "/"))
        {
          i++;
          continue;
        }
        LazyNode s = statement(i);
        statements.add(s);
        i = s.to;
      }
      if (statements.size() == 1 && statements.get(0).from == 0 && statements.get(0).to == n)
      {
        return statements.get(0);
      }
      LazyNode root = node(LazyNode.Kind.SCRIPT, 0, n);
      for (LazyNode s : statements)
      {
        root.add(s);
      }
      return root;
    }

    private LazyNode statement(int i)
    {
      int j = skipLabels(i);
      if (is(j, "DECLARE") || is(j, "BEGIN"))
      {
        LazyNode block = block(j);
        LazyNode s = node(LazyNode.Kind.STATEMENT, i, block.to);
        s.add(block);
        return s;
      }
      if (!is(i, "CREATE"))
      {
        return node(LazyNode.Kind.STATEMENT, i, toSemicolon(i));
      }
      j = i + 1;
      if (is(j, "OR") && is(j + 1, "REPLACE"))
      {
        j += 2;
      }
      if (is(j, "EDITIONABLE") || is(j, "NONEDITIONABLE"))
      {
        j++;
      }
      LazyNode s;
      if (is(j, "PACKAGE") || is(j, "TYPE") && is(j + 1, "BODY"))
      {
        LazyNode unit = unit(j);
        s = node(LazyNode.Kind.STATEMENT, i, unit.to);
        s.add(unit);
      }
      else if (is(j, "PROCEDURE") || is(j, "FUNCTION"))
      {
        LazyNode sub = subprogram(j);
        s = node(LazyNode.Kind.STATEMENT, i, sub.to);
        for (Object child : sub.children())
        {
          s.add((LazyNode) child);
        }
      }
      else if (is(j, "TRIGGER"))
      {
        int k = j + 1;
        while (k < n && !is(k, "DECLARE") && !is(k, "BEGIN") && !is(k, "CALL") && !op(k, ";"))
        {
          k = op(k, "(") ? skipParens(k) : k + 1;
        }
        if (is(k, "DECLARE") || is(k, "BEGIN"))
        {
          LazyNode block = block(k);
          s = node(LazyNode.Kind.STATEMENT, i, block.to);
          s.add(block);
        }
        else
        {
          s = node(LazyNode.Kind.STATEMENT, i, toSemicolon(k));
        }
      }
      else if (is(j, "TYPE"))
      {
        LazyNode unit = node(LazyNode.Kind.UNIT, j, toSemicolon(j));
        s = node(LazyNode.Kind.STATEMENT, i, unit.to);
        s.add(unit);
      }
      else
      {
        s = node(LazyNode.Kind.STATEMENT, i, toSemicolon(i));
      }
      return s;
    }

    /** A package, package body or type body from its first keyword. */
    private LazyNode unit(int j)
    {
      int k = j + 1;
      while (k < n && !is(k, "IS") && !is(k, "AS") && !op(k, ";"))
      {
        k = op(k, "(") ? skipParens(k) : k + 1;
      }
      if (!is(k, "IS") && !is(k, "AS"))
      {
        return node(LazyNode.Kind.UNIT, j, Math.min(n, k + 1));
      }
      List<LazyNode> children = new ArrayList<LazyNode>();
      int end = body(k, children);
      LazyNode unit = node(LazyNode.Kind.UNIT, j, end);
      for (LazyNode child : children)
      {
        unit.add(child);
      }
      return unit;
    }

    /**
     * Reads from IS or AS: the declarations as an AS node, then the statements part as a block,
     * up to the closing END name semicolon.
     *
     * @return the index after the end
     */
    private int body(int k, List<LazyNode> children)
    {
      LazyNode as = node(LazyNode.Kind.AS, k, 0);
      int e = declarations(k + 1, as);
      as.to = e;
      children.add(as);
      if (is(e, "BEGIN"))
      {
        LazyNode block = block(e);
        children.add(block);
        return block.to;
      }
      return is(e, "END") ? afterEnd(e) : e;
    }

    /** A subprogram from PROCEDURE or FUNCTION. */
    private LazyNode subprogram(int m)
    {
      int k = m + 1;
      while (k < n && !op(k, ";") && !(is(k, "IS") || is(k, "AS") && !(is(k - 1, "SELF") && is(k + 1, "RESULT"))))
      {
        k = op(k, "(") ? skipParens(k) : k + 1;
      }
      if (k >= n || op(k, ";"))
      {
        return node(LazyNode.Kind.PROCEDURE, m, Math.min(n, k + 1));
      }
      if (is(k + 1, "LANGUAGE") || is(k + 1, "EXTERNAL"))
      {
        return node(LazyNode.Kind.PROCEDURE, m, toSemicolon(k));
      }
      List<LazyNode> children = new ArrayList<LazyNode>();
      int end = body(k, children);
      LazyNode sub = node(LazyNode.Kind.PROCEDURE, m, end);
      for (LazyNode child : children)
      {
        sub.add(child);
      }
      return sub;
    }

    /**
     * Skips declarations, adding the subprograms among them to the parent.
     *
     * @return the index of the BEGIN or END that ends them
     */
    private int declarations(int m, LazyNode parent)
    {
      while (m < n && !is(m, "BEGIN") && !is(m, "END"))
      {
        if (is(m, "PROCEDURE") || is(m, "FUNCTION"))
        {
          LazyNode sub = subprogram(m);
          parent.add(sub);
          m = sub.to;
        }
        else if (op(m, "("))
        {
          m = skipParens(m);
        }
        else if (is(m, "CASE"))
        {
          m = skipCase(m);
        }
        else
        {
          m++;
        }
      }
      return m;
    }

    /** A block from DECLARE or BEGIN up to END name semicolon. */
    private LazyNode block(int m)
    {
      LazyNode block = node(LazyNode.Kind.BLOCK, m, 0);
      int k = is(m, "DECLARE") ? declarations(m + 1, block) : m;
      if (is(k, "BEGIN"))
      {
        k = statements(k + 1, block);
      }
      block.to = is(k, "END") ? afterEnd(k) : k;
      return block;
    }

    /**
     * Reads statements, adding them to the parent, up to the END of the construct they are in;
     * clause words between them (ELSIF … THEN, ELSE, WHEN … THEN, EXCEPTION) are skipped.
     *
     * @return the index of the END, or of the end of the tokens
     */
    private int statements(int m, LazyNode parent)
    {
      while (m < n && !is(m, "END"))
      {
        if (is(m, "ELSIF") || is(m, "WHEN"))
        {
          m = toThen(m) + 1;
        }
        else if (is(m, "ELSE") || is(m, "EXCEPTION"))
        {
          m++;
        }
        else if (op(m, "<") && op(m + 1, "<"))
        {
          m = skipLabels(m);
        }
        else
        {
          LazyNode s = nested(m);
          parent.add(s);
          m = s.to;
        }
      }
      return m;
    }

    /** A statement inside a block. */
    private LazyNode nested(int m)
    {
      if (is(m, "DECLARE") || is(m, "BEGIN"))
      {
        return block(m);
      }
      LazyNode s = node(LazyNode.Kind.STMT, m, 0);
      int k;
      if (is(m, "IF"))
      {
        k = statements(toThen(m) + 1, s);
      }
      else if (is(m, "LOOP") || is(m, "WHILE") || is(m, "FOR"))
      {
        k = m;
        while (k < n && !is(k, "LOOP"))
        {
          k = op(k, "(") ? skipParens(k) : k + 1;
        }
        k = statements(k + 1, s);
      }
      else if (is(m, "CASE"))
      {
        k = m + 1;
        while (k < n && !is(k, "WHEN"))
        {
          k = op(k, "(") ? skipParens(k) : k + 1;
        }
        k = statements(k, s);
      }
      else
      {
        s.to = toSemicolon(m);
        return s;
      }
      s.to = is(k, "END") ? afterEnd(k) : Math.min(k, n);
      return s;
    }

    /** The index after END [IF|LOOP|CASE] [name] ;. */
    private int afterEnd(int e)
    {
      int k = e + 1;
      if (is(k, "IF") || is(k, "LOOP") || is(k, "CASE"))
      {
        k++;
      }
      if (k < n && !op(k, ";") && (m_tokens.get(k).type == Token.IDENTIFIER ||
                                   m_tokens.get(k).type == Token.DQUOTED_STRING))
      {
        k++;
      }
      return op(k, ";") ? k + 1 : Math.min(k, n);
    }

    /** The index after the next semicolon outside parentheses and CASE … END, or the end. */
    private int toSemicolon(int m)
    {
      while (m < n && !op(m, ";"))
      {
        m = op(m, "(") ? skipParens(m) : is(m, "CASE") ? skipCase(m) : m + 1;
      }
      return Math.min(n, m + 1);
    }

    /** The index of the next THEN outside parentheses and CASE … END, or of a semicolon that comes first, or the end. */
    private int toThen(int m)
    {
      m++;
      while (m < n && !is(m, "THEN") && !op(m, ";"))
      {
        m = op(m, "(") ? skipParens(m) : is(m, "CASE") ? skipCase(m) : m + 1;
      }
      return m;
    }

    /** The index after the parenthesis closing the one at m, or of a semicolon that comes first. */
    private int skipParens(int m)
    {
      int depth = 0;
      for (; m < n; m++)
      {
        if (op(m, ";"))
        {
          return m;
        }
        if (op(m, "("))
        {
          depth++;
        }
        else if (op(m, ")") && --depth == 0)
        {
          return m + 1;
        }
      }
      return n;
    }

    /** The index after the END closing the CASE at m. */
    private int skipCase(int m)
    {
      int depth = 0;
      for (; m < n; m++)
      {
        if (is(m, "CASE") && !is(m - 1, "END"))
        {
          depth++;
        }
        else if (is(m, "END") && --depth == 0)
        {
          return is(m + 1, "CASE") ? m + 2 : m + 1;
        }
      }
      return n;
    }

    private int skipLabels(int m)
    {
      while (op(m, "<") && op(m + 1, "<"))
      {
        m += 2;
        while (m < n && !(op(m, ">") && op(m + 1, ">")))
        {
          m++;
        }
        m = Math.min(n, m + 2);
      }
      return m;
    }

    private boolean is(int i, String word)
    {
      return i >= 0 && i < n && m_tokens.get(i).type == Token.IDENTIFIER &&
             m_tokens.get(i).content.equalsIgnoreCase(word);
    }

    private boolean op(int i, String text)
    {
      return i >= 0 && i < n && m_tokens.get(i).type == Token.OPERATION && m_tokens.get(i).content.equals(text);
    }

    private LazyNode node(LazyNode.Kind kind, int from, int to)
    {
      return new LazyNode(kind, from, to, m_tokens);
    }
  }
}
