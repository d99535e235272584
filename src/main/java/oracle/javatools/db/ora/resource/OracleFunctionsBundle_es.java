/*
 * Supplies Spanish description text for SQL functions and pseudocolumns as a locale resource
 * bundle, keyed by each function's name in upper case. getContents hands the static contents table
 * to ListResourceBundle, which builds its own key-to-value map from it the first time a lookup is
 * made on an instance and answers later lookups from that map. The String constants repeat the
 * same key text, so callers can pass a named constant to getString instead of a literal. The
 * public no-argument constructor is what ResourceBundle.getBundle uses to create the bundle when a
 * Spanish locale is requested.
 */
package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means the only thing this class must supply is the key/value table;
 * key lookup, caching and fallback to a parent bundle all come from the base classes. The _es
 * suffix on the class name is the part ResourceBundle.getBundle matches against the language of
 * the requested locale, so renaming the class changes which locale finds it.
 */
public class OracleFunctionsBundle_es extends ListResourceBundle {

  /**
   * ListResourceBundle calls this when it first needs the lookup table for an instance, and reads
   * the result into a map. Every row must be a two-element array with a String key and a non-null
   * value, or the map build throws (ClassCastException or NullPointerException) on the first
   * getString or getObject call.
   */
  @Override
  public Object[][] getContents() {
    // The static array itself is returned, not a copy, so every instance of this bundle reads the
    // same rows. Because ListResourceBundle caches the map it builds from these rows, changing the
    // array after an instance has done its first lookup does not change what that instance
    // returns.
    return contents;
  }
  
