package oracle.javatools.db.ora.bigdata;

import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;

/**
 *  Provides functionality for building the BigDataTableProperty fragments inside
 *  the BigDataTableProperties fragment.
 *
 */
public class BigDataTablePropertiesBuilder extends BigDataAccessParameterBuilder.ValueBuilder {

    
    /**
     * Builds the composite fragment representing the table properties
     * @param accessParam in-memory representation of the BigDataAccessParameter
     * @throws DBException thrown if syntax cannot be parsed
     */
    @Override
    public void buildFragment(BigDataAccessParameter accessParam) throws DBException {
        // Example: "(a=1, b=\"x y\")" yields properties a=1 and b=x y.
        String parameterValue = stripAndTrimParentheses(accessParam.getParameterValue());
        if (ModelUtil.hasLength(parameterValue)){
            Collection<BigDataTableProperty> tableProperties = new ArrayList<BigDataTableProperty>();  

            int valueLength = parameterValue.length();

            //name and value of table properties is separated by an =
            //Order is name, value.
            boolean namePosition = true;

            BigDataTableProperty prop = new BigDataTableProperty();
            StringBuilder buf = new StringBuilder();

            for (int charAt = 0; charAt < valueLength; charAt++){
                boolean isNextProp = false;
                boolean setValue = false;
                char ch = parameterValue.charAt(charAt);
                //field separator
                if (ch == ','){
                    isNextProp = true;
                    setValue = true;
                }
                else if (ch == '=' && namePosition){
                    setValue = true;
                }
                else if (!Character.isWhitespace(ch)){
                    //name, value
                    //if quoted, then grab all contents in single token.
                    if (ch == '"'){
                        int quoteAt = findMatchingDoubleQuote(accessParam, parameterValue, charAt);
                        // Double quotes are dropped from the token, while single quotes (next branch) are
                        // kept.
                        buf.append(parameterValue.substring(charAt + 1, quoteAt));//ignore quotes
                        charAt = quoteAt;//advance position
                    }
                    else if (ch == '\''){
                        int quoteAt = findMatchingSingleQuote(accessParam, parameterValue, charAt);
                        buf.append(parameterValue.substring(charAt, quoteAt + 1));
                        charAt = quoteAt;//advance position
                    }
                    else{
                        buf.append(ch);
                    }
                }

                //must be at the end of the value. catch the last entry
                if (charAt == valueLength - 1){
                    setValue = true;
                    isNextProp = true;
                }

                if (setValue){
                    String tok = buf.toString();
                    buf = new StringBuilder();//reset
                    // A comma seen while still in the name position stores the token as the name,
                    // leaving the property without a value.
                    if (namePosition){
                        prop.setName(tok);
                        namePosition = false;
                    }
                    else{
                        prop.setTablePropertyValue(tok);
                    }
                }
                if (isNextProp){
                    tableProperties.add(prop);
                    namePosition = true;
                    prop = new BigDataTableProperty();
                }
            }
            // The fragment is set only when at least one property was collected.
            if (!tableProperties.isEmpty()){
                BigDataTableProperties props = new BigDataTableProperties();
                for (BigDataTableProperty tp : tableProperties){
                    props.addBigDataTableProperty(tp);
                }
                accessParam.setParameterValueFragment(props);
            }
        }
    }
}
