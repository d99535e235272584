package oracle.javatools.db.datatypes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.TokenPattern;
import oracle.javatools.db.token.Tokenizer;
import oracle.javatools.util.ModelUtil;

/**
 * A data type built into a database, such as NUMBER, VARCHAR2 or DATE.
 * <p>
 * A type has a java.sql.Types code, a name, its attributes and a description that is the
 * template of its declarations: the declaration written with each attribute as
 * <code>&lt;name&gt;</code> and optional parts in brackets, e.g.
 * <code>NUMBER[(&lt;precision&gt;[, &lt;scale&gt;])]</code> or
 * <code>TIMESTAMP[(&lt;precision&gt;)][ WITH &lt;time_zone&gt;]</code>. An attribute may give the
 * {@link TokenPattern} of its value after its name, and a <code>&lt;</code> that no letter follows
 * is text, e.g. <code>ARRAY&lt;&lt;datatype ?...&gt;&gt;</code>. The template is used to
 * read declarations ({@link #createUsage(String)}) and to write them ({@link #getDDL}); a type
 * without one is declared as its name followed by its declarable attributes in brackets.
 * <p>
 * The value type tells what kind of value the type holds, and the minimum and maximum values
 * bound the values of a numeric type; these are used to check default values.
 */
public class PredefinedDataType extends AbstractDBObject implements DataType
{
  /**
   * The kinds of value a predefined type holds.
   */
  public enum ValueType
  {
    /** Character data. */
    CHAR,
    /** Binary data. */
    BINARY,
    /** A signed whole number. */
    SIGNED_INT,
    /** An unsigned whole number. */
    UNSIGNED_INT,
    /** A decimal or floating point number. */
    FLOAT,
    /** A date. */
    DATE,
    /** A date and time. */
    TIMESTAMP;

    /**
     * @param vt a value type, may be null
     * @return true for the numeric value types
     */
    public static boolean isNumericType(ValueType vt)
    {
      // Null is not numeric.
      return vt == SIGNED_INT || vt == UNSIGNED_INT || vt == FLOAT;
    }
  }

  /** The object type of data types. */
  public static final String TYPE = DataTypeID.TYPE;

  private Integer m_sqlType;

  private String m_description;

  private final List<DataTypeAttribute> m_attributes = new ArrayList<DataTypeAttribute>();

  private ValueType m_valueType;

  private BigDecimal m_minValue;

  private BigDecimal m_maxValue;

  /**
   * Creates a type without a name, for reflection.
   */
  public PredefinedDataType()
  {
    super();
  }

  /**
   * @param sqlType the java.sql.Types code the type is based on
   * @param name the type name
   */
  public PredefinedDataType(int sqlType, String name)
  {
    this(sqlType, name, null, (DataTypeAttribute[]) null);
  }

  /**
   * @param sqlType the java.sql.Types code the type is based on
   * @param name the type name
   * @param description the declaration template (see the class comment), may be null
   * @param attributes the attributes, in declaration order; may be null
   */
  public PredefinedDataType(int sqlType, String name, String description,
                            DataTypeAttribute[] attributes)
  {
    super(name);
    m_sqlType = sqlType;
    m_description = description;
    // Null entries are dropped.
    if (attributes != null)
    {
      for (DataTypeAttribute a : attributes)
      {
        if (a != null)
        {
          m_attributes.add(a);
        }
      }
    }
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the ID of the type: a {@link DataTypeID} for its name
   */
  @Override
  @Transient
  public DBObjectID getID()
  {
    DBObjectID id = super.getID();
    if (id == null && getName() != null)
    {
      // The ID holds this object, so it resolves to this type even without a provider.
      id = new DataTypeID(this);
      setID(id);
    }
    return id;
  }

  @Override
  public void setName(String name)
  {
    // Only an ID made for the old name is dropped, so the next getID builds one for the new name;
    // any other ID is kept. super.getID is used so that none is created here.
    if (!ModelUtil.areEqual(name, getName()) && super.getID() instanceof DataTypeID)
    {
      setID(null);
    }
    super.setName(name);
  }

  @Override
  public Integer getSQLType()
  {
    return m_sqlType;
  }

  /**
   * Sets the java.sql.Types code the type is based on.
   */
  public void setSQLType(int sqlType)
  {
    m_sqlType = sqlType;
  }

  /**
   * @return the declaration template, may be null
   */
  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String description)
  {
    m_description = description;
  }

