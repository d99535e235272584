/*
 * Provides French labels and messages for the Hive database extension through a ListResourceBundle
 * that ResourceBundle.getBundle loads for French locales. The static contents table maps each key
 * to its text, getContents passes that table to the inherited lookup, and the public constants
 * spell the same keys for callers. Keys not in this table are answered by the parent bundle
 * getBundle attaches.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * getBundle locates this class from the base name plus _fr, so the suffix must not change; the
 * annotation only silences PMD naming-length rules.
 */
@SuppressWarnings({"PMD.ShortVariable", "PMD.LongVariable"})
public class HiveBundle_fr extends ListResourceBundle {
    // ListResourceBundle calls this when it first needs a key and builds its map from the returned
    // array, which is the static field itself.
    @Override
    public Object[][] getContents() {
        return contents;
    }
    // In INVALID_CLASS_NAME the apostrophe is written twice because MessageFormat reads a single
    // quote as the start of quoted text, which would stop {0} being filled; the formatted output
    // shows one apostrophe. A null key or text makes building the lookup map throw.
    static final Object[][] contents = {{"EXTENSION_NAME","Intégration de base de données Hive"}
                                 ,{"EXTENSION_OWNER",    "Oracle"}
                                 ,{"HIVE_DATABASE_12",   "Hive Metastore 0.12"}
                                 ,{"HIVE_DATABASE_13",   "Hive Metastore 0.13"}
                                 ,{"HIVE_DATABASE_14",   "Hive Metastore 0.14"}
                                 ,{"HIVE_TAB_PROPS",     "Propriétés de table Hive"}
                                 ,{"DTA_PRIMITIVE_TYPE", "Type primitif"}
                                 ,{"DTA_DATATYPE",       "Type de données"}
                                 ,{"DTA_DATATYPE_LIST",  "Liste de types de données"}
                                 ,{"DTA_COLUMN_LIST",    "Liste des colonnes"}
                                 ,{"DTA_PRECISION",      "Précision"}
                                 ,{"DTA_SCALE",          "Echelle"}
                                 ,{"DTA_SIZE",           "Taille"}
                                 ,{"INVALID_CLASS_NAME", "\"{0}\" n''est pas un nom de classe valide."}
                                 ,{"INVALID_COL", "Colonne \"{0}\" introuvable."}
                                 ,{"INVALID_BUCKET_SORT", "Colonne de tri \"{0}\" non valide."}
                                 ,{"INVALID_BUCKET_NUM_MISSING", "Indiquez le nombre de buckets."}
                                 ,{"INVALID_PARTITION_VALUES_NUM", "Le nombre de valeurs de partition doit correspondre au nombre de colonnes de partition."}
                                 ,{"INVALID_SKEW_VALUES_NUM", "Le nombre de valeurs décalées doit correspondre au nombre de colonnes décalées."}
                                 };

    // Every constant is valued with its own name and matches one contents key; being compile-time
    // constants, they are copied into callers, so a changed value needs those callers recompiled.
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
