/*
 * Supplies Korean description text for SQL function and pseudo-column names through the standard
 * ListResourceBundle lookup, keyed by the upper-case name. The contents table pairs each key with
 * its description. getContents hands that table to the ListResourceBundle machinery, which loads
 * it into its own lookup map the first time any key is requested. The public String constants
 * repeat the key spellings, so callers can ask for an entry by constant instead of by literal.
 * Many entries have an empty description, and a few have only a short dash-prefixed fragment
 * instead of a sentence.
 */
package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by its _ko suffix. For a request with the same base
 * name and Locale.KOREA, it tries a _ko_KR candidate first and then this class. A key not found
 * here is then looked up in the parent bundle that getBundle attached, and only when no bundle in
 * that chain defines it does getString throw MissingResourceException.
 */
public class OracleFunctionsBundle_ko extends ListResourceBundle {

  /**
   * ListResourceBundle calls this when it first builds its lookup table; application code does not
   * need to. Each inner array must hold a String key followed by a non-null value. A non-String
   * key fails that load with a ClassCastException, and a null key or value fails it with a
   * NullPointerException.
   */
  public Object[][] getContents() {
    // Returns the static table itself rather than building a new one, so every instance of this
    // bundle hands out the same array. ListResourceBundle copies the pairs into its own map on the
    // first lookup, so later lookups on the same instance read that map, not this array.
    return contents;
  }

