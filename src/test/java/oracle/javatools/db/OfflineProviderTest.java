/*
 * Tests the offline provider DummyDBObjectProvider against its in-memory cache. Each test makes
 * its own provider over the Desc descriptor, creates an HR schema and loads the DEPT and EMP
 * tables that model() builds from column(). The tests then update, delete, validate or apply a
 * template to those objects through the provider. They read the objects back with getObject and
 * check that the IDs held by keys and indexes resolve to the cached instances. No cache is shared
 * between tests, because every test builds a new provider.
 */
package oracle.javatools.db;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.refactoring.UpdateProcessor;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ObjectTypeValidator;
import oracle.javatools.db.validators.SequenceValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * DummyDBObjectProvider: the offline provider working on its cache.
 */
public class OfflineProviderTest {

  /**
   * The generic descriptor with a built-in schema holding an object type (the built-ins the provider copies),
   * and validators of object types and sequences, without which a provider holds none.
   */
  static class Desc extends JdbcDatabaseDescriptor {
    /**
     * Describes a generic JDBC database whose database class is Database.
     */
    Desc() {
      super(Database.class);
    }

    @Override
    public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider) {
      // The superclass map is changed in place with put, so the test relies on it being mutable.
      Map<String, DBObjectValidator> v = super.getValidators(provider);
      v.put(Type.TYPE, new ObjectTypeValidator(provider));
      v.put(Sequence.TYPE, new SequenceValidator(provider));
      return v;
    }

