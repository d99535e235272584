package oracle.javatools.db.db2;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Arrays;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.validators.ValidationException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * DB2 through DBCoreImpl's registration. No DB2 server runs here, so the factory is given a
 * connection stand-in, and everything else works on an offline provider on the DB2 9 descriptor.
 * The builders and dictionary queries that read a live database were followed through the code,
 * not run.
 */
public class DB2Test
{
  private DummyDBObjectProvider m_pro;
  private Schema m_schema;

  /**
   * A connection stand-in answering only what DatabaseFactory, the matchers and the DB2 factory
   * ask (product and driver name, major version, user name), and the catalog the database asks
   * when it registers its builders (none). Any other call fails.
   */
  private static Connection connection(String product, int major)
  {
    // Any method not listed throws, so a new metadata call made by the factory or the matchers
    // shows up as a failure rather than a silent default.
    DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(DB2Test.class.getClassLoader(),
      new Class<?>[] { DatabaseMetaData.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getDatabaseProductName": return product;
          case "getDriverName": return "IBM Data Server Driver for JDBC and SQLJ";
          case "getDatabaseMajorVersion": return major;
          case "getUserName": return "DB2INST1";
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    return (Connection) Proxy.newProxyInstance(DB2Test.class.getClassLoader(),
      new Class<?>[] { Connection.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getMetaData": return md;
          // The database asks for the catalog while registering its builders. A null catalog is
          // enough for that.
          case "getCatalog": return null;
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  private Column column(String name, String declaration)
  {
    Column c = new Column(name);
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(m_pro, m_schema, declaration));
    return c;
  }

  private void assertRefused(String message, SystemObject obj)
  {
    ValidationException e = assertThrows(ValidationException.class, () -> m_pro.createObject(obj, false));
    assertTrue(e.getMessage(), e.getMessage().contains(message));
  }

  @Before
  public void setUp() throws Exception
  {
    // Registers the factories before the provider is made. The provider and createDatabase look
    // the DB2 type up through them.
    DBCoreImpl.initFactories();
    // 95 is the version a DB2 9 database reports, as the factory test asserts. The model's XML
    // column needs it, since version 81 has no XML type.
    m_pro = new DummyDBObjectProvider("db2", "DB2", 95);
    m_pro.createSchema(new Schema("HR"), false);
    m_schema = m_pro.getSchema("HR");
  }

  /**
   * DEPT(ID pk, CODE unique and NOT NULL, NOTE XML) with an index on CODE, EMP(ID, DEPT_ID fk),
   * and a view of DEPT.
   */
  private SystemObject[] model()
  {
    Table dept = new Table("DEPT", m_schema);
    Column id = column("ID", "INTEGER");
    id.setNotNull(true);
    dept.addColumn(id);
    Column code = column("CODE", "VARGRAPHIC(10)");
    // CODE must be NOT NULL. DB2ConstraintValidator refuses a unique key on a nullable column,
    // which would make the whole model fail.
    code.setNotNull(true);
    dept.addColumn(code);
    dept.addColumn(column("NOTE", "XML"));
    PKConstraint pk = new PKConstraint("DEPT_PK", dept);
    pk.addColumn(id);
    // The key needs an ID before the model is created, because EMP_FK refers to it by that ID.
    pk.setID(TemporaryObjectID.createID(pk));
    dept.addConstraint(pk);
    UniqueConstraint uk = new UniqueConstraint("DEPT_UK", dept);
    uk.addColumn(code);
    dept.addConstraint(uk);
    Index ix = new Index("DEPT_IX", dept);
    // The index names its column by the column's ID. The DDL writes it as "CODE DESC".
    ix.addColumnExpression(new IndexObject(new ColumnUsage(code.getID()), IndexObject.OrderType.DESC));
    dept.addIndex(ix);

    Table emp = new Table("EMP", m_schema);
    emp.addColumn(column("ID", "INT"));
    Column deptId = column("DEPT_ID", "INTEGER");
    emp.addColumn(deptId);
    FKConstraint fk = new FKConstraint("EMP_FK", emp);
    fk.addColumn(deptId);
    fk.setReferenceID(pk.getID());
    emp.addConstraint(fk);

    View view = new View("DEPT_V", m_schema);
    view.setSQLQuery(new SQLQuery("SELECT ID, CODE FROM DEPT"));
    return new SystemObject[] { dept, emp, view };
  }

  /** Job 1, and the builders joined to the databases the factory makes (job 5). */
  @Test
  public void factoryCreatesTheDatabaseOfEachVersion() throws Exception
  {
    // The product name and major version pick the implementation: AS/400 with major 7 gives
    // version 81, DB2 9 gives 95, and major 11 gives 101. Only the version 9 database lists ALIAS.
    Database v8 = DatabaseFactory.createDatabase("as400", connection("DB2 UDB for AS/400", 7));
    assertEquals(DB2UniversalDatabaseImpl.class, v8.getClass());
    assertEquals("DB2", v8.getDatabaseType());
    assertEquals(81, v8.getDatabaseVersion());
    assertEquals(Arrays.asList("SCHEMA", "TABLE", "VIEW"), Arrays.asList(v8.listObjectTypes()));

    Database v9 = DatabaseFactory.createDatabase("db2v9", connection("DB2/LINUXX8664", 9));
    assertEquals(DB2v9UniversalDatabaseImpl.class, v9.getClass());
    assertEquals(95, v9.getDatabaseVersion());
    assertEquals(Arrays.asList("ALIAS", "SCHEMA", "TABLE", "VIEW"), Arrays.asList(v9.listObjectTypes()));
    // aliases are objects of their own type
    Schema hr = new Schema("HR");
    SystemObject alias = new DB2AliasBuilder((DB2v9UniversalDatabaseImpl) v9)
      .createObject("A1", hr, new NameBasedID("ALIAS", "HR", "A1"));
    assertEquals(DB2Alias.class, alias.getClass());

    Database v10 = DatabaseFactory.createDatabase("db2v10", connection("DB2/NT64", 11));
    assertEquals(DB2v10UniversalDatabaseImpl.class, v10.getClass());
    assertEquals(101, v10.getDatabaseVersion());
  }

  /** Job 2: the model is taken; DB2ConstraintValidator refuses a unique key on a nullable column. */
  @Test
  public void offlineModelAndConstraintValidator() throws Exception
  {
    m_pro.createObjects(model(), false);
    assertNotNull(m_pro.getObject("VIEW", m_schema, "DEPT_V"));
    Table dept = (Table) m_pro.getObject("TABLE", m_schema, "DEPT");
    assertEquals(1, dept.getIndexes().length);

    Table t = new Table("T1", m_schema);
    t.addColumn(column("A", "INTEGER"));
    UniqueConstraint uk = new UniqueConstraint("T1_UK", t);
    uk.addColumn(t.getColumn("A"));
    t.addConstraint(uk);
    // T1's column A is nullable, so the unique key is refused and the message names A.
    assertRefused(APIBundle.format("UK_ERROR_NOT_NULL_COL", "A"), t);
    // the base checks come first: a repeated column is reported as such
    uk.addColumn(t.getColumn("A"));
    assertRefused(APIBundle.get("CONSTRAINT_ERROR_DUPLICATE_COLUMN"), t);
    // Neither refused create may leave T1 behind in the provider.
    assertNull(m_pro.getObject("TABLE", m_schema, "T1"));
  }

  /** Job 4: the generator the descriptor hands out writes DDL for a table and a view. */
  @Test
  public void ddlForTableAndView() throws Exception
  {
    m_pro.createObjects(model(), false);
    // Only DEPT and DEPT_V are asked for. Keys are written inside CREATE TABLE, and the index
    // follows as a statement of its own.
    assertEquals(Arrays.asList(
      "CREATE TABLE DEPT (\n  ID INTEGER NOT NULL,\n  CODE VARGRAPHIC(10) NOT NULL,\n  NOTE XML,\n" +
      "  CONSTRAINT DEPT_PK PRIMARY KEY (ID),\n  CONSTRAINT DEPT_UK UNIQUE (CODE)\n)",
      "CREATE INDEX DEPT_IX ON DEPT (CODE DESC)",
      "CREATE VIEW DEPT_V AS\nSELECT ID, CODE FROM DEPT"),
      m_pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), m_pro.getObject("TABLE", m_schema, "DEPT"),
                                           m_pro.getObject("VIEW", m_schema, "DEPT_V")).getStatements());
  }

  /** The DB2 data types by version: XML and the graphic types; XML only from DB2 9 on. */
  @Test
  public void dataTypesByVersion() throws Exception
  {
    assertNotNull(m_pro.getDataType("XML"));
    assertEquals("VARGRAPHIC(10)", DataTypeHelper.getDataTypeUsageForString(m_pro, null, "VARGRAPHIC(10)").toString());
    // A provider at version 81 has no XML type but does have DBCLOB.
    DummyDBObjectProvider v8 = new DummyDBObjectProvider("db2v8", "DB2", 81);
    assertNull(v8.getDataType("XML"));
    assertNotNull(v8.getDataType("DBCLOB"));
  }
}
