/*
 * Picks a parser implementation on every createParser call from a system property, so changing the
 * property affects later parsers. Only "legacy" selects the legacy parser; "sqldev", an unset
 * property or any other value gives the SQLDev parser.
 */
package oracle.javatools.db.plsql.parser;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.PlSqlSourceObject;

/**
 * Implement plsql section of PlSqlParserFactory
 */
public class PlSqlParserFactoryImpl  extends PlSqlParserFactory
{
  final static String PARSER = "oracle.javatools.db.plsql.PlSqlParser";
  final static String LEGACY = "legacy";
  final static String SQLDEV = "sqldev";

  public PlSqlParserFactoryImpl(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override public PlSqlParser createParser(String source)
  {
    // Text-based parsers get a null source object, while parsers built from an object get null
    // text.
    return useLegacyParser() ? new LegacyPlSqlParserImpl(getProvider(),null,source) : new SQLDevPlSqlParserImpl(getProvider(),null,source);
  }

  @Override public PlSqlParser createParser(PlSqlSourceObject source)
  {
    return useLegacyParser() ? new LegacyPlSqlParserImpl(getProvider(),source,null) : new SQLDevPlSqlParserImpl(getProvider(),source,null);
  }

  // use legacy parser when selected via the system property
  private boolean useLegacyParser()
  {
    boolean legacy = false;
    // Read fresh on each call rather than cached.
    String propVal = System.getProperty(PARSER);
    if ( LEGACY.equals(propVal) )
    {
      legacy = true;
    }
    else if ( SQLDEV.equals(propVal) )
    {
      legacy = false;
    }

    return legacy;
  }

}
