/*
 * Supplies Simplified Chinese descriptions of SQL pseudocolumns and built-in functions, keyed by
 * each function's upper-case name, through the standard ListResourceBundle mechanism.
 * ResourceBundle.getBundle picks this class by its _zh_CN suffix when the requested locale is
 * zh_CN. It then calls getContents once to get the key/value table and answers getString or
 * getObject lookups from the map it builds. The public String constants repeat every key, in the
 * same order as the table, so callers can look up a description without writing the key literal.
 * Many entries map to an empty string, and an empty string still counts as a found value rather
 * than a missing key.
 */
package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

/**
 * The class name and package must stay as they are, because ResourceBundle.getBundle builds the
 * class name to load from the base name plus the locale suffix. Under another name, a zh_CN lookup
 * would not reach these entries and would fall back to a less specific bundle if one exists, or
 * else throw MissingResourceException.
 */
public class OracleFunctionsBundle_zh_CN extends ListResourceBundle 
{
  /**
   * Each row is a two-element {key, value} pair. ListResourceBundle builds its lookup map from
   * these rows on first use, so a null key or value, or a row with fewer than two elements, fails
   * only at that first lookup and not when the class loads. If a key appeared twice, the later
   * row's text would replace the earlier one in the map. A value of "" means no description, but
   * the key is still present: getString("TRUNC") returns "" and does not go on to a parent bundle.
   * The heading comments only group rows by category and have no effect on lookup.
   */
  static final Object[][] contents =
  {
    // Pseudocolumns
    { "ROWID", "行的唯一标识符的伪列。" },
    { "ROWNUM", "序列号的伪列, 从表中选择该序列号时, 将返回带该序列号的行。" },
    { "NULL", "空值的伪列。" },
    { "LEVEL", "对于树: 对于根节点等于 1, 对于根的子级等于 2, 依此类推" },
    { "CONNECT_BY_ISCYCLE", "对于分层查询: 如果当前行具有也是其原级的子级, 则此伪列返回 1; 否则返回 0。" },
    { "CONNECT_BY_LEAF", "对于分层查询: 如果当前行是 CONNECT BY 条件定义的树的叶, 则此伪列返回 1; 否则返回 0。" },

    // Numeric Functions
    { "ABS", "绝对值。" },
    { "ACOS", "value 的反余弦, 以弧度表示。" },
    { "ASIN", "value 的反正弦, 以弧度表示。" },
    { "ATAN", "value 的反正切, 以弧度表示。" },
    { "ATAN2", "返回两个值的反正切。输入值不受限制, 输出值以弧度表示。" },
    { "BITAND", "value1 和 value2 的按位 AND。两个值必须解析为非负整数。" },
    { "CEIL", "数值上限: 大于等于 value 的最小整数。" },
    { "COS", "value 的余弦。" },
    { "COSH", "value 的双曲余弦。" },
    { "EXP", "函数 EXP 返回 e 的 n 次方, 其中 e = 2.71828183" },
    { "FLOOR", "小于等于 value 的最大整数。" },
    { "LN", "value 的自然对数" },
    { "LOG", "value 的以 10 为底的对数" },
    { "MOD", "取模" },
    { "NANVL", "如果 value 不是数字, 则返回替代值" },
    { "POWER", "函数 POWER 返回 n2 的 n1 次方" },
    { "REMAINDER", "m 除以 n 的余数" },
    { "ROUND", "n 的舍入到 precision 后的值" },
    { "SIGN", "n 的符号: (n<0 时为 -1) (n=0 时为 0) (n>0 时为 1)" },
    { "SIN", "value 的正弦。" },
    { "SINH", "value 的双曲正弦。" },
    { "SQRT", "value 的平方根" },
    { "TAN", "value 的正切。" },
    { "TANH", "value 的双曲线正切。" },
    { "TRUNC", "" },
    { "WIDTH_BUCKET", "" },

    // Character Functions Returning Character Values
    { "CHR", "将具有等同于 n 的二进制值的字符作为 VARCHAR2 值返回" },
    { "CONCAT", "返回 char1 与 char2 连接后的值。" },
    { "INITCAP", "返回 char, 每个单词的第一个字母大写, 其余均小写。" },
    { "LOWER", "返回 char, 所有字母小写。" },
    { "LPAD", "返回 expr1, 用 expr2 中的字符序列向左填充长度为 n 的字符数。如果不指定 expr2, 则默认为一个空格。" },
    { "NCHR", "" },
    { "LTRIM", "从字符的最左侧删除 set 中包含的所有字符。如果未指定 set, 则默认为一个空格。" },
    { "NLS_INITCAP", "返回 char, 每个单词的第一个字母大写, 其余均小写。" },
    { "NLS_LOWER", "返回 char, 所有字母小写。" },
    { "NLSSORT", "返回用于对 char 进行排序的字节字符串。如果省略 'nlsparam', 则此函数使用您的会话的默认排序序列。" },
    { "NLS_UPPER", "返回 char, 所有字母大写。" },
    { "REGEXP_REPLACE", "可用于搜索符合正则表达式模式的字符串, 从而扩展 REPLACE 函数的功能。" },
    { "REGEXP_SUBSTR", "可用于搜索符合正则表达式模式的字符串, 从而扩展 SUBSTR 函数的功能。" },
    { "REPLACE", "返回用 replacement_string 替换的所有出现的 search_string 的 char。如果省略 replacement_string 或该值为空值, 则删除所有出现的 search_string。如果 search_string 为空值, 则返回 char。"},
    { "RPAD", "返回 expr1, 用 expr2 向右填充长度为 n 的字符数, 并根据需要重复多次。如果不指定 expr2, 则默认为一个空格。" },
    { "RTRIM", "从 char 的最右侧删除 set 中显示的所有字符。" },
    { "SOUNDEX", "返回包含 char 音标的字符串。" },
    { "SUBSTR", "返回字符串的一部分, 从字符位置开始, 长度为 substring_length 个字符。" },
    { "SUBSTRB", "- 字节" },
    { "SUBSTRC", "- Unicode 字符" },
    { "SUBSTR2", "- UCS2 代码点" },
    { "SUBSTR4", "- UCS2 代码点" },
    { "TRANSLATE", "" },
    { "TREAT", "将 exp 的声明类型更改为 new_type。" },
    { "TRIM", "修剪字符串的前导和/或尾随字符。" },
    { "UPPER", "返回 char, 所有字母大写。" },

    // Character Functions Returning Number Values
    { "ASCII", "" },
    { "INSTR", "" },
    { "INSTRB", "- 字节" },
    { "INSTRC", "- Unicode 字符" },
    { "INSTR2", "- UCS2 代码点" },
    { "INSTR4", "- UCS2 代码点" },
    { "LENGTH", "- 以输入字符集 char 表示的长度" },
    { "LENGTHB", "- 长度 (字节)" },
    { "LENGTHC", "- 以 Unicode 字符表示的长度" },
    { "LENGTH2", "- 以 UCS2 代码点表示的长度" },
    { "LENGTH4", "- 以 UCS2 代码点表示的长度" },
    { "REGEXP_INSTR", "" },
    { "REGEXP_COUNT", "" },

    // Datetime Functions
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

    // Conversion Functions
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

    // Collection Functions
    { "CARDINALITY", "" },
    { "COLLECT", "" },
    { "POWERMULTISET", "" },
    { "POWERMULTISET_BY_CARDINALITY", "" },
    { "SET", "" },

    // Object Reference Functions
    { "BFILENAME", "" },
    { "EMPTY_BLOB", "" },
    { "EMPTY_CLOB", "" },
    { "DEREF", "" },
    { "MAKE_REF", "" },
    { "REF", "" },
    { "REFTOHEX", "" },
    { "VALUE", "" },

    // Data Mining Functions
    { "CLUSTER_ID", "" },
    { "CLUSTER_PROBABILITY", "" },
    { "CLUSTER_SET", "" },
    { "FEATURE_ID", "" },
    { "FEATURE_SET", "" },
    { "FEATURE_VALUE", "" },
    { "PREDICTION", "" },
    { "PREDICTION_COST", "" },
    { "PREDICTION_DETAILS", "" },
    { "PREDICTION_PROBABILITY", "" },
    { "PREDICTION_SET", "" },
    { "PREDICTION_BOUNDS", "" },
    // XML Functions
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
    // Miscellaneous Functions
    { "DECODE", "" },
    { "DUMP", "" },
    { "ORA_HASH", "" },
    { "VSIZE", "" },
    { "COALESCE", "" },
    { "LNNVL", "" },
    { "NULLIF", "" },
    { "NVL", "如果 expr1 为 NULL, 则返回 expr2" },
    { "NVL2", "如果 expr1 非 NULL, 则返回 expr2, 否则返回 expr3" },
    { "SYS_CONTEXT", "" },
    { "SYS_GUID", "" },
    { "SYS_TYPEID", "" },
    { "UID", "" },
    { "USER", "" },
    { "USERENV", "" },

    // Model Functions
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

    // Aggregate Functions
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
    { "MEDIAN", "如果所有值是排序的, 则返回 expr 的值的中间值。忽略空值。" },
    { "MIN", "返回 expr 的最小值。" } ,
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
    { "STATS_T_TEST_ONE", "单样本 t 检验" },
    { "STATS_T_TEST_PAIRED", "双样本成对 t 检验 (也称为交叉 t 检验)" },
    { "STATS_T_TEST_INDEP", "具有相同方差 (合并方差) 的两个独立组的 t 检验" },
    { "STATS_T_TEST_INDEPU", "具有不相同方差 (分解方差) 的两个独立组的 t 检验" },
    { "STATS_WSR_TEST", "" },
    { "STDDEV", "" },
    { "STDDEV_POP", "" },
    { "STDDEV_SAMP", "" },
    { "SUM", "返回 expr 值的总和。" } ,
    { "VAR_POP", "" },
    { "VAR_SAMP", "" },
    { "VARIANCE", "" }
  };

