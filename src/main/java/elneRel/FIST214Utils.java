/*
 * Reports the JVM's maximum heap size through Runtime.maxMemory().
 */
package elneRel;

/**
FIST214Utils.
*/
public class FIST214Utils
{
	public static long getRuntimeMaxMemory()
	{
		return Runtime.getRuntime().maxMemory();
	}
}
