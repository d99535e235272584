package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.parser.plsql.syntax.XMLTableClauseProcessor;

/**
 *  This processor class send the query to our PL/SQL parse engine to get the column definitions and parse parameters
 * if the query is invalid then it gives where in the query this error started.
 *
 */
public class OracleXMLTableClauseProcessor implements XMLTableClauseProcessor {
  /**
   * Every getter requires process to have run first; checkState enforces this.
   */
  private boolean m_processed = false;
  private int m_errorPos;
  private String m_params;
  private List<String> m_columnNames = new ArrayList<String>();

  /**
   * This method calls the PL/SQL parser for XMLTABLE parameters and column definitions.
   * @param source  the XMLTable clause to be parsed
   * @param offset  the position where XMLTable clause begins
   */
  @Override
  public void process(String source, int offset) {
    // check if the source passed in is a valid XMLTable
    boolean validXMLTable = false;
    // Holds the running token count from the start of the match, so that an error position can be
    // reported relative to it.
    int tokenCount = 0;
    // CHECKSTYLE:OFF
    PlSqlSearch searchToColumns =
      new PlSqlSearch("XMLTABLE ( [ XMLNAMESPACES ( [ ? AS ? ] [ , ? AS ? ]...[ DEFAULT ? ] ), ] ? [ PASSING [BY VALUE] ?. [ AS ? ] [ , ? [AS ? ] ]... ] <columnsOrBracket {COLUMNS | ) }>");
    PlSqlSearch searchColumn =
      new PlSqlSearch("<colName ?> { FOR ORDINALITY | ?% [ PATH ? ] [ DEFAULT ?. ] } <commaOrBracket {, | ) }> ");
    // CHECKSTYLE:ON

    // tokenize the whole source
    PlSqlToken startToken =
      PlSqlTokenizer.tokenize(source, new String[0]);
    PlSqlToken endToken;

    // find the token at the offset where XMLTable query begins
    while (startToken.getType() != PlSqlToken.Type.END_MARKER && startToken.getStart() < (offset - 1)) {
      startToken = startToken.getNextCodeToken();
    }

    endToken = startToken;
    validXMLTable = false;
    if (searchToColumns.matches(startToken)) {
      validXMLTable = true;
      endToken = searchToColumns.getEndToken();
    } else {
      // If the header does not match, the error position is the number of tokens the header search
      // consumed.
      m_errorPos = searchToColumns.getTokenCount();
    }

    // get all the column definitions
    if (validXMLTable && searchToColumns.getNamedMatch("columnsOrBracket").equals("COLUMNS")) {
      tokenCount = searchToColumns.getTokenCount();
      // continue from the last token of the match (COLUMNS)
      endToken = searchToColumns.getEndToken();

      //get each column definition
      while (validXMLTable) {
        PlSqlToken tk = endToken.getNextCodeToken();
        // A failed column match stops the loop and leaves validXMLTable false, so m_params stays
        // unset.
        validXMLTable = searchColumn.matches(tk);
        if (!validXMLTable) {
          // The error position adds the header and earlier column tokens to the tokens consumed by
          // the failing match.
          m_errorPos = tokenCount + searchColumn.getTokenCount();
          break;
        }

        // get the column name from this parse
        m_columnNames.add(searchColumn.getNamedMatch("colName"));
        // add the token count for next iteration
        tokenCount += searchColumn.getTokenCount();
        // set the starting token to last one of this match
        endToken = searchColumn.getEndToken();

        // if it is a ')' then break out saying we are done with all the column definitions
        if (searchColumn.getNamedMatch("commaOrBracket").equals(")")) {
          break;
        }
      }
    }

    // we have the list of column names so get the source text of the parameters
    if (validXMLTable) {
      // start of parameter after 'xmltable' '(' that why +2
      startToken = startToken.getNextCodeToken(2);
      // end of parameter before ')'
      endToken = endToken.getPrevCodeToken();
      // get the source for parameter go all the way to end 'true' parameter
      m_params = startToken.getSource(true, endToken);
    }

    // we have completed the parsing.
    m_processed = true;
  }

  /**
   *
   * @return 0 if xmltable query is valid other wise return the token position that caused error
   */
  @Override
  public int getErrorTokenPosition() {
    // If the clause is valid, m_errorPos keeps its default value of 0.
    checkState();
    return m_errorPos;
  }

  /**
   *
   * @return the source text of the parameters for the xmltable
   */
  @Override
  public String getXMLTableParams() {
    checkState();
    return m_params;
  }

  /**
   *
   * @return a list of column names define in the column definitions.
   */
  @Override
  public java.util.List<String> getColumnNames() {
    checkState();
    // Returns the internal list itself, so later changes made through it affect this processor.
    return m_columnNames;
  }

  private void checkState() {
    if (!m_processed) {
      throw new IllegalStateException("Cannot get state before calling process");
    }
  }
}
