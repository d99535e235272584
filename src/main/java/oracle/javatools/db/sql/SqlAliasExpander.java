package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.plsql.PlSqlToken;

/**
 * Finds the names a SQL statement uses (tables, columns, PL/SQL variables ...), with the table
 * aliases of the statement replaced by the names of the tables they stand for, so that each
 * usage can be resolved on its own.
 */
public interface SqlAliasExpander
{
  /**
   * One name used in a statement: its parts (internal names, aliases expanded) and where it lies
   * in the source.
   */
  class Usage
  {
    private final List<String> m_tokens;
    private final int m_startOffset;
    /**
     * The end offset is inclusive: a name EMP starting at 10 has 10..12, and toString gives
     * "[EMP][10..12]".
     */
    private final int m_endOffset;

    /**
     * @param tokens the name parts, e.g. [SCOTT, EMP, ENAME]
     * @param startOffset the offset of the first character of the name in the source
     * @param endOffset the offset of the last character of the name in the source
     */
    public Usage(List<String> tokens, int startOffset, int endOffset)
    {
      // The list is copied so later changes to the caller's list do not reach the usage. getTokens
      // hands out this copy itself, so edits through it do change the usage.
      m_tokens = new ArrayList<String>(tokens);
      m_startOffset = startOffset;
      m_endOffset = endOffset;
    }

    /**
     * @return the name parts; the list may be changed by the caller
     */
    public List<String> getTokens()
    {
      return m_tokens;
    }

    /**
     * @return the offset of the first character of the name in the source
     */
    public int getStartOffset()
    {
      return m_startOffset;
    }

    /**
     * @return the offset of the last character of the name in the source
     */
    public int getEndOffset()
    {
      return m_endOffset;
    }

    @Override
    public String toString()
    {
      return m_tokens + "[" + m_startOffset + ".." + m_endOffset + "]";
    }
  }

  /**
   * Finds the names used in a SQL statement.
   * @param start the first token of the statement
   * @param end the last token of the statement
   * @return the usages, in the order they occur
   */
  Collection<Usage> getUsages(PlSqlToken start, PlSqlToken end);
}
