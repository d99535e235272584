/*
 * Stand-in for the parse chart of an outside SQL and PL/SQL parser library, which is not
 * available here. Only the members this library calls, and what makes them work.
 */
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chart an {@link Earley} parser fills for one list of tokens: for each position between
 * tokens, the partly matched rules (items) and the symbols recognised up to there.
 */
public class Matrix
{
  List<LexerToken> m_tokens = new ArrayList<LexerToken>();

  /** True when every symbol, not only the start symbols, was looked for at the first token. */
  boolean m_anySymbol;

  Position[] m_positions = new Position[0];

  /**
   * @param earley the parser that fills the chart; the chart is sized and filled by its
   *        {@link Earley#parse} for each list of tokens
   */
  public Matrix(Earley earley)
  {
  }

  /** Empties the chart for a new list of tokens. */
  void reset(List<LexerToken> tokens, boolean anySymbol)
  {
    m_tokens = tokens;
    m_anySymbol = anySymbol;
    m_positions = new Position[tokens.size() + 1];
    for (int i = 0; i < m_positions.length; i++)
    {
      m_positions[i] = new Position();
    }
  }

  Position at(int position)
  {
    return m_positions[position];
  }

  /**
   * @return the last position that some item reached: the number of tokens when the whole list
   *         was read, else the index of the first token no rule could take
   */
  int furthest()
  {
    int last = 0;
    for (int i = 0; i < m_positions.length; i++)
    {
      if (m_positions[i].size > 0)
      {
        last = i;
      }
    }
    return last;
  }

  /** The items and recognised symbols at one position. */
  static final class Position
  {
    /** Items as triples: rule, dot, origin. */
    int[] items = new int[96];

    int size;

    private final Set<Long> m_keys = new HashSet<Long>();

    /** Symbol waited for, to the indexes of the items waiting for it. */
    final Map<Integer, int[]> waiting = new HashMap<Integer, int[]>();

    /** Symbols whose rules were predicted here. */
    final Set<Integer> predicted = new HashSet<Integer>();

    /** Symbol recognised up to here, to the positions it starts at. */
    final Map<Integer, int[]> completedOrigins = new HashMap<Integer, int[]>();

    /** (symbol, origin) to the rules that recognised it. */
    final Map<Long, int[]> completedRules = new HashMap<Long, int[]>();

    static long key(int rule, int dot, int origin)
    {
      return ((long) origin << 32) | ((long) rule << 8) | dot;
    }

    /** Adds an item unless it is here already; returns true if added. */
    boolean add(int rule, int dot, int origin)
    {
      if (!m_keys.add(key(rule, dot, origin)))
      {
        return false;
      }
      if (size * 3 + 3 > items.length)
      {
        items = Arrays.copyOf(items, items.length * 2);
      }
      items[size * 3] = rule;
      items[size * 3 + 1] = dot;
      items[size * 3 + 2] = origin;
      size++;
      return true;
    }

    boolean has(int rule, int dot, int origin)
    {
      return m_keys.contains(key(rule, dot, origin));
    }

    /** Appends a value to an int list kept as [count, values...] in a map. */
    static <K> boolean append(Map<K, int[]> map, K key, int value)
    {
      int[] list = map.get(key);
      if (list == null)
      {
        list = new int[4];
      }
      else if (list[0] + 1 >= list.length)
      {
        list = Arrays.copyOf(list, list.length * 2);
      }
      list[++list[0]] = value;
      map.put(key, list);
      return list[0] == 1;
    }
  }
}
