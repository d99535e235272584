/*
 * Gives Italian labels and messages for the Hive database extension as a ListResourceBundle that
 * ResourceBundle.getBundle chooses for Italian locales. The static contents table pairs keys with
 * texts, getContents returns it to the inherited lookup, and the string constants give callers
 * named handles for the same keys. A key this table lacks is taken from the parent bundle
 * getBundle sets above it.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * The _it suffix is how getBundle matches this class to Italian, so the class name must keep it;
 * the annotation only silences PMD naming-length rules.
 */
@SuppressWarnings({"PMD.ShortVariable", "PMD.LongVariable"})
public class HiveBundle_it extends ListResourceBundle {
    // ListResourceBundle builds its key map from this array once per instance; the array returned
    // is the static field, not a copy.
    @Override
    public Object[][] getContents() {
        return contents;
    }
    // The owner and metastore version rows are left untranslated. The {0} texts expect one
    // argument when formatted with MessageFormat, and a literal apostrophe would have to be
    // doubled. A null key or text throws when the map is built; a repeated key keeps the later
    // row.
    static final Object[][] contents = {{"EXTENSION_NAME","Integrazione database Hive"}
                                 ,{"EXTENSION_OWNER",    "Oracle"}
                                 ,{"HIVE_DATABASE_12",   "Hive Metastore 0.12"}
                                 ,{"HIVE_DATABASE_13",   "Hive Metastore 0.13"}
                                 ,{"HIVE_DATABASE_14",   "Hive Metastore 0.14"}
                                 ,{"HIVE_TAB_PROPS",     "Proprietà tabella Hive"}
                                 ,{"DTA_PRIMITIVE_TYPE", "Tipo predefinito"}
                                 ,{"DTA_DATATYPE",       "Tipo di dati"}
                                 ,{"DTA_DATATYPE_LIST",  "Lista tipi di dati"}
                                 ,{"DTA_COLUMN_LIST",    "Lista colonne"}
                                 ,{"DTA_PRECISION",      "Precisione"}
                                 ,{"DTA_SCALE",          "Scala"}
                                 ,{"DTA_SIZE",           "Dimensione"}
                                 ,{"INVALID_CLASS_NAME", "\"{0}\" non è un nome classe valido."}
                                 ,{"INVALID_COL", "Impossibile trovare la colonna \"{0}\"."}
                                 ,{"INVALID_BUCKET_SORT", "Colonna di ordinamento \"{0}\" non valida."}
                                 ,{"INVALID_BUCKET_NUM_MISSING", "Fornire il numero di bucket."}
                                 ,{"INVALID_PARTITION_VALUES_NUM", "Il numero dei valori della partizione deve corrispondere al numero delle colonne della partizione."}
                                 ,{"INVALID_SKEW_VALUES_NUM", "Il numero dei valori non sincronizzati deve corrispondere al numero delle colonne non sincronizzate."}
                                 };

    // Each constant holds its own name and mirrors one contents key; as compile-time constants
    // they are inlined into callers, which need recompiling if a value is changed.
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
