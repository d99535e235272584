package oracle.javatools.db.ora.bigdata;

import java.util.Iterator;
import java.util.ServiceLoader;

import oracle.dbtools.plugin.api.json.JSONReader;
import oracle.dbtools.plugin.api.json.JSONStreams;
import oracle.dbtools.plugin.api.json.JSONToken;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Relation;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SimpleSQLFragment;

/**
 *  Provides functionality for building the JSON structure that is specified in
 *  the five properties named:
 * <ul><li>COLMAP</li>
 * <li>DATEMASK</li>
 * <li>MAXLEN</li>
 * <li>OVERFLOW</li>
 * <li>ERROROPT</li>
 * </ul>
 *
 */
public class BigDataJsonValueBuilder extends BigDataAccessParameterBuilder.ValueBuilder {

    
    @Override
    public void buildFragment(BigDataAccessParameter accessParam) throws DBException {

        String parameterValue = BigDataAccessParameterMetadata.stripLineEscapes(accessParam.getParameterValue());
        JSONStreams jsonStream = null;
        // The JSON implementation is found through ServiceLoader on this class's loader; only the
        // first provider is used.
        ServiceLoader<JSONStreams> loader = ServiceLoader.load(JSONStreams.class, getClass().getClassLoader());
        if (loader != null){
            Iterator<JSONStreams> iiLookup = loader.iterator();
            if (iiLookup != null && iiLookup.hasNext()){
                jsonStream = iiLookup.next();
            }
        }
        // Without a provider nothing can be parsed, so this fails before reading the value.
        if (jsonStream == null){
            throw new DBException(accessParam, new IllegalStateException("No JSON reader available"));
        }
        
        // The first non-null element seen becomes the root; each later element hangs from it
        // through addToStack.
        SQLFragment rootDB = null;

        SQLFragment curElement = null;
        JSONToken curToken = null;

        try (JSONReader reader = jsonStream.jsonReader(parameterValue)){
            while (reader.hasNext()){
                curToken = reader.next();

                JSONToken.Type type = curToken.type();
                // How many levels to climb back up the parent chain once this token is handled.
                int numReturns = 0;
                switch (type){
                    case START_OBJECT: {
                                curElement = addToStack(curElement, new BigDataJsonObject());
                                break;  
                    }
                    case START_ARRAY:{
                                curElement = addToStack(curElement, new BigDataJsonArray());
                                break;
                    }
                    case END_OBJECT:{
                        // An object that is the value of a property closes both the object and its
                        // enclosing entry, so two levels are popped.
                        if (curElement instanceof BigDataJsonEntry){
                            numReturns++;
                        }
                        //fall through
                    }
                    case END_ARRAY:{
                        numReturns++;
                        break;
                    }
                    case PROPERTY_NAME:{
                        // After a member whose value was an object or array, the next member
                        // goes on in the enclosing object.
                        if (curElement instanceof BigDataJsonEntry){
                            curElement = (SQLFragment)curElement.getParent();
                        }
                        BigDataJsonEntry entry = new BigDataJsonEntry();
                        curElement = addToStack(curElement, entry);
                        entry.setName(curToken.propertyName());
                        break;
                    }
                    default:{
                        //one of the values (the base of our tree!)
                        addToStack(curElement, buildValue(curToken, curElement));
                        // A scalar value ends its property entry, so the entry is popped; array
                        // members stay in the array.
                        if (curElement instanceof BigDataJsonEntry){
                            numReturns++;
                        }
                    }
                }
                for (int iiPos = 0; iiPos < numReturns; iiPos++){
                    // getParent must return the fragment set by addToStack, otherwise the walk up
                    // the tree loses its place.
                    curElement = (SQLFragment)curElement.getParent();
                }
                // The root is taken from the first token handled, normally START_OBJECT, and is
                // stored on the parameter as soon as it exists.
                if (rootDB == null){
                    rootDB = curElement;
                    accessParam.setParameterValueFragment(rootDB);
                }
            }
        }
        catch (Exception e){
            // Parse and tree errors, including the IllegalStateException from addToStack, are
            // wrapped with the parameter as context; the part read so far is not kept.
            accessParam.setParameterValueFragment(null);
            throw new DBException(accessParam, e.getMessage(), e);
        }
    }
    
    /**
     *  Attaches newElement to current: as the value of an entry, as an argument
     *  of an array, or as an entry of an object.
     *
     * @param current the current SQLFragment in the tree to add the newElement to.
     * @param newElement the new SQLFragment to add to the current
     * @return newElement
     */
    private SQLFragment addToStack(SQLFragment current, SQLFragment newElement){
        // A null current means newElement starts a new tree and is returned without being
        // attached.
        if (current instanceof BigDataJsonEntry){
            ((BigDataJsonEntry)current).setValueFragment(newElement);
        }
        else if (current instanceof BigDataJsonArray){
            ((BigDataJsonArray)current).addArgument(newElement);
        }
        else if (current instanceof BigDataJsonObject && newElement instanceof BigDataJsonEntry){
            ((BigDataJsonObject)current).addBigDataEntry((BigDataJsonEntry)newElement);
        }
        else if (current != null){
            // An object only accepts entries, so for example a bare value directly inside an
            // object is rejected.
            throw new IllegalStateException("Cannot add " + newElement.getClass().getSimpleName() +
                 " to " + current.getClass().getSimpleName());
        }
        return newElement;
    }
    
    /**
     *  Creates the SQLFragment instance appropriate for the JSON Value.
     *  This is essentially the "leaves" of the tree.
     * 
     * @param curToken the JSON value
     * @param current the JSON entry representing the parent of the curToken
     * @return the leaf-SQLFragment representing the JSON value
     */
    protected SQLFragment buildValue(JSONToken curToken, SQLFragment current){
        JSONToken.Type type = curToken.type();
        Object rval;
        switch(type){
            case BOOLEAN_VALUE:{
                rval = curToken.booleanValue();
                break;
            }
            case NUMERIC_VALUE:{
                rval = curToken.numberValue();
                break;
            }
            case NULL_VALUE:{
                //This is probably wrong! JSON null means do not apply this property at all.
                //an empty value means treat the value residing in this position as null.
                rval = "";
                break;
            }
            case STRING_VALUE:{
                rval = curToken.stringValue();
                break;
            }
            default:{
                throw new IllegalStateException("unknown value type " + type);
            }
        }
        
        //In COLMAP, there are two forms: with and without relation alias.
        //we want the alias to be highlighted as a column
        String entryName = null;
        // The nearest enclosing entry gives the property name that this value belongs to.
        BigDataJsonEntry colMap = DBUtil.findParentOfType(current, BigDataJsonEntry.class);
        if (colMap != null){
            entryName = colMap.getName();
        }
        // For a value of a "col" entry, a column found by that name in the owning relation is
        // returned as a column usage instead of plain text.
        if ("col".equals(entryName)){
            Relation relation = DBUtil.findParentOfType(colMap, Relation.class);
            if (relation != null){
                Column c = relation.getColumn(rval.toString());
                if (c != null){
                    DBObjectID colID = c.getID();
                    if (colID != null){
                        return new ColumnUsage(colID);
                    }
                }
            }
        }
        // Plain text is the fallback when the value is not a column, or when no relation, column
        // or ID is found.
        return new SimpleSQLFragment(rval.toString());
    }
}
