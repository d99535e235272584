package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

public class OracleFunctionsBundle_de extends ListResourceBundle {

  /**
   * Returns a contents array with String keys and their constant values.
   *
   * @return The contents array.
   **/
  @Override
  public Object[][] getContents() { return contents; }




  /** Pseudocolumn for unique row id **/
  public static final String ROWID = "ROWID";

  /**
   * Pseudocolumn for sequence number in which rows were returned when
   * selected from table
   **/
  public static final String ROWNUM = "ROWNUM";

  /** Pseudocolumn for null value **/
  public static final String NULL = "NULL";

  /**
   * Trees: level 1 is root node, level 2 is child of root node and so on
   **/
  public static final String LEVEL = "LEVEL";

  /**
   * Hierarchical queries: returns value 1 if the current row has a child
   * which is also its ancestor; returns value 0 otherwise
   **/
  public static final String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";

  /**
   * Hierarchical queries: returns value 1 if the current row is a leaf of
   * the tree as defined by the <tt>CONNECT BY</tt> condition; returns value 0
   * otherwise
   **/
  public static final String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";

  /** Absolute value **/
  public static final String ABS = "ABS";

  /** Arc cosine of value, in radians **/
  public static final String ACOS = "ACOS";

  /** Arc sine of value, in radians **/
  public static final String ASIN = "ASIN";

  /** Arc tangent of value, in radians **/
  public static final String ATAN = "ATAN";

  /**
   * Arc tangent of two values; values unbounded and output in radians
   **/
  public static final String ATAN2 = "ATAN2";

  /** Bitwise AND of value1 and value2 **/
  public static final String BITAND = "BITAND";

  /**
   * Numeric ceiling; the least integer greater than or equal to value
   **/
  public static final String CEIL = "CEIL";

  /** Cosine of value **/
  public static final String COS = "COS";

  /** Hyperbolic cosine of value **/
  public static final String COSH = "COSH";

  /** exponential **/
  public static final String EXP = "EXP";

  /** Largest integer less than or equal to value **/
  public static final String FLOOR = "FLOOR";

  /** Natural logarithm of value **/
  public static final String LN = "LN";

  /** Logarithm, base 10, of value **/
  public static final String LOG = "LOG";

  /** Remainder **/
  public static final String MOD = "MOD";

  /** Value substitute if value is not a number **/
  public static final String NANVL = "NANVL";

  /** express n2 raised to n1 power **/
  public static final String POWER = "POWER";

  /** remainder of m divided by n **/
  public static final String REMAINDER = "REMAINDER";

  /** round value of n to decimal places **/
  public static final String ROUND = "ROUND";

  /**
   * sign of n: -1 if n &lt; 0; 0 if n = 0; and 1 if n &gt; 0
   **/
  public static final String SIGN = "SIGN";

  /** Sine of value **/
  public static final String SIN = "SIN";

  /** Hyperbolic Sine of value **/
  public static final String SINH = "SINH";

  /** Non negative square root of value **/
  public static final String SQRT = "SQRT";

  /** Tangent of value **/
  public static final String TAN = "TAN";

  /** Hyperbolic tangent of value **/
  public static final String TANH = "TANH";

  /** Truncate value to decimal places **/
  public static final String TRUNC = "TRUNC";

  /**
   * Takes an expression replaces it with a value in the range defined by
   * <tt>max_value</tt> and <tt>min_value</tt>. The range is divided into
   * <tt>n</tt>
   * intervals of equal size, and in each interval the function assigns a
   * value, starting at 1 for the first interval, 2 for the second interval,
   * and so on. In the case of reverse buckets (<tt>min_value</tt> &gt;
   * <tt>max_value</tt>), the function assigns values from <tt>n</tt>
   * for the first interval, <tt>n</tt>- 1 for the second interval, and so
   * on.
   **/
  public static final String WIDTH_BUCKET = "WIDTH_BUCKET";

  /**
   * returns a character having the binary equivalent to <tt>n</tt> as a
   * value in the character set
   **/
  public static final String CHR = "CHR";

  /** returns char1 concatenated with char2 **/
  public static final String CONCAT = "CONCAT";

  /**
   * returns char, with the first letter of each word in uppercase, all other
   * letters in lowercase
   **/
  public static final String INITCAP = "INITCAP";

  /**
   * returns char with all letters lowercase; no change if it is characters
   * with no case
   **/
  public static final String LOWER = "LOWER";

  /**
   * returns <tt>expr1</tt>, left-padded to length <tt>n</tt> characters
   * with the sequence of characters in <tt>expr2</tt>; if you don't specify
   * <tt>expr2</tt>, a single blank is used
   **/
  public static final String LPAD = "LPAD";

  /**
   * returns the character having the binary equivalent to <tt>n</tt> as a
   * value in the national character set
   **/
  public static final String NCHR = "NCHR";

  /**
   * returns <tt>char</tt> with all occurrences of each character in
   * <tt>set</tt>
   * removed from the left; if you don't specify <tt>set</tt>, a single blank
   * is used
   **/
  public static final String LTRIM = "LTRIM";

  /**
   * returns <tt>char</tt>, with the first letter of each word uppercase, all
   * other letters lowercase; uses the sort specified <tt>by nlsparam</tt> , or
   * the default sort for the session
   **/
  public static final String NLS_INITCAP = "NLS_INITCAP";

  /**
   * returns <tt>char</tt>, with all letters lowercase; uses the sort
   * specified
   * <tt>by nlsparam</tt> , or the default sort for the session
   **/
  public static final String NLS_LOWER = "NLS_LOWER";

  /** returns the byte string used to sort char **/
  public static final String NLSSORT = "NLSSORT";

  /**
   * returns <tt>char</tt>, with all letters uppercase; uses the specified
   * <tt>nsl_sort</tt>, or the default sort for the session.
   **/
  public static final String NLS_UPPER = "NLS_UPPER";

  /**
   * extends the functionality of the <tt>REPLACE </tt>function by letting
   * you search a string for a regular expression pattern.
   **/
  public static final String REGEXP_REPLACE = "REGEXP_REPLACE";

