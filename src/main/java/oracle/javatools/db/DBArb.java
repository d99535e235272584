/*
 * Holds the English texts for database-object validation, SQL query parsing, DDL support and
 * connection messages, and serves them through static lookups keyed by int constants. Each
 * constant equals the position of its text in the contents array, from key 0 ("EXTERNAL") to key
 * 424, the last name-in-use message, so a new text needs its constant and its array entry added at
 * matching positions. One bundle is loaded into the resources field while the class initializes,
 * and every static getter and format overload delegates to that single shared instance.
 * getContents supplies the array itself, and the format overloads fill the {0}, {1} and later
 * slots that many texts carry.
 */
package oracle.javatools.db;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.TranslationControl;

/**
 * Marked deprecated, so javac warns wherever other code refers to these constants or static
 * methods. The class is also final, so nothing can extend it.
 */
@Deprecated
public final class DBArb extends ArrayResourceBundle {
    /**
     * Loaded once while the class initializes, using the default locale at that moment. A later
     * Locale.setDefault does not change the texts served here. ResourceBundle.getBundle searches
     * for this class's fully qualified name through this class's own loader, with
     * TranslationControl deciding how candidates are found. If no bundle is found, getBundle
     * throws MissingResourceException. If the bundle it returns is not an ArrayResourceBundle, the
     * cast fails. Either failure aborts class initialization, so no method here is reachable
     * afterwards. Static initializers run in textual order, so this lookup runs before contents
     * further down is assigned.
     */
    private static final ArrayResourceBundle resources =
        (ArrayResourceBundle)ResourceBundle.getBundle(DBArb.class.getName(),
                                                      Locale.getDefault(),
                                                      DBArb.class.getClassLoader(),
                                                      TranslationControl.getClassFormatTranslationControl());

