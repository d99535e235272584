/*
 * Supplies German labels and messages for the Hive database extension as a ListResourceBundle that
 * ResourceBundle.getBundle picks for German locales. The static contents table pairs each key with
 * its text, getContents hands that table to the inherited lookup, and the string constants name
 * the same keys for callers. Keys missing here resolve through the parent bundle that getBundle
 * links in.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by the base name plus the _de suffix, so renaming it
 * breaks the German lookup; the annotation only silences PMD naming-length rules.
 */
@SuppressWarnings({"PMD.ShortVariable", "PMD.LongVariable"})
public class HiveBundle_de extends ListResourceBundle {
    // ListResourceBundle calls this once per instance to fill its key map; it returns the shared
    // static array itself, not a copy.
    @Override
    public Object[][] getContents() {
        return contents;
    }
    // Rows are key and text pairs; a null key or text makes the map filling throw a
    // NullPointerException, and a repeated key keeps the later row. {0} is the slot a caller's
    // argument fills when the text is run through MessageFormat.
    static final Object[][] contents = {{"EXTENSION_NAME","Hive-Datenbankintegration"}
                                 ,{"EXTENSION_OWNER",    "Oracle"}
                                 ,{"HIVE_DATABASE_12",   "Hive Metastore 0.12"}
                                 ,{"HIVE_DATABASE_13",   "Hive Metastore 0.13"}
                                 ,{"HIVE_DATABASE_14",   "Hive Metastore 0.14"}
                                 ,{"HIVE_TAB_PROPS",     "Hive-Tabelleneigenschaften"}
                                 ,{"DTA_PRIMITIVE_TYPE", "Primitive-Typ"}
                                 ,{"DTA_DATATYPE",       "Datentyp"}
                                 ,{"DTA_DATATYPE_LIST",  "Datentypliste"}
                                 ,{"DTA_COLUMN_LIST",    "Spaltenliste"}
                                 ,{"DTA_PRECISION",      "Gesamtstellenzahl"}
                                 ,{"DTA_SCALE",          "Nachkommastellen"}
                                 ,{"DTA_SIZE",           "Größe"}
                                 ,{"INVALID_CLASS_NAME", "\"{0}\" ist kein gültiger Klassenname."}
                                 ,{"INVALID_COL", "Spalte \"{0}\" nicht gefunden."}
                                 ,{"INVALID_BUCKET_SORT", "Ungültige Sortierspalte \"{0}\"."}
                                 ,{"INVALID_BUCKET_NUM_MISSING", "Geben Sie die Anzahl der Buckets an."}
                                 ,{"INVALID_PARTITION_VALUES_NUM", "Die Anzahl der Partitionswerte muss mit der Anzahl der Partitionsspalten übereinstimmen."}
                                 ,{"INVALID_SKEW_VALUES_NUM", "Die Anzahl der Abweichungswerte muss mit der Anzahl der Abweichungsspalten übereinstimmen."}
                                 };

    // Each constant's value is its own name and matches a key in contents; as compile-time
    // constants they are inlined into calling classes, which must be recompiled if a value
    // changes.
    public final static String EXTENSION_NAME         = "EXTENSION_NAME";
    public final static String EXTENSION_OWNER        = "EXTENSION_OWNER";
    public final static String HIVE_DATABASE_12       = "HIVE_DATABASE_12";
    public final static String HIVE_DATABASE_13       = "HIVE_DATABASE_13";
    public final static String HIVE_DATABASE_14       = "HIVE_DATABASE_14";
    public final static String HIVE_TAB_PROPS         = "HIVE_TAB_PROPS";
    public final static String DTA_PRIMITIVE_TYPE     = "DTA_PRIMITIVE_TYPE";
    public final static String DTA_DATATYPE           = "DTA_DATATYPE";
    public final static String DTA_DATATYPE_LIST      = "DTA_DATATYPE_LIST";
    public final static String DTA_COLUMN_LIST        = "DTA_COLUMN_LIST";
    public final static String DTA_PRECISION          = "DTA_PRECISION";
    public final static String DTA_SCALE              = "DTA_SCALE";
    public final static String DTA_SIZE               = "DTA_SIZE";
    public final static String INVALID_CLASS_NAME     = "INVALID_CLASS_NAME";
    public final static String INVALID_COL            = "INVALID_COL";
    public final static String INVALID_BUCKET_SORT    = "INVALID_BUCKET_SORT";
    public final static String INVALID_BUCKET_NUM_MISSING = "INVALID_BUCKET_NUM_MISSING";
    public final static String INVALID_PARTITION_VALUES_NUM = "INVALID_PARTITION_VALUES_NUM";
    public final static String INVALID_SKEW_VALUES_NUM    = "INVALID_SKEW_VALUES_NUM";

}