  /**
   * extends the functionality of the <tt>SUBSTR </tt>function by letting
   * you search a string for a regular expression pattern.
   **/
  public static final String REGEXP_SUBSTR = "REGEXP_SUBSTR";

  /**
   * Returns <tt>char</tt> with every occurrence of <tt>search_string </tt>
   * replaced with <tt>replaceStr</tt>. If <tt>replaceStr</tt> is omitted or
   * null, all occurrences of <tt>search_string</tt> are removed. If
   * <tt>search_string</tt> is null, <tt>char</tt> is returned.
   **/
  public static final String REPLACE = "REPLACE";

  /**
   * returns <tt>expr1</tt>, right-padded to length <tt>n</tt> chars with
   * <tt>expr2</tt>, replicated as many times as necessary; if you don't
   * specify <tt>expr2</tt>, a single blank is used.
   **/
  public static final String RPAD = "RPAD";

  /**
   * returns <tt>char</tt> with all occurrences of each character in
   * <tt>set</tt>
   * removed from the right; if you don't specify <tt>set</tt>, a single blank
   * is used.
   **/
  public static final String RTRIM = "RTRIM";

  /**
   * returns a character string containing the phonetic representation of
   * <tt>char</tt>.
   **/
  public static final String SOUNDEX = "SOUNDEX";

  /**
   * Returns a portion of <tt>string</tt> beginning at character position
   * <tt>start_position</tt>, <tt>substring_length</tt> characters long. If
   * ignored, <tt>substring_length</tt>defaults to the end of the string. If
   * <tt>start_position</tt> is negative, the database counts backwards from
   * the end of the storage area.
   **/
  public static final String SUBSTR = "SUBSTR";

  /**
   * Variant of above function function for SUBSTRB uses byte semantics so
   * that it searches the byte string identified by <tt>string</tt> for
   * <tt>substring_length</tt> bytes, beginning at byte position
   * <tt>start_position</tt>.
   **/
  public static final String SUBSTRB = "SUBSTRB";

  /**
   * Variant of above function for SUBSTRC uses character Unicode code point
   * semantics, so that it searches the character string identified by
   * <tt>string</tt> for <tt>substring_length</tt> characters.
   **/
  public static final String SUBSTRC = "SUBSTRC";

  /**
   * Variant of above function for SUBSTR2 uses UCS2 code point semantics
   * so that it searches the character string identified by
   * <tt>string</tt> for <tt>substring_length</tt> characters.
   **/
  public static final String SUBSTR2 = "SUBSTR2";

  /**
   * Variant of above function for SUBSTR4 uses UCS2 code point semantics,
   * so that it searches the byte string identified by <tt>string</tt>
   * for <tt>substring_length</tt> characters, beginning at character position
   * <tt>start_position</tt>
   **/
  public static final String SUBSTR4 = "SUBSTR4";

  /**
   * substitutes each occurrence of a character or string in <tt>char</tt>
   * with a corresponding character or string in <tt>to_string</tt>
   **/
  public static final String TRANSLATE = "TRANSLATE";

  /**
   * changes the declared type of <tt>expr</tt> to <tt>new_type</tt>
   **/
  public static final String TREAT = "TREAT";

  /**
   * trims leading or trailing <tt>trim_character</tt>, or both from
   * <tt>trim_source</tt>
   **/
  public static final String TRIM = "TRIM";

  /** returns <tt>char</tt>, with all letters uppercase **/
  public static final String UPPER = "UPPER";

  /**
   * no description available
   **/
  public static final String ASCII = "ASCII";

  /**
   * no description available
   **/
  public static final String INSTR = "INSTR";

  /**
   * Variant of above function for INSTRB searches a string for a specified
   * substring and return a number indicating the position of the substring,
   * counting in bytes of the length.
   **/
  public static final String INSTRB = "INSTRB";

  /**
   * Variant of above function for INSTRC searches a string for a specified
   * substring and return a number indicating the position of the substring,
   * counting in unicode characters.
   **/
  public static final String INSTRC = "INSTRC";

  /**
   * Variant of above function for INSTR2 searches a string for a specified
   * substring and return an integer indicating the position of the
   * substring, using UCS2 code points as the length semantics.
   **/
  public static final String INSTR2 = "INSTR2";

  /**
   * Variant of above function for INSTR4 searches a string for a specified
   * substring and return an integer indicating the position of the
   * substring, using UCS4 code points as the length semantics.
   **/
  public static final String INSTR4 = "INSTR4";

  /**
   * returns the length in characters of the input string
   **/
  public static final String LENGTH = "LENGTH";

  /**
   * length in bytes
   **/
  public static final String LENGTHB = "LENGTHB";

  /**
   * length in unicode characters
   **/
  public static final String LENGTHC = "LENGTHC";

  /**
   * length in UCS2 code points
   **/
  public static final String LENGTH2 = "LENGTH2";

  /**
   * length in UCS4 code points
   **/
  public static final String LENGTH4 = "LENGTH4";

  /**
   * Extends the functionality of the INSTR function by letting you search a
   * string for a regular expression pattern.
   **/
  public static final String REGEXP_INSTR = "REGEXP_INSTR";

  /**
   * returns the number of times a pattern occurs in a source string.
   **/
  public static final String REGEXP_COUNT = "REGEXP_COUNT";

  /**
   * ADD_MONTHS
   **/
  public static final String ADD_MONTHS = "ADD_MONTHS";

  /**
   * CURRENT_DATE
   **/
  public static final String CURRENT_DATE = "CURRENT_DATE";

  /**
   * CURRENT_TIMESTAMP
   **/
  public static final String CURRENT_TIMESTAMP = "CURRENT_TIMESTAMP";

  /**
   * DBTIMEZONE
   **/
  public static final String DBTIMEZONE = "DBTIMEZONE";

  /**
   * FROM_TZ
   **/
  public static final String FROM_TZ = "FROM_TZ";

  /**
   * LAST_DAY
   **/
  public static final String LAST_DAY = "LAST_DAY";

  /**
   * LOCALTIMESTAMP
   **/
  public static final String LOCALTIMESTAMP = "LOCALTIMESTAMP";

  /**
   * MONTHS_BETWEEN
   **/
  public static final String MONTHS_BETWEEN = "MONTHS_BETWEEN";

