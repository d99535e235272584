/*
 * Stand-in for the host IDE's oracle.ide.util.ArrayResourceBundle, which is not available here.
 * Only the members that this library calls: a resource bundle whose texts sit in an array and are
 * looked up by their int position.
 */
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public abstract class ArrayResourceBundle extends ResourceBundle {

  /**
   * @return the texts, entry n being the text of key n. Read at each lookup, not when the
   * bundle is made, so a subclass may assign its array after construction.
   */
  protected abstract Object[] getContents();

  @Override
  protected Object handleGetObject(String key) {
    Object[] contents = getContents();
    try {
      int i = Integer.parseInt(key);
      return contents != null && i >= 0 && i < contents.length ? contents[i] : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public Enumeration<String> getKeys() {
    Object[] contents = getContents();
    List<String> keys = new ArrayList<String>();
    for (int i = 0; contents != null && i < contents.length; i++) {
      keys.add(String.valueOf(i));
    }
    return Collections.enumeration(keys);
  }

  public Object getObjectImpl(int key) {
    return getObject(String.valueOf(key));
  }

  public String getStringImpl(int key) {
    return (String) getObjectImpl(key);
  }

  public char getCharImpl(int key) {
    Object o = getObjectImpl(key);
    return o instanceof Character ? (Character) o : o.toString().charAt(0);
  }

  public Integer getIntegerImpl(int key) {
    Object o = getObjectImpl(key);
    return o instanceof Integer ? (Integer) o : Integer.valueOf(o.toString().trim());
  }

  public String formatImpl(int key, Object... args) {
    return MessageFormat.format(getStringImpl(key), args);
  }
}
