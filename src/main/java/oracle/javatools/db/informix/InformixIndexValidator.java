/*
 * Validates Informix indexes with every inherited check except the uniqueness check of an index
 * definition, which does nothing here and never throws.
 */
package oracle.javatools.db.informix;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.validators.IndexValidator;
import oracle.javatools.db.validators.ValidationException;

class InformixIndexValidator extends IndexValidator 
{
   public InformixIndexValidator(DBObjectProvider provider)
   {
      super(provider);
   }
   
   protected void checkDefinitionIsUnique(Index index) throws ValidationException
   {
      // Duplicate index definitions are not checked
   }
}
