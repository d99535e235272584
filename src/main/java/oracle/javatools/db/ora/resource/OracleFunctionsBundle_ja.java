/*
 * Supplies Japanese descriptions of Oracle SQL pseudocolumns and functions as a locale-specific
 * resource bundle, keyed by the function's upper-case name. ListResourceBundle calls getContents
 * once when it first needs a key, copies each {key, value} row into its own lookup table, and
 * serves getString and getObject from that table afterwards. The public String constants repeat
 * those keys, in the same order as the rows, so callers can pass a constant instead of a literal.
 * Many rows carry an empty string, and some carry only a short fragment that names a unit, not a
 * full sentence.
 */
package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for Japanese locales because its name is the base name
 * OracleFunctionsBundle plus the suffix _ja, in this package. It must stay public and keep the
 * implicit public no-argument constructor, since getBundle creates the instance by reflection.
 */
public class OracleFunctionsBundle_ja extends ListResourceBundle
{
  /**
   * Returns the static array itself rather than a copy, so every instance of the bundle reads the
   * same rows. ListResourceBundle reads this array once per instance, when it builds its lookup
   * table. Changing a row later has no effect on keys that instance has already loaded.
   */
  @Override
  public Object[][] getContents() { 	
	return contents; 
  }
  
  /**
   * Each inner array is a pair: column 0 is the String key, column 1 the Japanese text. When
   * ListResourceBundle loads the table, a null in either column throws NullPointerException, and a
   * non-String key throws ClassCastException. A key repeated in two rows keeps only the later
   * row's value.
   */
  static final Object[][] contents = 
  {
	{"ROWID", "行の一意識別子の疑似列。"},
	{"ROWNUM", "行を表から選択したとき戻された順序番号の疑似列。"},
	{"NULL", "NULL値の疑似列。"},
	{"LEVEL", "ツリー: ルート・ノードの場合は1、ルートの子の場合は2など。"},
	{"CONNECT_BY_ISCYCLE", "階層問合せ: 現在の行に子があり、子は現在の行の祖先でもある場合、この疑似列は1を返します。それ以外の場合は0を返します。"},
	{"CONNECT_BY_LEAF", "階層問合せ: 現在の行がCONNECT BY条件によって定義されたツリーのリーフである場合、この疑似列は1を返します。それ以外の場合は0を返します。"},
	{"ABS", "絶対値。"},
	{"ACOS", "値のアーク・コサインで、ラジアンで表します。"},
	{"ASIN", "値のアーク・サインで、ラジアンで表します。"},
	{"ATAN", "値のアーク・タンジェントで、ラジアンで表します。"},
	{"ATAN2", "2つの値のアーク・タンジェントを戻します。入力値に制限はなく、出力値はラジアンで表されます。"},
	{"BITAND", "値1と値2のビットごとにAND演算です。2つの値は、非負整数である必要があります。"},
	{"CEIL", "数値の天井: 値以上で最小の整数です。"},
	{"COS", "値のコサインです。"},
	{"COSH", "値の双曲線コサインです。"},
	{"EXP", "関数EXPは自然対数の底eのn乗を返します。ここでe = 2.71828183です "},
	{"FLOOR", "値以下の最大整数です。"},
	{"LN", "値の自然対数"},
	{"LOG", "10を底とする値の対数"},
	{"MOD", "係数"},
	{"NANVL", "値が数値でない場合の値の置換値"},
	{"POWER", "関数POWERはn2をn1乗した値を返します。"},
	{"REMAINDER", "mをnで割った余り"},
	{"ROUND", "nを有効桁数に四捨五入"},
	{"SIGN", "nのサイン: (n<0の場合は-1) (n=0の場合は0) (n>0の場合は1)"},
	{"SIN", "値のサインです。"},
	{"SINH", "値の双曲線サインです。"},
	{"SQRT", "値の平方根です"},
	{"TAN", "値のタンジェントです。"},
	{"TANH", "値の双曲線タンジェントです。"},
	{"TRUNC", ""},
	{"WIDTH_BUCKET", ""},
	{"CHR", "nとバイナリ等価の文字をVARCHAR2値として返します"},
	{"CONCAT", "char2に連結されているchar1を返します。"},
	{"INITCAP", "各単語の最初の文字を大文字、残りの文字を小文字にしてcharを返します。"},
	{"LOWER", "すべての文字を小文字にしてcharを返します。"},
	{"LPAD", "expr1の左側に、expr2の文字を連続で埋め込んでn文字の長さにして返します。expr2を指定しない場合は、空白1つがデフォルト設定です。"},
	{"NCHR", ""},
	{"LTRIM", "charの左端からsetの中の文字をすべて削除します。setを指定しない場合は、空白1つがデフォルト設定です。"},
	{"NLS_INITCAP", "各単語の最初の文字を大文字、残りの文字を小文字にしてcharを返します。"},
	{"NLS_LOWER", "すべての文字を小文字にしてcharを返します。"},
	{"NLSSORT", "charのソートに使用されるバイト文字列を返します。'nlsparam'を省略すると、この関数はセッションのデフォルト・ソート・シーケンスを使用します。"},
	{"NLS_UPPER", "すべての文字を大文字にしてcharを返します。"},
	{"REGEXP_REPLACE", "正規表現パターンの文字列検索を可能にすることでREPLACE関数の機能を拡張します。"},
	{"REGEXP_SUBSTR", "正規表現パターンの文字列を検索可能にすることでSUBSTR関数の機能を拡張します。"},
	{"REPLACE", "すべてのsearch_stringをreplacement_stringに置換してcharを返します。replacement_stringを省略したりnullにすると、すべてのsearch_stringが削除されます。search_stringがnullの場合は、charを返します。"},
	{"RPAD", "expr1の右側に、expr2を必要な回数繰り返し埋め込んでn文字の長さにして返します。expr2を指定しない場合は、空白1つがデフォルト設定です。"},
	{"RTRIM", "charの右端からsetの中の文字をすべて削除します。"},
	{"SOUNDEX", "charの発音表記を含む文字列を返します。"},
	{"SUBSTR", "positionから始まりsubstring_lengthの文字長となるstringの一部分を返します。"},
	{"SUBSTRB", "- バイト"},
	{"SUBSTRC", "- Unicode文字"},
	{"SUBSTR2", "- UCS2コード・ポイント数"},
	{"SUBSTR4", "- UCS2コード・ポイント数"},
	{"TRANSLATE", ""},
	{"TREAT", "expの宣言済のタイプをnew_typeに変更します。"},
	{"TRIM", "文字列の最初または最後(あるいはその両方)の文字を削除します。"},
	{"UPPER", "すべての文字を大文字にしてcharを返します。"},
	{"ASCII", ""},
	{"INSTR", ""},
	{"INSTRB", "- バイト"},
	{"INSTRC", "- Unicode文字"},
	{"INSTR2", "- UCS2コード・ポイント数"},
	{"INSTR4", "- UCS2コード・ポイント数"},
	{"LENGTH", "- 長さ(入力キャラクタ・セット文字数)"},
	{"LENGTHB", "- 長さ(バイト数)"},
	{"LENGTHC", "- 長さ(unicode文字数)"},
	{"LENGTH2", "- 長さ(UCS2コード・ポイント数)"},
	{"LENGTH4", "- 長さ(UCS2コード・ポイント数)"},
	{"REGEXP_INSTR", ""},
	{"REGEXP_COUNT", ""},
	{"ADD_MONTHS", ""},
	{"CURRENT_DATE", ""},
	{"CURRENT_TIMESTAMP", ""},
	{"DBTIMEZONE", ""},
	{"FROM_TZ", ""},
	{"LAST_DAY", ""},
	{"LOCALTIMESTAMP", ""},
	{"MONTHS_BETWEEN", ""},
	{"NEW_TIME", ""},
	{"NEXT_DAY", ""},
	{"SESSIONTIMEZONE", ""},
	{"SYS_EXTRACT_UTC", ""},
	{"SYSDATE", ""},
	{"SYSTIMESTAMP", ""},
	{"TZ_OFFSET", ""},
	{"ASCIISTR", ""},
	{"BIN_TO_NUM", ""},
	{"CAST", ""},
	{"CHARTOROWID", ""},
	{"COMPOSE", ""},
	{"CONVERT", ""},
	{"DECOMPOSE", ""},
	{"HEXTORAW", ""},
	{"NUMTODSINTERVAL", ""},
	{"NUMTOYMINTERVAL", ""},
	{"RAWTOHEX", ""},
	{"RAWTONHEX", ""},
	{"ROWIDTOCHAR", ""},
	{"ROWIDTONCHAR", ""},
	{"SCN_TO_TIMESTAMP", ""},
	{"TIMESTAMP_TO_SCN", ""},
	{"TO_BINARY_DOUBLE", ""},
	{"TO_BINARY_FLOAT", ""},
	{"TO_CHAR", ""},
	{"TO_CLOB", ""},
	{"TO_DATE", ""},
	{"TO_LOB", ""},
	{"TO_MULTI_BYTE", ""},
	{"TO_NCHAR", ""},
	{"TO_NCLOB", ""},
	{"TO_NUMBER", ""},
	{"TO_DSINTERVAL", ""},
	{"TO_SINGLE_BYTE", ""},
	{"TO_TIMESTAMP", ""},
	{"TO_TIMESTAMP_TZ", ""},
	{"TO_YMINTERVAL", ""},
	{"UNISTR", ""},
	{"CARDINALITY", ""},
	{"COLLECT", ""},
	{"POWERMULTISET", ""},
	{"POWERMULTISET_BY_CARDINALITY", ""},
	{"SET", ""},
	{"BFILENAME", ""},
	{"EMPTY_BLOB", ""},
	{"EMPTY_CLOB", ""},
	{"DEREF", ""},
	{"MAKE_REF", ""},
	{"REF", ""},
	{"REFTOHEX", ""},
	{"VALUE", ""},
	{"CLUSTER_ID", ""},
	{"CLUSTER_PROBABILITY", ""},
	{"CLUSTER_SET", ""},
	{"FEATURE_ID", ""},
	{"FEATURE_SET", ""},
	{"FEATURE_VALUE", ""},
	{"PREDICTION", ""},
	{"PREDICTION_COST", ""},
	{"PREDICTION_DETAILS", ""},
	{"PREDICTION_PROBABILITY", ""},
	{"PREDICTION_SET", ""},
	{"PREDICTION_BOUNDS", ""},
	{"APPENDCHILDXML", ""},
	{"DELETEXML", ""},
	{"DEPTH", ""},
	{"EXISTSNODE", ""},
	{"EXTRACTVALUE", ""},
	{"INSERTCHILDXML", ""},
	{"INSERTXMLBEFORE", ""},
	{"PATH", ""},
	{"SYS_DBURIGEN", ""},
	{"SYS_XMLAGG", ""},
	{"SYS_XMLGEN", ""},
	{"UPDATEXML", ""},
	{"XMLAGG", ""},
	{"XMLCDATA", ""},
	{"XMLCOLATTVAL", ""},
	{"XMLCOMMENT", ""},
	{"XMLCONCAT", ""},
	{"XMLELEMENT", ""},
	{"XMLFOREST", ""},
	{"XMLPARSE", ""},
	{"XMLPI", ""},
	{"XMLQUERY", ""},
	{"XMLROOT", ""},
	{"XMLSEQUENCE", ""},
	{"XMLSERIALIZE", ""},
	{"XMLTABLE", ""},
	{"XMLTRANSFORM", ""},
	{"XMLCAST", ""},
	{"XMLDIFF", ""},
	{"XMLEXISTS", ""},
	{"XMLPATCH", ""},
	{"DECODE", ""},
	{"DUMP", ""},
	{"ORA_HASH", ""},
	{"VSIZE", ""},
	{"COALESCE", ""},
	{"LNNVL", ""},
	{"NULLIF", ""},
	{"NVL", "expr1がNULLの場合は、expr2を返します"},
	{"NVL2", "expr1がNULLでない場合はexpr2を、NULLの場合はexpr3を返します"},
	{"SYS_CONTEXT", ""},
	{"SYS_GUID", ""},
	{"SYS_TYPEID", ""},
	{"UID", ""},
	{"USER", ""},
	{"USERENV", ""},
	{"CV", ""},
	{"ITERATION_NUMBER", ""},
	{"PRESENTNNV", ""},
	{"PRESENTV", ""},
	{"PREVIOUS", ""},
	{"GREATEST", ""},
	{"LEAST", ""},
	{"NLS_CHARSET_DECL_LEN", ""},
	{"NLS_CHARSET_ID", ""},
	{"NLS_CHARSET_NAME", ""},
	{"SYS_CONNECT_BY_PATH", ""},
	{"CUBE_TABLE", ""},
	{"EXTRACT", ""},
	{"FIRST_VALUE", ""},
	{"LAG", ""},
	{"LAST_VALUE", ""},
	{"LEAD", ""},
	{"NTILE", ""},
	{"RATIO_TO_REPORT", ""},
	{"ROW_NUMBER", ""},
	{"AVG", ""},
	{"CORR", ""},
	{"CORR_K", ""},
	{"CORR_S", ""},
	{"COUNT", ""},
	{"COVAR_POP", ""},
	{"COVAR_SAMP", ""},
	{"CUME_DIST", ""},
	{"DENSE_RANK", ""},
	{"FIRST", ""},
	{"GROUP_ID", ""},
	{"GROUPING", ""},
	{"GROUPING_ID", ""},
	{"LISTAGG", ""},
	{"LAST", ""},
	{"MAX", ""},
	{"MEDIAN", "exprの値群の中央値を、すべての値をソートした後で返します。Nullは無視されます。"},
	{"MIN", "exprの最小値を返します。"},
	{"NTH_VALUE", ""},
	{"PERCENTILE_CONT", ""},
	{"PERCENTILE_DISC", ""},
	{"PERCENT_RANK", ""},
	{"RANK", ""},
	{"REGR_SLOPE", ""},
	{"REGR_INTERCEPT", ""},
	{"REGR_COUNT", ""},
	{"REGR_R2", ""},
	{"REGR_AVGX", ""},
	{"REGR_AVGY", ""},
	{"REGR_SXX", ""},
	{"REGR_SYY", ""},
	{"REGR_SXY", ""},
	{"STATS_BINOMIAL_TEST", ""},
	{"STATS_CROSSTAB", ""},
	{"STATS_F_TEST", ""},
	{"STATS_KS_TEST", ""},
	{"STATS_MODE", ""},
	{"STATS_MW_TEST", ""},
	{"STATS_ONE_WAY_ANOVA", ""},
	{"STATS_T_TEST_ONE", "1標本 t検定"},
	{"STATS_T_TEST_PAIRED", "2標本、対応のあるt検定(交差したt検定とも呼ばれます)"},
	{"STATS_T_TEST_INDEP", "同じ分散を持つ(合併分散)2つの独立したグループのt検定"},
	{"STATS_T_TEST_INDEPU", "分散が等しくない(分散は非合併)2つの独立したグループのt検定"},
	{"STATS_WSR_TEST", ""},
	{"STDDEV", ""},
	{"STDDEV_POP", ""},
	{"STDDEV_SAMP", ""},
	{"SUM", "exprの値の合計を返します。"},
	{"VAR_POP", ""},
	{"VAR_SAMP", ""},
	{"VARIANCE", ""}
  };
  
