package oracle.javatools.db.compilation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The outcome of compiling one source in the database: the errors and warnings reported for it,
 * and whether submitting the source failed altogether.
 */
public class CompilationResults
{
  private final String m_name;
  private final String m_type;
  /**
   * Errors and warnings share one list; isWarning tells them apart.
   */
  private final List<CompilationErrorInfo> m_errors = new ArrayList<CompilationErrorInfo>();
  /**
   * Independent of the list: a failed submit need not add errors, and errors do not set it.
   */
  private boolean m_submitFailed;

  /**
   * Creates results for a source not known by name.
   */
  public CompilationResults()
  {
    // Name and type are both null.
    this(null, null);
  }

  /**
   * @param name the name of the compiled object
   * @param type the type of the compiled object, e.g. PACKAGE BODY
   */
  public CompilationResults(String name, String type)
  {
    m_name = name;
    m_type = type;
  }

  /** @return the name of the compiled object, or null */
  public String getName()
  {
    return m_name;
  }

  /** @return the type of the compiled object, or null */
  public String getType()
  {
    return m_type;
  }

  /**
   * Adds an error or warning.
   * @param error the error or warning
   */
  public void addError(CompilationErrorInfo error)
  {
    m_errors.add(error);
  }

  /** @return the errors and warnings, in the order they were added */
  public List<CompilationErrorInfo> getErrors()
  {
    // Callers get a read-only view; additions go through addError and show through views already
    // handed out.
    return Collections.unmodifiableList(m_errors);
  }

  /** @param failed true if the source could not be submitted to the database at all */
  public void setSubmitFailed(boolean failed)
  {
    m_submitFailed = failed;
  }

  /** @return true if the source could not be submitted to the database at all */
  public boolean isSubmitFailed()
  {
    return m_submitFailed;
  }
}