    /**
     * Keys 0 to 4 are plain upper-case words for table kinds and table properties ("EXTERNAL",
     * "TEMPORARY", "INDEX ORGANIZED", "PARTITIONED", "NESTED"). None holds a {n} slot, so
     * getString is enough for them and no format overload is needed.
     */
    public static final int TABLE_TYPE_EXTERNAL = 0;
    public static final int TABLE_TYPE_TEMPORARY = 1;
    public static final int TABLE_TYPE_INDEX_ORGANIZED = 2;
    public static final int TABLE_PROPERTY_PARTITIONED = 3;
    public static final int TABLE_PROPERTY_NESTED = 4;
    /**
     * Keys 5 to 12 report why an identifier was rejected. Key 5 has no slot. Keys 6 to 10 and 12
     * take the offending name as {0}. Key 11 also takes the database character set as {1}, so it
     * needs the two-argument format overload; with a single argument the {1} slot has nothing to
     * fill it.
     */
    public static final int INVALID_IDENTIFIER_NO_NAME = 5;
    public static final int INVALID_IDENTIFIER_TOO_LONG = 6;
    public static final int INVALID_IDENTIFIER_MISSING_CLOSING_QUOTE = 7;
    public static final int INVALID_IDENTIFIER_NON_ALPHA_START = 8;
    public static final int INVALID_IDENTIFIER_ILLEGAL_CHARACTER = 9;
    public static final int INVALID_IDENTIFIER_RESERVED_WORD = 10;
    public static final int INVALID_IDENTIFIER_IN_CHARSET = 11;
    public static final int INVALID_IDENTIFIER_MISSING_DB_LINK_COMPONENT = 12;
    /**
     * Keys 13 to 60 belong to the declarative SQL query model and its parser: unresolved columns
     * and relations, invalid operators and orderings, alias clashes, join misuse, GROUP BY checks
     * and window clauses. Most take one slot. For example, key 46 ("No column {0} on relation
     * {1}") needs format(key, column, relation), in that order.
     */
    public static final int SQL_COL_NO_REL = 13;
    public static final int SQL_OBJECT_NO_ID = 14;
    public static final int SQL_RESOLVE_ID_ERR = 15;
    public static final int SQL_INVALID_OP = 16;
    public static final int SQL_COMPARISON_ARGS = 17;
    public static final int SQL_UNKNOWN_COMP = 18;
    public static final int SQL_INVALID_ORDERING = 19;
    public static final int SQL_INVALID_NULL_ORDERING = 20;
    public static final int SQL_PARSE_ERR = 21;
    /**
     * Key 22 is the three-character marker "*!*", and key 23's pattern "{0} near *!* in the
     * following:" repeats that same marker in its text. If the marker text changes, both entries
     * must be kept in step.
     */
    public static final int SQL_PARSE_ERROR_INDICATOR = 22;
    public static final int SQL_PARSE_ERROR_DESC = 23;
    public static final int SQL_INVALID_WHERE = 24;
    public static final int SQL_RELU_MERGE_ERR = 25;
    public static final int SQL_EMPTY_EXP = 26;
    public static final int SQL_ALIAS_USED = 27;
    public static final int SQL_UNKNOWN_ERR = 28;
    public static final int SQL_UNION_SUPPORT = 29;
    public static final int SQL_INVALID_ALIAS = 30;
    public static final int SQL_EXP_REQUIRE_ALIAS = 31;
    public static final int SQL_AMBIGUOUS_COL = 32;
    public static final int SQL_MISSING_COL = 33;
    public static final int SQL_JOIN_JOIN = 34;
    public static final int SQL_MERGE_JOIN = 35;
    public static final int SQL_DB_LINK = 36;
    public static final int SQL_CANT_FIND_REL = 37;
    public static final int SQL_CANT_BUILD_SUBQUERY = 38;
    public static final int SQL_CANT_BUILD_DATAMINING = 39;
    public static final int SQL_CANT_BUILD_HIERARCHICAL_QUERY_CLAUSE = 40;
    public static final int SQL_GROUPBY_EXPRESSION_UNKNOWN = 41;
    /**
     * Key 60 holds three slots, line, column and message, with a line break after the colon:
     * "Error at line {0}, column {1}:\n{2}". The three-argument format overload covers it exactly,
     * for example format(SQL_INVALID_MSG, 3, 14, detail).
     */
    public static final int SQL_NON_AGGREGATE_NEED_GROUPBY = 42;
    /**
     * Keys 61 and 62 are short progress texts, "Registering Dependencies" and "Loading all objects
     * ...". They hold no slots, so they are read with getString.
     */
    public static final int SQL_NOT_IN_GROUPBY = 43;
    public static final int SQL_CANT_FIND_FROM = 44;
    /**
     * Key 63 takes an object type as {0}. Key 64 puts the property name in {0} and the object type
     * in {1}, the reverse of the order a reader might expect, so argument order matters when
     * formatting it.
     */
    public static final int SQL_CANT_RESOLVE_COL = 45;
    public static final int SQL_NO_COL_ON_REL = 46;
    /**
     * Keys 65 to 78 are generic object-validation messages. Key 66 needs three arguments (name,
     * object kind, object name). Key 67 takes the whole list of clashing names as one {0}, so
     * callers must join the names themselves. Key 71 separates its name and reason slots with two
     * spaces.
     */
    public static final int SQL_NO_COL_ON_SYN = 47;
    public static final int SQL_NO_COL_IN_QUERY = 48;
    public static final int SQL_CANT_GET_KIDS = 49;
    public static final int SQL_UNKNOWN_FUNC = 50;
    public static final int SQL_QUERY_PARSE_NONE = 51;
    public static final int SQL_NO_ALIAS = 52;
    public static final int SQL_CROSS_NOT_NATURAL = 53;
    public static final int SQL_CROSS_NAT_NO_COND = 54;
    public static final int SQL_UNKNOWN_SET_OPERATOR = 55;
    public static final int SQL_WINDOW_PARTITION_BY = 56;
    public static final int SQL_WINDOW_ORDER_BY = 57;
    public static final int SQL_WINDOW_BOUNDS = 58;
    public static final int SQL_NO_PARSE_TREE = 59;
    public static final int SQL_INVALID_MSG = 60;
    /**
     * Key 79 wraps the comment slot in doubled apostrophes (''{0}'') and takes the character set
     * as {1}. Key 221 uses the same shape for default values.
     */
    public static final int OBJMAN_TITLE = 61;
    /**
     * Key 80 places the synonym name in {0} and the rejected reference, quoted, in {1}.
     */
    public static final int OBJMAN_PARSE_ALL = 62;
    /**
     * Keys 81 to 101 are tablespace-rule messages. Every one of these 21 texts is fixed, with no
     * {n} slot, so getString returns them ready to display. Each text names the tablespace kind
     * (PERMANENT, TEMPORARY, UNDO, DICTIONARY, BIG FILE) that the rule concerns.
     */
    public static final int MISSING_VALIDATOR_TYPE = 63;
    public static final int MISSING_VALIDATOR_PROPERTY = 64;
    public static final int DBOV_NAME_EXISTS = 65;
    public static final int DBOV_NAME_EXISTS2 = 66;
    public static final int DBOV_NAMES_EXIST = 67;
    public static final int DBOV_NO_RENAME = 68;
    public static final int DBOV_NO_TYPE_CHANGE = 69;
    public static final int DBOV_NO_NAME = 70;
    public static final int DBOV_INVALID_NAME = 71;
    public static final int DBOV_SCHEMA_INVALID_NAME = 72;
    public static final int DBOV_SCHEMA_NO_NAME = 73;
    public static final int DBOV_NO_SCHEMA = 74;
    public static final int DBOV_NO_SCHEMA_CHANGE = 75;
    public static final int DBOV_DUPLICATE_CHILD_NAME = 76;
    public static final int DBOV_OBJ_ID_ERR = 77;
    public static final int DBOV_INVALID_VIEW = 78;
    public static final int COMMENT_NOT_ENCODABLE = 79;
    public static final int SYNONYM_ERROR_BAD_REF = 80;
    public static final int TABLESPACE_ERROR_TYPE_UPDATE = 81;
    public static final int TABLESPACE_SIZE_ERROR = 82;
    public static final int TABLESPACE_ERROR_FILE_TYPE_UPDATE = 83;
    public static final int TABLESPACE_ERROR_MIN_EXTENT_NOT_DICT = 84;
    public static final int TABLESPACE_ERROR_BLOCKSIZE_NON_TEMP = 85;
    public static final int TABLESPACE_ERROR_FORCE_LOG_NON_PERM = 86;
    public static final int TABLESPACE_ERROR_DEF_COMPRESS_FOR_TEMP = 87;
    public static final int TABLESPACE_ERROR_DEF_COMPRESS_NON_DICT = 88;
    public static final int TABLESPACE_ERROR_ONLINE_FOR_TEMP = 89;
    public static final int TABLESPACE_ERROR_MIN_EXTENT_AUTOALLOCATE = 90;
    public static final int TABLESPACE_ERROR_AUTOALLOCATE_TEMP = 91;
    public static final int TABLESPACE_ERROR_UNIFORM_UNDO = 92;
    public static final int TABLESPACE_ERROR_TEMP_DICT = 93;
    public static final int TABLESPACE_ERROR_UNDO_DICT = 94;
    public static final int TABLESPACE_ERROR_BIG_FILE_DICT = 95;
    public static final int TABLESPACE_ERROR_MAN_SEG_MGMNT = 96;
    public static final int TABLESPACE_ERROR_TBSP_GRP_NON_TEMP = 97;
    public static final int TABLESPACE_ERROR_RETENT_NON_UNDO = 98;
    public static final int TABLESPACE_ERROR_STORAGE_TEMP = 99;
    public static final int TABLESPACE_ERROR_STORAGE_DICT = 100;
    public static final int TABLESPACE_ERROR_AUTOEXTEND_SMALLFILE = 101;
    /**
     * Key 102 is the suffix "(default: {0})", formatted with a single default value, for example
     * 20 yielding "(default: 20)". Keys 103 to 121 are sequence-validation errors. Keys 104, 106,
     * 111, 114 and 117 state a 28-digit ceiling for increment, start, minimum, maximum and cache.
     * Key 105 needs three arguments (increment, min, max).
     */
    public static final int SEQUENCE_DEFAULT = 102;
    public static final int SEQUENCE_ERROR_ZERO_INCREMENT = 103;
    public static final int SEQUENCE_ERROR_INCREMENT_TOO_MANY_DIGITS = 104;
    public static final int SEQUENCE_ERROR_INCREMENT_TOO_BIG = 105;
    public static final int SEQUENCE_ERROR_START_TOO_MANY_DIGITS = 106;
    public static final int SEQUENCE_ERROR_START_LESS_THAN_MIN = 107;
    public static final int SEQUENCE_ERROR_START_GREATER_THAN_MAX = 108;
    public static final int SEQUENCE_ERROR_MIN_CANT_GET_BIGGER = 109;
    public static final int SEQUENCE_ERROR_MAX_CANT_GET_SMALLER = 110;
    public static final int SEQUENCE_ERROR_MIN_TOO_MANY_DIGITS = 111;
    public static final int SEQUENCE_ERROR_MIN_GREATER_THAN_START = 112;
    public static final int SEQUENCE_ERROR_MIN_GREATER_THAN_MAX = 113;
    public static final int SEQUENCE_ERROR_MAX_TOO_MANY_DIGITS = 114;
    public static final int SEQUENCE_ERROR_MAX_LESS_THAN_START = 115;
    public static final int SEQUENCE_ERROR_MAX_LESS_THAN_MIN = 116;
    public static final int SEQUENCE_ERROR_CACHE_TOO_MANY_DIGITS = 117;
    /**
     * Key 118 states the smallest allowed cache as 2. Key 119 takes the cache value and the cycle
     * length. Key 120 takes only the cycle length, since it reports the default cache value rather
     * than an entered one.
     */
    public static final int SEQUENCE_ERROR_CACHE_TOO_SMALL = 118;
    public static final int SEQUENCE_ERROR_CACHE_TOO_BIG = 119;
    public static final int SEQUENCE_ERROR_DFLT_CACHE_TOO_BIG = 120;
    public static final int SEQUENCE_ERROR_ASC_CYCLIC_NO_MAXVALUE = 121;
    /**
     * Keys 122 to 145 validate indexes. The texts state the limits enforced elsewhere: 32
     * expressions for an index (key 128), 30 for a bitmap index (key 129), and one column for a
     * domain index (key 135). Keys 134 and 137 each need three arguments: index, column and
     * datatype.
     */
    public static final int INDEX_ERROR_ORPHANED_INDEX = 122;
    public static final int INDEX_ERROR_DUPLICATE_INDEX_DEFINITION = 123;
    public static final int INDEX_ERROR_DUPLICATE_INDEX_CONSTRAINT_DEFINITION = 124;
    public static final int INDEX_ERROR_NO_COLUMN_EXPR = 125;
    public static final int INDEX_ERROR_COLUMN_ONLY = 126;
    public static final int INDEX_ERROR_COLUMN_NOT_IN_TABLE = 127;
    public static final int INDEX_ERROR_TOO_MANY_COLUMN_EXPR = 128;
    public static final int BIT_INDEX_ERROR_TOO_MANY_COLUMN_EXPR = 129;
    public static final int INDEX_ERROR_DUPLICATE_NAME = 130;
    public static final int INDEX_ERROR_INVALID_COLUMN_EXPRESSION = 131;
    public static final int INDEX_ERROR_DUPLICATE_COLUMN = 132;
    public static final int ORACLE_INDEX_ERROR_DUPLICATE_COLUMN = 133;
    public static final int INDEX_ERROR_INVALID_COLUMN_TYPE = 134;
    public static final int ORACLE_INDEX_ERROR_TOO_MANY_COLUMNS = 135;
    public static final int ORACLE_INDEX_ERROR_INVALID_COLUMN_NAME = 136;
    public static final int ORACLE_INDEX_ERROR_INVALID_TEXT_COLUMN_TYPE = 137;
    public static final int ORACLE_INDEX_ERROR_MISSING_INDEXTYPE = 138;
    public static final int ORACLE_INDEX_ERROR_INVALID_FUNCION = 139;
    public static final int ORACLE_INDEX_ERROR_BITMAP_WITH_GLOBAL_PARTN = 140;
    public static final int ORACLE_INDEX_ERROR_BITMAP_WITHOUT_MAPPING_TABLE = 141;
    /**
     * Keys 142 to 145 cover key compression. Key 144 allows 1 to the expression count minus 1 for
     * unique indexes, and key 145 allows 1 to the full count for non-unique ones. For example,
     * with 3 expressions the unique range is 1 to 2 and the non-unique range is 1 to 3.
     */
    public static final int INDEX_ERROR_KEY_COMPRESSION_TOO_SMALL = 142;
    public static final int INDEX_ERROR_KEY_COMPRESSION_NOT_FOR_DOMAIN_INDEX = 143;
    public static final int INDEX_ERROR_KEY_COMPRESSION_TOO_BIG_UNIQUE = 144;
    public static final int INDEX_ERROR_KEY_COMPRESSION_TOO_BIG_NON_UNIQUE = 145;
    /**
     * Key 146 is the literal text "<partition>", with angle brackets and no slot. Keys 147 to 156
     * are global and local index-partition errors. Keys 151 and 153 take the partition name, key
     * 148 takes a column, and key 156 takes the partitioning kind of the table.
     */
    public static final int INDEX_PARTITION_VALUE_UNNAMED = 146;
    public static final int INDEX_PARTITION_ERROR_MISSING_GLOBAL_COLUMN = 147;
    public static final int INDEX_PARTITION_ERROR_INVALID_GLOBAL_COLUMN = 148;
    public static final int INDEX_PARTITION_ERROR_MISSING_GLOBAL_HASH_PARTITIONS = 149;
    public static final int INDEX_PARTITION_ERROR_MISSING_GLOBAL_RANGE_PARTITIONS = 150;
    public static final int INDEX_PARTITION_ERROR_INVALID_VALUES_COUNT = 151;
    public static final int INDEX_PARTITION_ERROR_INVALID_LAST_PARTITION_VALUES = 152;
    public static final int INDEX_PARTITION_ERROR_INVALID_NULL_VALUE = 153;
    public static final int INDEX_PARTITION_ERROR_NO_TABLE_PARTITIONS = 154;
    public static final int INDEX_PARTITION_ERROR_INVALID_LOCAL_PARTITIONS_COUNT = 155;
    public static final int INDEX_PARTITION_ERROR_INELIGIBLE_DOMAIN_INDEX = 156;
    /**
     * Keys 157 to 188 are 32 field labels for datatype attributes. Each holds one '&' inside the
     * word, as in "Si&ze" or "X&MLType Store As", so code that shows them as plain text sees the
     * ampersand too. Keys 181 and 184 to 188 follow the same label layout despite their
     * differently patterned constant names.
     */
    public static final int DATATYPE_ATTRIBUTE_LABEL_SIZE = 157;
    public static final int DATATYPE_ATTRIBUTE_LABEL_PRECISION = 158;
    public static final int DATATYPE_ATTRIBUTE_LABEL_SCALE = 159;
    public static final int DATATYPE_ATTRIBUTE_LABEL_TIME_ZONE = 160;
    public static final int DATATYPE_ATTRIBUTE_LABEL_FRACTIONAL_PRECISION = 161;
    public static final int DATATYPE_ATTRIBUTE_LABEL_DAY_PRECISION = 162;
    public static final int DATATYPE_ATTRIBUTE_LABEL_YEAR_PRECISION = 163;
    public static final int DATATYPE_ATTRIBUTE_LABEL_UNITS = 164;
    public static final int DATATYPE_ATTRIBUTE_LABEL_ZEROFILL = 165;
    public static final int DATATYPE_ATTRIBUTE_LABEL_BINARY = 166;
    public static final int DATATYPE_ATTRIBUTE_LABEL_CHARACTER_SET = 167;
    public static final int DATATYPE_ATTRIBUTE_LABEL_FOR_BIT_DATA = 168;
    public static final int DATATYPE_ATTRIBUTE_LABEL_SCHEMA_NAME = 169;
    public static final int DATATYPE_ATTRIBUTE_LABEL_UNSIGNED = 170;
    /**
     * Keys 189 and 190 are short title texts that take only the datatype name, so "Invalid {0}
     * Datatype" formatted with NUMBER yields "Invalid NUMBER Datatype".
     */
    public static final int DATATYPE_ATTRIBUTE_LABEL_IDENTITY = 171;
    public static final int DATATYPE_ATTRIBUTE_LABEL_DISPLAY_WIDTH = 172;
    /**
     * Keys 191 to 204 are datatype-attribute errors. Keys 194 and 195 are the generic lower-bound
     * and upper-bound checks, each taking the attribute and the limit. Key 197 appends its slot
     * directly after "precision" with no space, so any separator must be part of the argument.
     */
    public static final int DATATYPE_ATTRIBUTE_LABEL_MAX = 173;
    public static final int DATATYPE_ATTRIBUTE_LABEL_RESERVE = 174;
    public static final int DATATYPE_ATTRIBUTE_LABEL_FROM = 175;
    public static final int DATATYPE_ATTRIBUTE_LABEL_TO = 176;
    public static final int DATATYPE_ATTRIBUTE_LABEL_BLOBSPACE = 177;
    public static final int DATATYPE_ATTRIBUTE_LABEL_DATATYPE = 178;
    public static final int DATATYPE_ATTRIBUTE_LABEL_START = 179;
    public static final int DATATYPE_ATTRIBUTE_LABEL_VALUE_LIST = 180;
    public static final int DATATYPE_ATTRIBUTE_TYPE_ATTRIBUTE = 181;
    public static final int DATATYPE_ATTRIBUTE_LABEL_SEED = 182;
    public static final int DATATYPE_ATTRIBUTE_LABEL_INCREMENT = 183;
    public static final int DATATYPE_ATTRIBUTE_NESTED_TABLE_NAME = 184;
    public static final int DATATYPE_ATTRIBUTE_NESTED_TABLE_RETURN_AS = 185;
    public static final int DATATYPE_ATTRIBUTE_VARRAY_IN_LOB = 186;
    /**
     * Keys 205 to 221 validate default values. Key 206 needs three arguments (value, precision,
     * scale). Key 220 prints "2*" literally before its {1}: with 12 hex digits against a limit of
     * 5 it reads "(12 hex digits) is greater than allowed (2*5 )".
     */
    public static final int DATATYPE_ATTRIBUTE_VARRAY_LOB_SEGMENT = 187;
    public static final int DATATYPE_ATTRIBUTE_XMLTYPE_STORE_AS = 188;
    public static final int INVALID_DATATYPE_ERROR_TITLE = 189;
    public static final int INVALID_DEFAULT_VALUE_ERROR_TITLE = 190;
    public static final int DATATYPE_ERROR_MISSING_MANDATORY = 191;
    public static final int DATATYPE_ERROR_INVALID_STRING_VALUE = 192;
    public static final int DATATYPE_ERROR_INVALID_SIZE = 193;
    public static final int DATATYPE_ERROR_INVALID_NUMERIC_VALUE1 = 194;
    public static final int DATATYPE_ERROR_INVALID_NUMERIC_VALUE2 = 195;
    /**
     * Key 214 ("{0}.{1} Datatype {2} \"{3}\"\n") and key 215 each have four slots and end with or
     * contain a line break. Because the fixed overloads stop at three arguments, they must be
     * formatted through format(int, Object[]).
     */
    public static final int DATATYPE_ERROR_INVALID_SCALE1 = 196;
    public static final int DATATYPE_ERROR_INVALID_SCALE2 = 197;
    public static final int DATATYPE_ERROR_INVALID_ORACLE_PRECISION = 198;
    public static final int DATATYPE_ERROR_INVALID_INFORMIX_DATETIME_OR_INTERVAL = 199;
    public static final int DATATYPE_ERROR_INVALID_INFORMIX_INVALID_FRACTION = 200;
    public static final int DATATYPE_ERROR_INVALID_INFORMIX_INVALID_QUALIFIERS = 201;
    public static final int DATATYPE_ERROR_INVALID_INFORMIX_INVALID_INTERVAL_QUALIFIERS = 202;
    public static final int DATATYPE_ERROR_INVALID_INFORMIX_NESTED_COLLECTION = 203;
    /**
     * Keys 222 to 229 are column errors. Keys 224, 226, 227 and 228 are short titles, and 223, 225
     * and 229 are the matching messages that take the column or table name. Key 227 takes a column
     * name despite being a title.
     */
    public static final int DATATYPE_ERROR_INVALID_MYSQL_FLOAT = 204;
    public static final int DEFAULT_VALUE_ERROR_LENGTH_TOO_LARGE = 205;
    public static final int DEFAULT_VALUE_ERROR_VALUE_TOO_LARGE = 206;
    public static final int DEFAULT_VALUE_ERROR_SCALE_TOO_LARGE = 207;
    public static final int DEFAULT_VALUE_ERROR_COLUMN_REF = 208;
    public static final int DEFAULT_VALUE_ERROR_RANGE = 209;
    public static final int DEFAULT_VALUE_ERROR_INVALID_FRACTION = 210;
    public static final int DEFAULT_VALUE_ERROR_INVALID_CHAR_LITERAL = 211;
    /**
     * Keys 230 to 233 are generic constraint errors. Only key 230, the orphaned-constraint
     * message, is marked as an internal error in its text; the rest describe user-correctable
     * problems and hold no slots.
     */
    public static final int DEFAULT_VALUE_ERROR_INVALID_EXPRESSION = 212;
    public static final int DEFAULT_VALUE_ERROR_NOT_A_NUMERIC = 213;
    public static final int DEFAULT_VALUE_ERROR_CONTEXT = 214;
    public static final int DEFAULT_VALUE_ERROR_NOT_A_DATE_TIME = 215;
    /**
     * Keys 234, 238 and 243 are the display names "Primary Key", "Unique Key" and "Foreign Key".
     * Their neighbours report primary-key, unique-key and foreign-key faults, and most of those
     * take a column name as {0}.
     */
    public static final int DEFAULT_VALUE_ERROR_NOT_A_DATE_TIME_EXPR = 216;
    public static final int DEFAULT_VALUE_ERROR_INVALID_YEAR = 217;
    public static final int DEFAULT_VALUE_ERROR_FRAGMENT_NOT_RECOGNISED = 218;
    public static final int DEFAULT_VALUE_ERROR_INVALID_HEX = 219;
    public static final int DEFAULT_VALUE_ERROR_HEX_TOO_LARGE = 220;
    public static final int DEFAULT_VALUE_NOT_ENCODABLE = 221;
    /**
     * Key 240 ("{0} constraint {1} is defined identically to {2} constraint {3}") has four slots,
     * so it needs the array overload. Key 241 has three and fits format(key, arg0, arg1, arg2).
     */
    public static final int COLUMN_ERROR_TOO_MANY_LONGS = 222;
    public static final int COLUMN_ERROR_MISSING_TYPE = 223;
    public static final int COLUMN_ERROR_MISSING_TYPE_TITLE = 224;
    public static final int COLUMN_ERROR_NEED_COLUMN = 225;
    public static final int COLUMN_ERROR_NEED_COLUMN_TITLE = 226;
    public static final int COLUMN_ERROR_INVALID_COLUMN_TITLE = 227;
    public static final int COLUMN_ERROR_CANNOT_CHANGE_TITLE = 228;
    public static final int COLUMN_ERROR_CANNOT_CHANGE = 229;
    /**
     * Key 248 takes the two column counts, for example 2 and 3 giving "The number of FK columns
     * (2) does not equal the number of referenced columns (3)". Key 249 has four slots (column,
     * type, referenced column, type) and so needs the array overload.
     */
    public static final int CONSTRAINT_ERROR_ORPHANED_CONSTRAINT = 230;
    public static final int CONSTRAINT_ERROR_DUPLICATE_COLUMN = 231;
    public static final int CONSTRAINT_ERROR_MISSING_COLUMN = 232;
    public static final int CONSTRAINTS_INFO_ERROR_DUP_PK = 233;
    public static final int PK_DISPLAY_NAME = 234;
    public static final int PK_ERROR_NO_COLUMNS = 235;
    public static final int PK_ERROR_INVALID_COLUMN_TYPE = 236;
    public static final int PK_ERROR_INVALID_MYSQL_NAME = 237;
    public static final int UK_DISPLAY_NAME = 238;
    public static final int UK_ERROR_INVALID_COLUMN_TYPE = 239;
    public static final int UK_ERROR_DUPLICATE_DEFINITION = 240;
    public static final int UK_ERROR_DUPLICATE_CONSTRAINT_AND_INDEX = 241;
    public static final int PKUK_REFERENCED_CANNOT_DELETE = 242;
    public static final int FK_DISPLAY_NAME = 243;
    public static final int FK_ERROR_NO_REF_CON = 244;
    public static final int FK_ERROR_NO_COLUMNS = 245;
    public static final int FK_ERROR_COLUMN_IN_USE = 246;
    public static final int FK_ERROR_INVALID_COLUMN_TYPE = 247;
    public static final int FK_ERROR_MISMATCHED_COLUMN_COUNT = 248;
    public static final int FK_ERROR_MISMATCHED_COLUMN_TYPES = 249;
    /**
     * Keys 250 to 252 are check-constraint errors. Key 251 takes the constraint name and the
     * parser's error text as its two slots.
     */
    public static final int CC_ERROR_NO_CONDITION = 250;
    public static final int CC_ERROR_PARSING_CONDITION = 251;
    public static final int CC_ERROR_INVALID_COLUMN = 252;
    /**
     * Key 253 takes two table kinds, and key 254 takes a table kind and a property. Keys 255 to
     * 263 are nine lower-case plural nouns with no slots, such as "indexes" or "LOB parameters",
     * worded to sit inside a sentence.
     */
    public static final int TABLE_PROPERTY_ERROR_INVALID_COMBINATION = 253;
    public static final int TABLE_PROPERTY_ERROR_INVALID_PROPERTY = 254;
    public static final int TABLE_PROPERTY_CONSTRAINTS = 255;
    public static final int TABLE_PROPERTY_INDEXES = 256;
    public static final int TABLE_PROPERTY_PARTITIONS = 257;
    public static final int TABLE_PROPERTY_FKS = 258;
    public static final int TABLE_PROPERTY_COMMENTS = 259;
    public static final int TABLE_PROPERTY_COLUMN_SEQUENCES = 260;
    public static final int TABLE_PROPERTY_STORAGE_OPTIONS = 261;
    public static final int TABLE_PROPERTY_LOB_PARAMETERS = 262;
    public static final int TABLE_PROPERTY_NESTED_TABLES = 263;
    /**
     * Keys 264 to 271 are index-organized table rules. Key 266 bounds PCT_THRESHOLD to 1 through
     * 50. Key 268 bounds key compression to the primary-key column count minus 1, so a 4-column
     * key allows 1 to 3. Key 267 rejects single-column keys outright.
     */
    public static final int IOT_PROPERTY_ERROR_MISSING_PRIMARY_KEY = 264;
    public static final int IOT_PROPERTY_ERROR_DISABLED_PRIMARY_KEY = 265;
    public static final int IOT_PROPERTY_ERROR_PCT_THRESHOLD = 266;
    public static final int IOT_PROPERTY_ERROR_KEY_COMPRESSION_INVALID_VALUE1 = 267;
    public static final int IOT_PROPERTY_ERROR_KEY_COMPRESSION_INVALID_VALUE2 = 268;
    public static final int IOT_PROPERTY_ERROR_INVALID_INCLUDING_COLUMN1 = 269;
    public static final int IOT_PROPERTY_ERROR_INVALID_INCLUDING_COLUMN2 = 270;
    public static final int IOT_PROPERTY_NOT_SUPPORTED = 271;
    /**
     * Keys 272 to 280 are storage-clause errors. Key 273 needs three arguments (property, low,
     * high), while key 274 reuses the lower-bound wording of key 194. Key 275 caps PCTFREE plus
     * PCTUSED at 100. Key 280 takes the property name and the table.
     */
    public static final int STORAGE_PROPERTY_ERROR_BUFFER_POOL_INVALID_VALUE = 272;
    public static final int STORAGE_PROPERTY_ERROR_INVALID_RANGE_VALUE = 273;
    public static final int STORAGE_PROPERTY_ERROR_TOO_SMALL = 274;
    public static final int STORAGE_PROPERTY_ERROR_PCTFREE_PCTUSED_INVALID_VALUE = 275;
    public static final int STORAGE_PROPERTY_ERROR_PCTUSED_NOT_ALLOWED = 276;
    public static final int STORAGE_PROPERTY_NOT_SUPPORTED = 277;
    public static final int STORAGE_PROPERTY_UNSUPPORTED_DDL_PCTFREE = 278;
    public static final int STORAGE_PROPERTY_UNSUPPORTED_DDL_PCTUSED = 279;
    public static final int STORAGE_PROPERTY_UNSUPPORTED_DDL_PARTITIONED_TABLE = 280;
    /**
     * Keys 281 to 292 are twelve upper-case storage property names with no slots. They are worded
     * to serve as the {0} of messages such as keys 273 or 280.
     */
    public static final int STORAGE_PROPERTY_TABLESPACE = 281;
    public static final int STORAGE_PROPERTY_PCTFREE = 282;
    public static final int STORAGE_PROPERTY_PCTUSED = 283;
    public static final int STORAGE_PROPERTY_PCTINCREASE = 284;
    public static final int STORAGE_PROPERTY_FREELISTS = 285;
    public static final int STORAGE_PROPERTY_FREELIST_GROUPS = 286;
    public static final int STORAGE_PROPERTY_INI_TRANS = 287;
    public static final int STORAGE_PROPERTY_MAX_TRANS = 288;
    public static final int STORAGE_PROPERTY_INI_EXTENT = 289;
    public static final int STORAGE_PROPERTY_MIN_EXTENT = 290;
    public static final int STORAGE_PROPERTY_MAX_EXTENT = 291;
    public static final int STORAGE_PROPERTY_NEXT_EXTENT = 292;
    /**
     * Keys 293 to 302 are external-table rules, and none holds a slot. Key 297 states the REJECT
     * LIMIT range as UNLIMITED or 0 through 100000. Key 293 combines the separate
     * default-directory and location checks of keys 300 and 301.
     */
    public static final int EXTERNAL_TABLE_PROPERTIES_MISSING = 293;
    public static final int EXTERNAL_TABLE_PROPERTY_INVALID_ACCESS_DRIVER_TYPE = 294;
    public static final int EXTERNAL_TABLE_PROPERTY_MUST_BE_SUBQUERY = 295;
    public static final int EXTERNAL_TABLE_PROPERTY_INVALID_ACCESS_PARAMETER_TYPE = 296;
    public static final int EXTERNAL_TABLE_PROPERTY_INVALID_REJECT_LIMIT = 297;
    public static final int EXTERNAL_TABLE_PROPERTY_INVALID_PROJECT_COLUMN = 298;
    public static final int EXTERNAL_TABLE_PROPERTY_INVALID_COLUMN = 299;
    public static final int EXTERNAL_TABLE_PROPERTY_MISSING_LOCATION = 300;
    public static final int EXTERNAL_TABLE_PROPERTY_MISSING_DEFAULT_DIR = 301;
    public static final int EXTERNAL_TABLES_NOT_SUPPORTED = 302;
    /**
     * Keys 303 to 342 cover table partitions, subpartitions, templates and LOB storage
     * descriptors. They include limits such as 16 hash columns (key 315) and CHUNK between 1 and
     * 32768 (key 330). Key 331 bounds CHUNK by the NEXT_EXTENT value passed as {0}.
     */
    public static final int TABLE_PARTITION_ERROR_MISSING_PARTITION_TYPE = 303;
    public static final int TABLE_PARTITION_ERROR_MISSING_OBJECT_TYPE = 304;
    public static final int TABLE_PARTITION_ERROR_INVALID_COLUMN_COUNT = 305;
    public static final int TABLE_PARTITION_ERROR_INVALID_COLUMN_TYPE = 306;
    public static final int TABLE_PARTITION_ERROR_INVALID_PARTITION_COUNT = 307;
    public static final int TABLE_PARTITION_ERROR_INVALID_PROPERTIES = 308;
    public static final int TABLE_PARTITION_ERROR_INVALID_PARTITION_TYPES = 309;
    public static final int TABLE_PARTITION_ERROR_INVALID_SUBPARTITIONS = 310;
    public static final int TABLE_PARTITION_ERROR_INVALID_LIST_VALUES_LIST = 311;
    public static final int TABLE_PARTITION_ERROR_INVALID_PLS_QUANTITY = 312;
    public static final int TABLE_LIST_PARTITION_ERROR_INVALID_COLUMN_COUNT = 313;
    public static final int TABLE_LIST_PARTITION_ERROR_MISSING_LIST_VALUES = 314;
    public static final int TABLE_HASH_PARTITION_ERROR_TOO_MANY_COLUMNS = 315;
    public static final int TABLE_HASH_PARTITION_INVALID_VALUES = 316;
    public static final int TABLE_HASH_PARTITION_ERROR_INVALID_COMBINATION = 317;
    public static final int TABLE_HASH_PARTITION_ERROR_INVALID_TABLESPACES = 318;
    /**
     * Key 337 needs three arguments: the generated name, the partition and the template. Keys 340
     * to 342 report ALTER operations that cannot be generated, each taking a partition or
     * subpartition and its table.
     */
    public static final int TABLE_RANGE_PARTITION_ERROR_INVALID_PARTITION_LEVEL_SUBPARTITION = 319;
    public static final int TABLE_RANGE_PARTITION_ERROR_MISSING_RANGE_VALUES = 320;
    public static final int TABLE_PARTITION_DESCRIPTION_ERROR_INVALID_PROPERTY = 321;
    public static final int TABLE_PARTITION_DESCRIPTION_ERROR_INVALID_COMPRESSION = 322;
    public static final int TABLE_PARTITION_STORAGE_ERROR_MISSING_LOB_SEGNAME = 323;
    public static final int TABLE_PARTITION_STORAGE_ERROR_MISSING_LOB_SEGNAME_OR_TABLESPACE = 324;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INCOMPLETE = 325;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_TOO_MANY_COLUMNS = 326;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CACHE = 327;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_PCTVERSION_AND_RETENTION = 328;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_PCTVERSION = 329;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK1 = 330;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK2 = 331;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_FREEPOOLS = 332;
    public static final int TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_FREEPOOLS_AND_FREELIST_GROUPS = 333;
    public static final int TABLE_LIST_SUBPARTITION_ERROR_MISSING_SUBPARTITIONS = 334;
    public static final int TABLE_PARTITION_LEVEL_SUBPARTITION_ERROR_INVALID_COLUMN_COUNT = 335;
    public static final int TABLE_SUBPARTITION_TEMPLATE_ERROR_MISSING_NAME = 336;
    public static final int TABLE_SUBPARTITION_ERROR_NAME_TOO_LONG = 337;
    public static final int TABLE_HASH_SUBPARTITION_TEMPLATE_ERROR_MISSING_DEFINITION = 338;
    public static final int TABLE_PARTITION_NOT_SUPPORTED = 339;
    public static final int TABLE_RANGE_PARTITION_UNSUPPORTED_DDL_ALTER_VALUES = 340;
    public static final int TABLE_PARTITION_UNSUPPORTED_DDL_ALTER_IOT_COMPRESSION = 341;
    public static final int TABLE_SUBPARTITION_UNSUPPORTED_DDL_ALTER_COMPRESSION = 342;
    /**
     * Keys 343 to 353 are trigger-definition errors. Key 351 takes the column and the table or
     * view. Key 352 takes only the column repeated in UPDATE OF. Key 353 is marked as an internal
     * error in its text.
     */
    public static final int TRIGGER_BASE_TYPE_INVALID = 343;
    public static final int TRIGGER_TABLE_OR_VIEW_INVALID = 344;
    public static final int TRIGGER_TIMING_INVALID = 345;
    public static final int TRIGGER_ROW_LEVEL_INVALID = 346;
    public static final int TRIGGER_REFERENCING_INVALID = 347;
    public static final int TRIGGER_EVENT_INVALID = 348;
    public static final int TRIGGER_DUPLICATE_EVENT = 349;
    public static final int TRIGGER_NO_EVENTS_ERROR = 350;
    public static final int TRIGGER_COLUMN_INVALID = 351;
    public static final int TRIGGER_DUPLICATE_COLUMN = 352;
    public static final int TRIGGER_CODE_AND_SOURCE_INCONSISTENT = 353;
    /**
     * Key 354 needs three arguments: a bracketed tag, the object kind and the object name, as in
     * "[{0}] WARNING: ... for {1} {2}".
     */
    public static final int PLSQL_VALIDATION_ERROR_ON_SAVE = 354;
    /**
     * Keys 355 and 356 check materialized view logs against their master table, and key 356 takes
     * both names. Key 357 takes the restriction text. Key 358 has four slots, so it must be
     * formatted with the array overload.
     */
    public static final int MVIEW_LOG_MISSING_MASTER = 355;
    public static final int MVIEW_LOG_NAME_MASTER_MISMATCH = 356;
    public static final int VIEW_ORDER_BY_RESTRICTION = 357;
    public static final int VIEW_COLUMN_HACK = 358;
    /**
     * Key 359 is fixed. Keys 360 to 363 report cancelled or failed builds; the variants that name
     * a component on a parent object need one more argument. Key 363 ("Error \"{0}\" encountered
     * building {1} on {2} {3}") needs four and so uses the array overload.
     */
    public static final int CANCELLED_EX = 359;
    public static final int BUILD_OBJ_CANCELLED = 360;
    public static final int BUILD_OBJ_COMP_CANCELLED = 361;
    public static final int BUILD_OBJ_ERROR = 362;
    public static final int BUILD_OBJ_COMP_ERROR = 363;
    /**
     * Key 364 is the fixed heading "Binds used:". Key 365 takes a duration as {0} and prints "ms"
     * directly after it, so the argument must already be in milliseconds, for example 42 giving
     * "took 42ms".
     */
    public static final int STATEMENT_EXECUTE_BINDS = 364;
    public static final int STATEMENT_EXECUTE_TIMING = 365;
    /**
     * Keys 366 and 367 take the connection name. Key 367 ends in a colon, so its output reads as a
     * lead-in to further error detail.
     */
    public static final int INFO_DISCONNECTING = 366;
    public static final int ERROR_DISCONNECTING = 367;
    /**
     * Key 368 is a fixed message about an ID with no provider. Key 369 takes the object kind and
     * name of a newly created object that could not be found afterwards.
     */
    public static final int PRO_MISSING = 368;
    public static final int ERROR_FETCHING_NEW_OBJECT = 369;
    /**
     * Keys 370 to 372 report create failures. Keys 370 and 371 take the object kind and name, and
     * key 372 is fixed.
     */
    public static final int CREATE_OBJ_EXISTS = 370;
    public static final int CREATE_OBJ_CANT_DROP = 371;
    public static final int CREATE_ROLLBACK_ERR = 372;
    /**
     * Key 373 is fixed. Key 374 takes kind, name and error. Key 376 puts line breaks around both
     * slots, so a multi-line list of dependents can be passed as {1}.
     */
    public static final int CASCADE_DELETE = 373;
    public static final int CASCADE_DELETE_ID_ERR = 374;
    public static final int CASCADE_DELETE_ERR = 375;
    public static final int CASCADE_DELETE_ERR_VERBOSE = 376;
    /**
     * Keys 377 to 382 wrap errors from existence, uniqueness, validity, privilege, NLS and
     * user-name queries. Each puts the underlying error text in its last slot.
     */
    public static final int EXISTS_CHECK_ERR = 377;
    public static final int UNIQUE_NAME_CHECK_ERR = 378;
    public static final int VALID_CHECK_ERR = 379;
    public static final int PRIVS_LOAD_ERR = 380;
    public static final int NLS_PARAM_LOAD_ERR = 381;
    public static final int USER_QUERY_ERR = 382;
    public static final int NEW_SOURCE_TODO_TYPE_SPEC = 383;
    public static final int NEW_SOURCE_TODO_PACKAGE_SPEC = 384;
    public static final int NEW_SOURCE_TODO_IMPLEMENTATION_REQD = 385;
    public static final int NEW_SOURCE_DATATYPE = 386;
    public static final int NEW_SOURCE_ARRAYSIZE = 387;
    /**
     * Key 388 takes the namespace that was found and the namespace that was expected, in that
     * order.
     */
    public static final int XML_INVALID_NAMESPACE = 388;
    /**
     * Keys 389 to 409 are 21 display names of database releases, plus a generic JDBC entry at key
     * 409. None holds a slot, so getString returns them ready to show.
     */
    public static final int DB_ORACLE_8i = 389;
    public static final int DB_ORACLE_9i = 390;
    public static final int DB_ORACLE_9i2 = 391;
    public static final int DB_ORACLE_10g = 392;
    public static final int DB_ORACLE_10gR2 = 393;
    public static final int DB_ORACLE_10gR2XE = 394;
    public static final int DB_ORACLE_LITE_10g = 395;
    public static final int DB_ORACLE_11g = 396;
    public static final int DB_ORACLE_11gR2 = 397;
    public static final int DB_TIMESTEN_6 = 398;
    public static final int DB_MYSQL_4 = 399;
    public static final int DB_MYSQL_5 = 400;
    public static final int DB_SQL_SERVER_2k = 401;
    public static final int DB_SQL_SERVER_2005 = 402;
    public static final int DB_SQL_SERVER_2008 = 403;
    public static final int DB_SYBASE_ANYWHERE_9 = 404;
    public static final int DB_SYBASE_ENTERPRISE_12 = 405;
    public static final int DB_DB2_8 = 406;
    public static final int DB_DB2_9 = 407;
    public static final int DB_INFORMIX_10 = 408;
    public static final int DB_GENERIC_JDBC = 409;
    /**
     * Keys 410 to 413 are database-link credential checks. The first two apply to fixed-user links
     * and the last two to shared links, which need separate authentication credentials.
     */
    public static final int DBLV_NO_USERNAME = 410;
    public static final int DBLV_NO_PASSWORD = 411;
    public static final int DBLV_NO_AUTHENTIFICATION_USERNAME = 412;
    public static final int DBLV_NO_AUTHENTIFICATION_PASSWORD = 413;
    /**
     * Keys 414 to 417 are XMLType column-property errors. Key 414 rejects two mutually exclusive
     * choices, and key 415 requires at least one of three.
     */
    public static final int XMLTYPE_COLPROPS_XMLSCHEMA_AND_ANY_SCHEMA_ERROR = 414;
    public static final int XMLTYPE_COLPROPS_XMLSCHEMA_OR_NON_SCHEMA_ERROR = 415;
    public static final int XMLTYPE_COLPROPS_ELEMENT_MISSING_ERROR = 416;
    public static final int XMLTYPE_COLPROPS_ELEMENT_PARENT_ERROR = 417;
    /**
     * Keys 418 to 422 report unsupported DDL actions, and each takes the object kind and the name.
     * Key 423 takes only a table type. Key 424 has four slots (name, kind, parent kind, parent
     * name), so it needs the array overload.
     */
    public static final int DDL_UPDATE_NOT_SUPPORTED = 418;
    public static final int DDL_CREATE_NOT_SUPPORTED = 419;
    public static final int DDL_DELETE_NOT_SUPPORTED = 420;
    public static final int DDL_UNDELETE_NOT_SUPPORTED = 421;
    public static final int DDL_UPDATE_NEED_REPLACE = 422;
    public static final int UNSUPPORTED_TABLE_TYPE = 423;
    public static final int DBOV_NAME_EXISTS3 = 424;