  /**
   * @return the kind of value the type holds, or null if not known
   */
  public ValueType getValueType()
  {
    return m_valueType;
  }

  public void setValueType(ValueType valueType)
  {
    m_valueType = valueType;
  }

  /**
   * @return the smallest value of a numeric type (for FLOAT the smallest magnitude), or null
   */
  public BigDecimal getMinValue()
  {
    return m_minValue;
  }

  public void setMinValue(BigDecimal minValue)
  {
    m_minValue = minValue;
  }

  /**
   * @return the largest value of a numeric type (for FLOAT the largest magnitude), or null
   */
  public BigDecimal getMaxValue()
  {
    return m_maxValue;
  }

  public void setMaxValue(BigDecimal maxValue)
  {
    m_maxValue = maxValue;
  }

  /**
   * Adds an attribute at a position among the attributes (clamped to the list).
   *
   * @param attribute the attribute
   * @param index its position
   */
  protected void addAttribute(DataTypeAttribute attribute, int index)
  {
    // For example, index -3 inserts first, and index 10 with 2 attributes appends.
    int i = Math.max(0, Math.min(index, m_attributes.size()));
    m_attributes.add(i, attribute);
  }

  @Override
  public DataTypeAttribute[] getDataTypeAttributes()
  {
    // A new array, so changing it does not change the type.
    return m_attributes.toArray(new DataTypeAttribute[m_attributes.size()]);
  }

  @Override
  public DataTypeAttribute getDataTypeAttribute(String name)
  {
    for (DataTypeAttribute a : m_attributes)
    {
      // Case-sensitive match; every attribute must have a name.
      if (a.getName().equals(name))
      {
        return a;
      }
    }
    return null;
  }

  @Override
  public boolean hasDataTypeAttribute(String name)
  {
    return getDataTypeAttribute(name) != null;
  }

  // ---------------------------------------------------------------- usages

  @Override
  public DataTypeUsage createDefaultUsage()
  {
    DataTypeUsage usage = new DataTypeUsage(this);
    for (DataTypeAttribute a : m_attributes)
    {
      // The default usage holds only the defaults of declarable mandatory attributes.
      if (a.isDeclarable() && a.isMandatory() && a.getDefaultValue() != null)
      {
        usage.putAttributeValue(a.getName(), a.getDefaultValue());
      }
    }
    return usage;
  }

  @Override
  public DataTypeUsage createUsage(Map<String, Object> attributeValues)
  {
    DataTypeUsage usage = new DataTypeUsage(this);
    if (attributeValues != null)
    {
      for (DataTypeAttribute a : m_attributes)
      {
        if (a.isDeclarable())
        {
          // Values for undeclarable attributes or unknown names are dropped; a value that converts
          // to null is left out.
          usage.putAttributeValue(a.getName(), a.toAttributeValue(attributeValues.get(a.getName())));
        }
      }
    }
    return usage;
  }

