package com.ibm.oti.awt;

import com.ibm.oti.awt.swt.ILabel;
import com.ibm.oti.awt.swt.Label;

import java.awt.AWTError;
import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class Util
{
	/*
	 * This is a dummy method that, when called, forces the class loader
	 * to link this class.  That makes sure that the class's fields are
	 * initialized prior to the reference method being invoked.
	 */
	public static void reference() {}
	
	// True if running in the SWT Display thread.
	public static boolean isValidSWTThread() {
	    // SWT widgets may only be used from the thread that owns the display.
	    Thread displayThread = getDisplay().getThread();
	    Thread currentThread = Thread.currentThread();
	    return currentThread.equals(displayThread);
	}

	// Cache of GUI on this system
	private final static int
		  gGUI_Unknown = 0
		, gGUI_Win32   = 1
		, gGUI_Photon  = 2
		, gGUI_Motif   = 3;
	/**
	 * Set by getGUI during class initialization; the is* checks and getOSName read it.
	 */
	private static int gGUI = gGUI_Unknown;

	// Sets the global field gGUI.
	private static void getGUI(String key)
	{
		String s = getStringProperty("os.name",null);
		// os.name is only the fallback; a non-empty com.ibm.oti.awt.GUI property overrides it, so
		// the GUI can be forced.
		s = getStringProperty(key,s);
		if(s == null) throw new AWTError("System property os.name not set.");
		// Case is ignored, and any name containing WINDOWS maps to Win32; an unmatched name throws
		// AWTError out of class initialization, so Util cannot be used.
		if(s.equalsIgnoreCase("Linux")) {
			gGUI = gGUI_Motif;
		} else if(s.equalsIgnoreCase("QNX")) {
			gGUI = gGUI_Photon;
		} else if(s.toUpperCase().indexOf("WINDOWS") >= 0) {
			gGUI = gGUI_Win32;
		} else {
			throw new AWTError("Unable to determine GUI system.");
		}
	}


	/*
	 * In the comments below, the following acronyms are used:
	 *    GC == Garbage Collection
	 *    FZ == Finalization
	 */
	static private int gMaxImageDataSizeForcingFinalization = 1000000;
	/**
	 * These initializers run before the static block below, so loadProperties sees them as
	 * defaults; a field with an initializer declared after that block would overwrite what
	 * loadProperties set.
	 */
	static private int gCurImageDataSizeForcingFinalization = 0;	// Be careful with initial values.
	static private int gMaxImageDataSize = 8000000;
	static private int gCurImageDataSize = 0;

	static private boolean gShowSecondaryWindows = true;

	/**
	 * Maps each tracked Image to its byte size so that imageDisposed releases the same amount.
	 */
	static private Hashtable gImageSizeTable = new Hashtable();
	
	static private boolean gVerbose = false;

	static private int gFontDPI = 96;
	static private int gDefaultFontSize = 12;
	
	static private boolean gDebugGraphics = false;
	static private boolean gDebugGraphicsGUI = false;
	
	static private boolean gColorsMustBeDisposed = true;
	
	// Store all problem workarounds
	static private Hashtable gProblemWorkarounds = new Hashtable();
	
    public static boolean gAlphaChannelSupport = true;
    public static boolean gStartAppletsSynchronously = true;
    public static boolean gPocketPCWindowBehavior = true;
    public static boolean gPocketPCOK = false;
    
	public static boolean gThrowPeerExceptions = false;
	
	private static Dimension gDefaultScrollbarSize = new Dimension(50, 15);

	/*
	 * Sets up the environment for the application from the system
	 * properties when this class is initialized.
	 */
	static
	{
		// This must be called first since other initializations require it.
		loadProperties();
	}
	
	/*
	 * Loads system properties and sets the AWT related system
	 * properties this implementation needs.
	 */
	private static void loadProperties() 
	{
		// Setting this name allows the class Toolkit to call the following
		// Class.forName() implicitly.
		System.setProperty("awt.toolkit","java.awt.BBToolkit");
		
		System.setProperty("awt.image.incrementalDraw", "false");

		// Make sure that the package containing our image loader is used.
		String pkgs;
		pkgs = System.getProperty("java.protocol.handler.pkgs");
		if ( pkgs == null ) {
			System.setProperty("java.protocol.handler.pkgs", "com.ibm.oti.awt" );
		} else if ( pkgs.indexOf("com.ibm.oti.awt") == -1) {
	    	// Entries are separated by a vertical bar, and appending keeps the packages already
	    	// listed.
	    	System.setProperty("java.protocol.handler.pkgs", pkgs + "|com.ibm.oti.awt" );
		}
		
		// Must run before the isMotif checks below, which read gGUI.
		getGUI("com.ibm.oti.awt.GUI");
		   
		// set memory limitations
		gMaxImageDataSizeForcingFinalization = getIntProperty("com.ibm.oti.awt.MaxImageDataSizeForcingFinalization", gMaxImageDataSizeForcingFinalization );
		// Values that are not positive integers keep these defaults.
		gMaxImageDataSize = getIntProperty("com.ibm.oti.awt.MaxImageDataSize", gMaxImageDataSize );		

		// Enables/disables secondary windows
		gShowSecondaryWindows = getBooleanProperty("com.ibm.oti.awt.ShowSecondaryWindows", gShowSecondaryWindows );

		// flag is on when verbose settings are requested.
		gVerbose = getBooleanProperty("com.ibm.oti.awt.Verbose", gVerbose ); 
		
		// debug graphics everywhere
		gDebugGraphics = getBooleanProperty("com.ibm.oti.awt.DebugGraphics", gDebugGraphics );

		// debug specific GUI graphics
		gDebugGraphicsGUI = getBooleanProperty("com.ibm.oti.awt.DebugGraphicsGUI", gDebugGraphicsGUI );

		// default font size
		gDefaultFontSize = getIntProperty("com.ibm.oti.awt.DefaultFontSize", gDefaultFontSize );

		// The Motif default is set before the property read, so the FontDPI property still wins.
		if ( isMotif() ) {
			gFontDPI = 72;
		}
		// override
		gFontDPI = getIntProperty("com.ibm.oti.awt.FontDPI", gFontDPI );
		
		// Output information about some of the properties that we're using
		if ( ! gShowSecondaryWindows )
			System.out.println("Secondary Windows disabled due to System property "+
			  "com.ibm.oti.awt.ShowSecondaryWindows");

		// turn off colors must be disposed for non motif platforms
		if ( ! isMotif() ) {
			gColorsMustBeDisposed = false;
		}
		
		// set problem workarounds, given as a comma separated list.
		// It should be used with caution.
		String problemNames = getStringProperty("com.ibm.oti.awt.ProblemWorkarounds","");
		// An empty property yields no tokens; spaces around commas stay part of the token, and a
		// repeated name is stored once.
		StringTokenizer tok = new StringTokenizer(problemNames,",");
		while ( tok.hasMoreTokens() ) {
			String problem = tok.nextToken();
			gProblemWorkarounds.put(problem,problem);
		}
		
		// turn off/on alphachannel support
		gAlphaChannelSupport = getBooleanProperty("com.ibm.oti.awt.AlphaChannel", gAlphaChannelSupport );
		
		// Starts applets synchronously
		gStartAppletsSynchronously = getBooleanProperty("com.ibm.oti.awt.StartAppletsSynchronously", gStartAppletsSynchronously );
		
		// Emulates some behavior from the PocketPC Gui.
		gPocketPCWindowBehavior = getBooleanProperty("com.ibm.oti.awt.PocketPCWindowBehavior", gPocketPCWindowBehavior );

		// Allow AWT use while running on the PocketPC emulator for Windows
		gPocketPCOK = getBooleanProperty("com.ibm.oti.awt.PocketPCOK",gPocketPCOK);
		
	}
	
	public static boolean canShowSecondaryWindows() {
		return gShowSecondaryWindows;
	}
	
	/**
	 * @return the DPI used when converting font sizes in points (awt)
	 * to pixels (SWT); 72 on Motif, 96 elsewhere, unless overridden.
	 */
	public static int getFontDPI() {
		return gFontDPI;
	}

	/**
	 * Gets the default size of a font, in terms of points.
	 */
	public static int getDefaultFontSize() {
		return gDefaultFontSize;
	}
	
	public static Dimension getDefaultScrollbarSize() {
		return gDefaultScrollbarSize;
	}

	public static Display getDisplay() {
		return Display.getDefault();
	}

	public static ILabel getLabel(Composite parent, int style) {
		if (isWindows()) {
			try {
				Class cLabelClass = Class.forName("com.ibm.oti.awt.swt.CLabel");
				Constructor con = cLabelClass.getConstructor(new Class[]{Composite.class, int.class});
				// Loaded by name so that class is only resolved on Windows; any failure, a missing
				// class included, falls back to Label.
				return (ILabel)con.newInstance(new Object[]{parent, new Integer(style)});
			} catch (Exception e) {
				System.out.println("Could not create CLabel on Windows");
			}
		}
		return new Label(parent, style);
	}
	
	public static String getOSName() {
		switch ( gGUI ) {
		// Reached only if gGUI was never set, which getGUI prevents by throwing.
		default:
			return "Unknown";
		case gGUI_Photon:
			return "QNX";
		case gGUI_Motif:
			return "Linux";
		case gGUI_Win32:
			return "Windows";
		}
	}
	
	/*
	 * Gets the System property given by the name key if that
	 * property corresponds to a positive integer.  If there
	 * is a problem with the get, then it returns defValue.
	 */
	private static int
	getIntProperty(final String key, int defValue)
	{
		String s;
		int value;
	
		/*
		 * This is needed in case the run command sets a new security manager.
		 */
		s = (String)AccessController.doPrivileged(
			new PrivilegedAction()
			{
				public Object run()
				{
					return System.getProperty(key);
				}
			}
		);
	
		if(s == null) return defValue;
		if(s.length() == 0) return defValue;
		try
		{
			value = Integer.parseInt(s);
		}
		catch(NumberFormatException e)
		{
			value = defValue;
		}
		// Zero, negative and unparsable values all give defValue; for example "-5" and "12px" both
		// do.
		if(value <= 0) value = defValue;
		return value;
	}
		
	/*
	 * Gets the System property given by the name key as a boolean.
	 * If the property is not set or empty, then it returns defValue.
	 */
	private static boolean
	getBooleanProperty(final String key, boolean defValue)
	{
		String s;
	
		/*
		 * This is needed in case the run command sets a new security manager.
		 */
		s = (String)AccessController.doPrivileged(
			new PrivilegedAction()
			{
				public Object run()
				{
					return System.getProperty(key);
				}
			}
		);
	
		if(s == null) return defValue;
		if(s.length() == 0) return defValue;
		// Any value other than "true" in any case, such as "yes" or "1", gives false rather than
		// defValue.
		return Boolean.valueOf(s).booleanValue();
	}
	
	/*
	 * Gets the System property given by the name key.
	 * If there is a problem with the get, then it returns defValue.
	 */
	private static String
	getStringProperty(final String key, String defValue)
	{
		/*
		 * This is needed in case the run command sets a new security manager.
		 */
		String s;

		s = (String)AccessController.doPrivileged(
			new PrivilegedAction()
			{
				public Object run()
				{
					return System.getProperty(key);
				}
			}
		);
	
		if(s == null) return defValue;
		// An empty value is treated the same as an unset one.
		if(s.length() == 0) return defValue;
		return s;
	}
	
	//------------------------------------------------------------------
	// GC / FZ related methods.
	//  Private Methods only that are synchronized.

	/*
	 * This puts some amount of pressure on the system to 
	 * run finalization.  The amount of pressure is dependent
	 * on the input delta and past calls to this method.  It isn't
	 * a 1 to 1 mapping.  The method forces finalization to keep 
	 * gCurImageDataSizeForcingFinalization within the given bounds.
	 */
	private static synchronized void 
		incrementImageDataSizeForcingGC(int delta)
	{
		// With the default maximum of 1000000, three 400000-byte images give 400000, then 800000,
		// then 1200000, which forces finalization and resets to 0, dropping the extra 200000.
		gCurImageDataSizeForcingFinalization += delta;
		if(gCurImageDataSizeForcingFinalization < gMaxImageDataSizeForcingFinalization)
		{
			return;
		}
	
		// Since this number has hit the max, reset it to 0 and force a FZ.
		gCurImageDataSizeForcingFinalization = 0;
		if(isVerbose()) 
			System.out.println("com.ibm.oti.awt.Util.incrementImageDataSizeFocingGC(): running finalization");
		// Blocks the caller while pending finalizers run, and the lock on Util stays held
		// meanwhile.
		System.runFinalization();
		
	}
	
	/*
	 * This is used to allow the application to control the maximum
	 * size of a memory block used in loading Image data.  If the 
	 * limit would be exceeded by the addition of a new image of
	 * memory size deltaInBytes, then this will throw OutOfMemoryError
	 * and leave the total as it was.
	 * On any image loading, you must call this method to allow it
	 * to be failed in a controlled way.  A negative delta releases
	 * memory of a disposed image.
	 */
	private static synchronized 
		void incrementImageDataSize(int deltaInBytes)
	{
		gCurImageDataSize += deltaInBytes;
		// The check uses less-than, so reaching the limit exactly also fails: with the default
		// 8000000, a total of exactly 8000000 throws.
		if(gCurImageDataSize < gMaxImageDataSize)
		{
			return;
		}

		gCurImageDataSize -= deltaInBytes;
		throw new OutOfMemoryError("Exceeded image data limit of "+
		  gMaxImageDataSize+" bytes.");
	}
	
	public static synchronized
	void imageAllocated(Image image, int size)
	{
		// A duplicate only gets a message; the put below replaces the stored size.
		if(gImageSizeTable.containsKey(image))
		{
			System.out.println("com.ibm.oti.awt.Util.imageAllocated: duplicate image found: "+
			  image);
		}
		// May throw OutOfMemoryError once the running total reaches gMaxImageDataSize; a
		// rejected image is then not recorded.
		incrementImageDataSize(size);
		gImageSizeTable.put(image,new Integer(size));
		incrementImageDataSizeForcingGC(size);
	}
	
	public static synchronized
	void imageDisposed(Image image)
	{
		int size;
		// Unknown or already disposed images only get a message, so a second dispose releases
		// nothing.
		if(!gImageSizeTable.containsKey(image))
		{
			System.out.println("com.ibm.oti.awt.Util.imageDisposed: image not found: "+
			  image);
		  return;
		}
		// Releases the size recorded at allocation, not one supplied by the caller; only
		// gCurImageDataSize is lowered, while the finalization counter keeps counting toward its
		// next reset.
		size = (((Integer)(gImageSizeTable.get(image))).intValue());
		
		gImageSizeTable.remove(image);
		incrementImageDataSize(-size);
		
	}

	
	// Simple status methods that deal with various flags.
	
	public static boolean isDebugGraphics() {
		return gDebugGraphics;
	}

	public static boolean isDebugGraphicsGUI() {
		return gDebugGraphicsGUI;
	}
	
	public static boolean isVerbose() {
		return gVerbose;
	}
		
	public static boolean isWindows() {
		if ( gGUI == gGUI_Win32 )
			return true;
			
		return false;
	}
	
	public static boolean isWinCE() {
		String osname;
		osname = System.getProperty("os.name");
		if ( osname == null )
			return false;
		// True only when os.name starts with "windows ce" in any case; this reads os.name
		// directly, so the GUI override has no effect here.
		if (osname.toLowerCase().indexOf("windows ce") == 0)
			return true;
		return false;
	}
	
	public static boolean isMotif() {
		if ( gGUI == gGUI_Motif )
			return true;
			
		return false;
	}

	public static boolean isNeutrino() {
		if ( gGUI == gGUI_Photon )
			return true;
			
		return false;
	}
	
	/** 
	 * This method returns value mainly for motif
	 */
	public static boolean mustColorsBeDisposed() {
		return gColorsMustBeDisposed;
	}
	
	/** 
	 * This method returns if the workaround is used for the problem
	 * given in argument.  
	 */
	public static boolean useWorkaroundForProblem(String problem) {
		// The name must equal a listed token exactly, case and spaces included.
		return gProblemWorkarounds.containsKey(problem);
	}
	
	public static boolean usePocketPCWindowBehavior() {
		return gPocketPCWindowBehavior;
	}
	
}
