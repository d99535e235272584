package oracle.javatools.db.ora.sxml;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.plsql.TypeBody;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SimpleSQLFragment;
import oracle.javatools.marshal.ToStringManager;
import oracle.javatools.util.Copyable;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An SXML reader. An instance of this class is able to read a
 * <code>oracle.xml.parser.v2.XMLDocument</code> containing SXML-formatted
 * DDL, and return an instance of the corresponding 
 * <code>SystemObject</code>.
 * It depends upon <code>SXMLMappings</code> and other additional components 
 * specific to this class, <code>SXMLReaderMappings</code> and 
 * <code>SXMLFragmentGenerator</code>.
 * 
 */
public class SXMLReader extends SXMLFragmentGenerator {
    
    /**
     * The name of a property that can be stored within a Type
     * to hold the type body source when a body is found in the
     * composite SXML document.
     */
    public static final String MIGRATING_BODY_SOURCE_PROP = 
                                   "SXMLReader.TypeBody.Source";

    //
    //  SOURCING DATA
    //
        
    private Map<Class,Map<String,PropertyInfo>> m_infos =
        new HashMap<Class,Map<String,PropertyInfo>>();
    private SystemObject m_parentObject;
    private SystemObject m_currentObject;
    private DBObjectProvider m_pro;

    /**
     * Construct an SXML reader.
     */
    public SXMLReader() {
        this(null, new SXMLReaderMappings());
    }

    /**
     * Construct an SXML reader. 
     * @param pro The provider.
     */
    public SXMLReader(DBObjectProvider pro) {
        this(pro,new SXMLReaderMappings());
    }

    /**
     * A constructor specifying alternate mappings.
     * @param mappings
     */
    SXMLReader(SXMLMappings mappings){
        this(null, mappings);
    }
    
    /**
     * The most complete constructor, takes both a provider and an 
     * SXMLMappings instance.
     * @param pro
     * @param mappings
     */
    SXMLReader(DBObjectProvider pro, SXMLMappings mappings){
        super.setMappings(mappings);
        m_pro = pro;
    }
            
    /**
     * Add a mapping from a Java bean property to the DDL property
     * that should be mapped to it.
     *
     * @param objectType 
     *    one of the types from {@link oracle.javatools.db.DBObject}.
     * @param propelement
     *    Relative path from the <code>Element</code> defining the root
     *    of the schema definition fragment.
     * @param proppath
     *    Relative path from the javabean to the property to be mapped.
     * @param converter
     *    An SXMLValueConverter implementation, which will be called on
     *    to perform any transform needed to set the bean property value
     *    when reading SXML documents.
     */
    public void addMapping(String objectType,
                           String propelement,
                           String proppath, SXMLValueConverter converter) {
        getMappings().cache(objectType, propelement, proppath, converter);
    }

    /**
     * Remove property mapping from Java bean property to DDL property.
     * @param objectType the type.
     * @param propelement Relative path from the <code>DBObject</code> fragment
     * @param proppath 
     */
    public void removeMapping(String objectType,
                              String propelement, String proppath) {
        getMappings().uncache(objectType, propelement, proppath);
    }

