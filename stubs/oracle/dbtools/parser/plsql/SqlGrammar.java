/*
 * Stand-in for the SQL and PL/SQL grammar of an outside parser library, which is not available
 * here. It holds the rules the callers of this library look for (by name) and what those rules
 * need: the PL/SQL rules, and the query rules the query builders of ora/sql look for.
 */
package oracle.dbtools.parser.plsql;

/**
 * The rules of the SQL and PL/SQL grammar, in the notation {@link oracle.dbtools.parser.Earley}
 * reads. Token classes: {@code identifier} (a word that is not reserved, or a name in double
 * quotes), {@code digits} (a number), {@code string_literal} (a literal in single quotes).
 * Two-character operators are two tokens, e.g. {@code ':' '='}.
 * <p>
 * Names the callers test: a rule reached through another alone shares its node, whose symbols
 * are sorted by name, so statement rules are named {@code *_stmt} and sort before
 * {@code seq_of_stmts}. PL/SQL expressions ({@code pl_expr}) hold conditions too; in queries,
 * {@code expr} is a value and {@code condition} a condition, as the query builders read them.
 */
final class SqlGrammar
{
  private SqlGrammar()
  {
  }

  /** The symbols a whole text is parsed as. */
  static final String[] START_SYMBOLS = { "sql_statements", "subprg_body" };

  /** The symbol a query on its own is parsed as. */
  static final String QUERY_SYMBOL = "select";

