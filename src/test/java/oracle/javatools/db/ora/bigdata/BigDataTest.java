package oracle.javatools.db.ora.bigdata;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SimpleSQLFragment;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The big data access parameters of external tables read from their text: FIELDS, TBLPROPERTIES
 * and the JSON values of COLMAP, DATEMASK, MAXLEN, OVERFLOW and ERROROPT.
 */
public class BigDataTest
{
  /**
   * The provider every test here shares. Tables created through createTable stay in schema HR, so
   * each table name is used only once.
   */
  private static DummyDBObjectProvider s_pro;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // Factories are initialised before the provider is built.
    DBCoreImpl.initFactories();
    s_pro = new DummyDBObjectProvider("bigdata", "Oracle Database", 1210);
    s_pro.createSchema(new Schema("HR"), false);
  }

  /** An ORACLE_HDFS external table of columns C1 and C2 with the given access parameters. */
  private static Table createTable(String name, String accessParameters) throws Exception
  {
    // Columns C1 and C2 are what a colmap "col" value must name to be read as a usage of a column.
    Table t = new Table(name, s_pro.getSchema("HR"));
    for (String col : new String[] { "C1", "C2" })
    {
      Column c = new Column(col);
      c.setDataTypeUsage(new DataTypeUsage(s_pro.getDataType("NUMBER")));
      t.addColumn(c);
    }
    t.setProperty("TableType", Table.TableType.EXTERNAL);
    OracleExternalTableProperties props = new OracleExternalTableProperties();
    props.setAccessDriverType("ORACLE_HDFS");
    props.setAccessParameters(accessParameters);
    t.setProperty("OracleExternalTableProperties", props);
    s_pro.createObject(t, false);
    // The table is read back from the provider, so the tests check the properties the provider
    // holds and not the object built here.
    return (Table) s_pro.getObject("TABLE", s_pro.getSchema("HR"), name);
  }

  private static OracleExternalTableProperties props(Table t)
  {
    return (OracleExternalTableProperties) t.getProperty("OracleExternalTableProperties");
  }

  private static BigDataAccessParameter[] params(Table t)
  {
    // For an ORACLE_HDFS table the access parameters fragment is expected to be
    // BigDataAccessParameters; any other fragment makes this cast throw.
    return ((BigDataAccessParameters) props(t).getAccessParametersFragment()).getBigDataAccessParameters();
  }

  /** A parameter built by the provider's derived property builder, for the rules. */
  private static SQLFragment build(String name, String value) throws Exception
  {
    BigDataAccessParameter p = new BigDataAccessParameter();
    p.setName(name);
    p.setParameterValue(value);
    // The builder fills the parameter's value fragment in place. A name with no builder of its own
    // leaves it null, as the rowformat check shows.
    new BigDataAccessParameterBuilder(s_pro).buildValue(p);
    return p.getParameterValueFragment();
  }

  private static void refused(String name, String value, String message)
  {
    // Only part of the message is matched, so callers pass a bundle message formatted with the
    // expected arguments.
    DBException e = assertThrows(DBException.class, () -> build(name, value));
    assertTrue(e.getMessage(), e.getMessage().contains(message));
  }

  /**
   * The job: each parameter of an external table held by the provider is read into its
   * structure when its derived properties are built; a malformed JSON value is reported and its
   * half-read structure is not taken.
   */
  @Test
  public void accessParametersOfExternalTable() throws Exception
  {
    // In the Java text, "\\\n" is a backslash, a newline and two spaces. The expected FIELDS text
    // shows all of these dropped: "'first', \" plus the next line becomes "'first', c2".
    Table t = createTable("BD_EXT",
      "com.oracle.bigdata.fields: (c1 int COMMENT 'first', \\\n  c2 map<string,int>)\n" +
      "com.oracle.bigdata.tblproperties: (skip.header.line.count=1)\n" +
      "com.oracle.bigdata.colmap: {\"col\":\"C1\", \"field\":\"c1\"}\n" +
      "com.oracle.bigdata.overflow: {\"action\":\"truncate\", \"col\":[\"C1\",\"C2\"]}\n" +
      "com.oracle.bigdata.erroropt: [{\"action\":\"replace\",\"value\":\"X\",\"col\":\"C2\"}]\n" +
      "com.oracle.bigdata.maxlen: {\"col\":\"C2\",\"len\":40}\n" +
      "com.oracle.bigdata.datemask: {\"col\":\"C1\",\"mask\":\"YYYY-MM-DD\"}");
    // The parameters are parsed here, when the derived properties are built; before this call no
    // fragment has been read.
    DBUtil.ensureDerivedPropertiesBuilt(props(t), s_pro);
    // Parameters keep the order of the text: fields, tblproperties, colmap, overflow, erroropt,
    // maxlen, datemask at 0 to 6.
    BigDataAccessParameter[] ps = params(t);
    assertEquals("(c1 int COMMENT 'first', c2 map<string,int>)", ps[0].getParameterValueFragment().getSQLText());
    assertEquals("(skip.header.line.count=1)", ps[1].getParameterValueFragment().getSQLText());
    BigDataJsonObject colmap = (BigDataJsonObject) ps[2].getParameterValueFragment();
    ColumnUsage col = (ColumnUsage) colmap.getBigDataEntries()[0].getValueFragment();
    // The colmap "col" value resolves to the table's column C1 by ID, not by name.
    assertEquals(t.getColumn("C1").getID(), col.getObjectID());
    // JSON is written back without the spaces that followed its commas.
    assertEquals("{\"action\":\"truncate\",\"col\":[\"C1\",\"C2\"]}", ps[3].getParameterValueFragment().getSQLText());
    assertEquals("[{\"action\":\"replace\",\"value\":\"X\",\"col\":\"C2\"}]", ps[4].getParameterValueFragment().getSQLText());
    assertEquals("{\"col\":\"C2\",\"len\":40}", ps[5].getParameterValueFragment().getSQLText());
    assertEquals("{\"col\":\"C1\",\"mask\":\"YYYY-MM-DD\"}", ps[6].getParameterValueFragment().getSQLText());

    // "field" has no value, so this colmap object is malformed.
    Table bad = createTable("BD_EXT_BAD", "com.oracle.bigdata.colmap: {\"col\":\"C1\", \"field\"}");
    assertThrows(DBException.class, () -> DBUtil.ensureDerivedPropertiesBuilt(props(bad), s_pro));
    // Once the failure is reported, the parameter keeps no fragment at all, not a half-read one.
    assertNull(params(bad)[0].getParameterValueFragment());
  }

  /**
   * JSON values: a member after one whose value is an array or object goes on in the same object;
   * a "col" value is a usage of the column only where the table has that column; null is read as
   * empty; a second value after the first is refused.
   */
  @Test
  public void jsonValues() throws Exception
  {
    String colmap = "com.oracle.bigdata.colmap";
    // null is written back as an empty string, and the members after an array or an object value
    // stay in the same object.
    assertEquals("{\"col\":[\"C1\"],\"o\":{\"a\":[1.5,true]},\"action\":\"\"}",
                 build(colmap, "{\"col\":[\"C1\"], \"o\":{\"a\":[1.5,true]}, \"action\":null}").getSQLText());
    // Built with no table, "C1" cannot name a column, so it stays plain text.
    BigDataJsonObject noTable = (BigDataJsonObject) build(colmap, "{\"col\":\"C1\"}");
    assertTrue(noTable.getBigDataEntries()[0].getValueFragment() instanceof SimpleSQLFragment);
    // The first object is read, and the second value after it is refused.
    refused(colmap, "{\"col\":\"C1\"} {}", "Cannot add");
  }

  /**
   * FIELDS: a type in angle brackets and a quoted comment are taken whole, commas and all; a field
   * may be named like the COMMENT keyword; what does not fit "name type [COMMENT text]" is refused.
   * A parameter without a builder of its own gets no fragment.
   */
  @Test
  public void fields() throws Exception
  {
    String fields = "com.oracle.bigdata.fields";
    BigDataField[] fs = ((BigDataFields) build(fields,
      "(c1 map<string,array<int>> COMMENT 'a, b',\ncomments string)")).getBigDataFields();
    assertEquals("c1 map<string,array<int>> COMMENT 'a, b'", fs[0].getSQLText());
    assertEquals("string", fs[1].getFieldDataType());
    assertEquals("comments", fs[1].getName());
    refused(fields, "COMMENT 'x'", APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_EXPECTED_NAME", "COMMENT"));
    refused(fields, "c1 int x", APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_EXPECTED_OTHER", "x", ", COMMENT"));
    refused(fields, "c1 int COMMENT 'a' b", APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_EXPECTED_OTHER", "b", ","));
    refused(fields, "c1 map<string,int", APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_UNMATCHED", '<'));
    refused(fields, "c1 int COMMENT 'a", APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_UNMATCHED", '\''));
    // rowformat has no builder of its own, so build returns null.
    assertNull(build("com.oracle.bigdata.rowformat", "DELIMITED"));
  }

  /**
   * TBLPROPERTIES: a double-quoted value loses its quotes and keeps its commas and spaces (and is
   * written quoted again), a single-quoted one keeps its quotes, an equals sign after the first
   * is part of the value, a property may have no value; an open quote is refused.
   */
  @Test
  public void tableProperties() throws Exception
  {
    String tbl = "com.oracle.bigdata.tblproperties";
    BigDataTableProperties props = (BigDataTableProperties) build(tbl, "(a = 1, b=\"x, y\", c='q', d, e=f=g)");
    assertEquals("x, y", props.getBigDataTableProperties()[1].getTablePropertyValue());
    // Spaces around "=" are dropped. A double-quoted value and a value holding an equals sign are
    // written in double quotes.
    assertEquals("(a=1, b=\"x, y\", c='q', d, e=\"f=g\")", props.getSQLText());
    refused(tbl, "a=\"x", APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_UNMATCHED", '"'));
  }
}
