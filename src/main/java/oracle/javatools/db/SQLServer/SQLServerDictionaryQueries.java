package oracle.javatools.db.SQLServer;

/**
 * Queries for reading the SQL Server dictionary
 */
class SQLServerDictionaryQueries {
    /** Query for getting the name of the current schema */
    static final String CURRENT_SCHEMA_QUERY = " SELECT default_schema_name  FROM sys.database_principals  WHERE name = current_user ";
    /** Query for getting current user */
    static final String CURRENT_USER_QUERY = " SELECT current_user ";
    /** Query for listing synonyms */
    static final String SYNONYM_LIST_QUERY = " SELECT sy.name  FROM sys.synonyms sy, sys.schemas sc  WHERE sy.schema_id = sc.schema_id AND sc.name = ? AND sy.name LIKE( ? ) ";
    /**
     * Query returning synonym base object.
     * PARSENAME returns the specified part of an object name:
     *     1 = Object name
     *     2 = Schema name
     *     3 = Database name
     *     4 = Server name
     * Only the object and schema parts are returned here.
     */
    static final String SYNONYM_REF_QUERY = " SELECT parsename(base_object_name, 1), parsename(base_object_name, 2)  FROM sys.synonyms sy, sys.schemas sc  WHERE sy.schema_id = sc.schema_id AND sc.name = ? AND sy.name = ? ";
    /**
     * CHECK constraints query for a table
  	 */
     static final String CHECK_CONSTRAINT_QUERY = "select c.name,\n" +
        "       c.definition\n" +
        "from sys.check_constraints c,\n" +
        "     sys.objects t\n" +
        "where c.parent_object_id = t.object_id\n" +
        "  and SCHEMA_NAME(t.schema_id) = ?\n" +
        "  and t.name like (?)\n";
     /**
      * Query to get UKs from SQL Server
      */
      static final String UNIQUE_CONSTRAINT_QUERY = "select i.name,\n" +
         "       c.name\n" +
         "from sys.objects t,\n" +
         "     sys.indexes i,\n" +
         "     sys.index_columns ic,\n" +
         "     sys.columns c\n" +
         "where i.object_id = t.object_id\n" +
         "  and ic.object_id = i.object_id\n" +
         "  and i.index_id = ic.index_id\n" +
         "  and c.object_id = t.object_id\n" +
         "  and ic.column_id = c.column_id\n" +
         "  and i.is_unique_constraint = 'true'\n" +
         "  and SCHEMA_NAME(t.schema_id) = ?\n" +
         "  and t.name like (?)\n";
}
