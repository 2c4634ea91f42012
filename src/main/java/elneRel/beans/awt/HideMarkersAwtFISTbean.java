/*
 * Toolbar toggle that hides the fixed overlay markers by setting their opacity to zero and shows
 * them again at full opacity.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class HideMarkersAwtFISTbean extends BaseDisplayToolAwtFISTbean
{ public HideMarkersAwtFISTbean()
  { super(); setHelpTool("hidemarkers");
  }

  protected AwtFISTuiButton makeButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("hidemarkers")).setTooltip("Hide Markers");
  }

  protected boolean toolEnabled(DisplayFISTclient tclient)
  { return true;
  }

  protected void performTool(DisplayFISTclient tclient)
  { double topacity; 
    // Any positive opacity, for example 0.4, becomes 0; zero or below becomes 1, so a partial
    // opacity is not restored.
    if (tclient.getFixedOverlayOpacity()>0) topacity=0; else topacity=1; 
    tclient.setFixedOverlayOpacity(topacity);
  }
  
  protected void syncTool2(DisplayFISTclient tclient)
  { selectTool(tclient.getFixedOverlayOpacity()<=0);
  }

}
