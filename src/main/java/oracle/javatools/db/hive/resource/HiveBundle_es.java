/*
 * Holds Spanish labels and messages for the Hive database extension in a ListResourceBundle that
 * ResourceBundle.getBundle selects for Spanish locales. A lookup goes from a key, often one of the
 * constants below, to the row with that key in the static contents table, which getContents
 * exposes to the inherited lookup. Any key this table lacks is resolved by the parent bundle that
 * getBundle chains above it.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * The class name must stay the base name plus _es for getBundle to load it; the annotation only
 * silences PMD naming-length rules.
 */
@SuppressWarnings({"PMD.ShortVariable", "PMD.LongVariable"})
public class HiveBundle_es extends ListResourceBundle {
    // Returns the static table itself rather than a copy; ListResourceBundle reads it once per
    // instance when building its lookup map.
    @Override
    public Object[][] getContents() {
        return contents;
    }
    // A key spelled differently from the other language tables is not found for Spanish and falls
    // back to the parent bundle. Texts holding {0} take one argument when formatted with
    // MessageFormat, and a literal apostrophe in them would need doubling.
    static final Object[][] contents = {{"EXTENSION_NAME","Integración de Base de Datos de Sección"}
                                 ,{"EXTENSION_OWNER",    "Oracle"}
                                 ,{"HIVE_DATABASE_12",   "Hive Metastore 0.12"}
                                 ,{"HIVE_DATABASE_13",   "Hive Metastore 0.13"}
                                 ,{"HIVE_DATABASE_14",   "Hive Metastore 0.14"}
                                 ,{"HIVE_TAB_PROPS",     "Propiedades de Tabla de Sección"}
                                 ,{"DTA_PRIMITIVE_TYPE", "Tipo Primitivo"}
                                 ,{"DTA_DATATYPE",       "Tipo de Dato"}
                                 ,{"DTA_DATATYPE_LIST",  "Lista de Tipos de Dato"}
                                 ,{"DTA_COLUMN_LIST",    "Lista de Columnas"}
                                 ,{"DTA_PRECISION",      "Precisión"}
                                 ,{"DTA_SCALE",          "Escala"}
                                 ,{"DTA_SIZE",           "Tamaño"}
                                 ,{"INVALID_CLASS_NAME", "\"{0}\" no es un nombre de clase válido."}
                                 ,{"INVALID_COL", "No se ha encontrado la columna \"{0}\"."}
                                 ,{"INVALID_BUCKET_SORT", "Columna de ordenación no válida \"{0}\"."}
                                 ,{"INVALID_BUCKET_NUM_MISSING", "Indique el número de cubos."}
                                 ,{"INVALID_PARTITION_VALUES_NUM", "El número de valores de partición debe coincidir con el número de columnas de partición."}
                                 ,{"INVALID_SKEW_VALUES_NUM", "El número de valores sesgados debe coincidir con el número de columnas sesgadas."}
                                 };

    // The constants repeat the contents keys exactly, each valued with its own name, so code can
    // refer to a key by field; as compile-time constants they are inlined wherever used.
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
