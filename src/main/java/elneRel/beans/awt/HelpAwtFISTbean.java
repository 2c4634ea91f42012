/*
 * Toolbar bean that opens a help page in the browser and, on each press, prints memory figures to
 * standard output. apply() first does an optional garbage collection, then prints the memory
 * numbers, then walks up the AWT parents to find an Applet whose context can open the page held in
 * itsURLstring in the window named by itsURLtarget. The two setters replace that page and target.
 */
package elneRel.beans.awt;

import elneRel.FISTmemoryManager;
import elneRel.LocalFISTenvironment;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

import java.applet.Applet;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

public class HelpAwtFISTbean extends BaseToolAwtFISTbean
{ 
  private String itsURLstring="http://www.viewer-vendor.example/viewer_help.htm";
  private String itsURLtarget="_new";

  public HelpAwtFISTbean()
  { super(); setHelpTool("help");
  }

  protected AwtFISTuiButton makeButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("help"),"Help").setTooltip("Help");
  }

  public void apply()
  { if (getShiftPressed())
    {
System.out.println("SYSTEM.GC"); 
      System.gc(); 
    }
    // The local memory line is printed only when the environment has a memory manager; the JVM
    // totals are always printed.
    FISTmemoryManager tmm=LocalFISTenvironment.getMemoryManager(); 
    if (tmm!=null) System.out.println("LOCAL BYTES USED="+tmm.totalBytesUsed()+" RESERVED="+tmm.totalBytesReserved()); 
    System.out.println("SYSTEM MEMORY TOTAL="+Runtime.getRuntime().totalMemory()+" FREE="+Runtime.getRuntime().freeMemory()); 

    // Lookup current applet in the component hierarchy
    // This gives the browser context to call showDocument()
    Container tcontainer=getParent(); Applet tapplet=null;
    // Every Applet ancestor overwrites tapplet, so the outermost one found is used.
    while (tcontainer!=null) 
    { if (tcontainer instanceof Applet) tapplet=(Applet)tcontainer; 
      tcontainer=tcontainer.getParent();
    }
    // With no Applet ancestor or a null URL, nothing is opened; a malformed URL string also ends
    // without opening anything.
    if (tapplet!=null && itsURLstring!=null)
    { try
      { tapplet.getAppletContext().showDocument(new URL(itsURLstring),itsURLtarget);
      } catch(MalformedURLException tex) {}
    }
  }

  public void setHelpURLstring(String ts)
  { itsURLstring=ts;
  }

  public void setHelpURLtarget(String ts)
  { itsURLtarget=ts;
  }

}
