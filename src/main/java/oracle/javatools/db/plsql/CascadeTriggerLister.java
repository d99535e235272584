package oracle.javatools.db.plsql;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CascadeManager;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.View;
import oracle.javatools.util.ModelUtil;

/**
 * An object lister returning the triggers that are based on the
 * objects matching the search criteria.
 */
public class CascadeTriggerLister extends DBObjectLister{

    /**
     * Initializes the lister with the provided model.
     * @param model The DBObjectProvider that is used
     * to find the objects and their triggers.
     */
    public CascadeTriggerLister(DBObjectProvider model) {
        super(model);
    }
    /**
     * @returns a list of the triggers based on the objects
     *   defined by criteria.
     *
     * @param criteriaObject The object defining the search objects
     *   to evaluate.
     */

    public Collection<ObjectInfo> listObjects(DBObjectCriteria criteriaObject) throws DBException {
        // A set, so infos that compare equal are kept only once when several listed objects lead
        // to the same trigger.
        Collection<ObjectInfo> result =new HashSet<ObjectInfo>();
        Collection<SystemObject> containedObjects =null;
        try{
            containedObjects =
                (Collection<SystemObject>)getProvider().listObjects(criteriaObject);
            for(SystemObject currentObj:containedObjects){
                result.addAll(getRelatedObjectInfos(currentObj));
            }
        }
        catch(DBException e){
            // Listing or lookup failures are logged, not rethrown. Triggers gathered before the
            // failure are still returned.
            DBLog.getLogger(this).warning(e.getMessage());
        }
        return result;
    }
    
    /**
     * Gets a collection of related object infos for the given object.
     * @param baseObject The base database object for which the related 
     * object infos are retrieved.
     * @return A collection of related object infos. The returned collection 
     * is never null (but it can be empty).
     * @throws DBException          
     */
    private Collection<ObjectInfo> getRelatedObjectInfos(SystemObject baseObject) throws DBException {
        Collection<ObjectInfo> result = new HashSet<ObjectInfo>();
        Set<oracle.javatools.db.plsql.Trigger> allTriggers = new HashSet<oracle.javatools.db.plsql.Trigger>();
        DBObjectID baseID;
        if (baseObject != null) {
            baseID = baseObject.getID(); 
            CascadeManager.LookupCriteria criteria=new CascadeManager.LookupCriteria();
            criteria.setTypes(new String[] {"TRIGGER"});
            Collection<DBObjectID> referringTriggers = 
                (Collection<DBObjectID>)(Collection)getProvider().
                    getCascadeManager().
                        listTopLevelReferers(baseObject, criteria);
            
            for (DBObjectID currentID:referringTriggers){
                // Only BaseObjectIDs of type TRIGGER are resolved. IDs that resolve to null are
                // skipped.
                if (currentID instanceof BaseObjectID && 
                    "TRIGGER".equals(((BaseObjectID)currentID).getType())){
                    oracle.javatools.db.plsql.Trigger currentTrigger = 
                        (oracle.javatools.db.plsql.Trigger)((BaseObjectID)currentID).resolveID();
                    if (currentTrigger != null) {
                        allTriggers.add(currentTrigger);
                    }
                }
            }
        }
        else {
            // With no base object, every trigger in every schema becomes a candidate. Only those
            // with a null base object ID and the DATABASE base type survive the filter below.
            baseID = null;
            Schema[] ownerSchemas = getProvider().listSchemas();
            for (Schema currentSchema:ownerSchemas){
                // "%" matches every trigger name in the schema.
                DBObjectCriteria triggerCrit = DBObjectCriteria.createCriteria("TRIGGER" ,currentSchema ,"%");
                Collection<SystemObject> triggers = (Collection<SystemObject>)getProvider().listObjects(triggerCrit);
                for (SystemObject currentObj:triggers){
                    if (currentObj instanceof oracle.javatools.db.plsql.Trigger){
                        allTriggers.add((oracle.javatools.db.plsql.Trigger)currentObj);
                    }
                }
            }
        }
        // Anything that is not a Table, View or Schema, including null, counts as DATABASE.
        Trigger.BaseType baseType;
        if (baseObject instanceof Table) {
            baseType = Trigger.BaseType.TABLE;
        }
        else if (baseObject instanceof View) {
            baseType = Trigger.BaseType.VIEW;
        }
        else if (baseObject instanceof Schema) {
            baseType = Trigger.BaseType.SCHEMA;
        }
        else {
            baseType = Trigger.BaseType.DATABASE;
        }
        // Candidates are checked again on both base type and base object ID. A trigger that refers
        // to the object without being based on it is therefore dropped.
        for (Trigger orphanTrigger : allTriggers) {
            if (ModelUtil.areEqual(orphanTrigger.getBaseType(), baseType) &&
                ModelUtil.areEqual(orphanTrigger.getBaseObjectID(), baseID)) {
                ObjectInfo orphanInfo = new ObjectInfo(orphanTrigger.getType() , orphanTrigger.getSchema() , orphanTrigger.getName() , orphanTrigger.getID());
                result.add(orphanInfo);
            }
        }
        return result;
    }
}
