/*
 * Toolbar toggle that flips the invert flag of the client's image map rather than its display map,
 * creating a standard map when none exists, and selects the button while that map is inverted.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class InvertImageAwtFISTbean extends BaseDisplayToolAwtFISTbean
{ public InvertImageAwtFISTbean()
  { super(); setHelpTool("invertimage");
  }

  protected AwtFISTuiButton makeButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("invertimage")).setTooltip("Invert Image");
  }

  protected boolean toolEnabled(DisplayFISTclient tclient)
  { return true;
  }

  protected void performTool(DisplayFISTclient tclient)
  { FISTrasterMap tmap=tclient.getImageMap(); boolean tneedsset=false;
    // With no image map, a new StdFISTrasterMap is created, flipped and installed with
    // setImageMap; an existing map is only flipped through its own setter.
    if (tmap==null)
    { tmap=new StdFISTrasterMap();
      tneedsset=true;
    }
    if (tmap instanceof StdFISTrasterMap) ((StdFISTrasterMap)tmap).setInvert(!((StdFISTrasterMap)tmap).getInvert());
    if (tneedsset) tclient.setImageMap(tmap);
  }

  protected void syncTool2(DisplayFISTclient tclient)
  { FISTrasterMap tmap=tclient.getImageMap();
    boolean tset=false;
    // Only a StdFISTrasterMap with invert set selects the tool; other map types and null count as
    // not inverted.
    if (tmap instanceof StdFISTrasterMap && ((StdFISTrasterMap)tmap).getInvert()) tset=true;
    selectTool(tset);
  }

}
