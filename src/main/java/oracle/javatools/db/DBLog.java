package oracle.javatools.db;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The logging facade of the database object layer. Loggers are java.util.logging loggers named
 * after the class that logs; they all sit below the {@link #ROOT_LOGGER_NAME} logger, so the
 * whole layer can be configured through that one name. The loggers this class gives are
 * DBLog instances, so callers may hold them as either type.
 */
public final class DBLog extends Logger
{
  /** The name of the logger all the layer's loggers sit below. */
  public static final String ROOT_LOGGER_NAME = "oracle.javatools.db";

  /** The level at which exceptions that are caught and handled are logged. */
  private static final Level EXCEPTION_LOG_LEVEL = Level.FINE;

  private DBLog(String name)
  {
    // No resource bundle: messages are logged as given.
    super(name, null);
  }

  /**
   * @return the logger of the database object layer as a whole
   */
  public static DBLog getLogger()
  {
    return named(ROOT_LOGGER_NAME);
  }

  /**
   * Returns the logger of a name, registered with the log manager. Where a plain logger of the
   * name was registered before, the DBLog given logs through it.
   */
  private static synchronized DBLog named(String name)
  {
    LogManager manager = LogManager.getLogManager();
    Logger existing = manager.getLogger(name);
    if (existing == null)
    {
      DBLog log = new DBLog(name);
      // addLogger returns false when the name is already registered. The logger registered in the
      // meantime is then fetched and used instead.
      if (manager.addLogger(log))
      {
        return log;
      }
      existing = manager.getLogger(name);
    }
    if (existing instanceof DBLog)
    {
      return (DBLog) existing;
    }
    // A plain logger already holds the name, so this DBLog is not registered. Its records go to
    // that logger's handlers, and each call gives a new instance.
    DBLog log = new DBLog(name);
    log.setParent(existing);
    return log;
  }

  /**
   * Returns the logger for a class.
   * @param cls the class that logs
   * @return the logger named after the class
   */
  public static DBLog getLogger(Class<?> cls)
  {
    // A null class gives the root logger of the layer.
    return cls == null ? getLogger() : named(cls.getName());
  }

  /**
   * Returns the logger for an object's class.
   * @param source the object that logs; a Class is taken as the class that logs
   * @return the logger named after the object's class
   */
  public static DBLog getLogger(Object source)
  {
    if (source instanceof Class)
    {
      return getLogger((Class<?>) source);
    }
    return source == null ? getLogger() : getLogger(source.getClass());
  }

  /**
   * @return the level at which exceptions that are caught and handled are logged
   */
  public static Level getExceptionLogLevel()
  {
    return EXCEPTION_LOG_LEVEL;
  }

  /**
   * Logs that the code has reached a state it should never be in. The message is logged as a
   * warning together with a stack trace showing where the state was met.
   * @param message the description of the state
   */
  public static void logIllegalState(String message)
  {
    // The exception is only created to carry the stack trace of this call and is never thrown.
    getLogger().log(Level.WARNING, message, new IllegalStateException(message));
  }

  /**
   * Logs an exception with its stack trace at the exception log level.
   * @param e the exception
   */
  public static void logStackTrace(Exception e)
  {
    logStackTrace(e == null ? null : e.getMessage(), e);
  }

  /**
   * Logs a message and an exception with its stack trace at the exception log level.
   * @param message the message
   * @param e the exception
   */
  public static void logStackTrace(String message, Exception e)
  {
    getLogger().log(EXCEPTION_LOG_LEVEL, message, e);
  }
}
