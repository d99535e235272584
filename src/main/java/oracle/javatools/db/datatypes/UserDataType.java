package oracle.javatools.db.datatypes;

import java.util.Map;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.Tokenizer;

/**
 * A data type that a database reports but whose declaration rules are not known, such as a
 * user defined distinct type. It declares no attributes: a usage keeps whatever attribute values
 * it is given, as they are, and they are not checked.
 */
public class UserDataType extends PredefinedDataType
{
  /**
   * Creates a type without a name, for reflection.
   */
  public UserDataType()
  {
    super();
  }

  /**
   * @param sqlType the java.sql.Types code the type is based on
   * @param name the type name
   */
  public UserDataType(int sqlType, String name)
  {
    super(sqlType, name);
  }

  /**
   * Keeps every non-null value as it is given.
   */
  @Override
  public DataTypeUsage createUsage(Map<String, Object> attributeValues)
  {
    DataTypeUsage usage = new DataTypeUsage(this);
    // A null map gives a usage with no attribute values.
    if (attributeValues != null)
    {
      for (Map.Entry<String, Object> ent : attributeValues.entrySet())
      {
        usage.putAttributeValue(ent.getKey(), ent.getValue());
      }
    }
    return usage;
  }

  /**
   * Reads a declaration that is the type's name alone.
   */
  @Override
  public DataTypeUsage createUsage(String declaration)
  {
    // A null declaration gives the default usage rather than null.
    if (declaration == null)
    {
      return createDefaultUsage();
    }
    Token first = Tokenizer.tokenize(declaration).getNextCodeToken();
    StringBuilder name = new StringBuilder();
    // Code tokens are joined with single spaces, so "LONG   VARCHAR" is read as "LONG VARCHAR"
    // before the name is compared.
    for (Token t = first; t != null && !t.isEndMarker(); t = t.getNextCodeToken())
    {
      name.append(name.length() > 0 ? " " : "").append(t.getSource());
    }
    // The name is compared ignoring case. Any further text gives null: "T(5)" becomes "T ( 5 )"
    // and matches no type named "T", so the DDL written below with brackets is not read back here.
    return name.toString().equalsIgnoreCase(getName()) ? new DataTypeUsage(this) : null;
  }

  /**
   * Writes the name followed by the usage's attribute values in brackets, if it has any.
   */
  @Override
  public String getDDL(DataTypeUsage usage)
  {
    StringBuilder sb = new StringBuilder(getName());
    Map<String, Object> values = usage == null ? null : usage.getAttributeValues();
    if (values != null && !values.isEmpty())
    {
      sb.append('(');
      boolean first = true;
      for (Object v : values.values())
      {
        // Values are written in the map's iteration order, with keys left out: {a=10, b=2} gives
        // "NAME(10, 2)".
        sb.append(first ? "" : ", ").append(v);
        first = false;
      }
      sb.append(')');
    }
    return sb.toString();
  }

  /**
   * The rules of the type are not known, so every usage is accepted.
   */
  @Override
  public void validateUsage(DataTypeUsage usage, DBObject context)
  {
    // no known attributes to check
  }
}