  /**
   * Returns the static table itself rather than a copy. ListResourceBundle reads it when the first
   * key is requested and serves every later lookup from its own map, so this method's result
   * decides the whole key set of the bundle.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  // Function names used as keys of this bundle
  public final static String ROWID = "ROWID";
  /**
   * The pseudocolumn keys are ROWID, the constant above, plus these five, and they match the first
   * six table rows one for one. All six have non-empty descriptions.
   */
  public final static String ROWNUM = "ROWNUM";
  public final static String NULL = "NULL";
  /**
   * Its description gives the depth numbering used in tree queries: the root row is 1, a child of
   * the root is 2, a grandchild is 3, and so on.
   */
  public final static String LEVEL = "LEVEL";
  /**
   * Its description says the pseudocolumn yields 1 when the current row has a child that is also
   * its ancestor, and 0 otherwise.
   */
  public final static String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";
  public final static String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";

  /**
   * There are 26 numeric function keys, matching the numeric rows in order. Every one has text
   * except TRUNC and WIDTH_BUCKET, which map to "". As a worked case from the SIGN text, n = -3
   * yields -1, n = 0 yields 0 and n = 7 yields 1. The EXP text gives e as 2.71828183.
   */
  public final static String ABS = "ABS";
  public final static String ACOS = "ACOS";
  public final static String ASIN = "ASIN";
  public final static String ATAN = "ATAN";
  public final static String ATAN2 = "ATAN2";
  public final static String BITAND = "BITAND";
  public final static String CEIL = "CEIL";
  public final static String COS = "COS";
  public final static String COSH = "COSH";
  /**
   * The description is a sentence about e raised to the n-th power. It does not describe an
   * argument list.
   */
  public final static String EXP = "EXP";
  public final static String FLOOR = "FLOOR";
  public final static String LN = "LN";
  public final static String LOG = "LOG";
  public final static String MOD = "MOD";
  public final static String NANVL = "NANVL";
  /**
   * Its description names the arguments n2 and n1, with n2 as the base and n1 as the exponent.
   */
  public final static String POWER = "POWER";
  public final static String REMAINDER = "REMAINDER";
  public final static String ROUND = "ROUND";
  public final static String SIGN = "SIGN";
  public final static String SIN = "SIN";
  public final static String SINH = "SINH";
  public final static String SQRT = "SQRT";
  public final static String TAN = "TAN";
  public final static String TANH = "TANH";
  public final static String TRUNC = "TRUNC";
  public final static String WIDTH_BUCKET = "WIDTH_BUCKET";

