/*
 * Supplies Brazilian Portuguese description texts for SQL function and pseudocolumn names through
 * the standard ResourceBundle mechanism. A single static table of key/value rows is handed to
 * ListResourceBundle through getContents, and ListResourceBundle builds its own lookup map from it
 * on first use. Callers then ask for a description with getString or getObject, passing a key. The
 * public String constants repeat the keys so callers can name an entry without typing a string
 * literal. Many rows hold an empty string, so a lookup for those keys succeeds but yields no text.
 */
package oracle.javatools.db.ora.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class when the base name
 * oracle.javatools.db.ora.resource.OracleFunctionsBundle is requested for the pt_BR locale,
 * because the class name is that base name plus the _pt_BR suffix; renaming the class breaks that
 * match. A key absent from this table is looked up next in the parent bundles that getBundle
 * chains behind it, such as a _pt or base-named class if one exists. A key found nowhere makes
 * getString throw MissingResourceException.
 */
public class OracleFunctionsBundle_pt_BR extends ListResourceBundle {
  /**
   * Returns the shared static table itself, not a fresh array. ListResourceBundle calls this once,
   * the first time a key is looked up or the keys are listed, and copies every row into its own
   * map. Edits made to the array after that first load are therefore not seen by a bundle instance
   * that has already loaded.
   */
  public Object[][] getContents() { return contents; }