  /**
   * NEW_TIME
   **/
  public static final String NEW_TIME = "NEW_TIME";

  /**
   * NEXT_DAY
   **/
  public static final String NEXT_DAY = "NEXT_DAY";

  /**
   * SESSIONTIMEZONE
   **/
  public static final String SESSIONTIMEZONE = "SESSIONTIMEZONE";

  /**
   * SYS_EXTRACT_UTC
   **/
  public static final String SYS_EXTRACT_UTC = "SYS_EXTRACT_UTC";

  /**
   * SYSDATE
   **/
  public static final String SYSDATE = "SYSDATE";

  /**
   * SYSTIMESTAMP
   **/
  public static final String SYSTIMESTAMP = "SYSTIMESTAMP";

  /**
   * TZ_OFFSET
   **/
  public static final String TZ_OFFSET = "TZ_OFFSET";

  /**
   * ASCIISTR
   **/
  public static final String ASCIISTR = "ASCIISTR";

  /**
   * BIN_TO_NUM
   **/
  public static final String BIN_TO_NUM = "BIN_TO_NUM";

  /**
   * CAST
   **/
  public static final String CAST = "CAST";

  /**
   * CHARTOROWID
   **/
  public static final String CHARTOROWID = "CHARTOROWID";

  /**
   * COMPOSE
   **/
  public static final String COMPOSE = "COMPOSE";

  /**
   * CONVERT
   **/
  public static final String CONVERT = "CONVERT";

  /**
   * DECOMPOSE
   **/
  public static final String DECOMPOSE = "DECOMPOSE";

  /**
   * HEXTORAW
   **/
  public static final String HEXTORAW = "HEXTORAW";

  /**
   * NUMTODSINTERVAL
   **/
  public static final String NUMTODSINTERVAL = "NUMTODSINTERVAL";

  /**
   * NUMTOYMINTERVAL
   **/
  public static final String NUMTOYMINTERVAL = "NUMTOYMINTERVAL";

  /**
   * RAWTOHEX
   **/
  public static final String RAWTOHEX = "RAWTOHEX";

  /**
   * RAWTONHEX
   **/
  public static final String RAWTONHEX = "RAWTONHEX";

  /**
   * ROWIDTOCHAR
   **/
  public static final String ROWIDTOCHAR = "ROWIDTOCHAR";

  /**
   * ROWIDTONCHAR
   **/
  public static final String ROWIDTONCHAR = "ROWIDTONCHAR";

  /**
   * SCN_TO_TIMESTAMP
   **/
  public static final String SCN_TO_TIMESTAMP = "SCN_TO_TIMESTAMP";

  /**
   * TIMESTAMP_TO_SCN
   **/
  public static final String TIMESTAMP_TO_SCN = "TIMESTAMP_TO_SCN";

  /**
   * TO_BINARY_DOUBLE
   **/
  public static final String TO_BINARY_DOUBLE = "TO_BINARY_DOUBLE";

  /**
   * TO_BINARY_FLOAT
   **/
  public static final String TO_BINARY_FLOAT = "TO_BINARY_FLOAT";

  /**
   * TO_CHAR
   **/
  public static final String TO_CHAR = "TO_CHAR";

  /**
   * TO_CLOB
   **/
  public static final String TO_CLOB = "TO_CLOB";

  /**
   * TO_DATE
   **/
  public static final String TO_DATE = "TO_DATE";

  /**
   * TO_LOB
   **/
  public static final String TO_LOB = "TO_LOB";

  /**
   * TO_MULTI_BYTE
   **/
  public static final String TO_MULTI_BYTE = "TO_MULTI_BYTE";

  /**
   * TO_NCHAR
   **/
  public static final String TO_NCHAR = "TO_NCHAR";

  /**
   * TO_NCLOB
   **/
  public static final String TO_NCLOB = "TO_NCLOB";

  /**
   * TO_NUMBER
   **/
  public static final String TO_NUMBER = "TO_NUMBER";

  /**
   * TO_DSINTERVAL
   **/
  public static final String TO_DSINTERVAL = "TO_DSINTERVAL";

  /**
   * TO_SINGLE_BYTE
   **/
  public static final String TO_SINGLE_BYTE = "TO_SINGLE_BYTE";

  /**
   * TO_TIMESTAMP
   **/
  public static final String TO_TIMESTAMP = "TO_TIMESTAMP";

  /**
   * TO_TIMESTAMP_TZ
   **/
  public static final String TO_TIMESTAMP_TZ = "TO_TIMESTAMP_TZ";

  /**
   * TO_YMINTERVAL
   **/
  public static final String TO_YMINTERVAL = "TO_YMINTERVAL";

  /**
   * UNISTR
   **/
  public static final String UNISTR = "UNISTR";

  /**
   * CARDINALITY
   **/
  public static final String CARDINALITY = "CARDINALITY";

  /**
   * COLLECT
   **/
  public static final String COLLECT = "COLLECT";

  /**
   * POWERMULTISET
   **/
  public static final String POWERMULTISET = "POWERMULTISET";

  /**
   * POWERMULTISET_BY_CARDINALITY
   **/
  public static final String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";

  /**
   * SET
   **/
  public static final String SET = "SET";

  /**
   * BFILENAME
   **/
  public static final String BFILENAME = "BFILENAME";

  /**
   * EMPTY_BLOB
   **/
  public static final String EMPTY_BLOB = "EMPTY_BLOB";

  /**
   * EMPTY_CLOB
   **/
  public static final String EMPTY_CLOB = "EMPTY_CLOB";

  /**
   * DEREF
   **/
  public static final String DEREF = "DEREF";

  /**
   * MAKE_REF
   **/
  public static final String MAKE_REF = "MAKE_REF";

  /**
   * REF
   **/
  public static final String REF = "REF";

  /**
   * REFTOHEX
   **/
  public static final String REFTOHEX = "REFTOHEX";

  /**
   * VALUE
   **/
  public static final String VALUE = "VALUE";

  /**
   * CLUSTER_ID
   **/
  public static final String CLUSTER_ID = "CLUSTER_ID";

