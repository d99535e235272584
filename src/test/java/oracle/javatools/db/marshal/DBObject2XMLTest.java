/*
 * Checks that DBObject2XML writes a committed schema to XML and reads it back into a second
 * provider. schema() commits DEPT, EMP, a view and a sequence, write() serializes them to a
 * string, and read() parses that string for another provider. The tests then compare the objects
 * and IDs, and check that the foreign key, primary key and index references resolve to the read
 * objects once committed. They also check that documents in another namespace, or malformed ones,
 * fail with an IOException whose cause names the reason, and that a reference to an absent object
 * is kept but unresolved. Each test builds fresh providers; only the descriptor is shared.
 */
package oracle.javatools.db.marshal;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.validators.SequenceValidator;

import org.junit.Test;
import org.xml.sax.SAXParseException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * DBObject2XML: a schema's objects written to XML and read back.
 */
public class DBObject2XMLTest
{
  /**
   * Shared by every provider and column, so both sides of a round trip look up the same INTEGER
   * type.
   */
  private static final JdbcDatabaseDescriptor DESC = new JdbcDatabaseDescriptor(Database.class);

  /** A provider holding schema HR, with identifier based or name based IDs. */
  private static DummyDBObjectProvider provider(boolean useIds) throws Exception
  {
    // The third argument picks identifier-based or name-based IDs, which decides whether the
    // written XML carries ID elements.
    DummyDBObjectProvider pro = new DummyDBObjectProvider("xml", DESC, useIds);
    // the generic descriptor has no validator of sequences, which a provider needs to hold them
    pro.registerValidator(Sequence.TYPE, new SequenceValidator(pro));
    // HR must exist before schema() looks it up with getSchema.
    pro.createSchema(new Schema("HR"), false);
    return pro;
  }

  private static Column column(String name)
  {
    Column c = new Column(name);
    c.setDataTypeUsage(new DataTypeUsage(DESC.getDataType("INTEGER")));
    return c;
  }

  /**
   * Commits DEPT (DEPTNO primary key, index on DEPTNO), EMP (DEPTNO foreign key to DEPT), the
   * view EMP_V and the sequence EMP_SEQ, and returns them as the provider holds them.
   */
  private static List<DBObject> schema(DummyDBObjectProvider pro) throws Exception
  {
    Schema hr = pro.getSchema("HR");
    Table dept = new Table("DEPT", hr);
    Column deptno = column("DEPTNO");
    deptno.setNotNull(true);
    dept.addColumn(deptno);
    PKConstraint pk = new PKConstraint("DEPT_PK", dept);
    pk.addColumn(deptno);
    // The foreign key below copies this ID as its reference, so it is set before that copy is
    // made.
    pk.setID(TemporaryObjectID.createID(pk));
    dept.addConstraint(pk);
    Index ix = new Index("DEPT_IX", dept);
    // The index names its column through an ID rather than the object, which
    // assertReferencesRestored later resolves.
    ix.addColumnExpression(new IndexObject(new ColumnUsage(deptno.getID()), IndexObject.OrderType.DESC));
    dept.addIndex(ix);
    Table emp = new Table("EMP", hr);
    // EMP gets its own DEPTNO column, distinct from DEPT's, so the foreign key's column resolves
    // within EMP.
    Column empDept = column("DEPTNO");
    emp.addColumn(column("EMPNO"));
    emp.addColumn(empDept);
    FKConstraint fk = new FKConstraint("EMP_FK", emp);
    fk.addColumn(empDept);
    fk.setReferenceID(pk.getID());
    emp.addConstraint(fk);
    View view = new View("EMP_V", hr);
    view.setSQLQuery(new SQLQuery("SELECT EMPNO FROM EMP"));
    Sequence seq = new Sequence("EMP_SEQ", hr);
    seq.setStartWith(BigInteger.TEN);
    // All four objects are committed in one call, so the foreign key's reference into DEPT is
    // within the same batch.
    pro.createObjects(new SystemObject[] { dept, emp, view, seq }, false);
    List<DBObject> objs = new ArrayList<DBObject>();
    // The objects are fetched again so the list holds what the provider keeps, in the order DEPT,
    // EMP, view, sequence that later index lookups rely on.
    objs.add(pro.getObject("TABLE", hr, "DEPT"));
    objs.add(pro.getObject("TABLE", hr, "EMP"));
    objs.add(pro.getObject("VIEW", hr, "EMP_V"));
    objs.add(pro.getObject("SEQUENCE", hr, "EMP_SEQ"));
    return objs;
  }

  private static String write(DBObjectHandler h, List<? extends DBObject> objs) throws IOException
  {
    StringWriter w = new StringWriter();
    h.write(objs, w);
    return w.toString();
  }

