package oracle.javatools.db;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logging facade of the database object layer. Loggers are java.util.logging loggers named
 * after the class that logs; they all sit below the {@link #ROOT_LOGGER_NAME} logger, so the
 * whole layer can be configured through that one name.
 */
public final class DBLog
{
  /** The name of the logger all the layer's loggers sit below. */
  public static final String ROOT_LOGGER_NAME = "oracle.javatools.db";

  /** The level at which exceptions that are caught and handled are logged. */
  private static final Level EXCEPTION_LOG_LEVEL = Level.FINE;

  private DBLog()
  {
  }

  /**
   * @return the logger of the database object layer as a whole
   */
  public static Logger getLogger()
  {
    return Logger.getLogger(ROOT_LOGGER_NAME);
  }

  /**
   * Returns the logger for a class.
   * @param cls the class that logs
   * @return the logger named after the class
   */
  public static Logger getLogger(Class<?> cls)
  {
    return cls == null ? getLogger() : Logger.getLogger(cls.getName());
  }

  /**
   * Returns the logger for an object's class.
   * @param source the object that logs; a Class is taken as the class that logs
   * @return the logger named after the object's class
   */
  public static Logger getLogger(Object source)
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