    @Override
    protected void registerBuiltInObjects(Collection<SystemObject> objects) {
      // The built-ins are one schema and one type inside it. This is why the first test counts one
      // schema when built-ins are listed and none when they are not.
      Schema sys = new Schema("SYS");
      objects.add(sys);
      Type anyType = new Type();
      anyType.setName("ANYTYPE");
      anyType.setSchema(sys);
      objects.add(anyType);
    }
  }

  /**
   * The data type is looked up by name on a fresh Desc. Only VARCHAR gets a size attribute of 20,
   * so INTEGER columns carry no size.
   */
  static Column column(String name, String type) {
    Column c = new Column(name);
    DataTypeUsage dtu = new DataTypeUsage(new Desc().getDataType(type));
    if ("VARCHAR".equals(type)) {
      dtu.putAttributeValue("size", Long.valueOf(20));
    }
    c.setDataTypeUsage(dtu);
    return c;
  }

  /** DEPT(DEPTNO pk, DNAME) with an index on DEPTNO, and EMP(EMPNO, DEPTNO fk to DEPT). */
  static Table[] model(Schema s) {
    Table dept = new Table("DEPT", s);
    Column deptno = column("DEPTNO", "INTEGER");
    deptno.setNotNull(true);
    dept.addColumn(deptno);
    dept.addColumn(column("DNAME", "VARCHAR"));
    // The key is given a temporary ID here because the foreign key below takes pk.getID() as its
    // reference.
    PKConstraint pk = new PKConstraint("DEPT_PK", dept);
    pk.addColumn(deptno);
    pk.setID(TemporaryObjectID.createID(pk));
    dept.addConstraint(pk);
    Index ix = new Index("DEPT_IX", dept);
    // The index expression refers to DEPTNO by the column's ID, not by its name.
    ix.addColumnExpression(new IndexObject(new ColumnUsage(deptno.getID()), IndexObject.OrderType.ASC));
    dept.addIndex(ix);

    Table emp = new Table("EMP", s);
    emp.addColumn(column("EMPNO", "INTEGER"));
    Column empDept = column("DEPTNO", "INTEGER");
    emp.addColumn(empDept);
    FKConstraint fk = new FKConstraint("EMP_DEPT_FK", emp);
    fk.addColumn(empDept);
    fk.setReferenceID(pk.getID());
    emp.addConstraint(fk);
    return new Table[] { dept, emp };
  }

  @Test
  public void providerKeepsObjectsInItsCache() throws Exception {
    DummyDBObjectProvider pro = new DummyDBObjectProvider("offline", new Desc());
    // built-in objects
    assertEquals(1, pro.listSchemas(false).length);
    // The same provider lists one schema for false and none for true, so the built-in SYS is
    // counted only under false.
    assertEquals(0, pro.listSchemas(true).length);
    assertNotNull(pro.getObject("TYPE", pro.getSchema("SYS"), "ANYTYPE"));

    Schema hr = new Schema("HR");
    // The schema is created first, and the tables are then built on the instance the provider
    // returns for HR rather than on the local hr object.
    pro.createSchema(hr, false);
    assertEquals(Arrays.asList("HR"), names(pro.listSchemas(true)));
    Table[] tables = model(pro.getSchema("HR"));
    pro.createObjects(tables, false);
    assertEquals(Arrays.asList("DEPT", "EMP"), pro.listObjects("TABLE", hr));

    Table dept = (Table) pro.getObject("TABLE", hr, "DEPT");
    Table emp = (Table) pro.getObject("TABLE", hr, "EMP");
    // Objects read back are the cached instances that their own IDs resolve to. The foreign key's
    // reference and column IDs resolve into those same instances.
    assertSame(dept, dept.getID().resolveID());
    FKConstraint fk = (FKConstraint) emp.getConstraint("EMP_DEPT_FK");
    assertSame(dept.getConstraint("DEPT_PK"), fk.getReferenceID().resolveID());
    assertSame(emp.getColumn("DEPTNO"), fk.getColumnIDs()[0].resolveID());
    assertSame(dept.getIndex("DEPT_IX"), pro.getObject("INDEX", hr, "DEPT_IX"));
    // a new index's parent is its table, which names it
    Index ix = pro.getObjectFactory().newObject(Index.class, dept, null);
    assertSame(dept, ix.getTable());
    // For the table DEPT, the name expected for its first new index is DEPT_INDEX1.
    assertEquals("DEPT_INDEX1", ix.getName());

    // Updates go through a copy of the cached table. LOC is added to the copy, updateObject(dept,
    // upd) commits it, and a fresh getObject shows the new column.
    Table upd = (Table) dept.copyTo(null, true);
    upd.addColumn(column("LOC", "VARCHAR"));
    pro.updateObject(dept, upd);
    Table now = (Table) pro.getObject("TABLE", hr, "DEPT");
    assertNotNull(now.getColumn("LOC"));

    // A delete without cascade succeeds here because nothing in the model refers to EMP.
    pro.deleteObject(emp, false);
    assertEquals(Arrays.asList("DEPT"), pro.listObjects("TABLE", hr));
    try {
      pro.undeleteObject(emp);
      fail("undelete");
    } catch (UnsupportedOperationException e) {
      // the offline provider can't undelete
    }
    // Deleting HR leaves no schema listed under true.
    pro.deleteSchema(hr, false);
    assertEquals(0, pro.listSchemas(true).length);
  }

  @Test
  public void cascadesCarryRenamesAndDrops() throws Exception {
    // name based IDs, so a rename has to reach the IDs that refer to the renamed object
    DummyDBObjectProvider pro = new DummyDBObjectProvider("offline", new Desc(), false);
    Schema hr = new Schema("HR");
    pro.createSchema(hr, false);
    pro.createObjects(model(pro.getSchema("HR")), false);
    Table dept = (Table) pro.getObject("TABLE", hr, "DEPT");

    // DEPTNO is renamed in a copy and committed. The new name must reach the key's column ID, the
    // index expression's source text and the column that its ColumnUsage resolves.
    Table upd = (Table) dept.copyTo(null, true);
    upd.getColumn("DEPTNO").setName("DEPT_ID");
    pro.updateObject(dept, upd);
    // DEPT is read again after the update, and the rest of the test uses that instance.
    dept = (Table) pro.getObject("TABLE", hr, "DEPT");
    Column deptId = dept.getColumn("DEPT_ID");
    assertSame(deptId, ((PKConstraint) dept.getConstraint("DEPT_PK")).getColumnIDs()[0].resolveID());
    IndexObject io = dept.getIndex("DEPT_IX").getColumnExpressions()[0];
    assertEquals("DEPT_ID", io.getExpressionSource());
    assertSame(deptId, ((ColumnUsage) io.getExpression()).resolveColumn());
    // a column not named yet doesn't stop an edited copy's expression being built
    Table edited = (Table) dept.copyTo(null, true);
    // The unnamed column is added before the expression source is set. Building the ColumnUsage
    // from DEPT_ID must therefore pass over a column whose name is null.
    edited.addColumn(new Column());
    io = edited.getIndex("DEPT_IX").getColumnExpressions()[0];
    io.setExpressionSource("DEPT_ID");
    assertEquals("DEPT_ID", ((ColumnUsage) io.getExpression()).resolveColumn().getName());

    // Without cascade the drop is refused and the cached DEPT stays. With cascade, DEPT, its index
    // and EMP's foreign key all go, which leaves EMP with no constraints.
    try {
      pro.deleteObject(dept, false);
      fail("dropping DEPT needs EMP's foreign key to go");
    } catch (CascadeRequiredException e) {
      assertSame(dept, pro.getObject("TABLE", hr, "DEPT"));
    }
    pro.deleteObject(dept, true);
    assertNull(pro.getObject("TABLE", hr, "DEPT"));
    assertNull(pro.getObject("INDEX", hr, "DEPT_IX"));
    Table emp = (Table) pro.getObject("TABLE", hr, "EMP");
    assertEquals(0, emp.getConstraints().length);
  }

  @Test
  public void commitRefusesInvalidObjectsAndKeepsCache() throws Exception {
    DummyDBObjectProvider pro = new DummyDBObjectProvider("offline", new Desc());
    Schema hr = new Schema("HR");
    pro.createSchema(hr, false);
    pro.createObjects(model(pro.getSchema("HR")), false);
    Table dept = (Table) pro.getObject("TABLE", hr, "DEPT");

    // The invalid copy makes two changes. After the ValidationException neither is in the cache,
    // so the DNAME rename is not committed on its own.
    Table bad = (Table) dept.copyTo(null, true);
    bad.getColumn("DEPTNO").setNotNull(false);
    bad.getColumn("DNAME").setName("DNAME2");
    try {
      pro.updateObject(dept, bad);
      fail("a primary key column must be not null");
    } catch (ValidationException e) {
      assertSame(dept, pro.getObject("TABLE", hr, "DEPT"));
      assertNotNull(dept.getColumn("DNAME"));
      assertTrue(dept.getColumn("DEPTNO").isNotNull());
    }

    // OK is valid but NO_COLUMNS has no columns. After the failure only DEPT and EMP are listed,
    // so createObjects commits none of the batch.
    Table ok = new Table("OK", hr);
    ok.addColumn(column("A", "INTEGER"));
    try {
      pro.createObjects(new SystemObject[] { ok, new Table("NO_COLUMNS", hr) }, false);
      fail("a table needs a column");
    } catch (ValidationException e) {
      assertEquals(Arrays.asList("DEPT", "EMP"), pro.listObjects("TABLE", hr));
    }
    // A second table named DEPT fails with NameInUseException rather than with a validation error.
    Table again = new Table("DEPT", hr);
    again.addColumn(column("A", "INTEGER"));
    try {
      pro.createObject(again, false);
      fail("DEPT exists");
    } catch (NameInUseException e) {
      assertSame(dept, pro.getObject("TABLE", hr, "DEPT"));
    }
    // A table in a schema the provider does not hold is refused, and that schema is not created
    // for it.
    Table lost = new Table("LOST", new Schema("NOWHERE"));
    lost.addColumn(column("A", "INTEGER"));
    try {
      pro.createObject(lost, false);
      fail("no schema NOWHERE");
    } catch (ValidationException e) {
      assertNull(pro.getSchema("NOWHERE"));
    }
  }

  /** A descriptor that reports the Oracle type, as the constraint index processor acts only there. */
  static class OracleLike extends Desc {
    /**
     * Reports the type name under which ConstraintIndexHelper's processor acts.
     */
    @Override
    public String getDatabaseType() {
      return "Oracle Database";
    }

    @Override
    public List<UpdateProcessor> getUpdateProcessors() {
      // Adds the constraint index processor to the superclass's list, which is changed in place.
      List<UpdateProcessor> list = super.getUpdateProcessors();
      list.add(new ConstraintIndexHelper.Processor());
      return list;
    }
  }

  @Test
  public void constraintIndexHelperKeepsUniqueKeysIndexed() throws Exception {
    DummyDBObjectProvider pro = new DummyDBObjectProvider("offline", new Desc());
    Schema hr = new Schema("HR");
    pro.createSchema(hr, false);
    pro.createObjects(model(pro.getSchema("HR")), false);
    Table dept = (Table) pro.getObject("TABLE", hr, "DEPT");
    // the constraint validator checks a key's index with the helper
    Table upd = (Table) dept.copyTo(null, true);
    // DEPT_NAME_IX indexes DNAME only. It gets an ID before the key takes that ID, so the key
    // points at an index whose column does not match the key's DEPTNO.
    Index byName = new Index("DEPT_NAME_IX", upd);
    byName.addColumnExpression(new IndexObject(new ColumnUsage(upd.getColumn("DNAME").getID()), null));
    upd.addIndex(byName);
    byName.setID(TemporaryObjectID.createID(byName));
    ((PKConstraint) upd.getConstraint("DEPT_PK")).setIndexID(byName.getID());
    try {
      pro.updateObject(dept, upd);
      fail("an index on DNAME can't serve a key on DEPTNO");
    } catch (ValidationException e) {
      // The failed update leaves the cached key with no index ID.
      assertNull(((PKConstraint) dept.getConstraint("DEPT_PK")).getIndexID());
    }
    ((PKConstraint) upd.getConstraint("DEPT_PK")).setIndexID(upd.getIndex("DEPT_IX").getID());
    pro.updateObject(dept, upd);
    dept = (Table) pro.getObject("TABLE", hr, "DEPT");
    assertSame(dept.getIndex("DEPT_IX"), ((PKConstraint) dept.getConstraint("DEPT_PK")).getIndexID().resolveID());

    // on Oracle a new key gets a default index, which goes with the key
    DummyDBObjectProvider ora = new DummyDBObjectProvider("ora", new OracleLike());
    ora.createSchema(new Schema("HR"), false);
    Table t = new Table("T", ora.getSchema("HR"));
    Column a = column("A", "INTEGER");
    a.setNotNull(true);
    t.addColumn(a);
    // T_PK is created with no index. On this descriptor the processor adds a unique,
    // system-generated index named T_PK and links the key to it.
    PKConstraint tpk = new PKConstraint("T_PK", t);
    tpk.addColumn(a);
    t.addConstraint(tpk);
    ora.createObject(t, false);
    t = (Table) ora.getObject("TABLE", ora.getSchema("HR"), "T");
    Index ix = t.getIndex("T_PK");
    assertEquals(Index.IndexType.UNIQUE, ix.getIndexType());
    assertTrue(ix.getSystemGenerated());
    assertSame(ix, ((PKConstraint) t.getConstraint("T_PK")).getIndexID().resolveID());
    // The copy made with the TEMPORARY_ID policy has the key removed. Committing it removes the
    // generated index too, leaving T with no indexes.
    Table noKey = (Table) t.copyTo(null, null, IDPolicy.TEMPORARY_ID);
    noKey.removeConstraint(noKey.getConstraint("T_PK"));
    ora.updateObject(t, noKey);
    assertEquals(0, ((Table) ora.getObject("TABLE", ora.getSchema("HR"), "T")).getIndexes().length);

    // a key given an index the table has leaves that index in the table when the indexes fail validation
    DBCoreImpl.initFactories();
    // U is on a new schema that no provider holds. The helper is run on its own, built from a
    // provider given a name, the Oracle type name and 1210.
    Table u = new Table("U", new Schema("HR"));
    Column b = column("B", "INTEGER");
    b.setID(TemporaryObjectID.createID(b));
    u.addColumn(b);
    PKConstraint upk = new PKConstraint("U_PK", u);
    upk.addColumn(b);
    u.addConstraint(upk);
    Index uix = new Index("U_IX", u);
    uix.addColumnExpression(new IndexObject(new ColumnUsage(b.getID()), null));
    // A key compression of -1 makes U_IX fail validation. After the failure U still holds the same
    // U_IX object, and the key has no index ID.
    uix.setKeyCompression(-1);
    u.addIndex(uix);
    uix.setID(TemporaryObjectID.createID(uix));
    try {
      new ConstraintIndexHelper(new DummyDBObjectProvider("ora12", "Oracle Database", 1210), u)
        .ensureAndValidateIndexes(upk, ValidationLevel.FULL);
      fail("negative key compression");
    } catch (ValidationException e) {
      assertSame(uix, u.getIndex("U_IX"));
      assertNull(upk.getIndexID());
    }
  }

  @Test
  public void columnSequenceHelperReadsTriggerCodeAndDropsWithSequence() throws Exception {
    // The trigger block sets two columns: ID behind an IS NULL test with a schema-qualified
    // sequence, and CODE with neither. getColumnInfos returns one entry for each, in that order.
    String code = "BEGIN\n  <<COLUMN_SEQUENCES>>\n  BEGIN\n"
      + "    IF INSERTING AND :NEW.ID IS NULL THEN\n      SELECT HR.EMP_SEQ.NEXTVAL INTO :NEW.ID FROM SYS.DUAL;\n    END IF;\n"
      + "    IF INSERTING THEN\n      SELECT CODE_SEQ.NEXTVAL INTO :NEW.CODE FROM DUAL;\n    END IF;\n"
      + "  END COLUMN_SEQUENCES;\nEND;";
    DummyDBObjectProvider pro = new DummyDBObjectProvider("offline", new Desc());
    List<ColumnSequenceProcessor.ColumnInfo> infos = ColumnSequenceProcessor.getColumnInfos(code, pro);
    assertEquals(2, infos.size());
    assertEquals("ID", infos.get(0).getColumnName());
    assertEquals("HR", infos.get(0).getSequenceSchemaName());
    assertEquals("EMP_SEQ", infos.get(0).getSequenceName());
    assertTrue(infos.get(0).isCheckForNull());
    // Sequence start and end are offsets into the code with the end inclusive, hence the +1 in
    // substring.
    assertEquals("HR.EMP_SEQ.NEXTVAL", code.substring(infos.get(0).getSequenceStart(), infos.get(0).getSequenceEnd() + 1));
    assertEquals("CODE", infos.get(1).getColumnName());
    assertNull(infos.get(1).getSequenceSchemaName());
    assertFalse(infos.get(1).isCheckForNull());
    // Code without the COLUMN_SEQUENCES block gives an empty list, not null.
    assertTrue(ColumnSequenceProcessor.getColumnInfos("BEGIN NULL; END;", pro).isEmpty());

    // a column whose sequence is dropped loses its sequence settings
    ColumnSequenceProcessor.registerProcessorProperties(DummyDBObjectProvider.class);
    Schema hr = new Schema("HR");
    pro.createSchema(hr, false);
    pro.createObject(new Sequence("EMP_SEQ", pro.getSchema("HR")), false);
    Sequence seq = (Sequence) pro.getObject("SEQUENCE", hr, "EMP_SEQ");
    Table t = new Table("T", pro.getSchema("HR"));
    Column id = column("ID", "INTEGER");
    // ID points at the sequence by the sequence's ID and has the null check on. The cached column
    // reports these sequence properties after creation.
    id.setProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE, seq.getID());
    id.setProperty(ColumnSequenceProcessor.TRIGGER_NULL_CHECK, Boolean.TRUE);
    t.addColumn(id);
    pro.createObject(t, false);
    assertTrue(ColumnSequenceProcessor.hasColumnSequenceProps(((Table) pro.getObject("TABLE", hr, "T")).getColumn("ID")));
    // Dropping the sequence with cascade clears those properties from the column in the cached
    // table.
    pro.deleteObject(seq, true);
    Column col = ((Table) pro.getObject("TABLE", hr, "T")).getColumn("ID");
    assertFalse(ColumnSequenceProcessor.hasColumnSequenceProps(col));
  }

  /** The descriptor's template expander gives a new table the template's columns, keys and indexes. */
  @Test
  public void newTableTakesTheDefaultTemplatesOwnedObjects() throws Exception {
    DummyDBObjectProvider pro = new DummyDBObjectProvider("offline", new Desc());
    Schema hr = new Schema("HR");
    pro.createSchema(hr, false);
    // Only DEPT from the model becomes the template. Its columns follow the table's own X, and its
    // key and index come over bound to NEWT's own DEPTNO.
    pro.setDefaultTemplateForType("TABLE", model(pro.getSchema("HR"))[0]);
    Table t = new Table("NEWT", pro.getSchema("HR"));
    t.addColumn(column("X", "INTEGER"));
    pro.createObject(t, false);
    t = (Table) pro.getObject("TABLE", hr, "NEWT");
    assertEquals(Arrays.asList("X", "DEPTNO", "DNAME"), names(t.getColumns()));
    Column deptno = t.getColumn("DEPTNO");
    assertSame(deptno, ((PKConstraint) t.getConstraint("DEPT_PK")).getColumnIDs()[0].resolveID());
    Index ix = t.getIndex("DEPT_IX");
    assertSame(t, ix.getTable());
    assertSame(deptno, ((ColumnUsage) ix.getColumnExpressions()[0].getExpression()).resolveColumn());
  }

  /**
   * Keeps array order, so the assertions compare order as well as content.
   */
  private static List<String> names(DBObject[] objs) {
    String[] n = new String[objs.length];
    for (int i = 0; i < objs.length; i++) {
      n[i] = objs[i].getName();
    }
    return Arrays.asList(n);
  }
}
