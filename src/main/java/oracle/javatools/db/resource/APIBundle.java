/*
 * Holds the English error messages, labels and names of the database object layer as key and text
 * pairs that the standard ResourceBundle machinery serves. The only state is the static contents
 * table; getContents hands it to ListResourceBundle, which looks keys up in it. Callers reach a
 * text in one of three ways. getBundle finds the bundle by this class's name for the default
 * locale. get reads one text through getBundle. format fills the numbered placeholders of a text
 * from get with its arguments.
 */
package oracle.javatools.db.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * English messages and labels of the database object layer, the base bundle that replaces the
 * deprecated DBArb. Texts with placeholders are meant for {@link #format}, so a literal apostrophe
 * is written as a doubled single quote. The static helpers read the bundle of the default locale.
 */
public class APIBundle extends ListResourceBundle {
  /**
   * ListResourceBundle reads this array to build its key lookup, so the order of the pairs does
   * not affect which text a key finds.
   */
  @Override
  public Object[][] getContents() {
    // Each call hands back the same static array, not a new one.
    return contents;
  }

  /**
   * Each row is one key and the text it stands for, kept in key order. Placeholders such as {0}
   * and {1} are filled by position from the arguments given to format. For example,
   * format("FK_ERROR_MISMATCHED_COLUMN_COUNT", 2, 3) gives "The number of FK columns (2) does not
   * equal the number of referenced columns (3)". A doubled quote, as in
   * DEFAULT_VALUE_ERROR_INVALID_HEX with "XYZ", comes out single: "Default value 'XYZ' is not a
   * valid hexadecimal string". Texts without placeholders, such as DATABASE, can be read with get
   * alone.
   */
  static final Object[][] contents = {{"BIT_INDEX_ERROR_TOO_MANY_COLUMN_EXPR", "A bitmap index may contain no more than 30 index expressions"}
                                   ,{"CC_ERROR_INVALID_COLUMN", "Invalid column {0}"}
                                   ,{"CC_ERROR_NO_CONDITION", "Check Constraint {0} must define a condition"}
                                   ,{"CC_ERROR_PARSING_CONDITION", "Errors parsing Check Constraint {0} : {1}"}
                                   ,{"COLSEQ_COLUMN_DATATYPE_ERROR", "Column {0} has datatype {1}. A column populated from a sequence by a trigger must have a numeric or character datatype"}
                                   ,{"COLSEQ_TABLE_TYPE_ERROR", "A column of an EXTERNAL table cannot be populated from a sequence by a trigger"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_COLUMN_NOT_SET", "The trigger does not set column {0} from its sequence"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_COLUMN_SET", "The trigger sets column {0} from a sequence, but the column is not populated by this trigger"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_INSERT", "A trigger that populates a column from a sequence must fire on INSERT"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_NULL_CHECK_MISMATCH", "The null check in the trigger does not match the sequence settings of column {0}"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_ROW_LEVEL", "A trigger that populates a column from a sequence must be FOR EACH ROW"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_SEQUENCE_MISMATCH", "The sequence used in the trigger does not match the sequence of column {0}"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_TABLE", "Trigger {0} for column {1} is not defined on table {2}"}
                                   ,{"COLSEQ_TRIGGER_VALIDATION_TRIGGER_NOT_FOUND", "Trigger {0} for column {1} cannot be found"}
                                   ,{"COLUMN_ERROR_CANNOT_CHANGE", "Column {0} cannot be changed, it is referenced or used by a foreign key"}
                                   ,{"COLUMN_ERROR_MISSING_TYPE", "You must specify a valid datatype for the column {0}"}
                                   ,{"COLUMN_ERROR_NEED_COLUMN", "Table {0} must contain at least one column."}
                                   ,{"COLUMN_ERROR_NEED_REAL_COLUMN", "Table {0} must contain at least one column that is not a virtual column."}
                                   ,{"COLUMN_ERROR_NOT_NULL_PK", "Column {0} is part of the Primary Key and must be NOT NULL"}
                                   ,{"COLUMN_ERROR_TOO_MANY_LONGS", "The table already contains column {0} of type LONG"}
                                   ,{"COMPATIBLE_LEVEL_ERR", "Error querying the compatible level for database {0}: {1}"}
                                   ,{"CONIDX_DEFERRABLE_UNIQUE_ERR", "A deferrable constraint cannot use a unique index"}
                                   ,{"CONIDX_DIFFERENT_TABLE_ERR", "The index and the constraint must belong to the same table"}
                                   ,{"CONIDX_INDEX_TYPE_ERR", "Only a normal or unique index can be used for a unique constraint"}
                                   ,{"CONIDX_INDEX_USED_ERR", "Index {0} cannot be used for constraint {1} because it is already used by another constraint"}
                                   ,{"CONIDX_MISMATCH_ERR", "The leading columns of index {0} do not match the columns of constraint {1}"}
                                   ,{"CONIDX_MISSING_INDEX_ERR", "Index {0} used by constraint {1} cannot be found"}
                                   ,{"CONIDX_NULL_CONSTAINT_ERR", "The constraint must define at least one column"}
                                   ,{"CONIDX_NULL_INDEX_ERR", "The index must define at least one column expression"}
                                   ,{"CONSTRAINTS_INFO_ERROR_DUP_PK", "A table cannot have more than one Primary Key constraint."}
                                   ,{"CONSTRAINT_ERROR_DUPLICATE_COLUMN", "A column cannot be repeated in a constraint"}
                                   ,{"CONSTRAINT_ERROR_MISSING_COLUMN", "Column {0} used in the constraint must exist in the relation"}
                                   ,{"CONSTRAINT_ERROR_MISSING_COLUMN_INDEX", "The column at position {0} of the constraint is missing"}
                                   ,{"CONSTRAINT_ERROR_ORPHANED_CONSTRAINT", "Internal error : Orphaned constraint"}
                                   ,{"DATABASE", "Database"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_FRACTIONAL_PRECISION", "F&ractional Precision"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_FROM", "F&rom"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_MAX", "Ma&x"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_PRECISION", "&Precision"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_RESERVE", "&Reserve"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_SCALE", "&Scale"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_SIZE", "Si&ze"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_TO", "&To"}
                                   ,{"DATATYPE_ATTRIBUTE_LABEL_UNSIGNED", "Unsi&gned"}
                                   ,{"DATATYPE_ERROR_INVALID_NUMERIC_VALUE1", "{0} must be greater than or equal to {1}"}
                                   ,{"DATATYPE_ERROR_INVALID_NUMERIC_VALUE2", "{0} must be less than or equal to {1}"}
                                   ,{"DATATYPE_ERROR_INVALID_ORACLE_PRECISION", "Precision must be an integral number or *"}
                                   ,{"DATATYPE_ERROR_INVALID_SCALE1", "Scale must be between {0} and precision, but no precision is declared"}
                                   ,{"DATATYPE_ERROR_INVALID_SCALE2", "Scale must be less than or equal to precision{0}"}
                                   ,{"DATATYPE_ERROR_INVALID_STRING_VALUE", "Value \"{0}\" is not a valid {1}"}
                                   ,{"DATATYPE_ERROR_MISSING_MANDATORY", "Data type must have {0}"}
                                   ,{"DBLV_NO_AUTHENTIFICATION_PASSWORD", "A shared Database Link must have an authentification password"}
                                   ,{"DBLV_NO_AUTHENTIFICATION_USERNAME", "A shared Database Link must have an authentification username"}
                                   ,{"DBLV_NO_PASSWORD", "A fixed user Database Link must have a password"}
                                   ,{"DBLV_NO_USERNAME", "A fixed user Database Link must have a username"}
                                   ,{"DBOV_INVALID_NAME", "Invalid name {0}.  {1}"}
                                   ,{"DB_AWS_REDSHIFT", "Amazon Redshift"}
                                   ,{"DB_DB2_10", "DB2 Universal Database 10.1"}
                                   ,{"DB_DB2_8", "DB2 Universal Database 8.1"}
                                   ,{"DB_DB2_9", "DB2 Universal Database 9.5"}
                                   ,{"DB_DERBY_10_5", "Apache Derby 10.5"}
                                   ,{"DB_GENERIC_JDBC", "Generic JDBC Database"}
                                   ,{"DB_INFORMIX_10", "Informix Dynamic Server 10.0"}
                                   ,{"DB_INFORMIX_11", "Informix Dynamic Server 11.5"}
                                   ,{"DB_MYSQL_4", "MySQL Database Server 4.1.x"}
                                   ,{"DB_MYSQL_5", "MySQL Database Server 5.x"}
                                   ,{"DB_ORACLE_10g", "Oracle10g Database Release 1"}
                                   ,{"DB_ORACLE_10gR2", "Oracle10g Database Release 2"}
                                   ,{"DB_ORACLE_10gR2XE", "Oracle10g Express Edition Release 2"}
                                   ,{"DB_ORACLE_11g", "Oracle11g Database Release 1"}
                                   ,{"DB_ORACLE_11gR2", "Oracle11g Database Release 2"}
                                   ,{"DB_ORACLE_11gR2XE", "Oracle11g Express Edition Release 2"}
                                   ,{"DB_ORACLE_12c", "Oracle12c Database Release 1"}
                                   ,{"DB_ORACLE_12cR2", "Oracle12c Database Release 2"}
                                   ,{"DB_ORACLE_8", "Oracle8 Database"}
                                   ,{"DB_ORACLE_8i", "Oracle8i Database Release 3"}
                                   ,{"DB_ORACLE_9i", "Oracle9i Database Release 1"}
                                   ,{"DB_ORACLE_9i2", "Oracle9i Database Release 2"}
                                   ,{"DB_ORACLE_LITE_10g", "Oracle Database Lite 10g"}
                                   ,{"DB_ORACLE_LITE_10gR3", "Oracle Database Lite 10g Release 3"}
                                   ,{"DB_SQLITE", "SQLite 3.6.20"}
                                   ,{"DB_SQL_SERVER_2005", "Microsoft SQL Server 2005"}
                                   ,{"DB_SQL_SERVER_2008", "Microsoft SQL Server 2008"}
                                   ,{"DB_SQL_SERVER_2012", "Microsoft SQL Server 2012"}
                                   ,{"DB_SQL_SERVER_2k", "Microsoft SQL Server 2000"}
                                   ,{"DB_SYBASE_ENTERPRISE_12", "Sybase Adaptive Server Enterprise 12.5"}
                                   ,{"DB_SYBASE_ENTERPRISE_15", "Sybase Adaptive Server Enterprise 15.0"}
                                   ,{"DEFAULT_VALUE_ERROR_COLUMN_REF", "Expression cannot use columns or user functions.  Literal strings should be quoted : {0}"}
                                   ,{"DEFAULT_VALUE_ERROR_FRAGMENT_NOT_RECOGNISED", "\"{0}\" not recognised"}
                                   ,{"DEFAULT_VALUE_ERROR_HEX_TOO_LARGE", "Default value''s size ({0} hex digits) is greater than allowed (2*{1} )"}
                                   ,{"DEFAULT_VALUE_ERROR_INVALID_EXPRESSION", "Invalid default value expression : {0}"}
                                   ,{"DEFAULT_VALUE_ERROR_INVALID_FRACTION", "Fractions aren't allowed when scale is negative"}
                                   ,{"DEFAULT_VALUE_ERROR_INVALID_HEX", "Default value ''{0}'' is not a valid hexadecimal string"}
                                   ,{"DEFAULT_VALUE_ERROR_INVALID_YEAR", "Invalid year {0}"}
                                   ,{"DEFAULT_VALUE_ERROR_LENGTH_TOO_LARGE", "Default value''s size {0} is greater than the allowed {1}"}
                                   ,{"DEFAULT_VALUE_ERROR_NOT_A_DATE_TIME", "{0}{1}\n Expected format \"{2}\""}
                                   ,{"DEFAULT_VALUE_ERROR_NOT_A_DATE_TIME_EXPR", "{0}\n Expected a DATE or TIMESTAMP expression"}
                                   ,{"DEFAULT_VALUE_ERROR_NOT_A_NUMERIC", "Numeric default value expected"}
                                   ,{"DEFAULT_VALUE_ERROR_RANGE", "Default value ({0}) is outside range of permissible values"}
                                   ,{"DEFAULT_VALUE_ERROR_SCALE_TOO_LARGE", "Default value''s scale {0}  is greater than allowed {1}"}
                                   ,{"DEFAULT_VALUE_ERROR_VALUE_TOO_LARGE", "Default value {0} is larger than precision {1} and scale {2} allows"}
                                   ,{"DEFAULT_VALUE_NOT_ENCODABLE", "Default value ''{0}'' cannot be encoded in character set {1}"}
                                   ,{"EXTERNAL_TABLE_BD_FIELDS_EXPECTED_NAME", "Expected a field name before {0}"}
                                   ,{"EXTERNAL_TABLE_BD_FIELDS_EXPECTED_OTHER", "Unexpected \"{0}\" in field definition. Expected one of: {1}"}
                                   ,{"EXTERNAL_TABLE_BD_FIELDS_UNMATCHED", "Unmatched {0} in access parameter value"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_INVALID_ACCESS_DRIVER_TYPE", "ACCESS DRIVER TYPE must be ORACLE_LOADER or ORACLE_DATAPUMP"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_INVALID_COLUMN", "An EXTERNAL table cannot have object type, varray, or LONG columns"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_INVALID_PARAMS", "Invalid access parameters for access driver type {0}: {1}"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_INVALID_PARAM_FORMAT", "The access parameters are not in a valid format for access driver type {0}"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_INVALID_REJECT_LIMIT", "REJECT LIMIT must be UNLIMITED or between 0 and 100000"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_MISSING_DEFAULT_DIR", "An EXTERNAL table must define a default directory"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_MISSING_LOCATION", "An EXTERNAL table must define at least one location"}
                                   ,{"EXTERNAL_TABLE_PROPERTY_MUST_BE_SUBQUERY", "USING CLOB access parameters must be an SQL subquery"}
                                   ,{"FK_ERROR_INVALID_COLUMN_TYPE", "Column {0} is invalid in a Foreign Key constraint"}
                                   ,{"FK_ERROR_INVALID_REF_CON", "The referenced constraint {0} is invalid"}
                                   ,{"FK_ERROR_MISMATCHED_COLUMN_COUNT", "The number of FK columns ({0}) does not equal the number of referenced columns ({1})"}
                                   ,{"FK_ERROR_MISMATCHED_COLUMN_TYPES", "Types do not match. Column \"{0}\" is type \"{1}\". Reference Column \"{2}\" is type \"{3}\""}
                                   ,{"FK_ERROR_NO_COLUMNS", "A Foreign Key constraint must define at least one column"}
                                   ,{"FK_ERROR_NO_REF_CON", "A Foreign Key constraint must reference a Primary or Unique constraint"}
                                   ,{"GET_CURR_SCHEMA", "Get current schema"}
                                   ,{"GET_SCHEMAS", "Get schemas"}
                                   ,{"GET_TYPE_INFO", "Get data types"}
                                   ,{"GET_USER_NAME", "Get user name"}
                                   ,{"GLOBAL_NAME_CHECK_ERR", "Error querying the global database name: {0}"}
                                   ,{"IDENTITY_COL_PROPS_COL_HAS_DEFAULT_ERROR", "Identity column {0} cannot have a default value"}
                                   ,{"IDENTITY_COL_PROPS_GENERATED_NULL_ERROR", "Identity column {0} must specify GENERATED ALWAYS or GENERATED BY DEFAULT"}
                                   ,{"IDENTITY_COL_PROPS_MORE_THAN_ONE_ERROR", "Table {0} can have only one identity column"}
                                   ,{"IDENTITY_COL_PROPS_ON_EXISTING_COLUMN_ERROR", "Identity properties cannot be added to existing column {0}"}
                                   ,{"IDENTITY_COL_PROPS_ON_NON_NUMERIC_COLUMN_ERROR", "Identity column {0} must have a numeric datatype"}
                                   ,{"IDENTITY_COL_PROPS_TABLE_TYPE_ERROR", "An EXTERNAL table cannot have an identity column"}
                                   ,{"IDENTITY_COL_VIRTUAL_COL_ERROR", "Virtual column {0} cannot be an identity column"}
                                   ,{"IM_PROPERTY_COLUMNIDS", "In-Memory column properties must define at least one column"}
                                   ,{"IM_PROPERTY_COLUMNIDS_DUP", "Column {0} is used in more than one set of In-Memory column properties"}
                                   ,{"INDEX_ERROR_COLUMN_NOT_IN_TABLE", "Column {0} is not a column of table {1}"}
                                   ,{"INDEX_ERROR_DESC_REVERSE", "A reverse index cannot contain a descending column"}
                                   ,{"INDEX_ERROR_DUPLICATE_COLUMN", "Column {0} may only be used once in index {1}"}
                                   ,{"INDEX_ERROR_DUPLICATE_INDEX_DEFINITION", "Index {0} is defined identically to index {1}"}
                                   ,{"INDEX_ERROR_INVALID_COLUMN_EXPRESSION", "Index {0} has an invalid Column Expression \"{1}\""}
                                   ,{"INDEX_ERROR_INVALID_COLUMN_EXPRESSION_PARSER_ERROR", "Invalid index column expression \"{0}\": {1}"}
                                   ,{"INDEX_ERROR_INVALID_COLUMN_TYPE", "Index {0} column {1}, datatype {2} is not a valid column type for use in an index"}
                                   ,{"INDEX_ERROR_KEY_COMPRESSION_NOT_FOR_DOMAIN_INDEX", "Key Compression not valid for Domain Indexes"}
                                   ,{"INDEX_ERROR_KEY_COMPRESSION_TOO_BIG_NON_UNIQUE", "For a Non-unique index, Key Compression should be between 1 and the number of expressions"}
                                   ,{"INDEX_ERROR_KEY_COMPRESSION_TOO_BIG_UNIQUE", "For a Unique index, Key Compression should be between 1 and the number of expressions-1"}
                                   ,{"INDEX_ERROR_KEY_COMPRESSION_TOO_SMALL", "Invalid value for Key Compression"}
                                   ,{"INDEX_ERROR_NO_COLUMN_EXPR", "At least one index expression must be specified"}
                                   ,{"INDEX_ERROR_ORPHANED_INDEX", "Internal error : Orphaned index"}
                                   ,{"INDEX_ERROR_TOO_MANY_COLUMN_EXPR", "An index may contain no more than 32 index expressions"}
                                   ,{"INDEX_PARTITION_ERROR_INELIGIBLE_DOMAIN_INDEX", "A domain index on a {0} partitioned table cannot be partitioned."}
                                   ,{"INDEX_PARTITION_ERROR_INVALID_GLOBAL_COLUMN", "Column {0} is not a valid global index partition column"}
                                   ,{"INDEX_PARTITION_ERROR_INVALID_LAST_PARTITION_VALUES", "MAXVALUE must be specified for all columns of the last partition"}
                                   ,{"INDEX_PARTITION_ERROR_INVALID_LOCAL_PARTITIONS_COUNT", "A local index partition must be defined for each table partition"}
                                   ,{"INDEX_PARTITION_ERROR_INVALID_NULL_VALUE", "GLOBAL RANGE partition {0} : NULL is not a valid value for VALUES LESS THAN"}
                                   ,{"INDEX_PARTITION_ERROR_INVALID_VALUES_COUNT", "GLOBAL RANGE partition {0} must define a VALUES LESS THAN for each partition column"}
                                   ,{"INDEX_PARTITION_ERROR_MISSING_GLOBAL_COLUMN", "Missing global partition column"}
                                   ,{"INDEX_PARTITION_ERROR_MISSING_GLOBAL_HASH_PARTITIONS", "GLOBAL PARTITION BY HASH must define one or more partitions or a partitions quantity"}
                                   ,{"INDEX_PARTITION_ERROR_MISSING_GLOBAL_RANGE_PARTITIONS", "GLOBAL PARTITION BY RANGE must define one or more partitions"}
                                   ,{"INDEX_PARTITION_ERROR_NO_TABLE_PARTITIONS", "There are no table partitions on which to define local index partitions"}
                                   ,{"INDEX_PARTITION_VALUE_UNNAMED", "<partition>"}
                                   ,{"INVALID_IDENTIFIER_ILLEGAL_CHARACTER", "Name {0} contains an illegal character."}
                                   ,{"INVALID_IDENTIFIER_NO_NAME", "Name is missing."}
                                   ,{"INVALID_IDENTIFIER_RESERVED_WORD", "Name {0} is a reserved word."}
                                   ,{"INVALID_IDENTIFIER_TOO_LONG", "Name {0} is too long."}
                                   ,{"IOT_PROPERTY_ERROR_DISABLED_PRIMARY_KEY", "The primary key of an index organized table must be enabled"}
                                   ,{"IOT_PROPERTY_ERROR_INVALID_INCLUDING_COLUMN2", "Invalid INCLUDING column. It must be a non primary key column or the last PK column"}
                                   ,{"IOT_PROPERTY_ERROR_KEY_COMPRESSION_INVALID_VALUE1", "Key Compression is not valid for a single column key"}
                                   ,{"IOT_PROPERTY_ERROR_KEY_COMPRESSION_INVALID_VALUE2", "Key Compression must be between 1 and the number of primary key columns minus 1"}
                                   ,{"IOT_PROPERTY_ERROR_MISSING_PRIMARY_KEY", "An index organized table must define a primary key"}
                                   ,{"IOT_PROPERTY_ERROR_PCT_THRESHOLD", "PCT_THRESHOLD must be between 1 and 50"}
                                   ,{"IOT_PROPERTY_NOT_SUPPORTED", "Index organized tables are not supported in this database."}
                                   ,{"LIST_OBJECTS", "List objects of type {0}"}
                                   ,{"MT_CONTAINER_ERR", "Error querying multitenant container information for database {0}: {1}"}
                                   ,{"MVIEW_ERROR_INVALID_KEY_TYPE_ROWID", "A ROWID materialized view must select from a single table, without joins, GROUP BY, hierarchical queries, set operators, DISTINCT or grouping functions"}
                                   ,{"MVIEW_ERROR_NO_MATCHING_COLUMN", "The prebuilt table has no column matching materialized view column {0}"}
                                   ,{"MVIEW_ERROR_NO_PREBUILT_TABLE", "No prebuilt table with the same name as the materialized view can be found"}
                                   ,{"MVIEW_ERROR_PARTITIONS_AND_PREBUILT", "A partitioned materialized view cannot use a prebuilt table"}
                                   ,{"MVIEW_LOG_MASTER_ALREADY_HAS_MVL", "The master table of Materialized View Log {0} already has a Materialized View Log"}
                                   ,{"MVIEW_LOG_MISSING_MASTER", "Materialized View Log {0} requires its Master Table"}
                                   ,{"MVIEW_LOG_NAME_MASTER_MISMATCH", "Materialized View Log {0} should have the same name as its Master Table {1}"}
                                   ,{"MVIEW_LOG_NO_PK_MASTER_MV_UNSUPPORTED", "The master materialized view of Materialized View Log {0} must use a primary key"}
                                   ,{"MVIEW_LOG_NO_PK_MASTER_UNSUPPORTED", "The master table of Materialized View Log {0} must have a Primary Key"}
                                   ,{"MVIEW_LOG_TEMP_MASTER_UNSUPPORTED", "The master table of Materialized View Log {0} cannot be a temporary table"}
                                   ,{"NESTED_TABLE_PROPS_TABLE_NAME_INVALID_ERROR", "Invalid nested table name: {0}"}
                                   ,{"NESTED_TABLE_PROPS_TABLE_NAME_MISSING_ERROR", "A nested table name must be specified"}
                                   ,{"NEW_SOURCE_TODO_IMPLEMENTATION_REQD", "/* TODO implementation required for {0} {1}.{2} */"}
                                   ,{"NLS_PARAM_LOAD_ERR", "Error loading NLS parameters for database {0}: {1}"}
                                   ,{"ORACLE_INDEX_ERROR_BITMAP_WITHOUT_MAPPING_TABLE", "An Index Organized Table ({0}) with a bitmap index ({1}) must have a mapping table set in its Index Organised Properties."}
                                   ,{"ORACLE_INDEX_ERROR_BITMAP_WITH_GLOBAL_PARTN", "A bitmap index cannot have a global partition"}
                                   ,{"ORACLE_INDEX_ERROR_EXTERNAL_TABLE", "An index cannot be defined on an EXTERNAL table"}
                                   ,{"ORACLE_INDEX_ERROR_INVALID_FUNCION", "Grouping or non-deterministic function used in {0}"}
                                   ,{"ORACLE_INDEX_ERROR_INVALID_TEXT_COLUMN_TYPE", "Index {0} column {1}, datatype {2} is not a valid column type for use in a text index"}
                                   ,{"ORACLE_INDEX_ERROR_MISSING_INDEXTYPE", "Domain index {0} must specify an indextype"}
                                   ,{"ORACLE_INDEX_ERROR_TOO_MANY_COLUMNS", "A domain index can only contain one column"}
                                   ,{"OTP_ERROR_INVALID_PARALLEL", "The parallel degree cannot be negative"}
                                   ,{"PARTITION_CHECK_ERR", "Error checking partitioning support for database {0}: {1}"}
                                   ,{"PK_ERROR_INVALID_COLUMN_TYPE", "Column {0} is invalid in a Primary Key constraint"}
                                   ,{"PK_ERROR_NO_COLUMNS", "A Primary or Unique Key must define at least one column."}
                                   ,{"PRIVS_LOAD_ERR", "Error loading privileges for database {0}: {1}"}
                                   ,{"SEQUENCE_DEFAULT", "(default: {0})"}
                                   ,{"SEQUENCE_ERROR_ASC_CYCLIC_NO_MAXVALUE", "A maximum value is required for ascending cyclic sequences"}
                                   ,{"SEQUENCE_ERROR_CACHE_TOO_BIG", "Cache value {0} is too big, number to cache must be less than one cycle ({1})"}
                                   ,{"SEQUENCE_ERROR_CACHE_TOO_MANY_DIGITS", "Cache value must be 28 digits or less"}
                                   ,{"SEQUENCE_ERROR_CACHE_TOO_SMALL", "Cache value {0} is too small, it must be at least 2"}
                                   ,{"SEQUENCE_ERROR_DFLT_CACHE_TOO_BIG", "Default cache value is too big, number to cache must be less than one cycle ({0})"}
                                   ,{"SEQUENCE_ERROR_INCREMENT_TOO_BIG", "Increment by {0} is incompatible with Min value {1} and Max value {2}"}
                                   ,{"SEQUENCE_ERROR_INCREMENT_TOO_MANY_DIGITS", "Increment must be 28 digits or less"}
                                   ,{"SEQUENCE_ERROR_MAX_LESS_THAN_MIN", "Maximum value {0} is invalid, it is not greater than the minimum value {1}"}
                                   ,{"SEQUENCE_ERROR_MAX_LESS_THAN_START", "Maximum value {0} is invalid, the sequence starts with {1}"}
                                   ,{"SEQUENCE_ERROR_MAX_TOO_MANY_DIGITS", "Maximum value must be 28 digits or less"}
                                   ,{"SEQUENCE_ERROR_MIN_GREATER_THAN_MAX", "Minimum value {0} is invalid, it is not less than the maximum value {1}"}
                                   ,{"SEQUENCE_ERROR_MIN_GREATER_THAN_START", "Minimum value {0} is invalid, the sequence starts with {1}"}
                                   ,{"SEQUENCE_ERROR_MIN_TOO_MANY_DIGITS", "Minimum value must be 28 digits or less"}
                                   ,{"SEQUENCE_ERROR_START_GREATER_THAN_MAX", "A descending sequence cannot start with {0}; it must be less than the maximum value {1}"}
                                   ,{"SEQUENCE_ERROR_START_LESS_THAN_MIN", "An ascending sequence cannot start with {0}; it must be greater than the minimum value {1}"}
                                   ,{"SEQUENCE_ERROR_START_TOO_MANY_DIGITS", "Start must be 28 digits or less"}
                                   ,{"SEQUENCE_ERROR_ZERO_INCREMENT", "Increment cannot be 0"}
                                   ,{"SQLITE_VAL_TRIGGER_EVENTS", "A SQLite trigger must have exactly one event"}
                                   ,{"SQL_BIND_VAR", "Bind variable {0} cannot be used in the query of a view"}
                                   ,{"SQL_CANT_BUILD_SUBQUERY", "Cannot build subquery."}
                                   ,{"SQL_CANT_CREATE_SELECT_ITEM", "Cannot create a select item from {0}"}
                                   ,{"SQL_CANT_FIND_FROM", "Cannot find FROM alias {0}"}
                                   ,{"SQL_CANT_FIND_REL", "Cannot find relation {0}."}
                                   ,{"SQL_CANT_RESOLVE_COL", "Cannot resolve column {0}"}
                                   ,{"SQL_CIRCULAR_VIEW", "The query refers to the view itself."}
                                   ,{"SQL_EMPTY_EXP", "given expression is empty."}
                                   ,{"SQL_EMPTY_SELECT", "The select list is empty."}
                                   ,{"SQL_GROUPBY_EXPRESSION_UNKNOWN", "Unrecognized GROUP BY expression."}
                                   ,{"SQL_MISSING_COL", "Column {0} missing from {1}"}
                                   ,{"SQL_NO_COL_IN_QUERY", "No column {0} in subquery."}
                                   ,{"SQL_NO_COL_ON_REL", "No column {0} on relation {1}"}
                                   ,{"SQL_NO_COL_ON_SYN", "No column {0} on synonym {1}"}
                                   ,{"SQL_PIVOT_CLAUSE_NOT_CLOSED", "The PIVOT or UNPIVOT clause is missing its closing parenthesis."}
                                   ,{"SQL_QUERY_PARSE_NONE", "Parsing the query returned nothing."}
                                   ,{"SQL_RQB_ERROR", "{0} near \"{1}\""}
                                   ,{"SQL_RQB_INVALID_FROM_CLAUSE", "Missing or invalid FROM clause"}
                                   ,{"SQL_RQB_OPERATOR_EXPECTED", "Operator expected"}
                                   ,{"SQL_RQB_SELECT_LIST_OR_STAR_EXPECTED", "Select list or * expected"}
                                   ,{"SQL_RQB_THEN_EXPECTED", "THEN expected"}
                                   ,{"SQL_SELECT_EXPECTED", "SELECT statement expected"}
                                   ,{"SQL_UNION_SUPPORT", "Declarative query support does not currently include UNION, INTERSECT or MINUS"}
                                   ,{"SQL_UNKNOWN_FUNC", "Unknown or unsupported function {0}"}
                                   ,{"SQL_UNRECOGNISED_OPERATOR", "Unrecognised operator \"{0}\""}
                                   ,{"SQL_UNRECOGNISED_PIVOT_CLAUSE", "Unrecognised PIVOT or UNPIVOT clause."}
                                   ,{"SQL_UNRECOGNISED_SQL", "Unrecognised SQL: {0}"}
                                   ,{"STORAGE_PROPERTY_ERROR_INVALID_RANGE_VALUE", "{0} must be between {1} and {2}"}
                                   ,{"STORAGE_PROPERTY_ERROR_PCTFREE_PCTUSED_INVALID_VALUE", "The sum of PCTFREE and PCTUSED must be less than or equal to 100"}
                                   ,{"STORAGE_PROPERTY_ERROR_TOO_SMALL", "{0} must be greater than or equal to {1}"}
                                   ,{"SYNONYM_BUILD_REF_ERR", "Cannot build the reference of synonym {0}: no dictionary query is available"}
                                   ,{"SYNONYM_ERROR_BAD_REF", "Error in Synonym {0}, \"{1}\" is not a valid synonym reference."}
                                   ,{"SYNONYM_ERROR_LOOP", "A synonym cannot refer to itself"}
                                   ,{"TABLESPACE_ERROR_AUTOALLOCATE_TEMP", "Auto Allocate for extent management cannot be specified for TEMPORARY tablespaces"}
                                   ,{"TABLESPACE_ERROR_AUTOEXTEND_SMALLFILE", "Auto Extend can only be specified for BIGFILE tablespaces"}
                                   ,{"TABLESPACE_ERROR_BIG_FILE_DICT", "Cannot specify DICTIONARY extent management for BIG FILE tablespaces"}
                                   ,{"TABLESPACE_ERROR_DEF_COMPRESS_FOR_TEMP", "Default table compression cannot be specified for TEMPORARY tablespaces"}
                                   ,{"TABLESPACE_ERROR_DEF_COMPRESS_NON_DICT", "Can only specify COMPRESSED default table compression for DICTIONARY"}
                                   ,{"TABLESPACE_ERROR_EXT_MGMNT_UPD", "Extent management of a tablespace cannot be changed"}
                                   ,{"TABLESPACE_ERROR_FILE_TYPE", "A BIGFILE tablespace can only have one data file specification"}
                                   ,{"TABLESPACE_ERROR_FORCE_LOG_NON_PERM", "Force Logging can only be specified for tablespaces that are PERMANENT"}
                                   ,{"TABLESPACE_ERROR_MAN_SEG_MGMNT", "Manual Segment Management can only be specified for small File, locally managed PERMANENT tablespaces"}
                                   ,{"TABLESPACE_ERROR_MIN_EXTENT_AUTOALLOCATE", "Cannot specify Minimum Extent and Auto allocate for extent management"}
                                   ,{"TABLESPACE_ERROR_MIN_EXTENT_NOT_DICT", "Minimum Extent can only be specified for DICTIONARY managed tablespaces"}
                                   ,{"TABLESPACE_ERROR_RETENT_NON_UNDO", "Can only specify RETENTION for UNDO tablespaces"}
                                   ,{"TABLESPACE_ERROR_TBSP_GRP_NON_TEMP", "Can only specify Tablespace Group for TEMPORARY tablespaces"}
                                   ,{"TABLESPACE_ERROR_TEMP_DICT", "Cannot specify DICTIONARY extent management for TEMPORARY tablespaces"}
                                   ,{"TABLESPACE_ERROR_UNDO_DICT", "Cannot specify DICTIONARY extent management for UNDO tablespaces"}
                                   ,{"TABLESPACE_ERROR_UNIFORM_UNDO", "Cannot specify Uniform size for extent management for UNDO tablespaces"}
                                   ,{"TABLESPACE_SIZE_ERROR", "Size must be specified for an UNDO tablespace data file"}
                                   ,{"TABLE_HASH_PARTITION_ERROR_INVALID_COMBINATION", "A hash partition, subpartition template, or partition level subpartition may only define a quantity or one or more (sub)partitions"}
                                   ,{"TABLE_HASH_PARTITION_ERROR_INVALID_TABLESPACES", "Hash quantity tablespaces can only be defined when a hash quantity is defined"}
                                   ,{"TABLE_HASH_PARTITION_ERROR_TOO_MANY_COLUMNS", "A hash (sub)partition cannot define more than 16 columns"}
                                   ,{"TABLE_HASH_PARTITION_INVALID_VALUES", "A hash (sub)partition cannot define partition values"}
                                   ,{"TABLE_HASH_SUBPARTITION_TEMPLATE_ERROR_MISSING_DEFINITION", "A hash subpartition template must define either a quantity or one or more (sub)partitions"}
                                   ,{"TABLE_LIST_PARTITION_ERROR_INVALID_COLUMN_COUNT", "A list (sub)partition must define one and only one non-LOB column"}
                                   ,{"TABLE_LIST_PARTITION_ERROR_MISSING_LIST_VALUES", "A list partition or subpartition must define at least one list value"}
                                   ,{"TABLE_LIST_SUBPARTITION_ERROR_MISSING_SUBPARTITIONS", "A LIST subpartition template or partition level subpartition must define at least one subpartition"}
                                   ,{"TABLE_PARTITION_ERROR_ALL_COLS_NOT_NULL", "All columns of the reference partitioning constraint must be NOT NULL"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_COLUMN_COUNT", "A range partition or hash (sub)partition must define at least one column"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_COLUMN_TYPE", "A partitioning column may not be a LOB, an object type, ROWID, UROWID, or LONG"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_LIST_VALUES_LIST", "DEFAULT cannot be specified with other list values"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_MODEL", "Cannot find the partitions of a partition level subpartition"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_PARTITION_COUNT", "At least one partition of type {0} must be defined"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_PARTITION_TYPES", "The table''s partitions must all be of type {0}"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_PLS_QUANTITY", "Hash Quantity partition level subpartitions cannot be specified when a subpartition template is specified with individual subpartitions."}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_PROPERTIES", "A range partition or list (sub)partition must not define a hash quantity or hash quantity tablespaces"}
                                   ,{"TABLE_PARTITION_ERROR_INVALID_SUBPARTITIONS", "Subpartitions are not supported for {0} partitions"}
                                   ,{"TABLE_PARTITION_ERROR_MISSING_OBJECT_TYPE", "Missing object type"}
                                   ,{"TABLE_PARTITION_ERROR_MISSING_PARTITION_TYPE", "Missing partition type"}
                                   ,{"TABLE_PARTITION_ERROR_NO_REF_ID", "Reference partitioning must specify a Foreign Key constraint"}
                                   ,{"TABLE_PARTITION_ERROR_REF_NOT_ENABLED", "The reference partitioning constraint must be enabled"}
                                   ,{"TABLE_PARTITION_ERROR_REF_NOT_FK", "The reference partitioning constraint must be a Foreign Key"}
                                   ,{"TABLE_PARTITION_ERROR_REF_NOT_NON_DEFERRABLE", "The reference partitioning constraint cannot be deferrable"}
                                   ,{"TABLE_PARTITION_ERROR_REF_NOT_PARTITIONED", "The table referenced by the reference partitioning constraint must be partitioned"}
                                   ,{"TABLE_PARTITION_ERROR_REF_NOT_PK", "The reference partitioning constraint must reference a Primary or Unique Key"}
                                   ,{"TABLE_PARTITION_ERROR_REF_ON_DELETE_SET", "The reference partitioning constraint cannot specify ON DELETE SET NULL"}
                                   ,{"TABLE_PARTITION_ERROR_REF_PARTS_NOT_MATCH", "The number of partitions must equal the number of partitions of the referenced table"}
                                   ,{"TABLE_PARTITION_ERROR_REF_SELF_REF", "The reference partitioning constraint cannot reference its own table"}
                                   ,{"TABLE_PARTITION_LEVEL_SUBPARTITION_ERROR_INVALID_COLUMN_COUNT", "A partition level subpartition must not define any columns"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_CACHE", "CACHE cannot be specified for a LOB with NOLOGGING"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INCOMPLETE", "A LOB (sub)partition must define one or more LOB columns, or one VARRAY column"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK1", "CHUNK must be between 1 and 32768"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK2", "CHUNK must be between 1 and the value of NEXT_EXTENT({0})"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_FREEPOOLS", "FREEPOOLS must be greater than 0"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_FREEPOOLS_AND_FREELIST_GROUPS", "Only one of FREEPOOLS and STORAGE(FREELIST GROUPS) can be specified"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_PCTVERSION", "PCTVERSION must be between 0 and 100"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_PCTVERSION_AND_RETENTION", "Only one of PCTVERSION and RETENTION can be specified"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_STORAGE_IN_IOT", "ENABLE STORAGE IN ROW cannot be specified in an index organized table without an overflow segment"}
                                   ,{"TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_TOO_MANY_COLUMNS", "When a LOBDescriptor defines a LOB segment name, it can only define one LOB or VARRAY column"}
                                   ,{"TABLE_PARTITION_NOT_SUPPORTED", "Table partitioning is not supported in this database."}
                                   ,{"TABLE_PARTITION_STORAGE_ERROR_MISSING_LOB_SEGNAME", "A VARRAY partition storage must define a LOB segment name and cannot define LOB_parameters"}
                                   ,{"TABLE_PROPERTY_COMMENTS", "comments"}
                                   ,{"TABLE_PROPERTY_CONSTRAINTS", "constraints"}
                                   ,{"TABLE_PROPERTY_ERROR_INVALID_COMBINATION", "A table cannot be both {0} and {1}"}
                                   ,{"TABLE_PROPERTY_ERROR_INVALID_PROPERTY", "{0} tables cannot define {1}"}
                                   ,{"TABLE_PROPERTY_FKS", "foreign keys"}
                                   ,{"TABLE_PROPERTY_INDEXES", "indexes"}
                                   ,{"TABLE_PROPERTY_LOB_PARAMETERS", "LOB parameters"}
                                   ,{"TABLE_PROPERTY_NESTED", "NESTED"}
                                   ,{"TABLE_PROPERTY_NESTED_TABLES", "nested tables"}
                                   ,{"TABLE_PROPERTY_PARTITIONED", "PARTITIONED"}
                                   ,{"TABLE_PROPERTY_PARTITIONS", "partitions"}
                                   ,{"TABLE_RANGE_PARTITION_ERROR_INVALID_PARTITION_LEVEL_SUBPARTITION", "Partition level subpartitions can only be defined for a range partition"}
                                   ,{"TABLE_RANGE_PARTITION_ERROR_MISSING_RANGE_VALUES", "A range partition must define one value for each partition column"}
                                   ,{"TABLE_SUBPARTITION_ERROR_NAME_TOO_LONG", "The generated subpartition name {0} for partition {1} and subpartition template {2} will be too long"}
                                   ,{"TABLE_SUBPARTITION_TEMPLATE_ERROR_MISSING_NAME", "Subpartition templates must be named"}
                                   ,{"TABLE_TYPE_EXTERNAL", "EXTERNAL"}
                                   ,{"TABLE_TYPE_TEMPORARY", "TEMPORARY"}
                                   ,{"TRIGGER_BASE_TYPE_INVALID", "Trigger has not been defined against a valid object (DATABASE, SCHEMA, TABLE or VIEW)"}
                                   ,{"TRIGGER_COLUMN_INVALID", "Trigger references invalid column {0} in table or view {1}"}
                                   ,{"TRIGGER_DUPLICATE_REFERENCING", "REFERENCING OLD and NEW cannot both use the name {0}"}
                                   ,{"TRIGGER_EVENT_INVALID", "Event {0} is not valid for given trigger type"}
                                   ,{"TRIGGER_NO_EVENTS_ERROR", "Trigger requires at least one event"}
                                   ,{"TRIGGER_TABLE_OR_VIEW_INVALID", "Trigger has been defined against a table or view that cannot be found"}
                                   ,{"TRIGGER_TIMING_INVALID", "No valid timimg has been defined.  It should be one of BEFORE, AFTER or INSTEAD OF for views."}
                                   ,{"UK_ERROR_DUPLICATE_DEFINITION", "{0} constraint {1} is defined identically to {2} constraint {3}"}
                                   ,{"UK_ERROR_INVALID_COLUMN_TYPE", "Column {0} is invalid in a Unique Key constraint"}
                                   ,{"UK_ERROR_NOT_NULL_COL", "Column {0} of a Unique Key constraint must be NOT NULL"}
                                   ,{"UNIQUE_NAME_CHECK_ERR", "Error checking name is unique: {0}"}
                                   ,{"UNSUPPORTED_TABLE_TYPE", "Table type {0} is not supported"}
                                   ,{"VIEW_BUILD_SQL_ERR", "Cannot build the query of view {0}: no dictionary query is available"}
                                   ,{"VIEW_COLUMN_HACK", "View columns not supported: inserting alias \"{0}\" for \"{1}\" into query of {2} {3}"}
                                   ,{"VIEW_ERROR_MISSING_QUERY", "A query must be specified"}
                                   ,{"VIEW_ORDER_BY_RESTRICTION", "A view cannot have an ORDER BY clause with a restriction {0}"}
                                   ,{"VIEW_SOURCE_LIMIT_ERROR", "The query text of the {0} is longer than 32767 characters and cannot be loaded"}
                                   ,{"VIRTUAL_COLUMN_EXPRESSION_AND_DEFAULT", "A virtual column cannot have a default value"}
                                   ,{"VIRTUAL_COLUMN_EXPRESSION_DUPLICATE", "The expression is the same as the expression of another virtual column"}
                                   ,{"VIRTUAL_COLUMN_EXPRESSION_INVALID", "Invalid virtual column expression: {0}"}
                                   ,{"VIRTUAL_COLUMN_EXPRESSION_MISSING", "A virtual column must define an expression"}
                                   ,{"VIRTUAL_COLUMN_EXPRESSION_SELF_REFERENCE", "The expression cannot refer to the column itself"}
                                   ,{"VIRTUAL_COLUMN_EXPRESSION_SINGLE_COLUMN", "The expression cannot be just a column name"}
                                   ,{"VIRTUAL_COLUMN_EXPRESSION_VIRTUAL_REFERENCE", "The expression cannot refer to another virtual column"}
                                   ,{"VIRTUAL_COLUMN_INVALID_DATATYPE", "A virtual column cannot have a LOB, BFILE or object datatype"}
                                   ,{"VIRTUAL_COLUMN_NON_HEAP_TABLE", "Virtual columns can only be defined in normal tables"}
                                   ,{"WARNING_ERROR_PROCESSING_VIEW", "Error processing the query of {0} {1}:\n{2}\n{3}"}
                                   ,{"XMLTYPE_COLPROPS_ELEMENT_MISSING_ERROR", "Please specify an XMLSchema Element"}
                                   ,{"XMLTYPE_COLPROPS_ELEMENT_PARENT_ERROR", "Please specify a valid XMLSchema and XMLSchema Owner for the Element"}
                                   ,{"XMLTYPE_COLPROPS_XMLSCHEMA_AND_ANY_SCHEMA_ERROR", "Cannot specify both an XMLSchema Element and Allow Any Schema"}
                                   ,{"XMLTYPE_COLPROPS_XMLSCHEMA_OR_NON_SCHEMA_ERROR", "Must specify an XMLSchema Element, Allow Any Schema or Allow Non-Schema"}
                                   };

  /**
   * @return the bundle for the default locale.
   */
  public static ResourceBundle getBundle() {
    // The base name is this class's fully qualified name, so ResourceBundle.getBundle looks for a
    // locale-specific bundle of that name first and falls back to this one. The default locale is
    // read on every call, so a later change to it affects later lookups. ResourceBundle caches the
    // bundles it loads, so repeated calls do not rebuild the table.
    return ResourceBundle.getBundle(APIBundle.class.getName());
  }

  /**
   * Returns the text for a key as written in the table, with any placeholders and doubled quotes
   * left as they are. For example, get("SQL_EMPTY_SELECT") gives "The select list is empty." Use
   * format for texts that take arguments.
   */
  public static String get(String key) {
    // ResourceBundle.getString throws MissingResourceException when neither the locale's bundle
    // nor this base bundle holds the key, and this method passes that exception on to the caller.
    return getBundle().getString(key);
  }

  /**
   * Fills the placeholders of the text for a key with the given arguments. For example,
   * format("INDEX_ERROR_COLUMN_NOT_IN_TABLE", "ID", "EMP") gives "Column ID is not a column of
   * table EMP". A key that is missing fails in get with MissingResourceException before any
   * formatting happens.
   */
  public static String format(String key, Object... args) {
    // MessageFormat.format renders each argument in place of its numbered placeholder and turns
    // each doubled single quote into one apostrophe. A placeholder with no matching argument stays
    // in the result as written, braces included.
    return MessageFormat.format(get(key), args);
  }
}
