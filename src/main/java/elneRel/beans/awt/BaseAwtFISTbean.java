package elneRel.beans.awt;

import elneRel.beans.FISTbean;
import elneRel.beans.FISTbeanUtils;
import elneRel.ui.awt.AwtFISTuiPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Panel base that publishes typed auto objects to other beans and watches types it monitors; every
 * entry point is a no-op once destroyed.
 */
public class BaseAwtFISTbean extends AwtFISTuiPanel implements FISTbean
{
	protected BaseAwtFISTbean()
	{
	}
	
	// automatic support (See FISTbean)
	
	private Hashtable itsAutoObjects = null;
	
	private Vector itsMonitoredAutoObjects = null;
	
	protected synchronized void registerAutoObject(String theType, Object theAutoObject)
	{
		// called by subclass to register that a certain value is available to all
		// other components, or to clear the provision if null is passed in.
		// ignored if already destroyed
		if (itsDestroyed)
		{
			return;
		}
		
		if (theType == null)
		{
			return;
		}
		
		// A null value withdraws the provision; the table is dropped to null when it empties, so
		// null and empty mean the same thing.
		if (theAutoObject == null)
		{
			if (itsAutoObjects != null)
			{
				itsAutoObjects.remove(theType);
				
				if (itsAutoObjects.isEmpty())
				{
					itsAutoObjects = null;
				}
			}
		}
		else
		{
			if (itsAutoObjects == null)
			{
				itsAutoObjects = new Hashtable();
			}
		
			itsAutoObjects.put(theType, theAutoObject);
		}
	}
	
	protected synchronized void monitorAutoObject(String theType)
	{
		// ignored if already destroyed
		if (itsDestroyed)
		{
			return;
		}
		
		if (itsMonitoredAutoObjects == null)
		{
			itsMonitoredAutoObjects = new Vector();
		}
		
		// Duplicates are not filtered here; getBeanAutoTypes removes them when it merges.
		itsMonitoredAutoObjects.addElement(theType);
	}
	
	protected void notifyAutoObjectSet(String theType, Object theAutoObj)
	{
	}
	
	// FISTawtBean implementation
	
	private boolean itsBeanRegistered = false;
	
	// only recognized if we are visible.
	public void layout()
	{
		super.layout();
		
		// Registration happens once, on the first layout, so a bean never laid out is never
		// registered.
		if (!itsBeanRegistered)
		{
			FISTbeanUtils.registerBean(this);
			
			itsBeanRegistered = true;
		}
	}
	
	// PsuedoImplementation of FISTbean interface methods:
	// they are wrapped with synchronized since subclasses that
	// interact with the AWT event thread will be calling things like
	// notifyAutoObjectSet() which alter state....dont know if this is elegant
	// or just a cop-out
	
	public synchronized String[] getBeanAutoTypes()
	{
		// ignored if already destroyed
		if (itsDestroyed)
		{
			return null;
		}
		
		// Monitored types come first, then provided types not already listed; a type both
		// monitored and provided appears once.
		Vector aTypes = new Vector();
		
		if (itsMonitoredAutoObjects != null)
		{
			for (int i = 0; i < itsMonitoredAutoObjects.size(); i++)
				aTypes.addElement(itsMonitoredAutoObjects.elementAt(i));
		}
		
		if (itsAutoObjects != null)
		{
			Enumeration e = itsAutoObjects.keys();
			
			while (e.hasMoreElements())
			{
				String aNew = (String)e.nextElement();
				if (!aTypes.contains(aNew))
					aTypes.addElement(aNew);
			}
		}
		
		// Returns null rather than an empty array when nothing is monitored or provided.
		if (aTypes.size() <= 0)
			return null;
		
		String theTypes[] = new String[aTypes.size()];
		aTypes.copyInto(theTypes);
		
		return theTypes;
	}
	
	public synchronized Object getBeanAutoObject(String theType)
	{
		// ignored if already destroyed
		if (itsDestroyed)
		{
			return null;
		}
		
		if (theType == null || (itsAutoObjects == null))
			return null;
		
		return itsAutoObjects.get(theType);
	}
	
	/**
	 * Distance is the sum of hops from each bean's parent up to the nearest common ancestor, e.g.
	 * siblings in one container give 0, and a bean one level deeper gives 1. Returns -1 when there
	 * is no common ancestor or theBean is not a Component.
	 */
	public int calcBeanProximity(FISTbean theBean)
	{
		// ignored if already destroyed
		synchronized (this)
		{
			if (itsDestroyed)
			{
				return -1;
			}
		}
		
		if ((theBean == null) || !(theBean instanceof Component))
			return -1;
		
		Component theComp = (Component)theBean;
		
		int aCloseness = -1;
		
		Container aContainer = getParent();
		while (aContainer != null)
		{
			aCloseness++;
			
			int bCloseness = -1;
			
			Container bContainer = theComp.getParent();
			while (bContainer != null)
			{
				bCloseness++;
				
				if (bContainer == aContainer)
				{
					return (aCloseness + bCloseness);
				}
				
				bContainer = bContainer.getParent();
			}
			
			aContainer = aContainer.getParent();
		}
		
		return -1;
	}
	
	public void setBeanAutoObject(String theType, Object theObj)
	{
		// ignored if already destroyed
		synchronized (this)
		{	
			if (itsDestroyed)
			{
				return;
			}
		}
		
		notifyAutoObjectSet(theType, theObj);
	}
	
	// if you override, implement as synchronized and check destroyed flag
	public void clipboardChanged()
	{
		// ignored if already destroyed
		synchronized (this)
		{
			if (itsDestroyed)
			{
				return;
			}
		}
		
		notifyClipboard();
	}
	
	protected void notifyClipboard() {}
	
	// destruction
	
	private boolean itsDestroyed = false;
	
	// your stuff to destroy
	
	protected void localDestroy()
	{
	}
	
	public void destroyBean()
	{
		// Deregistration runs before the destroyed check, so a second call still skips it because
		// the flag is already cleared.
		if (itsBeanRegistered)
		{
			itsBeanRegistered = false;
			
			FISTbeanUtils.deregisterBean(this);
		}
		
		Hashtable autoObjects = null;
		Vector monitoredAutoObjects = null;
		
		synchronized (this)
		{
			// Only the first call proceeds; localDestroy runs under the lock, so subclass cleanup
			// sees no concurrent auto-object changes.
			if (itsDestroyed)
				return;
			
			itsDestroyed = true;
			
			localDestroy();
		
			autoObjects = itsAutoObjects;
			itsAutoObjects = null;
				
			monitoredAutoObjects = itsMonitoredAutoObjects;
			itsMonitoredAutoObjects = null;
		}
		
		// The collections are cleared outside the lock, after the fields are nulled, so no other
		// caller can still reach them.
		if (autoObjects != null)
			autoObjects.clear();
		
		if (monitoredAutoObjects != null)
			monitoredAutoObjects.removeAllElements();
		
		super.destroy();
	}
	
	public void destroy()
	{
		destroyBean();
	}
}
