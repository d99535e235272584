package oracle.javatools.parser.plsql.syntax;

import java.util.List;

/**
 * Reads an XMLTABLE clause of a query: the text of its parameters (the XQuery string, namespaces
 * and PASSING clause) and the names of the columns it defines. {@link #process} is called first;
 * the other methods give what it read.
 */
public interface XMLTableClauseProcessor
{
  /**
   * Reads the XMLTABLE clause that begins at the given position of the source.
   * @param source the text holding the clause
   * @param offset the position where the clause begins
   */
  void process(String source, int offset);

  /**
   * @return 0 if the clause is valid, otherwise the position, counted in tokens, of the token
   *   where it stops being valid
   */
  int getErrorTokenPosition();

  /**
   * @return the source text of the clause's parameters, or null if the clause is not valid
   */
  String getXMLTableParams();

  /**
   * @return the names of the columns the clause defines, in order
   */
  List<String> getColumnNames();
}