  /** Checks that the references of the read DEPT and EMP resolve to the read objects. */
  private static void assertReferencesRestored(List<DBObject> read) throws Exception
  {
    // Positions 0 and 1 follow the order schema() returns.
    Table dept = (Table) read.get(0);
    Table emp = (Table) read.get(1);
    FKConstraint fk = (FKConstraint) emp.getConstraint("EMP_FK");
    // assertSame demands the very read object, not an equal copy.
    assertSame(dept.getConstraint("DEPT_PK"), fk.getReferenceID().resolveID());
    assertSame(emp.getColumn("DEPTNO"), fk.getColumnIDs()[0].resolveID());
    PKConstraint pk = (PKConstraint) dept.getConstraint("DEPT_PK");
    assertSame(dept.getColumn("DEPTNO"), pk.getColumnIDs()[0].resolveID());
    ColumnUsage cu = (ColumnUsage) dept.getIndexes()[0].getColumnExpressions()[0].getExpression();
    assertSame(dept.getColumn("DEPTNO"), cu.getObjectID().resolveID());
  }

  @Test
  public void registeredHandlerWritesSchemaAndReadsItBack() throws Exception
  {
    // Registers the handler factories; without this, getHandler("xml") has nothing to return.
    DBCoreImpl.initFactories();
    DBObjectHandler h = DBObjectHandler.getHandler("xml");
    assertTrue(h instanceof DBObject2XML);

    List<DBObject> objs = schema(provider(true));
    String xml = write(h, objs);
    DummyDBObjectProvider other = provider(true);
    List<DBObject> read = h.read(new StringReader(xml), other, null);
    // The lists must be equal as wholes, and each read object must also keep the ID of its source,
    // since identifier-based IDs are written.
    assertEquals(objs, read);
    for (int i = 0; i < objs.size(); i++)
    {
      assertEquals(objs.get(i).getID(), read.get(i).getID());
    }
    // loaded into another provider, the references lead to the read objects
    other.createObjects(read.toArray(new SystemObject[read.size()]), false);
    assertReferencesRestored(read);
  }

  @Test
  public void nameBasedIDsAreMadeAgainFromTheNames() throws Exception
  {
    // only identifier based IDs are written
    DBObject2XML h = new DBObject2XML();
    String xml = write(h, schema(provider(false)));
    // With name-based IDs, no ID element appears anywhere in the document.
    assertFalse(xml.contains("<ID"));
    DummyDBObjectProvider other = provider(false);
    List<DBObject> read = h.read(new StringReader(xml), other, null);
    other.createObjects(read.toArray(new SystemObject[read.size()]), false);
    assertReferencesRestored(read);
    // read for another root schema, the references into HR keep their schema
    DBObjectID ref = ((FKConstraint) ((Table) read.get(1)).getConstraint("EMP_FK")).getReferenceID();
    // Even with SCOTT as the root schema, the reference ID read back still equals the one pointing
    // into HR.
    assertTrue(h.readIDs(new StringReader(xml), other, new Schema("SCOTT")).getObjectIDs().contains(ref));
  }

  @Test
  public void documentsOfAnotherNamespaceOrBrokenAreRefused() throws Exception
  {
    List<DBObject> objs = schema(provider(true));
    DBObject2XML mine = new DBObject2XML("urn:x-test:mine");
    String other = write(new DBObject2XML("urn:x-test:other"), objs);
    // Written with the no-argument constructor, this document must also fail against the mine
    // namespace.
    String none = write(new DBObject2XML(), objs);
    // A document in the reader's own namespace reads back equal.
    assertEquals(objs, mine.read(new StringReader(write(mine, objs)), provider(true), null));
    for (String xml : Arrays.asList(other, none))
    {
      try
      {
        mine.read(new StringReader(xml), provider(true), null);
        fail("read a document of another namespace");
      }
      catch (IOException e)
      {
        assertTrue(e.getCause() instanceof InvalidNamespaceException);
      }
    }
    try
    {
      // Dropping the closing composite tag leaves the XML unbalanced, so parsing fails with a
      // SAXParseException as the cause.
      mine.read(new StringReader(write(mine, objs).replace("</composite>", "")), provider(true), null);
      fail("read a broken document");
    }
    catch (IOException e)
    {
      assertTrue(e.getCause() instanceof SAXParseException);
    }
  }

  @Test
  public void unresolvedReferenceIsKeptAndListed() throws Exception
  {
    List<DBObject> objs = schema(provider(true));
    Table emp = (Table) objs.get(1);
    DBObject2XML h = new DBObject2XML();
    // Only EMP is written, so its foreign key points at a DEPT the document lacks.
    String xml = write(h, Arrays.asList(emp));
    // DEPT is neither in the document nor in the provider the document is read for
    DummyDBObjectProvider other = provider(true);
    Table read = (Table) h.read(new StringReader(xml), other, null).get(0);
    FKConstraint fk = (FKConstraint) read.getConstraint("EMP_FK");
    DBObjectID ref = ((FKConstraint) emp.getConstraint("EMP_FK")).getReferenceID();
    assertEquals(ref, fk.getReferenceID());
    // The ID is kept equal to the source, yet resolves to null.
    assertNull(fk.getReferenceID().resolveID());
    // readIDs still reports the dangling reference among the document's object IDs.
    assertTrue(h.readIDs(new StringReader(xml), other, null).getObjectIDs().contains(ref));
  }
}
