package connect;

import org.eclipse.osgi.util.NLS;

/**
 * Class used for accessing resources which are kept in an OSGi bundle.</br>
 * Also: Keys being defined for accessing these resources.
 *
 */
public class DiagramPluginResources
    extends NLS {

    /**
     * Name of the bundle containing resources.
     */
    private static final String BUNDLE_NAME = "com.ibm.xtools.modeler.ui.pde.examples.diagram.DiagramPluginResources";//$NON-NLS-1$
    
    /** 
     * Message key for accessing the prefix used in new diagrams.
     */
    public static String diagramNamePrefix;
   
	   /** 
     * Message key for accessing the diagram operation title message.
     */
    public static String diagramOperationTitle;
   

    /**
     * Used internally for retrieving resources.
     */
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, DiagramPluginResources.class);
    }


    /**
     * Private constructor to prevent object construction.
     */
    private DiagramPluginResources() {
        /* no constructing, please */
    }

}