  /**
   * Each row pairs a key with its description; keys are case-sensitive, so a lookup of "abs" will
   * not find "ABS". Rows whose value is "" still count as present: getString returns the empty
   * string for them instead of falling through to a parent bundle, and getObject does not throw
   * MissingResourceException. A key missing from every row does fall through to the parent chain.
   * If a key were listed twice, the map build keeps the later row. Entries such as SUBSTRB or
   * INSTRB hold only a short fragment starting with a dash rather than a full sentence.
   */
  static final Object[][] contents =
   {
      { "ROWID"              , "Pseudo columnas del identificador único para una fila." },
      { "ROWNUM"             , "Pseudo columna para el número de secuencia en el que se devuelve una fila cuando se selecciona de una tabla." },
      { "NULL"               , "Pseudo columna para un valor nuevo." },
      { "LEVEL"              , "Para árboles: Igual a 1 para un nodo raíz, 2 para un secundario de una raíz, etc." },
      { "CONNECT_BY_ISCYCLE" , "Para consultas jerárquicas: Esta pseudo columna devuelve 1 si la fila actual tiene un elemento secundario que también es su ascendiente; de lo contrario, devuelve 0." },
      { "CONNECT_BY_LEAF"    , "Para consultas jerárquicas: Esta pseudo columna devuelve 1 si la fila actual es una hoja del árbol que define la condición CONNECT BY; de lo contrario, devuelve 0." },

      { "ABS"   , "Valor absoluto." },
      { "ACOS"  , "Arcocoseno del valor, expresado en radianes." },
      { "ASIN"  , "Arcoseno del valor, expresado en radianes." },
      { "ATAN"  , "Arcotangente del valor, expresado en radianes." },
      { "ATAN2" , "Devuelve la arcotangente de dos valores. Los valores de entrada no están enlazados y los de salida están expresados en radianes." },
      { "BITAND", "Operación AND a nivel de bit de valor1 y valor2. Ambos valores se deben resolver en enteros no negativos." },
      { "CEIL"  , "Límite numérico: El entero más pequeño mayor o igual que el valor." },
      { "COS"   , "Coseno del valor." },
      { "COSH"  , "Coseno hiperbólico del valor." },
      { "EXP"   , "La función EXP devuelve e elevado a la n potencia, donde e = 2,71828183" },
      { "FLOOR" , "El entero más elevado menor o igual que el valor." },
      { "LN"    , "Logaritmo Natural del Valor" },
      { "LOG"   , "Logaritmo de Base 10 del Valor" },
      { "MOD"   , "Módulo" },
      { "NANVL" , "El sustituto de un valor es un valor no numérico" },
      { "POWER" , "La función POWER devuelve n2 elevado a la potencia de n1" },
      { "REMAINDER", "Recordatorio de m Dividido entre n" },
      { "ROUND", "Redondeo de n a Precisión" },
      { "SIGN", "Signo de n: ( -1 si n<0 ) ( 0 si n=0 ) ( 1 si n>0 )" },
      { "SIN", "Seno del valor." },
      { "SINH", "Seno hiperbólico del valor." },
      { "SQRT", "Raíz Cuadrada del Valor" },
      { "TAN", "Tangente del valor." },
      { "TANH", "Tangente hiperbólica del valor." },
      { "TRUNC", "" },
      { "WIDTH_BUCKET", "" },

      { "CHR", "Devuelve el carácter que tenga el binario equivalente a n como valor VARCHAR2" },
      { "CONCAT", "Devuelve char1 concatenado con char2." },
      { "INITCAP", "Devuelve char, con la primera letra de cada palabra en mayúsculas y el resto en minúsculas." },
      { "LOWER", "Devuelve char, con todas las letras en minúsculas." },
      { "LPAD", "Devuelve expr1, rellenado a la izquierda hasta una longitud de n caracteres con la secuencia de caracteres de expr2. Si no especifica expr2, el valor por defecto es un espacio en blanco." },
      { "NCHR", "" },
      { "LTRIM", "Suprime del extremo izquierdo de char todos los caracteres contenido en set. Si no especifica set, el valor por defecto es un espacio en blanco." },      
      { "NLS_INITCAP", "Devuelve char, con la primera letra de cada palabra en mayúsculas y el resto en minúsculas." },
      { "NLS_LOWER", "Devuelve char, con todas las letras en minúsculas." },
      { "NLSSORT", "Devuelve la cadena de bytes utilizada para ordenar char. Si omite 'nlsparam', esta función utiliza la secuencia de ordenación por defecto para esta sesión." },
      { "NLS_UPPER", "Devuelve char, con todas las letras en mayúsculas." },
      { "REGEXP_REPLACE", "Amplía la funcionalidad de la función REPLACE para permitir la búsqueda de un patrón de expresión regular en una cadena." },
      { "REGEXP_SUBSTR", "Amplía la funcionalidad de la función SUBSTR para permitir la búsqueda de un patrón de expresión regular en una cadena." },
      { "REPLACE", "Devuelve char con cada aparición de search_string sustituido por replacement_string. Si se omite replacement_string o éste es nulo, se eliminan todas las apariciones de search_string. Si search_string es nulo, se devuelve char." },
      { "RPAD", "Devuelve expr1, rellenado a la derecha hasta una longitud de n caracteres con expr2, replicado las veces necesarias. Si no especifica expr2, el valor por defecto es un espacio en blanco." },
      { "RTRIM", "Suprime del extremo derecho de char todos los caracteres que aparecen en set." },
      { "SOUNDEX", "Devuelve la cadena de caracteres que contiene la representación fonética de char." },
      { "SUBSTR", "Devuelve una parte de la cadena, empezando por la posición character, con una longitud de caracteres substring_length." },
      { "SUBSTRB", "- bytes" },
      { "SUBSTRC", "- Caracteres Unicode" },
      { "SUBSTR2", "- Puntos de Código UCS2" },
      { "SUBSTR4", "- Puntos de Código UCS2" },
      { "TRANSLATE", "" },
      { "TREAT", "Cambia el tipo declarado de exp a new_type." },
      { "TRIM", "Recorta los caracteres iniciales o finales (o ambos) de una cadena de caracteres." },
      { "UPPER", "Devuelve char, con todas las letras en mayúsculas." },
      
      { "ASCII", "" },
      { "INSTR", "" },
      { "INSTRB", "- bytes" },
      { "INSTRC", "- Caracteres Unicode" },
      { "INSTR2", "- Puntos de Código UCS2" },
      { "INSTR4", "- Puntos de Código UCS2" },
      { "LENGTH", "- longitud en chars del juego de caracteres de entrada" },
      { "LENGTHB", "- longitud en bytes" },
      { "LENGTHC", "- longitud en caracteres Unicode" },
      { "LENGTH2", "- longitud en puntos de código UCS2" },
      { "LENGTH4", "- longitud en puntos de código UCS2" },
      { "REGEXP_INSTR", "" },
      { "REGEXP_COUNT", "" },
      
      { "ADD_MONTHS", "" },
      { "CURRENT_DATE", "" },
      { "CURRENT_TIMESTAMP", "" },
      { "DBTIMEZONE", "" },
      { "FROM_TZ", "" },
      { "LAST_DAY", "" },
      { "LOCALTIMESTAMP", "" },
      { "MONTHS_BETWEEN", "" },
      { "NEW_TIME", "" },
      { "NEXT_DAY", "" },
      { "SESSIONTIMEZONE", "" },
      { "SYS_EXTRACT_UTC", "" },
      { "SYSDATE", "" },
      { "SYSTIMESTAMP", "" },
      { "TZ_OFFSET", "" },

      { "ASCIISTR", "" },
      { "BIN_TO_NUM", "" },
      { "CAST", "" },
      { "CHARTOROWID", "" },
      { "COMPOSE", "" },
      { "CONVERT", "" },
      { "DECOMPOSE", "" },
      { "HEXTORAW", "" },
      { "NUMTODSINTERVAL", "" },
      { "NUMTOYMINTERVAL", "" },
      { "RAWTOHEX", "" },
      { "RAWTONHEX", "" },
      { "ROWIDTOCHAR", "" },
      { "ROWIDTONCHAR", "" },
      { "SCN_TO_TIMESTAMP", "" },
      { "TIMESTAMP_TO_SCN", "" },
      { "TO_BINARY_DOUBLE", "" },
      { "TO_BINARY_FLOAT", "" },
      { "TO_CHAR", "" },
      { "TO_CLOB", "" },
      { "TO_DATE", "" },
      { "TO_LOB", "" },
      { "TO_MULTI_BYTE", "" },
      { "TO_NCHAR", "" },
      { "TO_NCLOB", "" },
      { "TO_NUMBER", "" },
      { "TO_DSINTERVAL", "" },
      { "TO_SINGLE_BYTE", "" },
      { "TO_TIMESTAMP", "" },
      { "TO_TIMESTAMP_TZ", "" },
      { "TO_YMINTERVAL", "" },
      { "UNISTR", "" },
      
      { "CARDINALITY", "" },
      { "COLLECT", "" },
      { "POWERMULTISET", "" },
      { "POWERMULTISET_BY_CARDINALITY", "" },
      { "SET", "" },
      
      { "BFILENAME", "" },
      { "EMPTY_BLOB", "" },
      { "EMPTY_CLOB", "" },

      { "DEREF", "" },
      { "MAKE_REF", "" },
      { "REF", "" },
      { "REFTOHEX", "" },
      { "VALUE", "" },
      
      { "CLUSTER_ID"           , "" },
      { "CLUSTER_PROBABILITY" , "" },
      { "CLUSTER_SET"          , "" },
      { "FEATURE_ID"           , "" },
      { "FEATURE_SET"          , "" },
      { "FEATURE_VALUE"       , "" },
      { "PREDICTION"           , "" },
      { "PREDICTION_COST"     , "" },
      { "PREDICTION_DETAILS"   , "" },
      { "PREDICTION_PROBABILITY", "" },
      { "PREDICTION_SET"       , "" },
      { "PREDICTION_BOUNDS"           ,"" },
      
      { "APPENDCHILDXML", "" },
      { "DELETEXML", "" },
      { "DEPTH", "" },
      { "EXISTSNODE", "" },
      { "EXTRACTVALUE", "" },
      { "INSERTCHILDXML", "" },
      { "INSERTXMLBEFORE", "" },
      { "PATH", "" },
      { "SYS_DBURIGEN", "" },
      { "SYS_XMLAGG", "" },
      { "SYS_XMLGEN", "" },
      { "UPDATEXML", "" },
      { "XMLAGG", "" },
      { "XMLCDATA", "" },
      { "XMLCOLATTVAL", "" },
      { "XMLCOMMENT", "" },
      { "XMLCONCAT", "" },
      { "XMLELEMENT", "" },
      { "XMLFOREST", "" },
      { "XMLPARSE", "" },
      { "XMLPI", "" },
      { "XMLQUERY", "" },
      { "XMLROOT", "" },
      { "XMLSEQUENCE", "" },
      { "XMLSERIALIZE", "" },
      { "XMLTABLE", "" },
      { "XMLTRANSFORM", "" },
      { "XMLCAST", "" },
      { "XMLDIFF", "" },
      { "XMLEXISTS", "" },
      { "XMLPATCH", "" },
      
      { "DECODE", "" },
      { "DUMP", "" },
      { "ORA_HASH", "" },
      { "VSIZE", "" },
      
      { "COALESCE", "" },
      { "LNNVL", "" },
      { "NULLIF", "" },
      { "NVL", "Si expr1 es NULL, devuelve expr2" },
      { "NVL2", "Si expr1 no es NULL, devuelve expr2 más expr3" },
      
      { "SYS_CONTEXT", "" },
      { "SYS_GUID", "" },
      { "SYS_TYPEID", "" },
      { "UID", "" },
      { "USER", "" },
      { "USERENV", "" },

      { "CV", "" },
      { "ITERATION_NUMBER", "" },
      { "PRESENTNNV", "" },
      { "PRESENTV", "" },
      { "PREVIOUS", "" },

      { "GREATEST", "" },
      { "LEAST", "" },
      
      { "NLS_CHARSET_DECL_LEN", "" },
      { "NLS_CHARSET_ID", "" },
      { "NLS_CHARSET_NAME", "" },
      
      { "SYS_CONNECT_BY_PATH", "" },
      
      { "CUBE_TABLE", "" },
      
      { "EXTRACT", "" },
      { "FIRST_VALUE", "" },
      { "LAG", "" },
      { "LAST_VALUE", "" },
      { "LEAD", "" },
      { "NTILE", "" },
      { "RATIO_TO_REPORT", "" },
      { "ROW_NUMBER", "" },
      
      { "AVG", "" },
      { "CORR", "" },
      { "CORR_K", "" },
      { "CORR_S", "" },
      { "COUNT", "" },
      { "COVAR_POP", "" },
      { "COVAR_SAMP", "" },
      { "CUME_DIST", "" },
      { "DENSE_RANK", "" },
      { "FIRST", "" },
      { "GROUP_ID", "" },
      { "GROUPING", "" },
      { "GROUPING_ID", "" },
      { "LISTAGG", "" },
      { "LAST", "" },
      { "MAX", "" },
      { "MEDIAN", "Devuelve el valor medio de los valores de expr, una vez ordenados todos los valores. Los valores nulos se ignoran."  },
      { "MIN", "Devuelve el valor mínimo de expr." },
      { "NTH_VALUE", "" },
      { "PERCENTILE_CONT", "" },
      { "PERCENTILE_DISC", "" },
      { "PERCENT_RANK", "" },
      { "RANK", "" },
      { "REGR_SLOPE", "" },
      { "REGR_INTERCEPT", "" },
      { "REGR_COUNT", "" },
      { "REGR_R2", "" },
      { "REGR_AVGX", "" },
      { "REGR_AVGY", "" },
      { "REGR_SXX", "" },
      { "REGR_SYY", "" },
      { "REGR_SXY", "" },
      { "STATS_BINOMIAL_TEST", "" },
      { "STATS_CROSSTAB", "" },
      { "STATS_F_TEST", "" },
      { "STATS_KS_TEST", "" },
      { "STATS_MODE", "" },
      { "STATS_MW_TEST", "" },
      { "STATS_ONE_WAY_ANOVA", "" },
      { "STATS_T_TEST_ONE", "Prueba t de una muestra" },
      { "STATS_T_TEST_PAIRED", "Prueba t de pareado, de 2 muestras (también denominada prueba t cruzada)" },
      { "STATS_T_TEST_INDEP", "Prueba t de dos grupos independientes con la misma varianza (varianzas de pool)" },
      { "STATS_T_TEST_INDEPU", "Prueba t de dos grupos independientes con varianzas distintas (varianzas no de pool)" },
      { "STATS_WSR_TEST", "" },
      
      { "STDDEV", "" },
      { "STDDEV_POP", "" },
      { "STDDEV_SAMP", "" },
      { "SUM", "Devuelve la suma de valores de expr." },
      { "VAR_POP", "" },
      { "VAR_SAMP", "" },
      { "VARIANCE", "" },    
    };

  
  
