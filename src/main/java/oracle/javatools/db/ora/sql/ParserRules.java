/*
 * Holds the string names of parse tree rules as constants. The builder classes pass these names to
 * the helper's isRule checks to decide whether a node is one they can turn into a fragment.
 * Interface fields are implicitly public, static and final, so each entry is a compile-time
 * constant shared by every class that implements or references this interface. The values, not the
 * constant names, are what get compared, so changing a value changes which nodes a builder
 * accepts.
 */
package oracle.javatools.db.ora.sql;

/**
 * Interface containing parser rule names. Not safe for translation
 */

public interface ParserRules 
{

    //-------------------------------------------------------------------------
    //  Names of parse tree nodes (Rules)
    //-------------------------------------------------------------------------

    static final String RULE_SELECT = "select";
    static final String RULE_EXPR = "expr";
    static final String RULE_SIMPLE_EXPRESSION = "simple_expression";
    static final String RULE_MODEL_CLAUSE = "model_clause";
    static final String RULE_ORDER_BY_CLAUSE = "order_by_clause";
    static final String RULE_SELECT_CLAUSE = "select_clause";
    static final String RULE_FROM_CLAUSE = "from_clause";
    static final String RULE_SELECT_LIST = "select_list";
    static final String RULE_SELECT_TERM = "select_term";
    static final String RULE_RESTRICTIONS = "restrictions";
    static final String RULE_WHERE_CLAUSE = "where_clause";
    static final String RULE_HIERARCHICAL_QUERY_CLAUSE = "hierarchical_query_clause";
    static final String RULE_GROUP_BY_CLAUSE = "group_by_clause";
    static final String RULE_HAVING_CLAUSE = "having_clause";
    static final String RULE_PARENTHESIZED_GROUP_BY_LIST = "parenthesized_group_by_list";
    static final String RULE_GROUP_BY_LIST = "group_by_list";
    static final String RULE_GROUP_BY_COL = "group_by_col";
    static final String RULE_CARTESIAN_PRODUCT = "cartesian_product";
    static final String RULE_JOIN_CLAUSE = "join_clause";
    static final String RULE_TABLE_REFERENCE_OR_JOIN_CLAUSE = "table_reference_or_join_clause";
    static final String RULE_OUTER_JOIN_CLAUSE = "outer_join_clause";
    /**
     * The value includes the surrounding double-quote characters, so it is a different string from
     * RULE_INNER_CROSS_JOIN_CLAUSE_NO_QUOTES, and a check against one will not match a node name
     * spelled the other way.
     */
    static final String RULE_INNER_CROSS_JOIN_CLAUSE = "\"inner_cross_join_clause\"";
    /**
     * Unquoted spelling of the name above; the two constants are not interchangeable in string
     * comparisons.
     */
    static final String RULE_INNER_CROSS_JOIN_CLAUSE_NO_QUOTES = "inner_cross_join_clause";
    static final String RULE_ON_USING_CONDITION = "on_using_condition";
    /**
     * PartitionByBuilder accepts nodes of this rule or of RULE_MODEL_COLUMN_CLAUSES and parses
     * both the same way.
     */
    static final String RULE_QUERY_PARTITION_CLAUSE = "query_partition_clause";
    static final String RULE_OUTER_JOIN_TYPE = "outer_join_type";
    /**
     * QueryBlockBuilder accepts RULE_SELECT or this rule and hands the node to the query builder
     * as a subquery.
     */
    static final String RULE_SUBQUERY = "subquery";
    static final String RULE_TABLE_COLLECTION_EXPRESSION = "table_collection_expression";
    static final String RULE_CONDITION = "condition";
    static final String RULE_COMPARISON_CONDITION = "comparison_condition";
    static final String RULE_SIMPLE_COMPARISON_CONDITION = "simple_comparison_condition";
    static final String RULE_GROUP_COMPARISON_CONDITION = "group_comparison_condition";
    static final String RULE_EXISTS_CONDITION = "exists_condition";
    static final String RULE_IN_CONDITION = "in_condition";
    static final String RULE_SUBQUERY_FACTORING_CLAUSE = "subquery_factoring_clause";
    static final String RULE_QUERY_BLOCK = "query_block";
    static final String RULE_EXPRESSION_LIST = "expression_list";
    /**
     * Like the inner cross join constant, this value carries literal double quotes, unlike
     * RULE_EXPRESSION_LIST and RULE_GROUPING_EXPRESSION_LIST.
     */
    static final String RULE_EXPR_LIST = "\"expr_list\"";
    static final String RULE_GROUPING_EXPRESSION_LIST = "grouping_expression_list";
    static final String RULE_FUNCTION_EXPRESSION = "function_expression";
    static final String RULE_XML_FUNCTION = "XML_function";
    static final String RULE_XMLEXISTS = "xmlexists";
    static final String RULE_DATA_MINING_FUNCTION = "data_mining_function";
    static final String RULE_CASE_EXPRESSION = "case_expression";
    static final String RULE_SIMPLE_CASE_EXPRESSION = "simple_case_expression";
    static final String RULE_ELSE_CLAUSE = "else_clause";
    static final String RULE_COLUMN = "column";
    static final String RULE_COL_OJ = "col_oj";
    /**
     * PartitionByBuilder treats a third child of this rule as the whole partition list and expands
     * it with the context's getCompoundExpression.
     */
    static final String RULE_COMPOUND_EXPRESSION = "compound_expression";
    static final String RULE_ROLLUP_CUBE_CLAUSE = "rollup_cube_clause";
    static final String RULE_GROUPING_SETS_CLAUSE = "grouping_sets_clause";
    /**
     * The value is relational_properties; RelationalPropertiesBuilder matches on it to build IS
     * NULL and IS NOT NULL comparisons.
     */
    static final String RULE_RELATION_PROPERTIES = "relational_properties";
    /**
     * UserFunctionBuilder accepts this rule and RULE_USER_DEFINED_FUNCTION unconditionally, but
     * RULE_FUNCTION and RULE_AGGREGATE_FUNCTION only when the query builder does not match the
     * provider.
     */
    static final String RULE_OBJECT_ACCESS_EXPRESSION = "object_access_expression";
    static final String RULE_USER_DEFINED_FUNCTION = "user_defined_function";
    static final String RULE_TYPE_CONSTRUCTOR_EXPRESSION = "type_constructor_expression";
    static final String RULE_COUNT = "count";
    static final String RULE_ANALYTIC_FUNCTION = "analytic_function";
    static final String RULE_OVER_CLAUSE = "over_clause";
    static final String RULE_ANALYTIC_CLAUSE = "analytic_clause";
    static final String RULE_WINDOWING_CLAUSE = "windowing_clause";
    static final String RULE_TABLE_REFERENCE = "table_reference";
    static final String RULE_QUERY_TABLE_EXPRESSION = "query_table_expression";
    static final String RULE_XMLTABLE = "xmltable";
    static final String RULE_XMLAGG = "xmlagg";
    static final String RULE_CAST = "cast";
    static final String RULE_DATATYPE = "datatype";
    static final String RULE_TRIM = "trim";
    static final String RULE_TRANSLATE_USING = "translate_using";
    static final String RULE_COST_MATRIX_CLAUSE = "cost_matrix_clause";
    static final String RULE_MINING_ATTRIBUTE_CLAUSE = "mining_attribute_clause";
    static final String RULE_PARENTHESIZED_CONDITION = "parenthesized_condition";
    static final String RULE_COMPOUND_CONDITION = "compound_condition";
    static final String RULE_LIKE_CONDITION = "like_condition";
    static final String RULE_REGEXP_LIKE_CONDITION = "regexp_like_condition";
    static final String RULE_NULL_CONDITION = "null_condition";
    static final String RULE_IDENTIFIER = "identifier";
    static final String RULE_LITERAL = "literal";
    static final String RULE_NUMBER = "number";
    static final String RULE_BIND_VAR = "bind_var";
    /**
     * SetOperationBuilder, not a condition builder, handles this rule and produces a BETWEEN or
     * NOT_BETWEEN SetOperation.
     */
    static final String RULE_BETWEEN_CONDITION = "between_condition";
    static final String RULE_CELL_REFERENCE_OPTIONS = "cell_reference_options";
    static final String RULE_RETURN_ROWS_CLAUSE = "return_rows_clause";
    static final String RULE_REFERENCE_MODEL = "reference_model";
    static final String RULE_MAIN_MODEL = "main_model";
    static final String RULE_MODEL_COLUMN_CLAUSES = "model_column_clauses";
    static final String RULE_MODEL_ITERATE_CLAUSE = "model_iterate_clause";
    static final String RULE_CELL_ASSIGNMENT = "cell_assignment";
    static final String RULE_MODEL_EXPRESSION = "model_expression";
    static final String RULE_MULTI_COLUMN_FOR_LOOP = "multi_column_for_loop";
    /**
     * SingleColumnForLoopBuilder reads the children of nodes with this rule by fixed position, so
     * their layout must stay as that builder expects.
     */
    static final String RULE_SINGLE_COLUMN_FOR_LOOP = "single_column_for_loop";
    static final String RULE_PIVOT_CLAUSE = "pivot_clause";
    static final String RULE_UNPIVOT_CLAUSE = "unpivot_clause";
    /**
     * Values keep the case shown, including the capitals here and in XML_function and the JSON
     * entries.
     */
    static final String RULE_SET_OPER = "SET_OPER";
    static final String RULE_DBLINK = "dblink";
    static final String RULE_FUNCTION = "function";
    static final String RULE_AGGREGATE_FUNCTION = "aggregate_function";
    static final String RULE_JSON_CONDITION = "JSON_condition";
    static final String RULE_IS_JSON_CONDITION = "is_JSON_condition";
    static final String RULE_JSON_EXISTS_CONDITION = "JSON_exists_condition";
    static final String RULE_JSON_TEXTCONTAINS_CONDITION = "JSON_textcontains_condition";
    /**
     * The value is wrapped in single quotes, so it differs from the bare word in string
     * comparisons.
     */
    static final String RULE_CONNECT_BY_ROOT = "'CONNECT_BY_ROOT'";
    static final String RULE_AS_ALIAS = "as_alias";
}