    /**
     * Get the XML element path that maps to a particular Java bean property.
     * @param objectType the type whose mappings are searched.
     * @param propertyPath Relative from the bean.
     * @return the relative element path, or <code>null</code> if there is no
     * mapping for such a property in the object.
     */
    public String getElementPath(String objectType, String propertyPath){
        String result = null;
        Iterator<SXMLMappings.Mapping> paths = getMappings().getMappings(objectType);
        if (paths != null){
            while (paths.hasNext()){
                SXMLMappings.Mapping m = paths.next();
                if (ModelUtil.areEqual(propertyPath, m.getPropertyPath())){
                    result = m.getElementPath();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Adds a specific generator to the list of generators used for the
     * object type. To use a generator not already included or to
     * override an existing generator for a particular object type, 
     * simply create this generator as a subclass of <code>SXMLFragmentGenerator</code> 
     * and then call <code>addGenerator</code> to substitute it for the existing one.
     * @param type The type to which the generator applies.
     * @param generator The class of the generator. The generators are
     * listed in the order the generators are added so make sure to define
     * them in the order you wish them to run.
     */
    public void addGenerator(String type, 
                             Class<? extends SXMLFragmentGenerator> generator){
        getMappings().registerGen(type, generator);
    }
    
    //
    //  IMPLEMENTATION
    //
    
    /**
     * Read the object from the root element of this SXML document.
     * 
     * @return
     *    A DBMS object, if this document contains one, otherwise null.
     */
    public SystemObject getObject(XMLDocument doc) {
        SystemObject obj = null;
        try {
            obj = getObject(doc.getDocumentElement());
        } catch (SXMLReaderException e) {
            DBLog.getLogger(this).log(Level.SEVERE, e.getMessage(), e);
        }
        return obj;
    }

    private SystemObject getObject(Node node) throws SXMLReaderException {
        Object obj = null;

        String objName = node.getLocalName();
        if("COMPOSITE".equals(objName)){
            obj = getCompositeObject(node);
        } else if ("TYPE_SPEC".equals(objName)) {
            obj = getComplexType(node, false);
        } else {
            // The SXML root element name is the object type with spaces replaced by underscores.
            // For example, "MATERIALIZED VIEW" matches the element MATERIALIZED_VIEW.
            if (isRootNameForType(objName,"TABLE")) {
                obj = new Table();
            } else if (isRootNameForType(objName,"VIEW")) {
                obj = new View();
            } else if (isRootNameForType(objName,"MATERIALIZED VIEW")) {
                // These defaults are set before filling in, so anything present in the XML
                // overrides them, while absent elements keep these values.
                obj = new MaterializedView();
                //defaults for values that may be absent from the xml
                ((MaterializedView)obj).setRefreshMethod(MaterializedView.RefreshMethod.FORCE);
                ((MaterializedView)obj).setRefreshMode(MaterializedView.RefreshMode.DEMAND);
                ((MaterializedView)obj).setCache(Boolean.FALSE);
                ((MaterializedView)obj).setDefaultIndex(Boolean.TRUE);
                ((MaterializedView)obj).setOnPrebuilt(MaterializedView.PrebuiltType.NONE);
                ((MaterializedView)obj).setQueryRewrite(Boolean.FALSE);
            } else if (isRootNameForType(objName,"MATERIALIZED VIEW LOG")) {
                obj = new MaterializedViewLog();
                //defaults for values that may be absent from the xml
                ((MaterializedViewLog)obj).setCache(Boolean.FALSE);
                ((MaterializedViewLog)obj).setNewValues(Boolean.FALSE);
                ((MaterializedViewLog)obj).setObjectIdLogged(Boolean.FALSE);
                ((MaterializedViewLog)obj).setPrimaryKeyLogged(Boolean.FALSE);
                ((MaterializedViewLog)obj).setRowidLogged(Boolean.FALSE);
                ((MaterializedViewLog)obj).setSequenceLogged(Boolean.FALSE);
            } else if (isRootNameForType(objName, "SEQUENCE")) {
                obj = new Sequence();
                //defaults for values that may be absent from the xml
                ((Sequence)obj).setOrderFlag(Boolean.FALSE);
                ((Sequence)obj).setCycleFlag(Boolean.FALSE);
            } else if (isRootNameForType(objName, "SYNONYM")) {
                obj = new Synonym();
            } else if (isRootNameForType(objName, "TRIGGER")) {
                obj = new Trigger();
            } else if (isRootNameForType(objName, "INDEX")) {
                obj = new Index();
            } else if (isRootNameForType(objName, "TYPE BODY")) {
                obj = new TypeBody();
            } else if (isRootNameForType(objName, "TABLESPACE")) {
                obj = new Tablespace();
                ((Tablespace)obj).setFileType(Tablespace.FileType.SMALLFILE);
            } 

            // The current object must be recorded before fillInObject runs, because
            // createIDForProp uses it as the parent of internal reference IDs. Failures during
            // filling are logged and the partly filled object is still returned.
            m_currentObject = (SystemObject) obj;
            if (obj == null) {
                throw new UnsupportedTypeForSXMLException(objName);
            } else {
                try {
                    fillInObject(obj, node,null);
                } catch (Exception e) {
                    DBLog.getLogger(this).log(Level.SEVERE, e.getMessage(), e);
                }
            }
                
            if (obj instanceof MaterializedViewLog) {
                final MaterializedViewLog mvl= ((MaterializedViewLog) obj);
                //if the master object is a materialized view, point the master id
                //and the column ids at it.
                ((NameBasedID)mvl.getMasterTableID()).setSchema(mvl.getSchema());
                if(getProvider() != null){
                    try {
                        List<String> mvNames = getProvider().listObjects("MATERIALIZED VIEW", mvl.getSchema(), mvl.getName());
                        if(mvNames != null && mvNames.size() >0){
                            NameBasedID  MVLMasterID = new NameBasedID("MATERIALIZED VIEW",
                                                                     mvl.getSchema().getName(), mvl.getName());
                            mvl.setMasterTableID(MVLMasterID);
                            DBObjectID[] mvldbIDs = mvl.getColumnIDs();
                            for (DBObjectID mvldbID : mvldbIDs) {
                                ((NameBasedID)mvldbID).setParent(MVLMasterID);
                            }
                        }
                    } catch (DBException e) {
                    }
                }
            } 
            
            if(obj instanceof Index){
                Index ind = (Index) obj;
                //index type defaults to normal if not otherwise set.
                if(ind.getIndexType() == null ){
                    ind.setIndexType(Index.IndexType.NORMAL);
                }

  
                // The reverse flag defaults to false only for normal and unique indexes; other
                // index types leave it null.
                if((ind.getIndexType() == Index.IndexType.NORMAL || ind.getIndexType() == Index.IndexType.UNIQUE)
                   && ind.getReverse() == null){
                               ind.setReverse(Boolean.FALSE);
                }
            }


            if(obj instanceof Table){
                tidyPartitions((Table)obj);
            }
            
            // Derived properties are built only when a provider is present. Identity columns that
            // lack order or cycle flags then get false for them.
            if("TABLE".equals(((SystemObject)obj).getType()) && m_pro != null){
               try{
                   DBUtil.ensureDerivedPropertiesBuilt((DBObject)obj, m_pro);
               } catch(DBException  e){
                   DBLog.getLogger(this).info("Failed to build derived prop:"+e.getMessage());
               }
            
                //in the absence of any value in xml, order and cycle are both false
                Column[] cols = ((Table)obj).getColumns();
                for(Column col:cols){
                    //if there is an identity prop then order and cycle should either be set or default to false
                    IdentityColumnProperties identProps = col.getIdentityProperties();
                    if(identProps != null){
                        if(identProps.getOrderFlag() == null){
                            identProps.setOrderFlag(false);
                        }
                        if(identProps.getCycleFlag() == null){
                            identProps.setCycleFlag(false);
                        }
                    }
                }
            }
            //now fixup that empty parent id in the id of sub objects like columns
            ensureKidsIDsParentID(((DBObject)obj));
            
        }

        return (SystemObject) obj;
    }

    private SystemObject getCompositeObject(Node node) throws SXMLReaderException {
        Object obj = null;

        SystemObject baseObject;
        // A composite holding a type spec becomes a Type, and any type body source is stored as a
        // property on it. Otherwise the base object must be a table or materialized view, and the
        // index list entries become its indexes.
        if(nodeExists(node,"BASE_OBJECT/TYPE_SPEC")){
            baseObject = getComplexType(node, true);
        } else{
            Node baseObj =
                    findNode(node, "BASE_OBJECT/TABLE");
            if(baseObj == null){
                baseObj =
                        findNode(node, "BASE_OBJECT/MATERIALIZED_VIEW");
            }
            //now we've got base obj...
            if(baseObj == null){
                throw new SXMLReaderException("Base object node was not found");
            }
            
            baseObject = getObject(baseObj);
            // m_parentObject is set only after the base object is fully read, so generators
            // running during the index reads below can see the owning table.
            m_parentObject = baseObject;
            //if anything is left thats the indices.
            Node indices = findNode(node, "INDEX_LIST");
            
            List<Index> childObjects = new ArrayList<Index>();
            Iterator childLoop =
                  new SXMLFragmentGenerator.childXMLElementIterator(indices);
            while (childLoop.hasNext()) {
                Node elem = (Node) childLoop.next();
                SystemObject childObj = getObject(elem);
                if(childObj instanceof Index){
                    childObjects.add((Index)childObj);
                } else {
                    // Every child of INDEX_LIST must read as an Index; anything else stops the
                    // whole composite read.
                    throw new SXMLReaderException("Index expected but " +
                                                  (childObj == null ? "none found" : childObj.getType() +
                                                   " found"));
                }
            }
            ((Table)baseObject).
                setIndexes(childObjects.toArray(new Index[childObjects.size()]));
            //the indexes' IDs are scoped by their table, as the constraints' index IDs are
            ensureKidsIDsParentID(baseObject);
        }

        obj = baseObject;

        return (SystemObject) obj;
    }

    private SchemaObject getComplexType(Node compositeNode, boolean basedOnComposite){
    
        Type obj = new Type();
        String objname = null;
        String schemaName= null;
        String source = null;
        if(basedOnComposite){
            objname = nodeText(compositeNode,"BASE_OBJECT/TYPE_SPEC/NAME");

            schemaName = nodeText(compositeNode,"BASE_OBJECT/TYPE_SPEC/SCHEMA");
            source = nodeText(compositeNode,"BASE_OBJECT/TYPE_SPEC/CUSTOMER_AREA/ODB_PROPERTY_LIST/PLSQL_BLOCK");

            //If a type body can be found in the XML then its source is
            //stored as a property of the type.
            String typeBodySource = nodeText(compositeNode,
                                             "TYPE_BODY/PLSQL_BLOCK");
            // The body source is kept only when non-empty, stored under
            // MIGRATING_BODY_SOURCE_PROP.
            if (ModelUtil.hasLength(typeBodySource)){
                obj.setProperty(MIGRATING_BODY_SOURCE_PROP, typeBodySource);
            }

        } else {
            objname = nodeText(compositeNode,"NAME");

            schemaName = nodeText(compositeNode,"SCHEMA");
            source = nodeText(compositeNode,"CUSTOMER_AREA/ODB_PROPERTY_LIST/PLSQL_BLOCK");
        }
        obj.setName(objname);
        obj.setSchema(new Schema(schemaName));
        obj.setSource(source);
        setID(obj);
        return obj;
    }

    protected final void fillInObject(Object obj, Node node, String rootElemPath) {
        //fill in obj based on the object type and path
        try {
            String objProvType = getMappingType(obj);
            if (objProvType != null) {
                fillInObject(obj, node, rootElemPath, objProvType);
            }
            //set the id since it won't be directly there.
            if(obj instanceof DBObject && rootElemPath == null){
                setID((DBObject)obj);
            }
        } catch (SXMLReaderException e) {
            DBLog.getLogger(this).log(Level.SEVERE, e.getMessage(), e);
        }
    }

    void fillInObject(Object obj, Node startNode, String rootElemPath,
                      String objProvType) throws SXMLReaderException {
        //walk the child elements and match them against the mappings for the type
        Collection<String> childrenSet = new HashSet<String>();
        Iterator childLoop =
            new SXMLFragmentGenerator.childXMLElementIterator(startNode);
        while (childLoop.hasNext()) {
            Node elem = (Node) childLoop.next();
            //Get a list of all the paths to the object
            Iterator<SXMLMappings.Mapping> mappingsIterator =
                  getMappings().getMappings(objProvType);
            String elemName = elem.getLocalName();
            StringBuilder parentPath = new StringBuilder();
            if (rootElemPath != null) {
                parentPath.append(rootElemPath).append("/");
            }
            parentPath.append(elemName);
                
            String scaOrLoc = parentPath +"/";
            String desObs = parentPath +"//";
            
            while (mappingsIterator.hasNext()) {
                SXMLMappings.Mapping m = mappingsIterator.next();
                String pvPath = m.getElementPath();
                String proppath = m.getPropertyPath();
                // A mapping path that starts with the element path followed by "//" marks an array
                // property, where each child of this element becomes one array entry. This test
                // must stay ahead of the single "/" test, because every "//" prefix also matches
                // "/".
                if(pvPath.startsWith(desObs)){ // the beginning matches
                    //fill in an array property.
                    Map<String,PropertyInfo> infoMap = getPropertyInfos(obj);
                    // For array mappings only the part after the first "/" is used as the property
                    // name. For example, "referenceID/columnIDs" looks up "columnIDs" on obj.
                    if(proppath.contains("/")){
                        proppath =
                                proppath.substring(proppath.indexOf("/") + 1);
                    }
                    PropertyInfo pi = infoMap.get(proppath);
                    fillInArrayObject(obj, elem, parentPath.toString(), pi);
                } else if (pvPath.startsWith(scaOrLoc)){
                    //only recurse into each element name once, using this object
                    if(!childrenSet.contains(elemName)){
                        childrenSet.add(elemName);
                        fillInObject(obj, elem, parentPath.toString(), objProvType);
                    } 
                } else if (parentPath.toString().equals(pvPath)  && proppath != null)
                {
                    //if pvPath is the node and propPath is null, it has already been
                    //set by object creation. it was already created.
                    String text = getNodeText(elem);
                    SXMLValueConverter converter = m.getConverter();

                    processPropertyPath(obj, elem, proppath, text, converter);
                }
            }
        }
        // Registered generators run only once, at the top level of an object (null or empty root
        // path), after all of its mapped properties have been set. Nested calls for sub-elements
        // skip them.
        if(!ModelUtil.hasLength(rootElemPath)){
            fillInObjectWithReaders(startNode, obj, objProvType);
        }
    }
    
    private void setID(DBObject obj){
          NameBasedID id = new NameBasedID();
          id.setType(obj.getType());
          id.setName(obj.getName());
          if(obj instanceof SchemaObject){
              id.setSchema(((SchemaObject)obj).getSchema());
          }
          obj.setID(id);
    }

    private void fillInArrayObject(Object obj, Node startNode, String topNodePath,
                                   PropertyInfo pi) throws SXMLReaderException {
        Class propertyClass = pi.getPropertyClass();
        if(propertyClass.isArray()){
            Class compType = propertyClass.getComponentType();
            List<Object> arrayObjs = new ArrayList<Object>();
            //append any existing objects already in the array.
            Object currentValue = pi.getPropertyValue(obj);
            if(currentValue instanceof Constraint[]){
                Constraint[] constrains = (Constraint[])currentValue;
                for(Constraint c:constrains){
                    arrayObjs.add(c);
                }
            }
            Iterator childLoop =
                new SXMLFragmentGenerator.childXMLElementIterator(startNode);
            while (childLoop.hasNext()) {
                Node elem = (Node) childLoop.next();
                Object newObj = null;
               //ids are generated internally rather than instantiated from the component type.
                if(compType == DBObjectID.class) {
                    newObj = createIDForProp(obj, pi);
                } else {
                  //pick the concrete constraint class from the list element name
                  if(compType == Constraint.class){
                      if(startNode.getLocalName().equals("PRIMARY_KEY_CONSTRAINT_LIST")){
                          compType = PKConstraint.class;
                      } else if(startNode.getLocalName().equals("UNIQUE_KEY_CONSTRAINT_LIST")){
                          compType = UniqueConstraint.class;
                      } else if(startNode.getLocalName().equals("FOREIGN_KEY_CONSTRAINT_LIST")){
                          compType = FKConstraint.class;
                      } else if(startNode.getLocalName().equals("CHECK_CONSTRAINT_LIST")){
                          compType = CheckConstraint.class;
                      }
                  }
                  try {
                      newObj = compType.newInstance();
                  } catch (IllegalAccessException e) {
                      throw new SXMLReaderException("Failed to instantiate new object ",e);
                  } catch (InstantiationException e) {
                      throw new SXMLReaderException("Failed to instantiate new object ",e);
                  }
                }
                arrayObjs.add(newObj);
                fillInObject(newObj, elem, null);
            }
            // The array is created with the property's declared component type. For example, three
            // entries from PRIMARY_KEY_CONSTRAINT_LIST give a Constraint[3], which may also hold
            // constraints carried over from earlier lists.
            Object arrObj = arrayObjs.toArray((Object[])Array.newInstance(propertyClass.getComponentType(),arrayObjs.size()));
            try {
                pi.setPropertyValue(obj, arrObj);
            } catch (Exception e) {
                DBLog.getLogger(this).log(Level.SEVERE, "Failed to set property "+pi.getPropertyName(), e);
            }
        } else {
            throw new SXMLReaderException("fillInArrayObject called on an object that is not an array");
        }   
    }

    private void processPropertyPath(Object obj, Node elem, String propPath,
                                     String text, SXMLValueConverter converter) throws SXMLReaderException {
        //now propPath points to the final element, text has it's value
        //decompose the property path and set it on the indicated object.

        String[] pvPathParts = propPath.split("/");
        PropertyInfo pi =
            getPropertyInfos(obj).get(pvPathParts[0]);
        if(pi == null){
            throw new SXMLReaderException("failed to find PropertyInfo from the propPath "+propPath);
        }
        Class propertyClass = pi.getPropertyClass();
        Object value = null;
        Object beanValueTestClone = null;
        if(pvPathParts.length == 1){

                //leaf in prop path
                
            //We may have been told of a converter
            //some of which are specified by default (e.g. boolean converter) and ones other could be specified by passed in xml config.
           
            if(propertyClass == DBObjectID.class){
                value = createIDForProp(obj, pi);
                ((BaseObjectID)value).setName(text);
            } else {
                
                // A boolean property with no converter is set to true just because its element is
                // present; element absence leaves the default value in place.
                if((propertyClass == boolean.class||propertyClass == Boolean.class) && converter == null){
                    converter = new BooleanConverter();
                }
                
                if(converter !=null){
                    try {
                        value = converter.getBeanValue(obj,text);
                    } catch (Exception e){
                        DBLog.getLogger(this).log(Level.SEVERE, "SXML Converter failed to get value", e);
                        value = null;
                    }
                } else {
                    value = text;
                }
                
                // Only elements with child nodes can stand in for a bean. An empty element with no
                // converter keeps a null value, apart from the boolean case handled above.
                if(value == null && elem.hasChildNodes()){
                    //this is a node represented class, but may be of non string contained unconstrained value
                    //so create a new instance whose property values will be filled in later
                    try {
                        value = propertyClass.newInstance();
                        if(value instanceof Copyable){
                            beanValueTestClone = ((Copyable)value).copyTo(null);
                        }
                    } catch (IllegalAccessException e) {
                        throw new SXMLReaderException("Failed to instantiate new bean value ",e);
                    } catch (InstantiationException e) {
                        throw new SXMLReaderException("Failed to instantiate new bean value ",e);
                    }
                }
                //we've got our value with some sort of conversion.  Now check to make sure
                //it's of the correct type.
                if(value instanceof String && Enum.class.isAssignableFrom(propertyClass)
                   && getMappings().useToString(propertyClass)){
                    value = DBUtil.findEnumFromString(((String) value), propertyClass);
                } else {
                    if(value instanceof String && propertyClass != String.class && ToStringManager.converterAvailable(propertyClass)){
                        try {
                            value = ToStringManager.fromString(((String) value), propertyClass);
                        } catch (Exception e){
                            DBLog.getLogger(this).log(Level.SEVERE, "Failed to convert value from  a String", e);
                            value = null;
                        } 
                    }
                }
            }
            try {
                if(value != null && !propertyClass.isPrimitive()){
                    propertyClass.cast(value);
                }
                pi.setPropertyValue(obj, value);
            } catch (Exception e){
                DBLog.getLogger(this).log(Level.SEVERE, "Failed to set property "+pi.getPropertyName(), e);
            }
           
            // The value is recursed into only if its type has registered mappings; unknown types
            // throw in getMappings and are skipped.
            String typeForFill = getMappingType(value);
            //if the value's type has mappings then recurse into the object
            //with this XML and see if it'll fill in.
            boolean fillIn = true;
            try {
                getMappings().getMappings(typeForFill);
            } catch (UnsupportedTypeForSXMLException e) {
                fillIn=false;
            }
            if (typeForFill != null && fillIn){
                fillInObject(value, elem, null);
                // Equal to the untouched snapshot means the element's children supplied no mapped
                // data, so the empty placeholder bean is removed again and the property is left
                // null. When no snapshot was taken, beanValueTestClone is null and this only
                // matches a null value.
                if(ModelUtil.areEqual(value, beanValueTestClone)){
                    // nothing was filled in since there wasn't any data in this elem
                    try {
                        pi.setPropertyValue(obj, null);
                    } catch (Exception e) {
                        DBLog.getLogger(this).log(Level.SEVERE, "Failed to clear property "+pi.getPropertyName(), e);
                    }
                }
            }                        
        } else if (pvPathParts.length > 1 ){
            //property is itself a bean class that must be created.
            value = pi.getPropertyValue(obj);
            if(value == null){
                if(propertyClass == DBObjectID.class){
                    value = createIDForProp(obj, pi);
                } else {
                    // SQLFragment is replaced by SimpleSQLFragment as the class to instantiate
                    // here.
                    if(propertyClass == SQLFragment.class ){
                        propertyClass = SimpleSQLFragment.class;
                    }
                    try {
                        value = propertyClass.newInstance();
                    } catch (IllegalAccessException e) {
                        throw new SXMLReaderException("Failed to instantiate new object ",e);
                    } catch (InstantiationException e) {
                        throw new SXMLReaderException("Failed to instantiate new object ",e);
                    }
                }
                try {
                    pi.setPropertyValue(obj, value);
                } catch (Exception e){
                    DBLog.getLogger(this).log(Level.SEVERE, "Failed to set property "+pi.getPropertyName(), e);
                }
            }
            processPropertyPath(value, elem,
                                new StringBuffer(propPath.substring(propPath.indexOf("/") +
                                                                1)).toString(),
                                text,converter);
        } 
    }

    private void fillInObjectWithReaders(Node obj, Object parent, String objProvType) throws SXMLReaderException {
        //run through the registered list of generators for this type and run them.
        Iterator<Class<? extends SXMLFragmentGenerator>> generators = getMappings().getGenerators(objProvType);
        if(generators != null){
            while(generators.hasNext()){
                Class clsName = generators.next();
                try {
                    SXMLFragmentGenerator gen = (SXMLFragmentGenerator)clsName.newInstance();
                    gen.setParentGenerator(this);
                    gen.readNode(obj,parent);
                } catch (IllegalAccessException e) {
                    throw new SXMLReaderException("Failed to instantiate new SXMLFragmentGenerator ",e);
                } catch (InstantiationException e) {
                    throw new SXMLReaderException("Failed to instantiate new SXMLFragmentGenerator ",e);
                }
            }
        }        
    }

    /**
     * A DBObject is keyed by its type string and any other object by its simple class name. Null
     * is returned when no mappings exist for that key, and callers treat null as "nothing to fill
     * in".
     */
    private String getMappingType(Object obj) {
        if(obj == null) {
            return null;
        }
        String objProvType;
        if (obj instanceof DBObject) {
            objProvType = ((DBObject) obj).getType();
        } else {
            objProvType = obj.getClass().getSimpleName();
        }
        try {
            getMappings().getMappings(objProvType);
        } catch (UnsupportedTypeForSXMLException e) {
            // a mapping type was not found but not really a problem
            objProvType = null;
        }
        return objProvType;
    }

    private Map<String, PropertyInfo> getPropertyInfos(Object obj) {
        return getPropertyInfos(obj.getClass());
    }

    private Map<String, PropertyInfo> getPropertyInfos(Class<?> cls) {
        // Property metadata is cached per class for the lifetime of this reader. The map is not
        // synchronized.
        if (m_infos.containsKey(cls)) {
            return m_infos.get(cls);
        } else {
            Map<String,PropertyInfo> infos =
                PropertyHelper.getPropertyInfos(cls, 
                    OracleDatabase.class, (String)null);
            m_infos.put(cls, infos);
            return infos;
        }
    }

    private boolean isRootNameForType(String objName, String type) {
        if(type != null){
            if(type.indexOf(" ")>-1){
                type = type.replaceAll(" ", "_");
            }
            return type.equals(objName);
        } else
            return false;
    }

    private String getNodeText(Node elem) {
        //Get the text here
        String text = null;
        NodeList children = elem.getChildNodes();
        // Only an element whose single child is a text node yields text, and that text is trimmed.
        // Elements with no children or mixed content return null, which routes them to the
        // bean-instantiation path.
        if (children.getLength() == 1 &&
            children.item(0).getNodeType() == Node.TEXT_NODE) {
            text = elem.getTextContent();
            if(text != null){
                text = text.trim();
            } 
        }
        return text;
    }
    
    private void tidyPartitions(Table tab) {
        OracleTablePartitions parts=(OracleTablePartitions) tab.getProperty("OracleTablePartitions");
        if (parts != null) {
            tab.setProperty("PARTITIONED TABLE", true);
            OracleTablePartitions subSpec = parts.getSubpartitionModel();
            TablePartition[] tparts = parts.getPartitions();
            for (TablePartition pp : tparts) {
                OracleTablePartitions specs = pp.getPartitionLevelSubpartitions();
                if (specs != null && subSpec != null) {
                    if (specs.getPartitionType() == null) {
                        specs.setPartitionType(subSpec.getPartitionType());
                    }
                    if (specs.getPartitionColumns() != null && specs.getPartitionColumns().length == 0){
                    }
                }
            }
            // Each partition inherits the object and partition type from its container when it has
            // none of its own. Partition-level subpartitions first take their missing type from
            // the table's subpartition model, and the same inheritance is then applied down
            // through all nested levels.
            propegateObjectAndPartitionType(parts);
        }
    }
    
    private void propegateObjectAndPartitionType(OracleTablePartitions parts){
        TablePartition[] tparts = parts.getPartitions();
        for (TablePartition pp : tparts) {
            if(pp.getObjectType() == null){
                pp.setObjectType(parts.getObjectType());
            }
            if(pp.getPartitionType() == null){
                pp.setPartitionType(parts.getPartitionType());
            }
            if(pp.getPartitionLevelSubpartitions() != null){
                propegateObjectAndPartitionType(pp.getPartitionLevelSubpartitions());
            }
        }
        if (parts.getSubpartitionModel() != null){
            propegateObjectAndPartitionType(parts.getSubpartitionModel());
        }
    }
    
    /**
     * traverse down dbobject and for all kids and all descendants with ids that are base object ids
     * without a parent, set their parent ID.
     * @param sysObj
     */
    private void ensureKidsIDsParentID(DBObject sysObj){
        for(DBObject kid:sysObj.getOwnedObjects()){
            if(kid.getID() instanceof BaseObjectID && ((BaseObjectID) kid.getID()).getParent() == null){
                BaseObjectID id = (BaseObjectID) kid.getID();
                id.setParent(sysObj.getID());
                kid.setID(id);
            }
            ensureKidsIDsParentID(kid);
        }
    }
    
    @Override
    protected void populateNode(Node node, Document doc, Object obj){   
    };
    
    @Override
    protected void readNode(Node node, Object obj){
    };
    
    final SystemObject getCurrentObject(){
        return m_currentObject;
    }
    
    final SystemObject getParentObject(){
        return m_parentObject;
    }
    
    final DBObjectProvider getProvider(){
        return m_pro;        
    }
    
    private static class SXMLReaderMappings extends SXMLMappings {
        
        public SXMLReaderMappings() {
        
            //Add Overrides To Default SXML XPaths
            uncache("MATERIALIZED VIEW", "REFRESH",
                    "refreshMode");
            uncache("MATERIALIZED VIEW", "PHYSICAL_PROPERTIES/HEAP_TABLE");       
            uncache("TABLE", "GLOBAL_TEMPORARY",
                    "TableType");
            uncache("TABLE", "RELATIONAL_TABLE/ON_COMMIT",
                    "TableType");
            uncache("CONSTRAINT", "REFERENCES/SCHEMA", "referenceID",
                    "relation", "schema", "name");
            uncache("CONSTRAINT", "REFERENCES/NAME", "referenceID","relation", "name");
            uncache("CONSTRAINT", "REFERENCES/COL_LIST//COL_LIST_ITEM/NAME",
                    "referenceID", "columnIDs");
            uncache("CONSTRAINT", "REFERENCES/SCHEMA", "referenceID",
                    "parent", "schemaName");
            uncache("CONSTRAINT", "REFERENCES/NAME", "referenceID",
                    "parent", "name");
            uncache("CONSTRAINT", "REFERENCES/COL_LIST//COL_LIST_ITEM/NAME",
                    "referenceID", "childObjectNames");
            uncache("INDEX", "TABLE_INDEX/DOMAIN_INDEX_PROPERTIES/INDEXTYPE/SCHEMA",
                    "domainIndextype", "schema", "name");
            uncache("SYNONYM", "OBJECT_SCHEMA", "reference", "schema",
                    "name");
            uncache("OracleNestedTableProperties", "STORAGE_TABLE/SCHEMA", "!schema");
            uncache("LOB DESCRIPTOR", "SCHEMA", "!schema");
            uncache("OracleColumnProperties" , "VARRAY_PROPERTIES/STORE_AS", "VAProperties");

            
            String refIDClassName = NameBasedID.class.getSimpleName(); 
            //now add in some overrides and new property paths
            cache(refIDClassName, "SCHEMA", "schema", "name");
            cache(refIDClassName, "NAME", "name");
            cache("MATERIALIZED VIEW LOG", "ON_TABLE/NAME", "name");
            cache("INDEX", "TABLE_INDEX/DOMAIN_INDEX_PROPERTIES",
                  "indexType",
                    new ValueCheckingConverter(Index.IndexType.DOMAIN));     
            cache("IOT PROPERTIES", "COMPRESS",
                  "keyCompression",
                    new KeyCompressionConverter(true));    
            uncache("XMLTypeColumnProperties", "XMLSCHEMA", "elementID", "parent");
            uncache("XMLTypeColumnProperties", "ELEMENT", "elementID");
            uncache("COLUMN", "CUSTOMER_AREA/ODB_PROPERTY_LIST/XMLTYPE_COLUMN_XMLSCHEMA_OWNER",
                    "OracleColumnProperties", "XMLTypeColumnProperties", "elementID", "parent", "schemaName");
            uncache("IdentityColumnProperties",
                            "SCHEMA", "parent", "parent", "schema", "name");
            uncache("VIEW",
                            "COL_LIST//COL_LIST_ITEM", "columns");
                    
        }
            
     
    }
    
    private DBObjectID createIDForProp(Object pvToFill, PropertyInfo pi){
        DBObjectID objID = null;
        Class refClass = pi.getReferencedClass();

        if(refClass != null){
            String type = Metadata.getType(refClass);
            if(ModelUtil.hasLength(type)){
               // Internal references are parented to the object currently being read. For example,
               // a column ID inside table S.T gets parent TABLE S.T.
               if(pi.isInternalReference()){
                   //the parent is the object currently being read.
                   String parentType = m_currentObject.getType();
                   String parentName = m_currentObject.getName();
                   String parentSchema = null;
                   if(m_currentObject instanceof SchemaObject){
                       Schema sch = ((SchemaObject)m_currentObject).getSchema();
                       if(sch != null){
                           parentSchema = sch.getName();
                       }
                   }
                   
                   NameBasedID parent = new NameBasedID(parentType, parentSchema,
                                                        parentName);
                   objID = new NameBasedID(type, null, (DBObjectID)parent);
               }
               else if("COLUMN".equals(type) ||
                       getProvider() != null && getProvider().supportsObjectType(type) ||
                       getProvider() == null && "TABLE".equals(type)){
                   //if the objects are columns or table objects this is a name based id.
                   //the parent is only known for materialized view log columns.
                    DBObjectID parent = null;
                   if(pvToFill instanceof MaterializedViewLog && pi.getPropertyName().equals("columnIDs")){
                       parent = ((MaterializedViewLog)pvToFill).getMasterTableID();
                   }
                    objID = new NameBasedID(type, null, parent);
                }
            }

            //otherwise use a reference id; some system items live in the SYS schema
            //so that is added to the id since it's null here.
            if(objID == null){
                // The fallback reference ID is left without a schema, except for index types and
                // external table directories, which belong to SYS. A null type becomes
                // "UNSPECIFIED_TYPE".
                objID = new ReferenceID(type, (String)null, null);
                String propName = pi.getPropertyName();
                if(pvToFill instanceof Index && "domainIndextype".equals(propName)){
                    ((BaseObjectID)objID).setType("INDEXTYPE");
                    ((BaseObjectID)objID).setSchemaName("SYS");
                } else if (pvToFill instanceof OracleExternalTableProperties && "defaultDirectory".equals(propName)){
                    ((BaseObjectID)objID).setSchemaName("SYS");                    
                } else if (pvToFill instanceof OracleExternalTableProperties.LocationSpecifier && "directory".equals(propName)){
                    ((BaseObjectID)objID).setSchemaName("SYS");                    
                } 
                
                if(((BaseObjectID)objID).getType() == null){
                    ((BaseObjectID)objID).setType("UNSPECIFIED_TYPE");
                }
            }

        }


        return objID;
    }
    
    /**
     * Any element this converter sees maps to true, so it works only for flags where the presence
     * of an element means the flag is set. It cannot be used for writing.
     */
    private static class BooleanConverter implements SXMLValueConverter {

        @Override
        public Object getXMLValue(Object beanObj, Object xmlElemData) {
            throw new UnsupportedOperationException("Converter only intended for getting bean value from a node"+
                                                    "representing a true boolean state");
        }

        @Override
        public Object getBeanValue(Object beanObj, Object xmlElemData) {
            return Boolean.TRUE;   
        }
        
    }
    
}
