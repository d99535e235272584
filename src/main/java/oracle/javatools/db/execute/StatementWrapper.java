package oracle.javatools.db.execute;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.Database;

/**
 * Runs one or more statements that return no rows (DDL, DML, session settings) on a JDBC
 * connection, in order, stopping at the first that fails.
 */
public class StatementWrapper
{
  /**
   * The name is used only to log and is never checked.
   */
  private final String m_connectionName;
  private final Connection m_connection;
  private final List<String> m_statements;

  /**
   * @param database the database whose connection runs the statements
   * @param statements the statements, run in order
   */
  public StatementWrapper(Database database, String... statements)
  {
    this(database.getConnectionName(), database.getConnection(), statements);
  }

  /**
   * @param connectionName the name of the connection, used in error messages
   * @param connection the connection that runs the statements
   * @param statements the statements, run in order
   */
  public StatementWrapper(String connectionName, Connection connection, String... statements)
  {
    m_connectionName = connectionName;
    m_connection = connection;
    m_statements = new ArrayList<String>();
    for (String s : statements)
    {
      // Null and blank statements are dropped, so the driver never gets an empty string and
      // execute() returns false when none were left.
      if (s != null && s.trim().length() > 0)
      {
        m_statements.add(s);
      }
    }
  }

  /**
   * Runs the statements.
   * @return true if any statement was run, false if there were only empty ones
   * @throws DBException if a statement fails (naming the statement); a CancelledException if
   *         the thread was interrupted
   */
  public boolean execute() throws DBException
  {
    for (String sql : m_statements)
    {
      // Checked before each statement, so a cancel stops between statements and those already run
      // stay run.
      CancelledException.checkInterrupt();
      DBLog.getLogger(this).log(Level.FINE, "Running on {0}: {1}", new Object[] { m_connectionName, sql });
      try (Statement st = m_connection.createStatement())
      {
        st.execute(sql);
      }
      catch (SQLException e)
      {
        // An interrupt that makes the driver fail is reported as cancellation, not as an SQL
        // error.
        if (Thread.currentThread().isInterrupted())
        {
          throw new CancelledException(e);
        }
        // The failing SQL follows the driver's message on its own line, so the error names the
        // statement.
        throw new DBException(null, e.getMessage() + "\n" + sql, e);
      }
    }
    return !m_statements.isEmpty();
  }
}
