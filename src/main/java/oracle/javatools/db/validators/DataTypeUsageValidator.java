package oracle.javatools.db.validators;

import java.util.logging.Level;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.resource.APIBundle;

/**
 * Provides some basic validation rules for a <code>DataTypeUsage</code> object.
 * Subclasses can expand on the base set.
 */
public class DataTypeUsageValidator extends AbstractChildDBObjectValidator<DataTypeUsage> {
  public DataTypeUsageValidator(DBObjectProvider provider) {
    super(provider);
  }

  @Override
  protected boolean canHaveEmptyName() {
    return true;
  }
  
  @Override
  protected void validateMissingPath(DataTypeUsage originalUsage, DataTypeUsage updatedUsage, 
                                     String property) throws ValidationException {
    // This is a catch-all method for properties that are not specifically dealt
    // with using PropertyValidators or PropertyDependency.  This override checks
    // to see if it is an attribute value property and if it is, then its validity
    // is checked.  This check will cover cases where the attribute value itself
    // is changed or if the data type has changed and this attribute is not in 
    // the new data type.
    String components[] = Property.getProperties(property);
    // Only a two-part path such as attributeValues/precision is treated as an attribute value; any
    // other path falls through without a check.
    if (components.length == 2 && components[0].equals("attributeValues")) {
      // The type is looked up without forcing it to exist, so a usage whose type cannot be
      // resolved passes here and is reported by validateDataTypeID instead.
      DataType dataType = getDataType(updatedUsage, false);
      if(dataType != null) {
        DataTypeAttribute attribute = dataType.getDataTypeAttribute(components[1]);
        if (attribute != null) {
          validateAttributeUsage(attribute, updatedUsage.getAttributeValue(components[1]),
                                 dataType, updatedUsage);
        }
      }
    }
  }
  
  @PropertyValidator(value="dataTypeID",level=ValidationLevel.FULL)
  public void validateDataTypeID(DataTypeUsage originalUsage, DataTypeUsage updatedUsage) 
    throws ValidationException {
    // retrieve the data type, failing if it cannot be found
    getDataType(updatedUsage, true);
  }
  
  /**
   * Returns null without failing whenever the id is a DATATYPE reference and the provider is a
   * Database, even when forceExists is true, since that whole block is skipped.
   */
  private DataType getDataType(DataTypeUsage dataTypeUsage, boolean forceExists)
    throws ValidationException {  
      // is there a data type?
      DataType dataType = null;
      DBObjectID dataTypeID = dataTypeUsage.getDataTypeID();
      // Lookup and the missing-type error happen only when the id is not a DATATYPE ReferenceID or
      // the provider is not a Database.
      if(!(dataTypeID instanceof ReferenceID) || 
                           !"DATATYPE".equals(dataTypeID.getType()) ||
                           !(getProvider() instanceof Database)) {
        try {
          dataType = DataTypeHelper.getDataType(dataTypeUsage,false); 
        } catch (DBException dbException) {
          // catch it and don't do anything.  If we are at design time and the 
          // DataType is not "declared" then that's fine.  
          logException(dbException,Level.FINE);
        }

        // With forceExists false a missing type yields null, and callers must then skip their
        // attribute checks.
        if(forceExists && dataType == null) {
          throw new ValidationException(dataTypeUsage,
                                        "dataTypeID",
                                        APIBundle.format("COLUMN_ERROR_MISSING_TYPE",
                                        new Object[] {DBUtil.getFullyQualifiedName(dataTypeUsage.getParent())}));            
        }
      }
      return dataType;
    }
  
  @PropertyValidator(value="dataTypeAttributes",level=ValidationLevel.FULL)
  public void validateAttributes(DataTypeUsage originalUsage, 
                                 DataTypeUsage updatedUsage) 
    throws ValidationException {
    DataType dataType = getDataType(updatedUsage, false);
    if (dataType != null) {
      validateAttributes (updatedUsage, dataType);
    }
  }

  protected void validateAttributes(DataTypeUsage dataTypeUsage, DataType type) throws ValidationException
  {
    // Attribute rules are applied only to predefined types; any other type is accepted without
    // checks.
    if(DataTypeHelper.isTypeOf(type,PredefinedDataType.class)) {
      for(DataTypeAttribute attribute: type.getDataTypeAttributes()) {
        validateAttributeUsage(attribute, 
                               dataTypeUsage.getAttributeValue(attribute.getName()), 
                               type, dataTypeUsage);
      }
      // validate precision and scale as a pair
      DataTypeAttribute precision = type.getDataTypeAttribute("precision");
      DataTypeAttribute scale = type.getDataTypeAttribute("scale");
      // Runs after the per-attribute checks, so a single out-of-range value is reported before the
      // pairing rule.
      validatePrecisionAndScale(dataTypeUsage, precision, scale);
    }  
  }
  
