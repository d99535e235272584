/*
 * Supplies French descriptions of Oracle SQL functions and pseudo-columns as a standard Java
 * resource bundle. ResourceBundle.getBundle picks this class for French locales through the _fr
 * suffix on the base name. ListResourceBundle then calls getContents, copies the key/value pairs
 * into its own lookup map, and answers getString and getObject from that map. The public String
 * constants after the table repeat its keys, so callers can name an entry without typing a
 * literal. All data is static and set during class initialization, and nothing here changes it
 * afterwards.
 */
package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means getContents is the only method to supply; key lookup, locale
 * selection and parent fallback come from the JDK base class. ResourceBundle.getBundle creates the
 * bundle by reflection and needs a public no-argument constructor, which the implicit default
 * constructor provides. For example,
 * ResourceBundle.getBundle("oracle.javatools.db.ora.resource.OracleFunctionsBundle",
 * Locale.FRENCH) resolves to this class, and getString("ABS") on the result returns "Valeur
 * absolue.".
 */
public class OracleFunctionsBundle_fr extends ListResourceBundle
{
  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle calls this on the first
   * lookup, puts every pair into a HashMap and keeps that map for the life of the bundle instance.
   * An instance that has already loaded therefore does not see later edits to the array. During
   * that load a null key or value throws NullPointerException. If a key appears twice, the later
   * row's value wins, because HashMap.put overwrites.
   */
  @Override
  public Object[][] getContents(){return contents;}

