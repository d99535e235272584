/*
 * Supplies Traditional Chinese (Taiwan) descriptions of SQL functions and pseudocolumns as a Java
 * resource bundle, keyed by the upper-case function name. ResourceBundle.getBundle builds an
 * instance through the public no-argument constructor when the zh_TW locale is requested for the
 * base name OracleFunctionsBundle. The first lookup then calls getContents, which hands back the
 * static contents table. The JDK turns that table into a key-to-value map. The public String
 * constants repeat every key, each holding its own name, so callers can name a key without typing
 * the literal.
 */
package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

/**
 * Inherits all lookup behaviour from ListResourceBundle, so this class only supplies the
 * two-column table. A key missing here is looked up in the parent bundle that getBundle chains to
 * this one, for example a plain zh bundle and then the base bundle, and a MissingResourceException
 * is raised only when no bundle in the chain has it. A key present here with an empty value stops
 * at this bundle: getString returns the empty string and never consults the parent.
 */
public class OracleFunctionsBundle_zh_TW extends ListResourceBundle
{

  /**
   * Must stay public and take no arguments, because the default ResourceBundle.Control creates
   * locale bundles by reflection through the nullary constructor; making it private or adding
   * parameters would make getBundle fail to load this class for zh_TW.
   */
  public OracleFunctionsBundle_zh_TW() {
    // Runs the ListResourceBundle constructor, which leaves the lookup table unbuilt until the
    // first key is requested.
    super();
  }

