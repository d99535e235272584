package oracle.javatools.db.example;

import java.sql.Connection;
import java.sql.DriverManager;

import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;

/**
 * The host's part in using the library: registers the database types, gets the Database of a
 * JDBC connection, lists the tables of the connection's schema and prints the CREATE DDL of each.
 * <p>
 * Usage: <code>ListTables &lt;jdbc-url&gt; [user [password]]</code>
 */
public class ListTables
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 1)
    {
      System.err.println("Usage: ListTables <jdbc-url> [user [password]]");
      // Exit code 2 reports wrong usage; no connection is attempted.
      System.exit(2);
    }
    // The factories must be registered before createDatabase can find the database type.
    DBCoreImpl.initFactories();
    // An omitted user or password is passed to DriverManager as null.
    String user = (args.length > 1) ? args[1] : null;
    String password = (args.length > 2) ? args[2] : null;
    // The connection is closed after every table is printed, or as soon as any step throws.
    try (Connection connection = DriverManager.getConnection(args[0], user, password))
    {
      Database db = DatabaseFactory.createDatabase(args[0], connection);
      Schema schema = db.getDefaultSchema();
      DDLGenerator generator = db.getDescriptor().getDDLGenerator(db);
      System.out.println("-- " + db.getDatabaseType() + ", schema " + schema.getName());
      for (String name : db.listObjects("TABLE", schema))
      {
        SystemObject table = db.getObject("TABLE", schema, name);
        System.out.println(generator.getCreateDDL(new DDLOptions(false, false), table).toString(true));
        System.out.println();
      }
    }
  }
}