  /**
   * CLUSTER_PROBABILITY
   **/
  public static final String CLUSTER_PROBABILITY = "CLUSTER_PROBABILITY";

  /**
   * CLUSTER_SET
   **/
  public static final String CLUSTER_SET = "CLUSTER_SET";

  /**
   * FEATURE_ID
   **/
  public static final String FEATURE_ID = "FEATURE_ID";

  /**
   * FEATURE_SET
   **/
  public static final String FEATURE_SET = "FEATURE_SET";

  /**
   * FEATURE_VALUE
   **/
  public static final String FEATURE_VALUE = "FEATURE_VALUE";

  /**
   * PREDICTION
   **/
  public static final String PREDICTION = "PREDICTION";

  /**
   * PREDICTION_COST
   **/
  public static final String PREDICTION_COST = "PREDICTION_COST";

  /**
   * PREDICTION_DETAILS
   **/
  public static final String PREDICTION_DETAILS = "PREDICTION_DETAILS";

  /**
   * PREDICTION_PROBABILITY
   **/
  public static final String PREDICTION_PROBABILITY = "PREDICTION_PROBABILITY";

  /**
   * PREDICTION_SET
   **/
  public static final String PREDICTION_SET = "PREDICTION_SET";

  /**
   * PREDICTION_BOUNDS
   **/
  public static final String PREDICTION_BOUNDS = "PREDICTION_BOUNDS";

  /**
   * APPENDCHILDXML
   **/
  public static final String APPENDCHILDXML = "APPENDCHILDXML";

  /**
   * DELETEXML
   **/
  public static final String DELETEXML = "DELETEXML";

  /**
   * DEPTH
   **/
  public static final String DEPTH = "DEPTH";

  /**
   * EXISTSNODE
   **/
  public static final String EXISTSNODE = "EXISTSNODE";

  /**
   * EXTRACTVALUE
   **/
  public static final String EXTRACTVALUE = "EXTRACTVALUE";

  /**
   * INSERTCHILDXML
   **/
  public static final String INSERTCHILDXML = "INSERTCHILDXML";

  /**
   * INSERTXMLBEFORE
   **/
  public static final String INSERTXMLBEFORE = "INSERTXMLBEFORE";

  /**
   * PATH
   **/
  public static final String PATH = "PATH";

  /**
   * SYS_DBURIGEN
   **/
  public static final String SYS_DBURIGEN = "SYS_DBURIGEN";

  /**
   * SYS_XMLAGG
   **/
  public static final String SYS_XMLAGG = "SYS_XMLAGG";

  /**
   * SYS_XMLGEN
   **/
  public static final String SYS_XMLGEN = "SYS_XMLGEN";

  /**
   * UPDATEXML
   **/
  public static final String UPDATEXML = "UPDATEXML";

  /**
   * XMLAGG
   **/
  public static final String XMLAGG = "XMLAGG";

  /**
   * XMLCDATA
   **/
  public static final String XMLCDATA = "XMLCDATA";

  /**
   * XMLCOLATTVAL
   **/
  public static final String XMLCOLATTVAL = "XMLCOLATTVAL";

  /**
   * XMLCOMMENT
   **/
  public static final String XMLCOMMENT = "XMLCOMMENT";

  /**
   * XMLCONCAT
   **/
  public static final String XMLCONCAT = "XMLCONCAT";

  /**
   * XMLELEMENT
   **/
  public static final String XMLELEMENT = "XMLELEMENT";

  /**
   * XMLFOREST
   **/
  public static final String XMLFOREST = "XMLFOREST";

  /**
   * XMLPARSE
   **/
  public static final String XMLPARSE = "XMLPARSE";

  /**
   * XMLPI
   **/
  public static final String XMLPI = "XMLPI";

  /**
   * XMLQUERY
   **/
  public static final String XMLQUERY = "XMLQUERY";

  /**
   * XMLROOT
   **/
  public static final String XMLROOT = "XMLROOT";

  /**
   * XMLSEQUENCE
   **/
  public static final String XMLSEQUENCE = "XMLSEQUENCE";

  /**
   * XMLSERIALIZE
   **/
  public static final String XMLSERIALIZE = "XMLSERIALIZE";

  /**
   * XMLTABLE
   **/
  public static final String XMLTABLE = "XMLTABLE";

  /**
   * XMLTRANSFORM
   **/
  public static final String XMLTRANSFORM = "XMLTRANSFORM";

  /**
   * XMLCAST
   **/
  public static final String XMLCAST = "XMLCAST";

  /**
   * XMLDIFF
   **/
  public static final String XMLDIFF = "XMLDIFF";

  /**
   * XMLEXISTS
   **/
  public static final String XMLEXISTS = "XMLEXISTS";

  /**
   * XMLPATCH
   **/
  public static final String XMLPATCH = "XMLPATCH";

  /**
   * DECODE
   **/
  public static final String DECODE = "DECODE";

  /**
   * DUMP
   **/
  public static final String DUMP = "DUMP";

  /**
   * ORA_HASH
   **/
  public static final String ORA_HASH = "ORA_HASH";

  /**
   * VSIZE
   **/
  public static final String VSIZE = "VSIZE";

  /**
   * COALESCE
   **/
  public static final String COALESCE = "COALESCE";

  /**
   * LNNVL
   **/
  public static final String LNNVL = "LNNVL";

  /**
   * NULLIF
   **/
  public static final String NULLIF = "NULLIF";

  /**
   * Returns expr1 if it is not null, otherwise returns expr2.
   **/
  public static final String NVL = "NVL";

  /**
   * NVL2 lets you determine the value returned by a query based on whether
   * a specified expression is null or not null.
   **/
  public static final String NVL2 = "NVL2";

  /**
   * SYS_CONTEXT
   **/
  public static final String SYS_CONTEXT = "SYS_CONTEXT";

  /**
   * SYS_GUID
   **/
  public static final String SYS_GUID = "SYS_GUID";

  /**
   * SYS_TYPEID
   **/
  public static final String SYS_TYPEID = "SYS_TYPEID";

  /**
   * UID
   **/
  public static final String UID = "UID";

  /**
   * USER
   **/
  public static final String USER = "USER";

  /**
   * USERENV
   **/
  public static final String USERENV = "USERENV";

