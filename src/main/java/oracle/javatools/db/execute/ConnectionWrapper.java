package oracle.javatools.db.execute;

import java.sql.SQLException;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * Runs a piece of JDBC work on a Database's connection and turns its SQL errors into a
 * {@link DBException} that names the operation.
 */
public class ConnectionWrapper
{
  /**
   * A piece of JDBC work whose result is handed back by {@link ConnectionWrapper#call}. Made
   * from a wrapper, e.g. <code>wrapper.new SQLCallable&lt;String&gt;() { ... }</code>.
   * @param <T> the type of the result
   */
  public abstract class SQLCallable<T>
  {
    /**
     * @return the result of the work
     * @throws SQLException if the work fails
     */
    public abstract T call() throws SQLException;
  }

  private final Database m_database;
  private final String m_operation;

  /**
   * @param database the database whose connection the work uses
   * @param operation a description of the work, e.g. "Get user name", used in error messages
   */
  public ConnectionWrapper(Database database, String operation)
  {
    m_database = database;
    m_operation = operation;
  }

  /**
   * @return the database whose connection the work uses
   */
  public Database getDatabase()
  {
    return m_database;
  }

  /**
   * Does the work.
   * @param callable the work
   * @return its result
   * @throws DBException if the work fails; a CancelledException if the thread was interrupted
   */
  public <T> T call(SQLCallable<T> callable) throws DBException
  {
    // An already interrupted thread does no JDBC work.
    CancelledException.checkInterrupt();
    try
    {
      return callable.call();
    }
    catch (SQLException e)
    {
      // An SQL error on an interrupted thread is reported as a cancellation, not as a failure of
      // the operation.
      if (Thread.currentThread().isInterrupted())
      {
        throw new CancelledException(e);
      }
      // The message starts with the operation, for example "Get user name: " followed by the
      // driver's message. Runtime exceptions from the work are not wrapped.
      throw new DBException(null, m_operation + ": " + e.getMessage(), e);
    }
  }
}