  /**
   * Each inner array is a pair: element 0 is the key and must be a String, or loading fails with
   * ClassCastException; element 1 is the value that getString or getObject returns. Keys are
   * matched case-sensitively, so getString("abs") does not find the ABS row. Escaped quotes such
   * as \"char\" reach users as plain quote marks. The accented letters are written directly in the
   * source, so the file must be compiled with a matching source encoding or the displayed text
   * comes out garbled.
   */
  static final Object [][] contents = {
    {"ROWID",			    "Pseudo-colonne pour l'identificateur unique d'une ligne."},
    {"ROWNUM",         "Pseudo-colonne pour le numéro de séquence dans lequel une ligne est renvoyée lorsqu'elle est sélectionnée dans une table."},
    {"NULL",			    "Pseudo-colonne pour une valeur NULL."},
    {"LEVEL",          "Pour les arborescences : égal à 1 pour un noeud racine, à 2 pour l'enfant d'une racine, etc."},
    {"CONNECT_BY_ISCYCLE",   "Pour les requêtes hiérarchiques : cette pseudo-colonne renvoie 1 si la ligne en cours a un enfant qui est aussi son ancêtre ; sinon, elle renvoie 0."},
    {"CONNECT_BY_LEAF",     "Pour les requêtes hiérarchiques : cette pseudo-colonne renvoie 1 si la ligne en cours est une feuille de l'arborescence définie par la condition CONNECT BY ; sinon, elle renvoie 0."},
    {"ABS",			"Valeur absolue."},
    {"ACOS",			"Arc cosinus de la valeur, exprimé en radians."},
    {"ASIN",			"Arc sinus de la valeur, exprimé en radians."},
    {"ATAN",			"Arc tangente de la valeur, exprimé en radians."},
    {"ATAN2",			"Renvoie l'arc tangente de deux valeurs. Les valeurs d'entrée ne sont pas limitées, les sorties sont exprimées en radians."},
    {"BITAND",			"AND au niveau bit des valeurs value1 et value2. Le résultat des deux valeurs doit être un entier non négatif."},
    {"CEIL",			"Valeur numérique plafond : le plus petit entier supérieur ou égal à la valeur."},
    {"COS",			"Cosinus de la valeur."},
    {"COSH",			"Cosinus hyperbolique de la valeur."},
    {"EXP",			"La fonction EXP renvoie e à la puissance n, e étant égal à 2,71828183 "},
    {"FLOOR",			"Plus grand entier inférieur ou égal à la valeur."},
    {"LN",			"Logarithme naturel de la valeur"},
    {"LOG",			"Logarithme de base 10 de la valeur"},
    {"MOD",			"Modulo"},
    {"NANVL",			"Le substitut d'une valeur est une valeur et non un nombre"},
    {"POWER",			"La fonction POWER renvoie n2 élevé à la puissance n1."},
    {"REMAINDER",			"Reste de m divisé par n"},
    {"ROUND",			"Arrondi de n à la précision"},
    {"SIGN",			"Signe de n : (-1 si n<0) (0 si n=0) (1 si n>0)."},
    {"SIN",			"Sinus de la valeur."},
    {"SINH",			"Sinus hyperbolique de la valeur."},
    {"SQRT",			"Racine carrée de la valeur"},
    {"TAN",			"Tangente de la valeur."},
    {"TANH",			"Tangente hyperbolique de la valeur."},
    {"TRUNC",			""},
    {"WIDTH_BUCKET",			""},
    {"CHR",			"Renvoie le caractère ayant le nombre binaire équivalent à n en tant que valeur VARCHAR2"},
    {"CONCAT",			"Renvoie les chaînes char1 et char2 concaténées."},
    {"INITCAP",			"Renvoie la chaîne char avec la première lettre de chaque mot en majuscule et toutes les autres en minuscules."},
    {"LOWER",			"Renvoie la chaîne char avec toutes les lettres en minuscules."},
    {"LPAD",			"Renvoie expr1, complété à gauche jusqu'à une longueur de n caractères avec la séquence de caractères dans expr2. Si vous n'indiquez pas expr2, la valeur par défaut est un seul espace."},
    {"NCHR",			""},
    {"LTRIM",			"Enlève de l'extrémité gauche de \"char\" tous les caractères contenus dans \"set\". Si vous n'indiquez pas de jeu, la valeur par défaut est un seul espace."},
    {"NLS_INITCAP",			"Renvoie la chaîne char avec la première lettre de chaque mot en majuscule et toutes les autres en minuscules."},
    {"NLS_LOWER",			"Renvoie la chaîne char avec toutes les lettres en minuscules."},
    {"NLSSORT",			"Renvoie la chaîne d'octets utilisée pour trier \"char\". Si vous ne précisez pas \"nlsparams\", cette fonction utilise la séquence de tri par défaut de la session."},
    {"NLS_UPPER",			"Renvoie la chaîne char avec toutes les lettres en majuscules."},
    {"REGEXP_REPLACE",			"Etend les possibilités offertes par la fonction REPLACE en vous permettant de rechercher dans une chaîne un modèle d'expression régulière."},
    {"REGEXP_SUBSTR",			"Etend les possibilités offertes par la fonction SUBSTR en vous permettant de rechercher dans une chaîne un modèle d'expression régulière."},
    {"REPLACE",			"Renvoie \"char\" avec chaque occurrence de search_string remplacée par replacement_string. Si replacement_string est omis ou NULL, les occurrences de search_string sont enlevées. Si search_string est NULL, \"char\" est renvoyé."},
    {"RPAD",			"Renvoie expr1, complété à droite jusqu'à la longueur de n caractères par expr2, reproduit autant de fois que nécessaire. Si vous n'indiquez pas expr2, la valeur par défaut est un seul espace."},
    {"RTRIM",			"Enlève, à partir de l'extrémité droite de \"char\", tous les caractères figurant dans \"set\"."},
    {"SOUNDEX",			"Renvoie une chaîne de caractères contenant la représentation phonétique de la chaîne char."},
    {"SUBSTR",			"Renvoie une partie de \"string\", commençant à la position \"character\" et d'une longueur de \"substring_length\"."},
    {"SUBSTRB",			"- octets"},
    {"SUBSTRC",			"- caractères Unicode"},
    {"SUBSTR2",			"- points de code UCS2"},
    {"SUBSTR4",			"- points de code UCS2"},
    {"TRANSLATE",			""},
    {"TREAT",			"Modifie le type déclaré de l'expression en new_type."},
    {"TRIM",			"Tronque les caractères de début ou de fin (ou les deux) d'une chaîne de caractères."},
    {"UPPER",			"Renvoie la chaîne char avec toutes les lettres en majuscules."},
    {"ASCII",			""},
    {"INSTR",			""},
    {"INSTRB",			"- octets"},
    {"INSTRC",			"- caractères Unicode"},
    {"INSTR2",			"- points de code UCS2"},
    {"INSTR4",			"- points de code UCS2"},
    {"LENGTH",			"- longueur en \"char\" de jeu de caractères d'entrée"},
    {"LENGTHB",			"- longueur en octets"},
    {"LENGTHC",			"- longueur en caractères Unicode"},
    {"LENGTH2",			"- longueur en points de code UCS2"},
    {"LENGTH4",			"- longueur en points de code UCS2"},
    {"REGEXP_INSTR",			""},
    {"REGEXP_COUNT",			""},
    {"ADD_MONTHS",			""},
    {"CURRENT_DATE",			""},
    {"CURRENT_TIMESTAMP",			""},
    {"DBTIMEZONE",			""},
    {"FROM_TZ",			""},
    {"LAST_DAY",			""},
    {"LOCALTIMESTAMP",			""},
    {"MONTHS_BETWEEN",			""},
    {"NEW_TIME",			""},
    {"NEXT_DAY",			""},
    {"SESSIONTIMEZONE",			""},
    {"SYS_EXTRACT_UTC",			""},
    {"SYSDATE",			""},
    {"SYSTIMESTAMP",			""},
    {"TZ_OFFSET",			""},
    {"ASCIISTR",			""},
    {"BIN_TO_NUM",			""},
    {"CAST",			""},
    {"CHARTOROWID",			""},
    {"COMPOSE",			""},
    {"CONVERT",			""},
    {"DECOMPOSE",			""},
    {"HEXTORAW",			""},
    {"NUMTODSINTERVAL",			""},
    {"NUMTOYMINTERVAL",			""},
    {"RAWTOHEX",			""},
    {"RAWTONHEX",			""},
    {"ROWIDTOCHAR",			""},
    {"ROWIDTONCHAR",			""},
    {"SCN_TO_TIMESTAMP",			""},
    {"TIMESTAMP_TO_SCN",			""},
    {"TO_BINARY_DOUBLE",			""},
    {"TO_BINARY_FLOAT",			""},
    {"TO_CHAR",			""},
    {"TO_CLOB",			""},
    {"TO_DATE",			""},
    {"TO_LOB",			""},
    {"TO_MULTI_BYTE",			""},
    {"TO_NCHAR",			""},
    {"TO_NCLOB",			""},
    {"TO_NUMBER",			""},
    {"TO_DSINTERVAL",			""},
    {"TO_SINGLE_BYTE",			""},
    {"TO_TIMESTAMP",			""},
    {"TO_TIMESTAMP_TZ",			""},
    {"TO_YMINTERVAL",			""},
    {"UNISTR",			""},
    {"CARDINALITY",			""},
    {"COLLECT",			""},
    {"POWERMULTISET",			""},
    {"POWERMULTISET_BY_CARDINALITY",			""},
    {"SET",			""},
    {"BFILENAME",			""},
    {"EMPTY_BLOB",			""},
    {"EMPTY_CLOB",			""},
    {"DEREF",			""},
    {"MAKE_REF",			""},
    {"REF",			""},
    {"REFTOHEX",			""},
    {"VALUE",			""},
    {"CLUSTER_ID",			""},
    {"CLUSTER_PROBABILITY",			""},
    {"CLUSTER_SET",			""},
    {"FEATURE_ID",			""},
    {"FEATURE_SET",			""},
    {"FEATURE_VALUE",			""},
    {"PREDICTION",			""},
    {"PREDICTION_COST",			""},
    {"PREDICTION_DETAILS",			""},
    {"PREDICTION_PROBABILITY",			""},
    {"PREDICTION_SET",			""},
    {"PREDICTION_BOUNDS",			""},
    {"APPENDCHILDXML",			""},
    {"DELETEXML",			""},
    {"DEPTH",			""},
    {"EXISTSNODE",			""},
    {"EXTRACTVALUE",			""},
    {"INSERTCHILDXML",			""},
    {"INSERTXMLBEFORE",			""},
    {"PATH",			""},
    {"SYS_DBURIGEN",			""},
    {"SYS_XMLAGG",			""},
    {"SYS_XMLGEN",			""},
    {"UPDATEXML",			""},
    {"XMLAGG",			""},
    {"XMLCDATA",			""},
    {"XMLCOLATTVAL",			""},
    {"XMLCOMMENT",			""},
    {"XMLCONCAT",			""},
    {"XMLELEMENT",			""},
    {"XMLFOREST",			""},
    {"XMLPARSE",			""},
    {"XMLPI",			""},
    {"XMLQUERY",			""},
    {"XMLROOT",			""},
    {"XMLSEQUENCE",			""},
    {"XMLSERIALIZE",			""},
    {"XMLTABLE",			""},
    {"XMLTRANSFORM",			""},
    {"XMLCAST",			""},
    {"XMLDIFF",			""},
    {"XMLEXISTS",			""},
    {"XMLPATCH",			""},
    {"DECODE",			""},
    {"DUMP",			""},
    {"ORA_HASH",			""},
    {"VSIZE",			""},
    {"COALESCE",			""},
    {"LNNVL",			""},
    {"NULLIF",			""},
    {"NVL",			"Si expr1 est NULL, la valeur expr2 est renvoyée"},
    {"NVL2",			"Si expr1 n'est pas NULL, la valeur expr2 ou expr3 est renvoyée"},
    {"SYS_CONTEXT",			""},
    {"SYS_GUID",			""},
    {"SYS_TYPEID",			""},
    {"UID",			""},
    {"USER",			""},
    {"USERENV",			""},
    {"CV",			""},
    {"ITERATION_NUMBER",			""},
    {"PRESENTNNV",			""},
    {"PRESENTV",			""},
    {"PREVIOUS",			""},
    {"GREATEST",			""},
    {"LEAST",			""},
    {"NLS_CHARSET_DECL_LEN",			""},
    {"NLS_CHARSET_ID",			""},
    {"NLS_CHARSET_NAME",			""},
    {"SYS_CONNECT_BY_PATH",			""},
    {"CUBE_TABLE",			""},
    {"EXTRACT",			""},
    {"FIRST_VALUE",			""},
    {"LAG",			""},
    {"LAST_VALUE",			""},
    {"LEAD",			""},
    {"NTILE",			""},
    {"RATIO_TO_REPORT",			""},
    {"ROW_NUMBER",			""},
    {"AVG",			""},
    {"CORR",			""},
    {"CORR_K",			""},
    {"CORR_S",			""},
    {"COUNT",			""},
    {"COVAR_POP",			""},
    {"COVAR_SAMP",			""},
    {"CUME_DIST",			""},
    {"DENSE_RANK",			""},
    {"FIRST",			""},
    {"GROUP_ID",			""},
    {"GROUPING",			""},
    {"GROUPING_ID",			""},
    {"LISTAGG",			""},
    {"LAST",			""},
    {"MAX",			""},
    {"MEDIAN",			"Renvoie la valeur intermédiaire des valeurs de \"expr\", une fois que toutes les valeurs sont triées. Les valeurs NULL sont ignorées."},
    {"MIN",			"Renvoie la valeur minimale de l'expression."},
    {"NTH_VALUE",			""},
    {"PERCENTILE_CONT",			""},
    {"PERCENTILE_DISC",			""},
    {"PERCENT_RANK",			""},
    {"RANK",			""},
    {"REGR_SLOPE",			""},
    {"REGR_INTERCEPT",			""},
    {"REGR_COUNT",			""},
    {"REGR_R2",			""},
    {"REGR_AVGX",			""},
    {"REGR_AVGY",			""},
    {"REGR_SXX",			""},
    {"REGR_SYY",			""},
    {"REGR_SXY",			""},
    {"STATS_BINOMIAL_TEST",			""},
    {"STATS_CROSSTAB",			""},
    {"STATS_F_TEST",			""},
    {"STATS_KS_TEST",			""},
    {"STATS_MODE",			""},
    {"STATS_MW_TEST",			""},
    {"STATS_ONE_WAY_ANOVA",			""},
    {"STATS_T_TEST_ONE",			"Test t à un échantillon"},
    {"STATS_T_TEST_PAIRED",		"Test t couplé à deux échantillons (également appelé test t croisé)"},
    {"STATS_T_TEST_INDEP",			"Test t de deux groupes indépendants de variance identique (variances regroupées dans un pool)"},
    {"STATS_T_TEST_INDEPU",			"Test t de deux groupes indépendants de variance différente (variances non regroupées dans un pool)"},
    {"STATS_WSR_TEST",			""},
    {"STDDEV",			""},
    {"STDDEV_POP",			""},
    {"STDDEV_SAMP",			""},
    {"SUM",			"Renvoie la somme des valeurs de l'expression."},
    {"VAR_POP",			""},
    {"VAR_SAMP",			""},
    {"VARIANCE",			""},
    };
    
