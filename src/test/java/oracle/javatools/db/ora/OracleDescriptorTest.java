package oracle.javatools.db.ora;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.ValidationException;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The version gates of the Oracle descriptors, on offline providers made for a registered version
 * as the host makes them (DummyDBObjectProvider by database type and version).
 */
public class OracleDescriptorTest
{
  @BeforeClass
  public static void register()
  {
    // The provider finds its Oracle descriptor through the registered factories.
    DBCoreImpl.initFactories();
  }

  private static DummyDBObjectProvider provider(int version) throws Exception
  {
    // The database type and version choose the descriptor; the name only tells the providers
    // apart.
    DummyDBObjectProvider pro = new DummyDBObjectProvider("ora" + version, "Oracle Database", version);
    pro.createSchema(new Schema("HR"), false);
    return pro;
  }

  /** A table of one VARCHAR2(10) column. */
  private static Table table(DummyDBObjectProvider pro, String name) throws Exception
  {
    Table t = new Table(name, pro.getSchema("HR"));
    DataTypeUsage dtu = new DataTypeUsage(pro.getDataType("VARCHAR2"));
    // The size is given as a Long.
    dtu.putAttributeValue("size", 10L);
    Column c = new Column("C1");
    c.setDataTypeUsage(dtu);
    t.addColumn(c);
    return t;
  }

  private static Table externalTable(DummyDBObjectProvider pro, String accessDriver) throws Exception
  {
    Table t = table(pro, "EXT");
    t.setProperty("TableType", Table.TableType.EXTERNAL);
    OracleExternalTableProperties props = new OracleExternalTableProperties();
    props.setAccessDriverType(accessDriver);
    t.setProperty("OracleExternalTableProperties", props);
    return t;
  }

  /**
   * What 12c allows that 11gR2 doesn't: an external table of any access driver; and names of
   * 128 characters from 12.2, where tablespaces keep 30.
   */
  @Test
  public void twelveCGates() throws Exception
  {
    DummyDBObjectProvider p112 = provider(112);
    ValidationException e =
      assertThrows(ValidationException.class, () -> p112.createObject(externalTable(p112, "ORACLE_HDFS"), false));
    assertEquals(APIBundle.get("EXTERNAL_TABLE_PROPERTY_INVALID_ACCESS_DRIVER_TYPE"), e.getMessage());

    DummyDBObjectProvider p120 = provider(120);
    p120.createObject(externalTable(p120, "ORACLE_HDFS"), false);
    assertNotNull(p120.getObject("TABLE", p120.getSchema("HR"), "EXT"));

    // 40 characters: over the 30 allowed before 12.2 and within the 128 allowed from 12.2.
    String longName = "T234567890123456789012345678901234567890";
    assertThrows(ValidationException.class, () -> p120.createObject(table(p120, longName), false));
    DummyDBObjectProvider p1220 = provider(1220);
    p1220.createObject(table(p1220, longName), false);
    assertEquals(128, p1220.getDescriptor().getMaxNameLength("TABLE"));
    assertEquals(30, p1220.getDescriptor().getMaxNameLength("TABLESPACE"));
  }

  /**
   * Object types come with the version class that brought them; data types too, and a type a
   * later version redefines (CHAR with BYTE or CHAR semantics from 9i) has the later definition
   * even though the lower versions register the name first. The definitions read the declarations
   * the dictionary reports.
   */
  @Test
  public void featuresByVersion() throws Exception
  {
    DummyDBObjectProvider p81 = provider(81);
    DummyDBObjectProvider p92 = provider(92);
    DummyDBObjectProvider p112 = provider(112);
    assertFalse(p81.supportsObjectType("MATERIALIZED VIEW"));
    assertTrue(p92.supportsObjectType("MATERIALIZED VIEW"));
    assertFalse(p92.supportsObjectType("TABLESPACE"));
    assertTrue(p112.supportsObjectType("TABLESPACE"));

    // TIMESTAMP is absent on 8i.
    assertNull(p81.getDataType("TIMESTAMP"));
    assertNull(p92.getDataType("BINARY_FLOAT"));
    assertNotNull(p112.getDataType("BINARY_FLOAT"));
    // The CHAR unit (byte or char semantics) exists from 9i, so the 8i CHAR has none.
    assertNull(p81.getDataType("CHAR").getDataTypeAttribute("unit"));
    assertNotNull(p112.getDataType("CHAR").getDataTypeAttribute("unit"));

    DataTypeUsage ts = DataTypeHelper.getDataTypeUsageForString(p112, null, "TIMESTAMP(3) WITH LOCAL TIME ZONE");
    assertEquals("LOCAL TIME ZONE", ts.getAttributeValue("time_zone"));
    assertEquals(3L, DataTypeHelper.getLongAttributeValue(ts, "scale").longValue());
    DataTypeUsage ds = DataTypeHelper.getDataTypeUsageForString(p112, null, "INTERVAL DAY(2) TO SECOND(6)");
    assertEquals(6L, DataTypeHelper.getLongAttributeValue(ds, "scale").longValue());
    DataTypeUsage vc = DataTypeHelper.getDataTypeUsageForString(p112, null, "VARCHAR2(20 CHAR)");
    assertEquals("CHAR", vc.getAttributeValue("unit"));
    // The unit written into the DDL round-trips the text that was parsed.
    assertEquals("VARCHAR2(20 CHAR)", DataTypeHelper.getDDL(vc));
  }
}
