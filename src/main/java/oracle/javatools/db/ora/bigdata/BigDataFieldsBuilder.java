package oracle.javatools.db.ora.bigdata;

import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 *  Provides functionality for building the BigDataFields fragments for the 
 *  FIELDS parameter property name.
 *
 */
public class BigDataFieldsBuilder extends BigDataAccessParameterBuilder.ValueBuilder {

    private static final String COMMENT = "COMMENT";
    
    
    /**
     *  Builds the fragment for the FIELDS definition.
     * 
     * @param accessParam in-memory representation of the BigDataAccessParameter
     * @throws DBException thrown if syntax cannot be parsed
     */
    @Override
        public void buildFragment(BigDataAccessParameter accessParam) throws DBException {

        //remove potential line escapes
        String parameterValue = stripAndTrimParentheses(accessParam.getParameterValue());
        
        if (ModelUtil.hasLength(parameterValue)){

            // Example: "c1 int COMMENT 'x', c2 string" yields two fields, the first with name c1,
            // type int and comment 'x'.
            int valueLength = parameterValue.length();
            Collection<BigDataField> fields = new ArrayList<BigDataField>();

            //pos 0 is the name
            //pos 1 is the data type
            //pos 2 is the comment
            String[] fieldParts = new String[3];
            // Collects the characters of the current token; it is flushed into fieldParts at
            // whitespace, a comma or the end of the value.
            StringBuilder buf = new StringBuilder();
            
            // Index into fieldParts that the next completed token fills: 0 name, 1 type, 2
            // comment.
            int stackPos = 0;
            
            //flag noting the presence of the comment keyword.
            boolean checkForOthers = false;
            int charAt;
            for (charAt = 0; charAt < valueLength; charAt++){
                Integer pos = null;
                boolean isNextField = false;
                char ch = parameterValue.charAt(charAt);

                //field separator
                if (ch == ','){
                    pos = stackPos;
                    isNextField = true;
                }
                else if (Character.isWhitespace(ch)){
                    // Runs of whitespace only advance the slot once, because an empty buffer does
                    // not bump stackPos.
                    if (buf.length() > 0){
                        pos = stackPos;
                        stackPos++;
                    }
                }
                else if (ch == '<'){
                    //grab entire data type because of the angle brackets
                    int closingAngleBracket = -1, numOpeningBrackets = 0;
                    for (int iiPos = charAt + 1; iiPos < valueLength; iiPos++){
                        char newCh = parameterValue.charAt(iiPos);
                        if (newCh == '>'){
                            // Post-decrement means the closing bracket is found only when no
                            // nested bracket is open, so "<a<b>>" is taken whole.
                            if (numOpeningBrackets-- <= 0){
                                closingAngleBracket = iiPos;
                                break;
                            }
                        }
                        else if (newCh == '<'){
                            numOpeningBrackets++;
                        }
                    }
                    if (closingAngleBracket <= 0){
                        //unmatched
                        throw new DBException(accessParam, APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_UNMATCHED", '<'));
                    }
                    // The whole bracketed span is added to the current token, so commas and spaces
                    // inside a type such as map<string,int> do not split it.
                    buf.append(parameterValue.substring(charAt, closingAngleBracket + 1));
                    charAt = closingAngleBracket;//advance position
                }
                else if (ch == '"'){
                    //complex type
                    int quoteAt = findMatchingDoubleQuote(accessParam, parameterValue, charAt);
                    buf.append(parameterValue.substring(charAt, quoteAt + 1));
                    charAt = quoteAt;//advance position
                }
                else if (ch == '\''){
                    //complex type
                    int quoteAt = findMatchingSingleQuote(accessParam, parameterValue, charAt);
                    buf.append(parameterValue.substring(charAt, quoteAt + 1));
                    charAt = quoteAt;//advance position
                }
                else if ((ch == 'c' || ch == 'C') && (charAt <= 0 || Character.isWhitespace(parameterValue.charAt(charAt - 1))) && 
                        parameterValue.regionMatches(true, charAt, COMMENT, 0, 7) &&
                        (charAt + 7 >= valueLength || Character.isWhitespace(parameterValue.charAt(charAt + 7)))){
                    //comment
                    //make sure it isn't the only thing in the definition
                    if (stackPos == 0){
                        throw new DBException(accessParam, APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_EXPECTED_NAME", COMMENT));
                    }
                    //don't add to buffer. Advanced to next position
                    charAt += COMMENT.length();
                    // The next token after COMMENT always goes into the comment slot, whatever
                    // came before.
                    stackPos = 2;
                    checkForOthers = true;
                }
                else{
                    //simple name, type, other
                    buf.append(ch);
                }

                //must be at the end of the value. catch the last field
                if (charAt == valueLength - 1){
                    pos = stackPos;
                    isNextField = true;
                }

                if (pos != null){
                    if (buf.length() > 0){
                        //if we're past the comment and one more is encountered...
                        if (pos > 2 || (pos == 2 && !checkForOthers)){
                            throw new DBException(accessParam, 
                                    APIBundle.format("EXTERNAL_TABLE_BD_FIELDS_EXPECTED_OTHER", buf.toString(), "," + (checkForOthers ? "" : " COMMENT")));
                        }
                        fieldParts[pos] = buf.toString();
                    }
                    buf = new StringBuilder();//reset
                }
                // A separator with an empty buffer still produces a field, possibly with null
                // parts.
                if (isNextField){
                    BigDataField field = new BigDataField();
                    field.setName(fieldParts[0]);
                    field.setFieldDataType(fieldParts[1]);
                    field.setProperty("Comment", fieldParts[2]);
                    fields.add(field);
                    fieldParts = new String[3];
                    stackPos = 0;
                    checkForOthers = false;
                }
            }
            // The fragment is set only when at least one field was parsed; otherwise the parameter
            // keeps whatever fragment it had.
            if (!fields.isEmpty()){
                BigDataFields bdFields = new BigDataFields();
                bdFields.setBigDataFields(fields.toArray(new BigDataField[fields.size()]));
                accessParam.setParameterValueFragment(bdFields);
            }
        }
    }
}
