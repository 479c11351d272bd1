package java.beans;

import java.util.Hashtable;

/**
 * PropertyEditorManager is a class for locating instances of
 * PropertyEditor classes
 * 
 * @see PropertyEditor
 * @see PropertyEditorSupport
 *
 */
public class PropertyEditorManager {

    static private String[]  propertyEditorSearchPath = {"com.ibm.oti.beans.editors"}; //$NON-NLS-1$
    static private Hashtable registeredEditors        = new Hashtable(); 
    
    /**
     * Lookup order is: a registered editor; then the type's name plus "Editor" (java.lang.Boolean
     * gives java.lang.BooleanEditor); then the short name, such as BooleanEditor, in each
     * search-path package in order. Null is returned if nothing is found or the editor cannot be
     * instantiated.
     */
    public static PropertyEditor findEditor(Class targetBean) {

        String   className = null;
        Class    editorClass = (Class)registeredEditors.get(targetBean);

        if (editorClass == null) {
            className = targetBean.getName() + "Editor"; //$NON-NLS-1$
            try {
                // Try the default place
                editorClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // The package is stripped: "a.b.FooEditor" becomes "FooEditor", and a name with no
                // dot stays whole.
                className = className.substring(1 + className.lastIndexOf('.'));
                // The search stops at the first package that yields a class.
                for (int i = 0; i < propertyEditorSearchPath.length & editorClass == null ; i++) {
                    try {
                        editorClass = Class.forName(propertyEditorSearchPath[i] + "." +  className); //$NON-NLS-1$
                    } catch (ClassNotFoundException e1) {
                        // Try the next possibility
                    }
                }                
            }
        }
        if (editorClass == null) return null;
        try {
            return (PropertyEditor) editorClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Answers the search path used for locating property editors
     * @return the search path, one package name per element.
     */
    public static String[] getEditorSearchPath() {
        // The stored array itself is returned, so writing to it changes the path used by
        // findEditor.
        return propertyEditorSearchPath;
    }

    /**
     * Register an editor class to be used to edit values of a given
     * target class.
     *
     * @param targetType the Class object of the type to be edited
     * @param editorClass the Class object of the editor class
     */
    public static void registerEditor(Class targetType, Class editorClass) {

        SecurityManager security = System.getSecurityManager();

        if (security != null) security.checkPropertiesAccess();
        // Registering a null editor class removes any existing registration for that type.
        if (editorClass == null) { 
            registeredEditors.remove(targetType);
        } else {
            registeredEditors.put(targetType, editorClass);
        }
    }

    /**
     * Sets the search path used for locating property editors.
     * @param path the search path, one package name per element.
     */
    public static void setEditorSearchPath(String[] path) {
        if (path == null) throw new IllegalArgumentException();
        SecurityManager security = System.getSecurityManager();
        if (security != null) security.checkPropertiesAccess();
        propertyEditorSearchPath = path;
    }


}