  /**
   * Called by ListResourceBundle the first time any key is resolved, and its rows are copied into
   * the internal lookup map at that point. Each row must have a String in slot 0 and a non-null
   * value in slot 1; a null in either slot makes that first lookup throw NullPointerException.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the same static array on every call, so every instance of this bundle reads one
    // shared table.
    return contents;
  }

  /**
   * Each row is a key/value pair read positionally, key first. Keys are the upper-case function or
   * pseudocolumn names and must match the public constants below exactly, including case, because
   * lookups compare strings exactly. All values are Strings, which keeps getString from throwing
   * ClassCastException. Many values are the empty string, and the short values that start with "-
   * " describe a byte, Unicode, or UCS2 variant of the function named just before them. For
   * example, getString("NVL") on this bundle returns the Chinese text in the NVL row, while
   * getString("TRUNC") returns an empty string.
   */
  static final Object[][] contents =
  {
    { "ROWID", "唯一資料列 ID 的虛擬資料欄. "  },
    { "ROWNUM", "從表格中選取時, 傳回資料列之序號的虛擬資料欄."  },
    { "NULL", "空值的虛擬資料欄."  },
    { "LEVEL", "對於樹狀結構: 1 代表根節點, 2 代表根的子項, 等等."  },
    { "CONNECT_BY_ISCYCLE", "對於「階層」查詢: 若目前資料列所含的子項也是其祖系的話, 此虛擬資料欄會傳回 1, 否則會傳回 0."  },
    { "CONNECT_BY_LEAF", "對於「階層」查詢: 若目前資料列是 CONNECT BY 條件定義之樹狀結構的分支終端, 此虛擬資料欄會傳回 1, 否則會傳回 0."  },
    { "ABS", "絕對值."  },
    { "ACOS", "值的弧形餘弦, 以弧度表示."  },
    { "ASIN", "值的弧形正弦, 以弧度表示."  },
    { "ATAN", "值的弧形正切, 以弧度表示."  },
    { "ATAN2", "傳回兩個值的弧形正切. 輸入值沒有限制, 輸出值以弧度表示."  },
    { "BITAND", "value1 和 value2 的 AND 位元運算子. 兩個值都必須解析為非負的整數."  },
    { "CEIL", "數值上限: 大於或等於值的最小整數."  },
    { "COS", "值的餘弦."  },
    { "COSH", "值的雙曲線餘弦."  },
    { "EXP", "函數 EXP 傳回 e 的 n 次方值, 其中 e = 2.71828183 "  },
    { "FLOOR", "小於或等於值的最大整數."  },
    { "LN", "值的自然對數"  },
    { "LOG", "以 10 為底的數值對數"  },
    { "MOD", "模數"  },
    { "NANVL", "值不是數字時的替代值"  },
    { "POWER", "函數 POWER 傳回 n2 的 n1 次方"  },
    { "REMAINDER", "m 除以 n 的餘數"  },
    { "ROUND", "將 n 捨至指定的數字位數"  },
    { "SIGN", "n 的符號: ( 若 n<0, 則為 -1 ) ( 若 n=0, 則為 0 ) ( 若 n>0, 則為 1 )"  },
    { "SIN", "值的正弦."  },
    { "SINH", "值的雙曲線正弦."  },
    { "SQRT", "值的平方根"  },
    { "TAN", "值的正切."  },
    { "TANH", "值的雙曲線正切."  },
    { "TRUNC", ""  },
    { "WIDTH_BUCKET", ""  },
    { "CHR", "傳回二進位值等同於 n 為 VARCHAR2 值的字元"  },
    { "CONCAT", "傳回與 char2 串接的 char1."  },
    { "INITCAP", "傳回字元, 其中每個字的第一個字母為大寫, 其餘字母為小寫."  },
    { "LOWER", "傳回所有字母均為小寫的字元."  },
    { "LPAD", "傳回 expr1, 以 expr2 的字元序列, 向左填入到第 n 個字元. 若未指定 expr2, 則預設為單一空白字元."  },
    { "NCHR", ""  },
    { "LTRIM", "從字元的最左邊開始, 移除字集中所含的所有字元. 若未指定字集, 則預設為單一空白字元."  },
    { "NLS_INITCAP", "傳回字元, 其中每個字的第一個字母為大寫, 其餘字母為小寫."  },
    { "NLS_LOWER", "傳回所有字母均為小寫的字元."  },
    { "NLSSORT", "傳回用來排序字元的位元組字串. 如果省略 'nlsparam', 此函數會使用您階段作業的預設排序序列."  },
    { "NLS_UPPER", "傳回所有字母均為大寫的字元."  },
    { "REGEXP_REPLACE", "可讓您搜尋正規表示式樣式的字串, 藉此擴充 REPLACE 函數的功能."  },
    { "REGEXP_SUBSTR", "可讓您搜尋正規表示式樣式的字串, 藉此擴充 SUBSTR 函數的功能."  },
    { "REPLACE", "傳回字元, 且每一個出現的 search_string 均取代為 replacement_string. 如果省略 replacement_string 或其為空值, 則會移除所有出現的 search_string. 如果 search_string 為空值, 則傳回字元."  },
    { "RPAD", "傳回 expr1, 以 expr2 的字元序列, 向右填入到第 n 個字元, 並視需要複寫多次. 若未指定 expr2, 則預設為單一空白字元."  },
    { "RTRIM", "從字元的最右邊開始, 移除字集中出現的所有字元."  },
    { "SOUNDEX", "傳回含有字元注音的字元字串."  },
    { "SUBSTR", "傳回字串的一部分, 從字元位置開始, 長度為 substring_length 個字元."  },
    { "SUBSTRB", "- 位元組"  },
    { "SUBSTRC", "- Unicode 字元"  },
    { "SUBSTR2", "- UCS2 字碼元素"  },
    { "SUBSTR4", "- UCS2 字碼元素"  },
    { "TRANSLATE", ""  },
    { "TREAT", "將 exp 的宣告類型變更為 new_type."  },
    { "TRIM", "移除字元字串的前端或尾端字元 (或都移除)."  },
    { "UPPER", "傳回所有字母均為大寫的字元."  },
    { "ASCII", ""  },
    { "INSTR", ""  },
    { "INSTRB", "- 位元組"  },
    { "INSTRC", "- Unicode 字元"  },
    { "INSTR2", "- UCS2 字碼元素"  },
    { "INSTR4", "- UCS2 字碼元素"  },
    { "LENGTH", "- 輸入字元集字元的長度"  },
    { "LENGTHB", "- 長度 (位元組)"  },
    { "LENGTHC", "- Unicode 字元長度"  },
    { "LENGTH2", "- UCS2 字碼元素長度"  },
    { "LENGTH4", "- UCS2 字碼元素長度"  },
    { "REGEXP_INSTR", ""  },
    { "REGEXP_COUNT", ""  },
    { "ADD_MONTHS", ""  },
    { "CURRENT_DATE", ""  },
    { "CURRENT_TIMESTAMP", ""  },
    { "DBTIMEZONE", ""  },
    { "FROM_TZ", ""  },
    { "LAST_DAY", ""  },
    { "LOCALTIMESTAMP", ""  },
    { "MONTHS_BETWEEN", ""  },
    { "NEW_TIME", ""  },
    { "NEXT_DAY", ""  },
    { "SESSIONTIMEZONE", ""  },
    { "SYS_EXTRACT_UTC", ""  },
    { "SYSDATE", ""  },
    { "SYSTIMESTAMP", ""  },
    { "TZ_OFFSET", ""  },
    { "ASCIISTR", ""  },
    { "BIN_TO_NUM", ""  },
    { "CAST", ""  },
    { "CHARTOROWID", ""  },
    { "COMPOSE", ""  },
    { "CONVERT", ""  },
    { "DECOMPOSE", ""  },
    { "HEXTORAW", ""  },
    { "NUMTODSINTERVAL", ""  },
    { "NUMTOYMINTERVAL", ""  },
    { "RAWTOHEX", ""  },
    { "RAWTONHEX", ""  },
    { "ROWIDTOCHAR", ""  },
    { "ROWIDTONCHAR", ""  },
    { "SCN_TO_TIMESTAMP", ""  },
    { "TIMESTAMP_TO_SCN", ""  },
    { "TO_BINARY_DOUBLE", ""  },
    { "TO_BINARY_FLOAT", ""  },
    { "TO_CHAR", ""  },
    { "TO_CLOB", ""  },
    { "TO_DATE", ""  },
    { "TO_LOB", ""  },
    { "TO_MULTI_BYTE", ""  },
    { "TO_NCHAR", ""  },
    { "TO_NCLOB", ""  },
    { "TO_NUMBER", ""  },
    { "TO_DSINTERVAL", ""  },
    { "TO_SINGLE_BYTE", ""  },
    { "TO_TIMESTAMP", ""  },
    { "TO_TIMESTAMP_TZ", ""  },
    { "TO_YMINTERVAL", ""  },
    { "UNISTR", ""  },
    { "CARDINALITY", ""  },
    { "COLLECT", ""  },
    { "POWERMULTISET", ""  },
    { "POWERMULTISET_BY_CARDINALITY", ""  },
    { "SET", ""  },
    { "BFILENAME", ""  },
    { "EMPTY_BLOB", ""  },
    { "EMPTY_CLOB", ""  },
    { "DEREF", ""  },
    { "MAKE_REF", ""  },
    { "REF", ""  },
    { "REFTOHEX", ""  },
    { "VALUE", ""  },
    { "CLUSTER_ID", ""  },
    { "CLUSTER_PROBABILITY", ""  },
    { "CLUSTER_SET", ""  },
    { "FEATURE_ID", ""  },
    { "FEATURE_SET", ""  },
    { "FEATURE_VALUE", ""  },
    { "PREDICTION", ""  },
    { "PREDICTION_COST", ""  },
    { "PREDICTION_DETAILS", ""  },
    { "PREDICTION_PROBABILITY", ""  },
    { "PREDICTION_SET", ""  },
    { "PREDICTION_BOUNDS", ""  },
    { "APPENDCHILDXML", ""  },
    { "DELETEXML", ""  },
    { "DEPTH", ""  },
    { "EXISTSNODE", ""  },
    { "EXTRACTVALUE", ""  },
    { "INSERTCHILDXML", ""  },
    { "INSERTXMLBEFORE", ""  },
    { "PATH", ""  },
    { "SYS_DBURIGEN", ""  },
    { "SYS_XMLAGG", ""  },
    { "SYS_XMLGEN", ""  },
    { "UPDATEXML", ""  },
    { "XMLAGG", ""  },
    { "XMLCDATA", ""  },
    { "XMLCOLATTVAL", ""  },
    { "XMLCOMMENT", ""  },
    { "XMLCONCAT", ""  },
    { "XMLELEMENT", ""  },
    { "XMLFOREST", ""  },
    { "XMLPARSE", ""  },
    { "XMLPI", ""  },
    { "XMLQUERY", ""  },
    { "XMLROOT", ""  },
    { "XMLSEQUENCE", ""  },
    { "XMLSERIALIZE", ""  },
    { "XMLTABLE", ""  },
    { "XMLTRANSFORM", ""  },
    { "XMLCAST", ""  },
    { "XMLDIFF", ""  },
    { "XMLEXISTS", ""  },
    { "XMLPATCH", ""  },
    { "DECODE", ""  },
    { "DUMP", ""  },
    { "ORA_HASH", ""  },
    { "VSIZE", ""  },
    { "COALESCE", ""  },
    { "LNNVL", ""  },
    { "NULLIF", ""  },
    { "NVL", "若 expr1 為空值, 則傳回 expr2"  },
    { "NVL2", "若 expr1 不是空值, 則傳回 expr2, 否則傳回 expr3"  },
    { "SYS_CONTEXT", ""  },
    { "SYS_GUID", ""  },
    { "SYS_TYPEID", ""  },
    { "UID", ""  },
    { "USER", ""  },
    { "USERENV", ""  },
    { "CV", ""  },
    { "ITERATION_NUMBER", ""  },
    { "PRESENTNNV", ""  },
    { "PRESENTV", ""  },
    { "PREVIOUS", ""  },
    { "GREATEST", ""  },
    { "LEAST", ""  },
    { "NLS_CHARSET_DECL_LEN", ""  },
    { "NLS_CHARSET_ID", ""  },
    { "NLS_CHARSET_NAME", ""  },
    { "SYS_CONNECT_BY_PATH", ""  },
    { "CUBE_TABLE", ""  },
    { "EXTRACT", ""  },
    { "FIRST_VALUE", ""  },
    { "LAG", ""  },
    { "LAST_VALUE", ""  },
    { "LEAD", ""  },
    { "NTILE", ""  },
    { "RATIO_TO_REPORT", ""  },
    { "ROW_NUMBER", ""  },
    { "AVG", ""  },
    { "CORR", ""  },
    { "CORR_K", ""  },
    { "CORR_S", ""  },
    { "COUNT", ""  },
    { "COVAR_POP", ""  },
    { "COVAR_SAMP", ""  },
    { "CUME_DIST", ""  },
    { "DENSE_RANK", ""  },
    { "FIRST", ""  },
    { "GROUP_ID", ""  },
    { "GROUPING", ""  },
    { "GROUPING_ID", ""  },
    { "LISTAGG", ""  },
    { "LAST", ""  },
    { "MAX", ""  },
    { "MEDIAN", "所有值均排序之後, 傳回 expr 值的中間值. 空值將予以忽略."  },
    { "MIN", "傳回 expr 的最小值."  },
    { "NTH_VALUE", ""  },
    { "PERCENTILE_CONT", ""  },
    { "PERCENTILE_DISC", ""  },
    { "PERCENT_RANK", ""  },
    { "RANK", ""  },
    { "REGR_SLOPE", ""  },
    { "REGR_INTERCEPT", ""  },
    { "REGR_COUNT", ""  },
    { "REGR_R2", ""  },
    { "REGR_AVGX", ""  },
    { "REGR_AVGY", ""  },
    { "REGR_SXX", ""  },
    { "REGR_SYY", ""  },
    { "REGR_SXY", ""  },
    { "STATS_BINOMIAL_TEST", ""  },
    { "STATS_CROSSTAB", ""  },
    { "STATS_F_TEST", ""  },
    { "STATS_KS_TEST", ""  },
    { "STATS_MODE", ""  },
    { "STATS_MW_TEST", ""  },
    { "STATS_ONE_WAY_ANOVA", ""  },
    { "STATS_T_TEST_ONE", "單一範例 t 測試"  },
    { "STATS_T_TEST_PAIRED", "雙範例, 成對的 t 測試 (也稱為交叉 t 測試)"  },
    { "STATS_T_TEST_INDEP", "變異數相同 (集區化變異數) 之兩個獨立群組的 t 測試"  },
    { "STATS_T_TEST_INDEPU", "變異數不相等 (非集區化變異數) 之兩個獨立群組的 t 測試"  },
    { "STATS_WSR_TEST", ""  },
    { "STDDEV", ""  },
    { "STDDEV_POP", ""  },
    { "STDDEV_SAMP", ""  },
    { "SUM", "傳回表示式值的總和."  },
    { "VAR_POP", ""  },
    { "VAR_SAMP", ""  },
    { "VARIANCE", ""  }
  };