  static final String RULES = """
    # ---- scripts
    sql_statements: sql_statement | sql_statements sql_statement ;
    sql_statement: create_stmt | alt_ty_a_statement | alt_array_a_statement | block_stmt | select ;
    create_stmt: 'CREATE' ('OR' 'REPLACE')? ('EDITIONABLE' | 'NONEDITIONABLE')? unit ;
    unit: pkg_spec | pkg_body | subprg_body | trigger_def | type_spec | type_body ;
    obj_name: identifier | identifier '.' identifier ;
    invoker_rights: 'AUTHID' ('CURRENT_USER' | 'DEFINER') ;

    # ---- packages
    pkg_spec: 'PACKAGE' obj_name invoker_rights? ('IS' | 'AS') decl_list? 'END' identifier? ';' ;
    pkg_body: 'PACKAGE' 'BODY' obj_name ('IS' | 'AS') decl_list? ('BEGIN' seq_of_stmts excptn_section?)?
              'END' identifier? ';' ;

    # ---- declarations
    decl_list: decl_item | decl_list decl_item ;
    decl_item: basic_decl_item | pragma_decl | subprg_d ';' | subprg_body ;
    basic_decl_item: decl_id 'CONSTANT'? datatype ('NOT' 'NULL')? default_value? ';'
                   | decl_id 'EXCEPTION' ';'
                   | 'TYPE' identifier 'IS' type_def ';'
                   | 'SUBTYPE' identifier 'IS' datatype ('NOT' 'NULL')? ';'
                   | 'CURSOR' identifier cursor_params? ('RETURN' datatype ('IS' select)? | 'IS' select) ';' ;
    decl_id: identifier ;
    default_value: (':' '=' | 'DEFAULT') pl_expr ;
    type_def: 'RECORD' '(' record_fields ')'
            | 'TABLE' 'OF' datatype ('NOT' 'NULL')? ('INDEX' 'BY' datatype)?
            | ('VARRAY' | 'VARYING' 'ARRAY') '(' digits ')' 'OF' datatype ('NOT' 'NULL')?
            | 'REF' 'CURSOR' ('RETURN' datatype)? ;
    record_fields: record_field | record_fields ',' record_field ;
    record_field: identifier datatype ('NOT' 'NULL')? default_value? ;
    cursor_params: '(' cursor_param_list ')' ;
    cursor_param_list: cursor_param | cursor_param_list ',' cursor_param ;
    cursor_param: identifier 'IN'? datatype default_value? ;
    pragma_decl: 'PRAGMA' identifier ('(' expr_list ')')? ';' ;
    datatype: type_name | type_name '(' digits ')' | type_name '(' digits ',' digits ')'
            | type_name '(' digits identifier ')' | type_name '%' 'TYPE' | type_name '%' 'ROWTYPE'
            | 'REF' type_name | 'LONG' 'RAW' | 'DOUBLE' 'PRECISION'
            | 'TIMESTAMP' ('(' digits ')')? 'WITH' 'LOCAL'? 'TIME' 'ZONE' ;
    type_name: identifier | type_name '.' identifier ;

    # ---- subprograms: subprg_d is the heading, subprg_body the whole definition
    subprg_d: 'PROCEDURE' obj_name params? invoker_rights?
            | 'FUNCTION' obj_name params? 'RETURN' return_type fn_attrs? ;
    return_type: datatype | 'SELF' 'AS' 'RESULT' ;
    fn_attrs: fn_attr | fn_attrs fn_attr ;
    fn_attr: 'DETERMINISTIC' | 'PIPELINED' | 'PARALLEL_ENABLE' | 'RESULT_CACHE' | invoker_rights ;
    params: '(' prm_specs ')' ;
    prm_specs: prm_spec | prm_specs ',' prm_spec ;
    prm_spec: identifier ('IN' | 'OUT' | 'IN' 'OUT')? 'NOCOPY'? datatype default_value? ;
    subprg_body: subprg_d ('IS' | 'AS') decl_list? 'BEGIN' seq_of_stmts excptn_section? 'END' identifier? ';'
               | subprg_d ('IS' | 'AS') 'LANGUAGE' identifier 'NAME' string_literal ';' ;

    # ---- statements
    seq_of_stmts: stmt | seq_of_stmts stmt ;
    stmt: block_stmt | if_stmt | loop_stmt | case_stmt | assign_stmt | dml_stmt | select_stmt
        | raise_stmt | return_stmt | null_stmt | exit_stmt | commit_stmt | cursor_stmt | exec_stmt
        | call_stmt ;
    labels: label | labels label ;
    label: '<' '<' identifier '>' '>' ;
    block_stmt: labels? ('DECLARE' decl_list?)? 'BEGIN' seq_of_stmts excptn_section? 'END' identifier? ';' ;
    excptn_section: 'EXCEPTION' excptn_handlers ;
    excptn_handlers: excptn_handler | excptn_handlers excptn_handler ;
    excptn_handler: 'WHEN' excptn_names 'THEN' seq_of_stmts ;
    excptn_names: obj_name | excptn_names 'OR' obj_name ;
    if_stmt: 'IF' pl_expr 'THEN' seq_of_stmts elsif_clause_opt? else_clause_opt? 'END' 'IF' ';' ;
    elsif_clause_opt: 'ELSIF' pl_expr 'THEN' seq_of_stmts | elsif_clause_opt 'ELSIF' pl_expr 'THEN' seq_of_stmts ;
    else_clause_opt: 'ELSE' seq_of_stmts ;
    loop_stmt: labels? loop_head? 'LOOP' seq_of_stmts 'END' 'LOOP' identifier? ';' ;
    loop_head: 'WHILE' pl_expr | 'FOR' identifier 'IN' 'REVERSE'? for_range ;
    for_range: sum_expr '.' '.' sum_expr | name_ref | '(' select ')' ;
    case_stmt: 'CASE' pl_expr? case_stmt_whens ('ELSE' seq_of_stmts)? 'END' 'CASE' identifier? ';' ;
    case_stmt_whens: case_stmt_when | case_stmt_whens case_stmt_when ;
    case_stmt_when: 'WHEN' pl_expr 'THEN' seq_of_stmts ;
    assign_stmt: name_ref ':' '=' pl_expr ';' ;
    dml_stmt: insert_sql ';' | update_sql ';' | delete_sql ';' ;
    select_stmt: select ';' ;
    raise_stmt: 'RAISE' obj_name? ';' ;
    return_stmt: 'RETURN' pl_expr? ';' ;
    null_stmt: 'NULL' ';' ;
    exit_stmt: ('EXIT' | 'CONTINUE') identifier? ('WHEN' pl_expr)? ';' ;
    commit_stmt: ('COMMIT' | 'ROLLBACK') 'WORK'? ';' | 'SAVEPOINT' identifier ';'
               | 'ROLLBACK' 'TO' 'SAVEPOINT'? identifier ';' ;
    cursor_stmt: 'OPEN' name_ref ('FOR' (select | pl_expr))? ';'
               | 'FETCH' name_ref into_clause ('LIMIT' pl_expr)? ';' | 'CLOSE' name_ref ';' ;
    exec_stmt: 'EXECUTE' 'IMMEDIATE' pl_expr into_clause? ('USING' expr_list)? ';' ;
    call_stmt: name_ref ';' ;
    into_clause: ('BULK' 'COLLECT')? 'INTO' name_list ;
    name_list: name_ref | name_list ',' name_ref ;

    # ---- SQL statements of PL/SQL (queries are in the query rules below)
    select: subquery | subquery 'FOR' 'UPDATE' ('OF' name_list)? ;
    insert_sql: 'INSERT' 'INTO' obj_name identifier? ('(' name_list ')')? ('VALUES' '(' expr_list ')' | select) ;
    update_sql: 'UPDATE' obj_name identifier? 'SET' set_items where_clause? ;
    set_items: set_item | set_items ',' set_item ;
    set_item: name_ref '=' pl_expr ;
    delete_sql: 'DELETE' 'FROM'? obj_name identifier? where_clause? ;

    # ---- expressions
    expr_list: pl_expr | expr_list ',' pl_expr ;
    pl_expr: and_expr | pl_expr 'OR' and_expr ;
    and_expr: not_expr | and_expr 'AND' not_expr ;
    not_expr: cmp_expr | 'NOT' not_expr ;
    cmp_expr: sum_expr | sum_expr cmp_op sum_expr | sum_expr 'IS' 'NOT'? 'NULL'
            | sum_expr 'NOT'? 'LIKE' sum_expr | sum_expr 'NOT'? 'IN' '(' (expr_list | select) ')'
            | sum_expr 'NOT'? 'BETWEEN' sum_expr 'AND' sum_expr | 'EXISTS' '(' select ')' ;
    cmp_op: '=' | '<' '>' | '!' '=' | '^' '=' | '~' '=' | '<' | '>' | '<' '=' | '>' '=' ;
    sum_expr: mul_expr | sum_expr ('+' | '-') mul_expr | sum_expr '|' '|' mul_expr ;
    mul_expr: unary_expr | mul_expr ('*' | '/' | 'MOD') unary_expr ;
    unary_expr: primary | ('-' | '+') unary_expr | primary '*' '*' unary_expr ;
    primary: digits | string_literal | 'NULL' | name_ref | '(' pl_expr ')' | '(' select ')' | case_expr ;
    case_expr: 'CASE' pl_expr? case_whens ('ELSE' pl_expr)? 'END' ;
    case_whens: case_when | case_whens case_when ;
    case_when: 'WHEN' pl_expr 'THEN' pl_expr ;
    name_ref: name | name_ref '(' args? ')' | name_ref '.' identifier | name_ref '%' identifier ;
    name: identifier | ':' identifier ;
    args: arg | args ',' arg ;
    arg: pl_expr | identifier '=' '>' pl_expr ;

    # ---- triggers
    trigger_def: 'TRIGGER' obj_name (simple_dml_trigger | instead_of_dml_trigger | system_trigger)
                 ('ENABLE' | 'DISABLE')? when_condition? trigger_body ;
    simple_dml_trigger: ('BEFORE' | 'AFTER') dml_event_clause referencing_clause? rowOpt? ;
    instead_of_dml_trigger: 'INSTEAD' 'OF' dml_event_clause referencing_clause? rowOpt? ;
    system_trigger: ('BEFORE' | 'AFTER') database_or_ddl_event 'ON' ('DATABASE' | 'SCHEMA' | identifier '.' 'SCHEMA') ;
    dml_event_clause: dml_events 'ON' obj_name ;
    dml_events: dml_event | dml_events 'OR' dml_event ;
    dml_event: 'DELETE' | 'INSERT' | 'UPDATE' ('OF' updateof_column)? ;
    updateof_column: identifier | updateof_column ',' identifier ;
    database_or_ddl_event: ddl_event | database_or_ddl_event 'OR' ddl_event ;
    ddl_event: 'ALTER' | 'ANALYZE' | 'AUDIT' | 'COMMENT' | 'CREATE' | 'DDL' | 'DROP' | 'GRANT'
             | 'NOAUDIT' | 'RENAME' | 'REVOKE' | 'TRUNCATE' | 'LOGON' | 'LOGOFF' | 'STARTUP'
             | 'SHUTDOWN' | 'SERVERERROR' | 'SUSPEND' ;
    referencing_clause: 'REFERENCING' ref_items ;
    ref_items: ref_item | ref_items ref_item ;
    ref_item: ('OLD' | 'NEW' | 'PARENT') 'AS'? identifier ;
    rowOpt: 'FOR' 'EACH' 'ROW' ;
    when_condition: 'WHEN' '(' pl_expr ')' ;
    trigger_body: block_stmt | 'CALL' name_ref ;

    # ---- object types
    type_spec: 'TYPE' obj_name 'FORCE'? ('OID' string_literal)? invoker_rights? ('IS' | 'AS') 'OBJECT'
               '(' adt_fields ')' type_mods? ';'?
             | 'TYPE' obj_name 'FORCE'? ('OID' string_literal)? 'UNDER' obj_name '(' adt_fields ')' type_mods? ';'?
             | 'TYPE' obj_name 'FORCE'? ('OID' string_literal)? ('IS' | 'AS') collection_def ';'? ;
    collection_def: 'TABLE' 'OF' datatype ('NOT' 'NULL')?
                  | ('VARRAY' | 'VARYING' 'ARRAY') '(' digits ')' 'OF' datatype ('NOT' 'NULL')? ;
    type_mods: type_mod | type_mods type_mod ;
    type_mod: 'NOT'? ('FINAL' | 'INSTANTIABLE') ;
    adt_fields: adt_field | adt_fields ',' adt_field ;
    adt_field: decl_id datatype | method_prefix? method_kind subprg_d ;
    method_prefix: method_mod | method_prefix method_mod ;
    method_mod: 'NOT'? ('FINAL' | 'INSTANTIABLE' | 'OVERRIDING') ;
    method_kind: 'MEMBER' | 'STATIC' | 'CONSTRUCTOR' | 'MAP' 'MEMBER' | 'ORDER' 'MEMBER' ;
    type_body: 'TYPE' 'BODY' obj_name ('IS' | 'AS') type_body_items 'END' ';' ;
    type_body_items: type_body_item | type_body_items type_body_item ;
    type_body_item: method_prefix? method_kind subprg_body ;
    alt_ty_a_statement: 'ALTER' 'TYPE' obj_name alter_type_clauses dependent_handling? ';' ;
    alter_type_clauses: alter_type_clause | alter_type_clauses ',' alter_type_clause ;
    alter_type_clause: ('ADD' | 'MODIFY') 'ATTRIBUTE' (attr_def | '(' attr_defs ')')
                     | 'DROP' 'ATTRIBUTE' (identifier | '(' id_list ')')
                     | ('ADD' | 'DROP') method_prefix? method_kind subprg_d | type_mod ;
    attr_defs: attr_def | attr_defs ',' attr_def ;
    attr_def: identifier datatype ;
    id_list: identifier | id_list ',' identifier ;
    alt_array_a_statement: 'ALTER' 'TYPE' obj_name 'MODIFY' ('LIMIT' digits | 'ELEMENT' 'TYPE' datatype)
                           dependent_handling? ';' ;
    dependent_handling: 'INVALIDATE' | 'CASCADE' ('NOT'? 'INCLUDING' 'TABLE' 'DATA')? 'FORCE'? ;
    # ---- queries: the rules the query builders (ora/sql) look for. Helper symbols whose name
    # holds "[" after its first letter are no rules of their own: their nodes are read as their
    # children. Where a text parses in more than one way, the rule written first wins (so OR
    # before AND before NOT, ROLLUP before a call named ROLLUP, UNBOUNDED before a column of
    # that name), and the last part of a rule takes the longest text it can.
    subquery: query_block | query_block order_by_clause | subquery_factoring_clause subquery
            | subquery SET_OPER subquery | '(' subquery ')' ;
    SET_OPER: 'UNION' | 'UNION' 'ALL' | 'INTERSECT' | 'MINUS' ;
    subquery_factoring_clause: 'WITH' with_items[] ;
    with_items[]: identifier 'AS' subquery | with_items[] ',' identifier 'AS' subquery ;
    query_block: select_clause into_clause? from_clause where_clause? hierarchical_query_clause?
                 group_by_clause? having_clause? model_clause? ;
    select_clause: 'SELECT' ('DISTINCT' | 'UNIQUE' | 'ALL')? select_list ;
    select_list: '*' | select_term | select_list ',' select_term ;
    select_term: expr | expr as_alias ;
    as_alias: 'AS' identifier | identifier ;
    from_clause: 'FROM' cartesian_product ;
    cartesian_product: table_reference_or_join_clause | cartesian_product ',' table_reference_or_join_clause ;
    table_reference_or_join_clause: table_reference | join_clause ;
    table_reference: query_table_expression | query_table_expression identifier ;
    query_table_expression: identifier | identifier '.' identifier | '(' subquery ')' | table_collection_expression ;
    table_collection_expression: 'TABLE' '(' expr ')' ;
    join_clause: table_reference join_items[] ;
    join_items[]: inner_cross_join_clause | outer_join_clause | join_items[] inner_cross_join_clause
                | join_items[] outer_join_clause ;
    inner_cross_join_clause: 'INNER'? 'JOIN' table_reference on_using_condition | 'CROSS' 'JOIN' table_reference
                           | 'NATURAL' 'INNER'? 'JOIN' table_reference ;
    outer_join_clause: 'NATURAL'? outer_join_type 'JOIN' table_reference on_using_condition? ;
    outer_join_type: ('FULL' | 'LEFT' | 'RIGHT') 'OUTER'? ;
    on_using_condition: 'ON' condition | 'USING' '(' using_columns[] ')' ;
    using_columns[]: identifier | using_columns[] ',' identifier ;
    where_clause: 'WHERE' condition ;
    hierarchical_query_clause: 'START' 'WITH' condition 'CONNECT' 'BY' 'NOCYCLE'? condition
                             | 'CONNECT' 'BY' 'NOCYCLE'? condition ('START' 'WITH' condition)? ;
    group_by_clause: 'GROUP' 'BY' group_by_items[] ;
    group_by_items[]: group_by_col | group_by_items[] ',' group_by_col ;
    group_by_col: rollup_cube_clause | grouping_sets_clause | expr ;
    rollup_cube_clause: ('ROLLUP' | 'CUBE') '(' grouping_expression_list ')' ;
    grouping_sets_clause: 'GROUPING' 'SETS' '(' grouping_expression_list ')' ;
    grouping_expression_list: grouping_items[] ;
    grouping_items[]: expr | grouping_items[] ',' expr ;
    having_clause: 'HAVING' condition ;
    order_by_clause: 'ORDER' 'SIBLINGS'? 'BY' order_items[] ;
    order_items[]: order_item[] | order_items[] ',' order_item[] ;
    order_item[]: expr ('ASC' | 'DESC')? ('NULLS' ('FIRST' | 'LAST'))? ;

    # ---- conditions
    condition: condition 'OR' condition | condition 'AND' condition | 'NOT' condition
             | comparison_condition | like_condition | null_condition | in_condition | between_condition
             | exists_condition | regexp_like_condition | parenthesized_condition ;
    comparison_condition: group_comparison_condition | simple_comparison_condition ;
    simple_comparison_condition: expr comparison_op[] expr ;
    group_comparison_condition: expr comparison_op[] ('ANY' | 'SOME' | 'ALL') '(' ("expr_list" | subquery) ')' ;
    comparison_op[]: '=' | '<' '>' | '!' '=' | '^' '=' | '<' | '>' | '<' '=' | '>' '=' ;
    like_condition: expr 'NOT'? 'LIKE' expr ;
    null_condition: expr 'IS' 'NOT'? 'NULL' ;
    in_condition: expr 'NOT'? 'IN' '(' ("expr_list" | subquery) ')' ;
    "expr_list": expr | "expr_list" ',' expr ;
    between_condition: expr 'NOT'? 'BETWEEN' expr 'AND' expr ;
    exists_condition: 'EXISTS' '(' subquery ')' ;
    regexp_like_condition: 'REGEXP_LIKE' '(' expr ',' expr (',' expr)? ')' ;
    parenthesized_condition: '(' condition ')' ;

    # ---- expressions: expr adds, compound_expression multiplies, simple_expression is the rest
    expr: expr ('+' | '-') compound_expression | expr '|' '|' compound_expression | compound_expression ;
    compound_expression: compound_expression ('*' | '/') simple_expression | 'PRIOR' simple_expression
                       | 'CONNECT_BY_ROOT' simple_expression | simple_expression ;
    simple_expression: ('-' | '+') simple_expression | literal | 'NULL' | bind_var | column | col_oj
                     | function_expression | analytic_function | data_mining_function | case_expression
                     | model_expression | compound_condition ;
    compound_condition: '(' expr ')' | '(' subquery ')' ;
    literal: string_literal | number ;
    number: digits ;
    bind_var: ':' identifier ;
    column: identifier | column '.' identifier | column '.' '*' ;
    col_oj: column '(' '+' ')' ;
    function_expression: cast | trim | translate_using | user_defined_function ;
    user_defined_function: function_name[] '(' function_args[]? ')' ;
    function_name[]: identifier | function_name[] '.' identifier ;
    function_args[]: ('DISTINCT' | 'ALL')? argument_list[] | '*' ;
    argument_list[]: expr | argument_list[] ',' expr ;
    cast: 'CAST' '(' expr 'AS' datatype ')' ;
    trim: 'TRIM' '(' (('LEADING' | 'TRAILING' | 'BOTH') expr? 'FROM')? expr ')' | 'TRIM' '(' expr 'FROM' expr ')' ;
    translate_using: 'TRANSLATE' '(' expr 'USING' ('CHAR_CS' | 'NCHAR_CS') ')' ;
    case_expression: 'CASE' (simple_case_expression | searched_case_expression) else_clause? 'END' ;
    simple_case_expression: expr simple_whens[] ;
    simple_whens[]: 'WHEN' expr 'THEN' expr | simple_whens[] 'WHEN' expr 'THEN' expr ;
    searched_case_expression: searched_whens[] ;
    searched_whens[]: 'WHEN' condition 'THEN' expr | searched_whens[] 'WHEN' condition 'THEN' expr ;
    else_clause: 'ELSE' expr ;
    analytic_function: function_name[] '(' function_args[]? ')' ('FROM' ('FIRST' | 'LAST'))?
                       (('RESPECT' | 'IGNORE') 'NULLS')? 'OVER' '(' analytic_clause? ')' ;
    analytic_clause: query_partition_clause | order_by_clause | query_partition_clause order_by_clause
                   | order_by_clause windowing_clause | query_partition_clause order_by_clause windowing_clause ;
    query_partition_clause: 'PARTITION' 'BY' partition_items[] | 'PARTITION' 'BY' '(' partition_items[] ')' ;
    partition_items[]: simple_expression | partition_items[] ',' simple_expression ;
    windowing_clause: ('ROWS' | 'RANGE') window_bound[] | ('ROWS' | 'RANGE') 'BETWEEN' window_bound[] 'AND' window_bound[] ;
    window_bound[]: 'UNBOUNDED' 'PRECEDING' | 'UNBOUNDED' 'FOLLOWING' | 'CURRENT' 'ROW'
                  | expr 'PRECEDING' | expr 'FOLLOWING' ;
    data_mining_function: mining_function_name[] '(' mining_model[] mining_args[]? cost_matrix_clause?
                          mining_attribute_clause ')' ;
    mining_function_name[]: 'PREDICTION' | 'PREDICTION_PROBABILITY' | 'PREDICTION_COST' | 'PREDICTION_DETAILS'
                          | 'PREDICTION_SET' | 'CLUSTER_ID' | 'CLUSTER_PROBABILITY' | 'CLUSTER_SET'
                          | 'FEATURE_ID' | 'FEATURE_VALUE' | 'FEATURE_SET' ;
    mining_model[]: identifier | identifier '.' identifier ;
    mining_args[]: ',' expr | mining_args[] ',' expr ;
    cost_matrix_clause: 'COST' 'MODEL' 'AUTO'? | 'COST' '(' argument_list[] ')' 'VALUES' '(' cost_rows[] ')' ;
    cost_rows[]: '(' argument_list[] ')' | cost_rows[] ',' '(' argument_list[] ')' ;
    mining_attribute_clause: 'USING' '*' | 'USING' argument_list[] ;

    # ---- the MODEL clause
    model_clause: 'MODEL' cell_reference_options? return_rows_clause? main_model ;
    cell_reference_options: ('IGNORE' | 'KEEP') 'NAV' | 'UNIQUE' ('DIMENSION' | 'SINGLE' 'REFERENCE')
                          | ('IGNORE' | 'KEEP') 'NAV' 'UNIQUE' ('DIMENSION' | 'SINGLE' 'REFERENCE') ;
    return_rows_clause: 'RETURN' ('UPDATED' | 'ALL') 'ROWS' ;
    main_model: ('MAIN' identifier)? model_column_clauses cell_reference_options? model_rules_clause ;
    model_column_clauses: 'DIMENSION' 'BY' '(' model_columns[] ')' 'MEASURES' '(' model_columns[] ')' ;
    model_columns[]: model_column[] | model_columns[] ',' model_column[] ;
    model_column[]: expr identifier? ;
    model_rules_clause: ('RULES' model_rules_options[]?)? '(' model_rules[] ')' ;
    model_rules_options[]: ('UPDATE' | 'UPSERT' 'ALL'?)? (('AUTOMATIC' | 'SEQUENTIAL') 'ORDER')? model_iterate_clause? ;
    model_iterate_clause: 'ITERATE' '(' digits ')' ('UNTIL' '(' condition ')')? ;
    model_rules[]: model_rule[] | model_rules[] ',' model_rule[] ;
    model_rule[]: ('UPDATE' | 'UPSERT' 'ALL'?)? cell_assignment order_by_clause? '=' expr ;
    cell_assignment: identifier '[' cell_dimensions[] ']' ;
    model_expression: identifier '[' cell_dimensions[] ']' ;
    cell_dimensions[]: cell_dimension[] | cell_dimensions[] ',' cell_dimension[] ;
    cell_dimension[]: expr | single_column_for_loop ;
    single_column_for_loop: 'FOR' identifier 'IN' '(' argument_list[] ')'
                          | 'FOR' identifier ('LIKE' string_literal)? 'FROM' literal 'TO' literal
                            ('INCREMENT' | 'DECREMENT') literal ;
    """;
}
