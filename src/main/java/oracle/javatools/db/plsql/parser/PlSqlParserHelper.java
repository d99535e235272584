package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.LazyNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.parser.plsql.StackParser;
import oracle.dbtools.parser.plsql.SyntaxError;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.util.ModelUtil;

/**
 * Helper for obtaining syntax issues from PL/SQL source.
 */
class PlSqlParserHelper
{
  static final List<PlSqlParser.Issue> getIssues(PlSqlSourceObject source,DBObjectProvider provider) throws CancelledException
  {
    StringBuilder nameAndSource = new StringBuilder();
    int shift = 0;
    PlSqlParser parser = PlSqlUtil.findOrCreateParser(source,provider);
    // Wrapped or empty source yields an empty buffer and so no issues.
    if ( parser!=null && !parser.isWrapped() && ModelUtil.hasLength(source.getSource()))
    {
      PlSqlToken firstToken = parser.getTokenAtOffset(0);
      PlSqlToken lastToken = parser.getTokenAtOffset(parser.getEndOffsetOfObject());
      if ( firstToken!=null && lastToken!=null )
      {
        // The whole object text, from offset 0 to the object's end offset, is checked as a single
        // statement.
        nameAndSource.append(firstToken.getSource(false,lastToken));
        if ( !firstToken.isCode() )
          firstToken = firstToken.getNextCodeToken();
        // Stored source may lack the leading CREATE, so it is added to make the text parse as DDL.
        if ( !firstToken.matches("CREATE") )
        {
          nameAndSource.insert(0, "CREATE ");
          shift = "CREATE ".length();
        }
 
        if ( !lastToken.isCode() )
        { // if last token is not code (typically a plsql comment), back up so we can test for a closing ;
          lastToken = lastToken.getPrevCodeToken();
        }

        // Type sources are not given a closing ";"; other sources get one when their last code
        // token is not ";".
        if ( !lastToken.matches(";") && !(source instanceof Type ) )
          nameAndSource.append(";");
      }
    }

    List<PlSqlParser.Issue> issues = getIssues(nameAndSource.toString());
    // offsets back into the object's source, before the inserted CREATE, and so the column a
    // message names on line 1 of the checked text (counted from its start)
    for (int i = 0; i < issues.size(); i++)
    {
      PlSqlParser.Issue is = issues.get(i);
      String column = "line 1, column ";
      String message = is.getMessage().replace(column + (is.getStartOffset() + 1) + ":", column + (is.getStartOffset() + 1 - shift) + ":");
      issues.set(i, new IssueImpl(Math.max(0, is.getStartOffset() - shift), Math.max(0, is.getEndOffset() - shift), is.getSeverity(), message));
    }
    return issues;
  }

  static final List<PlSqlParser.Issue> getIssues(String src)
  {
    if (ModelUtil.hasLength(src))
    {
      List<LexerToken> tokens = LexerToken.parse(src);
      return getIssues(tokens, StackParser.getInstance().parse(tokens), src);
    }
    return Collections.emptyList();
  }

  /**
   * Use additional statement context to drive SyntaxError
   * @param tokens
   * @param ast
   * @param src
   * @return
   */
  static final List<PlSqlParser.Issue> getIssues(List<LexerToken> tokens, LazyNode ast, String src)
  {
    List<PlSqlParser.Issue> ret = new ArrayList();
    try
    {
      // Parser offset of the end of the text; the ancestors of that point are the statements
      // enclosing the end.
      int tokenOffset = LexerToken.scanner2parserOffset(tokens, src.length());
      //walk the ancestors of the end point checking each statement
      //scan complains up to 3 tokens after caret. See SyntaxError.checkSyntax.
      List<ParseNode> nodesx = ast==null ? Collections.EMPTY_LIST : ast.ancestors(tokenOffset);
      for(ParseNode anc : nodesx)
      {
        if (!(anc instanceof LazyNode))
        {
          continue;
        }
        // Nodes spanning fewer than 4 tokens are skipped.
        if (((LazyNode) anc).to - ((LazyNode) anc).from < 4)
        {
          continue;
        }
        if (((LazyNode) anc).isDDL(null) ||
                ((LazyNode) anc).isDML(null) ||
                ((LazyNode) anc).isProcedure() ||
                ((LazyNode) anc).isStmt(ast) ||
                anc == ast)
        {
          //identify start of statement, if big give it up
        }
        else
        {
          continue;
        }
        // The root is checked only up to 1000 tokens and any other statement only up to 2000, to
        // keep re-parsing bounded.
        if (anc == ast && anc.from + 1000 < ((LazyNode) anc).to)
        {
          continue;
        }
        if (anc.from + 2000 < ((LazyNode) anc).to)
        {
          continue;
        }
        //parse the statement fragment on its own
        List<LexerToken> subtokens = ((LazyNode)anc).getSrcFragment();
        SqlEarley sqlEarley = SqlEarley.getInstance();
        Matrix matrix = new Matrix(sqlEarley);
        sqlEarley.parse(subtokens, matrix);
        // from and to are token indexes; they are mapped to character offsets in src via the
        // tokens.
        LexerToken anchorToken = tokens.get(anc.from);
        int columnOffset = anchorToken.begin;
        int columnEnd = tokens.get(((LazyNode)anc).to - 1).end;
        SyntaxError syntax = SyntaxError.checkSyntax(src.substring(columnOffset, columnEnd), new String[]{"sql_statements", "subprg_body"}, subtokens, sqlEarley, matrix);
        // an error an enclosing statement already gave at the same place is not given again
        if (syntax != null && (ret.isEmpty() || ret.get(ret.size() - 1).getStartOffset() != columnOffset + syntax.end))
        {
          // Line number moved from zero-based to one-based.
          syntax.line++;
          // The error offset is relative to the fragment, so the fragment start is added. Example:
          // fragment at 120 and error at 15 give 135 to 138, clipped to the source length.
          int start = columnOffset + syntax.end;
          int end = start + 3;
          if (src.length() < end)
          {
            end = src.length();
          }
          ret.add(new IssueImpl(start, end, PlSqlParser.Severity.ERROR,syntax.getMessage()));
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure is reported as one error on the first character and not rethrown.
      ret.add(new IssueImpl(0,1,PlSqlParser.Severity.ERROR, ex.getMessage() != null ? ex.getMessage() : ex.toString()));
    }
    return ret;
  }

  private static class IssueImpl  implements PlSqlParser.Issue
  {
    private final PlSqlParser.Severity m_sev;
    private final String m_mess;
    private final int m_start;
    private final int m_end;

    private IssueImpl(int start, int end, PlSqlParser.Severity severity, String message)
    {
      m_start = start;
      m_end = end;
      m_sev = severity;
      m_mess = message;
    }

    public int getStartOffset()
    {
      return m_start;
    }

    public int getEndOffset()
    {
      return m_end;
    }

    public PlSqlParser.Severity getSeverity()
    {
      return m_sev;
    }

    public String getMessage()
    {
      return m_mess;
    }
  }

}
