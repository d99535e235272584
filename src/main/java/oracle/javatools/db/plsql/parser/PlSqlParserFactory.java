package oracle.javatools.db.plsql.parser;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.PlSqlSourceObject;

/**
 * Makes the {@link PlSqlParser}s for the PL/SQL of a provider.
 */
public abstract class PlSqlParserFactory
{
  private final DBObjectProvider m_provider;

  /**
   * @param provider the provider whose PL/SQL is parsed
   */
  public PlSqlParserFactory(DBObjectProvider provider)
  {
    // Stored as given, with no null check; getProvider returns the same reference.
    m_provider = provider;
  }

  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * @param source PL/SQL text, such as the source of a CREATE statement
   * @return a parser of the text
   */
  public abstract PlSqlParser createParser(String source);

  /**
   * @param source a PL/SQL source object
   * @return a parser of the object's source
   */
  public abstract PlSqlParser createParser(PlSqlSourceObject source);
}
