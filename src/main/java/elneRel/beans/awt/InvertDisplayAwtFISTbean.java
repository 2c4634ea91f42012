/*
 * Toolbar toggle that flips the invert flag of the display client's display map, creating a
 * standard map when the client has none, and selects the button while that map is inverted.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class InvertDisplayAwtFISTbean extends BaseDisplayToolAwtFISTbean
{ public InvertDisplayAwtFISTbean()
  { super(); setHelpTool("invertdisplay");
  }

  protected AwtFISTuiButton makeButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("invertimage")).setTooltip("Invert Display");
  }

  protected boolean toolEnabled(DisplayFISTclient tclient)
  { return true;
  }

  protected void performTool(DisplayFISTclient tclient)
  { FISTrasterMap tmap=tclient.getDisplayMap(); boolean tneedsset=false;
    // With no display map, a new StdFISTrasterMap is created and, after its flag is flipped,
    // installed with setDisplayMap.
    if (tmap==null)
    { tmap=new StdFISTrasterMap();
      tneedsset=true;
    }
    // A display map of another type is left unchanged, so the press has no effect and the button
    // stays unselected.
    if (tmap instanceof StdFISTrasterMap) ((StdFISTrasterMap)tmap).setInvert(!((StdFISTrasterMap)tmap).getInvert());
    if (tneedsset) tclient.setDisplayMap(tmap);
  }

  protected void syncTool2(DisplayFISTclient tclient)
  { FISTrasterMap tmap=tclient.getDisplayMap();
    boolean tset=false;
    // Only a StdFISTrasterMap with invert set selects the tool; a null map counts as not inverted.
    if (tmap instanceof StdFISTrasterMap && ((StdFISTrasterMap)tmap).getInvert()) tset=true;
    selectTool(tset);
  }

}
