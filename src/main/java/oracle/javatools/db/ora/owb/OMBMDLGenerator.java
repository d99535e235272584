/*
 * Builds OMB script text from a properties bundle of statement templates, with named tokens each
 * filled by its own TokenGenerator. Most ".setprops" generators create a fresh props builder for
 * the token context's object and append its properties statement when it is not null. Five of them
 * (table, external table, table partitioning, partition definition and index partition definition)
 * also answer evaluateToken with whether such a statement exists, keeping it in a field between
 * calls. The remaining two tokens write a bitmap index column's text and a subprogram name without
 * its parameter list.
 */
package oracle.javatools.db.ora.owb;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.ora.Oracle11gR2;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.SQLFragment;

public final class OMBMDLGenerator extends
                                  BundleDDLGenerator<OMBMDLType>
{   
    public OMBMDLGenerator(DBObjectProvider provider)
    {
        // Every statement template comes from the OMBMDL.properties bundle, and the generator is
        // tied to the Oracle 11gR2 database class.
        super(Oracle11gR2.class, provider, new String[] { "/oracle/javatools/db/ora/owb/OMBMDL.properties" });

        // Each registration name matches the TOKEN constant of the class registered under it. One
        // instance of each generator is registered and then used for every object this generator
        // processes.
        registerTokenGenerator("table.setprops", new OMBSetTablePropertiesGenerator());
        registerTokenGenerator("exttable.setprops", new OMBSetExtTablePropertiesGenerator());
        registerTokenGenerator("col.setprops", new OMBSetColumnPropertiesGenerator());
        registerTokenGenerator("index.setprops", new OMBSetIndexPropertiesGenerator());
        registerTokenGenerator("indexpartitioning.setprops", new OMBSetIndexPartitioningPropertiesGenerator());
        registerTokenGenerator("indexpartitiondef.setprops", new OMBSetIndexPartitionDefPropertiesGenerator());
        registerTokenGenerator("constraint.setprops", new OMBSetConstraintPropertiesGenerator());
        registerTokenGenerator("partitioning.setprops", new OMBSetPartitioningPropertiesGenerator());
        registerTokenGenerator("partitiondef.setprops", new OMBSetPartitionDefPropertiesGenerator());
        registerTokenGenerator("sequence.setprops", new OMBSetSequencePropertiesGenerator());
        registerTokenGenerator("view.setprops", new OMBSetViewPropertiesGenerator());
        registerTokenGenerator("plssubprog.setprops", new OMBSetPlsSubProgPropertiesGenerator());
        registerTokenGenerator("param.setprops", new OMBSetPlsParamPropertiesGenerator());
        registerTokenGenerator("matview.setprops", new OMBSetMatViewPropertiesGenerator());
        registerTokenGenerator("attribute.setprops", new OMBSetPlsAttributePropertiesGenerator());
        registerTokenGenerator("index.bitmapcol", new OMBSetBitmapColTokenGenerator());
        registerTokenGenerator("subprog.name", new OMBSubProgNameTokenGenerator());
        
    }
    
    /**
     * Statement type names read from the bundle are turned into OMBMDLType values.
     */
    protected OMBMDLType getDDLType(String s)
    {
        return OMBMDLType.getDDLType(s);
    }
   

    /**
     * Builds the constraint's OMB property statement anew on each generateToken call; a null
     * statement adds nothing to the output.
     */
    public static final class OMBSetConstraintPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "constraint.setprops";
        
        public OMBSetConstraintPropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
           
            OMBConstraintPropsBuilder cp = 
                new OMBConstraintPropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }
    /**
     * Same pattern as the constraint generator, applied to sequences.
     */
    public static final class OMBSetSequencePropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "sequence.setprops";
        
        public OMBSetSequencePropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
            OMBSequencePropsBuilder cp = new OMBSequencePropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }    
    
    /**
     * Same pattern, applied to materialized views.
     */
    public static final class OMBSetMatViewPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "matview.setprops";
        public OMBSetMatViewPropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
            OMBMatViewPropsBuilder cp = new OMBMatViewPropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }    
    /**
     * Same pattern, applied to views.
     */
    public static final class OMBSetViewPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "view.setprops";
        
        public OMBSetViewPropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
            OMBViewPropsBuilder cp = new OMBViewPropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }    
    
    /**
     * Same pattern, applied to PL/SQL subprograms.
     */
    public static final class OMBSetPlsSubProgPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "plssubprog.setprops";
        
        public OMBSetPlsSubProgPropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
            OMBPlsSubProgPropsBuilder cp = new OMBPlsSubProgPropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }    
    /**
     * Same pattern, applied to attributes.
     */
    public static final class OMBSetPlsAttributePropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "attribute.setprops";
        
        public OMBSetPlsAttributePropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
            OMBPlsAttributePropsBuilder cp = new OMBPlsAttributePropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }    
    /**
     * Same pattern, applied to subprogram parameters.
     */
    public static final class OMBSetPlsParamPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "param.setprops";
        
        public OMBSetPlsParamPropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
            OMBPlsParamPropsBuilder cp = new OMBPlsParamPropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }    
    /**
     * Same pattern, applied to index partitioning.
     */
    public static final class OMBSetIndexPartitioningPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "indexpartitioning.setprops";
        
        public OMBSetIndexPartitioningPropertiesGenerator()
        {            
        }
        
        public void generateToken(TokenContext tc)
        {
            OMBIndexPartitioningPropsBuilder cp = new OMBIndexPartitioningPropsBuilder(tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;
        }

    }
    
    /**
     * Unlike the generators above, this one keeps the builder result in p_propsStatement. Its
     * evaluateToken reports, as a Boolean, whether that result is non-null.
     */
    public static final class OMBSetIndexPartitionDefPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "indexpartitiondef.setprops";
        
        /**
         * Overwritten by every setPropBuilder call, so it holds the statement for the last object
         * this shared instance handled.
         */
        private String p_propsStatement = null;

        public OMBSetIndexPartitionDefPropertiesGenerator()
        {            
        }
        public void setPropBuilder(TokenContext tc)
        {
            OMBIndexPartitionDefPropsBuilder cp = new OMBIndexPartitionDefPropsBuilder(tc.getObject());
            p_propsStatement = cp.getPropertiesStatement();            
        }
        public void generateToken(TokenContext tc)
        {
            // Rebuilt here, so the output never depends on whether evaluateToken ran first or on
            // which object it ran for.
            setPropBuilder(tc);
            if(p_propsStatement != null)
            {
                tc.append(p_propsStatement);
            }            
        }
        public Object evaluateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            // Autoboxed to Boolean: TRUE when the builder produced a statement and FALSE when it
            // gave null.
            return p_propsStatement != null;
        }

    }
    /**
     * Stateless like the constraint generator; evaluateToken returns null.
     */
    public static final class OMBSetIndexPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "index.setprops";
        
        
        public OMBSetIndexPropertiesGenerator()
        {            
        }
      
        public void generateToken(TokenContext tc)
        {
            // This Index cast makes a non-index object fail here with ClassCastException, before
            // the builder's own cast is reached.
            OMBIndexPropsBuilder cp = new OMBIndexPropsBuilder((Index)tc.getObject());
            String p_propsStatement = cp.getPropertiesStatement();
            if(p_propsStatement != null)
            {
                tc.append(p_propsStatement);
            }            
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;

        }
    }
    
    public static final class OMBSetColumnPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "col.setprops";
        
        
        public OMBSetColumnPropertiesGenerator()
        {            
        }
      
        public void generateToken(TokenContext tc)
        {
            // The Column cast likewise rejects any other object type before the builder runs.
            OMBColumnPropsBuilder cp = new OMBColumnPropsBuilder((Column)tc.getObject());
            String value = cp.getPropertiesStatement();
            if(value != null)
            {
                tc.append(value);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // For set properties, we always do it now another check will
            // be performed in generateToken so it's ok to always return null
            return null;

        }
    }
    
    
    /**
     * Stateful like the index partition definition generator: evaluateToken builds and reports
     * whether a statement exists, and generateToken builds again before appending.
     */
    public static final class OMBSetTablePropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "table.setprops";
       
        private String p_propsStatement = null;
        
        public OMBSetTablePropertiesGenerator()
        {            
        }
        public void setPropBuilder(TokenContext tc)
        {
            
            // The Table cast throws ClassCastException for any object that is not a table.
            OMBTablePropsBuilder cp = new OMBTablePropsBuilder((Table)tc.getObject());
            p_propsStatement = cp.getPropertiesStatement();
            
        }
        public void generateToken(TokenContext tc)
        {

            setPropBuilder(tc);
            if(p_propsStatement != null)
            {
                tc.append(p_propsStatement);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            return p_propsStatement != null;

        }
    }
    
    /**
     * Same stateful pattern as the table generator, applied to external tables.
     */
    public static final class OMBSetExtTablePropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "exttable.setprops";
        
        private String p_propsStatement = null;
        public OMBSetExtTablePropertiesGenerator()
        {            
        }
        public void setPropBuilder(TokenContext tc)
        {
            OMBExtTablePropsBuilder cp = new OMBExtTablePropsBuilder(tc.getObject());
            p_propsStatement = cp.getPropertiesStatement();
        }
        public void generateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            if(p_propsStatement != null)
            {
                tc.append(p_propsStatement);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            return p_propsStatement != null;
        }

    }
    
    /**
     * Same stateful pattern, applied to table partition definitions.
     */
    public static final class OMBSetPartitionDefPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "partitiondef.setprops";
        
        private String p_propsStatement = null;
        
        public OMBSetPartitionDefPropertiesGenerator()
        {            
        }
        public void setPropBuilder(TokenContext tc)
        {
            OMBTablePartitionDefPropsBuilder cp = new OMBTablePartitionDefPropsBuilder(tc.getObject());
            p_propsStatement = cp.getPropertiesStatement();
            
        }
        public void generateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            if(p_propsStatement!= null)
            {
                
                tc.append(p_propsStatement);
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            return p_propsStatement != null;
        }

    }
      
    /**
     * Same stateful pattern, applied to table partitioning.
     */
    public static final class OMBSetPartitioningPropertiesGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "partitioning.setprops";
        
        
        private String p_propsStatement = null;
        
        public OMBSetPartitioningPropertiesGenerator()
        {            
        }
        public void setPropBuilder(TokenContext tc)
        {
            OMBPartitioningPropsBuilder cp = new OMBPartitioningPropsBuilder(tc.getObject());
            p_propsStatement = cp.getPropertiesStatement();
            
        }
        public void generateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            if(p_propsStatement != null)
            {
                tc.append(p_propsStatement);
            }
            
        }
        public Object evaluateToken(TokenContext tc)
        {
            setPropBuilder(tc);
            return p_propsStatement != null;
        }

    }
    
    /**
     * Writes the text of one bitmap index column. Objects that are not SQLFragments produce no
     * text at all.
     */
    public static final class OMBSetBitmapColTokenGenerator extends TokenGenerator
    {
        
        public static final String TOKEN = "index.bitmapcol";
        public void generateToken(TokenContext tc)
        {
            Object obj = tc.getObject();
            if (obj instanceof SQLFragment)
            {
                if(obj instanceof ColumnUsage)
                {
                    // A ColumnUsage writes only its column name.
                    tc.append(((ColumnUsage)obj).getColumnName());
                }
                else
                {
                    String tmp = obj.toString();
                    // Other fragments are cut at the last occurrence of the letters ASC and then
                    // trimmed, so "DEPT_ID ASC" gives "DEPT_ID". Text without ASC is written
                    // whole.
                    int fragPos = tmp.lastIndexOf("ASC");
                    if(fragPos != -1)
                    {
                        tmp = tmp.substring(0,fragPos);
                        tc.append(tmp.trim());
                    }
                    else tc.append(obj.toString());
                }
            }
        }
        public Object evaluateToken(TokenContext tc)
        {
            // Returns null, the same answer the stateless property generators give.
            return null;
        }
    }

    /**
     * Writes a subprogram's name without the parameter list that names a package's subprograms
     * in the model: "HIRE(P_NAME VARCHAR2)" becomes "HIRE".
     */
    public static final class OMBSubProgNameTokenGenerator extends TokenGenerator
    {

        public static final String TOKEN = "subprog.name";
        public void generateToken(TokenContext tc)
        {
            // The name is cut at its first "(", and a name without one is written unchanged. The
            // object must be a DBObject with a non-null name.
            String name = ((DBObject) tc.getObject()).getName();
            tc.append(name.indexOf("(") < 0 ? name : name.substring(0, name.indexOf("(")));
        }
        public Object evaluateToken(TokenContext tc)
        {
            return null;
        }
    }
}
