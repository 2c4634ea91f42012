/*
 * Stand-in for the native print extension "fistx" (a printer device that cannot be had). It is
 * not the device: it draws what a print job gives it onto an image per page and writes each page
 * as a PNG file into the folder named by the system property "fistx.print.dir" (the temporary
 * folder when unset), so that a print through it can be seen. Only the members the viewer's
 * FistxFISTprintJob calls are here. To print through Java 2 printing instead, set the viewer
 * property imaging.java2_printing_preempts_fistx=true (or leave these classes off the class path).
 */
package fistx;

/**
 * The extension's environment: its version, and the object the caller registers with it.
 */
public class FISTXenvironment
{
	private static FISTXenvironment theDefault = new FISTXenvironment();

	private Object itsRegistered = null;

	public static FISTXenvironment getDefault()
	{
		return theDefault;
	}

	/** The version of the extension this stand-in answers to. */
	public double getVersion()
	{
		return 2.1;
	}

	public static void defaultRegister(Object env)
	{
		theDefault.itsRegistered = env;
	}

	/** The object registered last, or null. */
	public Object getRegistered()
	{
		return itsRegistered;
	}
}