  /**
   * CV
   **/
  public static final String CV = "CV";

  /**
   * ITERATION_NUMBER
   **/
  public static final String ITERATION_NUMBER = "ITERATION_NUMBER";

  /**
   * PRESENTNNV
   **/
  public static final String PRESENTNNV = "PRESENTNNV";

  /**
   * PRESENTV
   **/
  public static final String PRESENTV = "PRESENTV";

  /**
   * PREVIOUS
   **/
  public static final String PREVIOUS = "PREVIOUS";

  /**
   * GREATEST
   **/
  public static final String GREATEST = "GREATEST";

  /**
   * LEAST
   **/
  public static final String LEAST = "LEAST";

  /**
   * NLS_CHARSET_DECL_LEN
   **/
  public static final String NLS_CHARSET_DECL_LEN = "NLS_CHARSET_DECL_LEN";

  /**
   * NLS_CHARSET_ID
   **/
  public static final String NLS_CHARSET_ID = "NLS_CHARSET_ID";

  /**
   * NLS_CHARSET_NAME
   **/
  public static final String NLS_CHARSET_NAME = "NLS_CHARSET_NAME";

  /**
   * SYS_CONNECT_BY_PATH
   **/
  public static final String SYS_CONNECT_BY_PATH = "SYS_CONNECT_BY_PATH";

  /**
   * CUBE_TABLE
   **/
  public static final String CUBE_TABLE = "CUBE_TABLE";

  /**
   * EXTRACT
   **/
  public static final String EXTRACT = "EXTRACT";

  /**
   * FIRST_VALUE
   **/
  public static final String FIRST_VALUE = "FIRST_VALUE";

  /**
   * LAG
   **/
  public static final String LAG = "LAG";

  /**
   * LAST_VALUE
   **/
  public static final String LAST_VALUE = "LAST_VALUE";

  /**
   * LEAD
   **/
  public static final String LEAD = "LEAD";

  /**
   * NTILE
   **/
  public static final String NTILE = "NTILE";

  /**
   * RATIO_TO_REPORT
   **/
  public static final String RATIO_TO_REPORT = "RATIO_TO_REPORT";

  /**
   * ROW_NUMBER
   **/
  public static final String ROW_NUMBER = "ROW_NUMBER";

  /**
   * AVG
   **/
  public static final String AVG = "AVG";

  /**
   * CORR
   **/
  public static final String CORR = "CORR";

  /**
   * CORR_K
   **/
  public static final String CORR_K = "CORR_K";

  /**
   * CORR_S
   **/
  public static final String CORR_S = "CORR_S";

  /**
   * COUNT
   **/
  public static final String COUNT = "COUNT";

  /**
   * COVAR_POP
   **/
  public static final String COVAR_POP = "COVAR_POP";

  /**
   * COVAR_SAMP
   **/
  public static final String COVAR_SAMP = "COVAR_SAMP";

  /**
   * CUME_DIST
   **/
  public static final String CUME_DIST = "CUME_DIST";

  /**
   * DENSE_RANK
   **/
  public static final String DENSE_RANK = "DENSE_RANK";

  /**
   * FIRST
   **/
  public static final String FIRST = "FIRST";

  /**
   * GROUP_ID
   **/
  public static final String GROUP_ID = "GROUP_ID";

  /**
   * GROUPING
   **/
  public static final String GROUPING = "GROUPING";

  /**
   * GROUPING_ID
   **/
  public static final String GROUPING_ID = "GROUPING_ID";

  /**
   * LISTAGG
   **/
  public static final String LISTAGG = "LISTAGG";

  /**
   * LAST
   **/
  public static final String LAST = "LAST";

  /**
   * MAX
   **/
  public static final String MAX = "MAX";

  /**
   * Finds the median of expr. Oracle Database interpolates the values to
   * find the median that has as many values above it in the group as below it
   * in the group. When an even number of rows are present, it is possible
   * that this value may not correspond to a row in the group.
   * <p>
   * MEDIAN is a built-in aggregate function, parallelized in Oracle Database.
   **/
  public static final String MEDIAN = "MEDIAN";

  /** Returns minimum value of expr **/
  public static final String MIN = "MIN";

  /**
   * n-th value
   **/
  public static final String NTH_VALUE = "NTH_VALUE";

  /**
   * PERCENTILE_CONT
   **/
  public static final String PERCENTILE_CONT = "PERCENTILE_CONT";

  /**
   * PERCENTILE_DISC
   **/
  public static final String PERCENTILE_DISC = "PERCENTILE_DISC";

  /**
   * PERCENT_RANK
   **/
  public static final String PERCENT_RANK = "PERCENT_RANK";

  /**
   * RANK
   **/
  public static final String RANK = "RANK";

  /**
   * REGR_SLOPE
   **/
  public static final String REGR_SLOPE = "REGR_SLOPE";

  /**
   * REGR_INTERCEPT
   **/
  public static final String REGR_INTERCEPT = "REGR_INTERCEPT";

  /**
   * REGR_COUNT
   **/
  public static final String REGR_COUNT = "REGR_COUNT";

  /**
   * REGR_R2
   **/
  public static final String REGR_R2 = "REGR_R2";

  /**
   * REGR_AVGX
   **/
  public static final String REGR_AVGX = "REGR_AVGX";

  /**
   * REGR_AVGY
   **/
  public static final String REGR_AVGY = "REGR_AVGY";

  /**
   * REGR_SXX
   **/
  public static final String REGR_SXX = "REGR_SXX";

  /**
   * REGR_SYY
   **/
  public static final String REGR_SYY = "REGR_SYY";

  /**
   * REGR_SXY
   **/
  public static final String REGR_SXY = "REGR_SXY";

  /**
   * STATS_BINOMIAL_TEST
   **/
  public static final String STATS_BINOMIAL_TEST = "STATS_BINOMIAL_TEST";

  /**
   * STATS_CROSSTAB
   **/
  public static final String STATS_CROSSTAB = "STATS_CROSSTAB";

  /**
   * STATS_F_TEST
   **/
  public static final String STATS_F_TEST = "STATS_F_TEST";

