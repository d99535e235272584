package oracle.javatools.db.ora.bigdata;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 *  Provides functionality for building the Big Data Access parameter fragments.
 *
 */
public class BigDataAccessParameterBuilder extends DerivedPropertyBuilder<BigDataAccessParameter>{

    /**
     * Keyed by the full parameter name; a name with no entry here gets no fragment built, so
     * adding a parameter means registering its builder here.
     */
    private final Map<String, ValueBuilder>m_builders = new HashMap<String, ValueBuilder>();
    
    public BigDataAccessParameterBuilder(AbstractDBObjectProvider p) {
        super(p, "BigDataAccessParameter");
        // One stateless JSON builder instance is shared by all five JSON-valued parameters.
        BigDataJsonValueBuilder jsonBuilder = new BigDataJsonValueBuilder();
        m_builders.put("com.oracle.bigdata.colmap", jsonBuilder);
        m_builders.put("com.oracle.bigdata.datemask", jsonBuilder);
        m_builders.put("com.oracle.bigdata.maxlen", jsonBuilder);
        m_builders.put("com.oracle.bigdata.overflow", jsonBuilder);
        m_builders.put("com.oracle.bigdata.erroropt", jsonBuilder);
        m_builders.put("com.oracle.bigdata.fields", new BigDataFieldsBuilder());
        m_builders.put("com.oracle.bigdata.tblproperties", new BigDataTablePropertiesBuilder());
    }
    
    /**
     *  Builds the fragment for the BigDataAccessParameterValue.
     * 
     * @param accessParam the BigDataAccessParameter
     * @throws DBException
     */
    @AbstractDBObjectBuilder.PropertyBuilder("parameterValueFragment")
    public void buildValue(BigDataAccessParameter accessParam) throws DBException {
        String paramName = accessParam.getName();
        //don't build if missing items
        String value = accessParam.getParameterValue();
        // An empty or missing value leaves the parameter without a fragment rather than failing.
        if (ModelUtil.hasLength(value)){
            ValueBuilder builder = m_builders.get(paramName);
            if (builder != null){
                builder.buildFragment(accessParam);
            }
        }
    }
    
    
    /**
     *  Helper class for managing the various builders. 
     *
     */
    abstract static class ValueBuilder {
        
        /**
         *  Builds an implementation of the SQLFragment.
         * 
         * @param accessParam in-memory representation of the BigDataAccessParameter
         * @throws DBException
         */
        public abstract void buildFragment(BigDataAccessParameter accessParam) throws DBException;
        
        /**
         *  Finds a position in parameterValue that represents the matching ' (single quote)
         *  character of the one at startAt.
         * 
         * @param accessParam the BigDataAccessParameter
         * @param parameterValue value containing the matching character
         * @param startAt the position of the matching character to search. Will check immediately after this position
         * @return position in parameterValue representing the matching single quote.
         * @throws DBException thrown if no matching quote cannot be found
         */
        protected final int findMatchingSingleQuote(BigDataAccessParameter accessParam, String parameterValue, int startAt) throws DBException{
            // Search starts one past startAt, so the opening quote itself is never matched. No
            // backslash escape is honoured for single quotes, unlike the double quote search.
            int quoteAt = parameterValue.indexOf('\'', startAt + 1);
            // indexOf returns -1 when nothing is found; since the search starts at startAt + 1, a
            // match can never be at 0 either.
            if (quoteAt <= 0){
                throw new DBException(accessParam, APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_UNMATCHED", '\'')); 
            }
            return quoteAt;
        }
        
        /**
         *  Finds a position in parameterValue that represents the matching " (double quote)
         *  character of the one at startAt.
         * 
         * @param accessParam the BigDataAccessParameter
         * @param parameterValue value containing the matching character
         * @param startAt the position of the matching character to search. Will check immediately after this position
         * @return position in parameterValue representing the matching double quote.
         * @throws DBException thrown if no matching quote cannot be found
         */
        protected final int findMatchingDoubleQuote(BigDataAccessParameter accessParam, String parameterValue, int startAt) throws DBException{
            //escape of double quotes is odd:
            /*
                ACCESS PARAMETERS
                 (
                   FIELDS (col1 char(2), col2 char(4), col3 char(1)) 
                   COLMAP
                   (
                     entry1=
                     {
                        col=col1
                        field=col2
                        nullif=
                        ''
                        nullif=
                        "hi\"com\"ma"
                     }
                   )
                 )
 
             */
            //where as the ending escape of the single quote appears to be \\
            int quoteAt = -1;
            // Begins after the opening quote, so charAt(iiPos - 1) never reaches before index 0
            // and may be the opening quote itself.
            for (int iiPos = startAt + 1; iiPos < parameterValue.length(); iiPos++){
                if (parameterValue.charAt(iiPos) == '"'){
                    //this is in an escape sequence. Keep searching
                    if (parameterValue.charAt(iiPos - 1) == '\\'){
                        continue;
                    }
                    quoteAt = iiPos;
                    break;
                }
            }
            if (quoteAt <= 0){
                throw new DBException(accessParam, APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_UNMATCHED", '"')); 
            }
            return quoteAt;
        }
        
        /**
         *  Removes line escape characters and strips beginning and trailing parentheses
         *  in parameterValue.
         * 
         * @param parameterValue the value to process
         * @return parameterValue with escapes and parentheses removed. null may be returned
         */
        protected final String stripAndTrimParentheses(String parameterValue){
            if (ModelUtil.hasLength(parameterValue)){
                // Line escapes are removed before trimming so that a parenthesis hidden behind an
                // escape becomes the first or last character.
                parameterValue = BigDataAccessParameterMetadata.stripLineEscapes(parameterValue).trim();
                int valueLength = parameterValue.length();
                boolean beginsWithParen = parameterValue.charAt(0) == '(';
                boolean endsWithParen = parameterValue.charAt(valueLength - 1) == ')';
                // Each side is stripped independently, so "(a, b" becomes "a, b" and only one
                // parenthesis layer is ever removed.
                if (beginsWithParen || endsWithParen){
                    parameterValue = parameterValue.substring(beginsWithParen ? 1 : 0, endsWithParen ? valueLength - 1 : valueLength).trim();
                }
            }            
            return parameterValue;
        }
    }
}
