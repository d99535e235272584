package oracle.javatools.db.execute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;

/**
 * Runs a query on a Database's JDBC connection and hands the result set to a
 * {@link QueryRunnable}. The query's values are bound as JDBC parameters to its "?" markers, in
 * order: a database object is bound as its name, null as an SQL NULL and anything else as
 * itself. A query may instead be written as a MessageFormat pattern that refers to its values by
 * index: ''{0}'' or {0} is bound as a parameter, while `{0}` or "{0}" (an identifier) takes the
 * value's name with those quotes doubled. SQL errors are turned into a {@link DBException}, or a
 * {@link CancelledException} when the query was cancelled.
 */
public class QueryWrapper
{
  /**
   * Processes the result set of a query.
   */
  public interface QueryRunnable
  {
    /**
     * @param resultSet the result set, positioned before the first row; it is closed after this
     *        method returns
     * @throws DBException if processing fails
     * @throws SQLException if reading the result set fails
     */
    void processResultSet(ResultSet resultSet) throws DBException, SQLException;
  }

  /** The SQL state drivers report for a statement that was cancelled. */
  private static final String SQLSTATE_CANCELLED = "HY008";

  /** A MessageFormat argument: ''{n}'' (within quotes) or {n}. */
  private static final Pattern FORMAT_ARGUMENT = Pattern.compile("''\\{(\\d+)\\}''|\\{(\\d+)\\}");

  private final Database m_database;
  private String[] m_statements;
  private final List<Object> m_params;
  private SystemObject m_contextObject;
  private String m_databaseName;

  /**
   * @param database the database to query
   * @param statement the query, with a "?" marker for each value
   * @param params the values, in the order of their markers
   */
  public QueryWrapper(Database database, String statement, Object... params)
  {
    // An explicit null array means no values.
    this(database, new String[] { statement },
         params == null ? Collections.emptyList() : Arrays.asList(params));
  }

  /**
   * @param database the database to query
   * @param statement the query, with a "?" marker for each value
   * @param params the values, in the order of their markers; null for none
   */
  public QueryWrapper(Database database, String statement, List params)
  {
    this(database, new String[] { statement }, params == null ? Collections.emptyList() : params);
  }

  private QueryWrapper(Database database, String[] statements, List<?> params)
  {
    m_database = database;
    m_statements = statements;
    // The values are copied, so later changes to the caller's list have no effect.
    m_params = new ArrayList<Object>(params);
  }

  /**
   * Combines queries into one that returns the rows of all of them (UNION ALL), so they run as a
   * single statement. The values of the queries are bound in the order of the queries.
   * @param queries the queries, all on the same database
   * @return the combined query, on the database of the first query
   */
  public static QueryWrapper union(QueryWrapper... queries)
  {
    List<String> statements = new ArrayList<String>();
    List<Object> params = new ArrayList<Object>();
    for (QueryWrapper q : queries)
    {
      // Each query's format arguments are filled with its own values now, because the combined
      // query binds one flat list. The result holds only "?" markers, with values in query order.
      statements.add(q.fillFormatArguments(String.join("\nUNION ALL\n", q.getStatementStrings()), params));
    }
    // At least one query is needed; an empty call throws an ArrayIndexOutOfBoundsException.
    return new QueryWrapper(queries[0].getDatabase(), statements.toArray(new String[statements.size()]),
                            params);
  }

  /**
   * @return the database the query runs on
   */
  public Database getDatabase()
  {
    return m_database;
  }

  /**
   * @return the statements the query is made of (more than one for a union), as a new array
   */
  protected String[] getStatementStrings()
  {
    // This is a copy, so callers cannot change the statements through it.
    return m_statements.clone();
  }

  /**
   * Replaces the statements the query is made of.
   * @param statements the statements
   */
  protected void setStatement(String... statements)
  {
    m_statements = statements.clone();
  }

  /**
   * @return the SQL that is run: the statement, or the statements joined by UNION ALL
   */
  protected String getQuery()
  {
    StringBuilder sb = new StringBuilder();
    for (String s : m_statements)
    {
      if (sb.length() > 0)
      {
        sb.append("\nUNION ALL\n");
      }
      sb.append(s);
    }
    return sb.toString();
  }

  /**
   * @param contextObject the object the query is about; it is named by the exceptions raised for
   *        the query's SQL errors
   */
  public void setContextObject(SystemObject contextObject)
  {
    m_contextObject = contextObject;
  }

  /**
   * @return the name of the remote database the query reads from through a database link, or
   *         null when it reads from the database it runs on
   */
  protected String getDatabaseName()
  {
    return m_databaseName;
  }

  /**
   * @param databaseName the name of the remote database the query reads from through a database
   *        link, or null to read from the database the query runs on
   */
  public void setDatabaseName(String databaseName)
  {
    m_databaseName = databaseName;
  }

  /**
   * Runs the query and hands its result set to a runnable.
   * @param runnable processes the result set
   * @throws DBException if the query fails or the runnable fails
   */
  public void executeQuery(QueryRunnable runnable) throws DBException
  {
    executeQuery(0, runnable);
  }

