/*
 * Builds a fresh HR schema before each test, so every test can change it freely. The schema holds
 * DEPT with primary, unique and check constraints, and EMP with a primary key, a cascading foreign
 * key to DEPT_PK and an index on DEPTNO, plus a view and a sequence. The tests then check how
 * these objects resolve through providers, find their parents and children, copy with and without
 * temporary IDs, compare IDs, and expose their properties by name and path. The foreign key
 * reaches DEPT_PK only through that key's ID, so the link between the tables holds before any
 * provider is involved.
 */
package oracle.javatools.db;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Map;

import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.MissingPropertyException;
import oracle.javatools.db.property.Nullable;
import oracle.javatools.db.property.PropertyCriteria;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The object model: a schema of two tables with keys, an index, a view and a sequence; IDs;
 * Metadata and PropertyHelper.
 */
public class ObjectModelTest {
  /**
   * Shared by every test; column() asks it for a data type by the name written before the
   * parenthesis.
   */
  private static final DatabaseDescriptor DESC = new JdbcDatabaseDescriptor(JdbcDatabase.class);

  private Schema hr;
  private Table dept;
  private Table emp;
  private View empView;
  private Sequence empSeq;

  /**
   * Runs before every test, so a change a test makes to DEPT or EMP never reaches another test.
   */
  @Before
  public void buildSchema() {
    hr = new Schema("HR");
    dept = new Table("DEPT", hr);
    Column deptno = column(dept, "DEPTNO", "DECIMAL(4)");
    deptno.setNotNull(true);
    column(dept, "DNAME", "VARCHAR(30)");
    // The default is stored as the text 'HQ' with its quotes, and a later test reads it back
    // unchanged.
    column(dept, "LOC", "VARCHAR(20)").setDefault("'HQ'");
    PKConstraint deptPk = new PKConstraint("DEPT_PK", dept);
    // The key gets its ID here so that the foreign key below has an ID to refer to; the copy test
    // compares the foreign key's reference against this same ID.
    deptPk.setID(TemporaryObjectID.createID(deptPk));
    deptPk.addColumn(deptno);
    dept.addConstraint(deptPk);
    UniqueConstraint deptUk = new UniqueConstraint("DEPT_UK", dept);
    deptUk.addColumn(dept.getColumn("DNAME"));
    dept.addConstraint(deptUk);
    // Made without a table; adding it to DEPT is what makes DEPT its relation, as the child test
    // checks.
    CheckConstraint deptCk = new CheckConstraint("DEPT_CK");
    deptCk.setCheckCondition("LOC <> 'NOWHERE'");
    dept.addConstraint(deptCk);

    emp = new Table("EMP", hr);
    Column empno = column(emp, "EMPNO", "DECIMAL(6)");
    empno.setNotNull(true);
    column(emp, "ENAME", "VARCHAR(30)");
    Column empDept = column(emp, "DEPTNO", "DECIMAL(4)");
    PKConstraint empPk = new PKConstraint("EMP_PK", emp);
    empPk.addColumn(empno);
    emp.addConstraint(empPk);
    FKConstraint fk = new FKConstraint("EMP_DEPT_FK", emp);
    fk.addColumn(empDept);
    // The foreign key holds the key's ID, not the key; once the schema is committed, the provider
    // test expects this reference to be a NameBasedID that resolves to the provider's DEPT_PK.
    fk.setReferenceID(deptPk.getID());
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.CASCADE);
    emp.addConstraint(fk);
    Index ix = new Index("EMP_DEPT_IX", emp);
    // The index names its column through a ColumnUsage holding the column's ID, and the expression
    // gets its own temporary ID so the child test can find it by that ID.
    IndexObject ixCol = new IndexObject(new ColumnUsage(empDept.getID()), IndexObject.OrderType.ASC);
    ixCol.setID(TemporaryObjectID.createID(ixCol));
    ix.addColumnExpression(ixCol);
    emp.addIndex(ix);

