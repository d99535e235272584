package oracle.javatools.db.diff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SimpleSQLFragment;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * GenericDiffEngine describes the change between two versions of a table as Differences, as the
 * offline provider's engine does for its transactions, and a filter leaves parts of it out.
 */
public class DiffTest
{
  private DummyDBObjectProvider m_pro;

  private Table m_dept;

  @Before
  public void setUp() throws DBException
  {
    m_pro = new DummyDBObjectProvider("DiffTest", new JdbcDatabaseDescriptor(Database.class));
    m_pro.createSchema(new Schema("HR"), false);
    Schema hr = m_pro.getSchema("HR");
    Table t = new Table("DEPT", hr);
    t.addColumn(column("ID", "INTEGER"));
    t.addColumn(column("CODE", "VARCHAR(4)"));
    t.addColumn(column("NAME", "VARCHAR(20)"));
    t.getColumn("ID").setNotNull(true);
    PKConstraint pk = new PKConstraint("DEPT_PK", t);
    pk.addColumn(t.getColumn("ID"));
    t.addConstraint(pk);
    UniqueConstraint uk = new UniqueConstraint("DEPT_UK", t);
    uk.addColumn(t.getColumn("CODE"));
    uk.addColumn(t.getColumn("NAME"));
    t.addConstraint(uk);
    Index ix = new Index("DEPT_IX", t);
    ix.addColumnExpression(new IndexObject(new SimpleSQLFragment("NAME"), null));
    t.addIndex(ix);
    m_pro.createObject(t, false);
    // Read back from the provider, so the tests compare against the stored table rather than the
    // object passed in.
    m_dept = (Table) m_pro.getObject(Table.TYPE, hr, "DEPT");
  }

