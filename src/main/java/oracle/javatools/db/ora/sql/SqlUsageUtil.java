package oracle.javatools.db.ora.sql;

import java.util.TreeSet;

import oracle.javatools.db.ora.OracleDatabaseDescriptor;

/**
 * Word lists of Oracle SQL used by the query builders.
 */
public final class SqlUsageUtil
{
  /** The words Oracle reserves in SQL, upper case and sorted. */
  public static final String[] RESERVED_WORDS =
    new TreeSet<String>(OracleDatabaseDescriptor.RESERVED_WORDS).toArray(new String[0]);

  /**
   * No instances: the class only holds constant word lists.
   */
  private SqlUsageUtil()
  {
  }
}
