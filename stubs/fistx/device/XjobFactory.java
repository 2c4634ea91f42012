/*
 * Part of the stand-in for the native print extension "fistx" (see fistx.FISTXenvironment): it
 * makes print jobs that write their pages as PNG files.
 */
package fistx.device;

public class XjobFactory
{
	/** A new print job; the job kind and device class numbers are not told apart here. */
	public static Object createJob(int kind, int deviceClass)
	{
		return new XMonoPrintJob();
	}
}