  /**
   * STATS_KS_TEST
   **/
  public static final String STATS_KS_TEST = "STATS_KS_TEST";

  /**
   * STATS_MODE
   **/
  public static final String STATS_MODE = "STATS_MODE";

  /**
   * STATS_MW_TEST
   **/
  public static final String STATS_MW_TEST = "STATS_MW_TEST";

  /**
   * STATS_ONE_WAY_ANOVA
   **/
  public static final String STATS_ONE_WAY_ANOVA = "STATS_ONE_WAY_ANOVA";

  /**
   * STATS_T_TEST_ONE
   **/
  public static final String STATS_T_TEST_ONE = "STATS_T_TEST_ONE";

  /**
   * STATS_T_TEST_PAIRED
   **/
  public static final String STATS_T_TEST_PAIRED = "STATS_T_TEST_PAIRED";

  /**
   * STATS_T_TEST_INDEP
   **/
  public static final String STATS_T_TEST_INDEP = "STATS_T_TEST_INDEP";

  /**
   * STATS_T_TEST_INDEPU
   **/
  public static final String STATS_T_TEST_INDEPU = "STATS_T_TEST_INDEPU";

  /**
   * STATS_WSR_TEST
   **/
  public static final String STATS_WSR_TEST = "STATS_WSR_TEST";

  /**
   * STDDEV
   **/
  public static final String STDDEV = "STDDEV";

  /**
   * STDDEV_POP
   **/
  public static final String STDDEV_POP = "STDDEV_POP";

  /**
   * STDDEV_SAMP
   **/
  public static final String STDDEV_SAMP = "STDDEV_SAMP";

  /**
   * returns the sum of values of expr.
   **/
  public static final String SUM = "SUM";

  /**
   * VAR_POP
   **/
  public static final String VAR_POP = "VAR_POP";

  /**
   * VAR_SAMP
   **/
  public static final String VAR_SAMP = "VAR_SAMP";

  /**
   * VARIANCE
   **/
  public static final String VARIANCE = "VARIANCE";

