/*
 * Checks that the message bundles return texts by key or by numbered constant, put arguments into
 * them, and pick their language from the JVM default locale. The tests change that locale, so it
 * is recorded before each test and put back after it, keeping one test's locale from reaching the
 * next.
 */
package oracle.javatools.db.resource;

import java.util.Locale;
import java.util.MissingResourceException;

import oracle.javatools.db.DBArb;
import oracle.javatools.db.hive.resource.HiveBundle;
import oracle.javatools.db.ora.resource.OracleFunctionsBundle;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The message bundles: APIBundle and HiveBundle by key with locale fallback, DBArb by index and
 * OracleFunctionsBundle through its translations.
 */
public class BundlesTest {
  /**
   * JUnit makes a new instance for each test, so this holds the locale in force just before that
   * test starts.
   */
  private final Locale m_default = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(m_default);
  }

  @Test
  public void apiBundleGetsAndFormats() {
    assertEquals("Generic JDBC Database", APIBundle.get("DB_GENERIC_JDBC"));
    // format puts "X" into the message found under the key.
    assertEquals("Name X is too long.", APIBundle.format("INVALID_IDENTIFIER_TOO_LONG", "X"));
  }

  @Test(expected = MissingResourceException.class)
  public void apiBundleRefusesAMissingKey() {
    // Passes only if get throws MissingResourceException for a key the bundle lacks, rather than
    // returning null or the key itself.
    APIBundle.get("NO_SUCH_KEY");
  }

  @Test
  public void hiveBundleFollowsTheDefaultLocale() {
    Locale.setDefault(Locale.ENGLISH);
    assertEquals("Column \"C1\" not found.", HiveBundle.format("INVALID_COL", "C1"));
    // The same key and argument give German text once the default locale is German, so the bundle
    // is looked up again on each call.
    Locale.setDefault(Locale.GERMAN);
    assertEquals("Spalte \"C1\" nicht gefunden.", HiveBundle.format("INVALID_COL", "C1"));
    // a locale with no translation falls back to the English base bundle
    Locale.setDefault(new Locale("nl"));
    assertEquals("Specify the number of buckets.", HiveBundle.get("INVALID_BUCKET_NUM_MISSING"));
  }

  @Test
  public void dbArbReadsTextsByIndex() {
    assertEquals("TEMPORARY", DBArb.getString(DBArb.TABLE_TYPE_TEMPORARY));
    assertEquals("Name A is already in use by table B.",
                 DBArb.format(DBArb.DBOV_NAME_EXISTS2, "A", "table", "B"));
    assertEquals("Error resolving ID X:\nE", DBArb.format(DBArb.SQL_RESOLVE_ID_ERR, "X", "E"));
  }

  @Test
  public void oracleFunctionsBundleReadsItsTranslation() {
    Locale.setDefault(Locale.GERMAN);
    // The German translation of this bundle's ROWID entry is chosen by the default locale set just
    // above.
    assertEquals("Pseudospalte f\u00fcr die eindeutige ID einer Zeile.", OracleFunctionsBundle.get(OracleFunctionsBundle.ROWID));
  }
}
