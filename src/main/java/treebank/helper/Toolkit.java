package treebank.helper;

/**
 * This class is the abstract base class for all conversion classes.
 * It provides the factory to get the converter for a given type.
 */
public abstract class Toolkit {
	
    /**
     * Each converter is a single shared instance created at class load. getFactory returns the
     * same object on every call, so paths set by one caller stay in place for the next.
     */
    private static final Tiger2MaltToolkit tiger2Malt_Toolkit = new Tiger2MaltToolkit();
    private static final Tiger2TabToolkit tiger2Tab_Toolkit = new Tiger2TabToolkit();
    private static final Malt2TigerToolkit malt2Tiger_Toolkit = new Malt2TigerToolkit();
    private static final Malt2TabToolkit malt2Tab_Toolkit = new Malt2TabToolkit();
    private static final Malt2MaltToolkit malt2Malt_Toolkit = new Malt2MaltToolkit();
    private static final Tab2MaltToolkit tab2Malt_Toolkit = new Tab2MaltToolkit();
    private static final Tab2TigerToolkit tab2Tiger_Toolkit = new Tab2TigerToolkit();
    private static final Tab2TabToolkit tab2Tab_Toolkit = new Tab2TabToolkit();
    
	/**
	 * Constants for the conversion. Each constant represents one converter
	 */
    public static final int TIGER2MALT = 1;
    public static final int TIGER2TAB = 2;
    public static final int MALT2TIGER = 3;
    public static final int MALT2TAB = 4;
    public static final int MALT2MALT = 5;
    public static final int TAB2MALT = 6;
    public static final int TAB2TIGER = 7;
    public static final int TAB2TAB = 8;

    /**
     * return the appropriate converter for the type
     * 
     * @param type
     * @throws IllegalArgumentException
     * 
     * @return returns the instance of the converter defined in the class.
     * The type parameter will select the right converter.
     * 
     */
    public static final Toolkit getFactory(int type) {
    	
        switch (type) {
            case TIGER2MALT:
                return tiger2Malt_Toolkit;
            case TIGER2TAB:
                return tiger2Tab_Toolkit;
            case MALT2TIGER:
                return malt2Tiger_Toolkit;
            case MALT2TAB:
                return malt2Tab_Toolkit;
            case MALT2MALT:
                return malt2Malt_Toolkit;
            case TAB2MALT:
                return tab2Malt_Toolkit;
            case TAB2TIGER:
            	return tab2Tiger_Toolkit;
            case TAB2TAB:
            	return tab2Tab_Toolkit;
            default:
            	// The exception message is just the rejected number, for example "9".
                throw new IllegalArgumentException(Integer.toString(type));
        }
    }

    /**
     * Converting methods
     */
    public abstract void setInput(String infile);
    
    public abstract void setMap(String mapfile);
    
    public abstract void setOutput(String outfile);
    
    /**
     * setInput, setMap and setOutput must be called first. For example, the Tiger converters pass
     * these paths to new File, which throws on null.
     */
    public abstract void process();
    
}