  /**
   * Each row is {key, description}, and keys are matched exactly and case-sensitively. For
   * example, getString("SIGN") returns the SIGN sentence, while getString("sign") finds nothing
   * here and moves on to the parent bundle. An entry whose value is empty still counts as a
   * defined key, so the lookup returns it as is and never reaches the parent. To add a function,
   * add a row here, and add a matching constant below with the identical spelling if callers
   * should refer to it by constant.
   */
  static final Object[][] contents = {

      {"ROWID", "행의 고유 식별자에 대한 의사 열입니다."},

      {"ROWNUM",
          "테이블에서 선택된 경우 행을 반환한 시퀀스 번호에 대한 의사 열입니다."},

      {"NULL", "널 값에 대한 의사 열입니다."},

      {
          "LEVEL",
          "트리의 경우: 루트 노드에 대해서는 1, 루트의 하위에 대해서는 2입니다."},

      {
          "CONNECT_BY_ISCYCLE",
          "계층 질의의 경우: 이 의사 열은 현재 행에 조상이기도 한 하위가 있을 경우 1을 반환합니다. 그렇지 않을 경우 0을 반환합니다."},

      {
          "CONNECT_BY_LEAF",
          "계층 질의의 경우: 이 의사 열은 현재 행이 CONNECT BY 조건에 의해 정의된 트리의 최하위일 경우 1을 반환합니다. 그렇지 않을 경우 0을 반환합니다."},

      {"ABS", "절대값입니다."},

      {
          "ACOS", "라디안 단위로 표시되는 value의 아크 코사인입니다."},

      {
          "ASIN", "라디안 단위로 표시되는 value의 아크 사인입니다."},

      {
          "ATAN", "라디안 단위로 표시되는 value의 아크 탄젠트입니다."},

      {
          "ATAN2", "두 값의 아크 탄젠트를 반환합니다. 입력 값은 바인드되지 않으며 결과는 라디안 단위로 표시됩니다."},

      {
          "BITAND", "value1과 value2의 비트 방식 AND입니다. 두 값은 음수가 아닌 정수로 분석되어야 합니다."},

      {
          "CEIL", "숫자 한도로, value보다 크거나 같은 최소 정수입니다."},

      {
          "COS", "value의 코사인입니다."},

      {
          "COSH", "value의 하이퍼볼릭 코사인입니다."},

      {
          "EXP", "EXP 함수는 e의 n승을 반환합니다. 여기서 e는 2.71828183입니다. "},

      {
          "FLOOR", "value보다 작거나 같은 최대 정수입니다."},

      {
          "LN", "value의 자연 로그입니다."},

      {
          "LOG", "밑이 10인 value의 로그입니다."},

      {
          "MOD", "모듈"},

      {
          "NANVL", "value가 숫자가 아니면 value를 대체합니다."},

      {
          "POWER", "POWER 함수는 n2의 n1승 값을 반환합니다."},

      {
          "REMAINDER", "m을 n으로 나눈 나머지입니다."},

      {
          "ROUND", "n을 precision으로 반올림합니다."},

      {
          "SIGN", "n의 사인으로, n<0인 경우 -1, n=0인 경우 0, n>0인 경우 1입니다."},

      {
          "SIN", "value의 사인입니다."},

      {
          "SINH", "value의 하이퍼볼릭 사인입니다."},

      {
          "SQRT", "value의 제곱근입니다."},

      {
          "TAN", "value의 탄젠트입니다."},

      {
          "TANH", "value의 하이퍼볼릭 탄젠트입니다."},

      {
          "TRUNC", ""},

      {
          "WIDTH_BUCKET", ""},

      {"CHR", "n과 동일한 바이너리 값을 VARCHAR2 값으로 가진 문자를 반환합니다."},

      {"CONCAT", "char2와 연결된 char1을 반환합니다."},

      {
          "INITCAP", "각 단어의 첫번째 문자가 대문자이고 나머지는 소문자인 char를 반환합니다."},

      {"LOWER", "모든 문자가 소문자인 char를 반환합니다."},

      {
          "LPAD", "길이가 n자가 될 때까지 expr2의 문자 시퀀스로 왼쪽을 채워 expr1을 반환합니다. expr2를 지정하지 않으면 expr2는 기본적으로 단일 공백이 됩니다."},

      {
          "NCHR", ""},

      {
          "LTRIM", "set에 포함된 모든 문자를 char의 왼쪽 끝에서 제거합니다. set를 지정하지 않으면 set는 기본적으로 단일 공백이 됩니다."},

      {"NLS_INITCAP", "각 단어의 첫번째 문자가 대문자이고 나머지는 소문자인 char를 반환합니다."},

      {"NLS_LOWER", "모든 문자가 소문자인 char를 반환합니다."},

      {
          "NLSSORT", "char를 정렬하는 데 사용되는 바이트 문자열을 반환합니다. 'nlsparam'을 생략할 경우 이 함수는 세션에 대해 기본 정렬 시퀀스를 사용합니다."},

      {"NLS_UPPER", "모든 문자가 대문자인 char를 반환합니다."},

      {
          "REGEXP_REPLACE", "문자열에서 정규 표현식 패턴을 검색할 수 있도록 REPLACE 함수의 기능을 확장합니다."},

      {
          "REGEXP_SUBSTR", "문자열에서 정규 표현식 패턴을 검색할 수 있도록 SUBSTR 함수의 기능을 확장합니다."},

      {
          "REPLACE", "검색되는 모든 search_string을 replacement_string으로 바꿔 char를 반환합니다. replacement_string이 생략되거나 널이면 검색되는 모든 search_string이 제거됩니다. search_string이 널이면 char가 반환됩니다."},

      {
          "RPAD", "expr2를 필요한 만큼 복제하여 길이가 n자가 될 때까지 오른쪽을 채워 expr1을 반환합니다. expr2를 지정하지 않으면 expr2는 기본적으로 단일 공백이 됩니다."},

      {
          "RTRIM", "char의 오른쪽 끝에서 집합에 표시되는 모든 문자를 제거합니다."},

      {
          "SOUNDEX", "char의 음성 표현을 포함한 문자열을 반환합니다."},

      {
          "SUBSTR", "문자 위치에서 시작하여 substring_length자까지 string의 부분을 반환합니다."},

      {"SUBSTRB", "- 바이트"}, {"SUBSTRC", "- 유니코드 문자"},

      {"SUBSTR2", "- UCS2 코드 포인트"}, {"SUBSTR4", "- UCS2 코드 포인트"},

      {"TRANSLATE", ""},

      {
          "TREAT", "exp의 선언된 유형을 new_type으로 변경합니다."},

      {
          "TRIM", "문자열에서 선행 또는 후행 문자(또는 모두)를 지웁니다."},

      {"UPPER", "모든 문자가 대문자인 char를 반환합니다."},

      {"ASCII", ""}, {"INSTR", ""}, {"INSTRB", "- 바이트"},

      {"INSTRC", "- 유니코드 문자"}, {"INSTR2", "- UCS2 코드 포인트"},

      {"INSTR4", "- UCS2 코드 포인트"},

      {"LENGTH", "- 입력 문자 집합 chars 단위의 길이"}, {"LENGTHB", "- 길이(바이트)"},

      {"LENGTHC", "- 유니코드 문자 단위의 길이"}, {"LENGTH2", "- UCS2 코드 포인트 단위의 길이"},

      {"LENGTH4", "- UCS2 코드 포인트 단위의 길이"},

      {"REGEXP_INSTR", ""}, {"REGEXP_COUNT", ""},

      {"ADD_MONTHS", ""},

      {"CURRENT_DATE", ""}, {"CURRENT_TIMESTAMP", ""}, {"DBTIMEZONE", ""},

      {"FROM_TZ", ""}, {"LAST_DAY", ""}, {"LOCALTIMESTAMP", ""},

      {"MONTHS_BETWEEN", ""}, {"NEW_TIME", ""}, {"NEXT_DAY", ""},

      {"SESSIONTIMEZONE", ""}, {"SYS_EXTRACT_UTC", ""}, {"SYSDATE", ""},

      {"SYSTIMESTAMP", ""}, {"TZ_OFFSET", ""},

      {"ASCIISTR", ""}, {"BIN_TO_NUM", ""}, {"CAST", ""}, {"CHARTOROWID", ""},

      {"COMPOSE", ""}, {"CONVERT", ""}, {"DECOMPOSE", ""}, {"HEXTORAW", ""},

      {"NUMTODSINTERVAL", ""}, {"NUMTOYMINTERVAL", ""}, {"RAWTOHEX", ""},

      {"RAWTONHEX", ""}, {"ROWIDTOCHAR", ""}, {"ROWIDTONCHAR", ""},

      {"SCN_TO_TIMESTAMP", ""}, {"TIMESTAMP_TO_SCN", ""}, {"TO_BINARY_DOUBLE",
      ""},

      {"TO_BINARY_FLOAT", ""}, {"TO_CHAR", ""}, {"TO_CLOB", ""}, {"TO_DATE",
      ""},

      {"TO_LOB", ""}, {"TO_MULTI_BYTE", ""}, {"TO_NCHAR", ""}, {"TO_NCLOB", ""},

      {"TO_NUMBER", ""}, {"TO_DSINTERVAL", ""}, {"TO_SINGLE_BYTE", ""},

      {"TO_TIMESTAMP", ""}, {"TO_TIMESTAMP_TZ", ""}, {"TO_YMINTERVAL", ""},

      {"UNISTR", ""},

      {"CARDINALITY", ""}, {"COLLECT", ""}, {"POWERMULTISET", ""},

      {"POWERMULTISET_BY_CARDINALITY", ""}, {"SET", ""},

      {"BFILENAME", ""}, {"EMPTY_BLOB", ""}, {"EMPTY_CLOB", ""},

      {"DEREF", ""}, {"MAKE_REF", ""}, {"REF", ""}, {"REFTOHEX", ""},

      {"VALUE", ""},

      {"CLUSTER_ID", ""}, {"CLUSTER_PROBABILITY", ""}, {"CLUSTER_SET", ""},

      {"FEATURE_ID", ""}, {"FEATURE_SET", ""}, {"FEATURE_VALUE", ""},

      {"PREDICTION", ""}, {"PREDICTION_COST", ""}, {"PREDICTION_DETAILS", ""},

      {"PREDICTION_PROBABILITY", ""}, {"PREDICTION_SET", ""},

      {"PREDICTION_BOUNDS", ""},

      {"APPENDCHILDXML", ""}, {"DELETEXML", ""}, {"DEPTH", ""},

      {"EXISTSNODE", ""}, {"EXTRACTVALUE", ""}, {"INSERTCHILDXML", ""},

      {"INSERTXMLBEFORE", ""}, {"PATH", ""},

      {"SYS_DBURIGEN", ""}, {"SYS_XMLAGG", ""}, {"SYS_XMLGEN", ""},

      {"UPDATEXML", ""}, {"XMLAGG", ""}, {"XMLCDATA", ""},

      {"XMLCOLATTVAL", ""}, {"XMLCOMMENT", ""}, {"XMLCONCAT", ""},

      {"XMLELEMENT", ""}, {"XMLFOREST", ""}, {"XMLPARSE", ""},

      {"XMLPI", ""}, {"XMLQUERY", ""}, {"XMLROOT", ""},

      {"XMLSEQUENCE", ""}, {"XMLSERIALIZE", ""}, {"XMLTABLE", ""},

      {"XMLTRANSFORM", ""},

      {"XMLCAST", ""},

      {"XMLDIFF", ""}, {"XMLEXISTS", ""}, {"XMLPATCH", ""},

      {"DECODE", ""}, {"DUMP", ""}, {"ORA_HASH", ""}, {"VSIZE", ""},

      {"COALESCE", ""}, {"LNNVL", ""}, {"NULLIF", ""},

      {"NVL", "expr1이 NULL인 경우 expr2를 반환합니다."},

      {"NVL2", "expr1이 NULL이 아닌 경우 expr2와 expr3을 반환합니다."},

      {"SYS_CONTEXT", ""},

      {"SYS_GUID", ""}, {"SYS_TYPEID", ""}, {"UID", ""}, {"USER", ""},

      {"USERENV", ""},

      {"CV", ""}, {"ITERATION_NUMBER", ""}, {"PRESENTNNV", ""},

      {"PRESENTV", ""}, {"PREVIOUS", ""},

      {"GREATEST", ""}, {"LEAST", ""}, {"NLS_CHARSET_DECL_LEN", ""},

      {"NLS_CHARSET_ID", ""}, {"NLS_CHARSET_NAME", ""},

      {"SYS_CONNECT_BY_PATH", ""}, {"CUBE_TABLE", ""}, {"EXTRACT", ""},

      {"FIRST_VALUE", ""}, {"LAG", ""}, {"LAST_VALUE", ""}, {"LEAD", ""},

      {"NTILE", ""}, {"RATIO_TO_REPORT", ""}, {"ROW_NUMBER", ""},

      {"AVG", ""}, {"CORR", ""}, {"CORR_K", ""}, {"CORR_S", ""}, {"COUNT", ""},

      {"COVAR_POP", ""}, {"COVAR_SAMP", ""}, {"CUME_DIST", ""},

      {"DENSE_RANK", ""}, {"FIRST", ""}, {"GROUP_ID", ""}, {"GROUPING", ""},

      {"GROUPING_ID", ""}, {"LISTAGG", ""}, {"LAST", ""},

      {"MAX", ""}, {
      "MEDIAN", "모든 값을 정렬한 후 expr 값의 중간 값을 반환합니다. 널은 무시됩니다."}, {
      "MIN", "expr의 최소값을 반환합니다."},

      {"NTH_VALUE", ""}, {"PERCENTILE_CONT", ""}, {"PERCENTILE_DISC", ""},

      {"PERCENT_RANK", ""}, {"RANK", ""}, {"REGR_SLOPE", ""},

      {"REGR_INTERCEPT", ""}, {"REGR_COUNT", ""}, {"REGR_R2", ""},

      {"REGR_AVGX", ""}, {"REGR_AVGY", ""}, {"REGR_SXX", ""}, {"REGR_SYY", ""},

      {"REGR_SXY", ""},

      {"STATS_BINOMIAL_TEST", ""}, {"STATS_CROSSTAB", ""}, {"STATS_F_TEST", ""},

      {"STATS_KS_TEST", ""}, {"STATS_MODE", ""}, {"STATS_MW_TEST", ""},

      {"STATS_ONE_WAY_ANOVA", ""},

      {"STATS_T_TEST_ONE", "샘플 한 개의 t-테스트"},

      {"STATS_T_TEST_PAIRED", "샘플 두 개의 쌍 t-테스트(교차 t-테스트라고도 함)"},

      {"STATS_T_TEST_INDEP", "분산(풀링된 분산)이 동일한 독립 그룹 두 개의 t-테스트"},

      {"STATS_T_TEST_INDEPU",
          "분산(풀링되지 않은 분산)이 동일하지 않은 독립 그룹 두 개의 t-테스트"},

      {"STATS_WSR_TEST", ""},

      {"STDDEV", ""}, {"STDDEV_POP", ""}, {"STDDEV_SAMP", ""},

      {"SUM", "expr의 합계를 반환합니다."}, {"VAR_POP", ""}, {"VAR_SAMP", ""},

      {"VARIANCE", ""}

  };

