/*
 * Tests the OMB script that OMBMDLGenerator produces for objects created in an offline Oracle
 * provider, and the property builders behind that script. The first test builds a tablespace, a
 * directory, a sequence, related tables, an external table, a view, a materialized view and a
 * package. It creates them in the provider, fetches the schema objects back, and compares each
 * generated statement with the expected text. The second test calls the index, constraint and
 * sequence property builders directly on objects that belong to no provider. It checks how values
 * are substituted, where properties are placed, and when no statement results. The helpers give
 * columns and keys temporary IDs so that other objects can refer to them before the provider
 * creates them.
 */
package oracle.javatools.db.ora.owb;

import java.math.BigInteger;
import java.util.Arrays;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ora.Directory;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.plsql.Package;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SelectObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The OMB script OMBMDLGenerator writes for objects of an offline Oracle provider, and the rules
 * of the property builders its tokens use.
 */
public class OMBMDLGeneratorTest
{
  /**
   * Builds a column whose type comes from the provider's data types. A null attr leaves the type
   * without attributes. Otherwise the one attribute is set, so ("precision", 4L) on NUMBER comes
   * out as PRECISION '4' in the script.
   */
  private static Column column(DummyDBObjectProvider pro, String name, String type, String attr, Long value)
  {
    Column c = new Column(name);
    DataTypeUsage dtu = new DataTypeUsage(pro.getDataType(type));
    if (attr != null)
    {
      dtu.putAttributeValue(attr, value);
    }
    c.setDataTypeUsage(dtu);
    // The ID is set last, and it is what ColumnUsage, partition keys and key constraints refer to
    // before the provider creates the column.
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  /**
   * Makes the column not null and adds a key named after the table, so DEPT gets DEPT_PK. The
   * key's ID lets a foreign key refer to it.
   */
  private static PKConstraint primaryKey(Table t, Column c)
  {
    // This is why EMPNO is written with NOT_NULL 'true' while EMP's DEPTNO, which is no key
    // column, is written with 'false'.
    c.setNotNull(true);
    PKConstraint pk = new PKConstraint(t.getName() + "_PK", t);
    pk.addColumn(c);
    pk.setID(TemporaryObjectID.createID(pk));
    t.addConstraint(pk);
    return pk;
  }

  @Test
  public void scriptOfTablesViewsSequenceMaterializedViewAndPackage() throws Exception
  {
    // Factories are set up before a provider or an object factory is used.
    DBCoreImpl.initFactories();
    DummyDBObjectProvider pro = new DummyDBObjectProvider("omb", "Oracle Database", 112);
    // SYS exists to own the directory below, and HR owns every object the script is made for.
    pro.createSchema(new Schema("SYS"), false);
    pro.createSchema(new Schema("HR"), false);
    Schema hr = pro.getSchema("HR");

    Tablespace ts = new Tablespace();
    ts.setName("HR_DATA");
    Directory dir = new Directory();
    dir.setName("DATA_DIR");
    dir.setSchema(pro.getSchema("SYS"));
    dir.setPath("/u01/data");

    Sequence seq = new Sequence("EMP_SEQ", hr);
    seq.setStartWith(BigInteger.valueOf(100));
    seq.setCacheFlag(Boolean.FALSE);

    // DEPT: storage, a check constraint, range partitions and a local index
    Table dept = new Table("DEPT", hr);
    // DEPT needs an ID so that the view's RelationUsage can name it as its FROM object.
    dept.setID(TemporaryObjectID.createID(dept));
    Column deptno = column(pro, "DEPTNO", "NUMBER", "precision", 4L);
    dept.addColumn(deptno);
    Column dname = column(pro, "DNAME", "VARCHAR2", "size", 30L);
    dname.setProperty("Comment", "the department's name");
    dept.addColumn(dname);
    PKConstraint deptPk = primaryKey(dept, deptno);
    CheckConstraint ck = new CheckConstraint("DEPT_CK");
    ck.setCheckCondition("DNAME <> 'X'");
    ck.setID(TemporaryObjectID.createID(ck));
    dept.addConstraint(ck);
    OracleStorageProperties storage = new OracleStorageProperties();
    storage.setTablespaceID(TemporaryObjectID.createID(ts));
    storage.setPercentFree(10);
    // A maximum extent of zero is written as MAXEXTENTS 'UNLIMITED' in the DEPT statement, not as
    // '0'.
    storage.setMaxExtent(BigInteger.ZERO);
    dept.setProperty("OracleStorageProperties", storage);
    OracleTablePartitions range = new OracleTablePartitions(OracleTablePartitions.PartitionType.RANGE,
                                                            OracleTablePartitions.ObjectType.PARTITION);
    range.setPartitionColumns(new DBObjectID[] { deptno.getID() });
    // Each partition's value becomes its VALUES_LESS_THAN property. The partitions are written in
    // a separate OMBALTER after every table has been created.
    range.createPartition("P10").setValues("10");
    range.createPartition("PMAX").setValues("MAXVALUE");
    dept.setProperty("PARTITIONED TABLE", Boolean.TRUE);
    dept.setProperty("OracleTablePartitions", range);
    Index ix = new Index("DEPT_IX", dept);
    // A descending order on a plain column still makes the index FUNCTION-BASED, with
    // COLUMN_EXPRESSION 'DNAME DESC'.
    ix.addColumnExpression(new IndexObject(new ColumnUsage(dname.getID()), IndexObject.OrderType.DESC));
    // LOCAL_OTHER gives LOCAL_INDEX 'true' in the ADD INDEX statement. It also gives a later
    // MODIFY INDEX with PARTITION_TYPE 'LOCAL OTHER' that adds both index partitions by name.
    OracleIndexPartitions local = new OracleIndexPartitions(OracleIndexPartitions.PartitionType.LOCAL_OTHER);
    local.addPartition(new IndexPartition("P10", local));
    local.addPartition(new IndexPartition("PMAX", local));
    ix.setProperty("OracleIndexPartitions", local);
    dept.addIndex(ix);

    // EMP: a foreign key to DEPT
    Table emp = new Table("EMP", hr);
    Column empno = column(pro, "EMPNO", "NUMBER", "precision", 6L);
    emp.addColumn(empno);
    Column empDept = column(pro, "DEPTNO", "NUMBER", "precision", 4L);
    emp.addColumn(empDept);
    primaryKey(emp, empno);
    FKConstraint fk = new FKConstraint("EMP_DEPT_FK", emp);
    fk.addColumn(empDept);
    // The key is referenced by its ID and written as SET REF PRIMARY_KEY 'DEPT_PK' OF TABLE
    // 'DEPT'. SET_NULL is written as 'SET NULL'.
    fk.setReferenceID(deptPk.getID());
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.SET_NULL);
    fk.setID(TemporaryObjectID.createID(fk));
    emp.addConstraint(fk);
    Index bx = new Index("EMP_BX", emp);
    // A bitmap index on a plain column keeps its columns as SET REF COLUMNS ('DEPTNO'), with no
    // column expression.
    bx.setIndexType(Index.IndexType.BITMAP);
    bx.addColumnExpression(new IndexObject(new ColumnUsage(empDept.getID()), IndexObject.OrderType.ASC));
    emp.addIndex(bx);

    Table ext = new Table("EXT_T", hr);
    ext.addColumn(column(pro, "LINE", "VARCHAR2", "size", 400L));
    // The EXTERNAL table type turns the command into OMBCREATE EXTERNAL_TABLE, which carries the
    // driver, directory and location.
    ext.setProperty("TableType", Table.TableType.EXTERNAL);
    OracleExternalTableProperties extProps = new OracleExternalTableProperties();
    extProps.setAccessDriverType("ORACLE_LOADER");
    extProps.setDefaultDirectory(TemporaryObjectID.createID(dir));
    // The location with no directory is written quoted ('lines.txt'). Quoting it again as a value
    // doubles those quotes, giving '''lines.txt'''.
    extProps.addLocationSpecifier(null, "lines.txt");
    ext.setProperty("OracleExternalTableProperties", extProps);

    SQLQuery query = new SQLQuery();
    // The declarative query is rendered as plain SQL: VIEW_QUERY 'SELECT DEPTNO FROM DEPT'.
    query.setDeclarative(true);
    query.setSelectObjects(new SelectObject[] { new SelectObject(new ColumnUsage(deptno.getID()), null) });
    query.setFromObjects(new FromObject[] { new FromObject(new RelationUsage(dept.getID()), null) });
    View view = new View("DEPT_V", hr);
    view.setSQLQuery(query);

    MaterializedView mv = new MaterializedView();
    mv.setName("DEPT_MV");
    mv.setSchema(hr);
    mv.addColumn(column(pro, "DEPTNO", "NUMBER", "precision", 4L));
    mv.setRefreshMethod(MaterializedView.RefreshMethod.FAST);
    mv.setRefreshMode(MaterializedView.RefreshMode.DEMAND);
    mv.setSQLQuery((SQLQuery) query.copyTo(null));

    // The package comes from the provider's object factory. Its source is the text from which the
    // subprograms and their parameters are read.
    Package pkg = pro.getObjectFactory().newObject(Package.class, hr, "EMP_API");
    pkg.setSource("PACKAGE emp_api AS\n  PROCEDURE hire(p_name VARCHAR2, p_sal NUMBER DEFAULT 0);\n" +
                  "  FUNCTION get_sal(p_id IN OUT NUMBER) RETURN NUMBER;\nEND emp_api;");

    pro.createObjects(new SystemObject[] { ts, dir, seq, dept, emp, ext, view, mv, pkg }, false);
    // The array lists the objects in reverse of the script's order, so the expected order shows
    // that the generator groups commands by kind rather than following the input. Each object is
    // replaced by the provider's copy.
    SystemObject[] objs = new SystemObject[] { pkg, mv, view, ext, emp, dept, seq };
    for (int i = 0; i < objs.length; i++)
    {
      objs[i] = (SystemObject) pro.getObject(objs[i].getType(), hr, objs[i].getName());
    }
    // The generator is given the created objects only, fetched back from the provider.
    DDL<?> ddl = new OMBMDLGenerator(pro).getCreateDDL(null, objs);

    // commands in the order of their kinds; keys come with their own index
    String col = " \\\n  ADD COLUMN ";
    // Every statement but the last is compared as a whole. The last holds the package and is
    // checked line by line below.
    assertEquals(Arrays.asList(
      "OMBCREATE SEQUENCE 'EMP_SEQ' SET PROPERTIES (START_WITH, CACHE) VALUES ('100', 'false')",
      "OMBCREATE EXTERNAL_TABLE 'EXT_T' SET PROPERTIES (ACCESS_DRIVER, DEFAULT_DIRECTORY, LOCATION) " +
        "VALUES ('ORACLE_LOADER', 'DATA_DIR', '''lines.txt''')" +
        col + "'LINE' SET PROPERTIES (DATATYPE, LENGTH, NOT_NULL) VALUES ('VARCHAR2', '400', 'false')",
      "OMBCREATE TABLE 'EMP'" +
        col + "'EMPNO' SET PROPERTIES (DATATYPE, PRECISION, NOT_NULL) VALUES ('NUMBER', '6', 'true')" +
        col + "'DEPTNO' SET PROPERTIES (DATATYPE, PRECISION, NOT_NULL) VALUES ('NUMBER', '4', 'false')",
      "OMBCREATE TABLE 'DEPT' SET PROPERTIES (TABLESPACE, PCTFREE, MAXEXTENTS) VALUES ('HR_DATA', '10', 'UNLIMITED')" +
        col + "'DEPTNO' SET PROPERTIES (DATATYPE, PRECISION, NOT_NULL) VALUES ('NUMBER', '4', 'true')" +
        col + "'DNAME' SET PROPERTIES (DATATYPE, LENGTH, NOT_NULL, DESCRIPTION) " +
        "VALUES ('VARCHAR2', '30', 'false', 'the department''s name')",
      "OMBALTER TABLE 'DEPT' SET PROPERTIES (PARTITION_TYPE, PARTITION_KEY) VALUES ('RANGE', 'DEPTNO') \\\n" +
        "  ADD PARTITION 'P10' SET PROPERTIES (VALUES_LESS_THAN) VALUES ('10') \\\n" +
        "  ADD PARTITION 'PMAX' SET PROPERTIES (VALUES_LESS_THAN) VALUES ('MAXVALUE')",
      "OMBALTER TABLE 'EMP' ADD PRIMARY_KEY 'EMP_PK' SET REF COLUMNS ('EMPNO') " +
        "SET PROPERTIES (ENABLECONSTRAINT) VALUES ('ENABLE')",
      "OMBALTER TABLE 'DEPT' ADD PRIMARY_KEY 'DEPT_PK' SET REF COLUMNS ('DEPTNO') " +
        "SET PROPERTIES (ENABLECONSTRAINT) VALUES ('ENABLE')",
      "OMBALTER TABLE 'DEPT' ADD CHECK_CONSTRAINT 'DEPT_CK' " +
        "SET PROPERTIES (ENABLECONSTRAINT, CHECK_CONDITION) VALUES ('ENABLE', 'DNAME <> ''X''')",
      "OMBALTER TABLE 'EMP' ADD FOREIGN_KEY 'EMP_DEPT_FK' SET REF COLUMNS ('DEPTNO') SET REF PRIMARY_KEY " +
        "'DEPT_PK' OF TABLE 'DEPT' SET PROPERTIES (ENABLECONSTRAINT, ONDELETE) VALUES ('ENABLE', 'SET NULL')",
      "OMBALTER TABLE 'EMP' ADD INDEX 'EMP_BX' SET REF COLUMNS ('DEPTNO') " +
        "SET PROPERTIES (INDEX_TYPE, LOCAL_INDEX) VALUES ('BITMAP', 'false')",
      "OMBALTER TABLE 'DEPT' ADD INDEX 'DEPT_IX' SET PROPERTIES (INDEX_TYPE, COLUMN_EXPRESSION, LOCAL_INDEX) " +
        "VALUES ('FUNCTION-BASED', 'DNAME DESC', 'true')",
      "OMBALTER TABLE 'DEPT' MODIFY INDEX 'DEPT_IX' SET PROPERTIES (PARTITION_TYPE) VALUES ('LOCAL OTHER') \\\n" +
        "  ADD INDEX_PARTITION 'P10' \\\n  ADD INDEX_PARTITION 'PMAX'",
      "OMBCREATE VIEW 'DEPT_V' SET PROPERTIES (VIEW_QUERY) VALUES ('SELECT DEPTNO FROM DEPT')",
      "OMBCREATE MATERIALIZED_VIEW 'DEPT_MV' SET PROPERTIES (VIEW_QUERY, REFRESH, REFRESH_ON) " +
        "VALUES ('SELECT DEPTNO FROM DEPT', 'FAST', 'DEMAND')" +
        col + "'DEPTNO' SET PROPERTIES (DATATYPE, PRECISION, NOT_NULL) VALUES ('NUMBER', '4', 'false')"),
      ddl.getStatements().subList(0, ddl.size() - 1));

    // the package's subprograms are made in its context, each by its name without the parameter
    // list that the PL/SQL model adds
    String[] lines = ddl.getStatements().get(ddl.size() - 1).split("\n");
    // Eight lines: create the package, enter it, the procedure with its two parameters (three
    // lines), the function with its one parameter (two lines), and the step back out.
    assertEquals(8, lines.length);
    assertEquals("OMBCREATE PACKAGE 'EMP_API'", lines[0]);
    assertEquals("OMBCC 'EMP_API'", lines[1]);
    assertEquals("OMBCREATE PROCEDURE 'HIRE' \\", lines[2]);
    assertEquals("  ADD PARAMETER 'P_NAME' SET PROPERTIES (DATATYPE, IN_OUT) VALUES ('VARCHAR2', 'IN') \\", lines[3]);
    // The parameter with no mode is written as 'IN', and DEFAULT 0 becomes DEFAULT_VALUE '0'.
    assertEquals("  ADD PARAMETER 'P_SAL' SET PROPERTIES (DATATYPE, IN_OUT, DEFAULT_VALUE) VALUES ('NUMBER', 'IN', '0')",
                 lines[4]);
    assertEquals("OMBCREATE FUNCTION 'GET_SAL' SET PROPERTIES (RETURN_TYPE) VALUES ('NUMBER') \\", lines[5]);
    // The IN OUT mode is written with its space, as 'IN OUT'.
    assertEquals("  ADD PARAMETER 'P_ID' SET PROPERTIES (DATATYPE, IN_OUT) VALUES ('NUMBER', 'IN OUT')", lines[6]);
    assertEquals("OMBCC '..'", lines[7]);
  }