  static final Object[][] contents = {
    {ROWID, "Pseudospalte f\u00fcr die eindeutige ID einer Zeile."},
    {ROWNUM, "Pseudospalte f\u00fcr die Sequence-Nummer, in der eine Zeile zur\u00fcckgegeben werden, wenn sie aus einer Tabelle gew\u00e4hlt wird."},
    {NULL, "Pseudospalte f\u00fcr einen Nullwert."},
    {LEVEL, "F\u00fcr B\u00e4ume: Gleich 1 bei einem Root-Knoten, 2 bei einem untergeordneten Knoten eines Root-Knotens usw."},
    {CONNECT_BY_ISCYCLE, "F\u00fcr hierarchische Abfragen: Diese Pseudospalte gibt 1 zur\u00fcck, wenn die aktuelle Zeile eine untergeordnete Zeile hat, die auch ihr Vorg\u00e4nger ist. Andernfalls wird 0 zur\u00fcckgegeben."},
    {CONNECT_BY_LEAF, "F\u00fcr hierarchische Abfragen: Diese Pseudospalte gibt 1 zur\u00fcck, wenn die aktuelle Zeile ein Blatt des Baumes ist, der von der Bedingung CONNECT BY definiert wird. Andernfalls wird 0 zur\u00fcckgegeben."},
    {ABS, "Absoluter Wert."},
    {ACOS, "Arkuskosinus des Wertes, in Radiant ausgedr\u00fcckt."},
    {ASIN, "Arkussinus des Wertes, in Radiant ausgedr\u00fcckt."},
    {ATAN, "Arkustangens des Wertes, in Radiant ausgedr\u00fcckt"},
    {ATAN2, "Gibt den Arkustangens von zwei Werten zur\u00fcck. Eingabewerte sind ungebunden, Ausgaben werden in Radiant ausgedr\u00fcckt."},
    {BITAND, "Bitweises AND von value1 und value2. Beide Werte m\u00fcssen als nicht negative Ganzzahlwerte aufgel\u00f6st werden."},
    {CEIL, "Numerische Obergrenze: die kleinste Ganzzahl, die gr\u00f6\u00dfer als oder gleich dem Wert ist."},
    {COS, "Kosinus des Wertes."},
    {COSH, "Hyperbolischer Kosinus des Wertes."},
    {EXP, "Die Funktion EXP gibt e in die n-te Potenz erhoben zur\u00fcck (e = 2,71828183) "},
    {FLOOR, "Gr\u00f6\u00dfte Ganzzahl kleiner als oder gleich dem Wert."},
    {LN, "Nat\u00fcrlicher Logarithmus des Wertes"},
    {LOG, "Logarithmus zur Basis 10 des Wertes"},
    {MOD, "Koeffizient"},
    {NANVL, "Substitut f\u00fcr Wert, wenn Wert keine Zahl ist"},
    {POWER, "Die Funktion POWER gibt n2 in die Potenz n1 erhoben zur\u00fcck"},
    {REMAINDER, "Rest von m dividiert durch n"},
    {ROUND, "Rundung des Wertes von n auf die angegebenen Stellen"},
    {SIGN, "Das Vorzeichen von n: ( -1, wenn n<0 ) ( 0 wenn n=0 ) ( 1 wenn n>0 )"},
    {SIN, "Sinus des Wertes."},
    {SINH, "Hyperbolischer Sinus des Wertes."},
    {SQRT, "Quadratwurzel des Wertes"},
    {TAN, "Tangens des Wertes."},
    {TANH, "Hyperbolischer Tangens des Wertes."},
    {TRUNC, ""},
    {WIDTH_BUCKET, ""},
    {CHR, "Gibt das Zeichen mit dem Bin\u00e4r\u00e4quivalent von n als VARCHAR2-Wert zur\u00fcck"},
    {CONCAT, "Gibt char1 verkettet mit char2 zur\u00fcck."},
    {INITCAP, "Gibt char zur\u00fcck, wobei der Anfangsbuchstabe jedes Wortes gro\u00df und alle anderen Buchstaben klein geschrieben werden. "},
    {LOWER, "Gibt char zur\u00fcck, wobei nur Kleinbuchstaben verwendet werden."},
    {LPAD, "Gibt expr1 zur\u00fcck, linksb\u00fcndig bis zur L\u00e4nge von n Zeichen mit der Zeichenfolge in expr2 aufgef\u00fcllt. Wenn Sie expr2 nicht angeben, wird standardm\u00e4\u00dfig ein einzelnes Leerzeichen verwendet."},
    {NCHR, ""},
    {LTRIM, "Entfernt alle Zeichen, die in set enthalten sind, ab dem linken Ende von char. Wenn Sie set nicht angeben, wird standardm\u00e4\u00dfig ein einzelnes Leerzeichen verwendet."},
    {NLS_INITCAP, "Gibt char zur\u00fcck, wobei der Anfangsbuchstabe jedes Wortes gro\u00df und alle anderen Buchstaben klein geschrieben werden. "},
    {NLS_LOWER, "Gibt char zur\u00fcck, wobei nur Kleinbuchstaben verwendet werden."},
    {NLSSORT, "Gibt die Bytezeichenfolge zur\u00fcck, die f\u00fcr das Sortieren von char verwendet wird. Wenn Sie \"nlsparam\" auslassen, verwendet diese Funktion die Standardsortierfolge f\u00fcr die Session."},
    {NLS_UPPER, "Gibt char zur\u00fcck, wobei nur Gro\u00dfbuchstaben verwendet werden."},
    {REGEXP_REPLACE, "Erweitert die Funktionalit\u00e4t der REPLACE-Funktion, indem Sie eine Zeichenfolge auf ein regul\u00e4res Ausdrucksmuster durchsuchen k\u00f6nnen."},
    {REGEXP_SUBSTR, "Erweitert die Funktionalit\u00e4t der SUBSTR-Funktion, indem Sie eine Zeichenfolge auf ein regul\u00e4res Ausdrucksmuster durchsuchen k\u00f6nnen."},
    {REPLACE, "Gibt char zur\u00fcck, wobei jedes Vorkommen von search_string durch replacement_string ersetzt wird. Wenn replacement_string ausgelassen wird oder Null ist, werden alle Vorkommen von search_string entfernt. Wenn search_string Null ist, wird char zur\u00fcckgegeben."},
    {RPAD, "Gibt expr1, rechtsb\u00fcndig bis zur L\u00e4nge von n Zeichen mit expr2 zur\u00fcck (so oft wie n\u00f6tig wiederholt). Wenn Sie expr2 nicht angeben, wird standardm\u00e4\u00dfig ein einzelnes Leerzeichen verwendet."},
    {RTRIM, "Entfernt alle Zeichen in set ab dem rechten Ende von char."},
    {SOUNDEX, "Gibt eine Zeichenfolge zur\u00fcck, die die phonetische Darstellung von char enth\u00e4lt."},
    {SUBSTR, "Gibt einen Teil der Zeichenfolge ab der Zeichenposition mit einer L\u00e4nge von substring_length zur\u00fcck."},
    {SUBSTRB, "- Byte"},
    {SUBSTRC, "- Unicode-Zeichen"},
    {SUBSTR2, "- UCS2-Codepunkte"},
    {SUBSTR4, "- UCS2-Codepunkte"},
    {TRANSLATE,""},
    {TREAT, "\u00c4ndert den deklarierten Typ von exp in new_type."},
    {TRIM, "Schneidet f\u00fchrende und/oder abschlie\u00dfende Zeichen von einer Zeichenfolge ab."},
    {UPPER, "Gibt char zur\u00fcck, wobei nur Gro\u00dfbuchstaben verwendet werden."},
    {ASCII, ""},
    {INSTR, ""},
    {INSTRB, "- Byte"},
    {INSTRC, "- Unicode-Zeichen"},
    {INSTR2, "- UCS2-Codepunkte"},
    {INSTR4, "- UCS2-Codepunkte"},
    {LENGTH, "L\u00e4nge in Zeichen des Eingabezeichensatzes"},
    {LENGTHB, "- L\u00e4nge in Byte"},
    {LENGTHC, "- L\u00e4nge in Unicode-Zeichen"},
    {LENGTH2, "- L\u00e4nge in UCS2-Codepunkten"},
    {LENGTH4, "- L\u00e4nge in UCS2-Codepunkten"},
    {REGEXP_INSTR, ""},
    {REGEXP_COUNT, ""},
    {ADD_MONTHS, ""},
    {CURRENT_DATE, ""},
    {CURRENT_TIMESTAMP, ""},
    {DBTIMEZONE, ""},
    {FROM_TZ, ""},
    {LAST_DAY, ""},
    {LOCALTIMESTAMP, ""},
    {MONTHS_BETWEEN, ""},
    {NEW_TIME, ""},
    {NEXT_DAY, ""},
    {SESSIONTIMEZONE, ""},
    {SYS_EXTRACT_UTC, ""},
    {SYSDATE, ""},
    {SYSTIMESTAMP, ""},
    {TZ_OFFSET, ""},
    {ASCIISTR, ""},
    {BIN_TO_NUM, ""},
    {CAST, ""},
    {CHARTOROWID, ""},
    {COMPOSE, ""},
    {CONVERT, ""},
    {DECOMPOSE, ""},
    {HEXTORAW, ""},
    {NUMTODSINTERVAL, ""},
    {NUMTOYMINTERVAL, ""},
    {RAWTOHEX, ""},
    {RAWTONHEX, ""},
    {ROWIDTOCHAR, ""},
    {ROWIDTONCHAR, ""},
    {SCN_TO_TIMESTAMP, ""},
    {TIMESTAMP_TO_SCN, ""},
    {TO_BINARY_DOUBLE, ""},
    {TO_BINARY_FLOAT, ""},
    {TO_CHAR, ""},
    {TO_CLOB, ""},
    {TO_DATE, ""},
    {TO_LOB, ""},
    {TO_MULTI_BYTE, ""},
    {TO_NCHAR, ""},
    {TO_NCLOB, ""},
    {TO_NUMBER, ""},
    {TO_DSINTERVAL, ""},
    {TO_SINGLE_BYTE, ""},
    {TO_TIMESTAMP, ""},
    {TO_TIMESTAMP_TZ, ""},
    {TO_YMINTERVAL, ""},
    {UNISTR, ""},
    {CARDINALITY, ""},
    {COLLECT, ""},
    {POWERMULTISET, ""},
    {POWERMULTISET_BY_CARDINALITY, ""},
    {SET, ""},
    {BFILENAME, ""},
    {EMPTY_BLOB, ""},
    {EMPTY_CLOB, ""},
    {DEREF, ""},
    {MAKE_REF, ""},
    {REF, ""},
    {REFTOHEX, ""},
    {VALUE, ""},
    {CLUSTER_ID, ""},
    {CLUSTER_PROBABILITY, ""},
    {CLUSTER_SET, ""},
    {FEATURE_ID, ""},
    {FEATURE_SET, ""},
    {FEATURE_VALUE, ""},
    {PREDICTION, ""},
    {PREDICTION_COST, ""},
    {PREDICTION_DETAILS, ""},
    {PREDICTION_PROBABILITY, ""},
    {PREDICTION_SET, ""},
    {PREDICTION_BOUNDS, ""},
    {APPENDCHILDXML, ""},
    {DELETEXML, ""},
    {DEPTH, ""},
    {EXISTSNODE, ""},
    {EXTRACTVALUE, ""},
    {INSERTCHILDXML, ""},
    {INSERTXMLBEFORE, ""},
    {PATH, ""},
    {SYS_DBURIGEN, ""},
    {SYS_XMLAGG, ""},
    {SYS_XMLGEN, ""},
    {UPDATEXML, ""},
    {XMLAGG, ""},
    {XMLCDATA, ""},
    {XMLCOLATTVAL, ""},
    {XMLCOMMENT, ""},
    {XMLCONCAT, ""},
    {XMLELEMENT, ""},
    {XMLFOREST, ""},
    {XMLPARSE, ""},
    {XMLPI, ""},
    {XMLQUERY, ""},
    {XMLROOT, ""},
    {XMLSEQUENCE, ""},
    {XMLSERIALIZE, ""},
    {XMLTABLE, ""},
    {XMLTRANSFORM, ""},
    {XMLCAST, ""},
    {XMLDIFF, ""},
    {XMLEXISTS, ""},
    {XMLPATCH, ""},
    {DECODE, ""},
    {DUMP, ""},
    {ORA_HASH, ""},
    {VSIZE, ""},
    {COALESCE, ""},
    {LNNVL, ""},
    {NULLIF, ""},
    {NVL, "Wenn expr1 NULL ist, wird expr2 zur\u00fcckgegeben"},
    {NVL2, "Wenn expr1 nicht NULL ist, wird expr2 zur\u00fcckgegeben, sonst expr3"},
    {SYS_CONTEXT, ""},
    {SYS_GUID, ""},
    {SYS_TYPEID, ""},
    {UID, ""},
    {USER, ""},
    {USERENV, ""},
    {CV, ""},
    {ITERATION_NUMBER, ""},
    {PRESENTNNV, ""},
    {PRESENTV, ""},
    {PREVIOUS, ""},
    {GREATEST, ""},
    {LEAST, ""},
    {NLS_CHARSET_DECL_LEN, ""},
    {NLS_CHARSET_ID, ""},
    {NLS_CHARSET_NAME, ""},
    {SYS_CONNECT_BY_PATH, ""},
    {CUBE_TABLE, ""},
    {EXTRACT, ""},
    {FIRST_VALUE, ""},
    {LAG, ""},
    {LAST_VALUE, ""},
    {LEAD, ""},
    {NTILE, ""},
    {RATIO_TO_REPORT, ""},
    {ROW_NUMBER, ""},
    {AVG, ""},
    {CORR, ""},
    {CORR_K, ""},
    {CORR_S, ""},
    {COUNT, ""},
    {COVAR_POP, ""},
    {COVAR_SAMP, ""},
    {CUME_DIST, ""},
    {DENSE_RANK, ""},
    {FIRST, ""},
    {GROUP_ID, ""},
    {GROUPING, ""},
    {GROUPING_ID, ""},
    {LISTAGG, ""},
    {LAST, ""},
    {MAX, ""},
    {MEDIAN, "Gibt den Mittelwert der Werte von expr zur\u00fcck, nachdem alle Werte sortiert wurden. Nullen werden ignoriert."},
    {MIN, "Gibt den Mindestwert f\u00fcr expr zur\u00fcck."},
    {NTH_VALUE, ""},
    {PERCENTILE_CONT, ""},
    {PERCENTILE_DISC, ""},
    {PERCENT_RANK, ""},
    {RANK, ""},
    {REGR_SLOPE, ""},
    {REGR_INTERCEPT, ""},
    {REGR_COUNT, ""},
    {REGR_R2, ""},
    {REGR_AVGX, ""},
    {REGR_AVGY, ""},
    {REGR_SXX, ""},
    {REGR_SYY, ""},
    {REGR_SXY, ""},
    {STATS_BINOMIAL_TEST, ""},
    {STATS_CROSSTAB, ""},
    {STATS_F_TEST, ""},
    {STATS_KS_TEST, ""},
    {STATS_MODE, ""},
    {STATS_MW_TEST, ""},
    {STATS_ONE_WAY_ANOVA, ""},
    {STATS_T_TEST_ONE, "t-Test mit einem Sample"},
    {STATS_T_TEST_PAIRED, "Ein paarweiser t-Test mit zwei Samples (auch als gekreuzter t-Test bezeichnet)"},
    {STATS_T_TEST_INDEP, "Ein t-Test von zwei unabh\u00e4ngigen Gruppen mit derselben Varianz (im Pool befindliche Varianzen)"},
    {STATS_T_TEST_INDEPU, "Ein t-Test von zwei unabh\u00e4ngigen Gruppen mit ungleicher Varianz (nicht im Pool befindliche Varianzen)"},
    {STATS_WSR_TEST, ""},
    {STDDEV, ""},
    {STDDEV_POP, ""},
    {STDDEV_SAMP, ""},
    {SUM, "Gibt die Summe der Werte von expr zur\u00fcck."},
    {VAR_POP, ""},
    {VAR_SAMP, ""},
    {VARIANCE, ""}
  };
}
