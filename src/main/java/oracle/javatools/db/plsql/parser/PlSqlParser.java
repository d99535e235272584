package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.token.Token;
import oracle.javatools.util.Tuple;

/**
 * Parses the source of a PL/SQL object (or plain PL/SQL text) and answers questions about it:
 * its tokens, where the object starts and ends, its name, schema and type tokens, and the parse
 * nodes from which the builders make the object's fragments. Parse nodes are opaque to callers:
 * they are only handed back to the parser that gave them.
 */
public abstract class PlSqlParser
{
  /**
   * How serious an issue is.
   */
  public enum Severity
  {
    ERROR, WARNING
  }

  /**
   * A problem found in the source, such as a syntax error, with its place in the source.
   */
  public interface Issue
  {
    /**
     * @return the offset of the first character the issue concerns
     */
    int getStartOffset();

    /**
     * @return the offset after the last character the issue concerns
     */
    int getEndOffset();

    Severity getSeverity();

    String getMessage();
  }

  private final DBObjectProvider m_provider;

  private final PlSqlSourceObject m_root;

  /**
   * Read only when m_root is null; when a root is given this text is ignored.
   */
  private final String m_source;

  /**
   * Creates a parser of an object's source, or of a text when there is no object.
   *
   * @param provider the provider of the object
   * @param root the object whose source is parsed, or null
   * @param source the text to parse when there is no object
   */
  protected PlSqlParser(DBObjectProvider provider, PlSqlSourceObject root, String source)
  {
    m_provider = provider;
    m_root = root;
    m_source = source;
  }

  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * @return the object whose source is parsed, or null for plain text
   */
  public PlSqlSourceObject getRoot()
  {
    return m_root;
  }

  /**
   * @return the parsed text: the object's source, or the text given
   */
  public String getSource()
  {
    // When a root is given, its source always wins over the text passed to the constructor.
    return m_root != null ? m_root.getSource() : m_source;
  }

  /**
   * @param offset a character offset in the source
   * @return the token holding the offset, or null outside the source
   */
  public abstract PlSqlToken getTokenAtOffset(int offset) throws CancelledException;

  /**
   * @return true if the source is wrapped (obfuscated) and so has no readable body
   */
  public abstract boolean isWrapped() throws CancelledException;

  /**
   * @return the parse node of the given fragment of the object, or null
   */
  public abstract Object getParseNode(DBObjectPlSqlFragment fragment) throws CancelledException;

  /**
   * @param fragment the fragment being built
   * @param node a parse node of that fragment
   * @return the children of the parse node
   */
  public abstract List<?> getChildParseNodes(DBObjectPlSqlFragment fragment, Object node)
    throws CancelledException;

  /**
   * Makes the fragment a child parse node stands for, with its offsets set.
   *
   * @param fragment the fragment being built
   * @param parent the parse node of that fragment
   * @param node the child parse node
   * @return the new fragment, or null if the node makes none
   */
  public abstract DBObjectPlSqlFragment createFragment(DBObjectPlSqlFragment fragment, Object parent, Object node)
    throws CancelledException;

  /**
   * Gives the parse nodes that hold the text of a property of a fragment, e.g. the parameters of
   * a subprogram or the events of a trigger.
   *
   * @return the nodes; null or empty if there are none
   */
  protected abstract Object[] getPropertyNodesImpl(DBObjectPlSqlFragment fragment, String propertyName)
    throws CancelledException;

  /**
   * Gives the parse nodes that hold the text of a property of a fragment.
   *
   * @param fragment a fragment of the object
   * @param propertyName the property
   * @return the nodes, in source order; empty if there are none
   */
  public Object[] getPropertyNodes(DBObjectPlSqlFragment fragment, String propertyName) throws CancelledException
  {
    Object[] nodes = getPropertyNodesImpl(fragment, propertyName);
    // The result is never null, so callers (getPropertyNode included) can index or loop without a
    // check. A null or missing result becomes a fresh empty array.
    return nodes == null ? new Object[0] : nodes;
  }

  /**
   * @return the first parse node holding the text of the property, or null
   */
  public Object getPropertyNode(DBObjectPlSqlFragment fragment, String propertyName) throws CancelledException
  {
    Object[] nodes = getPropertyNodes(fragment, propertyName);
    // Only the first node in source order is given; the others are ignored.
    return nodes.length == 0 ? null : nodes[0];
  }

  /**
   * @return the offset of the first character of a parse node
   */
  public abstract int getStartOffset(Object node) throws CancelledException;

  /**
   * @return the offset of the last character of a parse node
   */
  public abstract int getEndOffset(Object node) throws CancelledException;

  /**
   * @return the first token of the object's type in its header, e.g. PACKAGE
   */
  public abstract PlSqlToken getTypeToken() throws CancelledException;

  /**
   * @return the token of the object's name in its header, or null
   */
  public abstract PlSqlToken getNameToken() throws CancelledException;

  /**
   * @return the token of the schema qualifying the name in the header, or null
   */
  public abstract PlSqlToken getSchemaToken() throws CancelledException;

  /**
   * @return the offset where the object's own text starts
   */
  public abstract int getStartOffsetOfObject() throws CancelledException;

  /**
   * @return the offset where the object's own text ends, before any statements that follow it
   */
  public abstract int getEndOffsetOfObject() throws CancelledException;

  /**
   * @return the first and last tokens of each ALTER statement following the object in its
   *         source
   */
  public abstract List<Tuple<PlSqlToken, PlSqlToken>> getAlterStatements() throws CancelledException;

  /**
   * @return the problems found in the source
   */
  public abstract List<Issue> getIssues() throws CancelledException;

  /**
   * Finds where a name is used in the source: the tokens whose internal name is the given name.
   *
   * @param name an internal name, such as the name of an object
   * @return the start offsets of those tokens, in source order; the list may be added to
   */
  public List<Integer> getLocationOffsets(String name) throws CancelledException
  {
    // A new list is made on each call, so callers may add to it.
    List<Integer> offsets = new ArrayList<Integer>();
    String source = getSource();
    // A null name, or a null or empty source, gives an empty list without asking for any token.
    if (name != null && source != null && source.length() > 0)
    {
      // Walks the token chain from offset 0. The end marker and anything after it are never
      // examined.
      for (PlSqlToken t = getTokenAtOffset(0); t != null && !t.isEndMarker(); t = t.getNextToken())
      {
        // Only alphanumeric and double-quoted tokens count. With a provider, a token matches by
        // the provider's internal name of its raw text; without one, by getSource(true).
        if ((t.getType() == Token.Type.ALPHANUMERIC || t.getType() == Token.Type.DOUBLE_QUOTED_STRING) &&
            name.equals(m_provider == null ? t.getSource(true) : m_provider.getInternalName(t.getSource())))
        {
          offsets.add(t.getStart());
        }
      }
    }
    return offsets;
  }
}
