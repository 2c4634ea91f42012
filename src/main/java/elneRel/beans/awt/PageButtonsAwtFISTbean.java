/*
 * Bean with four navigation buttons, first, previous, next and last, laid out in one row.
 * makeCustom builds them, getButton addresses them by index 1 to 4, customEvent forwards their
 * clicks to the document view client, and syncTool2 enables each one from the client's matching
 * can-move test. customDestroy releases them, after which every index lookup returns null.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

import java.awt.Event;
import java.awt.GridLayout;

public class PageButtonsAwtFISTbean extends BaseDocviewToolAwtFISTbean
{ 
  private AwtFISTuiButton itsFirstButton, itsPrevButton, itsNextButton, itsLastButton;

  public PageButtonsAwtFISTbean()
  { super(); setHelpTool(null);
  }

  protected synchronized AwtFISTuiButton getButton(int index)
  { switch (index)
    { case 1: return itsFirstButton;
      case 2: return itsPrevButton;
      case 3: return itsNextButton;
      case 4: return itsLastButton;
      // Any index outside 1 to 4 yields null, which the loops below skip.
      default: return null;
    }
  }

  protected boolean makeCustom()
  { itsFirstButton=new AwtFISTuiButton(new AwtFISTuiIcon("firstpage"),"First").setTooltip("First Image");
    itsPrevButton=new AwtFISTuiButton(new AwtFISTuiIcon("prevpage"),"Prev").setTooltip("Previous Image");
    itsNextButton=new AwtFISTuiButton(new AwtFISTuiIcon("nextpage"),"Next").setTooltip("Next Image");
    itsLastButton=new AwtFISTuiButton(new AwtFISTuiIcon("lastpage"),"Last").setTooltip("Last Image");
    // One row with zero columns lets GridLayout add a column for each of the four buttons.
    setLayout(new GridLayout(1,0));
    add(itsFirstButton); add(itsPrevButton); add(itsNextButton); add(itsLastButton);
    return true;
  }

  protected void customSetHelp()
  { for (int i=1;i<=4;i++)
    { AwtFISTuiButton tbutton=getButton(i);  if (tbutton!=null) tbutton.setHelp(this);
    }
  }

  protected void customEnable(boolean visenabled)
  { for (int i=1;i<=4;i++)
    { AwtFISTuiButton tbutton=getButton(i);  if (tbutton!=null) tbutton.setButtonEnabled(visenabled);
    }
  }

  protected boolean customEvent(Event tevent)
  { if (tevent.id==Event.ACTION_EVENT)
    { DocviewFISTclient tclient=getDocviewClient(); 
      if (tclient!=null)
      { if (tevent.target==itsFirstButton) tclient.first();
        else if (tevent.target==itsPrevButton) tclient.prev();
        else if (tevent.target==itsNextButton) tclient.next();
        else if (tevent.target==itsLastButton) tclient.last();
        else return false;
      }
    }
    // Every path returns false, including after one of the navigation calls.
    return false;
  }

  protected void customDestroy()
  { if (itsFirstButton!=null) { itsFirstButton.destroy(); itsFirstButton=null; }
    if (itsPrevButton!=null) { itsPrevButton.destroy(); itsPrevButton=null; }
    if (itsNextButton!=null) { itsNextButton.destroy(); itsNextButton=null; }
    if (itsLastButton!=null) { itsLastButton.destroy(); itsLastButton=null; }
  }

  protected String getHelpTool(Object tob)
  { if (tob==itsFirstButton) return "firstpage";
    if (tob==itsPrevButton) return "prevpage";
    if (tob==itsNextButton) return "nextpage";
    if (tob==itsLastButton) return "lastpage";
    return null;
  }

  protected boolean toolEnabled(DocviewFISTclient tclient)
  { return true;
  }

  protected void syncTool2(DocviewFISTclient tclient)
  { 
    AwtFISTuiButton tbutton;
    // Each button is enabled from its own test, so at the first page First and Prev can be off
    // while Next and Last stay on.
    tbutton=getButton(1); if (tbutton!=null) tbutton.setButtonEnabled(tclient.canFirst());
    tbutton=getButton(2); if (tbutton!=null) tbutton.setButtonEnabled(tclient.canPrev());
    tbutton=getButton(3); if (tbutton!=null) tbutton.setButtonEnabled(tclient.canNext());
    tbutton=getButton(4); if (tbutton!=null) tbutton.setButtonEnabled(tclient.canLast());
  }
}