    /**
     * Returns the bundle chosen by the locale lookup made while this class was loaded. That bundle
     * is not necessarily backed by this class's own contents, and every call returns the same
     * object.
     */
    public static final ArrayResourceBundle getInstance() {
        return resources;
    }

    /**
     * Supplies the array itself rather than a copy. Any change a caller makes to an element would
     * be seen by every later lookup that goes through this array.
     */
    protected Object[] getContents() {
        return contents;
    }

    /**
     * Delegates to the shared bundle, so the text comes from whichever bundle the locale lookup
     * chose. For key 22 (SQL_PARSE_ERROR_INDICATOR), the entry in contents is "*!*". Slots such as
     * {0} are returned unfilled; use a format overload to fill them.
     */
    public static String getString(int key) {
        return resources.getStringImpl(key);
    }

    /**
     * Every entry in contents is a String literal, so none is stored as a Character. The value
     * returned for such an entry is decided by getCharImpl on the shared bundle.
     */
    public static char getChar(int key) {
        return resources.getCharImpl(key);
    }

    /**
     * Like getChar, this delegates to the shared bundle's getIntegerImpl. None of the entries in
     * contents is stored as an Integer.
     */
    public static Integer getInteger(int key) {
        return resources.getIntegerImpl(key);
    }

    /**
     * Holds 425 String entries, one per constant, where position N is the text for the constant
     * whose value is N. For example, position 5 is "Name is missing." and position 424 is the
     * four-slot name-in-use text. Inserting or removing an entry shifts every later key, so new
     * texts go at the end together with a new constant. This initializer runs after the one for
     * resources, because static fields are assigned in textual order.
     */
    private static final Object[] contents =
                     { "EXTERNAL", "TEMPORARY", "INDEX ORGANIZED", "PARTITIONED", "NESTED",
                       "Name is missing.", "Name {0} is too long.", "Name {0} has missing closing quote.",
                       "Name {0} must start with an alpha character.",
                       "Name {0} contains an illegal character.", "Name {0} is a reserved word.",
                       "Name {0} not valid in the database character set {1}.",
                       "Database link name {0} is missing a component", "Column {0} has no relation.",
                       "{0} has no DBObjectID.", "Error resolving ID {0}:\n{1}", "Invalid operator \"{0}\"",
                       "Comparison objects can only have two arguments.", "Unknown comparator \"{0}\"",
                       "Invalid ordering \"{0}\" - must be \"ASC\", \"DESC\" or null.",
                       "Invalid ordering \"{0}\" - must be \"NULLS FIRST\", \"NULLS LAST\" or null.",
                       "Error(s) parsing SQL:",
                       "*!*", "{0} near *!* in the following:", "Logic must be AND or OR.",
                       "Cannot merge relation usages - Relations are different.", "given expression is empty.",
                       "Alias {0} is already in use.", "Unknown error(s) parsing SQL: {0}",
                       "Declarative query support does not currently include UNION, INTERSECT or MINUS",
                       "Invalid alias: {0}", "Must name expression\n {0} \nwith a column alias.",
                       "Ambiguous column name: {0}", "Column {0} missing from {1}",
                       "Cannot join objects that are already joined together.",
                       "Cannot merge a relation usage that is already joined.",
                       "Table {0} uses database link {0}. Declarative query support does not currently include database links.",
                       "Cannot find relation {0}.", "Cannot build subquery.", "Cannot build Data Mining function.",
                       "Cannot build Hierarchical query clause.", "Unrecognized GROUP BY expression.",
                       "{0} not a single-group group function.", "{0} not a GROUP BY expression.",
                       "Cannot find FROM alias {0}", "Cannot resolve column {0}", "No column {0} on relation {1}",
                       "No column {0} on synonym {1}", "No column {0} in subquery.",
                       "Cannot get children for FROM alias {0}", "Unknown or unsupported function {0}",
                       "Parsing the query returned nothing.", "{0} cannot have an alias.",
                       "CROSS Joins cannot be NATURAL", "CROSS and NATURAL Joins do not have a condition.",
                       "Unknown set operator \"{0}\"", "Unexpected PARITION BY without a window function.",
                       "Unexpected ORDER BY without a window function.",
                       "Unexpected ROWS or RANGE without a window function.",
                       "No parse tree built for {0}", "Error at line {0}, column {1}:\n{2}",
                       "Registering Dependencies",
                       "Loading all objects ...",
                       "Missing validator for object type {0}.",
                       "Missing validation for property \"{0}\" on object type {1}.",
                       "Name {0} is already in use.",
                       "Name {0} is already in use by {1} {2}.",
                       "The following names are already in use: {0}",
                       "Cannot rename object {0}.",
                       "Cannot change the type of an object.",
                       "Object must have a name.",
                       "Invalid name {0}.  {1}",
                       "Invalid schema name {0}.",
                       "Schema must have a name.",
                       "Object must have a Schema.",
                       "Cannot change object's schema.",
                       "The name {0} is used by multiple {1}. Names must be unique.",
                       "Object {0} is invalid - its id already exists for an object of different type.",
                       "The internal components of view {0} have become invalid.",
                       "Comment ''{0}'' cannot be encoded in character set {1}",
                       "Error in Synonym {0}, \"{1}\" is not a valid synonym reference.",
                       "Cannot update tablespace type from PERMANENT or TEMPORARY to be of type UNDO",
                       "Size must be specified for an UNDO tablespace data file",
                       "Small file tablespace with multiple file specifications cannot be updated to be a big file tablespace",
                       "Minimum Extent can only be specified for DICTIONARY managed tablespaces",
                       "Blocksize can only be specified for tablespaces that are not TEMPORARY",
                       "Force Logging can only be specified for tablespaces that are PERMANENT",
                       "Default table compression cannot be specified for TEMPORARY tablespaces",
                       "Can only specify COMPRESSED default table compression for DICTIONARY",
                       "ONLINE cannot be specified for TEMPORARY tablespaces",
                       "Cannot specify Minimum Extent and Auto allocate for extent management",
                       "Auto Allocate for extent management cannot be specified for TEMPORARY tablespaces",
                       "Cannot specify Uniform size for extent management for UNDO tablespaces",
                       "Cannot specify DICTIONARY extent management for TEMPORARY tablespaces",
                       "Cannot specify DICTIONARY extent management for UNDO tablespaces",
                       "Cannot specify DICTIONARY extent management for BIG FILE tablespaces",
                       "Manual Segment Management can only be specified for small File, locally managed PERMANENT tablespaces",
                       "Can only specify Tablespace Group for TEMPORARY tablespaces",
                       "Can only specify RETENTION for UNDO tablespaces",
                       "Cannot specify DEFAULT STORAGE for TEMPORARY tablespaces",
                       "Default Storage can only be specified for Dictionary Managed Tablespaces",
                       "Auto Extend can only be specified for BIGFILE tablespaces",
                       "(default: {0})",
                       "Increment cannot be 0",
                       "Increment must be 28 digits or less",
                       "Increment by {0} is incompatible with Min value {1} and Max value {2}",
                       "Start must be 28 digits or less",
                       "An ascending sequence cannot start with {0}; it must be greater than the minimum value {1}",
                       "A descending sequence cannot start with {0}; it must be less than the maximum value {1}",
                       "The minimum value cannot be increased. New value ({0}) is greater than the current value ({1})",
                       "The maximum value cannot be decreased. New value ({0}) is less than the current value ({1})",
                       "Minimum value must be 28 digits or less",
                       "Minimum value {0} is invalid, the sequence starts with {1}",
                       "Minimum value {0} is invalid, it is not less than the maximum value {1}",
                       "Maximum value must be 28 digits or less",
                       "Maximum value {0} is invalid, the sequence starts with {1}",
                       "Maximum value {0} is invalid, it is not greater than the minimum value {1}",
                       "Cache value must be 28 digits or less",
                       "Cache value {0} is too small, it must be at least 2",
                       "Cache value {0} is too big, number to cache must be less than one cycle ({1})",
                       "Default cache value is too big, number to cache must be less than one cycle ({0})",
                       "A maximum value is required for ascending cyclic sequences",
                       "Internal error : Orphaned index",
                       "Index {0} is defined identically to index {1}",
                       "Index {0} is defined identically to constraint {1}",
                       "At least one index expression must be specified",
                       "The column expression must only be the name of one of table {0}''s columns",
                       "Column {0} is not a column of table {1}",
                       "An index may contain no more than 32 index expressions",
                       "A bitmap index may contain no more than 30 index expressions",
                       "An Index name must be unique within the schema",
                       "Index {0} has an invalid Column Expression \"{1}\"",
                       "Column {0} may only be used once in index {1}",
                       "An index expression that is an ASC column may only be used once in an index",
                       "Index {0} column {1}, datatype {2} is not a valid column type for use in an index",
                       "A domain index can only contain one column",
                       "Domain index {0} column {1} is not recognised",
                       "Index {0} column {1}, datatype {2} is not a valid column type for use in a text index",
                       "Domain index {0} must specify an indextype",
                       "Grouping or non-deterministic function used in {0}",
                       "A bitmap index cannot have a global partition",
                       "An Index Organized Table ({0}) with a bitmap index ({1}) must have a mapping table set in its Index Organised Properties.",
                       "Invalid value for Key Compression",
                       "Key Compression not valid for Domain Indexes",
                       "For a Unique index, Key Compression should be between 1 and the number of expressions-1",
                       "For a Non-unique index, Key Compression should be between 1 and the number of expressions",
                       "<partition>",
                       "Missing global partition column",
                       "Column {0} is not a valid global index partition column",
                       "GLOBAL PARTITION BY HASH must define one or more partitions or a partitions quantity",
                       "GLOBAL PARTITION BY RANGE must define one or more partitions",
                       "GLOBAL RANGE partition {0} must define a VALUES LESS THAN for each partition column",
                       "MAXVALUE must be specified for all columns of the last partition",
                       "GLOBAL RANGE partition {0} : NULL is not a valid value for VALUES LESS THAN",
                       "There are no table partitions on which to define local index partitions",
                       "A local index partition must be defined for each table partition",
                       "A domain index on a {0} partitioned table cannot be partitioned.",
                       //Attribute Labels: the following multiple entries represent UI labels for the Attribtues, hence there is a need to have translation options
                       "Si&ze", "&Precision", "&Scale", "&Time Zone", "F&ractional Precision", "D&ay Precision",
                       "Year &Precision", "&Units", "&Zero Fill", "B&inary", "Character &Set", "For B&it Data",
                       "&Schema Name", "Unsi&gned", "Identi&ty", "Display &Width", "Ma&x", "&Reserve", "F&rom",
                       "&To", "&Blobspace", "&Datatype", "&Start", "&Values", "Attri&bute", "&Seed", "&Increment",
                       "&Nested Table", "&Return As", "&Store in LOB", "&LOB Segment Name", "X&MLType Store As",
                       "Invalid {0} Datatype", "Invalid {0} Default Value", "Data type must have {0}",
                       "Value \"{0}\" is not a valid {1}",
                       "Value \"{0}\" is not a valid size for datatype {1}",
                       "{0} must be greater than or equal to {1}", "{0} must be less than or equal to {1}",
                       "Scale must be between {0} and precision, but no precision is declared",
                       "Scale must be less than or equal to precision{0}",
                       "Precision must be an integral number or *",
                       "Neither or both time units must be specified",
                       "Fractional precision can only be specified for a FRACTION time unit",
                       "The TO time unit must be less than or equal to the other time unit",
                       "The TO time unit can''t be smaller than MONTH when the other time unit is YEAR or MONTH",
                       "Invalid nested {0} collection syntax at \"{1}\"",
                       "{0} must be less than or equal to {1} when scale is null",
                       "Default value''s size {0} is greater than the allowed {1}",
                       "Default value {0} is larger than precision {1} and scale {2} allows",
                       "Default value''s scale {0}  is greater than allowed {1}",
                       "Expression cannot use columns or user functions.  Literal strings should be quoted : {0}",
                       "Default value({0}} is outside range of permissible values",
                       "Fractions aren''t allowed when scale is negative",
                       "Embedded quotes in literal strings must be escaped with another quote",
                       "Invalid default value expression : {0}", "Numeric default value expected",
                       "{0}.{1} Datatype {2} \"{3}\"\n", "{0}{1} {2}\n Expected format \"{3}\"",
                       "{0} {1} Expected a DATE or TIMESTAMP expression\"", "Invalid year {0}",
                       "\"{0}\" not recognised", "Default value ''{0}'' is not a valid hexadecimal string",
                       "Default value''s size ({0} hex digits) is greater than allowed (2*{1} )",
                       "Default value ''{0}'' cannot be encoded in character set {1}",
                       "The table already contains column {0} of type LONG",
                       "You must specify a valid datatype for the column {0}",
                       "Invalid Datatype",
                       "Table {0} must contain at least one column.",
                       "Column Required",
                       "Invalid Column {0}",
                       "Invalid Column Change",
                       "Column {0} cannot be changed, it is referenced or used by a foreign key",
                       "Internal error : Orphaned constraint", "A column cannot be repeated in a constraint",
                       "A column used in a constraint must exist in the relation",
                       "A table cannot have more than one Primary Key constraint.",
                       "Primary Key",
                       "A Primary or Unique Key must define at least one column.",
                       "Column {0} is invalid in a Primary Key constraint",
                       "Must use {0} for MYSQL Primary Key", "Unique Key",
                       "Column {0} is invalid in a Unique Key constraint",
                       "{0} constraint {1} is defined identically to {2} constraint {3}",
                       "{0} constraint {1} is defined identically to index {2}",
                       "Cannot delete constraint {0} as it is referenced by one or more Foreign Keys.",
                       "Foreign Key",
                       "A Foreign Key constraint must reference a Primary or Unique constraint",
                       "A Foreign Key constraint must define at least one column",
                       "Foreign Key column {0} already in use in another Foreign Key constraint",
                       "Column {0} is invalid in a Foreign Key constraint",
                       "The number of FK columns ({0}) does not equal the number of referenced columns ({1})",
                       "Types do not match. Column \"{0}\" is type \"{1}\". Reference Column \"{2}\" is type \"{3}\"",
                       "Check Constraint {0} must define a condition",
                       "Errors parsing Check Constraint {0} : {1}", "Invalid column {0}",
                       "A table cannot be both {0} and {1}", "{0} tables cannot define {1}",
                       "constraints", "indexes", "partitions", "foreign keys", "comments",
                       "column sequences", "storage options", "LOB parameters", "nested tables",

                       // Index Organised Table properties
                       "An index organized table must define a primary key",
                       "The primary key of an index organized table must be enabled",
                       "PCT_THRESHOLD must be between 1 and 50",
                       "Key Compression is not valid for a single column key",
                       "Key Compression must be between 1 and the number of primary key columns minus 1",
                       "An INCLUDING column can only be specified for the OVERFLOW segment",
                       "Invalid INCLUDING column. It must be a non primary key column or the last PK column",
                       "Index organized tables are not supported in this database.",

                       // Storage properties.

                       "The value of BUFFER_POOL must be DEFAULT, KEEP or RECYCLE", "{0} must be between {1} and {2}",
                       "{0} must be greater than or equal to {1}",
                       "The sum of PCTFREE and PCTUSED must be less than or equal to 100",
                       "PCTUSED is not an allowed property of an index-organized table",
                       "Storage properties are not supported in this database.",
                       "Altering PCTFREE of partitioned index-organized table {0} is not supported",
                       "Altering PCTUSED of index-organized table {0} is not supported",
                       "Altering {0} of partitioned table {1} is not supported", "TABLESPACE", "PCTFREE",
                       "PCTUSED", "PCTINCREASE", "FREELISTS", "FREELIST GROUPS", "INI TRANS", "MAX TRANS",
                       "INITIAL EXTENT", "MIN EXTENT", "MAX EXTENT", "NEXT EXTENT",

                       // External table properties

                       "An EXTERNAL table must define a default directory and at least one location",
                       "ACCESS DRIVER TYPE must be ORACLE_LOADER or ORACLE_DATAPUMP",
                       "USING CLOB access parameters must be an SQL subquery",
                       "ACCESS PARAMETER TYPE must be CLOB or BLOB",
                       "REJECT LIMIT must be UNLIMITED or between 0 and 100000",
                       "PROJECT COLUMN must be ALL or REFERENCED",
                       "An EXTERNAL table cannot have object type, varray, or LONG columns",
                       "An EXTERNAL table must define at least one location",
                       "An EXTERNAL table must define a default directory",
                       "External tables are not supported in this database.",

                       // Generic table partition

                       "Missing partition type",
                       "Missing object type",
                       "A range partition or hash (sub)partition must define at least one column",
                       "A partitioning column may not be a LOB, an object type, ROWID, UROWID, or LONG",
                       "At least one partition of type {0} must be defined",
                       "A range partition or list (sub)partition must not define a hash quantity or hash quantity tablespaces",
                       "The table's partitions must all be of type {0}",
                       "Subpartitions are not supported for {0} partitions",
                       "DEFAULT cannot be specified with other list values",
                       "Hash Quantity partition level subpartitions cannot be specified when a subpartition template is specified with individual subpartitions.",
                       "A list (sub)partition must define one and only one non-LOB column",
                       "A list partition or subpartition must define at least one list value",
                       "A hash (sub)partition cannot define more than 16 columns",
                       "A hash (sub)partition cannot define partition values",
                       "A hash partition, subpartition template, or partition level subpartition may only define a quantity or one or more (sub)partitions",
                       "Hash quantity tablespaces can only be defined when a hash quantity is defined",
                       "Partition level subpartitions can only be defined for a range partition",
                       "A range partition must define one value for each partition column",
                       "Property {0} isn't allowed for a subpartition or a hash partition",
                       "Invalid value for COMPRESSION : {0}",
                       "A VARRAY partition storage must define a LOB segment name and cannot define LOB_parameters",
                       "A LOB partition storage must define a LOB segment name or a TABLESPACE",
                       "A LOB (sub)partition must define one or more LOB columns, or one VARRAY column",
                       "When a LOBDescriptor defines a LOB segment name, it can only define one LOB or VARRAY column",
                       "Invalid value for CACHE : {0}",
                       "Only one of PCTVERSION and RETENTION can be specified",
                       "PCTVERSION must be between 0 and 100", "CHUNK must be between 1 and 32768",
                       "CHUNK must be between 1 and the value of NEXT_EXTENT({0})",
                       "FREEPOOLS must be greater than 0",
                       "Only one of FREEPOOLS and STORAGE(FREELIST GROUPS) can be specified",
                       "A LIST subpartition template or partition level subpartition must define at least one subpartition",
                       "A partition level subpartition must not define any columns",
                       "Subpartition templates must be named",
                       "The generated subpartition name {0} for partition {1} and subpartition template {2} will be too long",
                       "A hash subpartition template must define either a quantity or one or more (sub)partitions",
                       "Table partitioning is not supported in this database.",
                       "Altering VALUES LESS THAN of partition {0} of table {1} is not supported",
                       "Altering COMPRESSION of partition {0} of Index Organized table {1} is not supported",
                       "Altering COMPRESSION of subpartition {0} of table {1} is not supported",

                       "Trigger has not been defined against a valid object (DATABASE, SCHEMA, TABLE or VIEW)",
                       "Trigger has been defined against a table or view that cannot be found ({0})",
                       "No valid timimg has been defined.  It should be one of BEFORE, AFTER or INSTEAD OF for views.",
                       "Trigger cannot be FOR EACH ROW, as it is not on a Table or View",
                       "Cannot specify REFERENCING clause for a statement level trigger",
                       "Event {0} is not valid for given trigger type", "Repeated reference to event {0}",
                       "Trigger requires at least one event",
                       "Trigger references invalid column {0} in table or view {1}",
                       "Repeated reference to column {0} in UPDATE OF clause",
                       "Code out of step with the source (internal error)",
                       "[{0}] WARNING: The following error(s) were found in the source for {1} {2}",
                       "Materialized View Log {0} requires its Master Table",
                       "Materialized View Log {0} should have the same name as its Master Table {1}",
                       "A view cannot have an ORDER BY clause with a restriction {0}",
                       "View columns not supported: inserting alias \"{0}\" for \"{1}\" into query of {2} {3}",
                       "The database statement was cancelled.",
                       "Building of {0} {1} was cancelled.",
                       "Building of {0} on {1} {2} was cancelled.",
                       "Error \"{0}\" encountered building {1} {2}",
                       "Error \"{0}\" encountered building {1} on {2} {3}",
                       "Binds used:",
                       "Executing query and processing results took {0}ms.",
                       "Disconnecting connection {0}",
                       "Error disconnecting connection {0}:",
                       "Cannot resolve an ID. The ID has not been properly initialised with a provider.",
                       "Error - the new {0} {1} was not found in the database.",
                       "{0} {1} already exists in the database and cannot be created without replace.",
                       "{0} {1} already exists in the database and cannot be dropped for replace.",
                       "Create failed, and an error was encountered rolling back the changes.",
                       "Cannot perform operation without cascading.",
                       "Error cascading delete to {0} {1}: {2}",
                       "Cannot remove {0} because there are dependent objects.",
                       "Cannot remove\n{0}\n because of the following dependent objects:\n{1}",
                       "Error checking if {0} {1} exists: {2}",
                       "Error checking name is unique: {0}",
                       "Error checking if object is valid in the database: {0}",
                       "Error loading privileges for database {0}: {1}",
                       "Error loading NLS parameters for database {0}: {1}",
                       "Error querying username from database : {0}",
                       "/* TODO enter attribute and method declarations here */",
                       "/* TODO enter package declarations (types, exceptions, methods etc) here */",
                       "/* TODO implementation required */",
                       "/* <datatype> */",
                       "/* <array size> */",
                       "Invalid namespace {0}: was expecting {1}",
                       "Oracle8i Database Release 3", "Oracle9i Database Release 1",
                       "Oracle9i Database Release 2", "Oracle10g Database Release 1",
                       "Oracle10g Database Release 2", "Oracle10g Express Edition Release 2",
                       "Oracle10g Lite Release 1", "Oracle11g Database Release 1",
                       "Oracle11g Database Release 2",
                       "TimesTen Database Server 6.0",
                       "MySQL Database Server 4.1.x", "MySQL Database Server 5.x",
                       "Microsoft SQL Server 2000", "Microsoft SQL Server 2005",
                       "Microsoft SQL Server 2008",
                       "Sybase SQL Anywhere 9", "Sybase Adaptive Server Enterprise 12.5",
                       "DB2 Universal Database 8.1", "DB2 Universal Database 9.5",
                       "Informix Dynamic Server 10.0",
                       "Generic JDBC Database",
                       "A fixed user Database Link must have a username",
                       "A fixed user Database Link must have a password",
                       "A shared Database Link must have an authentification username",
                       "A shared Database Link must have an authentification password",
                       //XMLType Property errors
                       "Cannot specify both an XMLSchema Element and Allow Any Schema",
                       "Must specify an XMLSchema Element, Allow Any Schema or Allow Non-Schema",
                       "Please specify an XMLSchema Element",
                       "Please specify a valid XMLSchema and XMLSchema Owner for the Element",

                       "Update/Alter is not supported for {0} {1}", "Create is not supported for {0} {1}",
                       "Delete/Drop is not supported for {0} {1}", "Undelete is not supported for {0} {1}",
                       "Cannot update {0} {1} with the given changes using ALTER statements.",
                       "Table type {0} is not supported",
                       "Name {0} is already in use by {1} in {2} {3}." };

