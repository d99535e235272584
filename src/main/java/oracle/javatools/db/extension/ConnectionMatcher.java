package oracle.javatools.db.extension;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Decides from a JDBC connection's metadata whether the connection is to a particular kind of
 * database. Matchers test the database product name or the driver name against a regular
 * expression (which must match the whole name), and can be combined with {@link #matchAll}.
 */
public abstract class ConnectionMatcher
{
  /**
   * @param metaData the metadata of the connection
   * @return true if the connection is to the kind of database this matcher stands for
   * @throws SQLException if the metadata cannot be read
   */
  public abstract boolean matches(DatabaseMetaData metaData) throws SQLException;

  /**
   * @param regex a regular expression the whole product name must match, e.g. "Apache Hive.*"
   * @return a matcher on DatabaseMetaData.getDatabaseProductName()
   */
  public static ConnectionMatcher matchDatabaseProductName(String regex)
  {
    return new NameMatcher(regex, true);
  }

  /**
   * @param regex a regular expression the whole driver name must match, e.g. ".*Sybase.*"
   * @return a matcher on DatabaseMetaData.getDriverName()
   */
  public static ConnectionMatcher matchDriverName(String regex)
  {
    return new NameMatcher(regex, false);
  }

  /**
   * Combines matchers.
   * @param requireAll true if every matcher must accept the connection, false if one is enough
   * @param matchers the matchers to combine
   * @return the combined matcher
   */
  public static ConnectionMatcher matchAll(boolean requireAll, ConnectionMatcher... matchers)
  {
    return new CompoundMatcher(requireAll, matchers);
  }

  private static final class NameMatcher extends ConnectionMatcher
  {
    private final Pattern m_pattern;
    private final boolean m_productName;

    NameMatcher(String regex, boolean productName)
    {
      // Compiled here, so a bad expression throws PatternSyntaxException from the factory method
      // rather than on the first match.
      m_pattern = Pattern.compile(regex);
      m_productName = productName;
    }

    @Override
    public boolean matches(DatabaseMetaData metaData) throws SQLException
    {
      String name = m_productName ? metaData.getDatabaseProductName() : metaData.getDriverName();
      // A null name never matches. matches() needs the whole name: "Hive" does not match "Apache
      // Hive", but "Apache Hive.*" does.
      return name != null && m_pattern.matcher(name).matches();
    }

    @Override
    public String toString()
    {
      return (m_productName ? "product name " : "driver name ") + m_pattern.pattern();
    }
  }

  private static final class CompoundMatcher extends ConnectionMatcher
  {
    private final boolean m_requireAll;
    private final List<ConnectionMatcher> m_matchers;

    CompoundMatcher(boolean requireAll, ConnectionMatcher[] matchers)
    {
      m_requireAll = requireAll;
      // Cloned so that later changes to the caller's varargs array do not change this matcher.
      m_matchers = Arrays.asList(matchers.clone());
    }

    @Override
    public boolean matches(DatabaseMetaData metaData) throws SQLException
    {
      for (ConnectionMatcher m : m_matchers)
      {
        // Stops at the first matcher that decides, so the metadata reads of later matchers are
        // skipped.
        if (m.matches(metaData) != m_requireAll)
        {
          // one refusal decides "all", one acceptance decides "any"
          return !m_requireAll;
        }
      }
      // With no matchers, "all" accepts and "any" refuses.
      return m_requireAll;
    }

    @Override
    public String toString()
    {
      return (m_requireAll ? "all of " : "any of ") + m_matchers;
    }
  }
}