  /**
   * Builders are used without a provider, on objects that have neither schema nor ID.
   */
  @Test
  public void substitutionsPositionsAndEmptyStatements()
  {
    // INDEX_TYPE is registered at position 1, before the storage; the parallel degree and the key
    // compression each give two properties, the first through its $DEFAULT$ substitute
    Table t = new Table("T", null);
    Index ix = new Index("T_IX", t);
    IndexObject upper = new IndexObject();
    upper.setExpressionSource("UPPER(NAME)");
    ix.addColumnExpression(upper);
    // The degree gives two properties: PARALLEL_ACCESS_MODE 'PARALLEL' and PARALLEL_DEGREE '4'.
    ix.setParallelDegree(4);
    // The compression gives KEYCOMPRESS 'COMPRESS' and KEYCOMPRESSPREFIXLENGTH '1'.
    ix.setKeyCompression(1);
    OracleStorageProperties storage = new OracleStorageProperties();
    // Logging set to false is written as LOGGING_MODE 'NOLOGGING'. It follows INDEX_TYPE because
    // INDEX_TYPE is placed first.
    storage.setLogging(Boolean.FALSE);
    ix.setProperty("OracleStorageProperties", storage);
    assertEquals("SET PROPERTIES (INDEX_TYPE, LOGGING_MODE, PARALLEL_ACCESS_MODE, PARALLEL_DEGREE, KEYCOMPRESS, " +
                 "KEYCOMPRESSPREFIXLENGTH, COLUMN_EXPRESSION, LOCAL_INDEX) " +
                 "VALUES ('FUNCTION-BASED', 'NOLOGGING', 'PARALLEL', '4', 'COMPRESS', '1', 'UPPER(NAME)', 'false')",
                 new OMBIndexPropsBuilder(ix).getPropertiesStatement());
    // no parallel degree for the index of a materialized view
    MaterializedView mv = new MaterializedView();
    mv.setName("MV");
    // The same expression and degree are used as above. Only the parent differs, and with it the
    // PARALLEL properties and the logging drop out.
    Index mvIx = new Index("MV_IX", mv);
    mvIx.addColumnExpression(upper);
    mvIx.setParallelDegree(4);
    assertEquals("SET PROPERTIES (INDEX_TYPE, COLUMN_EXPRESSION, LOCAL_INDEX) VALUES ('FUNCTION-BASED', 'UPPER(NAME)', 'false')",
                 new OMBIndexPropsBuilder(mvIx).getPropertiesStatement());

    // an enum constant matches its substitutes by name or by its text; $IGNORE$ leaves the
    // property out; a value without substitute is written as it is
    FKConstraint fk = new FKConstraint("FK", t);
    // A disabled constraint is written as 'DISABLE'. DEFER_INIT_DEFERRED gives both DEFERRABLE
    // 'DEFERRABLE' and INITIALLY 'DEFERRED'.
    fk.setEnabled(false);
    fk.setDeferrableState(Constraint.DeferrableState.DEFER_INIT_DEFERRED);
    // RESTRICT maps to $IGNORE$, so the first statement has no ONDELETE.
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.RESTRICT);
    assertEquals("SET PROPERTIES (ENABLECONSTRAINT, DEFERRABLE, INITIALLY) VALUES ('DISABLE', 'DEFERRABLE', 'DEFERRED')",
                 new OMBConstraintPropsBuilder(fk).getPropertiesStatement());
    // NO_ACTION matches its substitute by text and is written as 'NO ACTION'.
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.NO_ACTION);
    assertEquals("SET PROPERTIES (ENABLECONSTRAINT, DEFERRABLE, INITIALLY, ONDELETE) " +
                 "VALUES ('DISABLE', 'DEFERRABLE', 'DEFERRED', 'NO ACTION')",
                 new OMBConstraintPropsBuilder(fk).getPropertiesStatement());

    // no property with a value gives no statement
    assertNull(new OMBSequencePropsBuilder(new Sequence("S", null)).getPropertiesStatement());
  }
}