    /**
     * The general overload for any number of arguments. It is required for patterns with four or
     * more slots, such as keys 214, 240, 249, 358, 363 and 424, because the fixed overloads stop
     * at three arguments. Element i of args corresponds to slot {i} in the pattern.
     */
    public static String format(int key, Object[] args) {
        return resources.formatImpl(key, args);
    }

    /**
     * Fills a one-slot pattern. For example, key 6 holds "Name {0} is too long.", whose {0} is the
     * only slot this overload has to fill. Keys with a {1} slot need a wider overload.
     */
    public static String format(int key, Object arg) {
        return resources.formatImpl(key, arg);
    }

    /**
     * Fits two-slot patterns such as key 46 ("No column {0} on relation {1}"). Argument order
     * follows slot numbers, so arg0 goes to {0} and arg1 to {1}.
     */
    public static String format(int key, Object arg0, Object arg1) {
        return resources.formatImpl(key, arg0, arg1);
    }

    /**
     * Fits three-slot patterns such as key 60 (line, column, message) or key 354 (tag, kind,
     * name). Passing fewer arguments than a pattern's slots requires leaves those slots with
     * nothing to fill them.
     */
    public static String format(int key, Object arg0, Object arg1, Object arg2) {
        return resources.formatImpl(key, arg0, arg1, arg2);
    }
}
