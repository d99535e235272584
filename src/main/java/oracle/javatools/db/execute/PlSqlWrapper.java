package oracle.javatools.db.execute;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.Database;

/**
 * Runs a PL/SQL block or procedure call on a Database's connection. The given values are bound
 * as JDBC parameters to the first "?" markers of the call, in order; a {@link PlSqlRunnable} may
 * register further (out) parameters before the call runs and read them after.
 */
public class PlSqlWrapper
{
  /**
   * Takes part in running a call. Both steps do nothing unless overridden.
   */
  public interface PlSqlRunnable
  {
    /**
     * Called after the values are bound and before the call runs, e.g. to register out
     * parameters.
     * @param call the call
     */
    default void prepareCall(CallableStatement call) throws SQLException, DBException
    {
    }

    /**
     * Called after the call has run, e.g. to read out parameters.
     * @param call the call
     */
    default void processCall(CallableStatement call) throws SQLException, DBException
    {
    }
  }

  private final Database m_database;
  private final String m_plsql;
  private final List<Object> m_params;

  /**
   * @param database the database whose connection runs the call
   * @param plsql the PL/SQL block or call, with a "?" marker for each value
   * @param params the values bound to the first markers, in order
   */
  public PlSqlWrapper(Database database, String plsql, Object... params)
  {
    m_database = database;
    m_plsql = plsql;
    // The list is backed by the given array.
    m_params = Arrays.asList(params);
  }

  /**
   * Runs the call.
   * @param runnable takes part in running the call
   * @throws DBException if the call fails or the runnable fails; a CancelledException if the
   *         thread was interrupted
   */
  public void executePlSql(PlSqlRunnable runnable) throws DBException
  {
    CancelledException.checkInterrupt();
    // Only the statement is closed here; the database's connection stays open.
    Connection connection = m_database.getConnection();
    DBLog.getLogger(this).log(Level.FINEST, "Running {0} with {1}", new Object[] { m_plsql, m_params });
    // The statement is closed once processCall returns, so out parameters must be read there.
    try (CallableStatement call = connection.prepareCall(m_plsql))
    {
      for (int i = 0; i < m_params.size(); i++)
      {
        Object value = m_params.get(i);
        if (value == null)
        {
          // JDBC parameter indexes start at 1. Null is bound with the VARCHAR type because no type
          // is known.
          call.setNull(i + 1, Types.VARCHAR);
        }
        else
        {
          call.setObject(i + 1, value);
        }
      }
      // The order is: bind the values, let the runnable register its parameters, run the call,
      // then let it read the results.
      runnable.prepareCall(call);
      call.execute();
      runnable.processCall(call);
    }
    catch (SQLException e)
    {
      if (Thread.currentThread().isInterrupted())
      {
        throw new CancelledException(e);
      }
      // Unlike ConnectionWrapper, the message carries no operation name and the exception names no
      // object.
      throw new DBException(null, e.getMessage(), e);
    }
  }
}