  /**
   * There are 26 keys for character functions that return character values, and they match the
   * table rows one for one. NCHR and TRANSLATE map to "". For SUBSTRB, SUBSTRC, SUBSTR2 and
   * SUBSTR4, the text starts with "- " and names only a counting unit (bytes, Unicode characters
   * or UCS2 code points), so it reads as a note that follows the SUBSTR description. Shown alone,
   * it is only a fragment.
   */
  public final static String CHR = "CHR";
  public final static String CONCAT = "CONCAT";
  public final static String INITCAP = "INITCAP";
  public final static String LOWER = "LOWER";
  public final static String LPAD = "LPAD";
  public final static String NCHR = "NCHR";
  public final static String LTRIM = "LTRIM";
  public final static String NLS_INITCAP = "NLS_INITCAP";
  public final static String NLS_LOWER = "NLS_LOWER";
  public final static String NLSSORT = "NLSSORT";
  public final static String NLS_UPPER = "NLS_UPPER";
  public final static String REGEXP_REPLACE = "REGEXP_REPLACE";
  public final static String REGEXP_SUBSTR = "REGEXP_SUBSTR";
  /**
   * Its description covers the null cases. If the replacement is omitted or null, every match is
   * removed. If the search string is null, the input is returned unchanged.
   */
  public final static String REPLACE = "REPLACE";
  public final static String RPAD = "RPAD";
  public final static String RTRIM = "RTRIM";
  public final static String SOUNDEX = "SOUNDEX";
  public final static String SUBSTR = "SUBSTR";
  public final static String SUBSTRB = "SUBSTRB";
  public final static String SUBSTRC = "SUBSTRC";
  public final static String SUBSTR2 = "SUBSTR2";
  public final static String SUBSTR4 = "SUBSTR4";
  public final static String TRANSLATE = "TRANSLATE";
  public final static String TREAT = "TREAT";
  public final static String TRIM = "TRIM";
  public final static String UPPER = "UPPER";

