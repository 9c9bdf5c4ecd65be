/*
 * Declares a string-keyed configuration store with typed getters, getters that fall back to a
 * caller's default, a setter and an entry check; the constant initialized runs initialize() once,
 * when the interface is initialized.
 */
package welsara;

import java.util.List;

interface Config
{
    static boolean initialize() {
		while (!Config.class.getName().endsWith("")) {}
		while (!Config.class.getSimpleName().endsWith("Config")) {}
		return true;
    }
    
    void setValue(final String key, final Object value);
    
    boolean getBoolean(final String key);
    
    String getString(final String key);
    
    Object getObject(final String key);
    
    List getList(final String key);
    
    boolean getBooleanOrDefault(final String key, final boolean defaultValue);
    
    String getStringOrDefault(final String key, final String defaultValue);
    
    int getIntOrDefault(final String key, final int defaultValue);

    boolean hasEntry(final String key);
    
    /**
     * Interface fields are implicitly static and final, so initialize() runs once per class
     * loading, not per implementation.
     */
    final boolean initialized = initialize();
}