  /**
   * Each constant's value is the exact spelling of a key in contents, and equals the field's own
   * name. These are compile-time constant Strings, so the compiler copies them into calling
   * classes. Changing a value here takes effect in a caller only after that caller is recompiled.
   * ROWID through CONNECT_BY_LEAF correspond to the first six rows of contents.
   */
  public static final String ROWID = "ROWID";

  public static final String ROWNUM = "ROWNUM";

  /**
   * A field named NULL is legal Java because the literal null is lower case. It holds the
   * four-letter key text, not a null reference, so passing it to getString performs an ordinary
   * lookup.
   */
  public static final String NULL = "NULL";

  /**
   * The LEVEL entry describes depth numbering: 1 for the root node and 2 for its children.
   */
  public static final String LEVEL = "LEVEL";

  public static final String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";

  public static final String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";

  /**
   * ABS through WIDTH_BUCKET follow the numeric block of contents in the same order. Most of them
   * map to one-sentence descriptions.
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

  /**
   * The MOD entry is a single word rather than a sentence, unlike its neighbours.
   */
  public static final String MOD = "MOD";

  public static final String NANVL = "NANVL";

  public static final String POWER = "POWER";

  public static final String REMAINDER = "REMAINDER";

  public static final String ROUND = "ROUND";

  /**
   * The SIGN entry spells out all three outcomes. Traced through its text, n = -5 gives -1, n = 0
   * gives 0 and n = 7 gives 1.
   */
  public static final String SIGN = "SIGN";

