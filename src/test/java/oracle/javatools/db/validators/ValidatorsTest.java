package oracle.javatools.db.validators;

import java.math.BigInteger;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.ora.XMLSchema;
import oracle.javatools.db.plsql.Package;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.property.DisplayNames;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Each validator refuses a fault its own code checks for and passes a good object, driven as the
 * program drives them: through an offline provider on the generic JDBC descriptor, which
 * validates on createObject and updateObject.
 */
public class ValidatorsTest
{
  private DummyDBObjectProvider m_pro;

  private Schema m_schema;

  @Before
  public void setUp() throws DBException
  {
    // @Before gives every test a fresh offline provider, so objects created in one test cannot
    // clash by name with another's.
    m_pro = new DummyDBObjectProvider("ValidatorsTest", new JdbcDatabaseDescriptor(Database.class));
    // the validators the generic descriptor leaves to the caller
    m_pro.registerValidator(Sequence.TYPE, new SequenceValidator(m_pro));
    m_pro.registerValidator(Synonym.TYPE, new SynonymValidator(m_pro));
    m_pro.registerValidator(FileSpecification.TYPE, new FileSpecificationValidator(m_pro));
    m_pro.registerValidator(IdentityColumnProperties.TYPE, new IdentityColumnPropertiesValidator(m_pro));
    m_pro.registerValidator(XMLSchema.TYPE, new XMLSchemaValidator(m_pro));
    m_pro.registerValidator(Package.TYPE, new PackageValidator(m_pro));
    m_pro.registerValidator(Type.TYPE, new ObjectTypeValidator(m_pro));
    m_pro.registerValidator(Trigger.TYPE, new TriggerValidator(m_pro));
    m_pro.createSchema(new Schema("HR"), false);
    // Tables are built against the schema read back from the provider, not the Schema passed to
    // createSchema.
    m_schema = m_pro.getSchema("HR");
  }

