/*
 * Checks file specifications for tablespaces. The fileSize validator rejects any size below one,
 * and it rejects a missing size when the parent is an UNDO tablespace. Reuse, directory and the
 * autoextend properties are added to the inherited always-valid list, so they are never checked.
 */
package oracle.javatools.db.validators;

import java.math.BigInteger;
import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.resource.APIBundle;

public class FileSpecificationValidator 
  extends AbstractChildDBObjectValidator<FileSpecification> {
  
  /**
   * This is only the minimum shown in the too-small message; the check compares against
   * BigInteger.ONE, so the two must be kept equal.
   */
  private static Integer minFileSize = new Integer(1);

  public FileSpecificationValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @PropertyValidator(value="fileSize", level=ValidationLevel.FULL)
   public void validateFileSize(FileSpecification original, FileSpecification updated)
    throws ValidationException
  {
    BigInteger fsize = updated.getFileSize();
    if (fsize != null) {
      // A size of 0 gives compareTo -1 and is rejected; a size of 1 gives 0 and passes.
      if (fsize.compareTo(BigInteger.ONE) < 0) {
        throw new ValidationException(updated, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", new Object[] {"File Size", minFileSize}));
      }
    }
    // an undo tablespace needs a file size
    if (updated.getParent() instanceof Tablespace && fsize == null) {
      // A null size is rejected only for an UNDO tablespace.
      if (Tablespace.TablespaceType.UNDO.equals(((Tablespace)updated.getParent()).getProperty("TablespaceType")))
        throw new ValidationException(updated,APIBundle.get("TABLESPACE_SIZE_ERROR"));
    }
  }
  
  @Override
  protected Collection<String> listAlwaysValidProperties() {
    // Extending the inherited collection keeps the parent's always-valid properties in place.
    Collection<String> always = super.listAlwaysValidProperties();
    always.add("reuse");
    always.add("directory");
    // autoextend properties are not validated
    always.add("autoExtendProperties");
    // The nested autoextend paths are listed as well as the parent path "autoExtendProperties".
    always.add(Property.createPath(new String[]{
      "autoExtendProperties",
      "autoExtendOn"}));
    always.add(Property.createPath(new String[]{
      "autoExtendProperties",
      "nextSize"}));
    always.add(Property.createPath(new String[]{
      "autoExtendProperties",
      "maxSize"}));

    return always;
  }

}
