package oracle.javatools.util;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * ResourceBundle controls for translated bundles: bundles are looked up as classes only, and a
 * locale with no translation falls back to the base bundle rather than to the default locale.
 */
public final class TranslationControl extends ResourceBundle.Control {
  /**
   * One shared instance serves every caller; the class holds no state.
   */
  private static final TranslationControl CLASS_FORMAT = new TranslationControl();

  private TranslationControl() {
  }

  public static ResourceBundle.Control getClassFormatTranslationControl() {
    return CLASS_FORMAT;
  }

  @Override
  public List<String> getFormats(String baseName) {
    // Bundles load only from ResourceBundle classes; properties files are never looked up.
    return FORMAT_CLASS;
  }

  @Override
  public Locale getFallbackLocale(String baseName, Locale locale) {
    // Null stops the fallback to the default locale, so a missing translation yields the base
    // bundle, not another language's.
    return null;
  }
}