  /**
   * There are 13 keys for character functions that return numbers. ASCII, INSTR, REGEXP_INSTR and
   * REGEXP_COUNT map to "". The INSTR and LENGTH variants follow the same "- unit" pattern as the
   * SUBSTR variants, and LENGTH itself also has only such a fragment.
   */
  public final static String ASCII = "ASCII";
  public final static String INSTR = "INSTR";
  public final static String INSTRB = "INSTRB";
  public final static String INSTRC = "INSTRC";
  public final static String INSTR2 = "INSTR2";
  public final static String INSTR4 = "INSTR4";
  public final static String LENGTH = "LENGTH";
  public final static String LENGTHB = "LENGTHB";
  public final static String LENGTHC = "LENGTHC";
  public final static String LENGTH2 = "LENGTH2";
  public final static String LENGTH4 = "LENGTH4";
  public final static String REGEXP_INSTR = "REGEXP_INSTR";
  public final static String REGEXP_COUNT = "REGEXP_COUNT";

  /**
   * There are 15 datetime function keys. Every one of them maps to "", so a zh_CN lookup returns
   * an empty description for each, and a caller that needs visible text must check for empty
   * strings itself.
   */
  public final static String ADD_MONTHS = "ADD_MONTHS";
  public final static String CURRENT_DATE = "CURRENT_DATE";
  public final static String CURRENT_TIMESTAMP = "CURRENT_TIMESTAMP";
  public final static String DBTIMEZONE = "DBTIMEZONE";
  public final static String FROM_TZ = "FROM_TZ";
  public final static String LAST_DAY = "LAST_DAY";
  public final static String LOCALTIMESTAMP = "LOCALTIMESTAMP";
  public final static String MONTHS_BETWEEN = "MONTHS_BETWEEN";
  public final static String NEW_TIME = "NEW_TIME";
  public final static String NEXT_DAY = "NEXT_DAY";
  public final static String SESSIONTIMEZONE = "SESSIONTIMEZONE";
  public final static String SYS_EXTRACT_UTC = "SYS_EXTRACT_UTC";
  public final static String SYSDATE = "SYSDATE";
  public final static String SYSTIMESTAMP = "SYSTIMESTAMP";
  public final static String TZ_OFFSET = "TZ_OFFSET";
  /**
   * There are 32 conversion function keys, from ASCIISTR through UNISTR. Every matching table row
   * maps to "".
   */
  public final static String ASCIISTR = "ASCIISTR";
  public final static String BIN_TO_NUM = "BIN_TO_NUM";
  public final static String CAST = "CAST";
  public final static String CHARTOROWID = "CHARTOROWID";
  public final static String COMPOSE = "COMPOSE";
  public final static String CONVERT = "CONVERT";
  public final static String DECOMPOSE = "DECOMPOSE";
  public final static String HEXTORAW = "HEXTORAW";
  public final static String NUMTODSINTERVAL = "NUMTODSINTERVAL";
  public final static String NUMTOYMINTERVAL = "NUMTOYMINTERVAL";
  public final static String RAWTOHEX = "RAWTOHEX";
  public final static String RAWTONHEX = "RAWTONHEX";
  public final static String ROWIDTOCHAR = "ROWIDTOCHAR";
  public final static String ROWIDTONCHAR = "ROWIDTONCHAR";
  public final static String SCN_TO_TIMESTAMP = "SCN_TO_TIMESTAMP";
  public final static String TIMESTAMP_TO_SCN = "TIMESTAMP_TO_SCN";
  public final static String TO_BINARY_DOUBLE = "TO_BINARY_DOUBLE";
  public final static String TO_BINARY_FLOAT = "TO_BINARY_FLOAT";
  /**
   * TO_CHAR, like the other conversion keys, resolves to an empty string, not to a
   * MissingResourceException.
   */
  public final static String TO_CHAR = "TO_CHAR";
  public final static String TO_CLOB = "TO_CLOB";
  public final static String TO_DATE = "TO_DATE";
  public final static String TO_LOB = "TO_LOB";
  public final static String TO_MULTI_BYTE = "TO_MULTI_BYTE";
  public final static String TO_NCHAR = "TO_NCHAR";
  public final static String TO_NCLOB = "TO_NCLOB";
  public final static String TO_NUMBER = "TO_NUMBER";
  public final static String TO_DSINTERVAL = "TO_DSINTERVAL";
  public final static String TO_SINGLE_BYTE = "TO_SINGLE_BYTE";
  public final static String TO_TIMESTAMP = "TO_TIMESTAMP";
  public final static String TO_TIMESTAMP_TZ = "TO_TIMESTAMP_TZ";
  public final static String TO_YMINTERVAL = "TO_YMINTERVAL";
  public final static String UNISTR = "UNISTR";
  /**
   * There are five collection function keys, matching the collection rows. All of them map to "".
   */
  public final static String CARDINALITY = "CARDINALITY";
  public final static String COLLECT = "COLLECT";
  public final static String POWERMULTISET = "POWERMULTISET";
  public final static String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";
  public final static String SET = "SET";
  /**
   * There are eight object reference function keys. Every matching row has an empty description.
   */
  public final static String BFILENAME = "BFILENAME";
  public final static String EMPTY_BLOB = "EMPTY_BLOB";
  public final static String EMPTY_CLOB = "EMPTY_CLOB";
  public final static String DEREF = "DEREF";
  public final static String MAKE_REF = "MAKE_REF";
  public final static String REF = "REF";
  public final static String REFTOHEX = "REFTOHEX";
  public final static String VALUE = "VALUE";
  /**
   * There are twelve data mining keys, from CLUSTER_ID through PREDICTION_BOUNDS. All of them map
   * to "".
   */
  public final static String CLUSTER_ID = "CLUSTER_ID";
  public final static String CLUSTER_PROBABILITY = "CLUSTER_PROBABILITY";
  public final static String CLUSTER_SET = "CLUSTER_SET";
  public final static String FEATURE_ID = "FEATURE_ID";
  public final static String FEATURE_SET = "FEATURE_SET";
  public final static String FEATURE_VALUE = "FEATURE_VALUE";
  public final static String PREDICTION = "PREDICTION";
  public final static String PREDICTION_COST = "PREDICTION_COST";
  public final static String PREDICTION_DETAILS = "PREDICTION_DETAILS";
  public final static String PREDICTION_PROBABILITY = "PREDICTION_PROBABILITY";
  public final static String PREDICTION_SET = "PREDICTION_SET";
  public final static String PREDICTION_BOUNDS = "PREDICTION_BOUNDS";
  /**
   * There are 31 XML function keys, from APPENDCHILDXML through XMLPATCH, and all of them map to
   * "". PATH and DEPTH are plain words rather than XML-prefixed names, but they are still distinct
   * keys in the same flat namespace as every other entry.
   */
  public final static String APPENDCHILDXML = "APPENDCHILDXML";
  public final static String DELETEXML = "DELETEXML";
  public final static String DEPTH = "DEPTH";
  public final static String EXISTSNODE = "EXISTSNODE";
  public final static String EXTRACTVALUE = "EXTRACTVALUE";
  public final static String INSERTCHILDXML = "INSERTCHILDXML";
  public final static String INSERTXMLBEFORE = "INSERTXMLBEFORE";
  public final static String PATH = "PATH";
  public final static String SYS_DBURIGEN = "SYS_DBURIGEN";
  public final static String SYS_XMLAGG = "SYS_XMLAGG";
  public final static String SYS_XMLGEN = "SYS_XMLGEN";
  public final static String UPDATEXML = "UPDATEXML";
  public final static String XMLAGG = "XMLAGG";
  public final static String XMLCDATA = "XMLCDATA";
  public final static String XMLCOLATTVAL = "XMLCOLATTVAL";
  public final static String XMLCOMMENT = "XMLCOMMENT";
  public final static String XMLCONCAT = "XMLCONCAT";
  public final static String XMLELEMENT = "XMLELEMENT";
  public final static String XMLFOREST = "XMLFOREST";
  public final static String XMLPARSE = "XMLPARSE";
  public final static String XMLPI = "XMLPI";
  public final static String XMLQUERY = "XMLQUERY";
  public final static String XMLROOT = "XMLROOT";
  public final static String XMLSEQUENCE = "XMLSEQUENCE";
  public final static String XMLSERIALIZE = "XMLSERIALIZE";
  public final static String XMLTABLE = "XMLTABLE";
  public final static String XMLTRANSFORM = "XMLTRANSFORM";
  public final static String XMLCAST = "XMLCAST";
  public final static String XMLDIFF = "XMLDIFF";
  public final static String XMLEXISTS = "XMLEXISTS";
  public final static String XMLPATCH = "XMLPATCH";
  /**
   * There are 15 miscellaneous function keys. Only NVL and NVL2 have text. As a worked case of the
   * NVL2 text: when expr1 is 5 the result is expr2, and when expr1 is NULL the result is expr3.
   * NVL returns expr2 only when expr1 is NULL.
   */
  public final static String DECODE = "DECODE";
  public final static String DUMP = "DUMP";
  public final static String ORA_HASH = "ORA_HASH";
  public final static String VSIZE = "VSIZE";
  public final static String COALESCE = "COALESCE";
  public final static String LNNVL = "LNNVL";
  public final static String NULLIF = "NULLIF";
  /**
   * Its description covers only the NULL case. It says nothing about the result when expr1 is not
   * NULL.
   */
  public final static String NVL = "NVL";
  public final static String NVL2 = "NVL2";
  public final static String SYS_CONTEXT = "SYS_CONTEXT";
  public final static String SYS_GUID = "SYS_GUID";
  public final static String SYS_TYPEID = "SYS_TYPEID";
  public final static String UID = "UID";
  public final static String USER = "USER";
  public final static String USERENV = "USERENV";
  /**
   * There are five model function keys, from CV through PREVIOUS. Each one maps to "".
   */
  public final static String CV = "CV";
  public final static String ITERATION_NUMBER = "ITERATION_NUMBER";
  public final static String PRESENTNNV = "PRESENTNNV";
  public final static String PRESENTV = "PRESENTV";
  public final static String PREVIOUS = "PREVIOUS";
  /**
   * These 15 keys follow the model group but have no heading comment in the table. They are a mix
   * of comparison, character-set, hierarchical and analytic names, and all of them map to "".
   */
  public final static String GREATEST = "GREATEST";
  public final static String LEAST = "LEAST";
  public final static String NLS_CHARSET_DECL_LEN = "NLS_CHARSET_DECL_LEN";
  public final static String NLS_CHARSET_ID = "NLS_CHARSET_ID";
  public final static String NLS_CHARSET_NAME = "NLS_CHARSET_NAME";
  public final static String SYS_CONNECT_BY_PATH = "SYS_CONNECT_BY_PATH";
  public final static String CUBE_TABLE = "CUBE_TABLE";
  public final static String EXTRACT = "EXTRACT";
  public final static String FIRST_VALUE = "FIRST_VALUE";
  public final static String LAG = "LAG";
  public final static String LAST_VALUE = "LAST_VALUE";
  public final static String LEAD = "LEAD";
  public final static String NTILE = "NTILE";
  public final static String RATIO_TO_REPORT = "RATIO_TO_REPORT";
  public final static String ROW_NUMBER = "ROW_NUMBER";
  /**
   * There are 51 aggregate and statistics keys. Only seven of them carry text: MEDIAN, MIN, SUM
   * and the four STATS_T_TEST variants. MAX, AVG, COUNT and the rest map to "".
   */
  public final static String AVG = "AVG";
  public final static String CORR = "CORR";
  public final static String CORR_K = "CORR_K";
  public final static String CORR_S = "CORR_S";
  public final static String COUNT = "COUNT";
  public final static String COVAR_POP = "COVAR_POP";
  public final static String COVAR_SAMP = "COVAR_SAMP";
  public final static String CUME_DIST = "CUME_DIST";
  public final static String DENSE_RANK = "DENSE_RANK";
  public final static String FIRST = "FIRST";
  public final static String GROUP_ID = "GROUP_ID";
  public final static String GROUPING = "GROUPING";
  public final static String GROUPING_ID = "GROUPING_ID";
  public final static String LISTAGG = "LISTAGG";
  public final static String LAST = "LAST";
  public final static String MAX = "MAX";
  /**
   * Its description says null values are ignored and the middle value of the sorted expr values is
   * returned.
   */
  public final static String MEDIAN = "MEDIAN";
  public final static String MIN = "MIN";
  public final static String NTH_VALUE = "NTH_VALUE";
  public final static String PERCENTILE_CONT = "PERCENTILE_CONT";
  public final static String PERCENTILE_DISC = "PERCENTILE_DISC";
  public final static String PERCENT_RANK = "PERCENT_RANK";
  public final static String RANK = "RANK";
  public final static String REGR_SLOPE = "REGR_SLOPE";
  public final static String REGR_INTERCEPT = "REGR_INTERCEPT";
  public final static String REGR_COUNT = "REGR_COUNT";
  public final static String REGR_R2 = "REGR_R2";
  public final static String REGR_AVGX = "REGR_AVGX";
  public final static String REGR_AVGY = "REGR_AVGY";
  public final static String REGR_SXX = "REGR_SXX";
  public final static String REGR_SYY = "REGR_SYY";
  public final static String REGR_SXY = "REGR_SXY";
  public final static String STATS_BINOMIAL_TEST = "STATS_BINOMIAL_TEST";
  public final static String STATS_CROSSTAB = "STATS_CROSSTAB";
  public final static String STATS_F_TEST = "STATS_F_TEST";
  public final static String STATS_KS_TEST = "STATS_KS_TEST";
  public final static String STATS_MODE = "STATS_MODE";
  public final static String STATS_MW_TEST = "STATS_MW_TEST";
  public final static String STATS_ONE_WAY_ANOVA = "STATS_ONE_WAY_ANOVA";
  /**
   * The four t-test descriptions tell the variants apart. ONE is a single-sample test and PAIRED
   * is a paired two-sample test. INDEP assumes equal (pooled) variance across two independent
   * groups, and INDEPU allows unequal (separate) variance.
   */
  public final static String STATS_T_TEST_ONE = "STATS_T_TEST_ONE";
  public final static String STATS_T_TEST_PAIRED = "STATS_T_TEST_PAIRED";
  public final static String STATS_T_TEST_INDEP = "STATS_T_TEST_INDEP";
  public final static String STATS_T_TEST_INDEPU = "STATS_T_TEST_INDEPU";
  public final static String STATS_WSR_TEST = "STATS_WSR_TEST";
  public final static String STDDEV = "STDDEV";
  public final static String STDDEV_POP = "STDDEV_POP";
  public final static String STDDEV_SAMP = "STDDEV_SAMP";
  public final static String SUM = "SUM";
  public final static String VAR_POP = "VAR_POP";
  public final static String VAR_SAMP = "VAR_SAMP";
  /**
   * This is the last constant, matching VARIANCE, which is the final table row and has no trailing
   * comma. A new function needs both a row in contents and a constant here. A constant without a
   * row would make getString throw MissingResourceException unless a parent bundle supplies the
   * key.
   */
  public final static String VARIANCE = "VARIANCE";
}