    /**
     * The 260 constants from here to the end repeat the keys of contents in the same order, and
     * each one's value equals its field name. They are compile-time constants, so the compiler
     * copies their values into every class that uses them. Renaming a key therefore means changing
     * both the table row and the constant, then recompiling callers. If only the table changes,
     * callers keep asking for the old key and get MissingResourceException unless a parent bundle
     * still has it.
     */
    public static final String ROWID = "ROWID";
    public static final String ROWNUM = "ROWNUM";
    /**
     * A field named NULL is legal because Java reserves only the lowercase literal null. The table
     * text for this key calls it a pseudo-column standing for a NULL value, like ROWID and ROWNUM
     * above it.
     */
    public static final String NULL = "NULL";
    /**
     * LEVEL and the two CONNECT_BY keys after it belong to hierarchical queries. Per the table
     * text, LEVEL is 1 for a root node and 2 for a root's child. CONNECT_BY_ISCYCLE and
     * CONNECT_BY_LEAF each evaluate to 1 or 0.
     */
    public static final String LEVEL = "LEVEL";
    public static final String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";
    public static final String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";
    /**
     * From ABS through WIDTH_BUCKET the keys are numeric functions, most described by one short
     * French sentence in the table. For example, SIGN is described as -1 when n<0, 0 when n=0 and
     * 1 when n>0.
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
    /**
     * The table text for EXP writes e as 2,71828183, using the French decimal comma, because the
     * value is display text for a French reader.
     */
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
    public static final String TRUNC = "TRUNC";
    public static final String WIDTH_BUCKET = "WIDTH_BUCKET";
    /**
     * CHR through REGEXP_COUNT are character functions. Their descriptions refer to argument names
     * such as char, expr1, expr2, set and search_string, which stay in English inside the French
     * sentences.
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
     * SUBSTR is followed by its B, C, 2 and 4 variants. Their values start with a dash and name
     * only the unit counted (octets, Unicode characters, UCS2 code points). They read as
     * qualifiers of the SUBSTR sentence, not as standalone descriptions, so a display that shows
     * one on its own loses that context.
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
    public static final String ASCII = "ASCII";
    /**
     * INSTR and its B, C, 2 and 4 variants follow the same pattern as SUBSTR: the variant values
     * are dash-prefixed unit names.
     */
    public static final String INSTR = "INSTR";
    public static final String INSTRB = "INSTRB";
    public static final String INSTRC = "INSTRC";
    public static final String INSTR2 = "INSTR2";
    public static final String INSTR4 = "INSTR4";
    /**
     * In the LENGTH group, the base key's value also starts with a dash. All five values here are
     * unit qualifiers, from "char" of the input character set to UCS2 code points.
     */
    public static final String LENGTH = "LENGTH";
    public static final String LENGTHB = "LENGTHB";
    public static final String LENGTHC = "LENGTHC";
    public static final String LENGTH2 = "LENGTH2";
    public static final String LENGTH4 = "LENGTH4";
    public static final String REGEXP_INSTR = "REGEXP_INSTR";
    public static final String REGEXP_COUNT = "REGEXP_COUNT";
    /**
     * ADD_MONTHS through TZ_OFFSET are date and time functions, including argument-free ones such
     * as SYSDATE and SYSTIMESTAMP. Lookup does not depend on whether a function takes arguments.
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
     * ASCIISTR through UNISTR are conversion functions. The many TO_ keys are separate entries, so
     * TO_TIMESTAMP and TO_TIMESTAMP_TZ are looked up independently even though one name is a
     * prefix of the other.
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
     * CARDINALITY through SET are collection functions. SET is a plain string key here and has no
     * tie to the Java Set interface.
     */
    public static final String CARDINALITY = "CARDINALITY";
    public static final String COLLECT = "COLLECT";
    public static final String POWERMULTISET = "POWERMULTISET";
    public static final String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";
    public static final String SET = "SET";
    /**
     * BFILENAME, EMPTY_BLOB and EMPTY_CLOB concern large objects. DEREF through VALUE, which
     * follow, work with object references.
     */
    public static final String BFILENAME = "BFILENAME";
    public static final String EMPTY_BLOB = "EMPTY_BLOB";
    public static final String EMPTY_CLOB = "EMPTY_CLOB";
    public static final String DEREF = "DEREF";
    public static final String MAKE_REF = "MAKE_REF";
    public static final String REF = "REF";
    public static final String REFTOHEX = "REFTOHEX";
    public static final String VALUE = "VALUE";
    /**
     * CLUSTER_ID through PREDICTION_BOUNDS are data mining functions, grouped by prefix as
     * CLUSTER_, FEATURE_ and PREDICTION_.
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
     * APPENDCHILDXML through XMLPATCH are XML functions. DEPTH and PATH sit among them without an
     * XML prefix, but as keys they are ordinary strings like the rest.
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
     * DECODE, DUMP, ORA_HASH and VSIZE are general-purpose functions that fit none of the groups
     * above.
     */
    public static final String DECODE = "DECODE";
    public static final String DUMP = "DUMP";
    public static final String ORA_HASH = "ORA_HASH";
    public static final String VSIZE = "VSIZE";
    /**
     * COALESCE through NVL2 handle NULL values. Per the table, NVL returns expr2 when expr1 is
     * NULL, and NVL2 chooses between expr2 and expr3 depending on whether expr1 is NULL.
     */
    public static final String COALESCE = "COALESCE";
    public static final String LNNVL = "LNNVL";
    public static final String NULLIF = "NULLIF";
    public static final String NVL = "NVL";
    public static final String NVL2 = "NVL2";
    /**
     * SYS_CONTEXT through USERENV report session and environment information such as the current
     * user and a generated GUID.
     */
    public static final String SYS_CONTEXT = "SYS_CONTEXT";
    public static final String SYS_GUID = "SYS_GUID";
    public static final String SYS_TYPEID = "SYS_TYPEID";
    public static final String UID = "UID";
    public static final String USER = "USER";
    public static final String USERENV = "USERENV";
    public static final String CV = "CV";
    public static final String ITERATION_NUMBER = "ITERATION_NUMBER";
    public static final String PRESENTNNV = "PRESENTNNV";
    public static final String PRESENTV = "PRESENTV";
    public static final String PREVIOUS = "PREVIOUS";
    /**
     * GREATEST and LEAST compare a list of expressions. The NLS_CHARSET keys after them deal with
     * character set names, ids and declared lengths.
     */
    public static final String GREATEST = "GREATEST";
    public static final String LEAST = "LEAST";
    public static final String NLS_CHARSET_DECL_LEN = "NLS_CHARSET_DECL_LEN";
    public static final String NLS_CHARSET_ID = "NLS_CHARSET_ID";
    public static final String NLS_CHARSET_NAME = "NLS_CHARSET_NAME";
    /**
     * SYS_CONNECT_BY_PATH is another hierarchical-query function, like LEVEL and the CONNECT_BY
     * keys near the top. In the table it is kept with its neighbours rather than with those keys.
     */
    public static final String SYS_CONNECT_BY_PATH = "SYS_CONNECT_BY_PATH";
    public static final String CUBE_TABLE = "CUBE_TABLE";
    public static final String EXTRACT = "EXTRACT";
    /**
     * FIRST_VALUE through ROW_NUMBER are analytic functions. FIRST and LAST appear further down as
     * separate keys; lookup matches whole keys, so FIRST never resolves to FIRST_VALUE.
     */
    public static final String FIRST_VALUE = "FIRST_VALUE";
    public static final String LAG = "LAG";
    public static final String LAST_VALUE = "LAST_VALUE";
    public static final String LEAD = "LEAD";
    public static final String NTILE = "NTILE";
    public static final String RATIO_TO_REPORT = "RATIO_TO_REPORT";
    public static final String ROW_NUMBER = "ROW_NUMBER";
    /**
     * AVG through VARIANCE, the rest of the list, are aggregate and statistical functions, several
     * of which can also be used analytically.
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
    /**
     * MEDIAN, MIN and SUM have full sentences in the table. MEDIAN's text says the middle value is
     * taken after all values are sorted and that NULL values are ignored.
     */
    public static final String MEDIAN = "MEDIAN";
    public static final String MIN = "MIN";
    public static final String NTH_VALUE = "NTH_VALUE";
    public static final String PERCENTILE_CONT = "PERCENTILE_CONT";
    public static final String PERCENTILE_DISC = "PERCENTILE_DISC";
    public static final String PERCENT_RANK = "PERCENT_RANK";
    public static final String RANK = "RANK";
    /**
     * The REGR_ keys are the linear regression family, running from slope and intercept through
     * the SXX, SYY and SXY sums.
     */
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
     * The STATS_ keys are statistical tests and summaries, each kept as its own row and constant.
     */
    public static final String STATS_BINOMIAL_TEST = "STATS_BINOMIAL_TEST";
    public static final String STATS_CROSSTAB = "STATS_CROSSTAB";
    public static final String STATS_F_TEST = "STATS_F_TEST";
    public static final String STATS_KS_TEST = "STATS_KS_TEST";
    public static final String STATS_MODE = "STATS_MODE";
    public static final String STATS_MW_TEST = "STATS_MW_TEST";
    public static final String STATS_ONE_WAY_ANOVA = "STATS_ONE_WAY_ANOVA";
    /**
     * These four t-test keys have French descriptions. They distinguish a one-sample test, a
     * paired test, and two independent groups with equal variance (INDEP) or unequal variance
     * (INDEPU).
     */
    public static final String STATS_T_TEST_ONE = "STATS_T_TEST_ONE";
    public static final String STATS_T_TEST_PAIRED = "STATS_T_TEST_PAIRED";
    public static final String STATS_T_TEST_INDEP = "STATS_T_TEST_INDEP";
    public static final String STATS_T_TEST_INDEPU = "STATS_T_TEST_INDEPU";
    public static final String STATS_WSR_TEST = "STATS_WSR_TEST";
    /**
     * STDDEV and VARIANCE each come in general, POP and SAMP forms, with the VAR_ forms standing
     * beside VARIANCE.
     */
    public static final String STDDEV = "STDDEV";
    public static final String STDDEV_POP = "STDDEV_POP";
    public static final String STDDEV_SAMP = "STDDEV_SAMP";
    public static final String SUM = "SUM";
    public static final String VAR_POP = "VAR_POP";
    public static final String VAR_SAMP = "VAR_SAMP";
    /**
     * VARIANCE is the last key in both lists. To add an entry, put a row in contents before its
     * closing brace and, if callers need one, a constant at the matching position here, so the two
     * lists can still be checked against each other in order.
     */
    public static final String VARIANCE = "VARIANCE";

}