  /** A table of the HR schema with columns given as "NAME TYPE", e.g. "ID INTEGER". */
  private Table table(String name, String... columns)
  {
    Table t = new Table(name, m_schema);
    for (String c : columns)
    {
      String[] nameAndType = c.split(" ", 2);
      Column col = new Column(nameAndType[0]);
      if (nameAndType.length > 1)
      {
        col.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(m_pro, m_schema, nameAndType[1]));
      }
      t.addColumn(col);
    }
    return t;
  }

  /**
   * Columns are looked up by name, so they must already be on the table. NOT NULL is not set here,
   * so a caller that omits it gets the key refused (T7).
   */
  private static PKConstraint pk(Table t, String name, String... columns)
  {
    PKConstraint pk = new PKConstraint(name, t);
    for (String c : columns)
    {
      pk.addColumn(t.getColumn(c));
    }
    t.addConstraint(pk);
    return pk;
  }

  /**
   * The message is matched by substring, so the formatted bundle text only has to appear somewhere
   * within it.
   */
  private static void assertRefused(String message, ThrowingRunnable r)
  {
    ValidationException e = assertThrows(ValidationException.class, r);
    assertTrue(e.getMessage(), e.getMessage().contains(message));
  }

  private void assertNotCreated(String message, Table t)
  {
    assertRefused(message, () -> m_pro.createObject(t, false));
  }

  @Test
  public void tablesColumnsAndDataTypes() throws DBException
  {
    Table dept = table("DEPT", "ID INTEGER", "NAME VARCHAR(20)", "BUDGET DECIMAL(10,2)");
    // A primary key column must be NOT NULL, or ColumnValidator refuses the table.
    dept.getColumn("ID").setNotNull(true);
    pk(dept, "DEPT_PK", "ID");
    m_pro.createObject(dept, false);
    assertNotNull(m_pro.getObject(Table.TYPE, m_schema, "DEPT"));

    // TableValidator: only normal tables
    Table temp = table("T1", "ID INTEGER");
    temp.setProperty(Table.TABLE_TYPE, Table.TableType.SESSION_TEMP);
    assertNotCreated(APIBundle.format("UNSUPPORTED_TABLE_TYPE", "SESSION_TEMP"), temp);
    // RelationValidator: a table needs a column, and has at most one primary key
    assertNotCreated(APIBundle.format("COLUMN_ERROR_NEED_COLUMN", "T2"), table("T2"));
    Table twoPKs = table("T3", "A INTEGER", "B INTEGER");
    twoPKs.getColumn("A").setNotNull(true);
    twoPKs.getColumn("B").setNotNull(true);
    pk(twoPKs, "T3_PK1", "A");
    pk(twoPKs, "T3_PK2", "B");
    assertNotCreated(APIBundle.get("CONSTRAINTS_INFO_ERROR_DUP_PK"), twoPKs);

    // ColumnValidator: names unique in the table and not reserved, a type, not null in a primary key
    assertNotCreated(APIBundle.format("DBOV_INVALID_NAME", "A", ""), table("T4", "A INTEGER", "A VARCHAR(5)"));
    assertNotCreated(APIBundle.format("INVALID_IDENTIFIER_RESERVED_WORD", "SELECT"), table("T5", "SELECT INTEGER"));
    assertNotCreated(APIBundle.format("COLUMN_ERROR_MISSING_TYPE", "T6.A"), table("T6", "A"));
    Table nullablePK = table("T7", "A INTEGER");
    pk(nullablePK, "T7_PK", "A");
    assertNotCreated(APIBundle.format("COLUMN_ERROR_NOT_NULL_PK", "A"), nullablePK);

    // DataTypeUsageValidator: the scale of a DECIMAL must not pass its precision
    assertNotCreated(APIBundle.format("DATATYPE_ERROR_INVALID_SCALE2", 5L), table("T8", "A DECIMAL(5,7)"));

    // SchemaValidator: a schema's name is checked too
    assertRefused(APIBundle.format("INVALID_IDENTIFIER_RESERVED_WORD", "SELECT"),
                  () -> m_pro.createSchema(new Schema("SELECT"), false));
    // A refused create stores nothing, so T8 is not in the provider.
    assertNull(m_pro.getObject(Table.TYPE, m_schema, "T8"));
  }

  /** DEPT(ID, CODE) keyed on ID, with a unique CODE, in the provider. */
  private Table createDept() throws DBException
  {
    Table dept = table("DEPT", "ID INTEGER", "CODE VARCHAR(4)");
    dept.getColumn("ID").setNotNull(true);
    pk(dept, "DEPT_PK", "ID");
    UniqueConstraint uk = new UniqueConstraint("DEPT_UK", dept);
    uk.addColumn(dept.getColumn("CODE"));
    dept.addConstraint(uk);
    m_pro.createObject(dept, false);
    // The foreign keys reference constraint IDs of the table read back from the provider.
    return (Table) m_pro.getObject(Table.TYPE, m_schema, "DEPT");
  }

  /** EMP(ID, DEPT_ID, DEPT_CODE) with a foreign key on the given columns to the given key. */
  private Table emp(Table dept, String key, String... fkColumns)
  {
    Table emp = table("EMP", "ID INTEGER", "DEPT_ID INTEGER", "DEPT_CODE VARCHAR(4)");
    FKConstraint fk = new FKConstraint("EMP_FK", emp);
    for (String c : fkColumns)
    {
      fk.addColumn(emp.getColumn(c));
    }
    // The key is referenced by ID, so it must come from a table already in the provider.
    fk.setReferenceID(dept.getConstraint(key).getID());
    emp.addConstraint(fk);
    return emp;
  }

  @Test
  public void constraints() throws DBException
  {
    Table dept = createDept();
    // ConstraintValidator: a foreign key's columns match the referenced key in number and type
    assertNotCreated(APIBundle.format("FK_ERROR_MISMATCHED_COLUMN_COUNT", 2, 1),
                     emp(dept, "DEPT_PK", "DEPT_ID", "ID"));
    // Columns are compared in pairs: EMP's DEPT_CODE VARCHAR against DEPT_PK's ID INTEGER.
    assertNotCreated(APIBundle.format("FK_ERROR_MISMATCHED_COLUMN_TYPES", "DEPT_CODE", "VARCHAR", "ID", "INTEGER"),
                     emp(dept, "DEPT_PK", "DEPT_CODE"));
    // a unique key must not repeat another key
    Table sameKeys = table("T1", "A INTEGER");
    sameKeys.getColumn("A").setNotNull(true);
    pk(sameKeys, "T1_PK", "A");
    // The unique key covers exactly the primary key's column A, which is what makes it a repeat of
    // that key.
    UniqueConstraint uk = new UniqueConstraint("T1_UK", sameKeys);
    uk.addColumn(sameKeys.getColumn("A"));
    sameKeys.addConstraint(uk);
    assertNotCreated(APIBundle.format("UK_ERROR_DUPLICATE_DEFINITION", DisplayNames.getTypeDisplayName("PKConstraint"),
                                      "T1_PK", DisplayNames.getTypeDisplayName("UniqueConstraint"), "T1_UK"), sameKeys);
    // a check constraint needs a condition
    Table noCondition = table("T2", "A INTEGER");
    // The constraint is made with neither table nor condition; only the missing condition is
    // asserted.
    noCondition.addConstraint(new CheckConstraint("T2_CK"));
    assertNotCreated(APIBundle.format("CC_ERROR_NO_CONDITION", "T2_CK"), noCondition);

    // foreign keys to the primary and to the unique key pass
    m_pro.createObject(emp(dept, "DEPT_PK", "DEPT_ID"), false);
    m_pro.createObject(emp(dept, "DEPT_UK", "DEPT_CODE"), true);
  }

  @Test
  public void indexes() throws DBException
  {
    Table t = table("T1", "ID INTEGER", "CODE VARCHAR(4)");
    Index first = new Index("T1_IX1", t);
    first.addColumnExpression(indexColumn("CODE"));
    t.addIndex(first);
    m_pro.createObject(t, false);
    Table table = (Table) m_pro.getObject(Table.TYPE, m_schema, "T1");
    // The second index is built on the stored T1 and created as an object of its own.
    Index ix = new Index("T1_IX2", table);
    ix.addColumnExpression(indexColumn("ID"));
    ix.addColumnExpression(indexColumn("CODE"));
    m_pro.createObject(ix, false);

    // IndexValidator: expressions are needed, each column once, and no index repeats another
    assertRefused(APIBundle.get("INDEX_ERROR_NO_COLUMN_EXPR"),
                  () -> m_pro.createObject(new Index("T1_IX3", table), false));
    // T1_IX3 can be reused for every case because each refused create stores nothing.
    Index twice = new Index("T1_IX3", table);
    twice.addColumnExpression(indexColumn("ID"));
    twice.addColumnExpression(indexColumn("ID"));
    assertRefused(APIBundle.format("INDEX_ERROR_DUPLICATE_COLUMN", "ID", "T1_IX3"),
                  () -> m_pro.createObject(twice, false));
    Index same = new Index("T1_IX3", table);
    // Lower-case "code" still repeats T1_IX1 on CODE, so index expressions are compared without
    // regard to case.
    same.addColumnExpression(indexColumn("code"));
    assertRefused(APIBundle.format("INDEX_ERROR_DUPLICATE_INDEX_DEFINITION", "T1_IX3", "T1_IX1"),
                  () -> m_pro.createObject(same, false));
  }

  private static IndexObject indexColumn(String source)
  {
    IndexObject io = new IndexObject();
    io.setExpressionSource(source);
    return io;
  }

  /**
   * The increment is always one; start, minimum and maximum come from the caller.
   */
  private static Sequence sequence(String name, Schema schema, long start, long min, long max)
  {
    Sequence seq = new Sequence(name, schema);
    seq.setStartWith(BigInteger.valueOf(start));
    seq.setMinValue(BigInteger.valueOf(min));
    seq.setMaxValue(BigInteger.valueOf(max));
    seq.setIncrementBy(BigInteger.ONE);
    return seq;
  }

  @Test
  public void sequencesAndIdentityColumns() throws DBException
  {
    m_pro.createObject(sequence("S1", m_schema, 1, 1, 100), false);
    Sequence s1 = (Sequence) m_pro.getObject(Sequence.TYPE, m_schema, "S1");
    assertNotNull(s1);

    // SequenceValidator: the minimum must not pass the maximum
    assertRefused(APIBundle.format("SEQUENCE_ERROR_MIN_GREATER_THAN_MAX", 10, 5),
                  () -> m_pro.createObject(sequence("S2", m_schema, 10, 10, 5), false));
    // on update, a changed start re-checks the maximum, which depends on it
    Sequence later = (Sequence) s1.copyTo(null, IDPolicy.TEMPORARY_ID);
    later.setStartWith(BigInteger.valueOf(200));
    // S1's maximum is 100, and a start of 200 goes past it.
    assertRefused(APIBundle.format("SEQUENCE_ERROR_MAX_LESS_THAN_START", 100, 200),
                  () -> m_pro.updateObject(s1, later));
    // The refused update leaves the stored start at one.
    assertEquals(BigInteger.ONE, ((Sequence) m_pro.getObject(Sequence.TYPE, m_schema, "S1")).getStartWith());

    // IdentityColumnPropertiesValidator: the properties of an identity column say when to generate
    Column col = new Column("ID");
    IdentityColumnProperties identity = new IdentityColumnProperties();
    col.setIdentityProperties(identity);
    // Validated directly, not through a create; these calls pass null as the first argument.
    assertRefused(APIBundle.format("IDENTITY_COL_PROPS_GENERATED_NULL_ERROR", "ID"),
                  () -> m_pro.validateObject(null, identity));
    // Saying when to generate is enough for the properties to pass.
    identity.setGenerated(IdentityColumnProperties.GeneratedType.ALWAYS);
    m_pro.validateObject(null, identity);
  }

  @Test
  public void synonymsAndViews() throws DBException
  {
    Table dept = createDept();
    // SynonymValidator: a synonym refers to something
    Synonym syn = new Synonym();
    syn.setName("DEPARTMENTS");
    syn.setSchema(m_schema);
    // With no reference set, the message shows the reference as "null".
    assertRefused(APIBundle.format("SYNONYM_ERROR_BAD_REF", "DEPARTMENTS", "null"), () -> m_pro.createObject(syn, false));
    syn.setReference(dept.getID());
    m_pro.createObject(syn, false);

    // ViewValidator: a view needs a query
    View view = new View("DEPT_V", m_schema);
    assertRefused(APIBundle.get("VIEW_ERROR_MISSING_QUERY"), () -> m_pro.createObject(view, false));
    view.setSQLQuery(new SQLQuery("SELECT ID, CODE FROM HR.DEPT"));
    m_pro.createObject(view, false);

    // tables and views share the schema's namespace, whether an object is created or renamed
    View named = new View("DEPT", m_schema);
    named.setSQLQuery(new SQLQuery("SELECT ID FROM HR.DEPT"));
    assertThrows(NameInUseException.class, () -> m_pro.createObject(named, false));
    // SAME_ID keeps DEPT's ID, so this update renames the stored table to DEPT_V, a name the view
    // already holds.
    Table renamed = (Table) dept.copyTo(null, IDPolicy.SAME_ID);
    renamed.setName("DEPT_V");
    assertThrows(NameInUseException.class, () -> m_pro.updateObject(dept, renamed));
    // or moved from another schema
    m_pro.createSchema(new Schema("SCOTT"), false);
    // SCOTT gets its own DEPT. Names clash only within one schema, so this create passes.
    Table scottDept = table("DEPT", "ID INTEGER");
    scottDept.setSchema(m_pro.getSchema("SCOTT"));
    m_pro.createObject(scottDept, false);
    Table stored = (Table) m_pro.getObject(Table.TYPE, m_pro.getSchema("SCOTT"), "DEPT");
    Table moved = (Table) stored.copyTo(null, IDPolicy.SAME_ID);
    moved.setSchema(m_schema);
    assertThrows(NameInUseException.class, () -> m_pro.updateObject(stored, moved));
  }

  @Test
  public void fileSpecificationsAndXmlSchemas() throws DBException
  {
    // FileSpecificationValidator: a file has a positive size, and an undo tablespace's files a size
    FileSpecification file = new FileSpecification();
    file.setName("USERS01");
    // Zero is below the smallest allowed file size of one.
    file.setFileSize(BigInteger.ZERO);
    assertRefused(APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "File Size", 1),
                  () -> m_pro.validateObject(null, file));
    Tablespace undo = new Tablespace();
    undo.setName("UNDO1");
    // Once the file belongs to an UNDO tablespace, a file with no size is refused too.
    undo.setProperty("TablespaceType", Tablespace.TablespaceType.UNDO);
    undo.setFileSpecifications(new FileSpecification[] { file });
    file.setFileSize(null);
    assertRefused(APIBundle.get("TABLESPACE_SIZE_ERROR"), () -> m_pro.validateObject(null, file));
    file.setFileSize(BigInteger.valueOf(100));
    m_pro.validateObject(null, file);

    // XMLSchemaValidator: the checks of schema objects, such as a name
    XMLSchema xsd = new XMLSchema();
    xsd.setSchema(m_schema);
    // An XML schema with no name is refused by the name check that all schema objects get.
    assertRefused(APIBundle.get("INVALID_IDENTIFIER_NO_NAME"), () -> m_pro.createObject(xsd, false));
    xsd.setName("PO_XSD");
    m_pro.createObject(xsd, false);
  }

  @Test
  public void plsqlObjects() throws DBException
  {
    Table dept = createDept();
    // PackageValidator (PlSqlValidator): a PL/SQL object's name is checked
    Package pkg = new Package();
    pkg.setSchema(m_schema);
    pkg.setName("SELECT");
    assertRefused(APIBundle.format("INVALID_IDENTIFIER_RESERVED_WORD", "SELECT"), () -> m_pro.createObject(pkg, false));
    pkg.setName("EMP_API");
    m_pro.createObject(pkg, false);
    // ObjectTypeValidator (PlSqlValidator) likewise for object types
    Type type = new Type();
    type.setSchema(m_schema);
    assertRefused(APIBundle.get("INVALID_IDENTIFIER_NO_NAME"), () -> m_pro.createObject(type, false));
    type.setName("ADDRESS_T");
    m_pro.createObject(type, false);

    // TriggerValidator: a trigger has an event, and a base object of its base type. It has no
    // source here: source is checked by the PL/SQL parser (see PlSqlParserTest).
    Trigger trg = new Trigger();
    trg.setSchema(m_schema);
    trg.setName("HR_DDL_TRG");
    // a new trigger has a temporary ID, as ColumnSequenceProcessor gives the triggers it makes
    trg.setID(TemporaryObjectID.createID(trg));
    trg.setBaseType(Trigger.BaseType.SCHEMA);
    trg.setBaseObjectID(m_schema.getID());
    trg.setTiming(Trigger.Timing.BEFORE);
    // A timing alone is not enough; at least one event is required.
    assertRefused(APIBundle.get("TRIGGER_NO_EVENTS_ERROR"), () -> m_pro.createObject(trg, false));
    trg.setEvents(new String[] { "CREATE" });
    // A table as base object does not fit the SCHEMA base type, so the trigger is refused until
    // the schema is restored.
    trg.setBaseObjectID(dept.getID());
    assertRefused(APIBundle.get("TRIGGER_TABLE_OR_VIEW_INVALID"), () -> m_pro.createObject(trg, false));
    trg.setBaseObjectID(m_schema.getID());
    m_pro.createObject(trg, false);
  }
}
