package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads a PL/SQL source into a tree of {@link PlSqlFragment}s and answers questions about it:
 * the object's name, whether it is wrapped, the kind of type it declares, the token or fragment
 * at an offset and the line of an offset.
 * <p>
 * The tree has a {@link PlSqlFragment.Type#ROOT} fragment starting at the object's type keyword
 * (after any CREATE OR REPLACE); its first child is the object's own statement (PACKAGE,
 * PACKAGE_BODY, TYPE_SPEC, TYPE_BODY, PROCEDURE, FUNCTION or TRIGGER) and any further children
 * are the statements that follow it, such as ALTER TYPE. An anonymous block gives its statements
 * as children of the root.
 * <p>
 * The source is read when the interrogator is made. A thread interrupted meanwhile stops the
 * reading; the interrogator then has no tree and reports its build as cancelled.
 */
public class PlSqlInterrogator
{
  /**
   * The cache keeps this many interrogators. The map is in access order (its third constructor
   * argument), so each get moves an entry to the end.
   */
  private static final int CACHE_SIZE = 16;

  /**
   * The interrogators made last, by source text.
   */
  private static final Map<String, PlSqlInterrogator> s_cache =
    new LinkedHashMap<String, PlSqlInterrogator>(CACHE_SIZE, 0.75f, true)
    {
      // Drops the least recently used entry once a put takes the map past CACHE_SIZE. The map is
      // not synchronized itself, so every access goes through findOrCreate's lock.
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, PlSqlInterrogator> eldest)
      {
        return size() > CACHE_SIZE;
      }
    };

  /**
   * Words that can start a method or subprogram, or come before PROCEDURE or FUNCTION in a header.
   * They are used to tell methods from attributes and declarations.
   */
  private static final Set<String> METHOD_START = words(
    "MEMBER", "STATIC", "MAP", "ORDER", "CONSTRUCTOR", "OVERRIDING", "FINAL", "INSTANTIABLE", "NOT");

  /**
   * Words that can start the next part of a trigger header. A FOLLOWS or PRECEDES list runs until
   * one of them.
   */
  private static final Set<String> TRIGGER_CLAUSES = words(
    "REFERENCING", "FOR", "WHEN", "FOLLOWS", "PRECEDES", "ENABLE", "DISABLE", "DECLARE", "BEGIN",
    "CALL", "COMPOUND");

  private final String m_source;

  private List<PlSqlToken> m_tokens;

  private PlSqlToken m_firstToken;

  private PlSqlFragment m_root;

  private PlSqlToken m_nameToken;

  private boolean m_wrapped;

  private String m_typeCode;

  private String m_collectionType;

  private boolean m_cancelled;

  private int[] m_lineStarts;

  /**
   * Reads a source.
   *
   * @param source the source text, or null
   */
  PlSqlInterrogator(String source)
  {
    m_source = source;
    // Reading happens in the constructor, so an interrupt during it leaves this interrogator
    // cancelled for good.
    parse();
  }

  /**
   * Gives the interrogator of a source text, reusing one made lately for the same text.
   *
   * @param source the source text, or null
   * @return the interrogator
   */
  public static PlSqlInterrogator findOrCreate(String source)
  {
    if (source == null)
    {
      // A null source is never cached; each call gives a new interrogator with no tokens and no
      // tree.
      return new PlSqlInterrogator(null);
    }
    synchronized (s_cache)
    {
      PlSqlInterrogator pi = s_cache.get(source);
      // Reading happens while the lock is held, so concurrent callers for the same text wait
      // rather than read it twice. A cancelled interrogator is never put in the cache, so a later
      // call reads the source again.
      if (pi == null || pi.isCurrentBuildCancelled())
      {
        pi = new PlSqlInterrogator(source);
        if (!pi.isCurrentBuildCancelled())
        {
          s_cache.put(source, pi);
        }
      }
      return pi;
    }
  }

  /**
   * @return the source text read
   */
  public String getSource()
  {
    return m_source;
  }

  /**
   * @return true if reading the source was stopped by an interrupt, so there is no tree
   */
  public boolean isCurrentBuildCancelled()
  {
    return m_cancelled;
  }

  /**
   * @return the root of the fragment tree, or null for a source that is empty or was not read
   */
  public PlSqlFragment getRoot()
  {
    return m_root;
  }

  /**
   * @return the object's name as written in its header (the last part of a dotted name), or null
   */
  public String getName()
  {
    return m_nameToken == null ? null : m_nameToken.getSource();
  }

  /**
   * @return the offset of the object's name in its header, or -1 if there is none
   */
  public int getNameOffset()
  {
    return m_nameToken == null ? -1 : m_nameToken.getStart();
  }

  /**
   * @return true if the source is wrapped: its name is followed by WRAPPED and an encoded body
   */
  public boolean isWrapped()
  {
    return m_wrapped;
  }

  /**
   * @return true if the source declares a type and then alters it
   */
  public boolean isEvolvedType()
  {
    // A type declaration followed by more statements, such as ALTER TYPE, gives the root more than
    // one child.
    return m_root != null && m_root.getChildren().length > 1 &&
      m_root.getChildren()[0].getFragmentType() == PlSqlFragment.Type.TYPE_SPEC;
  }

  /**
   * @return "OBJECT" or "COLLECTION" for a type declaration, else null
   */
  public String getTypeCode()
  {
    return m_typeCode;
  }

  /**
   * @return "TABLE" or "VARYING ARRAY" for a collection type, else null
   */
  public String getCollectionType()
  {
    return m_collectionType;
  }

  /**
   * @param offset a character offset in the source
   * @return the token holding it, or null
   */
  public PlSqlToken getTokenAtOffset(int offset)
  {
    return m_firstToken == null ? null : m_firstToken.getTokenAt(offset);
  }

  /**
   * @param offset a character offset in the source
   * @return the deepest fragment holding it, or null
   */
  public PlSqlFragment getFragmentAtOffset(int offset)
  {
    return m_root == null ? null : m_root.getFragmentAt(offset);
  }

  /**
   * @param offset a character offset in the source
   * @return the number of its line, counting from 1
   */
  public int getLineNumber(Integer offset)
  {
    // The line starts are worked out on first use and kept. Only '\n' ends a line.
    if (m_lineStarts == null)
    {
      List<Integer> starts = new ArrayList<Integer>();
      starts.add(0);
      for (int i = 0; m_source != null && i < m_source.length(); i++)
      {
        if (m_source.charAt(i) == '\n')
        {
          starts.add(i + 1);
        }
      }
      int[] lineStarts = new int[starts.size()];
      for (int i = 0; i < lineStarts.length; i++)
      {
        lineStarts[i] = starts.get(i);
      }
      m_lineStarts = lineStarts;
    }
    int index = Arrays.binarySearch(m_lineStarts, offset.intValue());
    return index >= 0 ? index + 1 : -index - 1;
  }

  // ------------------------------------------------------------------ reading

  private void parse()
  {
    if (m_source == null)
    {
      return;
    }
    m_firstToken = PlSqlTokenizer.tokenize(m_source);
    m_tokens = new ArrayList<PlSqlToken>();
    // m_tokens holds code tokens only, so every index below skips white space and comments.
    // m_firstToken keeps the whole chain for getTokenAtOffset.
    for (PlSqlToken t = m_firstToken; !t.isEndMarker(); t = t.getNextToken())
    {
      if (t.isCode())
      {
        m_tokens.add(t);
      }
    }
    // A source of only white space or comments has no root but is not cancelled.
    if (m_tokens.isEmpty())
    {
      return;
    }
    try
    {
      m_root = parseRoot();
    }
    catch (Cancelled e)
    {
      // The partial tree is dropped. A name or wrapped flag read before the interrupt stays set.
      m_cancelled = true;
      m_root = null;
    }
  }

  private PlSqlFragment parseRoot()
  {
    // Skips CREATE [OR REPLACE] and any EDITIONABLE or NONEDITIONABLE, so the root starts at the
    // object's type keyword.
    int i = 0;
    if (is(i, "CREATE"))
    {
      i++;
      if (is(i, "OR") && is(i + 1, "REPLACE"))
      {
        i += 2;
      }
    }
    while (is(i, "EDITIONABLE") || is(i, "NONEDITIONABLE"))
    {
      i++;
    }
    // A source made only of those prefix words starts again at token 0, so the root still has a
    // first token.
    if (i >= m_tokens.size())
    {
      i = 0;
    }
    PlSqlFragment root = new PlSqlFragment(PlSqlFragment.Type.ROOT, null, tok(i));
    int next;
    if (is(i, "PACKAGE"))
    {
      boolean body = is(i + 1, "BODY");
      next = parseUnit(body ? PlSqlFragment.Type.PACKAGE_BODY : PlSqlFragment.Type.PACKAGE, root, i, body ? 2 : 1);
    }
    else if (is(i, "TYPE") && is(i + 1, "BODY"))
    {
      next = parseUnit(PlSqlFragment.Type.TYPE_BODY, root, i, 2);
    }
    else if (is(i, "TYPE"))
    {
      next = parseTypeSpec(root, i);
    }
    else if (is(i, "PROCEDURE") || is(i, "FUNCTION"))
    {
      // readName records the name and whether it is wrapped. Its result is replaced, because
      // parseSubprogram finds the header again from i.
      next = readName(i + 1);
      next = m_wrapped ? wrappedUnit(is(i, "PROCEDURE") ? PlSqlFragment.Type.PROCEDURE : PlSqlFragment.Type.FUNCTION,
                                     root, i) : parseSubprogram(root, i);
    }
    else if (is(i, "TRIGGER"))
    {
      next = parseTrigger(root, i);
    }
    else
    {
      // No stop words: an anonymous block or other statement source is read as statements to the
      // end, each a child of the root.
      next = parseStatements(root, i, words());
    }
    // statements following the object, such as ALTER TYPE ... or ALTER TRIGGER ... ENABLE
    while (next < m_tokens.size())
    {
      // A "/" between statements is skipped and belongs to no fragment.
      if (is(next, "/"))
      {
        next++;
      }
      else
      {
        next = parseTrailing(root, next);
      }
    }
    PlSqlFragment[] children = root.getChildren();
    // The root ends with its last child, or at the last code token when nothing was read as a
    // child.
    root.setLastToken(children.length == 0 ? tok(m_tokens.size() - 1) : children[children.length - 1].getLastToken());
    return root;
  }

  /**
   * Reads a package (body) or type body: header up to IS or AS, declarations, an optional
   * executable part and END.
   */
  private int parseUnit(PlSqlFragment.Type type, PlSqlFragment parent, int start, int keywords)
  {
    int j = readName(start + keywords);
    if (m_wrapped)
    {
      return wrappedUnit(type, parent, start);
    }
    PlSqlFragment unit = new PlSqlFragment(type, parent, tok(start));
    // Without IS or AS before the first semicolon, the unit is only a header up to its statement
    // end.
    int as = indexOfWord(j, "IS", "AS");
    if (as < 0)
    {
      return finish(unit, statementEnd(j));
    }
    j = parseDeclarations(unit, as + 1, words("BEGIN", "END"));
    if (is(j, "BEGIN"))
    {
      j = parseBlockRest(new PlSqlFragment(PlSqlFragment.Type.BEGIN, unit, tok(j)), j + 1);
      // parseBlockRest returns the index after the block, so the unit ends on the token before it.
      unit.setLastToken(tok(j - 1));
      return j;
    }
    if (is(j, "END"))
    {
      return finish(unit, endOf(j, null));
    }
    // Neither BEGIN nor END follows the declarations, so the unit ends at the last token they
    // took.
    return finish(unit, j - 1);
  }

  /**
   * A wrapped unit is one fragment running to the end of the source.
   */
  private int wrappedUnit(PlSqlFragment.Type type, PlSqlFragment parent, int start)
  {
    // The encoded body after WRAPPED is not read. The fragment simply runs to the last token.
    return finish(new PlSqlFragment(type, parent, tok(start)), m_tokens.size() - 1);
  }

  /**
   * Reads the name after the type keywords of a header, and notes whether WRAPPED follows it.
   *
   * @return the index after the name
   */
  private int readName(int j)
  {
    if (j >= m_tokens.size())
    {
      return j;
    }
    // Steps over "schema . name" pairs. For a.b.c, j moves from a to c. A trailing dot with
    // nothing after it leaves j on the part before the dot.
    while (is(j + 1, ".") && j + 2 < m_tokens.size())
    {
      j += 2;
    }
    m_nameToken = tok(j);
    // Set on every call, so the flag reflects the header read last.
    m_wrapped = is(j + 1, "WRAPPED");
    return j + 1;
  }

  private int parseTypeSpec(PlSqlFragment parent, int start)
  {
    int j = readName(start + 1);
    if (m_wrapped)
    {
      return wrappedUnit(PlSqlFragment.Type.TYPE_SPEC, parent, start);
    }
    PlSqlFragment spec = new PlSqlFragment(PlSqlFragment.Type.TYPE_SPEC, parent, tok(start));
    // FORCE, OID '...', AUTHID ..., ACCESSIBLE BY (...) come before IS, AS or UNDER
    while (j < m_tokens.size() && !is(j, "IS") && !is(j, "AS") && !is(j, "UNDER") && !is(j, ";"))
    {
      // A bracketed group, such as ACCESSIBLE BY (...), is skipped whole, so words inside it do
      // not end the header.
      j = is(j, "(") ? matching(j) + 1 : j + 1;
    }
    boolean attributes = false;
    if (is(j, "UNDER"))
    {
      // UNDER makes a subtype of an object type. Its attribute list follows the supertype's name.
      m_typeCode = "OBJECT";
      j = readDottedName(j + 1);
      attributes = true;
    }
    else if (is(j, "IS") || is(j, "AS"))
    {
      j++;
      if (is(j, "OBJECT") || is(j, "OPAQUE"))
      {
        m_typeCode = "OBJECT";
        // OPAQUE is an object type too, but it has no attribute list to read.
        attributes = is(j, "OBJECT");
        j++;
      }
      else if (is(j, "TABLE"))
      {
        m_typeCode = "COLLECTION";
        m_collectionType = "TABLE";
      }
      else if (is(j, "VARRAY") || is(j, "VARYING"))
      {
        m_typeCode = "COLLECTION";
        m_collectionType = "VARYING ARRAY";
      }
    }
    if (attributes && is(j, "("))
    {
      int close = matching(j);
      int itemStart = j + 1;
      // Items are split at top-level commas; brackets inside an item are skipped with matching. k
      // == close flushes the last item, and empty items are skipped.
      for (int k = j + 1; k <= close; k++)
      {
        if (k == close || is(k, ","))
        {
          if (k > itemStart)
          {
            parseTypeItem(spec, itemStart, k - 1);
          }
          itemStart = k + 1;
        }
        else if (is(k, "("))
        {
          k = matching(k);
        }
      }
      j = close + 1;
    }
    return finish(spec, statementEnd(j));
  }

  /**
   * Reads one item of the attribute and method list of an object type.
   */
  private void parseTypeItem(PlSqlFragment spec, int start, int end)
  {
    int kind = -1;
    // An item is a method only if it starts with a method word and PROCEDURE or FUNCTION occurs in
    // it. "MEMBER FUNCTION f RETURN NUMBER" becomes FUNCTION_FD, while an item starting with NOT
    // but holding neither keyword stays an attribute.
    if (METHOD_START.contains(upper(start)) || is(start, "PROCEDURE") || is(start, "FUNCTION"))
    {
      for (int k = start; k <= end && kind < 0; k++)
      {
        if (is(k, "PROCEDURE") || is(k, "FUNCTION"))
        {
          kind = k;
        }
      }
    }
    if (kind < 0)
    {
      new PlSqlFragment(PlSqlFragment.Type.DECLARATION, spec, tok(start)).setLastToken(tok(end));
    }
    else
    {
      PlSqlFragment method = new PlSqlFragment(is(kind, "FUNCTION") ? PlSqlFragment.Type.FUNCTION_FD
                                               : PlSqlFragment.Type.PROCEDURE_FD, spec, tok(start));
      method.setLastToken(tok(end));
      int afterName = readDottedName(kind + 1);
      if (afterName <= end && is(afterName, "("))
      {
        parseParameterList(method, afterName);
      }
    }
  }

  /**
   * Reads a procedure or function, from its first modifier (if any): a declaration ending at its
   * semicolon, or a definition with its declarations and executable part.
   */
  private int parseSubprogram(PlSqlFragment parent, int start)
  {
    int kind = start;
    // Modifiers before PROCEDURE or FUNCTION belong to the subprogram, so the fragment starts at
    // start, not at the keyword.
    while (kind < m_tokens.size() && !is(kind, "PROCEDURE") && !is(kind, "FUNCTION") && !is(kind, ";"))
    {
      kind++;
    }
    if (!is(kind, "PROCEDURE") && !is(kind, "FUNCTION"))
    {
      // Method words without PROCEDURE or FUNCTION before the semicolon are read as a plain
      // declaration.
      return simple(PlSqlFragment.Type.DECLARATION, parent, start);
    }
    boolean function = is(kind, "FUNCTION");
    int params = -1;
    int h = readDottedName(kind + 1);
    if (is(h, "("))
    {
      params = h;
      h = matching(h) + 1;
    }
    // the header ends at ";" for a declaration, at IS or AS for a definition
    while (h < m_tokens.size() && !is(h, ";"))
    {
      // In RETURN SELF AS RESULT the AS is part of the return clause, not the start of the body,
      // so AS and RESULT are stepped over.
      if (is(h, "AS") && is(h - 1, "SELF") && is(h + 1, "RESULT"))
      {
        h += 2;
      }
      else if (is(h, "IS") || is(h, "AS"))
      {
        break;
      }
      else
      {
        h = is(h, "(") ? matching(h) + 1 : h + 1;
      }
    }
    // The header ended at a semicolon, or ran out of tokens, so this is a declaration without a
    // body.
    boolean declaration = !is(h, "IS") && !is(h, "AS");
    PlSqlFragment.Type type = declaration
      ? (function ? PlSqlFragment.Type.FUNCTION_FD : PlSqlFragment.Type.PROCEDURE_FD)
      : (function ? PlSqlFragment.Type.FUNCTION : PlSqlFragment.Type.PROCEDURE);
    PlSqlFragment sub = new PlSqlFragment(type, parent, tok(start));
    if (params >= 0)
    {
      parseParameterList(sub, params);
    }
    if (declaration)
    {
      // h may equal the token count when no semicolon was found.
      return finish(sub, Math.min(h, m_tokens.size() - 1));
    }
    int b = h + 1;
    // LANGUAGE or EXTERNAL after IS or AS makes a call specification; there are no declarations or
    // body to read.
    if (is(b, "LANGUAGE") || is(b, "EXTERNAL"))
    {
      // a call specification
      return finish(sub, statementEnd(b));
    }
    b = parseDeclarations(sub, b, words("BEGIN", "END"));
    if (is(b, "BEGIN"))
    {
      b = parseBlockRest(new PlSqlFragment(PlSqlFragment.Type.BEGIN, sub, tok(b)), b + 1);
      sub.setLastToken(tok(b - 1));
      return b;
    }
    if (is(b, "END"))
    {
      return finish(sub, endOf(b, null));
    }
    return finish(sub, b - 1);
  }

  private void parseParameterList(PlSqlFragment parent, int open)
  {
    PlSqlFragment list = new PlSqlFragment(PlSqlFragment.Type.PARAMETER_LIST, parent, tok(open));
    int close = matching(open);
    list.setLastToken(tok(close));
    int start = open + 1;
    // Parameters are split at top-level commas like attribute items, so a bracket in a parameter's
    // type does not split it.
    for (int k = open + 1; k <= close; k++)
    {
      if (k == close || is(k, ","))
      {
        if (k > start)
        {
          new PlSqlFragment(PlSqlFragment.Type.PARAMETER, list, tok(start)).setLastToken(tok(k - 1));
        }
        start = k + 1;
      }
      else if (is(k, "("))
      {
        k = matching(k);
      }
    }
  }

  /**
   * Reads declarations up to one of the stop words.
   */
  private int parseDeclarations(PlSqlFragment parent, int j, Set<String> stop)
  {
    while (j < m_tokens.size() && !stop.contains(upper(j)))
    {
      // Checked once per declaration and per statement, so an interrupt stops even a long source
      // soon.
      checkCancelled();
      int start = j;
      if (is(j, "PROCEDURE") || is(j, "FUNCTION") || METHOD_START.contains(upper(j)))
      {
        j = parseSubprogram(parent, j);
      }
      else if (is(j, "CURSOR"))
      {
        // a cursor with its parameter list, as a subprogram's
        PlSqlFragment cursor = new PlSqlFragment(PlSqlFragment.Type.CURSOR, parent, tok(j));
        // Parameters of a cursor are read like a subprogram's. The cursor then ends at the
        // statement end, which skips any brackets in its query.
        int open = readDottedName(j + 1);
        if (is(open, "("))
        {
          parseParameterList(cursor, open);
        }
        j = finish(cursor, statementEnd(j));
      }
      else
      {
        j = simple(PlSqlFragment.Type.DECLARATION, parent, j);
      }
      // Every pass moves on by at least one token, so the loop always ends, even when a reader
      // returns the index it was given.
      if (j <= start)
      {
        j = start + 1;
      }
    }
    return j;
  }

  /**
   * Reads the rest of a block after its BEGIN: statements, exception handlers and END.
   *
   * @return the index after the block
   */
  private int parseBlockRest(PlSqlFragment block, int j)
  {
    j = parseStatements(block, j, words("END", "EXCEPTION"));
    if (is(j, "EXCEPTION"))
    {
      j++;
      while (is(j, "WHEN"))
      {
        PlSqlFragment handler = new PlSqlFragment(PlSqlFragment.Type.EX_WHEN, block, tok(j));
        int then = indexOfWord(j + 1, "THEN");
        // A handler's statements run to the next WHEN or END. Without THEN they start just after
        // WHEN.
        int next = parseStatements(handler, then < 0 ? j + 1 : then + 1, words("WHEN", "END"));
        handler.setLastToken(tok(next - 1));
        j = next;
      }
    }
    if (is(j, "END"))
    {
      return finish(block, endOf(j, null));
    }
    // j may equal the token count, so the block ends on the last token rather than past it.
    return finish(block, Math.min(j, m_tokens.size()) - 1);
  }

  /**
   * Reads statements up to one of the stop words.
   */
  private int parseStatements(PlSqlFragment parent, int j, Set<String> stop)
  {
    while (j < m_tokens.size() && !stop.contains(upper(j)))
    {
      checkCancelled();
      int start = j;
      if (is(j, "<<"))
      {
        // A label is "<< name >>", three tokens. When ">>" is not third, it ends on the token
        // after "<<".
        int end = is(j + 2, ">>") ? j + 2 : j + 1;
        j = finish(new PlSqlFragment(PlSqlFragment.Type.LABEL, parent, tok(j)), end);
      }
      else if (is(j, "DECLARE"))
      {
        PlSqlFragment block = new PlSqlFragment(PlSqlFragment.Type.PLSQL_BLOCK, parent, tok(j));
        // After DECLARE, only BEGIN ends the declarations. Without BEGIN the block ends with them.
        j = parseDeclarations(block, j + 1, words("BEGIN"));
        j = is(j, "BEGIN") ? parseBlockRest(block, j + 1) : finish(block, j - 1);
      }
      else if (is(j, "BEGIN"))
      {
        j = parseBlockRest(new PlSqlFragment(PlSqlFragment.Type.PLSQL_BLOCK, parent, tok(j)), j + 1);
      }
      else if (is(j, "IF"))
      {
        j = parseIf(parent, j);
      }
      else if (is(j, "CASE"))
      {
        j = parseCase(parent, j);
      }
      else if (is(j, "LOOP"))
      {
        j = parseLoop(PlSqlFragment.Type.LOOP, parent, j, j + 1);
      }
      else if (is(j, "WHILE") || is(j, "FOR"))
      {
        // WHILE or FOR counts as a loop only if LOOP comes before the first semicolon at bracket
        // depth 0; otherwise it is read as a plain statement.
        int loop = indexOfWord(j + 1, "LOOP");
        j = loop < 0 ? simple(PlSqlFragment.Type.STATEMENT, parent, j)
          : parseLoop(is(j, "FOR") ? PlSqlFragment.Type.FOR_LOOP : PlSqlFragment.Type.WHILE_LOOP, parent, j, loop + 1);
      }
      else
      {
        j = simple(PlSqlFragment.Type.STATEMENT, parent, j);
      }
      if (j <= start)
      {
        j = start + 1;
      }
    }
    return j;
  }

  private int parseIf(PlSqlFragment parent, int j)
  {
    int then = indexOfWord(j + 1, "THEN");
    if (then < 0)
    {
      return simple(PlSqlFragment.Type.STATEMENT, parent, j);
    }
    PlSqlFragment ifFrag = new PlSqlFragment(PlSqlFragment.Type.IF, parent, tok(j));
    Set<String> stop = words("ELSIF", "ELSE", "END");
    int k = parseStatements(ifFrag, then + 1, stop);
    while (is(k, "ELSIF"))
    {
      PlSqlFragment elsif = new PlSqlFragment(PlSqlFragment.Type.ELSIF, ifFrag, tok(k));
      int then2 = indexOfWord(k + 1, "THEN");
      int next = parseStatements(elsif, then2 < 0 ? k + 1 : then2 + 1, stop);
      elsif.setLastToken(tok(next - 1));
      k = next;
    }
    if (is(k, "ELSE"))
    {
      PlSqlFragment elseFrag = new PlSqlFragment(PlSqlFragment.Type.ELSE, ifFrag, tok(k));
      int next = parseStatements(elseFrag, k + 1, words("END"));
      elseFrag.setLastToken(tok(next - 1));
      k = next;
    }
    // The block ends at END IF [label] ; when END is found, or on the last token read otherwise.
    return is(k, "END") ? finish(ifFrag, endOf(k, "IF")) : finish(ifFrag, Math.min(k, m_tokens.size()) - 1);
  }

  private int parseCase(PlSqlFragment parent, int j)
  {
    PlSqlFragment caseFrag = new PlSqlFragment(PlSqlFragment.Type.CASE, parent, tok(j));
    // Without WHEN before the first semicolon, the CASE is read as one statement.
    int k = indexOfWord(j + 1, "WHEN");
    if (k < 0)
    {
      return finish(caseFrag, statementEnd(j));
    }
    Set<String> stop = words("WHEN", "ELSE", "END");
    while (is(k, "WHEN"))
    {
      PlSqlFragment when = new PlSqlFragment(PlSqlFragment.Type.CASE_WHEN, caseFrag, tok(k));
      int then = indexOfWord(k + 1, "THEN");
      int next = parseStatements(when, then < 0 ? k + 1 : then + 1, stop);
      when.setLastToken(tok(next - 1));
      k = next;
    }
    if (is(k, "ELSE"))
    {
      PlSqlFragment elseFrag = new PlSqlFragment(PlSqlFragment.Type.CASE_ELSE, caseFrag, tok(k));
      int next = parseStatements(elseFrag, k + 1, words("END"));
      elseFrag.setLastToken(tok(next - 1));
      k = next;
    }
    return is(k, "END") ? finish(caseFrag, endOf(k, "CASE")) : finish(caseFrag, Math.min(k, m_tokens.size()) - 1);
  }

  private int parseLoop(PlSqlFragment.Type type, PlSqlFragment parent, int start, int body)
  {
    PlSqlFragment loop = new PlSqlFragment(type, parent, tok(start));
    int k = parseStatements(loop, body, words("END"));
    return is(k, "END") ? finish(loop, endOf(k, "LOOP")) : finish(loop, Math.min(k, m_tokens.size()) - 1);
  }

  private int parseTrigger(PlSqlFragment parent, int start)
  {
    int j = readName(start + 1);
    if (m_wrapped)
    {
      return wrappedUnit(PlSqlFragment.Type.TRIGGER, parent, start);
    }
    PlSqlFragment trigger = new PlSqlFragment(PlSqlFragment.Type.TRIGGER, parent, tok(start));
    if (is(j, "BEFORE") || is(j, "AFTER"))
    {
      new PlSqlFragment(PlSqlFragment.Type.TRIGGER_TIMING, trigger, tok(j));
      j++;
    }
    else if (is(j, "INSTEAD") && is(j + 1, "OF"))
    {
      // INSTEAD OF is two tokens and both belong to the timing fragment.
      j = finish(new PlSqlFragment(PlSqlFragment.Type.TRIGGER_TIMING, trigger, tok(j)), j + 1);
    }
    else if (is(j, "FOR"))
    {
      // the timing of a compound trigger is in its body
      j++;
    }
    // The events are the words between the timing and ON. on > j also rules out a header with no
    // events.
    int on = indexOfWord(j, "ON");
    if (on > j)
    {
      PlSqlFragment events = new PlSqlFragment(PlSqlFragment.Type.TRIGGER_EVENTS, trigger, tok(j));
      events.setLastToken(tok(on - 1));
      for (int k = j; k < on; k++)
      {
        // UPDATE OF lists columns up to the next OR or ON. The columns become a child of the
        // events, and k moves past them.
        if (is(k, "UPDATE") && is(k + 1, "OF") && k + 2 < on)
        {
          int last = k + 2;
          while (last + 1 < on && !is(last + 1, "OR"))
          {
            last++;
          }
          new PlSqlFragment(PlSqlFragment.Type.TRIGGER_COLUMNS, events, tok(k + 2)).setLastToken(tok(last));
          k = last;
        }
      }
      j = on;
    }
    if (is(j, "ON") && j + 1 < m_tokens.size())
    {
      int first = j + 1;
      // ON NESTED TABLE col OF tab: tab is four tokens after NESTED. The table fragment still
      // starts at NESTED.
      int k = is(first, "NESTED") ? first + 4 : first;
      if (is(k + 1, "."))
      {
        k += 2;
      }
      k = Math.min(k, m_tokens.size() - 1);
      j = finish(new PlSqlFragment(PlSqlFragment.Type.TRIGGER_TABLE, trigger, tok(first)), k);
    }
    boolean clause = true;
    while (clause && j < m_tokens.size())
    {
      if (is(j, "REFERENCING"))
      {
        int k = j + 1;
        while (is(k, "OLD") || is(k, "NEW") || is(k, "PARENT"))
        {
          // OLD, NEW or PARENT with AS takes three tokens, as in "OLD AS o"; without AS it takes
          // two.
          k += is(k + 1, "AS") ? 3 : 2;
        }
        j = finish(new PlSqlFragment(PlSqlFragment.Type.TRIGGER_REFERENCING, trigger, tok(j)),
                   Math.min(k, m_tokens.size()) - 1);
      }
      else if (is(j, "FOR") && is(j + 1, "EACH") && is(j + 2, "ROW"))
      {
        j = finish(new PlSqlFragment(PlSqlFragment.Type.TRIGGER_ROW_LEVEL, trigger, tok(j)), j + 2);
      }
      else if (is(j, "WHEN") && is(j + 1, "("))
      {
        // The WHEN fragment covers the bracketed condition only; j moves past the closing bracket.
        j = finish(new PlSqlFragment(PlSqlFragment.Type.TRIGGER_WHEN, trigger, tok(j + 1)), matching(j + 1));
      }
      else if (is(j, "FOLLOWS") || is(j, "PRECEDES"))
      {
        j++;
        // A FOLLOWS or PRECEDES list of trigger names runs until the next clause word.
        while (j < m_tokens.size() && !TRIGGER_CLAUSES.contains(upper(j)))
        {
          j++;
        }
      }
      else if (is(j, "ENABLE") || is(j, "DISABLE"))
      {
        j++;
      }
      else
      {
        clause = false;
      }
    }
    if (j < m_tokens.size())
    {
      PlSqlFragment body = new PlSqlFragment(PlSqlFragment.Type.PLSQL_BLOCK, trigger, tok(j));
      if (is(j, "DECLARE"))
      {
        j = parseDeclarations(body, j + 1, words("BEGIN"));
        j = is(j, "BEGIN") ? parseBlockRest(body, j + 1) : finish(body, j - 1);
      }
      else if (is(j, "BEGIN"))
      {
        j = parseBlockRest(body, j + 1);
      }
      else if (is(j, "COMPOUND"))
      {
        // declarations, then timing sections each ending at END <timing point> ;, then END [name] ;
        j = parseDeclarations(body, j + 2, words("BEFORE", "AFTER", "INSTEAD", "END"));
        // j + 2 above skips COMPOUND TRIGGER. Each timing section runs from its timing words to
        // its END.
        while (j < m_tokens.size() && !is(j, "END"))
        {
          PlSqlFragment section = new PlSqlFragment(PlSqlFragment.Type.PLSQL_BLOCK, body, tok(j));
          int begin = indexOfWord(j, "BEGIN");
          j = begin < 0 ? finish(section, statementEnd(j)) : parseBlockRest(section, begin + 1);
          // A section's END is followed by timing words, which endOf does not consume. For "END
          // BEFORE STATEMENT;" it stops at BEFORE, so the section is carried on to the semicolon.
          if (!is(j - 1, ";"))
          {
            j = finish(section, statementEnd(j));
          }
        }
        j = is(j, "END") ? finish(body, endOf(j, null)) : finish(body, j - 1);
      }
      else
      {
        // CALL routine
        j = finish(body, simple(PlSqlFragment.Type.STATEMENT, body, j) - 1);
      }
    }
    // The trigger ends at the last token read, clamped to the last token of the source.
    return finish(trigger, Math.min(j, m_tokens.size()) - 1);
  }

  /**
   * Reads a statement following the object. An ALTER TYPE gets a child for each clause that
   * adds, drops or modifies an attribute or method.
   */
  private int parseTrailing(PlSqlFragment root, int j)
  {
    // Anything but ALTER after the object becomes a plain statement of the root.
    int end = statementEnd(j);
    if (!is(j, "ALTER"))
    {
      return finish(new PlSqlFragment(PlSqlFragment.Type.STATEMENT, root, tok(j)), end);
    }
    PlSqlFragment alter = new PlSqlFragment(PlSqlFragment.Type.ALTER, root, tok(j));
    if (is(j + 1, "TYPE"))
    {
      // The semicolon is left out, so the last clause does not include it.
      int last = is(end, ";") ? end - 1 : end;
      int clauseStart = readDottedName(j + 2);
      for (int k = clauseStart; k <= last; k++)
      {
        // A clause ends at its last token or before a comma. clauseStart skips the comma, and the
        // extra k++ with the loop's own step lands on it.
        if (k == last || is(k + 1, ","))
        {
          parseAlterClause(alter, clauseStart, k);
          clauseStart = k + 2;
          k++;
        }
        else if (is(k, "("))
        {
          // Stops one short of the closing bracket, so the next check sees whether a comma follows
          // it.
          k = matching(k) - 1;
        }
      }
    }
    return finish(alter, end);
  }

  private void parseAlterClause(PlSqlFragment alter, int start, int end)
  {
    boolean add = is(start, "ADD");
    boolean drop = is(start, "DROP");
    // ADD, DROP or MODIFY ATTRIBUTE: the fragment starts after ATTRIBUTE and covers the
    // attribute's text, brackets included.
    if ((add || drop || is(start, "MODIFY")) && is(start + 1, "ATTRIBUTE") && start + 2 <= end)
    {
      PlSqlFragment clause = new PlSqlFragment(PlSqlFragment.Type.DECLARATION, alter, tok(start + 2));
      clause.setLastToken(tok(end));
      clause.setAlterSubType(add ? PlSqlFragment.AlterSubType.ADD_ATTRIBUTE
                             : drop ? PlSqlFragment.AlterSubType.DROP_ATTRIBUTE
                             : PlSqlFragment.AlterSubType.MODIFY_ATTRIBUTE);
    }
    else if ((add || drop) && start + 1 <= end &&
             (METHOD_START.contains(upper(start + 1)) || is(start + 1, "PROCEDURE") || is(start + 1, "FUNCTION")))
    {
      // The method fragment starts at its first modifier after ADD or DROP, not at PROCEDURE or
      // FUNCTION.
      int kind = start + 1;
      while (kind <= end && !is(kind, "PROCEDURE") && !is(kind, "FUNCTION"))
      {
        kind++;
      }
      PlSqlFragment method = new PlSqlFragment(is(kind, "FUNCTION") ? PlSqlFragment.Type.FUNCTION_FD
                                               : PlSqlFragment.Type.PROCEDURE_FD, alter, tok(start + 1));
      method.setLastToken(tok(end));
      method.setAlterSubType(add ? PlSqlFragment.AlterSubType.ADD_METHOD : PlSqlFragment.AlterSubType.DROP_METHOD);
      int afterName = readDottedName(kind + 1);
      if (afterName <= end && is(afterName, "("))
      {
        parseParameterList(method, afterName);
      }
    }
  }

  // ------------------------------------------------------------------ token helpers

  /**
   * Makes a fragment of the tokens from start to the next semicolon.
   */
  private int simple(PlSqlFragment.Type type, PlSqlFragment parent, int start)
  {
    return finish(new PlSqlFragment(type, parent, tok(start)), statementEnd(start));
  }

  /**
   * Ends a fragment at a token.
   *
   * @return the index after that token
   */
  private int finish(PlSqlFragment frag, int last)
  {
    // Clamps to the last token. The last token is only set when it does not start before the
    // fragment, so a fragment never ends before it begins. The returned index is where reading
    // goes on.
    int index = Math.min(last, m_tokens.size() - 1);
    if (tok(index) != null && tok(index).getStart() >= frag.getStartOffset())
    {
      frag.setLastToken(tok(index));
    }
    return index + 1;
  }

  /**
   * The end of a statement: its semicolon, or without one the token before a "/" or a following
   * CREATE or ALTER, or the last token.
   */
  private int statementEnd(int j)
  {
    for (int k = j; k < m_tokens.size(); k++)
    {
      if (is(k, ";"))
      {
        return k;
      }
      // With no semicolon, a statement ends before "/", ALTER or CREATE. k > j keeps the
      // statement's own first word, such as ALTER in parseTrailing, from ending it.
      if (k > j && (is(k, "/") || is(k, "ALTER") || is(k, "CREATE")))
      {
        return k - 1;
      }
      if (is(k, "("))
      {
        // Brackets are skipped whole, so a semicolon or ALTER inside them does not end the
        // statement.
        k = matching(k);
      }
    }
    return m_tokens.size() - 1;
  }

  /**
   * The end of END [word] [label] ;
   *
   * @param end the index of END
   * @param word the word that may follow END (IF, LOOP, CASE), or null
   */
  private int endOf(int end, String word)
  {
    int k = end + 1;
    if (word != null && is(k, word))
    {
      k++;
    }
    // Takes one word such as a label before the semicolon: "END pkg;" ends on the semicolon.
    if (k < m_tokens.size() && !is(k, ";") && is(k + 1, ";"))
    {
      k++;
    }
    // Without a semicolon, the end is the last token taken.
    return is(k, ";") ? k : k - 1;
  }

  /**
   * The first of the words at bracket depth 0 from j on, before any semicolon; -1 if none.
   */
  private int indexOfWord(int j, String... words)
  {
    for (int k = j; k < m_tokens.size(); k++)
    {
      for (String word : words)
      {
        if (is(k, word))
        {
          return k;
        }
      }
      // The words are checked before the semicolon test, so ";" itself can be searched for. Words
      // inside brackets are never found.
      if (is(k, ";"))
      {
        return -1;
      }
      if (is(k, "("))
      {
        k = matching(k);
      }
    }
    return -1;
  }

  /**
   * @return the index after a dotted name starting at j
   */
  private int readDottedName(int j)
  {
    while (is(j + 1, ".") && j + 2 < m_tokens.size())
    {
      j += 2;
    }
    return j + 1;
  }

  /**
   * @return the index of the bracket closing the one at j, or the last index
   */
  private int matching(int open)
  {
    // Counts depth from the opening bracket. An unclosed bracket gives the last index.
    int depth = 0;
    for (int k = open; k < m_tokens.size(); k++)
    {
      if (is(k, "("))
      {
        depth++;
      }
      else if (is(k, ")") && --depth == 0)
      {
        return k;
      }
    }
    return m_tokens.size() - 1;
  }

  private PlSqlToken tok(int i)
  {
    // Indices out of range give null, so is() and upper() can look past either end without
    // failing.
    return i >= 0 && i < m_tokens.size() ? m_tokens.get(i) : null;
  }

  private boolean is(int i, String word)
  {
    PlSqlToken t = tok(i);
    return t != null && t.matches(word);
  }

  private String upper(int i)
  {
    PlSqlToken t = tok(i);
    // An empty string for an index out of range, so a set lookup simply fails.
    return t == null ? "" : t.getSource(true);
  }

  private static Set<String> words(String... words)
  {
    return new HashSet<String>(Arrays.asList(words));
  }

  private static void checkCancelled()
  {
    // isInterrupted leaves the flag set, so the caller can still see the interrupt after reading
    // stops.
    if (Thread.currentThread().isInterrupted())
    {
      throw new Cancelled();
    }
  }

  /**
   * Stops the reading of a source when the thread is interrupted.
   */
  private static class Cancelled extends RuntimeException
  {
    Cancelled()
    {
      // No message, no suppression and no stack trace: it serves only to unwind the reading, so it
      // is cheap to throw.
      super(null, null, false, false);
    }
  }
}
