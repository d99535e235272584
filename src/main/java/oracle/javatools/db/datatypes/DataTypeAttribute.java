package oracle.javatools.db.datatypes;

import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 * An attribute a use of a data type can give a value for, such as the size of VARCHAR2 or the
 * precision and scale of NUMBER.
 * <p>
 * An attribute takes either a number ({@link #LONG_VALUE}: a whole number between a minimum and
 * an optional maximum) or a text ({@link #STRING_VALUE}: one of a list of values unless the
 * attribute is extensible). A mandatory attribute must be given; an attribute that is not
 * declarable is fixed by the type (such as the size of a LONG VARCHAR) and is not written in a
 * declaration.
 */
public class DataTypeAttribute
{
  /** The value type of an attribute that takes a text. */
  public static final int STRING_VALUE = 0;

  /** The value type of an attribute that takes a whole number. */
  public static final int LONG_VALUE = 1;

  private final String m_name;

  private final String m_nlsLabel;

  private final int m_valueType;

  private final String[] m_values;

  private final Object m_defaultValue;

  private final Long m_minValue;

  private final Long m_maxValue;

  private final boolean m_extensible;

  private final boolean m_mandatory;

  private final boolean m_declarable;

  private ResourceBundle m_bundle;

  /**
   * Creates a number attribute that is fixed by the type, not declared.
   *
   * @param name the attribute name
   * @param minValue the smallest value
   * @param maxValue the largest value
   */
  public DataTypeAttribute(String name, long minValue, long maxValue)
  {
    // Neither mandatory nor extensible, and with no label key, so getNLSLabel gives the name.
    this(name, null, LONG_VALUE, null, null, minValue, maxValue, false, false, false);
  }

  /**
   * Creates a number attribute that a declaration gives.
   *
   * @param name the attribute name
   * @param nlsLabel the resource key of the attribute's label
   * @param minValue the smallest value
   * @param maxValue the largest value, null for no limit
   * @param defaultValue the value taken when none is given, may be null
   * @param mandatory true if a declaration must give a value
   */
  public DataTypeAttribute(String name, String nlsLabel, long minValue, Long maxValue,
                           Long defaultValue, boolean mandatory)
  {
    this(name, nlsLabel, LONG_VALUE, null, defaultValue, minValue, maxValue, false, mandatory, true);
  }

  /**
   * Creates a text attribute that a declaration gives.
   *
   * @param name the attribute name
   * @param nlsLabel the resource key of the attribute's label
   * @param values the allowed values, null for any text
   * @param defaultValue the value taken when none is given, may be null
   * @param extensible true if values outside the list are allowed too
   * @param mandatory true if a declaration must give a value
   */
  public DataTypeAttribute(String name, String nlsLabel, String[] values, String defaultValue,
                           boolean extensible, boolean mandatory)
  {
    // The list is copied so that a later change to the caller's array does not change the allowed
    // values; getValues copies again for the same reason.
    this(name, nlsLabel, STRING_VALUE, values == null ? null : values.clone(), defaultValue, null,
         null, extensible, mandatory, true);
  }

  private DataTypeAttribute(String name, String nlsLabel, int valueType, String[] values,
                            Object defaultValue, Long minValue, Long maxValue, boolean extensible,
                            boolean mandatory, boolean declarable)
  {
    m_name = name;
    m_nlsLabel = nlsLabel;
    m_valueType = valueType;
    m_values = values;
    m_defaultValue = defaultValue;
    m_minValue = minValue;
    m_maxValue = maxValue;
    m_extensible = extensible;
    m_mandatory = mandatory;
    m_declarable = declarable;
  }

  /**
   * @return the attribute name, the key of its value in a usage
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * @return the translated label of the attribute (without mnemonic marker), or its name when the
   *         label is not found
   */
  public String getNLSLabel()
  {
    String label = null;
    if (m_nlsLabel != null)
    {
      // The attribute's own bundle is tried before the API bundle; a key found in neither falls
      // back to the name.
      label = lookup(m_bundle, m_nlsLabel);
      if (label == null)
      {
        label = lookup(APIBundle.getBundle(), m_nlsLabel);
      }
    }
    if (label == null)
    {
      return m_name;
    }
    // Mnemonic markers are removed, so "&Size" reads "Size".
    return label.replace("&", "");
  }

  private static String lookup(ResourceBundle bundle, String key)
  {
    if (bundle != null)
    {
      try
      {
        return bundle.getString(key);
      }
      catch (MissingResourceException e)
      {
        // not in this bundle
      }
    }
    return null;
  }

  /**
   * Sets the bundle the label is read from before the API bundle.
   */
  void setResourceBundle(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  /**
   * @return {@link #STRING_VALUE} or {@link #LONG_VALUE}
   */
  public int getValueType()
  {
    return m_valueType;
  }

  /**
   * @return the allowed values of a text attribute, or null
   */
  public String[] getValues()
  {
    return m_values == null ? null : m_values.clone();
  }

  /**
   * @return the value taken when none is given: a Long for a number attribute, a String for a
   *         text attribute; may be null
   */
  public Object getDefaultValue()
  {
    return m_defaultValue;
  }

  /**
   * @return the smallest value of a number attribute, or null
   */
  public Long getMinValue()
  {
    return m_minValue;
  }

  /**
   * @return the largest value of a number attribute, or null for no limit
   */
  public Long getMaxValue()
  {
    return m_maxValue;
  }

  /**
   * @return true if a text attribute allows values outside its list
   */
  public boolean isExtensible()
  {
    return m_extensible;
  }

  /**
   * @return true if a declaration must give a value
   */
  public boolean isMandatory()
  {
    return m_mandatory;
  }

  /**
   * @return true if a declaration gives the value, false if the type fixes it
   */
  public boolean isDeclarable()
  {
    return m_declarable;
  }

  /**
   * Converts a value to the kind this attribute takes: a Long for a number attribute (the value
   * as given when it is not a number, so that validation can report it), the listed spelling of
   * a text attribute's value, or its text.
   *
   * @param value the value, may be null
   * @return the converted value, null for null or an empty text
   */
  public Object toAttributeValue(Object value)
  {
    // Null and a blank text both count as no value, so "  " reads as not given.
    if (value == null || (value instanceof String && ((String) value).trim().isEmpty()))
    {
      return null;
    }
    if (m_valueType == LONG_VALUE)
    {
      Long l = DataTypeHelper.toLong(value);
      // A text that is not a whole number, such as "ten", is returned as given so that
      // isValidValue rejects it rather than it being read as no value.
      return l != null ? l : value;
    }
    // Only texts, numbers and characters are matched against the list; any other object is
    // returned unchanged.
    if (value instanceof String || value instanceof Number || value instanceof Character)
    {
      String s = value.toString().trim();
      if (m_values != null)
      {
        for (String v : m_values)
        {
          // Matching ignores case and gives the listed spelling: with "CHAR" in the list, " char "
          // becomes "CHAR". A text not in the list is returned trimmed even when the attribute is
          // not extensible, and isValidValue rejects it.
          if (v.equalsIgnoreCase(s))
          {
            return v;
          }
        }
      }
      return s;
    }
    return value;
  }

  /**
   * @param value a value for this attribute
   * @return true if it is an allowed value: a number within the limits, or an allowed text
   */
  public boolean isValidValue(Object value)
  {
    if (value == null)
    {
      // A missing value is valid exactly when the attribute is not mandatory; the default value is
      // not consulted.
      return !m_mandatory;
    }
    if (m_valueType == LONG_VALUE)
    {
      Long l = DataTypeHelper.toLong(value);
      // Both limits are inclusive and a null limit is no limit: with 1 and 38, the values 0 and 39
      // fail and 1 and 38 pass. A value that is not a whole number fails.
      return l != null && (m_minValue == null || l >= m_minValue)
          && (m_maxValue == null || l <= m_maxValue);
    }
    // A text attribute without a list, an extensible one, or a value that is not a String is
    // accepted without checking.
    if (m_values == null || m_extensible || !(value instanceof String))
    {
      return true;
    }
    for (String v : m_values)
    {
      if (v.equalsIgnoreCase(((String) value).trim()))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (!(o instanceof DataTypeAttribute))
    {
      return false;
    }
    DataTypeAttribute a = (DataTypeAttribute) o;
    // The resource bundle takes no part in equality.
    return ModelUtil.areEqual(m_name, a.m_name) && ModelUtil.areEqual(m_nlsLabel, a.m_nlsLabel)
        && m_valueType == a.m_valueType && Arrays.equals(m_values, a.m_values)
        && ModelUtil.areEqual(m_defaultValue, a.m_defaultValue)
        && ModelUtil.areEqual(m_minValue, a.m_minValue) && ModelUtil.areEqual(m_maxValue, a.m_maxValue)
        && m_extensible == a.m_extensible && m_mandatory == a.m_mandatory
        && m_declarable == a.m_declarable;
  }

  @Override
  public int hashCode()
  {
    // Only the name is hashed; equal attributes have equal names, so this agrees with equals.
    return m_name == null ? 0 : m_name.hashCode();
  }

  @Override
  public String toString()
  {
    return m_name;
  }
}
