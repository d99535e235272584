package oracle.javatools.db.plsql;

import java.util.List;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.parser.PlSqlParser;

/**
 * The PL/SQL utilities that code outside the PL/SQL packages uses, as static methods that pass
 * on to the registered implementation ({@link PlSqlUtil}).
 */
public abstract class PlSqlUtilCore
{
  /**
   * This is only read and written under the class lock.
   */
  private static PlSqlUtilCore s_instance;

  /**
   * Registers the implementation the static methods pass on to.
   */
  protected static synchronized void setInstance(PlSqlUtilCore instance)
  {
    // A later call replaces the instance that all static methods pass on to.
    s_instance = instance;
  }

  private static synchronized PlSqlUtilCore getInstance()
  {
    if (s_instance == null)
    {
      // The first use lets PlSqlUtil register itself. Its call back to setInstance from here does
      // not block, because this thread already holds the class lock. If nothing gets registered,
      // null is returned.
      PlSqlUtil.registerPlSqlUtil();
    }
    return s_instance;
  }

  /**
   * Gives the parser of a source object, creating it if needed.
   *
   * @param obj the source object
   * @param provider the provider of the object
   * @return the parser, or null if the object has none
   * @throws CancelledException if the parse was cancelled
   */
  public static PlSqlParser findOrCreateParser(PlSqlSourceObject obj, DBObjectProvider provider)
    throws CancelledException
  {
    return getInstance().findOrCreateParserImpl(obj, provider);
  }

  /**
   * @param source PL/SQL source text
   * @return the name of the object the source creates, as written, or null
   */
  public static String getNameFromSource(String source)
  {
    return getInstance().getNameFromSourceImpl(source);
  }

  /**
   * Finds the subprogram of a block that a name, optionally followed by an argument list such as
   * <code>f(a,?)</code>, calls.
   *
   * @param query the name, e.g. "f" or "f(a,?)"
   * @param perspective the block whose subprograms are searched
   * @return the subprogram, or null
   */
  public static PlSqlSubProgram findPlSqlSubProgram(String query, PlSqlBlock perspective)
  {
    return getInstance().findPlSqlSubProgramImpl(query, perspective);
  }

  protected abstract PlSqlParser findOrCreateParserImpl(PlSqlSourceObject obj, DBObjectProvider provider)
    throws CancelledException;

  protected abstract String getNameFromSourceImpl(String source);

  protected abstract String getTypeFromSourceImpl(String source);

  protected abstract PlSqlSubProgram findPlSqlSubProgramImpl(String query, PlSqlBlock perspective);

  protected abstract List<DBObject> getPlSqlFragmentReferersImpl(PlSqlSourceObject source, DBObjectID id,
                                                                 DBObjectProvider provider)
    throws CancelledException;
}