  /**
   * Each constant holds exactly the text of its own name, and that text is a key in contents, so
   * getString(ROWID) returns the ROWID row's description. As compile-time constants, these values
   * are copied into the class files of any code that uses them; changing a value here without
   * recompiling callers leaves the callers using the old text.
   */
  public static final String ROWID = "ROWID";
  public static final String ROWNUM = "ROWNUM";
  public static final String NULL = "NULL";
  public static final String LEVEL = "LEVEL";
  public static final String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";
  public static final String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";
  /**
   * The constants below follow the same order as the rows of contents, starting here with the
   * numeric group from ABS to WIDTH_BUCKET; adding a row without a matching constant still works
   * for literal lookups, and adding a constant without a row makes getString with it fall back to
   * the parent chain.
   */
  public static final String ABS = "ABS";
  public static final String ACOS = "ACOS";
  public static final String ASIN = "ASIN";
  public static final String ATAN = "ATAN";
  public static final String ATAN2 = "ATAN2";
  public static final String BITAND = "BITAND";
  public static final String CEIL = "CEIL";
  public static final String COS = "COS";
  public static final String COSH = "COSH";
  public static final String EXP = "EXP";
  public static final String FLOOR = "FLOOR";
  public static final String LN = "LN";
  public static final String LOG = "LOG";
  public static final String MOD = "MOD";
  public static final String NANVL = "NANVL";
  public static final String POWER = "POWER";
  public static final String REMAINDER = "REMAINDER";
  public static final String ROUND = "ROUND";
  public static final String SIGN = "SIGN";
  public static final String SIN = "SIN";
  public static final String SINH = "SINH";
  public static final String SQRT = "SQRT";
  public static final String TAN = "TAN";
  public static final String TANH = "TANH";
  /**
   * TRUNC and WIDTH_BUCKET map to empty descriptions, so looking them up yields "" rather than an
   * exception.
   */
  public static final String TRUNC = "TRUNC";
  public static final String WIDTH_BUCKET = "WIDTH_BUCKET";
  /**
   * Character-returning functions; their rows carry full Spanish sentences for most entries, while
   * NCHR and TRANSLATE hold "".
   */
  public static final String CHR = "CHR";
  public static final String CONCAT = "CONCAT";
  public static final String INITCAP = "INITCAP";
  public static final String LOWER = "LOWER";
  public static final String LPAD = "LPAD";
  public static final String NCHR = "NCHR";
  public static final String LTRIM = "LTRIM";
  public static final String NLS_INITCAP = "NLS_INITCAP";
  public static final String NLS_LOWER = "NLS_LOWER";
  public static final String NLSSORT = "NLSSORT";
  public static final String NLS_UPPER = "NLS_UPPER";
  public static final String REGEXP_REPLACE = "REGEXP_REPLACE";
  public static final String REGEXP_SUBSTR = "REGEXP_SUBSTR";
  public static final String REPLACE = "REPLACE";
  public static final String RPAD = "RPAD";
  public static final String RTRIM = "RTRIM";
  public static final String SOUNDEX = "SOUNDEX";
  /**
   * SUBSTR and its four variants are separate keys, each with its own row; the variant rows hold
   * only a dash fragment, so a caller that shows one of them alone shows just that fragment.
   */
  public static final String SUBSTR = "SUBSTR";
  public static final String SUBSTRB = "SUBSTRB";
  public static final String SUBSTRC = "SUBSTRC";
  public static final String SUBSTR2 = "SUBSTR2";
  public static final String SUBSTR4 = "SUBSTR4";
  public static final String TRANSLATE = "TRANSLATE";
  public static final String TREAT = "TREAT";
  public static final String TRIM = "TRIM";
  public static final String UPPER = "UPPER";
  /**
   * Functions that return numbers from character input; ASCII, INSTR, REGEXP_INSTR and
   * REGEXP_COUNT map to empty text, while the INSTR and LENGTH variants hold dash fragments like
   * the SUBSTR group.
   */
  public static final String ASCII = "ASCII";
  public static final String INSTR = "INSTR";
  public static final String INSTRB = "INSTRB";
  public static final String INSTRC = "INSTRC";
  public static final String INSTR2 = "INSTR2";
  public static final String INSTR4 = "INSTR4";
  public static final String LENGTH = "LENGTH";
  public static final String LENGTHB = "LENGTHB";
  public static final String LENGTHC = "LENGTHC";
  public static final String LENGTH2 = "LENGTH2";
  public static final String LENGTH4 = "LENGTH4";
  public static final String REGEXP_INSTR = "REGEXP_INSTR";
  public static final String REGEXP_COUNT = "REGEXP_COUNT";
  /**
   * Date and time keys; every row in this group, from ADD_MONTHS through TZ_OFFSET, holds an empty
   * string.
   */
  public static final String ADD_MONTHS = "ADD_MONTHS";
  public static final String CURRENT_DATE = "CURRENT_DATE";
  public static final String CURRENT_TIMESTAMP = "CURRENT_TIMESTAMP";
  public static final String DBTIMEZONE = "DBTIMEZONE";
  public static final String FROM_TZ = "FROM_TZ";
  public static final String LAST_DAY = "LAST_DAY";
  public static final String LOCALTIMESTAMP = "LOCALTIMESTAMP";
  public static final String MONTHS_BETWEEN = "MONTHS_BETWEEN";
  public static final String NEW_TIME = "NEW_TIME";
  public static final String NEXT_DAY = "NEXT_DAY";
  public static final String SESSIONTIMEZONE = "SESSIONTIMEZONE";
  public static final String SYS_EXTRACT_UTC = "SYS_EXTRACT_UTC";
  public static final String SYSDATE = "SYSDATE";
  public static final String SYSTIMESTAMP = "SYSTIMESTAMP";
  public static final String TZ_OFFSET = "TZ_OFFSET";
  /**
   * Conversion function keys, ASCIISTR through UNISTR; each one's row is empty, so lookups succeed
   * with "".
   */
  public static final String ASCIISTR = "ASCIISTR";
  public static final String BIN_TO_NUM = "BIN_TO_NUM";
  public static final String CAST = "CAST";
  public static final String CHARTOROWID = "CHARTOROWID";
  public static final String COMPOSE = "COMPOSE";
  public static final String CONVERT = "CONVERT";
  public static final String DECOMPOSE = "DECOMPOSE";
  public static final String HEXTORAW = "HEXTORAW";
  public static final String NUMTODSINTERVAL = "NUMTODSINTERVAL";
  public static final String NUMTOYMINTERVAL = "NUMTOYMINTERVAL";
  public static final String RAWTOHEX = "RAWTOHEX";
  public static final String RAWTONHEX = "RAWTONHEX";
  public static final String ROWIDTOCHAR = "ROWIDTOCHAR";
  public static final String ROWIDTONCHAR = "ROWIDTONCHAR";
  public static final String SCN_TO_TIMESTAMP = "SCN_TO_TIMESTAMP";
  public static final String TIMESTAMP_TO_SCN = "TIMESTAMP_TO_SCN";
  public static final String TO_BINARY_DOUBLE = "TO_BINARY_DOUBLE";
  public static final String TO_BINARY_FLOAT = "TO_BINARY_FLOAT";
  public static final String TO_CHAR = "TO_CHAR";
  public static final String TO_CLOB = "TO_CLOB";
  public static final String TO_DATE = "TO_DATE";
  public static final String TO_LOB = "TO_LOB";
  public static final String TO_MULTI_BYTE = "TO_MULTI_BYTE";
  public static final String TO_NCHAR = "TO_NCHAR";
  public static final String TO_NCLOB = "TO_NCLOB";
  public static final String TO_NUMBER = "TO_NUMBER";
  public static final String TO_DSINTERVAL = "TO_DSINTERVAL";
  public static final String TO_SINGLE_BYTE = "TO_SINGLE_BYTE";
  public static final String TO_TIMESTAMP = "TO_TIMESTAMP";
  public static final String TO_TIMESTAMP_TZ = "TO_TIMESTAMP_TZ";
  public static final String TO_YMINTERVAL = "TO_YMINTERVAL";
  public static final String UNISTR = "UNISTR";
  /**
   * Collection keys; SET is a plain key like the others and has no special meaning to
   * ResourceBundle.
   */
  public static final String CARDINALITY = "CARDINALITY";
  public static final String COLLECT = "COLLECT";
  public static final String POWERMULTISET = "POWERMULTISET";
  public static final String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";
  public static final String SET = "SET";
  /**
   * Large-object keys, each mapped to empty text.
   */
  public static final String BFILENAME = "BFILENAME";
  public static final String EMPTY_BLOB = "EMPTY_BLOB";
  public static final String EMPTY_CLOB = "EMPTY_CLOB";
  /**
   * Object-reference keys; REF and VALUE are ordinary string keys and do not clash with any
   * ResourceBundle method names.
   */
  public static final String DEREF = "DEREF";
  public static final String MAKE_REF = "MAKE_REF";
  public static final String REF = "REF";
  public static final String REFTOHEX = "REFTOHEX";
  public static final String VALUE = "VALUE";
  /**
   * Data-mining keys, CLUSTER_ID through PREDICTION_BOUNDS, all with empty descriptions; the
   * uneven spacing in their rows in contents has no effect on the keys.
   */
  public static final String CLUSTER_ID = "CLUSTER_ID";
  public static final String CLUSTER_PROBABILITY = "CLUSTER_PROBABILITY";
  public static final String CLUSTER_SET = "CLUSTER_SET";
  public static final String FEATURE_ID = "FEATURE_ID";
  public static final String FEATURE_SET = "FEATURE_SET";
  public static final String FEATURE_VALUE = "FEATURE_VALUE";
  public static final String PREDICTION = "PREDICTION";
  public static final String PREDICTION_COST = "PREDICTION_COST";
  public static final String PREDICTION_DETAILS = "PREDICTION_DETAILS";
  public static final String PREDICTION_PROBABILITY = "PREDICTION_PROBABILITY";
  public static final String PREDICTION_SET = "PREDICTION_SET";
  public static final String PREDICTION_BOUNDS = "PREDICTION_BOUNDS";
  /**
   * XML function keys; DEPTH and PATH sit in this group and, like the rest of it, map to "".
   */
  public static final String APPENDCHILDXML = "APPENDCHILDXML";
  public static final String DELETEXML = "DELETEXML";
  public static final String DEPTH = "DEPTH";
  public static final String EXISTSNODE = "EXISTSNODE";
  public static final String EXTRACTVALUE = "EXTRACTVALUE";
  public static final String INSERTCHILDXML = "INSERTCHILDXML";
  public static final String INSERTXMLBEFORE = "INSERTXMLBEFORE";
  public static final String PATH = "PATH";
  public static final String SYS_DBURIGEN = "SYS_DBURIGEN";
  public static final String SYS_XMLAGG = "SYS_XMLAGG";
  public static final String SYS_XMLGEN = "SYS_XMLGEN";
  public static final String UPDATEXML = "UPDATEXML";
  public static final String XMLAGG = "XMLAGG";
  public static final String XMLCDATA = "XMLCDATA";
  public static final String XMLCOLATTVAL = "XMLCOLATTVAL";
  public static final String XMLCOMMENT = "XMLCOMMENT";
  public static final String XMLCONCAT = "XMLCONCAT";
  public static final String XMLELEMENT = "XMLELEMENT";
  public static final String XMLFOREST = "XMLFOREST";
  public static final String XMLPARSE = "XMLPARSE";
  public static final String XMLPI = "XMLPI";
  public static final String XMLQUERY = "XMLQUERY";
  public static final String XMLROOT = "XMLROOT";
  public static final String XMLSEQUENCE = "XMLSEQUENCE";
  public static final String XMLSERIALIZE = "XMLSERIALIZE";
  public static final String XMLTABLE = "XMLTABLE";
  public static final String XMLTRANSFORM = "XMLTRANSFORM";
  public static final String XMLCAST = "XMLCAST";
  public static final String XMLDIFF = "XMLDIFF";
  public static final String XMLEXISTS = "XMLEXISTS";
  public static final String XMLPATCH = "XMLPATCH";
  /**
   * Encoding and decoding keys, each with an empty description.
   */
  public static final String DECODE = "DECODE";
  public static final String DUMP = "DUMP";
  public static final String ORA_HASH = "ORA_HASH";
  public static final String VSIZE = "VSIZE";
  /**
   * Null-handling keys; only NVL and NVL2 carry text, the other three return "".
   */
  public static final String COALESCE = "COALESCE";
  public static final String LNNVL = "LNNVL";
  public static final String NULLIF = "NULLIF";
  public static final String NVL = "NVL";
  public static final String NVL2 = "NVL2";
  /**
   * Environment keys; UID and USER are looked up like any other key and return "".
   */
  public static final String SYS_CONTEXT = "SYS_CONTEXT";
  public static final String SYS_GUID = "SYS_GUID";
  public static final String SYS_TYPEID = "SYS_TYPEID";
  public static final String UID = "UID";
  public static final String USER = "USER";
  public static final String USERENV = "USERENV";
  /**
   * Keys used in model clauses, all mapped to empty text.
   */
  public static final String CV = "CV";
  public static final String ITERATION_NUMBER = "ITERATION_NUMBER";
  public static final String PRESENTNNV = "PRESENTNNV";
  public static final String PRESENTV = "PRESENTV";
  public static final String PREVIOUS = "PREVIOUS";
  /**
   * Comparison keys, GREATEST and LEAST, both empty.
   */
  public static final String GREATEST = "GREATEST";
  public static final String LEAST = "LEAST";
  /**
   * Character-set keys; their rows hold "".
   */
  public static final String NLS_CHARSET_DECL_LEN = "NLS_CHARSET_DECL_LEN";
  public static final String NLS_CHARSET_ID = "NLS_CHARSET_ID";
  public static final String NLS_CHARSET_NAME = "NLS_CHARSET_NAME";
  /**
   * Hierarchical path key, mapped to an empty description.
   */
  public static final String SYS_CONNECT_BY_PATH = "SYS_CONNECT_BY_PATH";
  /**
   * Table-function key with an empty row.
   */
  public static final String CUBE_TABLE = "CUBE_TABLE";
  /**
   * Analytic keys, EXTRACT through ROW_NUMBER, each mapped to "".
   */
  public static final String EXTRACT = "EXTRACT";
  public static final String FIRST_VALUE = "FIRST_VALUE";
  public static final String LAG = "LAG";
  public static final String LAST_VALUE = "LAST_VALUE";
  public static final String LEAD = "LEAD";
  public static final String NTILE = "NTILE";
  public static final String RATIO_TO_REPORT = "RATIO_TO_REPORT";
  public static final String ROW_NUMBER = "ROW_NUMBER";
  /**
   * Aggregate keys start here and run to VARIANCE; within them only MEDIAN, MIN, SUM and the four
   * t-test rows carry text, the others are empty.
   */
  public static final String AVG = "AVG";
  public static final String CORR = "CORR";
  public static final String CORR_K = "CORR_K";
  public static final String CORR_S = "CORR_S";
  public static final String COUNT = "COUNT";
  public static final String COVAR_POP = "COVAR_POP";
  public static final String COVAR_SAMP = "COVAR_SAMP";
  public static final String CUME_DIST = "CUME_DIST";
  public static final String DENSE_RANK = "DENSE_RANK";
  public static final String FIRST = "FIRST";
  public static final String GROUP_ID = "GROUP_ID";
  public static final String GROUPING = "GROUPING";
  public static final String GROUPING_ID = "GROUPING_ID";
  public static final String LISTAGG = "LISTAGG";
  public static final String LAST = "LAST";
  public static final String MAX = "MAX";
  public static final String MEDIAN = "MEDIAN";
  public static final String MIN = "MIN";
  public static final String NTH_VALUE = "NTH_VALUE";
  public static final String PERCENTILE_CONT = "PERCENTILE_CONT";
  public static final String PERCENTILE_DISC = "PERCENTILE_DISC";
  public static final String PERCENT_RANK = "PERCENT_RANK";
  public static final String RANK = "RANK";
  public static final String REGR_SLOPE = "REGR_SLOPE";
  public static final String REGR_INTERCEPT = "REGR_INTERCEPT";
  public static final String REGR_COUNT = "REGR_COUNT";
  public static final String REGR_R2 = "REGR_R2";
  public static final String REGR_AVGX = "REGR_AVGX";
  public static final String REGR_AVGY = "REGR_AVGY";
  public static final String REGR_SXX = "REGR_SXX";
  public static final String REGR_SYY = "REGR_SYY";
  public static final String REGR_SXY = "REGR_SXY";
  /**
   * Statistical test keys; STATS_T_TEST_ONE, STATS_T_TEST_PAIRED, STATS_T_TEST_INDEP and
   * STATS_T_TEST_INDEPU have Spanish descriptions, the remaining STATS_ keys return "".
   */
  public static final String STATS_BINOMIAL_TEST = "STATS_BINOMIAL_TEST";
  public static final String STATS_CROSSTAB = "STATS_CROSSTAB";
  public static final String STATS_F_TEST = "STATS_F_TEST";
  public static final String STATS_KS_TEST = "STATS_KS_TEST";
  public static final String STATS_MODE = "STATS_MODE";
  public static final String STATS_MW_TEST = "STATS_MW_TEST";
  public static final String STATS_ONE_WAY_ANOVA = "STATS_ONE_WAY_ANOVA";
  public static final String STATS_T_TEST_ONE = "STATS_T_TEST_ONE";
  public static final String STATS_T_TEST_PAIRED = "STATS_T_TEST_PAIRED";
  public static final String STATS_T_TEST_INDEP = "STATS_T_TEST_INDEP";
  public static final String STATS_T_TEST_INDEPU = "STATS_T_TEST_INDEPU";
  public static final String STATS_WSR_TEST = "STATS_WSR_TEST";
  /**
   * Standard deviation, sum and variance keys; SUM is the only one here whose row has text.
   */
  public static final String STDDEV = "STDDEV";
  public static final String STDDEV_POP = "STDDEV_POP";
  public static final String STDDEV_SAMP = "STDDEV_SAMP";
  public static final String SUM = "SUM";
  public static final String VAR_POP = "VAR_POP";
  public static final String VAR_SAMP = "VAR_SAMP";
  /**
   * VARIANCE closes the list in the same position as the last row of contents, so the two lists
   * line up one to one from ROWID to here.
   */
  public static final String VARIANCE = "VARIANCE";

  /**
   * ResourceBundle.getBundle creates locale bundles through a public constructor that takes no
   * arguments, so removing or narrowing this constructor makes the Spanish lookup fail to load
   * this class.
   */
  public OracleFunctionsBundle_es() {
    // Nothing is set up here; the row table is static and read later through getContents, and the
    // parent bundle, if any, is attached by ResourceBundle.getBundle after construction.
    super();
  }

}
