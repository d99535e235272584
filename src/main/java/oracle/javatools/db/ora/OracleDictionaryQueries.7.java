package oracle.javatools.db.ora;

import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.dictionary.DictionaryQueries;

class OracleDictionaryQueries extends DictionaryQueries
{
    private final BaseOracleDatabase m_db;
    
    private final boolean m_isOlite;

    private final int m_version;

    /**
      Returns the query required to select all objects of the given type within this Oracle schema.
      Broken out because queries differ for different server versions and types.
      Prepared statement should bind 1 schema name(uppercase),1 object name(uppercase).
     */
    public String getCustomListQuery( String objectType, boolean global, DBObjectCriteria criteria ) throws IllegalStateException
    {
        String query = null;
        // OLite supports only SCHEMA and the types accepted by OracleLite.isOLiteType; any other
        // type throws. The placeholders in the generic query are expanded by convertQuery for the
        // given type.
        if(m_isOlite) {
	    	if (objectType.equals("SCHEMA")) {
				if (criteria.isUserOnly()) {
	        		query = convertQuery("SELECT /*OracleDictionaryQueries.ALL_VISIBLE_USERS_QUERY*/ \n" +
	        				"U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
	        				"FROM SYS.ALL_USERS U \n" +
	        				"WHERE EXISTS ( SELECT 1 \n" +
	        				"               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
	        				"               WHERE  TPR.OWNER = U.USERNAME ) \n" +
	        				"AND U.USERNAME LIKE ? \n" +
	        				"UNION \n" +
	        				"SELECT USER, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DUAL ",
	        				objectType);
				}
				else {
					query = convertQuery("SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ",
							objectType);
				}
	    	}
			else if (OracleLite.isOLiteType(objectType)) {

	    		// Use generic object type/ownership information.
	    		query =	convertQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_QUERY*/\n" +
				"       <type>_NAME, '<type>', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
				"FROM SYS.<table> \n" +
				"WHERE <owner> = ? AND <type>_NAME LIKE ?",
				objectType);
			}
			else {

				// Unsupported types fail fast rather than returning null, unlike the SaaS cases
				// below.
				throw new IllegalStateException("OLite custom query requested for unsupported type : "+objectType);
			}
        }
        else {
	        	if (objectType.equals("TABLE")) {
	        		query = 
	        			(
	        			isSaaS() ? 
	            		"SELECT /*OracleDictionaryQueries.TABLE_ORACLE_QUERY_SAAS*/ \n" +
	            		"      T.TABLE_NAME\n" +
	            		",     'TABLE' OBJECT_TYPE\n" +
	            		",     (SELECT O.OBJECT_ID\n" +
						"       FROM   SYS.ALL_OBJECTS O\n" +
						"       WHERE  O.OWNER = T.OWNER\n" +
						"       AND O.OBJECT_TYPE = 'TABLE'\n" +
						"       AND O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID\n" +
	            		",      NULL LAST_DDL_TIME\n" +
	            		"FROM   SYS.ALL_ALL_TABLES T\n" +
	            		"WHERE  T.OWNER = ?\n" +
	            		"AND    T.TABLE_NAME LIKE ?\n" +
                		"AND    T.IOT_NAME IS NULL\n" +
	            		"AND    T.NESTED = 'NO'\n" +
	            		"AND    T.SECONDARY = 'N'\n" +
            			"--10g AND    T.DROPPED = 'NO'\n"
	        			:				
		        			"SELECT /*OracleDictionaryQueries.ALL_TABLE_ORACLE_QUERY*/\n" +
		                    "       X.TABLE_NAME\n" +
		                    ",     'TABLE' OBJECT_TYPE\n" +
		                    ",     (SELECT O.OBJECT_ID\n" +
		    				"       FROM   SYS.ALL_OBJECTS O\n" +
		    				"       WHERE  O.OWNER = X.OWNER\n" +
		    				"       AND O.OBJECT_TYPE = 'TABLE'\n" +
		    				"       AND O.OBJECT_NAME = X.TABLE_NAME) OBJECT_ID\n" +
		                    ",      NULL LAST_DDL_TIME\n" +
		                    "FROM (\n" +
		                    "SELECT T.TABLE_NAME, T.OWNER\n" +
		                    "FROM   SYS.ALL_TABLES T\n" +
		                    "WHERE  T.OWNER = ?\n" +
		                    "AND    T.NESTED = 'NO'\n" +
		                    "AND    T.TABLE_NAME LIKE ?\n" +
		                    "AND    T.IOT_NAME IS NULL\n" +
		                    "AND    T.SECONDARY = 'N'\n" +
		                    "--10g AND    T.DROPPED = 'NO'\n" +
		                    "MINUS\n" +
		                    "SELECT QT.QUEUE_TABLE, QT.OWNER\n" +
		                    "FROM   SYS.ALL_QUEUE_TABLES QT\n" +
		                    "WHERE  QT.OWNER = ?\n" +
		                    "AND    QT.QUEUE_TABLE LIKE ?\n" +
		                    "MINUS\n" +
		                    "SELECT MV.MVIEW_NAME, MV.OWNER\n" +
		                    "FROM   SYS.ALL_MVIEWS MV\n" +
		                    "WHERE  MV.OWNER = ?\n" +
		                    "AND    MV.MVIEW_NAME LIKE ?\n" +
		                    "MINUS\n" +
		                    "SELECT MVL.LOG_TABLE, MVL.LOG_OWNER\n" +
		                    "FROM   SYS.ALL_SNAPSHOT_LOGS MVL\n" +
		                    "WHERE  MVL.LOG_OWNER = ?\n" +
		                    "AND    MVL.LOG_TABLE LIKE ?\n" +
		                    "MINUS\n" +
		                    "SELECT RU.TABLE_NAME, RU.OWNER\n" +
		                    "FROM   SYS.ALL_TABLES RU\n" +
		                    "WHERE  RU.TABLE_NAME LIKE 'RUPD%'\n" +
		                    "AND    RU.TEMPORARY = 'Y'\n" +
		                    "AND    RU.OWNER = ?\n" +
		                    "AND    EXISTS (SELECT 1\n" +
		                    "               FROM   SYS.ALL_TAB_COLUMNS ATC\n" +
		                    "               WHERE  ATC.OWNER = RU.OWNER\n" +
		                    "               AND    ATC.TABLE_NAME = RU.TABLE_NAME\n" +
		                    "               AND    ATC.COLUMN_NAME = 'CHANGE_VECTOR$$')\n" +
		                    ") X\n" +
		                    "UNION ALL\n" +
		                    "SELECT T.TABLE_NAME\n" +
		                    ",     'TABLE' OBJECT_TYPE\n" +
		                    ",     (SELECT O.OBJECT_ID\n" +
		    				"       FROM   SYS.ALL_OBJECTS O\n" +
		    				"       WHERE  O.OWNER = T.OWNER\n" +
		    				"       AND O.OBJECT_TYPE = 'TABLE'\n" +
		    				"       AND O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID\n" +
		                    ",      NULL LAST_DDL_TIME\n" +
		                    "FROM   SYS.ALL_OBJECT_TABLES T\n" +
		                    "WHERE  T.OWNER = ?\n" +
		                    "AND    T.TABLE_NAME LIKE ?\n" +
		                    "AND    T.IOT_NAME IS NULL\n" +
		                    "AND    T.NESTED = 'NO'\n" +
		                    "AND    T.SECONDARY = 'N'\n" +
		                    "--10g AND    T.DROPPED = 'NO'\n"
	        			);
		        		// The DROPPED filter is kept as a SQL line comment prefixed "--10g " and
		        		// only switched on by stripping the prefix when m_version is 100 or more.
		        		// Every copy of that line, in both the SaaS and the non-SaaS text, is
		        		// enabled by the same replace.
		        		if(m_version >= 100)
		        			query = query.replaceAll("--10g ", "");
	        	}
	        	else if ("SYNONYM".equals(objectType) && !global)
	            {
	                // Only the PUBLIC non-XE case needs the join, to drop synonyms whose target is
	                // a JAVA CLASS. It uses no binds, so getCustomListQueryParams must test the
	                // same conditions.
	                if ("PUBLIC".equals(criteria.getSchemaName()) && ! isXE() )
	                {
	                    // For Non-XE DBs, PUBLIC.SYNONYMS support the full syntax.
	                    // However, we eliminate any SYNONYMS that principally reference
	                    // a JAVA CLASS (since we already consider them JAVA CLASSes).
	                    query = "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_PUBLIC_NON_XE_QUERY*/\n" +
	                           "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" +
	                           "FROM   SYS.ALL_OBJECTS O\n" +
	                           ",      SYS.ALL_SYNONYMS S\n"+
	                           	"WHERE  O.OWNER = 'PUBLIC'\n"+
	                           "AND    S.OWNER = O.OWNER\n" +
	                           "AND    S.SYNONYM_NAME = O.OBJECT_NAME\n" + 
	                           "AND    O.OBJECT_TYPE = 'SYNONYM'\n" +
	                           "AND NOT EXISTS (SELECT 1\n" +
	                           	"                FROM   SYS.ALL_OBJECTS O2\n" +
	                           "                WHERE  O2.OWNER = S.TABLE_OWNER\n" +
	                           "                AND    O2.OBJECT_NAME = S.TABLE_NAME\n" +
	                           "                AND    O2.OBJECT_TYPE = 'JAVA CLASS')";
	                }
	                else 
	                {
	                	// For other username (and for XE) we can use the ALL_SYNONYMS view 
	                	// (vs. joining ALL_OBJECTS with ALL_SYNONYMS).
	                    query = "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_OTHER_USER_QUERY*/\n" +
	                            "       SYNONYM_NAME, 'SYNONYM' OBJECT_TYPE, NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
	                            "FROM   SYS.ALL_SYNONYMS \n" +
	                            "WHERE  OWNER = ?\n" +
	                            "AND    SYNONYM_NAME LIKE ?";
	                }
	            }
	        	else if ( "MATERIALIZED VIEW LOG".equals(objectType)) 
	            {

	                // No list query for SaaS; null is returned and callers must handle it. The
	                // TABLE params likewise fall back to two binds for SaaS, matching the shorter
	                // SaaS TABLE query.
	                if ( isSaaS() ) {
		        		query = null;
		        	}
	                else if ( m_version <= 82 ) {
		                // At version 82 or lower the log is read from ALL_SNAPSHOT_LOGS; later
		                // versions use ALL_MVIEW_LOGS. Both list by the master table name, not the
		                // log table.
		                query = "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_817_QUERY*/\n" +
						"       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
						"FROM SYS.ALL_SNAPSHOT_LOGS L\n" +
						"WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";
	                }
	                else {
	                	query = "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_QUERY*/\n"+
						"       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
						"FROM SYS.ALL_MVIEW_LOGS L\n" +
						"WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";
	                }

		        }
	        	else if ( "MATERIALIZED VIEW".equals(objectType)) {
	        		// As for materialized view logs, SaaS gets a null query.
	        		if ( isSaaS() ) {
		        		query = null;
		        	}
	        		else if( !global ) {
	        		query = 
	        		"SELECT /*OracleDictionaryQueries.ALL_MVIEW_OTHER_USER_QUERY*/ "+
					"  MVIEW_NAME OBJECT_NAME, 'MATERIALIZED VIEW' OBJECT_TYPE, "+
	        			"   NULL OBJECT_ID, NULL LAST_DDL_TIME"+
					" FROM SYS.ALL_MVIEWS"+
					" WHERE OWNER = ? AND MVIEW_NAME LIKE ?";
	        		}
	        		else {
	            		// The global variant joins ALL_OBJECTS on OBJECT_TYPE 'UNDEFINED' to
	            		// obtain an id and DDL time for the materialized view.
	            		query = 
	            			"SELECT /*OracleDictionaryQueries.ALL_MVIEW_ORACLE8i_QUERY*/\n" +
	            			"       MV.MVIEW_NAME, 'MATERIALIZED VIEW', O.OBJECT_ID, O.LAST_DDL_TIME "+
	            			" FROM  SYS.ALL_MVIEWS MV, SYS.ALL_OBJECTS O WHERE MV.OWNER = ? AND "+
	            			"  MV.MVIEW_NAME LIKE ? AND   MV.OWNER = O.OWNER AND"+
	            			"   MV.MVIEW_NAME = O.OBJECT_NAME AND   O.OBJECT_TYPE = 'UNDEFINED'";
	        		}
	            }
	        	// Java related types
	        	else if ( "JAVA SOURCE".equals(objectType) || "JAVA CLASS".equals(objectType) ||
	        			"JAVA RESOURCE".equals(objectType) ) {

	        		// JAVASNM is outer-joined on SHORT so long Java names replace the short
	        		// OBJECT_NAME where one exists; the LIKE filter applies to the long name.
	        		query = "SELECT /*OracleDictionaryQueries.ALL_JAVA_QUERY*/\n" +
	        				"   NVL(LONGNAME,OBJECT_NAME), OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME FROM SYS.ALL_OBJECTS, JAVASNM WHERE OWNER = ? AND "+
	        				"NVL(LONGNAME,OBJECT_NAME) LIKE ? AND OBJECT_TYPE = ? AND OBJECT_NAME = SHORT(+)";
	        	}
	        	else if ( "DATABASE LINK".equals( objectType )) {

	        		query = "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_QUERY*/ DB_LINK\n" +
	        		",      ' DATABASE LINK '\n" +
	        		",      NULL OBJECT_ID \n" +
	        		",      NULL LAST_DDL_TIME \n" +
	        		"FROM   SYS.ALL_DB_LINKS \n" +
	        		",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" +
	        		"       ,       ? NAME \n" +
	        		"       FROM    GLOBAL_NAME) GNAME\n" +
	        		"WHERE  OWNER = ? \n" +
	        		"AND   ( DB_LINK LIKE GNAME.NAME OR DB_LINK LIKE GNAME.NAME||GNAME.GNAME_SUFFIX )";
	            }
	        	else if ( "RECYCLEBIN".equals( objectType )) {
		        	if(useDBAViews()) {
		        		query = "SELECT /*OracleDictionaryQueries.DBA_RECYCLEBIN_QUERY*/\n" +
						"       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME "+
						"FROM SYS.DBA_RECYCLEBIN WHERE OWNER = ? AND OBJECT_NAME LIKE ? AND "+
						"NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";
		        	}
		        	else {

		        		query = "SELECT /*OracleDictionaryQueries.ALL_RECYCLEBIN_QUERY*/\n" +
						"       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME "+
						"FROM RECYCLEBIN WHERE '<SCHEMA>' = ? AND OBJECT_NAME LIKE ? AND "+
						"NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";
		        		// RECYCLEBIN only lists the connected user's objects, so the literal user
		        		// name is compared with the bound schema; a different schema yields no
		        		// rows while the two-value bind list stays valid.
		        		query = query.replace("<SCHEMA>",m_db.getUserName());
		        	}
	            }
	        	else if ( "XML SCHEMA".equals( objectType )) {

	        		// The id and DDL time are packed into one "id_julianSeconds" string in the
	        		// inner query and split back at the first underscore. For example,
	        		// "1234_2459000 3600" yields OBJECT_ID 1234 and a date parsed with format
	        		// JSSSSS.
	        		query = "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_QUERY*/\n" +
	        		"   a.SCHEMA_URL OBJECT_NAME\n" +
	        		",  'XML SCHEMA' OBJECT_TYPE\n" +
	        		",  to_number(SUBSTR(a.ID_TIME, 1, INSTR(a.ID_TIME,'_')-1)) OBJECT_ID\n" +
	        		",  to_date(SUBSTR(a.ID_TIME, INSTR(a.ID_TIME,'_')+1), 'JSSSSS') LAST_DDL_TIME\n" +
	        		"FROM ( SELECT X.SCHEMA_URL\n" +
	        		"       ,   ( SELECT O.OBJECT_ID||'_'||to_char(O.LAST_DDL_TIME,'JSSSSS')\n" +
	        		"             FROM SYS.ALL_OBJECTS O \n" +
	        		"             WHERE O.OWNER = 'XDB' \n" +
	        		"             AND   O.OBJECT_NAME = X.INT_OBJNAME ) ID_TIME\n" +
	        		"       FROM SYS.ALL_XML_SCHEMAS X \n" +
	        		"       WHERE X.OWNER = ? AND X.SCHEMA_URL LIKE ? ) a ";
	            }
	        	else if ( "SCHEMA".equals( objectType )) {

	                // A set database name with user-only listing takes the database-link variant,
	                // which names the current user via DBMS_UTILITY.OLD_CURRENT_USER instead of
	                // USER. This test comes before the privilege check, so the cast and role
	                // lookup are not reached for it.
	                if ( criteria.isUserOnly() && (criteria.getDatabaseName()!=null)) {

	                	// Remote user, we are at the mercy of grants
		        		query = "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DBLINK_USERS_QUERY*/ \n"+
		        				"U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n"+
		        				"FROM SYS.ALL_USERS U \n"+
		        				"WHERE EXISTS ( SELECT 1 \n"+
		        				"               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n"+
		        				"               WHERE  TPR.OWNER = U.USERNAME ) \n"+
		        				"AND U.USERNAME LIKE ? \n"+
		        				"UNION \n"+
		        				"SELECT SYS.DBMS_UTILITY.OLD_CURRENT_USER, 'SCHEMA', NULL OBJECT_ID, \n"+
		        				"NULL LAST_DDL_TIME FROM SYS.DUAL ";
	                }
	                else if ( criteria.isUserOnly() && !((OracleDatabaseImpl) m_db).hasRole("DBA") &&  !((OracleDatabaseImpl) m_db).hasPrivilege("SELECT ANY TABLE") ) {
		        		query = "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_USERS_QUERY*/ \n" +
		        				"U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
		        				"FROM SYS.ALL_USERS U \n" +
		        				"WHERE EXISTS ( SELECT 1 \n" +
		        				"               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
		        				"               WHERE  TPR.OWNER = U.USERNAME ) \n" +
		        				"AND U.USERNAME LIKE ? \n" +
		        				"UNION \n" +
		        				"SELECT USER, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DUAL ";
		        	}
		        	else {
		        		query = "SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ";
		        	}

        		} else if ("DIRECTORY".equals( objectType )) {
            		query = "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DIRECTORIES_QUERY*/        O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME "
                    		+ "FROM  SYS.ALL_OBJECTS O "+
                    		"WHERE O.OWNER = ? AND O.OBJECT_TYPE = 'DIRECTORY' "+
                    		"AND O.OBJECT_NAME LIKE ? "+
                    		"AND EXISTS ";
            		query += "(SELECT 1 "+
            				"             FROM   SYS.ALL_TAB_PRIVS TP "+
                    		"             WHERE  TP.TABLE_NAME = O.OBJECT_NAME "+
                    		"             AND    TP.TABLE_SCHEMA = O.OWNER "+
                    		"             AND    TP.GRANTEE = USER) ";
		        	// With DBA views the owner column of the privilege view is named OWNER rather
		        	// than TABLE_SCHEMA, so the text is rewritten instead of keeping a second copy
		        	// of the query.
		        	if (useDBAViews()) {
		        		query = query.replace("TP.TABLE_SCHEMA", "TP.OWNER");
		        	}
		        // Returns list of tablespaces from the user view
            } else if ("TABLESPACE".equals( objectType )) {
            	
	        	query = "SELECT /*OracleDictionaryQueries.USER_TABLESPACE_QUERY*/\n" +
	                    "       TABLESPACE_NAME \n" +
	                    ",      'TABLESPACE' OBJECT_TYPE \n" +
	                    ",      NULL OBJECT_ID \n" +
	                    ",      NULL LAST_DDL_TIME \n" +
	                    "FROM   SYS.USER_TABLESPACES\n" +
	                    "WHERE  TABLESPACE_NAME LIKE ?";

            } else if ("TYPE".equals( objectType )) {
                query = "SELECT /*OracleDictionaryQueries.ALL_TYPE_QUERY*/\n" +
                "T.TYPE_NAME, 'TYPE' OBJECT_TYPE,\n" +
                "( SELECT O.OBJECT_ID FROM SYS.ALL_OBJECTS O \n" +
                "  WHERE O.OBJECT_TYPE = 'TYPE' AND O.OBJECT_NAME =  T.TYPE_NAME AND O.OWNER = T.OWNER AND " +
                "  O.SUBOBJECT_NAME IS NULL ) OBJECT_ID, NULL LAST_DDL_TIME \n" +
                "                  FROM   SYS.ALL_TYPES T\n" +
                "                  WHERE  T.OWNER = ?" + 
                "                  AND T.TYPE_NAME LIKE ?";
            } else if ("SEQUENCE".equals( objectType )) {
            	// Exclude internal sequences named ISEQ$$_
        		query = "SELECT /*OracleDictionaryQueries.ALL_SEQUENCES_QUERY*/        OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME FROM  SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = 'SEQUENCE' AND OBJECT_NAME LIKE ? AND OBJECT_NAME NOT LIKE 'ISEQ$$_%' ";        		
        	} else {
                // Any type not listed here is rejected; getCustomListQueryParams has no such check
                // and returns two binds for it.
                throw new IllegalStateException("Custom query requested for unsupported type : "+objectType);
            }
        }