  protected void validatePrecisionAndScale(DataTypeUsage dataTypeUsage, 
                                          DataTypeAttribute precision, 
                                          DataTypeAttribute scale) throws ValidationException
  {
    // The pair is checked only when both attributes exist, scale can be declared and the usage
    // sets a scale explicitly.
    if((precision != null) &&
       (scale != null) &&
       scale.isDeclarable() &&
       dataTypeUsage.hasAttributeValue("scale")) {
      Long precisionValue = DataTypeHelper.getLongAttributeValue(dataTypeUsage, "precision");
      if(precisionValue == null) {
        // Falls back to the default precision, so a scale of 5 with no precision is checked
        // against that default.
        precisionValue = (Long) precision.getDefaultValue();
      }
      // if the scale doesn't have a max value, then we need to use the specified or default precision 
      if(scale.getMaxValue() == null) {
        if(precisionValue == null) {
          throwAttributeValueInvalid(dataTypeUsage, 
                                    precision, 
                                    APIBundle.format("DATATYPE_ERROR_INVALID_SCALE1", new Object[] {
                                      scale.getMinValue()}));
        } else {
          // ensure that scale is never greater than precision
          Long scaleValueL = DataTypeHelper.getLongAttributeValue(dataTypeUsage, "scale");
          // For example, precision 4 with scale 5 fails while scale 4 passes, as equal values are
          // allowed.
          if(scaleValueL != null && scaleValueL.compareTo(precisionValue) > 0) {
            throwAttributeValueInvalid(dataTypeUsage, 
                                       scale, 
                                       APIBundle.format("DATATYPE_ERROR_INVALID_SCALE2", new Object[] {
                                       precisionValue}));              
           }
        }
      }
    }
  }
  
  
  protected void validateAttributeUsage(DataTypeAttribute attr, Object value, 
                                      DataType parentType, 
                                      DataTypeUsage dataTypeUsage) throws ValidationException {
    // An empty string counts as missing, the same as null.
    if(attr.isMandatory() && (value == null || "".equals(value))) {
      throwAttributeValueInvalid(dataTypeUsage, 
                                attr, 
                                APIBundle.format("DATATYPE_ERROR_MISSING_MANDATORY",
                                                 new Object[] {attr.getNLSLabel()}));
    }
    // The mandatory check above still applies to attributes that cannot be declared; only the
    // value checks are skipped.
    if(!attr.isDeclarable()) {
      return;
    }
    
    switch(attr.getValueType()) {
      // numeric value
      case DataTypeAttribute.LONG_VALUE: {
        validateLongDataTypeAttribute(attr, value, dataTypeUsage);
        break;
      }
      // string value
      case DataTypeAttribute.STRING_VALUE: {
        String stringValue = DataTypeHelper.toString(value);
        String[] values = attr.getValues();
        // No value, no fixed list, or an extensible list means any string is accepted.
        if(stringValue == null || values == null || attr.isExtensible()) {
          return;
        } 
        // check if the single value is in the list
        boolean found = false;
        for(int j=0;j<values.length;j++) {
          // Comparison ignores case, so "byte" matches a listed "BYTE".
          if(values[j].compareToIgnoreCase(stringValue) == 0) {
            found = true;
            break;
          }
        }
        if(!found) {
          throwAttributeValueInvalid(dataTypeUsage,
                                     attr, 
                                     APIBundle.format("DATATYPE_ERROR_INVALID_STRING_VALUE", 
                                                      new Object[] { stringValue, 
                                                                    attr.getNLSLabel()}));
        }
        break;
      }
     // unknown value
     case 2: {
        // when a list of values exists, a value outside the list is
        // checked as a numeric value
        String stringValue = DataTypeHelper.toString(value);
        String[] values = attr.getValues();
        // With no list of values nothing is checked at all, not even the numeric range.
        if(values != null && values.length > 0) {
          boolean found = false;
          for(String v: values) {
            if(v.equalsIgnoreCase(stringValue)) {
              found = true; break;
            }
          }
          if(!found) {
            // A value outside the list must then be a number within the attribute's min and max.
            validateLongDataTypeAttribute(attr, value, dataTypeUsage);
          }
        }
        break;
     }
     // unknown type value
     case 3: {
       break;
     }
     // An unknown value type is only logged, so validation still passes.
     default: {
      getLogger().severe("Unrecognized value type " + attr.getValueType() + " for attribute value " +
                                attr.getName());
     }
    }
  }
  
  private void validateLongDataTypeAttribute(DataTypeAttribute attr, Object value, 
                                             DataTypeUsage dataTypeUsage) throws ValidationException
  {
    // A value that does not convert to a Long is not rejected here.
    Long lValue = DataTypeHelper.toLong(value);
    Long min = attr.getMinValue();
    Long max = attr.getMaxValue();
    if(lValue != null) {
      if(min != null) {
        // Both bounds are inclusive: with min 1 and max 38, both 1 and 38 pass.
        int result = lValue.compareTo(min);  
        if(result < 0) {
          throwAttributeValueInvalid(dataTypeUsage, 
                                     attr,
                                     APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE1", 
                                                     new Object[] {attr.getNLSLabel(), min}));
        }
      }
      if(max != null) {
        int result = lValue.compareTo(max);
        if(result > 0) {
          throwAttributeValueInvalid(dataTypeUsage, 
                                     attr,
                                     APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE2", 
                                                      new Object[] {attr.getNLSLabel(), max}));
        }
      }
    } 
  }

  /**
   * Throw a ValidationException on an attribute value.
   * @param dataTypeUsage the data type usage instance
   * @param attribute the attribute which is invalid
   * @param message the message to display for the exception
   * @throws ValidationException
   */
  protected void throwAttributeValueInvalid(DataTypeUsage dataTypeUsage, 
                                            DataTypeAttribute attribute, String message) throws ValidationException
  {
    throwAttributeValueInvalid(dataTypeUsage, attribute.getName(), message);
  }

  
  protected void throwAttributeValueInvalid(DataTypeUsage dataTypeUsage, 
                                            String property, String message) throws ValidationException
  {
    // The exception path is attributeValues/<name>, the same shape validateMissingPath recognises.
    throw new ValidationException(dataTypeUsage,
                                  Property.createPath(new String[]{"attributeValues", property}),
                                  message);
  }
  
}
