package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.util.Hashtable;
import java.util.Vector;

/**
 * On/off button that shows or hides a set of components (and enables or disables tabs) together,
 * e.g. the annotation tools. A press tells the owning component with an ACTION_EVENT whose
 * target is this bean. It also keeps the auto objects of the types added with addAutoObject.
 */
public class ComponentLayoutAwtFISTbean extends BaseToolAwtFISTbean
{
	/**
	 * Starts on, so components and tabs added before any press are shown and enabled.
	 */
	private boolean itsOn = true;
	private Component itsComponent = null;
	private Vector itsVisComps = new Vector();
	/**
	 * Parallel to itsVisTabNames: the name at index i belongs to the panel at index i, so both are
	 * always added and cleared together.
	 */
	private Vector itsVisTabPanels = new Vector();
	private Vector itsVisTabNames = new Vector();
	private Hashtable itsAutoObjects = new Hashtable();



	public ComponentLayoutAwtFISTbean()
	{
		// The button starts pressed to match itsOn.
		selectTool(itsOn);
	}


	protected AwtFISTuiButton makeButton()
	{
		// Blank icon and label; setIconBase and setLabel fill them in after construction.
		return new AwtFISTuiButton((AwtFISTuiIcon)null,"");
	}


	// set up (each returns this, to chain)

	public ComponentLayoutAwtFISTbean setIconBase(String name)
	{
		AwtFISTuiButton b = getButton();

		if (b != null)
			b.changeIcon(new AwtFISTuiIcon(name));

		return this;
	}


	public ComponentLayoutAwtFISTbean setLabel(String label)
	{
		AwtFISTuiButton b = getButton();

		if (b != null)
			b.changeLabel(label,false);

		return this;
	}


	/**
	 * The component that is told of presses and laid out again after a change.
	 */
	public ComponentLayoutAwtFISTbean setComponent(Component comp)
	{
		itsComponent = comp;

		return this;
	}


	public ComponentLayoutAwtFISTbean addAutoObject(String type)
	{
		// Objects of this type are then kept through notifyAutoObjectSet and read with
		// getAutoObject.
		monitorAutoObject(type);

		return this;
	}


	public void setTooltip(String tooltip)
	{
		AwtFISTuiButton b = getButton();

		if (b != null)
			b.setTooltip(tooltip);
	}


	// the set

	public void addVisComp(Component comp)
	{
		// Null and repeated components are ignored.
		if ((comp == null) || itsVisComps.contains(comp))
			return;

		itsVisComps.addElement(comp);

		// A component joins in the current state.
		comp.setVisible(itsOn);
	}


	public void addVisTab(AwtFISTuiTabbedPanel panel, String name)
	{
		// Unlike addVisComp, a repeated panel and name pair is added again.
		if ((panel == null) || (name == null))
			return;

		itsVisTabPanels.addElement(panel);
		itsVisTabNames.addElement(name);

		panel.setTabEnabled(name,itsOn);
	}


	public boolean getOn()
	{
		return itsOn;
	}


	public void setOn(boolean on)
	{
		itsOn = on;

		selectTool(on);

		for (int i = 0; i < itsVisComps.size(); i++)
			((Component)itsVisComps.elementAt(i)).setVisible(on);

		for (int i = 0; i < itsVisTabPanels.size(); i++)
			((AwtFISTuiTabbedPanel)itsVisTabPanels.elementAt(i)).setTabEnabled((String)itsVisTabNames.elementAt(i),on);

		// Only a Container is revalidated, so the new visibility is laid out.
		if (itsComponent instanceof Container)
			AwtFISTbeanUtils.safeRevalidate((Container)itsComponent);
	}


	/**
	 * A press flips the state, then tells the component (or, without one, the parents).
	 */
	public void apply()
	{
		// The state flips first, so the event carries the new state.
		setOn(!itsOn);

		Event evt = new Event(this,Event.ACTION_EVENT,Boolean.valueOf(itsOn));

		// With neither a component nor a parent, nobody is told.
		if (itsComponent != null)
			itsComponent.postEvent(evt);
		else if (getParent() != null)
			getParent().postEvent(evt);
	}


	// auto objects

	public synchronized Object getAutoObject(String type)
	{
		if (type == null)
			return null;

		return itsAutoObjects.get(type);
	}


	protected synchronized void notifyAutoObjectSet(String type, Object obj)
	{
		if (type == null)
			return;

		// A null obj removes the entry, since a Hashtable cannot hold null values.
		if (obj == null)
			itsAutoObjects.remove(type);
		else
			itsAutoObjects.put(type,obj);
	}


	protected void localDestroy()
	{
		// Emptied before super.localDestroy, so no component, panel or auto object is held after
		// destroy.
		itsVisComps.removeAllElements();
		itsVisTabPanels.removeAllElements();
		itsVisTabNames.removeAllElements();
		itsAutoObjects.clear();
		itsComponent = null;

		super.localDestroy();
	}


}
