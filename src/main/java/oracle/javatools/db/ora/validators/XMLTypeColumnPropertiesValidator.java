package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.XMLTypeColumnProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/*
 * Validates Use XMLType Storage structures for structural integrities.
 */
public class XMLTypeColumnPropertiesValidator extends AbstractChildDBObjectValidator<XMLTypeColumnProperties>{

  public XMLTypeColumnPropertiesValidator(DBObjectProvider provider) {
    super(provider);
  }

  @Override
	protected boolean canHaveEmptyName() {
		return true;
	}

  @Override
  protected Collection<String> listAlwaysValidProperties() {
    // storeAs is always validated, even when its value has not changed.
    Collection<String> dielist=super.listAlwaysValidProperties();
    dielist.add("storeAs");
    return dielist;
  }

  /**
   * Validates that allowAnySchema is set only if an xmlElement is not defined 
   * @param orig Not used
   * @param newProps
   * @throws ValidationException if allowAnySchema is set and xmlElement is defined on same element 
   */
  @DBObjectValidator.PropertyValidator(value = "allowAnySchema", level=ValidationLevel.FULL)
  public void validateAllowAnySchema(XMLTypeColumnProperties orig, XMLTypeColumnProperties newProps) throws ValidationException {
    // A specific XML element and allowAnySchema exclude each other.
    if (newProps.getElementID()!= null && newProps.isAllowAnySchema()) {
      throw new ValidationException(newProps, APIBundle.get("XMLTYPE_COLPROPS_XMLSCHEMA_AND_ANY_SCHEMA_ERROR"));
    }
  }

  /**
   * Validates that unless allowNonSchema is set, either 
   * <p>storeAs is not BinaryXML or
   * <p>allowAnySchema is true or 
   * <p>xmlElement is defined
   * @param orig Not used
   * @param newProps
   * @throws ValidationException
   */
  @DBObjectValidator.PropertyValidator(value = "allowNonSchema", level=ValidationLevel.FULL)
  public void validateAllowNonSchema(XMLTypeColumnProperties orig, XMLTypeColumnProperties newProps) throws ValidationException {
    // Binary XML with no element and no any-schema option must explicitly allow non-schema
    // content; otherwise the column would accept nothing.
    if (newProps.getStoreAs() == XMLTypeColumnProperties.StoreAs.BINARY_XML && newProps.getElementID() == null && 
        !newProps.isAllowAnySchema() && !newProps.isAllowNonSchema()) {
      throw new ValidationException(newProps, APIBundle.get("XMLTYPE_COLPROPS_XMLSCHEMA_OR_NON_SCHEMA_ERROR"));
    }
  }

  /**
   * Validates that if xmlElement is defined, then it has a parent with a schema name.
   * <p> if xmlElement is not defined, then storeAs is not objectRelational 
   * @param orig Not used
   * @param newProps
   * @throws ValidationException
   */
  @DBObjectValidator.PropertyValidator(value = "elementID", level=ValidationLevel.FULL)
  public void validateElement(XMLTypeColumnProperties orig, XMLTypeColumnProperties newProps) throws ValidationException {
    DBObjectID elementID = newProps.getElementID();
    if (elementID == null) {
      // Object-relational storage requires an element; other storage types may leave it unset.
      if (newProps.getStoreAs() == XMLTypeColumnProperties.StoreAs.OBJECT_RELATIONAL) {
        throw new ValidationException(newProps, APIBundle.get("XMLTYPE_COLPROPS_ELEMENT_MISSING_ERROR"));
      }
    } else {
      // The element's parent must exist, and when it is a BaseObjectID it must carry a non-empty
      // schema name.
      if (elementID.getParent() == null) {
        throw new ValidationException(newProps, APIBundle.get("XMLTYPE_COLPROPS_ELEMENT_PARENT_ERROR"));        
      } else if (elementID.getParent() instanceof BaseObjectID && !ModelUtil.hasLength(((BaseObjectID)elementID.getParent()).getSchemaName())) {
        throw new ValidationException(newProps, APIBundle.get("XMLTYPE_COLPROPS_ELEMENT_PARENT_ERROR"));        
      }
    }
  }
  
}
