/*
 * Translates a constraint's model properties into OMB property names and values. enabled becomes
 * ENABLECONSTRAINT, deferrableState feeds both DEFERRABLE and INITIALLY, onDeleteAction becomes
 * ONDELETE, and a check condition becomes CHECK_CONDITION. Each of these has a table that rewrites
 * the model value into the OMB word. The constructor registers these mappings and then builds the
 * set-properties.
 */
package oracle.javatools.db.ora.owb;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Constraint;

class OMBConstraintPropsBuilder  extends OMBPropsStatementBuilder<Constraint>
{
    public OMBConstraintPropsBuilder(Object contextObject)
    {
        // The context object must be a Constraint; any other type fails this cast with
        // ClassCastException.
        super((Constraint)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }
    public void registerPropertyMappings()
    {
        //register ENABLECONSTRAINT property
        registerPropertyMapping("enabled","ENABLECONSTRAINT");
        Map<String,String> mappings = new HashMap<String,String>(2);
        mappings.put("true", "ENABLE");
        mappings.put("false", "DISABLE");
        registerSubstitutionValues("ENABLECONSTRAINT", mappings);
        
        //register DEFERRABLE property
        registerPropertyMapping("deferrableState", new String[] {"DEFERRABLE","INITIALLY"});
        mappings = new HashMap<String,String>(2);
        mappings.put("DEFER_INIT_IMMEDIATE","DEFERRABLE");
        mappings.put("DEFER_INIT_DEFERRED","DEFERRABLE");
        registerSubstitutionValues("DEFERRABLE", mappings);
        
        //register INITIALLY property
        mappings = new HashMap<String,String>(2);
        mappings.put("DEFER_INIT_IMMEDIATE","IMMEDIATE");
        mappings.put("DEFER_INIT_DEFERRED","DEFERRED");
        registerSubstitutionValues("INITIALLY", mappings);

        //register ONDELETE property
        registerPropertyMapping("onDeleteAction","ONDELETE");
        mappings = new HashMap<String,String>(2);
        // RESTRICT is mapped to the $IGNORE$ marker rather than to an OMB keyword, whereas CASCADE
        // and SET NULL pass through under their own names.
        mappings.put("RESTRICT", "$IGNORE$");
        mappings.put("CASCADE", "CASCADE");
        mappings.put("SET NULL", "SET NULL");
        registerSubstitutionValues("ONDELETE", mappings);
        
        //register CHECK CONDITION
        registerPropertyMapping("checkCondition", new OMBCheckConditionQueryPropResolver());

    }
    public final class OMBCheckConditionQueryPropResolver  implements OMBSinglePropertyResolver
    {
        public OMBCheckConditionQueryPropResolver()
        {
            super();
        }
        public String resolvePropertyValue()
        {
            String value = null;
            Constraint constraint = getContextObject();
            if(constraint instanceof CheckConstraint)
            {
                String cc = ((CheckConstraint)constraint).getCheckCondition();
                if(cc != null)
                {
                    // Surrounding blanks are trimmed and each single quote is doubled, so " SAL >
                    // 'X' " becomes "SAL > ''X''". A constraint that is not a check constraint, or
                    // has no condition, gives null.
                    value = cc.trim().replaceAll("\'", "\'\'");
                }
            } 
            return value;
        }
        public String resolvePropertyName()
        {
            return "CHECK_CONDITION";
        }        
        
    }

}