    empView = new View("EMP_V", hr);
    empView.setSQLQuery(new SQLQuery("SELECT EMPNO, ENAME FROM EMP"));
    empSeq = new Sequence("EMP_SEQ", hr);
    empSeq.setStartWith(BigInteger.ONE);
  }

  private static Column column(Table t, String name, String type) {
    Column c = new Column(name);
    // Splits at the first parenthesis: "DECIMAL(4)" gives the type name "DECIMAL", and the whole
    // text goes to createUsage; a type with no parenthesis would make indexOf return -1 and
    // substring throw, so every caller here passes one.
    String typeName = type.substring(0, type.indexOf('('));
    c.setDataTypeUsage(DESC.getDataType(typeName).createUsage(type));
    t.addColumn(c);
    return c;
  }

  /**
   * The schema committed to the first commit's offline provider gets lasting IDs that resolve:
   * name based IDs made by callers, the FK's reference to the other table's key, and references
   * by name and by the columns of the referenced key.
   */
  @Test
  public void providerGivesTheSchemaIdsThatResolve() throws DBException {
    // The schema is created in the provider before its tables and view; the objects read back from
    // the provider afterwards are the ones compared below, not the test's own.
    DummyDBObjectProvider pro = new DummyDBObjectProvider("om", DESC, false);
    pro.createSchema(hr, false);
    pro.createObjects(new SystemObject[] { dept, emp, empView }, false);

    Table cachedEmp = (Table) pro.getObject("TABLE", hr, "EMP");
    Table cachedDept = (Table) new NameBasedID("TABLE", "HR", "DEPT", pro).resolveID();
    assertEquals("DEPT", cachedDept.getName());
    assertSame(cachedEmp, cachedEmp.getID().resolveID());
    // An ID naming a table that is not in the schema resolves to null rather than throwing.
    assertNull(new NameBasedID("TABLE", "HR", "NOPE", pro).resolveID());

    FKConstraint fk = (FKConstraint) cachedEmp.getConstraint("EMP_DEPT_FK");
    // After the commit the reference is no longer the temporary ID set in buildSchema but a
    // NameBasedID that resolves to the DEPT_PK held by the provider.
    assertTrue(fk.getReferenceID() instanceof NameBasedID);
    assertSame(cachedDept.getConstraint("DEPT_PK"), fk.getReferenceID().resolveID());
    assertArrayEquals(new Column[] { cachedEmp.getColumn("DEPTNO") }, fk.getColumns());
    // A column's ID is a NameBasedID made from its name and its table's ID, so an equal one built
    // by hand resolves to that same column.
    NameBasedID enameID = new NameBasedID("COLUMN", "ENAME", cachedEmp.getID());
    assertEquals(enameID, cachedEmp.getColumn("ENAME").getID());
    assertSame(cachedEmp.getColumn("ENAME"), enameID.resolveID());
    assertSame(cachedEmp.getIndex("EMP_DEPT_IX"), cachedEmp.getIndex("EMP_DEPT_IX").getID().resolveID());

    // references: as a synonym builder makes them, and by the referenced key's columns
    ReferenceID tableRef = new ReferenceID(ReferenceID.UNSPECIFIED_TYPE, "HR", "DEPT");
    tableRef.setProvider(pro);
    assertSame(cachedDept, tableRef.resolveID());
    // The name is null and the column is DEPTNO, and the reference resolves to DEPT_PK, the DEPT
    // key on that column.
    ReferenceID keyRef = new ReferenceID("CONSTRAINT", tableRef, null, "FKConstraint", new String[] { "DEPTNO" });
    assertSame(cachedDept.getConstraint("DEPT_PK"), keyRef.resolveID());
    // The same two references compare equal when the flag is true and unequal when it is false.
    assertTrue(keyRef.equals(fk.getReferenceID(), true));
    assertFalse(keyRef.equals(fk.getReferenceID(), false));
    // With the extra "REMOTE" argument the reference does not resolve through this provider, so
    // the result is null.
    ReferenceID linked = new ReferenceID("TABLE", hr, "DEPT", "REMOTE");
    linked.setProvider(pro);
    assertNull(linked.resolveID());

    // identifier based IDs from the default provider
    DummyDBObjectProvider idPro = new DummyDBObjectProvider("om2", DESC);
    idPro.createSchema(new Schema("HR"), false);
    // A TEMPORARY_ID copy of DEPT is committed; this provider, made without the third argument,
    // gives the column an IdentifierBasedID whose parent ID resolves to the table.
    idPro.createObject((Table) dept.copyTo(null, null, IDPolicy.TEMPORARY_ID), false);
    Table idDept = (Table) idPro.getObject("TABLE", idPro.getSchema("HR"), "DEPT");
    IdentifierBasedID colID = (IdentifierBasedID) idDept.getColumn("DNAME").getID();
    assertSame(idDept, colID.getParent().resolveID());
    assertSame(idDept.getColumn("DNAME"), colID.resolveFromParent());
  }

  @Test
  public void childrenFindTheirParentsAndAreFoundByNameAndId() {
    // A column's relation is its table, and its data type usage has the column as its parent.
    Column dname = dept.getColumn("DNAME");
    assertSame(dept, dname.getRelation());
    assertSame(dname, dname.getDataTypeUsage().getParent());
    assertSame(dept, dept.getConstraint("DEPT_CK").getRelation());
    Index ix = emp.getIndex("EMP_DEPT_IX");
    assertSame(emp, ix.getTable());
    assertSame(hr, ix.getSchema());
    assertSame(ix, ix.getColumnExpressions()[0].getParent());
    assertSame(empView, empView.getSQLQuery().getParent());

    assertArrayEquals(new Column[] { dname }, ((UniqueConstraint) dept.getConstraint("DEPT_UK")).getColumns());
    assertSame(dname, dept.findOwnedObject(dname.getID()));
    // The index expression is found through EMP when the flag is true and not found when it is
    // false.
    assertSame(ix.getColumnExpressions()[0], emp.findOwnedObject(ix.getColumnExpressions()[0].getID(), true));
    assertNull(emp.findOwnedObject(ix.getColumnExpressions()[0].getID(), false));
    assertSame(ix, emp.findOwnedObject("EMP_DEPT_IX", false));
    assertArrayEquals(new DBObject[] { ix }, emp.getOwnedObjects(Index.TYPE));
    // EMP has three columns: EMPNO, ENAME and DEPTNO.
    assertEquals(3, emp.getOwnedObjects(Column.TYPE).length);

    // Removing a column clears its parent; setColumns then replaces the whole list, so LOC loses
    // its parent too and DNAME gets DEPT as its parent again.
    dept.removeColumn(dname);
    assertNull(dname.getParent());
    assertNull(dept.getColumn("DNAME"));
    Column loc = dept.getColumn("LOC");
    dept.setColumns(new Column[] { dname });
    assertNull(loc.getParent());
    assertSame(dept, dname.getParent());
  }

  @Test
  public void copyIsEqualAndIndependent() {
    // copyTo(null) makes a new table whose children are new objects parented to the copy yet keep
    // the originals' IDs, which is why the copy equals EMP.
    Table copy = (Table) emp.copyTo(null);
    assertEquals(emp, copy);
    assertNotSame(emp.getColumn("ENAME"), copy.getColumn("ENAME"));
    assertSame(copy, copy.getColumn("ENAME").getParent());
    assertSame(copy, copy.getIndex("EMP_DEPT_IX").getTable());
    assertEquals(emp.getColumn("ENAME").getID(), copy.getColumn("ENAME").getID());

    // Each change is made on the copy only: the original keeps size 30 from VARCHAR(30), the
    // NORMAL table type and the NORMAL index type, and the copy then no longer equals EMP.
    copy.getColumn("ENAME").getDataTypeUsage().putAttributeValue("size", 10L);
    copy.setProperty(Table.TABLE_TYPE, Table.TableType.EXTERNAL);
    copy.getIndex("EMP_DEPT_IX").setIndexType(Index.IndexType.BITMAP);
    assertEquals(30L, emp.getColumn("ENAME").getDataTypeUsage().getAttributeValue("size"));
    assertEquals(Table.TableType.NORMAL, emp.getProperty(Table.TABLE_TYPE));
    assertEquals(Index.IndexType.NORMAL, emp.getIndex("EMP_DEPT_IX").getIndexType());
    assertNotEquals(emp, copy);

    // the schema is referred to, not copied
    Sequence seqCopy = (Sequence) empSeq.copyTo(null);
    assertEquals(empSeq, seqCopy);
    assertSame(hr, seqCopy.getSchema());

    // temporary IDs: the copies stand in for their originals and refer to each other
    Table temp = (Table) emp.copyTo(null, null, IDPolicy.TEMPORARY_ID);
    assertSame(emp.getColumn("EMPNO"), TemporaryObjectID.getOriginalObject(temp.getColumn("EMPNO")));
    assertArrayEquals(new Column[] { temp.getColumn("EMPNO") },
                      ((PKConstraint) temp.getConstraint("EMP_PK")).getColumns());
    ColumnUsage used = (ColumnUsage) temp.getIndex("EMP_DEPT_IX").getColumnExpressions()[0].getExpression();
    assertEquals(temp.getColumn("DEPTNO").getID(), used.getObjectID());
    assertEquals(dept.getConstraint("DEPT_PK").getID(),
                 ((FKConstraint) temp.getConstraint("EMP_DEPT_FK")).getReferenceID());

    // copying onto an object replaces what it held
    Table target = new Table("OLD", hr);
    Column stale = new Column("STALE");
    target.addColumn(stale);
    emp.copyTo(target);
    assertEquals(emp, target);
    assertNull(stale.getParent());
  }

  @Test
  public void idsCompareAsTheirCallersExpect() throws DBException {
    // A column's NameBasedID takes its schema name from its table's ID; two such IDs built
    // separately from equal parts are equal and give the same hash.
    NameBasedID tab = new NameBasedID("TABLE", "HR", "EMP");
    NameBasedID col = new NameBasedID("COLUMN", "ENAME", tab);
    assertEquals("HR", col.getSchemaName());
    assertEquals(col, new NameBasedID("COLUMN", "ENAME", new NameBasedID("TABLE", "HR", "EMP")));
    assertEquals(col.hashCode(), new NameBasedID("COLUMN", "ENAME", (DBObjectID) tab.copyTo(null)).hashCode());
    assertNotEquals(col, new NameBasedID("COLUMN", "ENAME", new NameBasedID("TABLE", "HR", "DEPT")));
    // A copied ID is separate from its source: renaming the copy leaves the original named ENAME.
    NameBasedID renamed = (NameBasedID) col.copyTo(null);
    renamed.setName("JOB");
    assertEquals("ENAME", col.getName());
    // A ReferenceID with the same type, parent and name is still not equal to the NameBasedID.
    assertNotEquals(col, new ReferenceID("COLUMN", tab, "ENAME", null, null));

    // database identifiers compare by value, whatever their number class
    IdentifierBasedID byLong = new IdentifierBasedID("TABLE", 42L);
    IdentifierBasedID byDecimal = new IdentifierBasedID("TABLE", new BigDecimal("42.00"));
    assertEquals(byLong, byDecimal);
    assertEquals(byLong.hashCode(), byDecimal.hashCode());
    assertNotEquals(byLong, new IdentifierBasedID("TABLE", 43));

    // a temporary ID is its object's, and a copy of a copy leads back to the lasting ID
    Column ename = emp.getColumn("ENAME");
    // ENAME gets a lasting ID first, so findOriginalID can follow copy2 back through copy1 to that
    // ID.
    ename.setID(col);
    Column copy1 = (Column) ename.copyTo(null, IDPolicy.TEMPORARY_ID);
    Column copy2 = (Column) copy1.copyTo(null, IDPolicy.TEMPORARY_ID);
    // A temporary ID resolves to the copy it was made for; getOriginalObject goes back one step to
    // copy1, and findOriginalObject goes all the way to ENAME.
    assertSame(copy2, copy2.getID().resolveID());
    assertSame(copy1, TemporaryObjectID.getOriginalObject(copy2));
    assertSame(ename, TemporaryObjectID.findOriginalObject(copy2));
    assertEquals(col, TemporaryObjectID.findOriginalID((TemporaryObjectID) copy2.getID()));
    // Copying a temporary ID gives an equal ID, but creating a new one for the same object gives a
    // different one.
    assertEquals(copy2.getID(), copy2.getID().copyTo(null));
    assertNotEquals(TemporaryObjectID.createID(copy2), copy2.getID());

    // references compare their link and the names of the target's columns
    ReferenceID key = new ReferenceID("CONSTRAINT", tab, null, "FKConstraint", new String[] { "A", "B" });
    assertEquals(key, key.copyTo(null));
    assertNotEquals(key, new ReferenceID("CONSTRAINT", tab, null, "FKConstraint", new String[] { "A" }));
    assertNotEquals(new ReferenceID("TABLE", hr, "EMP"), new ReferenceID("TABLE", hr, "EMP", "REMOTE"));
  }

  @Test
  public void metadataAndPropertyHelperDescribeProperties() {
    // Type names map to classes, CONSTRAINT to the Constraint base class; SEQUENCE counts as a
    // schema object and COLUMN does not.
    Metadata md = Metadata.getInstance();
    assertSame(Table.class, md.getObjectClass("TABLE"));
    assertSame(Constraint.class, md.getObjectClass("CONSTRAINT"));
    assertTrue(md.isTypeOf(SystemObject.class, "INDEX"));
    assertTrue(md.isSchemaObject("SEQUENCE"));
    assertFalse(md.isSchemaObject("COLUMN"));

    // With no provider and no criteria: columns and indexes are child properties, schema is not,
    // and ID and parent are transient while name is not.
    Map<String, PropertyInfo> table = PropertyHelper.getPropertyInfos(Table.class, null, (PropertyCriteria) null);
    assertTrue(table.get("columns").isChild());
    assertTrue(table.get("indexes").isChild());
    assertFalse(table.get("schema").isChild());
    assertTrue(table.get("ID").isTransient());
    assertTrue(table.get("parent").isTransient());
    assertFalse(table.get("name").isTransient());
    // The foreign key's referenceID is a reference and not a child, columnIDs is an array of
    // references, and columns is transient.
    Map<String, PropertyInfo> fk = PropertyHelper.getPropertyInfos(FKConstraint.class, null, (PropertyCriteria) null);
    assertTrue(fk.get("referenceID").isReference());
    assertFalse(fk.get("referenceID").isChild());
    assertTrue(fk.get("columnIDs").isReference() && fk.get("columnIDs").isArray());
    assertTrue(fk.get("columns").isTransient());

    // extra properties the first commit registers for one kind of provider
    ColumnSequenceProcessor.registerProcessorProperties(DummyDBObjectProvider.class);
    Map<String, PropertyInfo> col =
      PropertyHelper.getPropertyInfos(Column.class, DummyDBObjectProvider.class, (PropertyCriteria) null);
    PropertyInfo seq = col.get(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE);
    assertTrue(seq.isExtra() && seq.isReference() && !seq.isTransient());
    assertSame(Sequence.class, seq.getReferencedClass());
    assertEquals(Nullable.NullBehaviour.NULL_MEANS_FALSE,
                 col.get(ColumnSequenceProcessor.TRIGGER_NULL_CHECK).getNullBehaviour());
    assertFalse(PropertyHelper.getPropertyInfos(Column.class, AbstractDBObjectProvider.class, (PropertyCriteria) null)
                .containsKey(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE));
    // The path runs from the table through its columns and their properties map to the sequence
    // property, and with a null provider still gives Sequence as the referenced class.
    assertSame(Sequence.class, PropertyHelper.findPropertyInfo(Table.class, "columns/properties/" +
      ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE, (DBObjectProvider) null).getReferencedClass());

    // values by name and by path
    PropertyHelper ph = new PropertyHelper();
    // A path picks a child by name, as columns/DEPTNO/notNull does; ending it at a property of the
    // child array, as columns/name, gives one value per column in table order.
    assertEquals(Boolean.TRUE, ph.getPropertyValue(dept, "columns/DEPTNO/notNull"));
    assertArrayEquals(new Object[] { "DEPTNO", "DNAME", "LOC" }, (Object[]) ph.getPropertyValue(dept, "columns/name"));
    assertEquals(Table.TableType.NORMAL, ph.getPropertyValue(dept, "properties/TableType"));
    assertEquals("'HQ'", dept.getColumn("LOC").getProperty("default"));
    ph.setPropertyValue(dept, "columns/DNAME/notNull", true);
    assertTrue(dept.getColumn("DNAME").isNotNull());
    // A path through properties writes into the object's properties map under that key.
    ph.setPropertyValue(dept, "properties/Comment", "departments");
    assertEquals("departments", dept.getProperties().get("Comment"));
    DataTypeUsage usage = dept.getColumn("DNAME").getDataTypeUsage();
    // Setting dataTypeUsage to null through setProperty clears the old usage's parent.
    dept.getColumn("DNAME").setProperty("dataTypeUsage", null);
    assertNull(usage.getParent());
    try {
      // type cannot be written, so the write throws MissingPropertyException; reading a property
      // an ID lacks throws the same exception.
      ph.setPropertyValue(dept, "type", "VIEW");
      fail("type cannot be written");
    } catch (MissingPropertyException e) {
      // expected
    }
    try {
      ph.getPropertyValue(dept, "columns/DEPTNO/dataTypeUsage/dataTypeID/nosuch");
      fail("an ID has no such property");
    } catch (MissingPropertyException e) {
      // expected
    }
  }
}
