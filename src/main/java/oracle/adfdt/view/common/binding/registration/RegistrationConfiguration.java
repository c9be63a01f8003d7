/*
 * Holds the settings a pattern Source receives at registration: optional sets of included and
 * excluded pattern properties, and an optional ClassLoader. acceptPattern applies the inclusion
 * filter first and then the exclusion filter. A null set means that filter was never configured.
 */
package oracle.adfdt.view.common.binding.registration;

import java.util.HashSet;
import java.util.Set;

/**
 * Registration configuration for databinding patterns.
 * Supports filtering by included and excluded pattern properties, and
 * the ClassLoader to use during registration.
 * <br>
 */
public final class  RegistrationConfiguration
{
  /**
   * Example: included {a,b} and excluded {c}. Properties {b,c} pass inclusion through b and are
   * then rejected because of c. Properties {d} fail inclusion. An empty property set is rejected
   * only when an inclusion set exists.
   */
  public boolean acceptPattern(Set<String> properties)
  {
    // Even an empty inclusion set, created by calling addIncludedProperties with no arguments, is
    // non-null and rejects every pattern.
    if (this._includedProperties != null)
    {
      boolean acceptable = false;
      
      for (String s : properties)
      {
        if (this._includedProperties.contains(s))
        {
          acceptable = true;
          break ;
        }
      }
      
      if (acceptable == false)
        return false;
    }

    if (this._excludedProperties != null)
    {
      for (String s : properties)
      {
        if (this._excludedProperties.contains(s))
          return false;
      }
    }

    return true;
  }

  /**
   * Sets a special ClassLoader to register the patterns.
   * If a ClassLoader is not set explicitly, then the current thread ClassLoader will be used.
   * 
   * @param classLoader the ClassLoader instance
   */
  public void setClassLoader(ClassLoader classLoader)
  {
    this._classLoader = classLoader;
  }
  
  /**
   * Returns the configured ClassLoader to use (otherwise defaults on the Thread Context Classloader)
   * 
   * @return the ClassLoader instance
   */
  public ClassLoader getClassLoader()
  {
    // The fallback is read on each call from the calling thread, so it can differ from thread to
    // thread.
    return this._classLoader != null ? _classLoader : Thread.currentThread().getContextClassLoader();
  }

  /**
   * Returns the configured ClassLoader to use, without automatically switching onto the Thread Context Classloader.
   * 
   * @return the ClassLoader instance
   */
  public ClassLoader getClassLoaderDirectly()
  {
    // Returns null when setClassLoader was never called, or was called with null.
    return this._classLoader;
  }

  /**
   * Register only patterns with a matching property among those.
   * @param properties Array-expanded set of properties
   */
  public void addIncludedProperties(String... properties)
  {
    // Created lazily, so null keeps meaning that no inclusion filter was asked for.
    if (this._includedProperties == null)
      this._includedProperties = new HashSet<String>();

    for (String s : properties)
      this._includedProperties.add(s);
  }

  /**
   * Registers all patterns, except patterns having one of these properties
   * among those.
   * @param properties Array-expanded list of properties
   */
  public void addExcludedProperties(String... properties)
  {
    // Created lazily, in the same way as the inclusion set.
    if (this._excludedProperties == null)
      this._excludedProperties = new HashSet<String>();

    for (String s : properties)
      this._excludedProperties.add(s);
  }

  /** I M P L E M E N T A T I O N **/

  private HashSet<String> _includedProperties;
  private HashSet<String> _excludedProperties;
  private ClassLoader _classLoader;
}
