/*
 * Checks the data type layer against one descriptor. Declarations are parsed into DataTypeUsage
 * objects, resolved to their DataType, validated by the type and by DataTypeUsageValidator, and
 * written back as DDL. Bad attribute values and default values that don't fit must raise
 * exceptions naming the failing attribute or carrying the column. DESC, PRO and HR are static and
 * shared by every test, and each usage is parsed through PRO, so it resolves against DESC's types.
 */
package oracle.javatools.db.datatypes;

import java.sql.Types;
import java.util.Map;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.validators.DataTypeUsageValidator;
import oracle.javatools.db.validators.ValidationException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Data types read, check and write their usages and check default values.
 */
public class DataTypesTest {
  /**
   * The generic descriptor, plus NUMBER by name and the Oracle forms of VARCHAR2 (with a length
   * unit) and TIMESTAMP (with a time zone), built from the first commit's type classes as a
   * descriptor registers them.
   */
  private static final DatabaseDescriptor DESC = new JdbcDatabaseDescriptor(JdbcDatabase.class) {
    @Override
    protected void registerDataTypes(DataTypeCache cache) {
      // The generic JDBC types are registered first, then NUMBER by name and the two types below.
      super.registerDataTypes(cache);
      cache.registerDataType("NUMBER");
      // VARCHAR2 takes a size and an optional unit, which may only be BYTE or CHAR.
      cache.registerDataType(new CharacterDataType(Types.VARCHAR, "VARCHAR2", "VARCHAR2(<size>[ <unit>])",
          1, 4000, 1, true, new DataTypeAttribute("unit", null, new String[] { "BYTE", "CHAR" }, null, false, false)));
      // TIMESTAMP takes an optional precision, which the tests accept at 3 and refuse at 10, and
      // an optional WITH clause naming one of two time zone forms.
      cache.registerDataType(new TimeStampTZDataType(Types.TIMESTAMP, "TIMESTAMP",
          "TIMESTAMP[(<precision>)][ WITH <time_zone>]",
          new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION", 0, 9L, 6L, false),
          new DataTypeAttribute("time_zone", null, new String[] { "TIME ZONE", "LOCAL TIME ZONE" }, null, false, false)));
    }
  };

  /**
   * The provider knows only DESC's types, so a name not registered there, such as NO_SUCH_T,
   * resolves to no data type.
   */
  private static final DBObjectProvider PRO = new DummyDBObjectProvider("types", DESC);

  private static final Schema HR = new Schema("HR");

  /**
   * Parses the declaration in schema HR.
   */
  private static DataTypeUsage usage(String declaration) {
    return DataTypeHelper.getDataTypeUsageForString(PRO, HR, declaration);
  }

  @Test
  public void declarationsAreReadCheckedAndWrittenBack() throws DBException {
    DataTypeUsageValidator validator = new DataTypeUsageValidator(PRO);
    Object[][] cases = {
      // declaration, type class, attribute values, declaration written back
      { "number ( 10,2 )", NumericDataType.class, "precision", 10L, "scale", 2L, "NUMBER(10, 2)" },
      { "VARCHAR2(20 char)", CharacterDataType.class, "size", 20L, "unit", "CHAR", "VARCHAR2(20 CHAR)" },
      { "TIMESTAMP(3) WITH TIME ZONE", TimeStampTZDataType.class, "precision", 3L, "time_zone", "TIME ZONE",
        "TIMESTAMP(3) WITH TIME ZONE" },
      { "timestamp with local time zone", TimeStampTZDataType.class, "time_zone", "LOCAL TIME ZONE", null, null,
        "TIMESTAMP WITH LOCAL TIME ZONE" },
      { "DECIMAL(4)", NumericDataType.class, "precision", 4L, null, null, "DECIMAL(4)" },
    };
    // Each case parses, checks the type class, reads one or two attributes, runs both validators
    // and compares the DDL; "number ( 10,2 )" gives precision 10 and scale 2 and is written as
    // NUMBER(10, 2).
    for (Object[] c : cases) {
      String decl = (String) c[0];
      DataTypeUsage u = usage(decl);
      DataType dt = DataTypeHelper.getDataType(u);
      assertTrue(decl, ((Class<?>) c[1]).isInstance(dt));
      assertEquals(decl, c[3], u.getAttributeValue((String) c[2]));
      // A null fifth entry means the case checks only one attribute.
      if (c[4] != null) {
        assertEquals(decl, c[5], u.getAttributeValue((String) c[4]));
      }
      dt.validateUsage(u, null);
      validator.validateAttributes(null, u);
      assertEquals(decl, c[6], DataTypeHelper.getDDL(u));
    }

    // an object type: any usage is good, the declaration is its qualified name
    ObjectType address = new ObjectType("ADDRESS_T", HR);
    // The validator checks the usage's data type ID, so the object type gets an ID before its
    // usage is made.
    address.setID(TemporaryObjectID.createID(address));
    DataTypeUsage u = address.createUsage("ADDRESS_T");
    assertTrue(u instanceof ObjectTypeUsage);
    assertSame(address, DataTypeHelper.getDataType(u));
    address.validateUsage(u, null);
    validator.validateDataTypeID(null, u);
    assertEquals("HR.ADDRESS_T", DataTypeHelper.getDDL(u));
    // Setting ref makes the DDL start with REF before the qualified name.
    u.putAttributeValue("ref", "REF");
    assertEquals("REF HR.ADDRESS_T", address.getDDL(u));
    // a type the provider does not have is refused
    DataTypeUsage missing = usage("NO_SUCH_T");
    assertNull(DataTypeHelper.getDataType(missing));
    new Column("C").setDataTypeUsage(missing); // the refusal names the usage's column
    try {
      validator.validateDataTypeID(null, missing);
      fail("unknown type");
    } catch (ValidationException e) {
      // The refusal is reported on the dataTypeID property.
      assertEquals("dataTypeID", e.getProperty());
    }
  }

