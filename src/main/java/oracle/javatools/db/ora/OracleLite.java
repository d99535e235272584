package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.compilation.CompilationResults;
import oracle.javatools.db.ora.lite.OracleDatabaseLite;
import oracle.javatools.db.plsql.PlSqlIdentifier;

/**
 * Specialized version of the Oracle database which supports development of
 * Oracle Lite applications.
 *
 * No support is provided for Java or for compiling database sources in Oracle Lite.
 *
 * @see #supportsJava()
 */
public class OracleLite extends BaseOracleDatabase implements OracleDatabaseLite {
	/** component types which may be stored directly in an Oracle Lite schema */
	public static final String[] OLITE_SCHEMA_OBJECT_TYPES={"TABLE", "VIEW", "SEQUENCE",
		"SYNONYM"};

	/** complete set of all object types supported by Oracle Lite */
	public static final String[] OLITE_OBJECT_TYPES={"TABLE", "VIEW", "SEQUENCE",
		"SYNONYM", "INDEX", "CONSTRAINT", "SCHEMA"};

	/**
	 *
	 * @param url url of the database
	 * @param uid user id
	 * @param dbConnection connection to the database
	 * @param version version number of the database for comparison
	 */
	OracleLite(String url, String uid, Connection dbConnection, int version) {
		// The type string passed here is what other builders compare against to choose Oracle Lite
		// queries.
		super(url, uid, dbConnection, "Oracle Lite", version);
	}

	public boolean supportsJava() {
		return false;
	} /* supportsJava() */

	/**
	 * Oracle Lite does not allow partitioned tables.
	 */
	@Override
	public boolean supportsPartitioning() {
		return false;
	}

	public String getCompatibleLevel() {
		return null;
	} /* getCompatibleLevel() */

	@Override
	protected Schema createSchema(Connection con) {
		try {
			// Returns null when the user name cannot be read.
			return createSchema(con.getMetaData().getUserName());
		}
		catch(SQLException e) {
			// the schema cannot be determined without the user name.
			return (null);
		}
	} /* createSchema() */

	protected boolean isSupportedType(String objType) {
		return isOLiteType(objType);
	} /* isSupportedType() */

	/**
	 * @param type
	 * @return true if type is a directly supported Oracle Lite type; case is ignored.
	 */
	static boolean isOLiteType(String type) {
		// Checks the full type list, not only the schema-level types.
		for(int i = 0; i < OLITE_OBJECT_TYPES.length; i++) {
			if(OLITE_OBJECT_TYPES[i].equalsIgnoreCase(type)) {
				return true;
			}
		}

		return false;
	}

  /**
   * @see Database#hasSystemPrivilege(String, Schema, String)
   */
  @Override
  public boolean hasSystemPrivilege(String sysPrivName, Schema schema, String userId) {
  	// only SYSTEM and the current user are treated as having the privilege.
  	return schema.getName().equalsIgnoreCase("SYSTEM") || schema.getName().equals(getUserName());
  }


	//============================================================================
	// The methods below are not supported for Oracle Lite.

	public List<CompilationResults> submitDatabaseSources(String type, List<String> sources) {
		throw new UnsupportedOperationException();
	}

	public CompilationResults submitDatabaseSource(String type, String source) {
		throw new UnsupportedOperationException();
	}

	public List<CompilationResults> getCompilationResults(List<PlSqlIdentifier> objectIDs) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void initSessionParameterQueryMap(Map<String, String> sessionParameters) {
		// there are no initial parameters we can query for Oracle Lite.
	}

  /**
   * Standalone databases are not supported for Oracle Lite.
   *
   * @return always null
   */
  public Database createStandaloneDatabase(Schema schema) throws DBException {
		return null;
  }
}