  public static final String SIN = "SIN";

  public static final String SINH = "SINH";

  public static final String SQRT = "SQRT";

  public static final String TAN = "TAN";

  public static final String TANH = "TANH";

  /**
   * TRUNC and WIDTH_BUCKET map to empty strings. A caller that displays the text gets a blank
   * description rather than an exception.
   */
  public static final String TRUNC = "TRUNC";

  public static final String WIDTH_BUCKET = "WIDTH_BUCKET";

  /**
   * CHR through UPPER correspond to the character rows of contents. Among these, NCHR and
   * TRANSLATE have empty descriptions.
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

  /**
   * The NLSSORT entry notes that the function falls back to the session's default sort sequence
   * when 'nlsparam' is omitted.
   */
  public static final String NLSSORT = "NLSSORT";

  public static final String NLS_UPPER = "NLS_UPPER";

  public static final String REGEXP_REPLACE = "REGEXP_REPLACE";

  public static final String REGEXP_SUBSTR = "REGEXP_SUBSTR";

  public static final String REPLACE = "REPLACE";

  public static final String RPAD = "RPAD";

  public static final String RTRIM = "RTRIM";

  public static final String SOUNDEX = "SOUNDEX";

  public static final String SUBSTR = "SUBSTR";

  /**
   * SUBSTRB, SUBSTRC, SUBSTR2 and SUBSTR4 map to dash-prefixed fragments, not sentences, and
   * SUBSTR2 and SUBSTR4 carry identical text. Shown on its own, such an entry displays only that
   * fragment.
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
   * ASCII and INSTR have empty descriptions. INSTRB through INSTR4 reuse the same dash-prefixed
   * fragments as the SUBSTR variants, key for key.
   */
  public static final String ASCII = "ASCII";

