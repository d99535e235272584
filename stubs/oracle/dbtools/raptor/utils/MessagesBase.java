/*
 * Stand-in for oracle.dbtools.raptor.utils.MessagesBase, which is not available here. Only the
 * members that this library calls: texts, numbers, images and icons read by key from the
 * resource bundle named at construction, for the default locale.
 */
package oracle.dbtools.raptor.utils;

import java.awt.Image;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MessagesBase {
  private final String m_bundleName;
  private final ClassLoader m_loader;

  protected MessagesBase(String bundleName, ClassLoader loader) {
    m_bundleName = bundleName;
    m_loader = loader;
  }

  /**
   * @return the bundle for the default locale, or null if there is none for it. A class of the
   * bundle's name that is not a ResourceBundle (such as the subclass of this one) is skipped.
   */
  protected ResourceBundle getResourceBundle() {
    try {
      return ResourceBundle.getBundle(m_bundleName, Locale.getDefault(), m_loader, CONTROL);
    } catch (MissingResourceException e) {
      return null;
    }
  }

  /**
   * @return the text for the key, or the key itself where the bundle has no text for it.
   */
  protected String getStringImpl(String key) {
    ResourceBundle bundle = getResourceBundle();
    try {
      return bundle != null ? bundle.getString(key) : key;
    } catch (MissingResourceException e) {
      return key;
    }
  }

  protected String formatImpl(String key, Object... args) {
    return MessageFormat.format(getStringImpl(key), args);
  }

  protected Integer getIntegerImpl(String key) {
    try {
      return Integer.valueOf(getStringImpl(key).trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  protected Icon getIconImpl(String key) {
    URL url = m_loader.getResource(getStringImpl(key));
    return url != null ? new ImageIcon(url) : null;
  }

  protected Image getImageImpl(String key) {
    Icon icon = getIconImpl(key);
    return icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null;
  }

  private static final ResourceBundle.Control CONTROL = new ResourceBundle.Control() {
    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
                                    boolean reload) throws IllegalAccessException, InstantiationException,
                                                           java.io.IOException {
      if (FORMAT_CLASS.contains(format)) {
        try {
          Class<?> c = loader.loadClass(toBundleName(baseName, locale));
          if (!ResourceBundle.class.isAssignableFrom(c)) {
            return null;
          }
        } catch (ClassNotFoundException e) {
          return null;
        }
      }
      return super.newBundle(baseName, locale, format, loader, reload);
    }

    @Override
    public Locale getFallbackLocale(String baseName, Locale locale) {
      return null;
    }
  };
}
