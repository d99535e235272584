/*
 * Runs the tester's main class in a child JVM with this JVM's own java binary and class path, and
 * checks its exit code and captured output. Each database test first makes a table directly over
 * JDBC with exec, then writes a properties file with props and passes its path as the only
 * argument to run. The PostgreSQL and MariaDB tests need servers listening at the hosts and ports
 * in their URLs, while SQLite works on a file in the temporary folder. Usage errors are expected
 * to exit with 255 and write a message starting "Usage error: " to stderr.
 */
package oracle.javatools.db.test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs JdbcDriverTester as its README command does, in a separate JVM, against the local
 * PostgreSQL and MariaDB servers and a SQLite file.
 */
public class JdbcDriverTesterTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Exit status of the child and the full text of its stdout and stderr, decoded as UTF-8.
   */
  private static final class Run {
    int exit;
    String out;
    String err;
  }

  /**
   * Builds "java -cp <classpath> <tester class>" in the first four slots and copies the arguments
   * in from index 4, so one argument gives a five-element command.
   */
  private Run run(String... args) throws Exception {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    String[] cmd = new String[args.length + 4];
    cmd[0] = java;
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = JdbcDriverTester.class.getName();
    System.arraycopy(args, 0, cmd, 4, args.length);
    File out = tmp.newFile();
    File err = tmp.newFile();
    // Sending both streams to files means the child never waits on an unread pipe, and reading the
    // files only after waitFor sees all of its output.
    Process p = new ProcessBuilder(cmd).redirectOutput(out).redirectError(err).start();
    Run r = new Run();
    r.exit = p.waitFor();
    r.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    r.err = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
    return r;
  }

  private File props(String... lines) throws IOException {
    // The name is fixed and TemporaryFolder.newFile refuses an existing file, so each test can
    // call props only once.
    File f = tmp.newFile("conn.properties");
    try (FileWriter w = new FileWriter(f)) {
      for (String l : lines) {
        w.write(l + "\n");
      }
    }
    return f;
  }

  /**
   * The password is always empty; SQLite is opened with a null user.
   */
  private static void exec(String url, String user, String... sql) throws Exception {
    try (Connection c = DriverManager.getConnection(url, user, ""); Statement s = c.createStatement()) {
      for (String q : sql) {
        s.execute(q);
      }
    }
  }

  @Test
  public void listsPostgresTablesAndColumns() throws Exception {
    String url = "jdbc:postgresql://127.0.0.1:5432/test";
    // Dropping the table first lets the test run again against the same server.
    exec(url, "postgres", "DROP TABLE IF EXISTS jdt_pg", "CREATE TABLE jdt_pg (id INT PRIMARY KEY, label VARCHAR(20))");
    Run r = run(props("driver=org.postgresql.Driver", "url=" + url, "user=postgres", "owner_schema=public").getPath());
    // The child's stderr is the failure message, so a failed exit shows why.
    assertEquals(r.err, 0, r.exit);
    assertTrue(r.out, r.out.contains("getDriverName() returned PostgreSQL JDBC Driver"));
    assertTrue(r.out, r.out.contains("Found schema \"public\""));
    assertTrue(r.out, r.out.contains("Found table type \"TABLE\""));
    assertTrue(r.out, r.out.contains(":\"public\":\"jdt_pg\""));
    assertTrue(r.out, r.out.contains("Found column label"));
  }

  @Test
  public void listsMariaDBTablesWithCatalog() throws Exception {
    String url = "jdbc:mariadb://127.0.0.1:3306/test";
    exec(url, "root", "DROP TABLE IF EXISTS jdt_maria", "CREATE TABLE jdt_maria (id INT PRIMARY KEY, amount DECIMAL(8,2))");
    Run r = run(props("driver=org.mariadb.jdbc.Driver", "url=" + url, "user=root", "password=").getPath());
    assertEquals(r.err, 0, r.exit);
    assertTrue(r.out, r.out.contains("Connection.getCatalog() returned \"test\""));
    // No owner_schema is given here, so the output is expected to report a null schema while the
    // catalog comes from the URL's database.
    assertTrue(r.out, r.out.contains("for schema null"));
    assertTrue(r.out, r.out.contains("\"jdt_maria\""));
    assertTrue(r.out, r.out.contains("Found column amount"));
  }

  @Test
  public void listsSQLiteFileWithoutSchemas() throws Exception {
    // A fresh path under the temporary folder, so the SQLite database holds only the table made
    // below.
    File db = new File(tmp.getRoot(), "t.db");
    String url = "jdbc:sqlite:" + db.getPath();
    exec(url, null, "CREATE TABLE jdt_lite (id INTEGER PRIMARY KEY, note TEXT)");
    Run r = run(props("driver=org.sqlite.JDBC", "url=" + url).getPath());
    assertEquals(r.err, 0, r.exit);
    assertTrue(r.out, r.out.contains("Fetching tables of type \"TABLE\""));
    assertTrue(r.out, r.out.contains("\"jdt_lite\""));
    assertTrue(r.out, r.out.contains("Found column note"));
  }

  @Test
  public void usageErrors() throws Exception {
    Run none = run();
    assertEquals(255, none.exit);
    assertTrue(none.err, none.err.startsWith("Usage error: Properties file not specified"));

    // The file does not exist; the message must name it.
    Run missing = run(new File(tmp.getRoot(), "nope.properties").getPath());
    assertEquals(255, missing.exit);
    assertTrue(missing.err, missing.err.startsWith("Usage error: ") && missing.err.contains("nope.properties"));

    // A driver with no url must fail and also print the help text for the owner_schema property.
    Run noUrl = run(props("driver=org.sqlite.JDBC").getPath());
    assertEquals(255, noUrl.exit);
    assertTrue(noUrl.err, noUrl.err.startsWith("Usage error: URL must be specified"));
    assertTrue(noUrl.err, noUrl.err.contains("owner_schema - indicates the schema"));
  }

  @Test
  public void badDriverClassIsAUsageError() throws Exception {
    Run r = run(props("driver=no.such.Driver", "url=jdbc:none").getPath());
    assertEquals(255, r.exit);
    assertTrue(r.err, r.err.startsWith("Usage error: no.such.Driver"));
  }
}