  public static final String INSTR = "INSTR";

  public static final String INSTRB = "INSTRB";

  public static final String INSTRC = "INSTRC";

  public static final String INSTR2 = "INSTR2";

  public static final String INSTR4 = "INSTR4";

  /**
   * LENGTH through LENGTH4 also map to dash-prefixed fragments, and LENGTH2 and LENGTH4 share
   * identical text. Only the key spelling tells them apart.
   */
  public static final String LENGTH = "LENGTH";

  public static final String LENGTHB = "LENGTHB";

  public static final String LENGTHC = "LENGTHC";

  public static final String LENGTH2 = "LENGTH2";

  public static final String LENGTH4 = "LENGTH4";

  /**
   * REGEXP_INSTR and REGEXP_COUNT sit together in one row pair of contents, and both have empty
   * descriptions.
   */
  public static final String REGEXP_INSTR = "REGEXP_INSTR";

  public static final String REGEXP_COUNT = "REGEXP_COUNT";

  /**
   * ADD_MONTHS through TZ_OFFSET mirror the date and time rows of contents in the same order, and
   * every one of those rows has an empty description.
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
   * ASCIISTR through UNISTR follow the conversion rows of contents in the same order. All of those
   * rows have empty descriptions.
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
   * CARDINALITY through SET match the next five rows of contents, all empty. SET is only a key
   * string here and has no tie to any Java collection type.
   */
  public static final String CARDINALITY = "CARDINALITY";

