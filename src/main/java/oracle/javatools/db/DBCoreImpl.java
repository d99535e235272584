/*
 * Fills the shared DatabaseRegistry with every supported non-Oracle database family, then hands
 * Oracle registration to OracleDatabaseFactory, registers the DBObjectHandler marshalling
 * factories with the DBCore singleton, and finally calls PlSqlUtil. Each family entry pairs an id
 * with a factory class, a connection matcher and one or more versions, each version tied to an
 * implementation class. All classes are given as string names. The class keeps no state of its
 * own, since every step writes into a singleton. Because initFactories is static and the
 * constructor also runs it, each new instance repeats the whole registration.
 */
package oracle.javatools.db;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.DatabaseRegistry.DatabaseVersion;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.extension.ConnectionMatcher;
import oracle.javatools.db.hive.resource.HiveBundle;
import oracle.javatools.db.internal.ClassThunk;
import oracle.javatools.db.internal.DBCore;
import oracle.javatools.db.marshal.DBObjectHandler;
import oracle.javatools.db.ora.OracleDatabaseFactory;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.resource.APIBundle;

public class DBCoreImpl {
    /**
     * Constructing an instance does nothing but run initFactories, so the object itself carries
     * nothing useful.
     */
    public DBCoreImpl() {
		initFactories();
	}