    /**
     * Each constant below holds exactly its own identifier as its value and mirrors a key in
     * contents. Passing, for example, NVL to getString is the same as passing the literal "NVL".
     * Because the constants are compile-time constant Strings, the compiler inlines them into
     * calling classes. When a key is renamed, the constant, the row in contents, and any
     * recompiled callers must change together. Keys are case-sensitive, so the values must stay
     * upper case.
     */
    public static final String ROWID = "ROWID";
	public static final String ROWNUM = "ROWNUM";
	public static final String NULL = "NULL";
	public static final String LEVEL = "LEVEL";
	public static final String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";
	public static final String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";
	/**
	 * Numeric function names, matching the rows from ABS through WIDTH_BUCKET in contents; TRUNC
	 * and WIDTH_BUCKET map to empty descriptions.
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
	public static final String TRUNC = "TRUNC";
	public static final String WIDTH_BUCKET = "WIDTH_BUCKET";
	/**
	 * Character function names. The numbered and lettered variants such as SUBSTRB, SUBSTRC,
	 * SUBSTR2 and SUBSTR4 are separate keys, each with its own short suffix-style description in
	 * contents, rather than aliases of SUBSTR.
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
	 * Character functions that return numbers. Like the SUBSTR family, each INSTR and LENGTH
	 * variant is its own key. LENGTH2 and LENGTH4 carry identical description text, as do INSTR2
	 * and INSTR4.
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
	 * Date and time function names; every matching row in contents has an empty description, so
	 * lookups return empty strings rather than falling back to a parent bundle.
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
	 * Conversion function names, from ASCIISTR through UNISTR. All of their rows in contents are
	 * empty, so lookups here return empty strings.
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
	 * Collection function names. SET is a key here like any other, so SET in this class names a
	 * bundle key and not a Java collection type.
	 */
	public static final String CARDINALITY = "CARDINALITY";
	public static final String COLLECT = "COLLECT";
	public static final String POWERMULTISET = "POWERMULTISET";
	public static final String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";
	public static final String SET = "SET";
	/**
	 * Large-object and reference function names. VALUE and REF are ordinary keys that hold their
	 * own names as values.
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
	 * Names of the cluster, feature and prediction functions, each mapped to an empty description
	 * in contents.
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
	 * XML function names. DEPTH and PATH also appear as keys here even though their names are not
	 * XML-prefixed, so a lookup for either resolves in this bundle.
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
	 * Encoding, decoding and null-handling function names. Among these rows, only NVL and NVL2
	 * carry non-empty descriptions in contents.
	 */
	public static final String DECODE = "DECODE";
	public static final String DUMP = "DUMP";
	public static final String ORA_HASH = "ORA_HASH";
	public static final String VSIZE = "VSIZE";
	public static final String COALESCE = "COALESCE";
	public static final String LNNVL = "LNNVL";
	public static final String NULLIF = "NULLIF";
	public static final String NVL = "NVL";
	public static final String NVL2 = "NVL2";
	/**
	 * Environment and identifier function names, such as SYS_CONTEXT, UID, USER and USERENV, all
	 * with empty descriptions.
	 */
	public static final String SYS_CONTEXT = "SYS_CONTEXT";
	public static final String SYS_GUID = "SYS_GUID";
	public static final String SYS_TYPEID = "SYS_TYPEID";
	public static final String UID = "UID";
	public static final String USER = "USER";
	public static final String USERENV = "USERENV";
	/**
	 * Short names CV, ITERATION_NUMBER, PRESENTNNV, PRESENTV and PREVIOUS; all five rows in
	 * contents map to empty descriptions.
	 */
	public static final String CV = "CV";
	public static final String ITERATION_NUMBER = "ITERATION_NUMBER";
	public static final String PRESENTNNV = "PRESENTNNV";
	public static final String PRESENTV = "PRESENTV";
	public static final String PREVIOUS = "PREVIOUS";
	/**
	 * Comparison function names GREATEST and LEAST, both mapped to empty descriptions in contents.
	 */
	public static final String GREATEST = "GREATEST";
	public static final String LEAST = "LEAST";
	/**
	 * NLS character-set function names; as with the other empty rows, a lookup returns an empty
	 * string and does not reach the parent bundle.
	 */
	public static final String NLS_CHARSET_DECL_LEN = "NLS_CHARSET_DECL_LEN";
	public static final String NLS_CHARSET_ID = "NLS_CHARSET_ID";
	public static final String NLS_CHARSET_NAME = "NLS_CHARSET_NAME";
	/**
	 * SYS_CONNECT_BY_PATH is kept apart from the CONNECT_BY_ISCYCLE and CONNECT_BY_LEAF
	 * pseudocolumn keys declared near the top, and its description is empty.
	 */
	public static final String SYS_CONNECT_BY_PATH = "SYS_CONNECT_BY_PATH";
	public static final String CUBE_TABLE = "CUBE_TABLE";
	public static final String EXTRACT = "EXTRACT";
	/**
	 * Analytic function names, from FIRST_VALUE through ROW_NUMBER, all with empty descriptions in
	 * contents.
	 */
	public static final String FIRST_VALUE = "FIRST_VALUE";
	public static final String LAG = "LAG";
	public static final String LAST_VALUE = "LAST_VALUE";
	public static final String LEAD = "LEAD";
	public static final String NTILE = "NTILE";
	public static final String RATIO_TO_REPORT = "RATIO_TO_REPORT";
	public static final String ROW_NUMBER = "ROW_NUMBER";
	/**
	 * Aggregate function names. Among these, only MEDIAN, MIN and SUM have non-empty descriptions
	 * in contents.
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
	/**
	 * Regression function names, one key per REGR_ variant. All nine map to empty descriptions.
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
	 * Statistical test function names. Only the four STATS_T_TEST_ keys have non-empty
	 * descriptions in contents, each a different wording.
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
	 * Standard deviation and variance function names, from STDDEV through VARIANCE. These are the
	 * last keys and match the final rows of contents.
	 */
	public static final String STDDEV = "STDDEV";
	public static final String STDDEV_POP = "STDDEV_POP";
	public static final String STDDEV_SAMP = "STDDEV_SAMP";
	public static final String SUM = "SUM";
	public static final String VAR_POP = "VAR_POP";
	public static final String VAR_SAMP = "VAR_SAMP";
	public static final String VARIANCE = "VARIANCE";

}