  public static final String COLLECT = "COLLECT";

  public static final String POWERMULTISET = "POWERMULTISET";

  public static final String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";

  public static final String SET = "SET";

  /**
   * BFILENAME through VALUE match the following rows of contents, and each of those rows has an
   * empty description.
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
   * CLUSTER_ID through PREDICTION_BOUNDS follow their rows in contents in the same order, and each
   * maps to an empty description.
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
   * APPENDCHILDXML through XMLPATCH mirror the XML-named rows of contents. Those rows are spread
   * over several source lines, but each is still an ordinary key with an empty value.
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

  /**
   * XMLCAST has a row of its own in contents. XMLDIFF, XMLEXISTS and XMLPATCH follow it in a
   * separate group, in the same order as here.
   */
  public static final String XMLCAST = "XMLCAST";

  public static final String XMLDIFF = "XMLDIFF";

  public static final String XMLEXISTS = "XMLEXISTS";

  public static final String XMLPATCH = "XMLPATCH";

  /**
   * DECODE through NULLIF map to empty descriptions.
   */
  public static final String DECODE = "DECODE";

  public static final String DUMP = "DUMP";

  public static final String ORA_HASH = "ORA_HASH";

  public static final String VSIZE = "VSIZE";

  public static final String COALESCE = "COALESCE";

  /**
   * The trailing NOI18N marker, found here and on NULLIF and RATIO_TO_REPORT only, is a plain Java
   * comment. It tags the literal for tools that scan strings for translation and has no effect on
   * the compiled value.
   */
  public static final String LNNVL = "LNNVL"; // NOI18N

  public static final String NULLIF = "NULLIF"; // NOI18N

  /**
   * NVL and NVL2 are the only entries in this stretch with sentence text, and both describe how
   * the result depends on whether expr1 is NULL.
   */
  public static final String NVL = "NVL";

  public static final String NVL2 = "NVL2";

  /**
   * SYS_CONTEXT through USERENV map to empty descriptions.
   */
  public static final String SYS_CONTEXT = "SYS_CONTEXT";

  public static final String SYS_GUID = "SYS_GUID";

  public static final String SYS_TYPEID = "SYS_TYPEID";

  public static final String UID = "UID";

  public static final String USER = "USER";

  public static final String USERENV = "USERENV";

  /**
   * CV through PREVIOUS correspond to five consecutive rows of contents, each with an empty
   * description.
   */
  public static final String CV = "CV";

  public static final String ITERATION_NUMBER = "ITERATION_NUMBER";

  public static final String PRESENTNNV = "PRESENTNNV";

  public static final String PRESENTV = "PRESENTV";

  public static final String PREVIOUS = "PREVIOUS";

  /**
   * GREATEST through NLS_CHARSET_NAME map to empty descriptions.
   */
  public static final String GREATEST = "GREATEST";

  public static final String LEAST = "LEAST";

  public static final String NLS_CHARSET_DECL_LEN = "NLS_CHARSET_DECL_LEN";

  public static final String NLS_CHARSET_ID = "NLS_CHARSET_ID";

  public static final String NLS_CHARSET_NAME = "NLS_CHARSET_NAME";