  /**
   * Runs the query, fetching rows in batches of a given size, and hands its result set to a
   * runnable.
   * @param fetchSize the number of rows fetched at a time, 0 for the driver's default
   * @param runnable processes the result set
   * @throws DBException if the query fails or the runnable fails
   */
  public void executeQuery(int fetchSize, QueryRunnable runnable) throws DBException
  {
    CancelledException.checkInterrupt();
    List<Object> values = new ArrayList<Object>();
    // The arguments are filled into a fresh list on every run, so a wrapper can run more than
    // once.
    String sql = fillFormatArguments(getQuery(), values);
    Connection connection = m_database.getConnection();
    DBLog.getLogger(this).log(Level.FINEST, "Running query {0} with {1}", new Object[] { sql, values });
    // The result set and statement are closed once the runnable returns. The connection is left
    // open.
    try (PreparedStatement ps = connection.prepareStatement(sql))
    {
      bindParameters(ps, values);
      // A fetch size of 0 or less leaves the driver's default.
      if (fetchSize > 0)
      {
        ps.setFetchSize(fetchSize);
      }
      try (ResultSet rs = ps.executeQuery())
      {
        runnable.processResultSet(rs);
      }
    }
    catch (SQLException e)
    {
      throwDBException(e);
    }
  }

  /**
   * Runs a query that returns one value.
   * @return the first column of the first row as a string, or null if there is no row
   * @throws DBException if the query fails
   */
  public String executeSingleCellQuery() throws DBException
  {
    final String[] cell = new String[1];
    // Only the first row is read, so one row is fetched at a time.
    executeQuery(1, new QueryRunnable()
    {
      public void processResultSet(ResultSet rs) throws SQLException
      {
        if (rs.next())
        {
          // A SQL NULL also gives null, the same as having no row.
          cell[0] = rs.getString(1);
        }
      }
    });
    return cell[0];
  }

  /**
   * Throws the exception for an SQL error of this query, naming the query's context object.
   * @param e the SQL error
   * @throws DBException always; a CancelledException if the query was cancelled
   */
  public void throwDBException(SQLException e) throws DBException
  {
    throwDBException(m_contextObject, e);
  }

  /**
   * Throws the exception for an SQL error of this query about an object.
   * @param obj the object the query was about, may be null
   * @param e the SQL error
   * @throws DBException always; a CancelledException if the query was cancelled
   */
  public void throwDBException(DBObject obj, SQLException e) throws DBException
  {
    // A cancellation is checked first, so callers can stop instead of treating it as an ordinary
    // failure.
    if (hasCancelled(e))
    {
      throw new CancelledException(e);
    }
    throw new DBException(obj, e.getMessage(), e);
  }

  /**
   * Tells whether an SQL error means the query was cancelled: the running thread was interrupted
   * or the driver reports the statement as cancelled.
   * @param e the SQL error
   * @return true if the query was cancelled, so no further queries should run
   */
  protected boolean hasCancelled(SQLException e)
  {
    return Thread.currentThread().isInterrupted() || SQLSTATE_CANCELLED.equals(e.getSQLState());
  }

  /**
   * Fills in a query written as a MessageFormat pattern, whose values are referred to by index
   * rather than by "?" markers: an argument within quotes (''{0}'') or on its own ({0}) becomes a
   * "?" marker with the value bound to it; an argument within identifier quotes (`{0}` or
   * "{0}"), where no marker can stand, becomes the value's name with those quotes doubled; a
   * doubled quote becomes a single one. A query without such arguments is left as it is, with
   * its values bound in order.
   * @param sql the query
   * @param values receives the values to bind, in the order of the query's markers
   * @return the query to run
   */
  private String fillFormatArguments(String sql, List<Object> values)
  {
    Matcher m = FORMAT_ARGUMENT.matcher(sql);
    // With no argument, the query is left untouched, doubled quotes included, and the values are
    // bound in the given order.
    if (!m.find())
    {
      values.addAll(m_params);
      return sql;
    }
    StringBuilder sb = new StringBuilder();
    int last = 0;
    do
    {
      // Doubled quotes in the text between arguments become single quotes.
      sb.append(sql.substring(last, m.start()).replace("''", "'"));
      String quoted = m.group(1);
      // The number indexes the values. An index past the end throws an IndexOutOfBoundsException.
      // One value may be referred to more than once and is bound each time. For example, "owner =
      // ''{0}'' and name = {1}" becomes "owner = ? and name = ?".
      Object value = m_params.get(Integer.parseInt(quoted != null ? quoted : m.group(2)));
      // Only the character just before an argument is checked; the closing quote is not.
      String quote = (m.start() > 0) ? sql.substring(m.start() - 1, m.start()) : "";
      if (quoted == null && ("`".equals(quote) || "\"".equals(quote)))
      {
        String name = (value instanceof DBObject) ? ((DBObject) value).getName() : String.valueOf(value);
        // Doubling the quote keeps the name inside the identifier: a"b within "{0}" becomes
        // "a""b". A null value gives the text "null".
        sb.append(name.replace(quote, quote + quote));
      }
      else
      {
        sb.append('?');
        values.add(value);
      }
      last = m.end();
    }
    while (m.find());
    return sb.append(sql.substring(last).replace("''", "'")).toString();
  }

  private void bindParameters(PreparedStatement ps, List<Object> values) throws SQLException
  {
    for (int i = 0; i < values.size(); i++)
    {
      Object value = values.get(i);
      int index = i + 1;
      if (value == null)
      {
        // Null is bound with the VARCHAR type because no type is known.
        ps.setNull(index, Types.VARCHAR);
      }
      else if (value instanceof DBObject)
      {
        // Database objects are bound by their name.
        ps.setString(index, ((DBObject) value).getName());
      }
      else if (value instanceof String)
      {
        ps.setString(index, (String) value);
      }
      else
      {
        ps.setObject(index, value);
      }
    }
  }
}