  private Column column(String name, String type)
  {
    Column c = new Column(name);
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(m_pro, null, type));
    return c;
  }

  /** The elements of an array difference that are not the same: "NAME added" and so on, sorted. */
  private static List<String> changes(Difference arrayDiff)
  {
    List<String> list = new ArrayList<String>();
    for (Difference d : arrayDiff.getChildren())
    {
      if (!d.isSame())
      {
        // No original means the element was added; no updated object means it was removed.
        list.add(d.getPropertyName() + (d.getOriginalObject() == null ? " added"
                                        : d.getUpdatedObject() == null ? " removed" : " changed"));
      }
    }
    // Sorted so the assertions do not depend on the order of the children.
    Collections.sort(list);
    return list;
  }

  /** An edited copy of DEPT: NAME dropped, LOC added, CODE made not null; DEPT_UK swapped for a check; DEPT_IX unique. */
  private Table edit()
  {
    // The copy gets temporary IDs, yet an unedited copy still compares as the same (see the first
    // assertion). So the new IDs alone are not a difference.
    Table upd = (Table) m_dept.copyTo(null, IDPolicy.TEMPORARY_ID);
    upd.removeColumn(upd.getColumn("NAME"));
    upd.addColumn(column("LOC", "VARCHAR(10)"));
    upd.getColumn("CODE").setNotNull(true);
    upd.removeConstraint(upd.getConstraint("DEPT_UK"));
    CheckConstraint ck = new CheckConstraint("DEPT_CK");
    ck.setCheckCondition("ID > 0");
    upd.addConstraint(ck);
    upd.getIndex("DEPT_IX").setIndexType(Index.IndexType.UNIQUE);
    return upd;
  }

  @Test
  public void tableDifferences()
  {
    DiffEngine engine = m_pro.getDiffEngine();
    assertTrue(engine.difference(m_dept, m_dept.copyTo(null, IDPolicy.TEMPORARY_ID)).isSame());

    Difference d = engine.difference(m_dept, edit());
    assertFalse(d.isSame());
    assertEquals(List.of("CODE changed", "LOC added", "NAME removed"), changes(d.getChildDifference("columns")));
    Difference notNull = d.getChildDifference("columns").getChildDifference("CODE").getChildDifference("notNull", true);
    assertEquals("columns/CODE/notNull", notNull.getPropertyPath());
    assertEquals(Boolean.FALSE, notNull.getOriginalObject());
    assertEquals(Boolean.TRUE, notNull.getUpdatedObject());
    assertEquals(List.of("DEPT_CK added", "DEPT_UK removed"), changes(d.getChildDifference("constraints")));
    assertEquals(List.of("DEPT_IX changed"), changes(d.getChildDifference("indexes")));
    Difference type = d.getChildDifference("indexes").getChildDifference("DEPT_IX").getChildDifference("indexType", true);
    assertEquals(Index.IndexType.UNIQUE, type.getUpdatedObject());

    // a reordered key is a change, and tells where each column went
    Table swapped = (Table) m_dept.copyTo(null, IDPolicy.TEMPORARY_ID);
    UniqueConstraint uk = (UniqueConstraint) swapped.getConstraint("DEPT_UK");
    // Swaps CODE and NAME. The first child then reports original index 1 and updated index 0: the
    // column now first was second before.
    uk.setColumnIDs(new oracle.javatools.db.DBObjectID[] { uk.getColumnIDs()[1], uk.getColumnIDs()[0] });
    Difference cols = engine.difference(m_dept, swapped).getChildDifference("constraints")
                            .getChildDifference("DEPT_UK").getChildDifference("columnIDs", true);
    assertEquals(1, cols.getChildren().get(0).getIndexOfOriginalObject());
    assertEquals(0, cols.getChildren().get(0).getIndexOfUpdatedObject());

    // a table no provider holds: its key's temporary column ID matches the copy's
    Table t = new Table("T", m_dept.getSchema());
    t.addColumn(column("ID", "INTEGER"));
    PKConstraint pk = new PKConstraint("T_PK", t);
    pk.addColumn(t.getColumn("ID"));
    t.addConstraint(pk);
    Table upd = (Table) t.copyTo(null, IDPolicy.TEMPORARY_ID);
    upd.addColumn(column("LOC", "INTEGER"));
    assertTrue(engine.difference(t, upd).getChildDifference("constraints").isSame());
  }

  @Test
  public void filters()
  {
    Difference d = m_pro.getDiffEngine().difference(m_dept, edit());
    // by path: the not null change goes, the added and removed columns stay
    DefaultResultSetFilter byPath = new DefaultResultSetFilter();
    // A full path filters out only that one property.
    byPath.addFilteredProps("columns/CODE/notNull");
    Difference f = d.getFilteredDifference(byPath);
    assertEquals(List.of("LOC added", "NAME removed"), changes(f.getChildDifference("columns")));
    // by name, wherever the property is: with nothing left the filtered difference is the same
    DefaultResultSetFilter byName = new DefaultResultSetFilter();
    // A bare name matches at any depth: indexType is filtered inside DEPT_IX. The unfiltered
    // difference stays as it was.
    byName.addFilteredProps("columns");
    byName.addFilteredProps("constraints");
    byName.addFilteredProps("indexType");
    assertTrue(d.getFilteredDifference(byName).isSame());
    assertFalse(d.isSame());
    // a filter of changed values keeps the added and removed objects
    DifferenceFilter values = (diff, prop) -> diff.isLeaf();
    assertEquals(List.of("LOC added", "NAME removed"), changes(d.getFilteredDifference(values).getChildDifference("columns")));
  }

  private static IndexObject io(String expression, IndexObject.OrderType order)
  {
    return new IndexObject(expression == null ? null : new SimpleSQLFragment(expression), order);
  }

  @Test
  public void indexObjectComparator()
  {
    IndexObjectComparator c = new IndexObjectComparator();
    // the same expression, whatever the case and spaces; no order is ascending
    assertEquals(0, c.compare(io("a + b", null), io("A+B", IndexObject.OrderType.ASC)));
    assertNotEquals(0, c.compare(io("A", IndexObject.OrderType.ASC), io("A", IndexObject.OrderType.DESC)));
    assertNotEquals(0, c.compare(io("A", null), io("B", null)));
    // without an expression, or without index objects, nothing is equal
    assertNotEquals(0, c.compare(io(null, null), io(null, null)));
    assertNotEquals(0, c.compare(null, io("A", null)));
    assertNotEquals(0, c.compare("A", io("A", null)));

    // the engine that matches by name matches unnamed index columns with it
    Index a = new Index("IX", null);
    a.addColumnExpression(io("CODE", null));
    a.addColumnExpression(io("ID", IndexObject.OrderType.DESC));
    Index b = new Index("IX", null);
    b.addColumnExpression(io("id", IndexObject.OrderType.DESC));
    b.addColumnExpression(io(" code ", IndexObject.OrderType.ASC));
    // Children follow the updated index's order. "id" comes first and is matched to original
    // position 1, and " code " to position 0.
    Difference exprs = GenericDiffEngine.getDiffEngine(false).difference(a, b).getChildDifference("columnExpressions");
    assertEquals(2, exprs.getChildren().size());
    assertEquals(1, exprs.getChildren().get(0).getIndexOfOriginalObject());
    assertEquals(0, exprs.getChildren().get(1).getIndexOfOriginalObject());
  }
}
