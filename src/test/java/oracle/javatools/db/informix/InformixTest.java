package oracle.javatools.db.informix;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.DatabaseRegistry;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.DBArb;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.validators.ValidationException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Informix through DBCoreImpl's registration. No Informix server runs here, so the factory is
 * given a connection stand-in, and everything else works on an offline provider on the Informix
 * 11 descriptor. The builders that read a live database were followed through the code, not run.
 */
public class InformixTest
{
  private DummyDBObjectProvider m_pro;
  private Schema m_schema;

  /**
   * A connection stand-in answering only what DatabaseFactory, the matchers and the Informix
   * factory ask (product and driver name, major version, user name), and the catalog the database
   * asks when it registers its builders (none). Any other call fails.
   */
  static Connection connection(String driver, int major)
  {
    // Only these metadata calls are answered. Any other call throws UnsupportedOperationException
    // with the method name.
    DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(InformixTest.class.getClassLoader(),
      new Class<?>[] { DatabaseMetaData.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getDatabaseProductName": return "Informix Dynamic Server";
          case "getDriverName": return driver;
          case "getDatabaseMajorVersion": return major;
          case "getUserName": return "informix";
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    return (Connection) Proxy.newProxyInstance(InformixTest.class.getClassLoader(),
      new Class<?>[] { Connection.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getMetaData": return md;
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

  private Table table(String name, String... columns)
  {
    Table t = new Table(name, m_schema);
    for (String c : columns)
    {
      // The split is at the first space only, so a type such as "DATETIME YEAR TO FRACTION(3)"
      // stays whole.
      String[] nameAndType = c.split(" ", 2);
      t.addColumn(column(nameAndType[0], nameAndType[1]));
    }
    return t;
  }

  private static void assertRefused(String message, SystemObject obj, DummyDBObjectProvider pro)
  {
    ValidationException e = assertThrows(ValidationException.class, () -> pro.createObject(obj, false));
    assertTrue(e.getMessage(), e.getMessage().contains(message));
  }

  /** An offline provider on the Informix 11 descriptor DBCoreImpl registers, with a schema. */
  @Before
  public void setUp() throws Exception
  {
    DBCoreImpl.initFactories();
    // 115 is the version the factory gives a server of major version 11 or later.
    m_pro = new DummyDBObjectProvider("informix", "Informix", 115);
    m_pro.createSchema(new Schema("sales"), false);
    m_schema = m_pro.getSchema("sales");
  }

  /**
   * ORDERS(ID SERIAL pk, CODE VARCHAR(40, 10) unique, PLACED DATETIME YEAR TO FRACTION(3)) with
   * an index on PLACED, and ITEMS(ORDER_ID INTEGER fk to the SERIAL key, deletes cascading).
   */
  private Table[] orders()
  {
    Table orders = table("orders", "id SERIAL", "code VARCHAR(40, 10)", "placed DATETIME YEAR TO FRACTION(3)");
    orders.getColumn("id").setNotNull(true);
    PKConstraint pk = new PKConstraint("orders_pk", orders);
    pk.addColumn(orders.getColumn("id"));
    // The key gets an ID so the foreign key in ITEMS can refer to it through setReferenceID.
    pk.setID(TemporaryObjectID.createID(pk));
    orders.addConstraint(pk);
    UniqueConstraint uk = new UniqueConstraint("orders_uk", orders);
    uk.addColumn(orders.getColumn("code"));
    orders.addConstraint(uk);
    Column placed = orders.getColumn("placed");
    // PLACED needs an ID before the index can refer to it through a ColumnUsage.
    placed.setID(TemporaryObjectID.createID(placed));
    Index ix = new Index("orders_ix", orders);
    ix.addColumnExpression(new IndexObject(new ColumnUsage(placed.getID()), null));
    orders.addIndex(ix);

    Table items = table("items", "order_id INTEGER", "qty SMALLINT");
    FKConstraint fk = new FKConstraint("items_fk", items);
    fk.addColumn(items.getColumn("order_id"));
    fk.setReferenceID(pk.getID());
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.CASCADE);
    items.addConstraint(fk);
    return new Table[] { orders, items };
  }

  private View view()
  {
    View v = new View("orders_v", m_schema);
    v.setSQLQuery(new SQLQuery("SELECT id, placed FROM orders"));
    return v;
  }

  /** Job 1, and the builders joined to the databases the factory makes (job 5). */
  @Test
  public void factoryCreatesTheDatabaseOfEachVersion() throws Exception
  {
    String driver = "IBM Informix JDBC Driver for IBM Informix Dynamic Server";
    // the factory takes a server below major version 11 for 10.0, any later one for 11.5
    Database ids10 = DatabaseFactory.createDatabase("ids10", connection(driver, 7));
    assertEquals(InformixDynamicServerImpl.class, ids10.getClass());
    assertEquals(100, ids10.getDatabaseVersion());
    // Major 10 is still below 11, so it also gives the 10.0 database.
    assertEquals(InformixDynamicServerImpl.class, DatabaseFactory.createDatabase("ids10b", connection(driver, 10)).getClass());
    // A different driver name is still taken, and major 11 gives 11.5.
    Database ids11 = DatabaseFactory.createDatabase("ids11", connection("iclit09b", 11));
    assertEquals(InformixDynamicServer11Impl.class, ids11.getClass());
    assertEquals("Informix", ids11.getDatabaseType());
    assertEquals(115, ids11.getDatabaseVersion());
    assertEquals(Arrays.asList("SCHEMA", "SYNONYM", "TABLE", "VIEW"), Arrays.asList(ids11.listObjectTypes()));
    // version 0 (no label) is the base of the others' data types, which the factory never makes
    assertEquals(0, DatabaseRegistry.getInstance().getDatabaseDescriptor("Informix", 0).getDatabaseVersion());
  }

  /** Job 2: the model is taken, and the Informix validators refuse what they check for. */
  @Test
  public void offlineModelAndValidators() throws Exception
  {
    Table[] tables = orders();
    m_pro.createObjects(new SystemObject[] { tables[0], tables[1], view() }, false);
    Table orders = (Table) m_pro.getObject("TABLE", m_schema, "orders");
    assertNotNull(m_pro.getObject("VIEW", m_schema, "orders_v"));

    // InformixIndexValidator lets a second index repeat the first one's definition, and still
    // refuses what the base validator does
    Index dup = new Index("orders_ix2", orders);
    dup.addColumnExpression(new IndexObject(new ColumnUsage(orders.getColumn("placed").getID()), null));
    // A second index on the same column as orders_ix is taken.
    m_pro.createObject(dup, false);
    // An index with no column expression is still refused.
    assertRefused(APIBundle.get("INDEX_ERROR_NO_COLUMN_EXPR"), new Index("orders_ix3", orders), m_pro);

    // the time and varchar types
    assertRefused(DBArb.format(DBArb.DATATYPE_ERROR_INVALID_INFORMIX_INVALID_QUALIFIERS, new Object[0]),
                  table("t1", "a DATETIME SECOND TO HOUR"), m_pro);
    // A VARCHAR reserve of 20 over a maximum of 10 is refused. The message names the Reserve
    // attribute and the limit 10.
    assertRefused(APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE2", "Reserve", 10L),
                  table("t2", "a VARCHAR(10, 20)"), m_pro);
  }

  /** The rules of InformixDataTypeUsageValidator, InformixConstraintValidator and the FK types. */
  @Test
  public void dataTypeAndConstraintRules() throws Exception
  {
    // a fraction's scale only with FRACTION, a year-month interval stays so; units in any case
    Table t = table("t4", "a DATETIME YEAR TO SECOND");
    // Scale 2 on a DATETIME that ends at SECOND, not FRACTION, is refused.
    t.getColumn("a").getDataTypeUsage().putAttributeValue("scale", 2L);
    assertRefused(DBArb.format(DBArb.DATATYPE_ERROR_INVALID_INFORMIX_INVALID_FRACTION, new Object[0]), t, m_pro);
    // A year-month interval may not end at DAY.
    assertRefused("The TO time unit can't be smaller than MONTH",
                  table("t5", "a INTERVAL YEAR(4) TO DAY"), m_pro);
    // These are taken: a day-to-fraction interval, a year-month interval, units in lower case, and
    // an NVARCHAR whose reserve equals its maximum.
    m_pro.createObject(table("t6", "a INTERVAL DAY(3) TO FRACTION(2)", "b INTERVAL YEAR TO MONTH",
                             "c DATETIME hour TO hour", "d NVARCHAR(20, 20)"), false);

    // large objects cannot be keys
    Table blobs = table("t7", "a TEXT");
    UniqueConstraint uk = new UniqueConstraint("t7_uk", blobs);
    uk.addColumn(blobs.getColumn("a"));
    blobs.addConstraint(uk);
    // TEXT cannot be in a unique key; the message names the column.
    assertRefused(APIBundle.format("UK_ERROR_INVALID_COLUMN_TYPE", "a"), blobs, m_pro);

    // a foreign key on INTEGER may refer to SERIAL (the model), not to VARCHAR
    Table[] tables = orders();
    m_pro.createObject(tables[0], false);
    Table orders = (Table) m_pro.getObject("TABLE", m_schema, "orders");
    Table items = table("items", "order_code INTEGER");
    FKConstraint fk = new FKConstraint("items_fk", items);
    fk.addColumn(items.getColumn("order_code"));
    // The key points at the unique key on CODE, so INTEGER against VARCHAR is refused. The
    // INTEGER-to-SERIAL pair in orders() was taken.
    fk.setReferenceID(orders.getConstraint("orders_uk").getID());
    items.addConstraint(fk);
    assertRefused(APIBundle.format("FK_ERROR_MISMATCHED_COLUMN_TYPES", "order_code", "INTEGER", "code", "VARCHAR"),
                  items, m_pro);
  }

  /** Job 4: the generator the descriptor hands out writes Informix DDL for a table and a view. */
  @Test
  public void ddlForTableAndView() throws Exception
  {
    Table[] tables = orders();
    m_pro.createObjects(new SystemObject[] { tables[0], tables[1], view() }, false);
    assertTrue(m_pro.getDDLGenerator() instanceof InformixDDLGenerator);
    Table orders = (Table) m_pro.getObject("TABLE", m_schema, "orders");
    // The foreign key comes out as a separate ALTER after both tables, so ITEMS can be created
    // before ORDERS.
    List<String> ddl = m_pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false),
      m_pro.getObject("TABLE", m_schema, "items"), orders, orders.getIndexes()[0],
      m_pro.getObject("VIEW", m_schema, "orders_v")).getStatements();
    assertEquals(Arrays.asList(
      "CREATE TABLE items (\n  order_id INTEGER,\n  qty SMALLINT\n)",
      "CREATE TABLE orders (\n  id SERIAL NOT NULL,\n  code VARCHAR(40, 10),\n  placed DATETIME YEAR TO FRACTION(3),\n" +
      "  PRIMARY KEY (id) CONSTRAINT orders_pk,\n  UNIQUE (code) CONSTRAINT orders_uk\n)",
      "CREATE INDEX orders_ix ON orders (placed)",
      "ALTER TABLE items ADD CONSTRAINT FOREIGN KEY (order_id) REFERENCES orders (id) ON DELETE CASCADE" +
      " CONSTRAINT items_fk",
      "CREATE VIEW orders_v AS\nSELECT id, placed FROM orders"), ddl);
  }

  /** The Informix templates for altering a table, and the ON DELETE actions Informix has. */
  @Test
  public void alterDdl() throws Exception
  {
    Table[] tables = orders();
    m_pro.createObjects(tables, false);
    Table orders = (Table) m_pro.getObject("TABLE", m_schema, "orders");
    Table upd = (Table) orders.copyTo(null, true);
    upd.removeColumn(upd.getColumn("placed"));
    upd.getColumn("code").setName("order_code");
    upd.getColumn("order_code").setDefault("'none'");
    upd.removeConstraint(upd.getConstraint("orders_uk"));
    CheckConstraint ck = new CheckConstraint("orders_ck");
    ck.setCheckCondition("id > 0");
    upd.addConstraint(ck);
    // Drops come first (the constraint, then the column), then the rename as its own RENAME
    // COLUMN, then MODIFY with the new name, full type and new default, then the added check.
    assertEquals(Arrays.asList(
      "ALTER TABLE orders DROP CONSTRAINT orders_uk",
      "ALTER TABLE orders DROP placed",
      "RENAME COLUMN orders.code TO order_code",
      "ALTER TABLE orders MODIFY (order_code VARCHAR(40, 10) DEFAULT 'none')",
      "ALTER TABLE orders ADD CONSTRAINT CHECK (id > 0) CONSTRAINT orders_ck"),
      m_pro.getDDLGenerator().getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(orders, upd))
        .getStatements());

    FKConstraint fk = (FKConstraint) ((Table) m_pro.getObject("TABLE", m_schema, "items")).getConstraint("items_fk");
    // For ON DELETE, Informix offers only NO ACTION and CASCADE.
    assertEquals(Arrays.asList(FKConstraint.ReferentialAction.NO_ACTION, FKConstraint.ReferentialAction.CASCADE),
                 ((InformixDDLGenerator) m_pro.getDDLGenerator()).getAllowedPropertyValues(fk, fk, "onDeleteAction"));
  }
}