  @Test
  public void badAttributesAreRefused() {
    Object[][] cases = {
      { "NUMBER", "precision", 39L, "precision" },
      { "NUMBER", "precision", "ten", "precision" },
      { "NUMBER", "scale", -1L, "scale" },
      { "VARCHAR2", "size", null, "size" },
      { "VARCHAR2", "unit", "WORD", "unit" },
      { "TIMESTAMP", "precision", 10L, "precision" },
      { "TIMESTAMP", "time_zone", "MARS TIME", "time_zone" },
      { "DECIMAL", "colour", "RED", "colour" },
    };
    // Each case starts from the type's default usage, with size set to 10 where the type has one,
    // so only the attribute under test can fail; the VARCHAR2 case then overwrites size with null.
    for (Object[] c : cases) {
      DataType dt = PRO.getDataType((String) c[0]);
      DataTypeUsage u = dt.createDefaultUsage();
      u.putAttributeValue("size", dt.hasDataTypeAttribute("size") ? 10L : null);
      u.putAttributeValue((String) c[1], c[2]);
      try {
        dt.validateUsage(u, null);
        fail(c[0] + " " + c[1] + "=" + c[2]);
      } catch (DataTypeValidationException e) {
        // The property path is attributeValues/ plus the attribute name, so DECIMAL's unknown
        // colour attribute is reported under colour.
        assertEquals(c[0] + " " + c[1], "attributeValues/" + c[3], e.getProperty());
      }
    }
    // Precision 5 and scale 6 are each in range on their own, but scale above precision is refused
    // and reported on scale.
    DataTypeUsage scaleOverPrecision = usage("NUMBER(5, 6)");
    try {
      PRO.getDataType("NUMBER").validateUsage(scaleOverPrecision, null);
      fail("scale over precision");
    } catch (DataTypeValidationException e) {
      assertEquals("attributeValues/scale", e.getProperty());
    }
    // the message names the attribute by its label
    try {
      PRO.getDataType("VARCHAR").validateUsage(usage("VARCHAR(0)"), null);
      fail("size 0");
    } catch (DataTypeValidationException e) {
      assertEquals("Size must be greater than or equal to 1", e.getMessage());
    }
  }

  @Test
  public void defaultValuesAreCheckedAgainstTheUsage() throws DBException {
    Object[][] cases = {
      // declaration, default, accepted
      { "NUMBER(5, 2)", "123.45", true },
      { "NUMBER(5, 2)", "-999.99", true },
      { "NUMBER(5, 2)", "'12'", true },
      { "NUMBER(5, 2)", "SYSDATE", true },
      { "NUMBER(5, 2)", "NULL", true },
      { "NUMBER(5, 2)", "1234.5", false },
      { "NUMBER(5, 2)", "1.234", false },
      { "NUMBER(5, 2)", "'abc'", false },
      { "INTEGER", "-2147483648", true },
      { "INTEGER", "2147483648", false },
      { "VARCHAR2(4)", "'it''s'", true },
      { "VARCHAR2(3)", "'it''s'", false },
      { "VARCHAR2(2 CHAR)", "'\u00e4\u00e4'", true },
      { "VARCHAR2(2 BYTE)", "'\u00e4\u00e4'", false },
      { "VARBINARY(2)", "'0aFF'", true },
      { "VARBINARY(2)", "'0aFF00'", false },
      { "VARBINARY(2)", "'XY'", false },
      { "TIMESTAMP(3) WITH TIME ZONE", "SYSTIMESTAMP", true },
    };
    // NUMBER(5, 2) allows three digits before the point and two after, so 1234.5 and 1.234 fail;
    // INTEGER takes -2147483648 but not 2147483648, one above the 32-bit maximum; 'it''s' holds
    // four characters, so it fits VARCHAR2(4) but not VARCHAR2(3); '0aFF' is two hex bytes,
    // '0aFF00' three, and 'XY' is not hex.
    for (Object[] c : cases) {
      DataTypeUsage u = usage((String) c[0]);
      Column col = new Column("C");
      col.setDataTypeUsage(u);
      try {
        DataTypeHelper.getDataType(u).validateDefaultValue(c[1], u, col);
        assertTrue(c[0] + " DEFAULT " + c[1] + " accepted", (Boolean) c[2]);
      } catch (DefaultValueValidationException e) {
        assertTrue(c[0] + " DEFAULT " + c[1] + " refused: " + e.getMessage(), !(Boolean) c[2]);
        // The refusal carries the column that the usage belongs to.
        assertSame(col, e.getDBObject());
      }
    }
  }
}
