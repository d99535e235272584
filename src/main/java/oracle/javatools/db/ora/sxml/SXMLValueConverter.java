package oracle.javatools.db.ora.sxml;

/**
 * Converts one mapped value between its bean form and its SXML form. The generators call
 * {@link #getXMLValue} when writing a bean property as an element, and the reader calls
 * {@link #getBeanValue} with an element's text when setting the property back.
 */
public interface SXMLValueConverter
{
  /**
   * @param beanObj the object that owns the property being written
   * @param beanValue the property's value
   * @return the value to write: text, a Boolean for an element whose presence is the value, an
   *   array for a list, or null to write nothing
   */
  Object getXMLValue(Object beanObj, Object beanValue);

  /**
   * @param beanObj the object whose property is being set
   * @param xmlValue the trimmed element text, null for an element without text
   * @return the value to set on the property
   */
  Object getBeanValue(Object beanObj, Object xmlValue);
}
