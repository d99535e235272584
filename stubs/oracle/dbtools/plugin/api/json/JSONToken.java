/*
 * Stand-in for oracle.dbtools.plugin.api.json.JSONToken of the maker's plugin API (outside code):
 * one token of a JSON text, as a JSONReader hands it out. Only what the library calls.
 */
package oracle.dbtools.plugin.api.json;

/**
 * One token of a JSON text: the start or end of an object or array, a property name, or a value.
 */
public final class JSONToken
{
  /** The kinds of token. */
  public enum Type
  {
    START_OBJECT,
    END_OBJECT,
    START_ARRAY,
    END_ARRAY,
    PROPERTY_NAME,
    STRING_VALUE,
    NUMERIC_VALUE,
    BOOLEAN_VALUE,
    NULL_VALUE
  }

  private final Type m_type;
  private final Object m_value;

  JSONToken(Type type, Object value)
  {
    m_type = type;
    m_value = value;
  }

  /**
   * @return the kind of token
   */
  public Type type()
  {
    return m_type;
  }

  /**
   * @return the name of a PROPERTY_NAME token
   */
  public String propertyName()
  {
    return (String) m_value;
  }

  /**
   * @return the text of a STRING_VALUE token
   */
  public String stringValue()
  {
    return (String) m_value;
  }

  /**
   * @return the number of a NUMERIC_VALUE token
   */
  public Number numberValue()
  {
    return (Number) m_value;
  }

  /**
   * @return the value of a BOOLEAN_VALUE token
   */
  public boolean booleanValue()
  {
    return (Boolean) m_value;
  }
}