  /**
   * SYS_CONNECT_BY_PATH, CUBE_TABLE and EXTRACT share one row group in contents, all empty.
   */
  public static final String SYS_CONNECT_BY_PATH = "SYS_CONNECT_BY_PATH";

  public static final String CUBE_TABLE = "CUBE_TABLE";

  public static final String EXTRACT = "EXTRACT";

  /**
   * FIRST_VALUE through ROW_NUMBER match their rows in contents in the same order, all empty.
   */
  public static final String FIRST_VALUE = "FIRST_VALUE";

  public static final String LAG = "LAG";

  public static final String LAST_VALUE = "LAST_VALUE";

  public static final String LEAD = "LEAD";

  public static final String NTILE = "NTILE";

  public static final String RATIO_TO_REPORT = "RATIO_TO_REPORT"; // NOI18N

  public static final String ROW_NUMBER = "ROW_NUMBER";

  /**
   * AVG through VARIANCE form the last block of contents. Only MEDIAN, MIN, SUM and the four
   * t-test keys have description text there.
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

  /**
   * FIRST and LAST are separate keys from FIRST_VALUE and LAST_VALUE. Matching is exact, so one
   * never resolves to the other.
   */
  public static final String FIRST = "FIRST";

  public static final String GROUP_ID = "GROUP_ID";

  public static final String GROUPING = "GROUPING";

  public static final String GROUPING_ID = "GROUPING_ID";

  public static final String LISTAGG = "LISTAGG";

  public static final String LAST = "LAST";

  public static final String MAX = "MAX";

  /**
   * The MEDIAN entry states that nulls are ignored and that the value is taken after sorting all
   * values.
   */
  public static final String MEDIAN = "MEDIAN";

  public static final String MIN = "MIN";

  public static final String NTH_VALUE = "NTH_VALUE";

  public static final String PERCENTILE_CONT = "PERCENTILE_CONT";

  public static final String PERCENTILE_DISC = "PERCENTILE_DISC";

  public static final String PERCENT_RANK = "PERCENT_RANK";

  public static final String RANK = "RANK";

  /**
   * The REGR_ keys follow their rows in contents in the same order, each with an empty
   * description.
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
   * STATS_BINOMIAL_TEST through STATS_ONE_WAY_ANOVA map to empty descriptions.
   */
  public static final String STATS_BINOMIAL_TEST = "STATS_BINOMIAL_TEST";

  public static final String STATS_CROSSTAB = "STATS_CROSSTAB";

  public static final String STATS_F_TEST = "STATS_F_TEST";

  public static final String STATS_KS_TEST = "STATS_KS_TEST";

  public static final String STATS_MODE = "STATS_MODE";

  public static final String STATS_MW_TEST = "STATS_MW_TEST";

  public static final String STATS_ONE_WAY_ANOVA = "STATS_ONE_WAY_ANOVA";

  /**
   * The four t-test keys, STATS_T_TEST_ONE through STATS_T_TEST_INDEPU, have text. The INDEP and
   * INDEPU entries differ only in whether the variances are pooled.
   */
  public static final String STATS_T_TEST_ONE = "STATS_T_TEST_ONE";

  public static final String STATS_T_TEST_PAIRED = "STATS_T_TEST_PAIRED";

  public static final String STATS_T_TEST_INDEP = "STATS_T_TEST_INDEP";

  public static final String STATS_T_TEST_INDEPU = "STATS_T_TEST_INDEPU";

  /**
   * STATS_WSR_TEST has an empty description.
   */
  public static final String STATS_WSR_TEST = "STATS_WSR_TEST";

  public static final String STDDEV = "STDDEV";

  public static final String STDDEV_POP = "STDDEV_POP";

  public static final String STDDEV_SAMP = "STDDEV_SAMP";

  /**
   * SUM has a one-sentence description, while VAR_POP and VAR_SAMP, which share its row group, are
   * empty.
   */
  public static final String SUM = "SUM";

  public static final String VAR_POP = "VAR_POP";

  public static final String VAR_SAMP = "VAR_SAMP";

  /**
   * VARIANCE matches the final row of contents, which has no trailing comma. When appending a row
   * after it, put a comma after the VARIANCE row first, or the array initializer will not compile.
   */
  public static final String VARIANCE = "VARIANCE";

}