  @Override
  public DataTypeUsage createUsage(String declaration)
  {
    // A null, empty or blank declaration gives the default usage.
    if (!ModelUtil.hasLength(declaration) || declaration.trim().isEmpty())
    {
      return createDefaultUsage();
    }
    TokenPattern pattern = getDeclarationPattern();
    TokenPattern.PatternResult r = pattern.getResult(Tokenizer.tokenize(declaration), true);
    // Null when the declaration does not match the template.
    if (r == null)
    {
      return null;
    }
    Token after = r.getEndToken().getNextCodeToken();
    // Also null when a code token follows the match, e.g. "NUMBER(5) X".
    if (after != null && !after.isEndMarker())
    {
      return null;
    }
    Map<String, Object> values = new LinkedHashMap<String, Object>();
    for (DataTypeAttribute a : m_attributes)
    {
      // Only attributes named in the template get text; createUsage converts it to values.
      String text = r.getNamedMatch(a.getName());
      if (text != null)
      {
        values.put(a.getName(), text);
      }
    }
    return createUsage(values);
  }

  @Override
  public String getDDL(DataTypeUsage usage)
  {
    StringBuilder sb = new StringBuilder();
    render(getTemplate(), usage, sb);
    // Trimmed because optional parts that render empty can leave outer spaces.
    return sb.toString().trim();
  }

  // ---------------------------------------------------------------- validation

