/*
 * Stand-in for the general parser of an outside SQL and PL/SQL parser library, which is not
 * available here. What the parser classes this library calls need to work.
 */
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Earley parser over a grammar given as text, and the trees it builds.
 * <p>
 * The grammar is a list of rules {@code name : alternative | alternative ;}. An alternative is a
 * sequence of symbols: a quoted terminal ({@code 'BEGIN'}, {@code '('}) matched by a word token
 * (any case) or an operator token of that text, a token class named by the subclass (such as
 * {@code identifier}), or the name of a rule. A symbol or a group in parentheses
 * {@code ( a | b c )} may be followed by {@code ?} to make it optional. Alternatives are expanded
 * into plain sequences; an empty one is dropped, as no rule derives the empty text. {@code #}
 * starts a comment to the end of the line.
 * <p>
 * Symbol names are sorted into {@link #allSymbols}; index 0 is the empty name, used for nodes of
 * no symbol.
 */
public class Earley
{
  /** The names of all symbols, sorted; the index of a name is the symbol's number. */
  public final String[] allSymbols;

  private final Map<String, Integer> m_index = new HashMap<String, Integer>();

  private final int[] m_head;

  private final int[][] m_rhs;

  private final int[][] m_rulesOf;

  private final boolean[] m_terminal;

  /** Text of a quoted terminal, upper case for a word; null for a token class. */
  private final String[] m_text;

  private final boolean[] m_word;

  private final List<Predicate<LexerToken>> m_classes;

  private final int[] m_starts;

  /** Order in which rule names were first defined. */
  private final int[] m_rank;

  /**
   * @param grammar the rules
   * @param startSymbols the symbols a text as a whole is parsed as
   * @param tokenClasses terminals matched by kind of token rather than text, by name
   */
  protected Earley(String grammar, String[] startSymbols, Map<String, Predicate<LexerToken>> tokenClasses)
  {
    Map<String, List<List<String>>> rules = new LinkedHashMap<String, List<List<String>>>();
    new GrammarReader(grammar).read(rules);
    TreeSet<String> names = new TreeSet<String>();
    names.add("");
    for (Map.Entry<String, List<List<String>>> e : rules.entrySet())
    {
      names.add(e.getKey());
      for (List<String> seq : e.getValue())
      {
        for (String s : seq)
        {
          if (!s.startsWith("'") && !rules.containsKey(s) && !tokenClasses.containsKey(s))
          {
            throw new IllegalArgumentException("No rule for " + s + " in rule " + e.getKey());
          }
          names.add(s);
        }
      }
    }
    allSymbols = names.toArray(new String[names.size()]);
    for (int i = 0; i < allSymbols.length; i++)
    {
      m_index.put(allSymbols[i], i);
    }
    int count = allSymbols.length;
    m_terminal = new boolean[count];
    m_text = new String[count];
    m_word = new boolean[count];
    m_classes = new ArrayList<Predicate<LexerToken>>();
    m_rank = new int[count];
    Arrays.fill(m_rank, Integer.MAX_VALUE);
    for (int i = 0; i < count; i++)
    {
      String name = allSymbols[i];
      m_classes.add(tokenClasses.get(name));
      if (name.startsWith("'"))
      {
        m_terminal[i] = true;
        String text = name.substring(1, name.length() - 1);
        m_word[i] = text.length() > 0 && Character.isLetter(text.charAt(0));
        m_text[i] = m_word[i] ? text.toUpperCase() : text;
      }
      else if (tokenClasses.containsKey(name))
      {
        m_terminal[i] = true;
      }
    }
    List<int[]> ruleList = new ArrayList<int[]>();
    List<Integer> heads = new ArrayList<Integer>();
    int rank = 0;
    for (Map.Entry<String, List<List<String>>> e : rules.entrySet())
    {
      int head = m_index.get(e.getKey());
      m_rank[head] = rank++;
      for (List<String> seq : e.getValue())
      {
        int[] rhs = new int[seq.size()];
        for (int k = 0; k < rhs.length; k++)
        {
          rhs[k] = m_index.get(seq.get(k));
        }
        heads.add(head);
        ruleList.add(rhs);
      }
    }
    m_head = new int[heads.size()];
    m_rhs = ruleList.toArray(new int[ruleList.size()][]);
    List<List<Integer>> of = new ArrayList<List<Integer>>();
    for (int i = 0; i < count; i++)
    {
      of.add(new ArrayList<Integer>());
    }
    for (int r = 0; r < m_head.length; r++)
    {
      m_head[r] = heads.get(r);
      of.get(m_head[r]).add(r);
    }
    m_rulesOf = new int[count][];
    for (int i = 0; i < count; i++)
    {
      m_rulesOf[i] = of.get(i).stream().mapToInt(Integer::intValue).toArray();
    }
    m_starts = new int[startSymbols.length];
    for (int i = 0; i < startSymbols.length; i++)
    {
      m_starts[i] = symbol(startSymbols[i]);
    }
  }

  /**
   * @param name a symbol name
   * @return its number
   * @throws IllegalArgumentException if the grammar has no such symbol
   */
  public int symbol(String name)
  {
    Integer i = m_index.get(name);
    if (i == null)
    {
      throw new IllegalArgumentException("No symbol " + name);
    }
    return i;
  }

  /**
   * Fills the chart with the parse of the tokens as the start symbols.
   *
   * @param tokens the tokens
   * @param matrix the chart to fill; what it held is dropped
   */
  public void parse(List<LexerToken> tokens, Matrix matrix)
  {
    run(tokens, matrix, false);
  }

  /**
   * Fills the chart with the parse of the tokens as any symbol of the grammar, for a piece of
   * text that need not be a whole statement.
   *
   * @param tokens the tokens
   * @param matrix the chart to fill; what it held is dropped
   */
  public void parseAny(List<LexerToken> tokens, Matrix matrix)
  {
    run(tokens, matrix, true);
  }

  /**
   * Builds the parse tree from a filled chart. When a symbol derives all the tokens, the tree of
   * that derivation is returned (a start symbol first; for {@link #parseAny} otherwise the symbol
   * no other spanning symbol derives alone, first defined first). Otherwise a node of no symbol
   * spanning all the tokens is returned, whose children, also its {@link ParseNode#topLevel}, are
   * the longest runs of tokens a start symbol derives, left to right.
   *
   * @param tokens the tokens the chart was filled from
   * @param matrix the chart
   * @return the root node
   */
  public ParseNode forest(List<LexerToken> tokens, Matrix matrix)
  {
    int n = tokens.size();
    int top = n == 0 ? -1 : topSymbol(matrix, n);
    if (top >= 0)
    {
      return build(matrix, top, 0, n);
    }
    ParseNode root = new ParseNode(0, n, 0, 0, this);
    int pos = 0;
    while (pos < n)
    {
      int end = -1;
      int found = -1;
      for (int e = n; e > pos && found < 0; e--)
      {
        for (int s : m_starts)
        {
          if (completed(matrix, s, pos, e))
          {
            found = s;
            end = e;
            break;
          }
        }
      }
      if (found >= 0)
      {
        root.addChild(build(matrix, found, pos, end));
        pos = end;
      }
      else
      {
        pos++;
      }
    }
    root.topLevel = root.children();
    return root;
  }

  /**
   * @return true if the symbol derives the tokens from index from up to index to in the chart
   */
  public boolean completed(Matrix matrix, int symbol, int from, int to)
  {
    return matrix.at(to).completedRules.containsKey(((long) symbol << 32) | from);
  }

  /**
   * @return the symbols of the terminals the parse could have taken at the position, in grammar
   *         order: the text of a quoted terminal, the name of a token class
   */
  public List<String> expected(Matrix matrix, int position)
  {
    Set<String> result = new LinkedHashSet<String>();
    Matrix.Position p = matrix.at(position);
    for (int k = 0; k < p.size; k++)
    {
      int rule = p.items[k * 3];
      int dot = p.items[k * 3 + 1];
      if (dot < m_rhs[rule].length && m_terminal[m_rhs[rule][dot]])
      {
        int t = m_rhs[rule][dot];
        result.add(m_text[t] != null ? m_text[t] : allSymbols[t]);
      }
    }
    return new ArrayList<String>(result);
  }

  /**
   * @return the last position of the chart that the parse reached: the number of tokens when it
   *         read them all, else the index of the first token no rule could take
   */
  public int furthest(Matrix matrix)
  {
    return matrix.furthest();
  }

  private void run(List<LexerToken> tokens, Matrix m, boolean any)
  {
    int n = tokens.size();
    m.reset(tokens, any);
    Matrix.Position first = m.at(0);
    if (any)
    {
      for (int s = 0; s < allSymbols.length; s++)
      {
        predict(first, s, 0);
      }
    }
    else
    {
      for (int s : m_starts)
      {
        predict(first, s, 0);
      }
    }
    for (int j = 0; j <= n; j++)
    {
      Matrix.Position p = m.at(j);
      for (int k = 0; k < p.size; k++)
      {
        int rule = p.items[k * 3];
        int dot = p.items[k * 3 + 1];
        int origin = p.items[k * 3 + 2];
        int[] rhs = m_rhs[rule];
        if (dot == rhs.length)
        {
          int head = m_head[rule];
          long key = ((long) head << 32) | origin;
          if (Matrix.Position.append(p.completedRules, key, rule))
          {
            Matrix.Position.append(p.completedOrigins, head, origin);
            int[] waiting = m.at(origin).waiting.get(head);
            if (waiting != null)
            {
              Matrix.Position o = m.at(origin);
              for (int w = 1; w <= waiting[0]; w++)
              {
                int item = waiting[w];
                p.add(o.items[item * 3], o.items[item * 3 + 1] + 1, o.items[item * 3 + 2]);
              }
            }
          }
        }
        else
        {
          int next = rhs[dot];
          if (m_terminal[next])
          {
            if (j < n && matches(next, tokens.get(j)))
            {
              m.at(j + 1).add(rule, dot + 1, origin);
            }
          }
          else
          {
            Matrix.Position.append(p.waiting, next, k);
            predict(p, next, j);
          }
        }
      }
    }
  }

  private void predict(Matrix.Position p, int symbol, int position)
  {
    if (!m_terminal[symbol] && p.predicted.add(symbol))
    {
      for (int r : m_rulesOf[symbol])
      {
        p.add(r, 0, position);
      }
    }
  }

  private boolean matches(int terminal, LexerToken token)
  {
    Predicate<LexerToken> tokenClass = m_classes.get(terminal);
    if (tokenClass != null)
    {
      return tokenClass.test(token);
    }
    if (m_word[terminal])
    {
      return token.type == Token.IDENTIFIER && token.content.equalsIgnoreCase(m_text[terminal]);
    }
    return token.type == Token.OPERATION && token.content.equals(m_text[terminal]);
  }

  /** The symbol the whole text is parsed as, or -1 if none derives it all. */
  private int topSymbol(Matrix m, int n)
  {
    for (int s : m_starts)
    {
      if (completed(m, s, 0, n))
      {
        return s;
      }
    }
    if (!m.m_anySymbol)
    {
      return -1;
    }
    int[] origins;
    List<Integer> spanning = new ArrayList<Integer>();
    for (Map.Entry<Integer, int[]> e : m.at(n).completedOrigins.entrySet())
    {
      origins = e.getValue();
      for (int i = 1; i <= origins[0]; i++)
      {
        if (origins[i] == 0)
        {
          spanning.add(e.getKey());
        }
      }
    }
    int best = -1;
    for (int s : spanning)
    {
      boolean derivedAlone = false;
      for (int z : spanning)
      {
        for (int r : m_rulesOf[z])
        {
          derivedAlone |= z != s && m_rhs[r].length == 1 && m_rhs[r][0] == s;
        }
      }
      if (!derivedAlone && (best < 0 || m_rank[s] < m_rank[best]))
      {
        best = s;
      }
    }
    return best;
  }

  /** Builds the node of a symbol deriving the tokens from i up to j. */
  private ParseNode build(Matrix m, int symbol, int i, int j)
  {
    ParseNode node = new ParseNode(i, j, symbol, symbol, this);
    List<Integer> chain = new ArrayList<Integer>();
    chain.add(symbol);
    int current = symbol;
    while (!m_terminal[current])
    {
      int[] rules = m.at(j).completedRules.get(((long) current << 32) | i);
      int rule = Integer.MAX_VALUE;
      for (int k = 1; k <= rules[0]; k++)
      {
        rule = Math.min(rule, rules[k]);
      }
      int[] rhs = m_rhs[rule];
      if (rhs.length == 1 && !chain.contains(rhs[0]))
      {
        current = rhs[0];
        chain.add(current);
        continue;
      }
      decompose(m, rule, i, j, node);
      break;
    }
    int[] content = new int[chain.size()];
    for (int k = 0; k < content.length; k++)
    {
      content[k] = chain.get(k);
    }
    node.setContent(content);
    return node;
  }

  /** Adds the nodes of a rule's symbols, which derive the tokens from i up to j, to the parent. */
  private void decompose(Matrix m, int rule, int i, int j, ParseNode parent)
  {
    int[] rhs = m_rhs[rule];
    int pos = j;
    for (int k = rhs.length - 1; k >= 0; k--)
    {
      int y = rhs[k];
      if (m_terminal[y])
      {
        parent.addChild(new ParseNode(pos - 1, pos, y, y, this));
        pos--;
      }
      else
      {
        int split = -1;
        int[] origins = m.at(pos).completedOrigins.get(y);
        for (int o = 1; o <= origins[0]; o++)
        {
          int start = origins[o];
          boolean fits = k == 0 ? start == i : start >= i + k && m.at(start).has(rule, k, i);
          if (fits && (split < 0 || start < split))
          {
            split = start;
          }
        }
        parent.addChild(build(m, y, split, pos));
        pos = split;
      }
    }
  }

  /** Reads grammar text into rules: name to its alternatives, each a list of symbol names. */
  private static final class GrammarReader
  {
    private static final Pattern TOKEN =
      Pattern.compile("#[^\\n]*|\\s+|'[^']*'|\"[^\"]*\"|[A-Za-z_][A-Za-z0-9_\\[\\]]*|[():|?;]");

    private final List<String> m_tokens = new ArrayList<String>();

    private int m_pos;

    GrammarReader(String text)
    {
      Matcher m = TOKEN.matcher(text);
      int at = 0;
      while (at < text.length())
      {
        if (!m.find(at) || m.start() != at)
        {
          throw new IllegalArgumentException("Bad grammar text at " + text.substring(at, Math.min(text.length(), at + 30)));
        }
        String t = m.group();
        if (!t.startsWith("#") && !t.trim().isEmpty())
        {
          m_tokens.add(t);
        }
        at = m.end();
      }
    }

    void read(Map<String, List<List<String>>> rules)
    {
      while (m_pos < m_tokens.size())
      {
        String name = next();
        expect(":");
        List<List<String>> alternatives = alternatives();
        expect(";");
        List<List<String>> list = rules.get(name);
        if (list == null)
        {
          list = new ArrayList<List<String>>();
          rules.put(name, list);
        }
        for (List<String> seq : alternatives)
        {
          if (!seq.isEmpty() && !list.contains(seq))
          {
            list.add(seq);
          }
        }
      }
    }

    private List<List<String>> alternatives()
    {
      List<List<String>> result = new ArrayList<List<String>>(sequence());
      while (m_pos < m_tokens.size() && "|".equals(m_tokens.get(m_pos)))
      {
        m_pos++;
        result.addAll(sequence());
      }
      return result;
    }

    private List<List<String>> sequence()
    {
      List<List<String>> result = new ArrayList<List<String>>();
      result.add(new ArrayList<String>());
      while (m_pos < m_tokens.size() && !"|;)".contains(m_tokens.get(m_pos)))
      {
        List<List<String>> item;
        String t = next();
        if ("(".equals(t))
        {
          item = alternatives();
          expect(")");
        }
        else
        {
          item = new ArrayList<List<String>>();
          item.add(java.util.Collections.singletonList(t));
        }
        if (m_pos < m_tokens.size() && "?".equals(m_tokens.get(m_pos)))
        {
          m_pos++;
          item.add(new ArrayList<String>());
        }
        List<List<String>> product = new ArrayList<List<String>>();
        for (List<String> head : result)
        {
          for (List<String> tail : item)
          {
            List<String> seq = new ArrayList<String>(head);
            seq.addAll(tail);
            product.add(seq);
          }
        }
        result = product;
      }
      return result;
    }

    private String next()
    {
      if (m_pos >= m_tokens.size())
      {
        throw new IllegalArgumentException("Grammar text ends early");
      }
      return m_tokens.get(m_pos++);
    }

    private void expect(String t)
    {
      String got = next();
      if (!t.equals(got))
      {
        throw new IllegalArgumentException("Expected " + t + " in grammar text, found " + got + " near token " + m_pos);
      }
    }
  }
}
