/*
 * Converts datatype usage between the database model and SXML DOM nodes, in both directions.
 * populateNode works out a DataTypeUsage from a column, SQL fragment, PL/SQL attribute, parameter,
 * method return or collection type. It writes the usage's name into a DATATYPE element, then adds
 * TYPE_PROPERTIES schema and name for object types, or SCALE, PRECISION, LENGTH and CHAR_SEMANTICS
 * for built-in types. readNode reverses this: it rebuilds a DataTypeUsage from the same elements
 * and stores it on the column or collection type. A shared alias map turns model names into the
 * enum names the XSD accepts, and readNode searches it backwards.
 */
package oracle.javatools.db.ora.sxml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ora.Oracle11g;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.PlSqlAttribute;
import oracle.javatools.db.plsql.PlSqlMethod;
import oracle.javatools.db.plsql.PlSqlParameter;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class DataTypeSXMLGenerator extends SXMLFragmentGenerator
{
  /**
   * Names accepted as DATATYPE text; a constant's toString is the text written, so the model name
   * LONG RAW is written as LONG_RAW through the alias map.
   */
  private static enum TypesFromXSD
  {
    CHAR, VARCHAR2, NCHAR, NVARCHAR2, NUMBER, FLOAT, BINARY_FLOAT, BINARY_DOUBLE,
    LONG, LONG_RAW, RAW, DATE, TIMESTAMP, TIMESTAMP_WITH_TIMEZONE,
    TIMESTAMP_WITH_LOCAL_TIMEZONE, INTERVAL_YEAR_TO_MONTH,
    INTERVAL_DAY_TO_SECOND, TIME, TIME_WITH_TIMEZONE, BLOB, CLOB, NCLOB, BFILE,
    ROWID, UROWID, MLSLABEL, UDT, NESTED_TABLE, VARRAY, OPAQUE, REF, XMLTYPE,          
  }
  
  @Override
  protected void populateNode(Node node, Document doc, Object obj)
  {
    DataTypeUsage dtu = null;
    Node dtNode = null;
    boolean isREF = false;
    // Columns of views get no DATATYPE node, so dtu stays null and nothing further is written for
    // them.
    if (obj instanceof Column) {
      if (!(((Column) obj).getRelation() instanceof View)) {
        dtNode = findOrCreateNodeAfter(doc, node, "DATATYPE", "NAME");
        dtu = ((Column)obj).getDataTypeUsage();        
        // A virtual column may come without any datatype information; use VARCHAR2
        // and mark the datatype as derived.
        if(dtu == null && ((Column)obj).getVirtualExpressionSource() != null){
          dtNode.appendChild(doc.createTextNode("VARCHAR2"));
          // The marker lets readNode drop the VARCHAR2 again, so after a round trip the column
          // again has no datatype.
          createNode(doc, node, "CUSTOMER_AREA/ODB_PROPERTY_LIST/DERIVED_DATATYPE");
        }        
      }
      
    } 
    else if (obj instanceof SQLFragment) {
      // Without a provider the fragment text cannot be parsed into a usage, so the node is left
      // without a DATATYPE.
      DBObjectProvider provider = getProvider((SQLFragment) obj, true);
      if (provider == null)
        return;
      String str = ((SQLFragment) obj).getSQLText();
      dtu = DataTypeHelper.getDataTypeUsageForString(provider, null, str);      
      dtNode = createNode(doc, node, "DATATYPE");
    } 
    else if (obj instanceof DBObjectPlSqlFragment)
    {
      PlSqlReference ref = null;
      if (obj instanceof PlSqlAttribute) {
        dtNode = findOrCreateNodeAfter(doc, node, "DATATYPE", "NAME");
        ref = ((PlSqlAttribute) obj).getDataTypeReference();
      } else if (obj instanceof PlSqlParameter) {
        ref = ((PlSqlParameter) obj).getDataTypeReference();
        // For parameters, DATATYPE goes after the first mode marker found, checking NO_COPY, then
        // IN_OUT, then OUT, and otherwise after NAME.
        if (nodeExists(node, "NO_COPY")) {
          dtNode = findOrCreateNodeAfter(doc, node, "DATATYPE", "NO_COPY");
        } else if (nodeExists(node, "IN_OUT")) {
          dtNode = findOrCreateNodeAfter(doc, node, "DATATYPE", "IN_OUT");
        } else if (nodeExists(node, "OUT")) {
          dtNode = findOrCreateNodeAfter(doc, node, "DATATYPE", "OUT");
        } else {
          dtNode = findOrCreateNodeAfter(doc, node, "DATATYPE", "NAME");
        }
      } else if (obj instanceof PlSqlMethod) {
        ref = ((PlSqlMethod) obj).getReturnTypeReference();
        dtNode = createNode(doc, node, "DATATYPE");
      } else if (obj instanceof Type) {
        Type type = (Type) obj;

        // Only collection types carry an element datatype here; other types leave ref null, so
        // nothing is written for them.
        if ("COLLECTION".equals(type.getTypeCode())) {
          Node subTypeNode;

          if ("VARYING ARRAY".equals(type.getCollectionType())) {
            subTypeNode = findOrCreateNode(doc, node, "VARRAY");
            if (type.getLimit() != null) {
              Node limitNode =  findOrCreateNode(doc, subTypeNode, "LIMIT");
              limitNode.appendChild(doc.createTextNode(type.getLimit().toString()));
            }
          } else {
            subTypeNode = findOrCreateNode(doc, node, "NESTED_TABLE");
          }
          dtNode = findOrCreateNode(doc, subTypeNode, "DATATYPE");
          ref = type.getOfTypeUsageReference();
        }
      }

      if (ref != null) {
        dtu = ref.getDataTypeUsage();
        // A reference without a usage gets a bare usage holding only its reference ID, so the type
        // can still be looked up or a placeholder built from the ID.
        if (dtu == null) {
          dtu = new DataTypeUsage();
          dtu.setDataTypeID(ref.getReferenceID());
        }

        // For REF references the DATATYPE text becomes REF, while the schema and type name still
        // come from the referenced type.
        isREF = (ref.getReferenceType() == PlSqlReference.ReferenceType.REF);
      }
    }

    // Every branch that sets dtu also creates dtNode first, so dtNode is set whenever this block
    // runs.
    if (dtu != null) {
      try {
        DataType dt = DataTypeHelper.getDataType(dtu, false);
        //If the model doesn't have the datatype, create it from the datatype id
        if(dt == null){
          dt = createType((BaseObjectID)dtu.getDataTypeID());
        }
        String name;
        // If neither the model nor a placeholder yields a type, the usage's DDL text is written as
        // the name.
        if (dt == null) {
          name = DataTypeHelper.getDDL(dtu);
          addErrorMessage(obj, "Unrecognized datatype " + name);
        } else if (isREF) {
          name = "REF";
        } else {
          name = getDataTypeElementText(dt, dtu);
        }
        dtNode.appendChild(doc.createTextNode(name));
        // If the datatype is Object type write its schema and name
        if (dt instanceof Type) {
          Schema schema = ((Type)dt).getSchema();
          String typeName;
          // For XMLTYPE the fixed upper-case name is written instead of the type's own name.
          if (name.equals("XMLTYPE")) {
            typeName = name;
          } else {
            typeName = ((Type)dt).getName();
          }
            
          // Both elements go after DATATYPE under the same parent; for example, a type HR.ADDR_T
          // gives SCHEMA HR and NAME ADDR_T.
          if (schema != null) {
            Node schemaNode = findOrCreateNodeAfter(doc, dtNode.getParentNode(), "TYPE_PROPERTIES/SCHEMA", "DATATYPE");
            schemaNode.appendChild(doc.createTextNode(schema.getName()));
          }
          if (ModelUtil.hasLength(typeName)) {
            Node nameNode = findOrCreateNodeAfter(doc, dtNode.getParentNode(), "TYPE_PROPERTIES/NAME", "DATATYPE");
            nameNode.appendChild(doc.createTextNode(typeName));
          }
        } else {
          Object scale = dtu.getAttributeValue("scale");
          // for TIMESTAMP data types write always scale - default is 6
          if (scale==null && "TIMESTAMP".equals(name)) {
            scale = 6;
            if (obj instanceof Column) {
              // DEFAULTED_SCALE records that the 6 was supplied here, so readNode ignores SCALE
              // and the column again has no explicit scale.
              findOrCreateNode(doc, node, DEFAULTED_SCALE);
            }
          }
          if (scale != null) {
            // name now holds element names; the datatype text was already appended above.
            name = "scale".toUpperCase();
            Node scaleNode = findOrCreateNodeAfter(doc, dtNode.getParentNode(), name, "DATATYPE");
            scaleNode.appendChild(doc.createTextNode(scale.toString()));
          }
          Object precision = dtu.getAttributeValue("precision");
          if (precision != null) {
            name = "precision".toUpperCase();
            Node precisionNode = findOrCreateNodeAfter(doc, dtNode.getParentNode(), name, "DATATYPE");
            precisionNode.appendChild(doc.createTextNode(precision.toString()));
          }
          Object size = dtu.getAttributeValue("size");
          if (size != null) {
            name = "LENGTH";
            Node sizeNode = findOrCreateNodeAfter(doc, dtNode.getParentNode(), name, "DATATYPE");
            sizeNode.appendChild(doc.createTextNode(size.toString()));
          }
          Object unit = dtu.getAttributeValue("unit");
          // CHAR_SEMANTICS is an empty marker placed after LENGTH; any other unit writes nothing.
          if ("CHAR".equals(unit)) {
            name = "CHAR_SEMANTICS";
            findOrCreateNodeAfter(doc, dtNode.getParentNode(), name, "LENGTH");
          }
        }
      } catch (DBException ex) {
        // A DBException is only logged, which can leave the node with a DATATYPE that lacks text
        // or attributes.
        DBLog.getLogger(this).warning(ex.getMessage());
      }
    }
  }

  /**
   * Helper method to create a placeholder Type for a datatype id that the model doesn't contain.
   * No validation is performed on the returned type.
   */
  private Type createType(BaseObjectID id) {
    Type type;
    String dataTypeName = null;
    String schemaName = id.getSchemaName(); // by default
    // Use the parent if the schema object itself doesn't exist.
    try {
      // The schema name starts as the id's own schema. A BaseObjectID parent's name replaces it,
      // and a parent that resolves to a Schema supplies that schema's name instead.
      DBObjectID parent = id.getParent();
      if (parent instanceof BaseObjectID) {
        schemaName = ((BaseObjectID)parent).getName();
        DBObject object = parent.resolveID();
        if (object instanceof Schema) {
          schemaName = ((Schema)object).getName();
        } 
      }
    } catch (DBException ex) {
      //do nothing, either parent/object doesn't exist, let it fail/pass rest of the code.
    }
    
    dataTypeName = id.getName();
    // Create a dummy Type to contain the respective DataTypeID
    type = new Type();
    type.setName(dataTypeName);
    type.setSchema(new Schema(schemaName));
    // Assume an object type; the type is treated opaquely
    type.setTypeCode("OBJECT");
    return type;
  }
  
  private void addErrorMessage(Object base, String message) {
    if (base instanceof Type) {
      Type unknownType = (Type) base;
      String errMsg = "Type " + unknownType.getName();
    }
    else if (base instanceof PlSqlAttribute) {
      String errMsg = "Attribute " + ((Type)((PlSqlAttribute) base).getParent()).getName() +
      "." +((PlSqlAttribute) base).getName();
    }
    else if (base instanceof PlSqlMethod) {
      String errMsg = "Method " + ((Type)((PlSqlMethod) base).getParent()).getName() +
      "." +((PlSqlMethod) base).getName();
    } else if (base instanceof PlSqlParameter) {
      PlSqlMethod method = (PlSqlMethod)((PlSqlParameter)base).getParent();
      String errMsg = "Parameter " + ((Type)method.getParent()).getName() +
      "." + method.getName() + "." + ((PlSqlParameter) base).getName();
    }
  }

  /**
   * Builds the DATATYPE text: TABLE and VARYING ARRAY collections become NESTED_TABLE and VARRAY,
   * SYS.XMLTYPE becomes XMLTYPE, and other object types become UDT. Built-in types use their name,
   * translated through the alias map, so INTEGER becomes NUMBER.
   */
  final static String getDataTypeElementText( DataType dt,DataTypeUsage dtu)
  {
    String name = null;
    if (dt instanceof Type) {
      String typeCode = ((Type)dt).getCollectionType();
      if ("TABLE".equals(typeCode)) {
        name = "NESTED_TABLE";
      } else if ("VARYING ARRAY".equals(typeCode)) {
        name = "VARRAY";
      } else if ("SYS".equals(((Type)dt).getSchema().getName()) &&
                 "XMLTYPE".equalsIgnoreCase(((Type)dt).getName())) {
        name = "XMLTYPE";
      } else {
        name = "UDT";
      }
    } else if (dt != null) {
      Map<String, TypesFromXSD> mp = getDatatypeMap();
      name = dt.getName();
      // Also map datatype-name - so that its value is acceptable to xsd
      if (mp.containsKey(name)) {
        name = mp.get(name).toString();
      }
      // TIMESTAMP
      if ("TIMESTAMP".equals(name)) {
        // A TIMESTAMP whose time_zone attribute is TIME ZONE gives TIMESTAMP_WITH_TIMEZONE, and
        // LOCAL TIME ZONE gives TIMESTAMP_WITH_LOCAL_TIMEZONE; any other value keeps TIMESTAMP.
        Object timezone = dtu.getAttributeValue("time_zone");
        if ("TIME ZONE".equals(timezone)) {
          name = TypesFromXSD.TIMESTAMP_WITH_TIMEZONE.toString();
        } else if ("LOCAL TIME ZONE".equals(timezone)) {
          name = TypesFromXSD.TIMESTAMP_WITH_LOCAL_TIMEZONE.toString();
        }
      }
    }
    // name is null only when dt is null or has no name; the warning is logged and null is
    // returned.
    if (name == null) {
      DBLog.getLogger(DataTypeSXMLGenerator.class).log(Level.WARNING, "SXML - Invalid datatype: \"{0}\" ", new Object[] { (dt == null ? null : dt.getName())});
    }
    return name;
  }

  @Override
  protected void readNode(Node node, Object obj)
  {
    // The DATATYPE text picks the path: built-in names are looked up in the registry, while
    // NESTED_TABLE, VARRAY, XMLTYPE and UDT are rebuilt from TYPE_PROPERTIES.
    String dtStr = nodeText(node, "DATATYPE");
    DataTypeUsage dtu = null;

    if (!("NESTED_TABLE".equals(dtStr) || "VARRAY".equals(dtStr) ||
        "XMLTYPE".equals(dtStr)|| "UDT".equals(dtStr))) {
      if (dtStr != null) {
        DataTypeRegistry reg = DataTypeRegistry.getInstance();
        Class oracleClass = Oracle11g.class;
        DataType dt = reg.findDataType(dtStr, oracleClass);
        if (dt == null) {
          try {
            // Text unknown to the registry is read as an enum name, and the alias map is searched
            // for a key mapped to it, so LONG_RAW finds LONG RAW. When several aliases share a
            // constant, the first key in HashMap iteration order wins. Text that is not a constant
            // makes valueOf throw, and this is logged.
            TypesFromXSD dtXSD = TypesFromXSD.valueOf(dtStr);
            Iterator<String> it = getDatatypeMap().keySet().iterator();
            while (it.hasNext()) {
              String key = it.next();
              if (getDatatypeMap().get(key).equals(dtXSD)) {
                dtStr = key;
                dt = reg.findDataType(dtStr, oracleClass);
                break;
              }
            }
          } catch (IllegalArgumentException ex) {
            DBLog.getLogger(this).log(Level.SEVERE, "SXML - Invalid column datatype \"{0}\"", dtStr);
          }
        }
        
        if (dt != null) {
          dtu = new DataTypeUsage(dt);
          HashMap<String, Object> mp = new HashMap<String, Object>();
          // LENGTH, PRECISION and SCALE are parsed with Long.valueOf, so non-numeric text throws
          // NumberFormatException out of readNode.
          String attr = nodeText(node, "LENGTH");
          if (attr != null) {
            mp.put("size", Long.valueOf(attr));
          }
          String attr2 = nodeText(node, "PRECISION");
          if (attr2 != null) {
            mp.put("precision", Long.valueOf(attr2));
          }
          attr2 = nodeText(node, "SCALE");
          // A SCALE written only as the TIMESTAMP default is not copied into the usage.
          if (attr2 != null && !nodeExists(node, DEFAULTED_SCALE)) {
            mp.put("scale", Long.valueOf(attr2));
          }
          if (nodeExists(node, "CHAR_SEMANTICS")) {
            mp.put("unit", "CHAR");
          }
          dtu.setAttributeValues(mp);
        }
      }
    } else {
      String schemaName = nodeText(node, "TYPE_PROPERTIES/SCHEMA");
      String name = nodeText(node, "TYPE_PROPERTIES/NAME");
      // The name is compared ignoring case and stored upper-case, which matches what populateNode
      // writes for XMLTYPE.
      if ("XMLTYPE".equalsIgnoreCase(name)) {
        name = "XMLTYPE";
      }
      if ("XMLTYPE".equals(dtStr)) {
        // XMLTYPE without a schema defaults to SYS, so the provider is asked for SYS.XMLTYPE.
        if (schemaName == null) {
          schemaName = "SYS";
          new Schema(schemaName);
        }
        DBObjectProvider provider = ((SXMLReader)getParentGenerator()).getProvider();
        // Without a provider, or if XMLTYPE can't be resolved, a dummy type is created below
        if (provider != null) {
          dtu = DataTypeHelper.getDataTypeUsageForString(provider, null, schemaName + "." + dtStr);
        }
      }
      // UDTs, collections and unresolved XMLTYPE get a detached Type carrying the schema and name
      // read from the node.
      if (dtu == null) {
        Schema schema = new Schema(schemaName);
        Type type = new Type();
        type.setName(name);
        type.setSchema(schema);
        // Resolve the Type ID
        DBObjectID id = null;
        DBObjectProvider provider = ((SXMLReader)getParentGenerator()).getProvider();
        // The provider may be missing
        if (provider != null) {
          try {
            // The real type's ID is used when the provider finds one. A missing object or a
            // DBException leaves id null, and a name based ID is used instead.
            SchemaObject schemaObject = provider.getObject("TYPE", schema, name);
             if (schemaObject instanceof Type) {
               id = schemaObject.getID();
             }
          } catch (DBException dbe) {
            // Type doesn't resolve.
          }
        }
        // Fall back to a name based id
        if (id == null) {
          NameBasedID tid = new NameBasedID();
          tid.setName(name);
          tid.setSchema(schema);
          tid.setType("TYPE");
          id = tid;
        }
        type.setID(id);
        
        // The collection codes here are the ones populateNode tests: TABLE for NESTED_TABLE and
        // VARYING ARRAY for VARRAY, while XMLTYPE and UDT become OBJECT.
        if ("NESTED_TABLE".equals(dtStr)) {
          type.setTypeCode("COLLECTION");
          type.setCollectionType("TABLE");
        } else if ("VARRAY".equals(dtStr)) {
          type.setTypeCode("COLLECTION");
          type.setCollectionType("VARYING ARRAY");
        } else {
          type.setTypeCode("OBJECT");
          type.setCollectionType(null);
        }
        dtu = new DataTypeUsage(type);
      }
    }
    if (obj instanceof Column) {
      // The DERIVED_DATATYPE marker sets the column's usage to null, undoing the VARCHAR2 written
      // for virtual columns.
      if (nodeExists(node, DERIVED_DATATYPE)) {
        dtu = null;
      }
      ((Column) obj).setDataTypeUsage(dtu);
    } else if (obj instanceof PlSqlAttribute) {
      throw new UnsupportedOperationException("REVISIT... ((PlSqlAttribute)obj).setDataTypeUsage(dtu)");
    } else if (obj instanceof PlSqlAttribute) {
      throw new UnsupportedOperationException("REVISIT... ((PlSqlParameter)obj).setDataTypeID(dtu.getDataTypeID())");
    } else if (obj instanceof Type) {
      // For a collection type the usage becomes its element type, wrapped in a new reference.
      PlSqlReference ref = new PlSqlReference();
      ref.setDataTypeUsage(dtu);
      ((Type)obj).setOfTypeUsageReference(ref);
    }
  }
  private static final String DEFAULTED_SCALE="CUSTOMER_AREA/ODB_PROPERTY_LIST/DEFAULTED_SCALE";
  private static final String DERIVED_DATATYPE="CUSTOMER_AREA/ODB_PROPERTY_LIST/DERIVED_DATATYPE";
  /**
   * Built lazily by getDatatypeMap; because that method is static synchronized, the map is built
   * only once even across threads.
   */
  private static Map<String, TypesFromXSD> s_dtMap;
  
  private static final synchronized Map<String, TypesFromXSD> getDatatypeMap()
  {
    if ( s_dtMap== null)
    {
      s_dtMap=new HashMap<String, TypesFromXSD>();
      // datatypes aliases
      s_dtMap.put("CHAR VARYING", TypesFromXSD.VARCHAR2);
      s_dtMap.put("CHARACTER", TypesFromXSD.CHAR);
      s_dtMap.put("CHARACTER VARYING", TypesFromXSD.VARCHAR2);
      s_dtMap.put("DEC", TypesFromXSD.NUMBER);
      s_dtMap.put("DECIMAL", TypesFromXSD.NUMBER);
      s_dtMap.put("DOUBLE PRECISION", TypesFromXSD.NUMBER);
      s_dtMap.put("INT", TypesFromXSD.NUMBER);
      s_dtMap.put("INTEGER", TypesFromXSD.NUMBER);
      s_dtMap.put("INTERVAL YEAR", TypesFromXSD.INTERVAL_YEAR_TO_MONTH);
      s_dtMap.put("INTERVAL DAY", TypesFromXSD.INTERVAL_DAY_TO_SECOND);
      s_dtMap.put("LONG RAW", TypesFromXSD.LONG_RAW);
      s_dtMap.put("LONG VARCHAR", TypesFromXSD.CLOB);
      s_dtMap.put("NATIONAL CHAR", TypesFromXSD.NCHAR);
      s_dtMap.put("NATIONAL CHARACTER", TypesFromXSD.NCHAR);
      s_dtMap.put("NATIONAL CHAR VARYING", TypesFromXSD.NVARCHAR2);
      s_dtMap.put("NATIONAL CHARACTER VARYING", TypesFromXSD.NVARCHAR2);
      s_dtMap.put("NCHAR VARYING", TypesFromXSD.NVARCHAR2);
      s_dtMap.put("NUMERIC", TypesFromXSD.NUMBER);
      s_dtMap.put("REAL", TypesFromXSD.NUMBER);
      s_dtMap.put("SMALLINT", TypesFromXSD.NUMBER);
      s_dtMap.put("VARCHAR", TypesFromXSD.VARCHAR2);
    }
    return s_dtMap;
  }
  
  private DBObjectProvider getProvider(DBObject obj, boolean isModel)
  {
    getMappings();
    return SXMLMappings.getProvider(obj, isModel);
  }

}
