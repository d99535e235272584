package oracle.javatools.db.plsql;

import java.util.Locale;
import java.util.Objects;

import oracle.javatools.db.token.Token;

/**
 * Identifies a compiled PL/SQL unit by name, schema and type, as the database's error views do.
 * Two identifiers are equal when all three are.
 */
public class PlSqlIdentifier
{
  /**
   * The kinds of compiled unit; {@link #toString()} gives the name the database uses, e.g.
   * "PACKAGE BODY".
   */
  public enum PlSqlType
  {
    FUNCTION, PROCEDURE, PACKAGE, PACKAGE_BODY, TRIGGER, TYPE, TYPE_BODY, VIEW, LIBRARY,
    JAVA_SOURCE, JAVA_CLASS, DIMENSION;

    @Override
    public String toString()
    {
      // Underscores become spaces, e.g. PACKAGE_BODY gives "PACKAGE BODY" and JAVA_SOURCE gives
      // "JAVA SOURCE".
      return name().replace('_', ' ');
    }
  }

  private final String m_name;

  private final String m_schemaName;

  private final PlSqlType m_type;

  /**
   * @param name the unit name
   * @param schemaName the name of the schema holding it
   * @param type the kind of unit
   */
  public PlSqlIdentifier(String name, String schemaName, PlSqlType type)
  {
    m_name = name;
    m_schemaName = schemaName;
    m_type = type;
  }

  /**
   * Reads the identifier of the unit a source creates from its header.
   *
   * @param source the source, e.g. "CREATE OR REPLACE PACKAGE BODY x.p AS ..."
   * @param schemaName the schema for a unit whose header names none
   * @param internalNames true to give names as the database keeps them: unquoted names in upper
   *          case, quoted ones without their quotes; false to give them as written
   * @return the identifier, or null if the source has no recognisable header
   */
  public static PlSqlIdentifier getPlSqlIdentifier(String source, String schemaName, boolean internalNames)
  {
    // A new search each call, so concurrent calls share no match state. A null source gives null
    // rather than reaching the tokenizer.
    PlSqlSearch search = new PlSqlSearch(PlSqlUtil.TYPE_NAME_SEARCH);
    if (source == null || !search.matches(PlSqlTokenizer.tokenize(source)))
    {
      return null;
    }
    PlSqlType type;
    try
    {
      // The matched type words are turned back into an enum name, e.g. "PACKAGE BODY" to
      // PACKAGE_BODY. A word with no enum constant gives null rather than an exception.
      type = PlSqlType.valueOf(search.getNamedMatch("type", true).replace(' ', '_'));
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
    PlSqlToken nameToken = search.getNamedMatchEndToken("name");
    PlSqlToken first = search.getNamedMatchStartToken("name");
    String schema = schemaName;
    // The name match runs from its start token to its end token. For "x.p" the start is x and the
    // end is p, so the schema is x and the name is p.
    if (first != nameToken)
    {
      // "schema.name": the schema is the part before the dot
      schema = name(first, internalNames);
    }
    return new PlSqlIdentifier(name(nameToken, internalNames), schema, type);
  }

  private static String name(PlSqlToken token, boolean internal)
  {
    String text = token.getSource();
    if (internal)
    {
      // A quoted name loses its first and last characters, so "Ab" in quotes gives Ab. Unquoted
      // names are upper-cased with a fixed locale, so the result does not depend on the default
      // locale.
      text = token.getType() == Token.Type.DOUBLE_QUOTED_STRING
             ? text.substring(1, text.length() - 1) : text.toUpperCase(Locale.ENGLISH);
    }
    return text;
  }

  public String getName()
  {
    return m_name;
  }

  public String getSchemaName()
  {
    return m_schemaName;
  }

  public PlSqlType getPlsqlType()
  {
    return m_type;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof PlSqlIdentifier))
    {
      return false;
    }
    PlSqlIdentifier other = (PlSqlIdentifier) obj;
    return Objects.equals(m_name, other.m_name) && Objects.equals(m_schemaName, other.m_schemaName) &&
      m_type == other.m_type;
  }

  @Override
  public int hashCode()
  {
    // Hashes the same three fields that equals compares, so equal identifiers hash alike.
    return Objects.hash(m_name, m_schemaName, m_type);
  }

  @Override
  public String toString()
  {
    // A null schema prints as "null" before the dot.
    return m_type + " " + m_schemaName + "." + m_name;
  }
}