        return query;
    }

    /**
      Returns the query that provides a java.util.Date value for the selected object type, if available.
      Prepared statement should bind 1 schema name(uppercase),1 object name(uppercase).
     */
    public String getTimestampQueryByName( String objectType )
    {
        String query = null;
        // These types take the plain ALL_OBJECTS lookup; the bound third value is the object type
        // itself. Other types not named below get null, meaning no timestamp query is available.
        if ("TABLE".equals( objectType ) ||
        "VIEW".equals( objectType ) ||
        "PACKAGE".equals( objectType ) ||
        "FUNCTION".equals( objectType ) ||
        "PROCEDURE".equals( objectType ) ||
        "TYPE".equals( objectType ) ||
        "TRIGGER".equals( objectType ) ||
        "JAVA SOURCE".equals( objectType ) ||
        "PACKAGE BODY".equals( objectType ) ||
        "TYPE BODY".equals( objectType )  ||
        "INDEX".equals( objectType ) )
        {
            query = "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY*/\n"+
            "       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE "+
            "OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ? ";
        }

        // For Materialized Views, as they are usually based on tables, we take the greatest last_ddl_time from object and associated table
        else if ( "MATERIALIZED VIEW".equals( objectType )) {

            query = "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n" +
                            "       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME "+
                            "FROM SYS.ALL_OBJECTS T , "+
                            "   SYS.ALL_OBJECTS MV "+
                            "WHERE MV.OWNER = ? AND "+
                            "  MV.OBJECT_NAME = ? AND "+
                            "  MV.OBJECT_TYPE = ? AND "+
                            "  T.OWNER = MV.OWNER AND "+
                            "  T.OBJECT_TYPE = 'TABLE' AND "+
                            "  T.OBJECT_NAME = MV.OBJECT_NAME";
        } else if ( "MATERIALIZED VIEW LOG".equals(objectType)) {
	            // The last "?" is compared with the literal 'MATERIALIZED VIEW LOG', so the type
	            // bind must be that exact string. The timestamp comes from the log table found
	            // through the master name.
	            query = "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY_MATERIALIZED_VIEW_LOG*/\n" +
	     			   "       SAO.LAST_DDL_TIME"+
				" FROM SYS.ALL_OBJECTS SAO "+
				"    ,SYS.ALL_SNAPSHOT_LOGS MVL\n"+
				"WHERE SAO.OWNER = MVL.LOG_OWNER AND "+
				"SAO.OBJECT_NAME = MVL.LOG_TABLE AND "+
				"SAO.OBJECT_TYPE = 'TABLE' AND "+
				"MVL.LOG_OWNER = ? AND MVL.MASTER = ? AND "+
				"'MATERIALIZED VIEW LOG' = ? ";
        }
        
        return query;
    }

    public Params[] getCustomListQueryParams( String objectType, boolean global, DBObjectCriteria criteria ) 
    { 
        final Params [] params;

        if ("JAVA SOURCE".equals( objectType ) || "JAVA CLASS".equals( objectType ) ||
              		"JAVA RESOURCE".equals( objectType )) {

            // The Java query binds OWNER, the name pattern and OBJECT_TYPE in that order; the
            // third value comes from ALL_TYPES, and the query compares it directly against
            // ALL_OBJECTS.OBJECT_TYPE.
            params = new Params [] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES }; 
        }
        else if ( "PUBLIC".equals(criteria.getSchemaName()) && "SYNONYM".equals(objectType) && !global && ! isXE()&& !m_isOlite) {
        	params= EMPTY_PARAMS; 
        } 
        else if ( "DATABASE LINK".equals( objectType )) {
            // The DATABASE LINK query's first "?" sits inside the GNAME inline view, before the
            // OWNER test, so the name is bound before the schema, unlike the default order.
            params = new Params [] { Params.NAMEREF, Params.SCHEMA };
        } 
        else if ( "TABLE".equals( objectType ) && !m_isOlite && !isSaaS() ) {
        	// Binds in SQL order for the non-SaaS TABLE query: the ALL_TABLES, queue-table, mview
        	// and snapshot-log branches each take schema then name, the RUPD temporary-table
        	// branch takes schema only, and the ALL_OBJECT_TABLES branch takes schema then name,
        	// 11 values in all. Adding or reordering a "?" in that query shifts every later bind,
        	// so this array must change with it.
        	params = new Params[] {Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, 
        			Params.NAMEREF, Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, Params.SCHEMA, Params.NAMEREF };
        	
        } else if ("SCHEMA".equals( objectType ) || "TABLESPACE".equals( objectType )) {
            // SCHEMA and TABLESPACE queries filter only by name; the OLite SCHEMA queries and the
            // non-OLite SCHEMA variants all carry a single "?".
            params = new Params [] {  Params.NAMEREF }; 
        } else {
            // Default two binds, schema then name pattern; every remaining query, OLite object
            // queries included, has exactly that order.
            params = new Params [] {  Params.SCHEMA, Params.NAMEREF }; 
        }

        return params;
    }


    /**
     * Always true: list queries of several types may be combined with UNION.
     */
    public boolean canUnionListQueries()
    {
        return true;
    }

    public boolean useMessageFormat() {
    	return false;
    }
    
}