  @Override
  public void validateUsage(DataTypeUsage usage, DBObject context) throws DataTypeValidationException
  {
    // Faults are reported against the context when it is given, otherwise against the usage.
    DBObject obj = context != null ? context : usage;
    for (DataTypeAttribute a : m_attributes)
    {
      Object value = usage.getAttributeValue(a.getName());
      String path = "attributeValues/" + a.getName();
      // An empty string counts as missing.
      if (value == null || "".equals(value))
      {
        if (a.isMandatory() && a.isDeclarable())
        {
          throw new DataTypeValidationException(obj, path,
              APIBundle.format("DATATYPE_ERROR_MISSING_MANDATORY", a.getNLSLabel()));
        }
        continue;
      }
      if (a.getValueType() == DataTypeAttribute.LONG_VALUE)
      {
        Long l = DataTypeHelper.toLong(value);
        if (l == null)
        {
          throw new DataTypeValidationException(obj, path,
              APIBundle.format("DATATYPE_ERROR_INVALID_STRING_VALUE", value, a.getNLSLabel()));
        }
        if (a.getMinValue() != null && l < a.getMinValue())
        {
          throw new DataTypeValidationException(obj, path,
              APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE1", a.getNLSLabel(), a.getMinValue()));
        }
        if (a.getMaxValue() != null && l > a.getMaxValue())
        {
          throw new DataTypeValidationException(obj, path,
              APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE2", a.getNLSLabel(), a.getMaxValue()));
        }
      }
      else if (!a.isValidValue(value))
      {
        throw new DataTypeValidationException(obj, path,
            APIBundle.format("DATATYPE_ERROR_INVALID_STRING_VALUE", value, a.getNLSLabel()));
      }
    }
    // After the per-attribute checks, any value under a name the type does not have is rejected.
    for (String name : usage.getAttributeValues().keySet())
    {
      if (!hasDataTypeAttribute(name))
      {
        throw new DataTypeValidationException(obj, "attributeValues/" + name,
            APIBundle.format("DATATYPE_ERROR_INVALID_STRING_VALUE", name, getName()));
      }
    }
    DataTypeAttribute precision = getDataTypeAttribute("precision");
    DataTypeAttribute scale = getDataTypeAttribute("scale");
    Long s = DataTypeHelper.getLongAttributeValue(usage, "scale");
    // Scale over precision is checked only when the scale attribute has no maximum of its own,
    // e.g. NUMBER(5,7) fails. A missing precision falls back to its default.
    if (precision != null && scale != null && scale.getMaxValue() == null && s != null)
    {
      Long p = DataTypeHelper.getLongAttributeValue(usage, "precision");
      if (p == null)
      {
        p = DataTypeHelper.toLong(precision.getDefaultValue());
      }
      if (p != null && s > p)
      {
        throw new DataTypeValidationException(obj, "attributeValues/scale",
            APIBundle.format("DATATYPE_ERROR_INVALID_SCALE2", " (" + p + ")"));
      }
    }
  }

  @Override
  public void validateDefaultValue(Object value, DataTypeUsage usage, DBObject context)
      throws DefaultValueValidationException
  {
    if (value == null)
    {
      return;
    }
    String text = value.toString().trim();
    // A blank or NULL default is always accepted.
    if (text.isEmpty() || "NULL".equalsIgnoreCase(text))
    {
      return;
    }
    DBObject obj = context != null ? context : usage;
    // A single ' is not a quoted literal. Doubled quotes are unescaped, so 'it''s' gives it's.
    boolean quoted = text.length() > 1 && text.startsWith("'") && text.endsWith("'");
    String literal = quoted ? text.substring(1, text.length() - 1).replace("''", "'") : text;
    ValueType vt = getValueType();
    if (vt == ValueType.CHAR)
    {
      // Unquoted character defaults, such as expressions, are not checked.
      if (quoted)
      {
        Long max = getSizeLimit(usage);
        if (max != null)
        {
          boolean bytes = "BYTE".equalsIgnoreCase(DataTypeHelper.getStringAttributeValue(usage, "unit"));
          // With unit BYTE the UTF-8 byte count is used; "é" is 1 character but 2 bytes.
          long len = bytes ? literal.getBytes(StandardCharsets.UTF_8).length : literal.length();
          if (len > max)
          {
            throw new DefaultValueValidationException(obj,
                APIBundle.format("DEFAULT_VALUE_ERROR_LENGTH_TOO_LARGE", len, max));
          }
        }
      }
    }
    else if (vt == ValueType.BINARY)
    {
      if (quoted)
      {
        if (!literal.matches("[0-9A-Fa-f]*"))
        {
          throw new DefaultValueValidationException(obj,
              APIBundle.format("DEFAULT_VALUE_ERROR_INVALID_HEX", literal));
        }
        Long max = getSizeLimit(usage);
        // Two hex digits per byte, so size 4 allows 8 digits.
        if (max != null && literal.length() > 2 * max)
        {
          throw new DefaultValueValidationException(obj,
              APIBundle.format("DEFAULT_VALUE_ERROR_HEX_TOO_LARGE", literal.length(), max));
        }
      }
    }
    else if (ValueType.isNumericType(vt))
    {
      BigDecimal number;
      try
      {
        // Quoted numbers such as '12.5' are parsed as well.
        number = new BigDecimal(literal.trim());
      }
      catch (NumberFormatException e)
      {
        if (quoted)
        {
          throw new DefaultValueValidationException(obj, APIBundle.get("DEFAULT_VALUE_ERROR_NOT_A_NUMERIC"));
        }
        // an unquoted expression, such as a function call, is not checked
        return;
      }
      validateNumber(number, text, usage, obj);
    }
  }

  private void validateNumber(BigDecimal number, String text, DataTypeUsage usage, DBObject obj)
      throws DefaultValueValidationException
  {
    Long p = DataTypeHelper.getLongAttributeValue(usage, "precision");
    Long s = DataTypeHelper.getLongAttributeValue(usage, "scale");
    DataTypeAttribute pa = getDataTypeAttribute("precision");
    DataTypeAttribute sa = getDataTypeAttribute("scale");
    // The precision default is used only when no precision value is given at all.
    if (p == null && pa != null && usage.getAttributeValue("precision") == null)
    {
      p = DataTypeHelper.toLong(pa.getDefaultValue());
    }
    if (s == null && sa != null)
    {
      s = DataTypeHelper.toLong(sa.getDefaultValue());
    }
    if (p != null)
    {
      // A missing scale means 0.
      long scale = s == null ? 0 : s;
      // Trailing zeros are stripped so 1.50 counts one fraction digit; a negative result (1E+3)
      // counts as 0.
      BigDecimal stripped = number.stripTrailingZeros();
      int fraction = Math.max(0, stripped.scale());
      // For example, 1.234 fails scale 2.
      if (scale >= 0 && fraction > scale)
      {
        throw new DefaultValueValidationException(obj,
            APIBundle.format("DEFAULT_VALUE_ERROR_SCALE_TOO_LARGE", fraction, scale));
      }
      // A negative scale allows no fraction digits at all.
      if (scale < 0 && fraction > 0)
      {
        throw new DefaultValueValidationException(obj, APIBundle.get("DEFAULT_VALUE_ERROR_INVALID_FRACTION"));
      }
      BigDecimal whole = number.abs().setScale(0, RoundingMode.DOWN);
      // Whole digits of the magnitude, e.g. 3 for -123.45 and 0 for zero.
      int digits = whole.signum() == 0 ? 0 : whole.toPlainString().length();
      // NUMBER(5,2) allows 3 whole digits, so 999.99 passes and 1000 fails. A negative scale
      // raises the limit: NUMBER(3,-2) allows 5.
      if (digits > p - scale)
      {
        throw new DefaultValueValidationException(obj,
            APIBundle.format("DEFAULT_VALUE_ERROR_VALUE_TOO_LARGE", text, p, scale));
      }
      // A precision check replaces the min/max range check.
      return;
    }
    boolean valid;
    if (m_valueType == ValueType.FLOAT)
    {
      BigDecimal mag = number.abs();
      // FLOAT bounds apply to magnitudes; zero is always accepted.
      valid = mag.signum() == 0 || ((m_minValue == null || mag.compareTo(m_minValue.abs()) >= 0)
          && (m_maxValue == null || mag.compareTo(m_maxValue.abs()) <= 0));
    }
    else
    {
      BigDecimal min = m_minValue;
      BigDecimal max = m_maxValue;
      if (m_valueType == ValueType.SIGNED_INT && usage.getAttributeValue("unsigned") != null && max != null)
      {
        min = BigDecimal.ZERO;
        // An unsigned signed type widens to 0..2*max+1, e.g. max 127 gives 0..255.
        max = max.multiply(BigDecimal.valueOf(2)).add(BigDecimal.ONE);
      }
      valid = (min == null || number.compareTo(min) >= 0) && (max == null || number.compareTo(max) <= 0);
    }
    if (!valid)
    {
      throw new DefaultValueValidationException(obj, APIBundle.format("DEFAULT_VALUE_ERROR_RANGE", text));
    }
  }

  /**
   * The size a value may have: the usage's size, else the size attribute's default, else its
   * maximum when the type fixes it.
   */
  private Long getSizeLimit(DataTypeUsage usage)
  {
    DataTypeAttribute size = getDataTypeAttribute("size");
    if (size == null)
    {
      return null;
    }
    // A declarable size comes from the usage; a fixed one is the attribute's maximum. Either falls
    // back to the default.
    Long max = size.isDeclarable() ? DataTypeHelper.getLongAttributeValue(usage, "size") : size.getMaxValue();
    if (max == null)
    {
      max = DataTypeHelper.toLong(size.getDefaultValue());
    }
    return max;
  }

  // ---------------------------------------------------------------- templates

  /** A part of a declaration template: literal text, an attribute, or an optional group. */
  private static final class Part
  {
    final String text;

    final String attribute;

    final List<Part> group;

    /** The pattern of an attribute's value the template gives, or null. */
    final String pattern;

    Part(String text, String attribute, List<Part> group)
    {
      this(text, attribute, group, null);
    }

    Part(String text, String attribute, List<Part> group, String pattern)
    {
      this.text = text;
      this.attribute = attribute;
      this.group = group;
      this.pattern = pattern;
    }
  }

  /**
   * @return the parts of the declaration template: the description when it is one, otherwise
   *         the name followed by the declarable attributes in brackets
   */
  private List<Part> getTemplate()
  {
    String t = m_description;
    String name = getName() == null ? "" : getName();
    // The description counts as a template if it has a '<' or contains the type name in any case.
    // Otherwise, or if parsing fails, the template is built from the attributes.
    boolean isTemplate = t != null && (t.indexOf('<') >= 0
        || t.toUpperCase().contains(name.toUpperCase()));
    if (isTemplate)
    {
      try
      {
        return parseTemplate(t);
      }
      catch (IllegalArgumentException e)
      {
        // not a template after all
      }
    }
    List<Part> parts = new ArrayList<Part>();
    parts.add(new Part(name, null, null));
    List<DataTypeAttribute> declared = new ArrayList<DataTypeAttribute>();
    for (DataTypeAttribute a : m_attributes)
    {
      if (a.isDeclarable())
      {
        declared.add(a);
      }
    }
    if (!declared.isEmpty())
    {
      // NAME(<a1>[, <a2>[, <a3>]]), the brackets optional unless the first attribute is mandatory
      List<Part> inner = new ArrayList<Part>();
      inner.add(new Part("(", null, null));
      inner.add(new Part(null, declared.get(0).getName(), null));
      List<Part> current = inner;
      for (int i = 1; i < declared.size(); i++)
      {
        List<Part> next = new ArrayList<Part>();
        next.add(new Part(", ", null, null));
        next.add(new Part(null, declared.get(i).getName(), null));
        // Each further attribute nests in the previous one's optional group, so it can appear only
        // after the earlier ones: NUMBER[(<precision>[, <scale>])].
        current.add(new Part(null, null, next));
        current = next;
      }
      // Added after the nested groups so that it closes them.
      inner.add(new Part(")", null, null));
      if (declared.get(0).isMandatory())
      {
        parts.addAll(inner);
      }
      else
      {
        parts.add(new Part(null, null, inner));
      }
    }
    return parts;
  }

  private static List<Part> parseTemplate(String t)
  {
    // A one-element array holds the position shared through recursion.
    int[] pos = { 0 };
    List<Part> parts = parseParts(t, pos);
    // Stopping early means a ']' had no '['.
    if (pos[0] < t.length())
    {
      throw new IllegalArgumentException("Unbalanced ] in " + t);
    }
    return parts;
  }

  private static List<Part> parseParts(String t, int[] pos)
  {
    List<Part> parts = new ArrayList<Part>();
    StringBuilder text = new StringBuilder();
    while (pos[0] < t.length())
    {
      char c = t.charAt(pos[0]);
      if (c == ']')
      {
        // Ends the current group; the caller consumes the ']'.
        break;
      }
      pos[0]++;
      // '<' starts an attribute only when a letter follows. In ARRAY<<datatype ?...>> the first
      // '<' and the last '>' are text.
      if (c == '[' || (c == '<' && pos[0] < t.length() && Character.isLetter(t.charAt(pos[0]))))
      {
        if (text.length() > 0)
        {
          parts.add(new Part(text.toString(), null, null));
          text.setLength(0);
        }
        if (c == '[')
        {
          List<Part> group = parseParts(t, pos);
          // Reaching the end without a ']' leaves the '[' unclosed.
          if (pos[0] >= t.length())
          {
            throw new IllegalArgumentException("Unclosed [ in " + t);
          }
          pos[0]++;
          parts.add(new Part(null, null, group));
        }
        else
        {
          int end = t.indexOf('>', pos[0]);
          if (end < 0)
          {
            throw new IllegalArgumentException("Unclosed < in " + t);
          }
          // The first word is the attribute name and the rest its pattern, e.g. "<unit
          // {BYTE|CHAR}>". The first '>' ends the spec.
          String[] spec = t.substring(pos[0], end).trim().split("\\s+", 2);
          parts.add(new Part(null, spec[0], null, spec.length > 1 ? spec[1] : null));
          pos[0] = end + 1;
        }
      }
      else
      {
        text.append(c);
      }
    }
    if (text.length() > 0)
    {
      parts.add(new Part(text.toString(), null, null));
    }
    return parts;
  }

  /**
   * @return the pattern that reads a declaration of this type
   */
  private TokenPattern getDeclarationPattern()
  {
    StringBuilder sb = new StringBuilder();
    appendPattern(getTemplate(), sb);
    return new TokenPattern(sb.toString());
  }

  private void appendPattern(List<Part> parts, StringBuilder sb)
  {
    for (Part p : parts)
    {
      if (p.text != null)
      {
        // Padding with spaces keeps text, groups and attributes apart in the token pattern.
        sb.append(' ').append(p.text).append(' ');
      }
      else if (p.group != null)
      {
        sb.append(" [");
        appendPattern(p.group, sb);
        sb.append("] ");
      }
      else
      {
        sb.append(" <").append(p.attribute).append(' ')
          .append(p.pattern != null ? p.pattern : valuePattern(getDataTypeAttribute(p.attribute)))
          .append("> ");
      }
    }
  }

  private static String valuePattern(DataTypeAttribute a)
  {
    if (a == null)
    {
      return "?";
    }
    if (a.getValueType() == DataTypeAttribute.LONG_VALUE)
    {
      // An optional sign, then any token.
      return "[{-|+}] ?";
    }
    String[] values = a.getValues();
    if (values == null || values.length == 0)
    {
      return "?";
    }
    // longer values first, so that a value is not cut short by one that starts it
    String[] sorted = values.clone();
    Arrays.sort(sorted, (x, y) -> y.length() - x.length());
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < sorted.length; i++)
    {
      sb.append(i > 0 ? "|" : "").append(sorted[i]);
    }
    if (a.isExtensible())
    {
      // An extensible attribute also accepts any other token.
      sb.append("|?");
    }
    return sb.append('}').toString();
  }

  private void render(List<Part> parts, DataTypeUsage usage, StringBuilder sb)
  {
    for (Part p : parts)
    {
      if (p.text != null)
      {
        sb.append(p.text);
      }
      else if (p.group != null)
      {
        // A group is written only when some attribute in it, at any depth, has a usage value;
        // defaults alone do not count.
        if (hasValue(p.group, usage))
        {
          render(p.group, usage, sb);
        }
      }
      else
      {
        Object value = usage == null ? null : usage.getAttributeValue(p.attribute);
        if (value == null)
        {
          // Inside a written group, or at top level, a missing value falls back to the default.
          // With neither, nothing is written.
          DataTypeAttribute a = getDataTypeAttribute(p.attribute);
          value = a == null ? null : a.getDefaultValue();
        }
        if (value != null)
        {
          sb.append(value);
        }
      }
    }
  }

  private static boolean hasValue(List<Part> parts, DataTypeUsage usage)
  {
    for (Part p : parts)
    {
      if (p.attribute != null && usage != null && usage.getAttributeValue(p.attribute) != null)
      {
        return true;
      }
      if (p.group != null && hasValue(p.group, usage))
      {
        return true;
      }
    }
    return false;
  }

  // ---------------------------------------------------------------- object model

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    PredefinedDataType copy = (PredefinedDataType) target;
    copy.m_sqlType = m_sqlType;
    copy.m_description = m_description;
    copy.m_attributes.clear();
    // The list is copied, but the attribute objects are shared.
    copy.m_attributes.addAll(m_attributes);
    copy.m_valueType = m_valueType;
    copy.m_minValue = m_minValue;
    copy.m_maxValue = m_maxValue;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    PredefinedDataType o = (PredefinedDataType) other;
    return super.equalsImpl(other) && ModelUtil.areEqual(m_sqlType, o.m_sqlType)
        && ModelUtil.areEqual(m_description, o.m_description) && m_attributes.equals(o.m_attributes)
        && m_valueType == o.m_valueType && ModelUtil.areEqual(m_minValue, o.m_minValue)
        && ModelUtil.areEqual(m_maxValue, o.m_maxValue);
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