	public static void initFactories() {

		// Each registerDatabases call below passes a family id, a factory class name, a null third
		// argument, a matcher and then the versions. Within every call the version numbers rise in
		// order, for example 80, 90, 100 and 110 for SQLServer. All three Hive versions name the
		// same implementation class.
		DatabaseRegistry registry = DatabaseRegistry.getInstance();
		// add completely generic one here...
		DataTypeRegistry.registerGenericJdbcClass("oracle.javatools.db.jdbc.JdbcDDLDatabase");
		// The generic entry passes null where every other family passes a connection matcher. Its
		// single version is numbered 0.
		registry.registerDatabases("Generic JDBC", "oracle.javatools.db.jdbc.JdbcDatabaseFactory",
				null, null,
				new DatabaseVersion(0, APIBundle.get("DB_GENERIC_JDBC"), 
				   "oracle.javatools.db.jdbc.JdbcDDLDatabase"));
			
				

		
		//Derby
		registry.registerDatabases("Derby", 
				"oracle.javatools.db.derby.DerbyDatabaseFactory",
				null, 
				ConnectionMatcher.matchDatabaseProductName("Apache Derby"), 
				new DatabaseVersion(1, APIBundle.get("DB_DERBY_10_5"), 
				   "oracle.javatools.db.derby.DerbyDatabaseImpl") 
			);			
		
		//MySQL
		registry.registerDatabases("MySQL", 
				"oracle.javatools.db.mysql.MySQLDatabaseFactory",
				null, 
				ConnectionMatcher.matchDatabaseProductName("MySQL"), 
				new DatabaseVersion(40, APIBundle.get("DB_MYSQL_4"), 
				   "oracle.javatools.db.mysql.MySQLDatabaseImpl"),
				new DatabaseVersion(50, APIBundle.get("DB_MYSQL_5"), 
				   "oracle.javatools.db.mysql.MySQL5")
			);							

		//SQLServer
		registry.registerDatabases("SQLServer", 
				"oracle.javatools.db.SQLServer.SQLServerDatabaseFactory",
				null, 
				ConnectionMatcher.matchDatabaseProductName("Microsoft SQL Server"), 
				new DatabaseVersion(80, APIBundle.get("DB_SQL_SERVER_2k"), 
				   "oracle.javatools.db.SQLServer.SQLServerDatabaseImpl"),
				new DatabaseVersion(90, APIBundle.get("DB_SQL_SERVER_2005"), 
				   "oracle.javatools.db.SQLServer.SQLServer2005"),
				new DatabaseVersion(100, APIBundle.get("DB_SQL_SERVER_2008"), 
						   "oracle.javatools.db.SQLServer.SQLServer2008"),
				new DatabaseVersion(110, APIBundle.get("DB_SQL_SERVER_2012"), 
						   "oracle.javatools.db.SQLServer.SQLServer2012")
			);								
		
		//SybaseAnywhere/ASE versions (registered separately, sharing one matcher)
		ConnectionMatcher sybaseMatcher = ConnectionMatcher.matchAll(false, 
				ConnectionMatcher.matchDriverName(".*Sybase.*"),
				ConnectionMatcher.matchDatabaseProductName("Adaptive Server Enterprise"));		
		// SybaseAnywhere has one version, numbered 0, with a null label, like the first Informix
		// version. Its matcher is built from a driver-name pattern and a product-name pattern.
		registry.registerDatabases(
				"SybaseAnywhere", 
				"oracle.javatools.db.sybase.AdaptiveServerDatabaseFactory",
				null, 
				sybaseMatcher, 
				new DatabaseVersion(0, null, 
				   "oracle.javatools.db.sybase.anywhere.AdaptiveServerAnywhereDatabaseImpl")
			);										
		// Sybase is registered as a separate family under the same factory class and the same
		// sybaseMatcher object. Versions 120 and 150 map to two different Enterprise
		// implementation classes.
		registry.registerDatabases(
				"Sybase", 
				"oracle.javatools.db.sybase.AdaptiveServerDatabaseFactory",
				null, 
				sybaseMatcher, 
				new DatabaseVersion(120, APIBundle.get("DB_SYBASE_ENTERPRISE_12"), 
				   "oracle.javatools.db.sybase.AdaptiveServerEnterpriseDatabaseImpl"),
				new DatabaseVersion(150, APIBundle.get("DB_SYBASE_ENTERPRISE_15"), 
				   "oracle.javatools.db.sybase.AdaptiveServerEnterprise15DatabaseImpl")
		);												
		
		//DB2
		registry.registerDatabases("DB2", 
				"oracle.javatools.db.db2.DB2UniversalDatabaseFactory",
				null, 
				
				ConnectionMatcher.matchAll(false,
				ConnectionMatcher.matchDatabaseProductName("DB2.*"),
				ConnectionMatcher.matchDatabaseProductName(".*IBM Data Server.*"),
				ConnectionMatcher.matchDatabaseProductName(".*AS/400.*"),
				ConnectionMatcher.matchDatabaseProductName(".*JDE World.*")),
				new DatabaseVersion(81, APIBundle.get("DB_DB2_8"), 
				   "oracle.javatools.db.db2.DB2UniversalDatabaseImpl"),
				new DatabaseVersion(95, APIBundle.get("DB_DB2_9"), 
				   "oracle.javatools.db.db2.DB2v9UniversalDatabaseImpl"),
				new DatabaseVersion(101, APIBundle.get("DB_DB2_10"), 
				   "oracle.javatools.db.db2.DB2v10UniversalDatabaseImpl")
			);					
		
		//Informix
		registry.registerDatabases("Informix", 
				"oracle.javatools.db.informix.InformixDynamicServerFactory",
				null, 
				ConnectionMatcher.matchAll(false,
					ConnectionMatcher.matchDriverName(".*Informix.*"), 
					ConnectionMatcher.matchDriverName(".*iclit09b.*")
				), 
				new DatabaseVersion(0, null, 
				   "oracle.javatools.db.informix.InformixDatabaseImpl"),
				new DatabaseVersion(100, APIBundle.get("DB_INFORMIX_10"), 
				   "oracle.javatools.db.informix.InformixDynamicServerImpl"),
				new DatabaseVersion(115, APIBundle.get("DB_INFORMIX_11"), 
						   "oracle.javatools.db.informix.InformixDynamicServer11Impl")
			);			
		
		//SQLite
		registry.registerDatabases("SQLite", 
				"oracle.javatools.db.sqlite.SQLiteDatabaseFactory",
				null, 
				ConnectionMatcher.matchDatabaseProductName("SQLite"), 
				new DatabaseVersion(30620, APIBundle.get("DB_SQLITE"), 
				   "oracle.javatools.db.sqlite.SQLiteDatabaseImpl")
			);					

		//Apache Hive
		registry.registerDatabases("Hive", 
				"oracle.javatools.db.hive.HiveDatabaseCreator",
				null, 
				ConnectionMatcher.matchDatabaseProductName("Apache Hive.*"),
				new DatabaseVersion(12, HiveBundle.get("HIVE_DATABASE_12"), "oracle.javatools.db.hive.HiveDatabaseImpl"),
				new DatabaseVersion(13, HiveBundle.get("HIVE_DATABASE_13"), "oracle.javatools.db.hive.HiveDatabaseImpl"), 
				new DatabaseVersion(14, HiveBundle.get("HIVE_DATABASE_14"), "oracle.javatools.db.hive.HiveDatabaseImpl"));					
		
		
		//Redshift
		registry.registerDatabases("Redshift", "oracle.javatools.db.redshift.RedshiftDatabaseCreator", null,
				ConnectionMatcher.matchDriverName(".*Redshift.*"), new DatabaseVersion(80,
						APIBundle.get("DB_AWS_REDSHIFT"), "oracle.javatools.db.redshift.RedshiftDatabaseImpl"));
			

		
	// Oracle versions are not listed here. OracleDatabaseFactory registers them itself, after all
	// the other families.
	OracleDatabaseFactory.registerOracleDatabases();
		
	
		// Keys are the marshal format names. Each ClassThunk carries a handler class name and
		// DBObjectHandler.class.
		Map<String, ClassThunk> dboMarshalFactories = new HashMap<String, ClassThunk>();
		dboMarshalFactories.put("xml", new ClassThunk("oracle.javatools.db.marshal.DBObject2XML", null, DBObjectHandler.class));
		dboMarshalFactories.put("plsql", new ClassThunk("oracle.javatools.db.marshal.PlSqlObjectHandler", null, DBObjectHandler.class));
		DBCore core = DBCore.getInstance(); 
		// The map goes to DBCore under DBObjectHandler.class, the same type that every thunk in it
		// was built with.
		core.registerFactoryMap(DBObjectHandler.class, dboMarshalFactories);		
	
	// PlSqlUtil registers only after the core singleton already holds the marshal factory map.
	PlSqlUtil.registerPlSqlUtil();
		
	}

}