  /**
   * Constant values are the lookup keys themselves, written exactly as in column 0 of contents. A
   * constant with no matching row makes getString throw MissingResourceException, unless a parent
   * bundle in the chain supplies that key.
   */
  public static final String ROWID = "ROWID";
  public static final String ROWNUM = "ROWNUM";
  /**
   * This is the four-letter string naming the NULL pseudocolumn, not Java null. Passing a real
   * null key to getString throws NullPointerException instead of finding this row.
   */
  public static final String NULL = "NULL";
  /**
   * Its row describes the depth count: 1 for a root node, 2 for a root's child, and so on one
   * level per step down the tree.
   */
  public static final String LEVEL = "LEVEL";
  /**
   * The row's text says the pseudocolumn yields 1 when the current row has a child that is also
   * its ancestor, and 0 otherwise.
   */
  public static final String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";
  public static final String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";
  /**
   * The numeric function names start here. The descriptions for ACOS, ASIN, ATAN and ATAN2 all
   * state that the result is in radians.
   */
  public static final String ABS = "ABS";
  public static final String ACOS = "ACOS";
  public static final String ASIN = "ASIN";
  public static final String ATAN = "ATAN";
  public static final String ATAN2 = "ATAN2";
  /**
   * The description requires both arguments to be nonnegative integers. That rule is only text
   * shown to a reader, and nothing in this class checks it.
   */
  public static final String BITAND = "BITAND";
  public static final String CEIL = "CEIL";
  public static final String COS = "COS";
  public static final String COSH = "COSH";
  /**
   * The description quotes e as 2.71828183. EXP(1) is therefore described as about 2.718, and
   * EXP(2) as about 7.389.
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
  /**
   * The row spells out the three cases. For example, SIGN(-5) gives -1, SIGN(0) gives 0, and
   * SIGN(3) gives 1.
   */
  public static final String SIGN = "SIGN";
  public static final String SIN = "SIN";
  public static final String SINH = "SINH";
  public static final String SQRT = "SQRT";
  public static final String TAN = "TAN";
  public static final String TANH = "TANH";
  /**
   * The TRUNC row holds an empty string. getString returns that empty string and does not throw or
   * ask a parent bundle, because the key is present. A caller wanting to hide missing descriptions
   * must therefore test for emptiness, not catch MissingResourceException.
   */
  public static final String TRUNC = "TRUNC";
  public static final String WIDTH_BUCKET = "WIDTH_BUCKET";
  /**
   * Character function names start here. Their descriptions talk in terms of the char, expr1 and
   * expr2 arguments.
   */
  public static final String CHR = "CHR";
  public static final String CONCAT = "CONCAT";
  public static final String INITCAP = "INITCAP";
  public static final String LOWER = "LOWER";
  /**
   * The description gives one blank as the default pad. For example, padding 'ab' on the left to
   * length 5 with no expr2 yields three blanks followed by ab.
   */
  public static final String LPAD = "LPAD";
  public static final String NCHR = "NCHR";
  public static final String LTRIM = "LTRIM";
  public static final String NLS_INITCAP = "NLS_INITCAP";
  public static final String NLS_LOWER = "NLS_LOWER";
  public static final String NLSSORT = "NLSSORT";
  public static final String NLS_UPPER = "NLS_UPPER";
  public static final String REGEXP_REPLACE = "REGEXP_REPLACE";
  public static final String REGEXP_SUBSTR = "REGEXP_SUBSTR";
  /**
   * The description covers two edge cases. An omitted or null replacement_string deletes each
   * match, and a null search_string returns char unchanged.
   */
  public static final String REPLACE = "REPLACE";
  public static final String RPAD = "RPAD";
  public static final String RTRIM = "RTRIM";
  public static final String SOUNDEX = "SOUNDEX";
  /**
   * SUBSTR has a full sentence. The four variants below carry only a dash and a counting unit.
   */
  public static final String SUBSTR = "SUBSTR";
  /**
   * The texts name the unit for each variant: SUBSTRB counts bytes and SUBSTRC counts Unicode
   * characters. The SUBSTR2 and SUBSTR4 rows both say UCS2 code points.
   */
  public static final String SUBSTRB = "SUBSTRB";
  public static final String SUBSTRC = "SUBSTRC";
  public static final String SUBSTR2 = "SUBSTR2";
  public static final String SUBSTR4 = "SUBSTR4";
  public static final String TRANSLATE = "TRANSLATE";
  public static final String TREAT = "TREAT";
  public static final String TRIM = "TRIM";
  public static final String UPPER = "UPPER";
  /**
   * ASCII and INSTR have empty descriptions. The INSTRB to INSTR4 rows reuse the same
   * dash-and-unit fragments as the SUBSTR variants.
   */
  public static final String ASCII = "ASCII";
  public static final String INSTR = "INSTR";
  public static final String INSTRB = "INSTRB";
  public static final String INSTRC = "INSTRC";
  public static final String INSTR2 = "INSTR2";
  public static final String INSTR4 = "INSTR4";
  /**
   * Each LENGTH row starts with a dash and the word for length, then gives the unit in
   * parentheses. LENGTH counts characters of the input character set, LENGTHB counts bytes, and
   * LENGTHC counts Unicode characters.
   */
  public static final String LENGTH = "LENGTH";
  public static final String LENGTHB = "LENGTHB";
  public static final String LENGTHC = "LENGTHC";
  public static final String LENGTH2 = "LENGTH2";
  public static final String LENGTH4 = "LENGTH4";
  /**
   * From REGEXP_INSTR down through NULLIF, each row in contents holds an empty string. Lookups for
   * these keys succeed but return "". Some of these names are date and time functions such as
   * ADD_MONTHS and SYSDATE, and some are conversion, collection, LOB, REF, mining and XML names.
   */
  public static final String REGEXP_INSTR = "REGEXP_INSTR";
  public static final String REGEXP_COUNT = "REGEXP_COUNT";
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
  public static final String CARDINALITY = "CARDINALITY";
  public static final String COLLECT = "COLLECT";
  public static final String POWERMULTISET = "POWERMULTISET";
  public static final String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";
  public static final String SET = "SET";
  /**
   * BFILENAME, EMPTY_BLOB and EMPTY_CLOB are separate keys with separate rows. They are not
   * grouped under a shared prefix, so a description added for one does not apply to the others.
   */
  public static final String BFILENAME = "BFILENAME";
  public static final String EMPTY_BLOB = "EMPTY_BLOB";
  public static final String EMPTY_CLOB = "EMPTY_CLOB";
  public static final String DEREF = "DEREF";
  public static final String MAKE_REF = "MAKE_REF";
  public static final String REF = "REF";
  public static final String REFTOHEX = "REFTOHEX";
  public static final String VALUE = "VALUE";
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
   * XML-related names run from here to XMLPATCH. Their rows in contents follow the same order,
   * which makes a missing or extra row easy to spot by eye.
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
   * DECODE, DUMP, ORA_HASH and VSIZE keep empty descriptions, as do COALESCE, LNNVL and NULLIF
   * that follow.
   */
  public static final String DECODE = "DECODE";
  public static final String DUMP = "DUMP";
  public static final String ORA_HASH = "ORA_HASH";
  public static final String VSIZE = "VSIZE";
  public static final String COALESCE = "COALESCE";
  public static final String LNNVL = "LNNVL";
  public static final String NULLIF = "NULLIF";
  /**
   * One of the few later rows with text. It says expr2 is returned when expr1 is NULL, so
   * NVL(NULL, 0) is described as giving 0.
   */
  public static final String NVL = "NVL";
  /**
   * Its row covers three arguments. For example, NVL2(5, 'a', 'b') is described as giving 'a', and
   * NVL2(NULL, 'a', 'b') as giving 'b'.
   */
  public static final String NVL2 = "NVL2";
  /**
   * SYS_CONTEXT through USERENV have empty descriptions. So do the names CV through PREVIOUS that
   * follow.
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
   * GREATEST and LEAST keep empty rows. They sit between the model names and the NLS character set
   * names in both lists.
   */
  public static final String GREATEST = "GREATEST";
  public static final String LEAST = "LEAST";
  public static final String NLS_CHARSET_DECL_LEN = "NLS_CHARSET_DECL_LEN";
  public static final String NLS_CHARSET_ID = "NLS_CHARSET_ID";
  public static final String NLS_CHARSET_NAME = "NLS_CHARSET_NAME";
  /**
   * SYS_CONNECT_BY_PATH and CUBE_TABLE are separate keys with empty descriptions.
   */
  public static final String SYS_CONNECT_BY_PATH = "SYS_CONNECT_BY_PATH";
  public static final String CUBE_TABLE = "CUBE_TABLE";
  public static final String EXTRACT = "EXTRACT";
  /**
   * Window and ranking names such as LAG, LEAD and ROW_NUMBER have empty descriptions here.
   */
  public static final String FIRST_VALUE = "FIRST_VALUE";
  public static final String LAG = "LAG";
  public static final String LAST_VALUE = "LAST_VALUE";
  public static final String LEAD = "LEAD";
  public static final String NTILE = "NTILE";
  public static final String RATIO_TO_REPORT = "RATIO_TO_REPORT";
  public static final String ROW_NUMBER = "ROW_NUMBER";
  /**
   * Aggregate names start with AVG. Most of them carry empty strings. MEDIAN, MIN and SUM are the
   * exceptions with text.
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
   * The description says values are sorted and nulls ignored. For the inputs 7, NULL, 1 and 3, the
   * middle of the sorted 1, 3, 7 is 3.
   */
  public static final String MEDIAN = "MEDIAN";
  /**
   * The description covers only the minimum of expr. MAX, just above, holds an empty string, so
   * the two keys do not give matching texts.
   */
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
   * Statistical test names start here. Only the four t-test rows below carry descriptions.
   */
  public static final String STATS_BINOMIAL_TEST = "STATS_BINOMIAL_TEST";
  public static final String STATS_CROSSTAB = "STATS_CROSSTAB";
  public static final String STATS_F_TEST = "STATS_F_TEST";
  public static final String STATS_KS_TEST = "STATS_KS_TEST";
  public static final String STATS_MODE = "STATS_MODE";
  public static final String STATS_MW_TEST = "STATS_MW_TEST";
  public static final String STATS_ONE_WAY_ANOVA = "STATS_ONE_WAY_ANOVA";
  /**
   * The four t-test rows differ in their setup. ONE is one sample; PAIRED is two related samples;
   * INDEP is two independent groups with pooled equal variance; INDEPU is two groups with unequal,
   * unpooled variance.
   */
  public static final String STATS_T_TEST_ONE = "STATS_T_TEST_ONE";
  public static final String STATS_T_TEST_PAIRED = "STATS_T_TEST_PAIRED";
  public static final String STATS_T_TEST_INDEP = "STATS_T_TEST_INDEP";
  public static final String STATS_T_TEST_INDEPU = "STATS_T_TEST_INDEPU";
  public static final String STATS_WSR_TEST = "STATS_WSR_TEST";
  public static final String STDDEV = "STDDEV";
  public static final String STDDEV_POP = "STDDEV_POP";
  public static final String STDDEV_SAMP = "STDDEV_SAMP";
  /**
   * The description says SUM returns the total of expr's values.
   */
  public static final String SUM = "SUM";
  public static final String VAR_POP = "VAR_POP";
  public static final String VAR_SAMP = "VAR_SAMP";
  /**
   * VARIANCE is the last key in both lists. A new function needs both a row in contents and a
   * constant here. Any other locale bundle for the same base name that lacks the row resolves that
   * key through its parent chain, if a parent supplies it.
   */
  public static final String VARIANCE = "VARIANCE";
}