  /**
   * Each row is a two-element pair: key first, then value. ListResourceBundle requires the key to
   * be a String and neither element to be null. A null anywhere makes the load throw
   * NullPointerException, and that load happens on the first lookup of any key, not only the
   * broken one. If a key appears twice, the later row overwrites the earlier one in the map.
   * Example: getString("ABS") finds {"ABS", "Valor absoluto."} and returns that text.
   * getString("TRUNC") returns "" because its row exists with an empty value, so no parent bundle
   * is consulted for it. The field is package-private, so classes in this package can read rows
   * directly, without bundle lookup.
   */
  static final Object[][] contents = {
    {"ROWID", "Pseudocoluna para o identificador exclusivo de uma linha."},  //NOI18N
    {"ROWNUM", "Pseudocoluna para o número de sequência na qual uma linha é retornada quando for selecionada em uma tabela."},  //NOI18N
    {"NULL", "Pseudocoluna para um valor nulo."},  //NOI18N
    {"LEVEL", "Para árvores: Igual a 1 para um nó-raiz, 2 para o filho de uma raiz, etc."},  //NOI18N
    {"CONNECT_BY_ISCYCLE", "Para consultas hierárquicas: Esta pseudocoluna retorna 1, se a linha atual tiver um filho que também é seu ascendente. Caso contrário, retorna 0."},  //NOI18N
    {"CONNECT_BY_LEAF", "Para consultas hierárquicas: Esta pseudocoluna retorna 1, se a linha atual for uma folha da árvore definida pela condição CONNECT BY. Caso contrário, retorna 0."}  //NOI18N
    ,{"ABS", "Valor absoluto."}  //NOI18N
    ,{"ACOS", "Arco co-seno do valor, expresso em radianos."}  //NOI18N
    ,{"ASIN", "Arco seno do valor, expresso em radianos."}  //NOI18N
    ,{"ATAN", "Arco tangente do valor, expresso em radianos."}  //NOI18N
    ,{"ATAN2", "Retorna o arco tangente de dois valores. Os valores de entrada são desassociados, as saídas são expressas em radianos."}  //NOI18N
    ,{"BITAND", "AND bit por bit de value1 e value2. Ambos os valores devem ser resolvidos para inteiros não negativos."}  //NOI18N
    ,{"CEIL", "Teto numérico: O menor inteiro maior ou igual ao valor."}  //NOI18N
    ,{"COS", "Co-seno do valor."}  //NOI18N
    ,{"COSH", "Co-seno hiperbólico do valor."}  //NOI18N
    ,{"EXP", "A função EXP retorna e elevado à enésima potência, sendo e = 2,71828183 "}  //NOI18N
    ,{"FLOOR", "Maior inteiro menor ou igual ao valor."}  //NOI18N
    ,{"LN", "Logaritmo natural do valor"}  //NOI18N
    ,{"LOG", "Logaritmo de base 10 do valor"}  //NOI18N
    ,{"MOD", "Módulo"}  //NOI18N
    ,{"NANVL", "O substituto do valor é um valor e não um número"}  //NOI18N
    ,{"POWER", "A função POWER retorna n2 provocado para a potência n1"}  //NOI18N
    ,{"REMAINDER", "O resto de m dividido por n"}  //NOI18N
    ,{"ROUND", "Arredondamento de n para precisão"}  //NOI18N
    ,{"SIGN", "O sinal de n: ( -1 se n<0 ) ( 0 se n=0 ) ( 1 se n>0 )"}  //NOI18N
    ,{"SIN", "Seno do valor."}  //NOI18N
    ,{"SINH", "Seno hiperbólico do valor."}  //NOI18N
    ,{"SQRT", "Raiz quadrada do valor"}  //NOI18N
    ,{"TAN", "Tangente do valor."}  //NOI18N
    ,{"TANH", "Tangente hiperbólica do valor."}  //NOI18N
    ,{"TRUNC", ""}  //NOI18N
    ,{"WIDTH_BUCKET", ""}  //NOI18N
    ,{"CHR", "Retorna o caractere que tem o equivalente binário de n como um valor VARCHAR2"}  //NOI18N
    ,{"CONCAT", "Retorna char1 concatenado com char2."}  //NOI18N
    ,{"INITCAP", "Retorna o caractere com a primeira letra de cada palavra em maiúscula ou todas as outras letras em minúsculas."}  //NOI18N
    ,{"LOWER", "Retorna o caractere com todas as letras minúsculas."}  //NOI18N
    ,{"LPAD", "Retorna expr1, preenchido à esquerda até o comprimento de n caracteres com a sequência de caracteres em expr2. Se você não especificar expr2, o padrão será um espaço em branco."}  //NOI18N
    ,{"NCHR", ""}  //NOI18N
    ,{"LTRIM", "Remove todos os caracteres do conjunto de caracteres da extremidade esquerda de char. Se você não especificar o conjunto, o padrão será um único espaço em branco."}  //NOI18N
    ,{"NLS_INITCAP", "Retorna o caractere com a primeira letra de cada palavra em maiúscula ou todas as outras letras em minúsculas."}  //NOI18N
    ,{"NLS_LOWER", "Retorna o caractere com todas as letras minúsculas."}  //NOI18N
    ,{"NLSSORT", "Retorna a string de bytes utilizados para classificar char. Se você omitir 'nlsparam', esta função usará a sequência de classificação padrão da sua sessão."}  //NOI18N
    ,{"NLS_UPPER", "Retorna o caractere, com todas as letras maiúsculas."}  //NOI18N
    ,{"REGEXP_REPLACE", "Estende a funcionalidade da função REPLACE permitindo pesquisar uma string para um padrão de expressão regular."}  //NOI18N
    ,{"REGEXP_SUBSTR", "Estende a funcionalidade da função SUBSTR permitindo pesquisar uma string para um padrão de expressão regular."}  //NOI18N
    ,{"REPLACE", "Retorna char com todas as ocorrências de search_string substituídas por replacement_string. Se replacement_string for omitida ou tiver um valor nulo, todas as ocorrências de search_string serão removidas. Se search_string for nula, char será retornado."}  //NOI18N
    ,{"RPAD", "Retorna expr1, preenchido à direita até o comprimento de n caracteres com expr2, replicado quantas vezes forem necessárias. Se você não especificar expr2, o padrão será um único espaço em branco."}  //NOI18N
    ,{"RTRIM", "Remove da extremidade direita do char todos os caracteres que aparecem no conjunto."}  //NOI18N
    ,{"SOUNDEX", "Retorna uma string de caracteres que contém a representação fonética de char (caractere)."}  //NOI18N
    ,{"SUBSTR", "Retorna uma parte da string, iniciando na posição do caractere, substring_lenght caracteres."}  //NOI18N
    ,{"SUBSTRB", "- bytes"}  //NOI18N
    ,{"SUBSTRC", "- Caracteres Unicode"}  //NOI18N
    ,{"SUBSTR2", "- pontos de código UCS2"}  //NOI18N
    ,{"SUBSTR4", "- pontos de código UCS2"}  //NOI18N
    ,{"TRANSLATE", ""}  //NOI18N
    ,{"TREAT", "Altera o tipo declarado de exp para new_type."}  //NOI18N
    ,{"TRIM", "Reduz caracteres à esquerda ou à direita (ou ambos) em uma string de caracteres."}  //NOI18N
    ,{"UPPER", "Retorna o caractere, com todas as letras maiúsculas."}  //NOI18N
    ,{"ASCII", ""}  //NOI18N
    ,{"INSTR", ""}  //NOI18N
    ,{"INSTRB", "- bytes"}  //NOI18N
    ,{"INSTRC", "- Caracteres Unicode"}  //NOI18N
    ,{"INSTR2", "- pontos de código UCS2"}  //NOI18N
    ,{"INSTR4", "- pontos de código UCS2"}  //NOI18N
    ,{"LENGTH", "- comprimento em chars de entrada do conjunto de caracteres"}  //NOI18N
    ,{"LENGTHB", "- tamanho em bytes"}  //NOI18N
    ,{"LENGTHC", "- comprimento em caracteres Unicode"}  //NOI18N
    ,{"LENGTH2", "- comprimento em pontos de código UCS2"}  //NOI18N
    ,{"LENGTH4", "- comprimento em pontos de código UCS2"}  //NOI18N
    ,{"REGEXP_INSTR", ""}  //NOI18N
    ,{"REGEXP_COUNT", ""}  //NOI18N
    ,{"ADD_MONTHS", ""}  //NOI18N
    ,{"CURRENT_DATE", ""}  //NOI18N
    ,{"CURRENT_TIMESTAMP", ""}  //NOI18N
    ,{"DBTIMEZONE", ""}  //NOI18N
    ,{"FROM_TZ", ""}  //NOI18N
    ,{"LAST_DAY", ""}  //NOI18N
    ,{"LOCALTIMESTAMP", ""}  //NOI18N
    ,{"MONTHS_BETWEEN", ""}  //NOI18N
    ,{"NEW_TIME", ""}  //NOI18N
    ,{"NEXT_DAY", ""}  //NOI18N
    ,{"SESSIONTIMEZONE", ""}  //NOI18N
    ,{"SYS_EXTRACT_UTC", ""}  //NOI18N
    ,{"SYSDATE", ""}  //NOI18N
    ,{"SYSTIMESTAMP", ""}  //NOI18N
    ,{"TZ_OFFSET", ""}  //NOI18N
    ,{"ASCIISTR", ""}  //NOI18N
    ,{"BIN_TO_NUM", ""}  //NOI18N
    ,{"CAST", ""}  //NOI18N
    ,{"CHARTOROWID", ""}  //NOI18N
    ,{"COMPOSE", ""}  //NOI18N
    ,{"CONVERT", ""}  //NOI18N
    ,{"DECOMPOSE", ""}  //NOI18N
    ,{"HEXTORAW", ""}  //NOI18N
    ,{"NUMTODSINTERVAL", ""}  //NOI18N
    ,{"NUMTOYMINTERVAL", ""}  //NOI18N
    ,{"RAWTOHEX", ""}  //NOI18N
    ,{"RAWTONHEX", ""}  //NOI18N
    ,{"ROWIDTOCHAR", ""}  //NOI18N
    ,{"ROWIDTONCHAR", ""}  //NOI18N
    ,{"SCN_TO_TIMESTAMP", ""}  //NOI18N
    ,{"TIMESTAMP_TO_SCN", ""}  //NOI18N
    ,{"TO_BINARY_DOUBLE", ""}  //NOI18N
    ,{"TO_BINARY_FLOAT", ""}  //NOI18N
    ,{"TO_CHAR", ""}  //NOI18N
    ,{"TO_CLOB", ""}  //NOI18N
    ,{"TO_DATE", ""}  //NOI18N
    ,{"TO_LOB", ""}  //NOI18N
    ,{"TO_MULTI_BYTE", ""}  //NOI18N
    ,{"TO_NCHAR", ""}  //NOI18N
    ,{"TO_NCLOB", ""}  //NOI18N
    ,{"TO_NUMBER", ""}  //NOI18N
    ,{"TO_DSINTERVAL", ""}  //NOI18N
    ,{"TO_SINGLE_BYTE", ""}  //NOI18N
    ,{"TO_TIMESTAMP", ""}  //NOI18N
    ,{"TO_TIMESTAMP_TZ", ""}  //NOI18N
    ,{"TO_YMINTERVAL", ""}  //NOI18N
    ,{"UNISTR", ""}  //NOI18N
    ,{"CARDINALITY", ""}  //NOI18N
    ,{"COLLECT", ""}  //NOI18N
    ,{"POWERMULTISET", ""}  //NOI18N
    ,{"POWERMULTISET_BY_CARDINALITY", ""}  //NOI18N
    ,{"SET", ""}  //NOI18N
    ,{"BFILENAME", ""}  //NOI18N
    ,{"EMPTY_BLOB", ""}  //NOI18N
    ,{"EMPTY_CLOB", ""}  //NOI18N
    ,{"DEREF", ""}  //NOI18N
    ,{"MAKE_REF", ""}  //NOI18N
    ,{"REF", ""}  //NOI18N
    ,{"REFTOHEX", ""}  //NOI18N
    ,{"VALUE", ""}  //NOI18N
    ,{"CLUSTER_ID", ""}  //NOI18N
    ,{"CLUSTER_PROBABILITY", ""}  //NOI18N
    ,{"CLUSTER_SET", ""}  //NOI18N
    ,{"FEATURE_ID", ""}  //NOI18N
    ,{"FEATURE_SET", ""}  //NOI18N
    ,{"FEATURE_VALUE", ""}  //NOI18N
    ,{"PREDICTION", ""}  //NOI18N
    ,{"PREDICTION_COST", ""}  //NOI18N
    ,{"PREDICTION_DETAILS", ""}  //NOI18N
    ,{"PREDICTION_PROBABILITY", ""}  //NOI18N
    ,{"PREDICTION_SET", ""}  //NOI18N
    ,{"PREDICTION_BOUNDS", ""}  //NOI18N
    ,{"APPENDCHILDXML", ""}  //NOI18N
    ,{"DELETEXML", ""}  //NOI18N
    ,{"DEPTH", ""}  //NOI18N
    ,{"EXISTSNODE", ""}  //NOI18N
    ,{"EXTRACTVALUE", ""}  //NOI18N
    ,{"INSERTCHILDXML", ""}  //NOI18N
    ,{"INSERTXMLBEFORE", ""}  //NOI18N
    ,{"PATH", ""}  //NOI18N
    ,{"SYS_DBURIGEN", ""}  //NOI18N
    ,{"SYS_XMLAGG", ""}  //NOI18N
    ,{"SYS_XMLGEN", ""}  //NOI18N
    ,{"UPDATEXML", ""}  //NOI18N
    ,{"XMLAGG", ""}  //NOI18N
    ,{"XMLCDATA", ""}  //NOI18N
    ,{"XMLCOLATTVAL", ""}  //NOI18N
    ,{"XMLCOMMENT", ""}  //NOI18N
    ,{"XMLCONCAT", ""}  //NOI18N
    ,{"XMLELEMENT", ""}  //NOI18N
    ,{"XMLFOREST", ""}  //NOI18N
    ,{"XMLPARSE", ""}  //NOI18N
    ,{"XMLPI", ""}  //NOI18N
    ,{"XMLQUERY", ""}  //NOI18N
    ,{"XMLROOT", ""}  //NOI18N
    ,{"XMLSEQUENCE", ""}  //NOI18N
    ,{"XMLSERIALIZE", ""}  //NOI18N
    ,{"XMLTABLE", ""}  //NOI18N
    ,{"XMLTRANSFORM", ""}  //NOI18N
    ,{"XMLCAST", ""}  //NOI18N
    ,{"XMLDIFF", ""}  //NOI18N
    ,{"XMLEXISTS", ""}  //NOI18N
    ,{"XMLPATCH", ""}  //NOI18N
    ,{"DECODE", ""}  //NOI18N
    ,{"DUMP", ""}  //NOI18N
    ,{"ORA_HASH", ""}  //NOI18N
    ,{"VSIZE", ""}  //NOI18N
    ,{"COALESCE", ""}  //NOI18N
    ,{"LNNVL", ""}  //NOI18N
    ,{"NULLIF", ""}  //NOI18N
    ,{"NVL", "Se expr1 for NULL retorna expr2"}  //NOI18N
    ,{"NVL2", "Se expr1 não foi NULL retorna expr2 else expr3"}  //NOI18N
    ,{"SYS_CONTEXT", ""}  //NOI18N
    ,{"SYS_GUID", ""}  //NOI18N
    ,{"SYS_TYPEID", ""}  //NOI18N
    ,{"UID", ""}  //NOI18N
    ,{"USER", ""}  //NOI18N
    ,{"USERENV", ""}  //NOI18N
    ,{"CV", ""}  //NOI18N
    ,{"ITERATION_NUMBER", ""}  //NOI18N
    ,{"PRESENTNNV", ""}  //NOI18N
    ,{"PRESENTV", ""}  //NOI18N
    ,{"PREVIOUS", ""}  //NOI18N
    ,{"GREATEST", ""}  //NOI18N
    ,{"LEAST", ""}  //NOI18N
    ,{"NLS_CHARSET_DECL_LEN", ""}  //NOI18N
    ,{"NLS_CHARSET_ID", ""}  //NOI18N
    ,{"NLS_CHARSET_NAME", ""}  //NOI18N
    ,{"SYS_CONNECT_BY_PATH", ""}  //NOI18N
    ,{"CUBE_TABLE", ""}  //NOI18N
    ,{"EXTRACT", ""}  //NOI18N
    ,{"FIRST_VALUE", ""}  //NOI18N
    ,{"LAG", ""}  //NOI18N
    ,{"LAST_VALUE", ""}  //NOI18N
    ,{"LEAD", ""}  //NOI18N
    ,{"NTILE", ""}  //NOI18N
    ,{"RATIO_TO_REPORT", ""}  //NOI18N
    ,{"ROW_NUMBER", ""}  //NOI18N
    ,{"AVG", ""}  //NOI18N
    ,{"CORR", ""}  //NOI18N
    ,{"CORR_K", ""}  //NOI18N
    ,{"CORR_S", ""}  //NOI18N
    ,{"COUNT", ""}  //NOI18N
    ,{"COVAR_POP", ""}  //NOI18N
    ,{"COVAR_SAMP", ""}  //NOI18N
    ,{"CUME_DIST", ""}  //NOI18N
    ,{"DENSE_RANK", ""}  //NOI18N
    ,{"FIRST", ""}  //NOI18N
    ,{"GROUP_ID", ""}  //NOI18N
    ,{"GROUPING", ""}  //NOI18N
    ,{"GROUPING_ID", ""}  //NOI18N
    ,{"LISTAGG", ""}  //NOI18N
    ,{"LAST", ""}  //NOI18N
    ,{"MAX", ""}  //NOI18N
    ,{"MEDIAN", "Retorna o valor médio dos valores de expr, uma vez que todos os valores são classificados. Os nulos são ignorados."}  //NOI18N
    ,{"MIN", "Retorna o valor mínimo de expr."}  //NOI18N
    ,{"NTH_VALUE", ""}  //NOI18N
    ,{"PERCENTILE_CONT", ""}  //NOI18N
    ,{"PERCENTILE_DISC", ""}  //NOI18N
    ,{"PERCENT_RANK", ""}  //NOI18N
    ,{"RANK", ""}  //NOI18N
    ,{"REGR_SLOPE", ""}  //NOI18N
    ,{"REGR_INTERCEPT", ""}  //NOI18N
    ,{"REGR_COUNT", ""}  //NOI18N
    ,{"REGR_R2", ""}  //NOI18N
    ,{"REGR_AVGX", ""}  //NOI18N
    ,{"REGR_AVGY", ""}  //NOI18N
    ,{"REGR_SXX", ""}  //NOI18N
    ,{"REGR_SYY", ""}  //NOI18N
    ,{"REGR_SXY", ""}  //NOI18N
    ,{"STATS_BINOMIAL_TEST", ""}  //NOI18N
    ,{"STATS_CROSSTAB", ""}  //NOI18N
    ,{"STATS_F_TEST", ""}  //NOI18N
    ,{"STATS_KS_TEST", ""}  //NOI18N
    ,{"STATS_MODE", ""}  //NOI18N
    ,{"STATS_MW_TEST", ""}  //NOI18N
    ,{"STATS_ONE_WAY_ANOVA", ""}  //NOI18N
    ,{"STATS_T_TEST_ONE", "Um teste t de uma amostra"}  //NOI18N
    ,{"STATS_T_TEST_PAIRED", "Um teste t emparelhado de duas amostras (também conhecido como um teste t cruzado)"}  //NOI18N
    ,{"STATS_T_TEST_INDEP", "Um teste t de dois grupos independentes com a mesma variação (variações com pool)"}  //NOI18N
    ,{"STATS_T_TEST_INDEPU", "Um teste t de dois grupos independentes com variação diferente (variações sem pool)"}  //NOI18N
    ,{"STATS_WSR_TEST", ""}  //NOI18N
    ,{"STDDEV", ""}  //NOI18N
    ,{"STDDEV_POP", ""}  //NOI18N
    ,{"STDDEV_SAMP", ""}  //NOI18N
    ,{"SUM", "Retorna a soma de valores de expr."}  //NOI18N
    ,{"VAR_POP", ""}  //NOI18N
    ,{"VAR_SAMP", ""}  //NOI18N
    ,{"VARIANCE", ""}  //NOI18N
};

/*
** Keys of the function descriptions above
*/

public final static String ROWID = "ROWID";
/**
 * Each constant here holds the same text as a key in the table above, so bundle.getString(ROWNUM)
 * and bundle.getString("ROWNUM") reach the same row. These are compile-time constants, so code in
 * other classes that uses them gets the string copied into its own class file. Such code must be
 * recompiled if a value here changes.
 */
public final static String ROWNUM = "ROWNUM";
/**
 * The key is the four-letter word NULL, an ordinary non-null String. It has nothing to do with
 * Java null, which the table could not hold as a key without failing the load.
 */
public final static String NULL = "NULL";
/**
 * The matching text for this key gives its own worked numbers: 1 for a root node and 2 for a child
 * of a root.
 */
public final static String LEVEL = "LEVEL";
/**
 * This key and CONNECT_BY_LEAF both have text that states a 1-or-0 result, differing in the
 * condition that yields 1.
 */
public final static String CONNECT_BY_ISCYCLE = "CONNECT_BY_ISCYCLE";
public final static String CONNECT_BY_LEAF = "CONNECT_BY_LEAF";
/**
 * From ABS down to TANH every key has non-empty text in the table. The first empty values in the
 * numeric run are TRUNC and WIDTH_BUCKET, just after it.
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
 * The stored text writes the constant with a comma as decimal separator, following pt_BR number
 * formatting. It is fixed text, not a formatted number, so no locale logic ever reformats it.
 */
public final static String EXP = "EXP";
public final static String FLOOR = "FLOOR";
public final static String LN = "LN";
public final static String LOG = "LOG";
public final static String MOD = "MOD";
public final static String NANVL = "NANVL";
public final static String POWER = "POWER";
public final static String REMAINDER = "REMAINDER";
public final static String ROUND = "ROUND";
/**
 * The stored text carries its own cases: -1 when n<0, 0 when n=0, 1 when n>0.
 */
public final static String SIGN = "SIGN";
public final static String SIN = "SIN";
public final static String SINH = "SINH";
public final static String SQRT = "SQRT";
public final static String TAN = "TAN";
public final static String TANH = "TANH";
/**
 * TRUNC maps to "". A lookup therefore returns an empty string rather than throwing
 * MissingResourceException, so a caller that wants to hide blank entries must test for length zero
 * itself.
 */
public final static String TRUNC = "TRUNC";
public final static String WIDTH_BUCKET = "WIDTH_BUCKET";
/**
 * From CHR through UPPER, only NCHR and TRANSLATE map to empty strings; every other key in that
 * run has text.
 */
public final static String CHR = "CHR";
public final static String CONCAT = "CONCAT";
public final static String INITCAP = "INITCAP";
public final static String LOWER = "LOWER";
public final static String LPAD = "LPAD";
public final static String NCHR = "NCHR";
public final static String LTRIM = "LTRIM";
/**
 * NLS_INITCAP, NLS_LOWER and NLS_UPPER hold the same text as INITCAP, LOWER and UPPER. Each row is
 * a separate literal, so editing one row leaves its twin unchanged.
 */
public final static String NLS_INITCAP = "NLS_INITCAP";
public final static String NLS_LOWER = "NLS_LOWER";
public final static String NLSSORT = "NLSSORT";
public final static String NLS_UPPER = "NLS_UPPER";
public final static String REGEXP_REPLACE = "REGEXP_REPLACE";
public final static String REGEXP_SUBSTR = "REGEXP_SUBSTR";
/**
 * The stored text spells out two edge cases: an omitted or null replacement_string removes the
 * matches, and a null search_string returns char unchanged.
 */
public final static String REPLACE = "REPLACE";
public final static String RPAD = "RPAD";
public final static String RTRIM = "RTRIM";
public final static String SOUNDEX = "SOUNDEX";
public final static String SUBSTR = "SUBSTR";
/**
 * SUBSTRB, SUBSTRC, SUBSTR2 and SUBSTR4 map to short texts that begin with "- " and name only a
 * unit, unlike the full sentence stored for SUBSTR. The same pattern repeats for the INSTR and
 * LENGTH families below.
 */
public final static String SUBSTRB = "SUBSTRB";
public final static String SUBSTRC = "SUBSTRC";
public final static String SUBSTR2 = "SUBSTR2";
public final static String SUBSTR4 = "SUBSTR4";
public final static String TRANSLATE = "TRANSLATE";
public final static String TREAT = "TREAT";
public final static String TRIM = "TRIM";
public final static String UPPER = "UPPER";
public final static String ASCII = "ASCII";
/**
 * INSTR itself maps to "", while INSTRB through INSTR4 carry the short "- " texts. So the base key
 * yields nothing and its variants yield text, the reverse of SUBSTR.
 */
public final static String INSTR = "INSTR";
public final static String INSTRB = "INSTRB";
public final static String INSTRC = "INSTRC";
public final static String INSTR2 = "INSTR2";
public final static String INSTR4 = "INSTR4";
/**
 * Unlike SUBSTR and INSTR, the base LENGTH key also uses the short "- " form. So all five LENGTH
 * keys have text of that shape.
 */
public final static String LENGTH = "LENGTH";
public final static String LENGTHB = "LENGTHB";
public final static String LENGTHC = "LENGTHC";
public final static String LENGTH2 = "LENGTH2";
public final static String LENGTH4 = "LENGTH4";
/**
 * REGEXP_INSTR and REGEXP_COUNT map to empty strings, whereas REGEXP_REPLACE and REGEXP_SUBSTR
 * above have full sentences.
 */
public final static String REGEXP_INSTR = "REGEXP_INSTR";
public final static String REGEXP_COUNT = "REGEXP_COUNT";
/**
 * Every key from ADD_MONTHS through NULLIF maps to an empty string. The next key with text is NVL.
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
 * Lookups compare keys with String equality, so case matters. Example: getString("asciistr") does
 * not find this row and, with no parent holding that spelling, throws MissingResourceException.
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
 * A new row added to the table is reachable by its key string right away. A matching constant here
 * is needed only if callers should name it through this class.
 */
public final static String CARDINALITY = "CARDINALITY";
public final static String COLLECT = "COLLECT";
public final static String POWERMULTISET = "POWERMULTISET";
public final static String POWERMULTISET_BY_CARDINALITY = "POWERMULTISET_BY_CARDINALITY";
public final static String SET = "SET";
public final static String BFILENAME = "BFILENAME";
public final static String EMPTY_BLOB = "EMPTY_BLOB";
public final static String EMPTY_CLOB = "EMPTY_CLOB";
public final static String DEREF = "DEREF";
public final static String MAKE_REF = "MAKE_REF";
public final static String REF = "REF";
public final static String REFTOHEX = "REFTOHEX";
public final static String VALUE = "VALUE";
/**
 * These keys are plain names in the table like the rest. Their values are all empty, so their
 * lookups return "".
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
 * From APPENDCHILDXML through XMLPATCH every value is an empty string, matching the long empty
 * stretch that began at ADD_MONTHS.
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
public final static String DECODE = "DECODE";
public final static String DUMP = "DUMP";
public final static String ORA_HASH = "ORA_HASH";
public final static String VSIZE = "VSIZE";
public final static String COALESCE = "COALESCE";
public final static String LNNVL = "LNNVL";
public final static String NULLIF = "NULLIF";
/**
 * NVL and NVL2 are the only keys between ADD_MONTHS and MEDIAN with non-empty text.
 */
public final static String NVL = "NVL";
public final static String NVL2 = "NVL2";
/**
 * From SYS_CONTEXT through MAX every key maps to an empty string again.
 */
public final static String SYS_CONTEXT = "SYS_CONTEXT";
public final static String SYS_GUID = "SYS_GUID";
public final static String SYS_TYPEID = "SYS_TYPEID";
public final static String UID = "UID";
public final static String USER = "USER";
public final static String USERENV = "USERENV";
public final static String CV = "CV";
public final static String ITERATION_NUMBER = "ITERATION_NUMBER";
public final static String PRESENTNNV = "PRESENTNNV";
public final static String PRESENTV = "PRESENTV";
public final static String PREVIOUS = "PREVIOUS";
/**
 * Constant names equal their key strings, so a constant can be renamed without breaking lookups as
 * long as its value still matches a row. Changing the value instead breaks the lookup unless the
 * table row changes with it.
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
 * getKeys on this bundle lists the keys of this table together with those of any parent bundle. So
 * the set a caller iterates can be larger than the table, but it does not repeat a key present in
 * both.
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
 * MEDIAN and MIN have text while MAX, just above, is empty, so neighbouring keys can differ in
 * whether a description exists.
 */
public final static String MEDIAN = "MEDIAN";
public final static String MIN = "MIN";
/**
 * From NTH_VALUE through STATS_ONE_WAY_ANOVA every key maps to an empty string.
 */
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
 * The four STATS_T_TEST keys all have text. INDEP and INDEPU differ only by the trailing U, and
 * the stored texts separate them as pooled versus unpooled variance.
 */
public final static String STATS_T_TEST_ONE = "STATS_T_TEST_ONE";
public final static String STATS_T_TEST_PAIRED = "STATS_T_TEST_PAIRED";
public final static String STATS_T_TEST_INDEP = "STATS_T_TEST_INDEP";
public final static String STATS_T_TEST_INDEPU = "STATS_T_TEST_INDEPU";
/**
 * STATS_WSR_TEST and the three STDDEV keys that follow map to empty strings.
 */
public final static String STATS_WSR_TEST = "STATS_WSR_TEST";
public final static String STDDEV = "STDDEV";
public final static String STDDEV_POP = "STDDEV_POP";
public final static String STDDEV_SAMP = "STDDEV_SAMP";
/**
 * SUM is the last key with text. The three keys after it map to "".
 */
public final static String SUM = "SUM";
public final static String VAR_POP = "VAR_POP";
public final static String VAR_SAMP = "VAR_SAMP";
/**
 * VARIANCE is the final key. Adding a function takes a new row in the table and, if callers should
 * name it, a constant here holding the identical string.
 */
public final static String VARIANCE = "VARIANCE";

}
