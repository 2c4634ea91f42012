import elneRel.FISText;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTuserPrefs;
import elneRel.IntObjFISThashtable;
import elneRel.LocalFISTenvironment;
import elneRel.beans.awt.AwtFISTbeanUtils;
import elneRel.beans.awt.BaseToolAwtFISTbean;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.beans.awt.FindTextAwtFISTbean;
import elneRel.beans.awt.PrintAwtFISTbean;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.tools.ZoomBackFISTclientTool;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.imaging.SharedFISTfonts;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiCollapsablePanel;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiPanel;
import elneRel.ui.awt.AwtFISTuiUtils;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class unit4_consist_viewer
  extends Applet
  implements AwtFISTuiImageAccessor,
             LayoutManager,
             FISTqueueRunnable,
             FISTdocLoadNotify,
             PrintFISTclientDest,
             FISTclientStorage,
             FISTclientResourceManager,
             FISTclientHelp,
             FISTqueueFilter,
             FISText
{

  /* Applet life cycle */

  public  void          stop  ()
  {
    // The teardown order matters. Preferences are written while the display client, find-text bean
    // and annot layout are still alive, and the document queue is destroyed before the groups it
    // may load into are released.
    if (itsDM != null)
    { itsDM.destroy(); itsDM = null; }
    
    if (itsAM != null)
    { itsAM.destroy(); itsAM = null; }
    
    // Each preference is written only if prefIsActive allows it. closePrefs is called once at the
    // end, after all writes.
    if (itsUserPrefs != null)
    { if (
        (itsLastCpLoc != null) &&
        prefIsActive("cp_location")
      )
      itsUserPrefs.setUserPref(
        "cp_location",
        itsLastCpLoc
      );
      
      if (
        (itsLastCpState >= 0) &&
        prefIsActive("cp_collapsed")
      )
      itsUserPrefs.setBooleanUserPref(
        "cp_collapsed",
        (itsLastCpState == 1)
      );
      
      DisplayFISTclient dispClient = getDispClient();
      if (dispClient != null)
      { if (prefIsActive("default_zoom"))
        { if (dispClient.hasImage())
            itsUserPrefs.setUserPref(
              "default_zoom",
              ("" + (int)dispClient.getZoom()) + "%"
            );
          else
            itsUserPrefs.clearUserPref(
              "default_zoom"
            );
        }
        
        if (prefIsActive("default_fit"))
        { if (dispClient.hasImage())
          { String fit;
            
            boolean fitH = dispClient.getFitH();
            
            // The fit flags are encoded as: width and height both set gives "both", width only
            // gives "width", height only gives "height", and neither gives "none".
            if (dispClient.getFitW())
              fit = (fitH ? "both" : "width");
            else
              fit = (fitH ? "height" : "none");
            
            itsUserPrefs.setUserPref(
              "default_fit", fit
            );
          }
          else
            itsUserPrefs.clearUserPref(
              "default_fit"
            );
        }
      }
      
      if (itsFindTextBean != null)
      { if (prefIsActive("findtext_text"))
        { String findtext = itsFindTextBean.getText();
          if (findtext != null)
            itsUserPrefs.setUserPref(
              "findtext_text",
              findtext
            );
          else
            itsUserPrefs.clearUserPref(
              "findtext_text"
            );
        }
        
        itsFindTextBean = null;
      }
      
      if (
        (itsAnnotLayout != null) &&
        prefIsActive("annottools_hidden")
      )
      itsUserPrefs.setBooleanUserPref(
        "annottools_hidden",
        !itsAnnotLayout.getOn()
      );
      
      itsUserPrefs.closePrefs(); itsUserPrefs = null;
    }
    
    // The lock makes sure the queue is destroyed and nulled as one step with respect to other code
    // that synchronizes on this applet.
    synchronized (this)
    { if (itsDocQueue != null)
      { itsDocQueue.destroy(); itsDocQueue = null; }
    }
    
    // Each group receives one decRef and the table is then dropped, so this applet's references
    // are released exactly once. Null entries are skipped.
    if (itsGroups != null)
    { Enumeration elements = itsGroups.elements();
      while (elements.hasMoreElements())
      { FISTdocGroup group = (FISTdocGroup)elements.nextElement();
        if (group != null)
          group.decRef(1);
      }
      
      itsGroups.clear(); itsGroups = null;
    }
    
    if (itsContents != null)
    { itsContents.clear(); itsContents = null; }
    
    if (itsCookies != null)
    { itsCookies.clear(); itsCookies = null; }
    
    if (itsParams != null)
    { itsParams.clear(); itsParams = null; }
    
    if (itsDocsExtParams != null)
    { Enumeration elements = itsDocsExtParams.elements();
      while (elements.hasMoreElements())
      { Hashtable params = (Hashtable)elements.nextElement();
        if (params != null)
          params.clear();
      }
      
      itsDocsExtParams.clear();
      itsDocsExtParams = null;
    }
    
    if (itsUiPrintBean != null)
    { itsUiPrintBean.destroy(); itsUiPrintBean = null; }
    
    if (itsZoomBack != null)
    { itsZoomBack.destroy(); itsZoomBack = null; }
    
    if (itsDocviewClient != null)
    { itsDocviewClient.decRef(1); itsDocviewClient = null; }
    
    if (itsSharedFonts != null)
    { itsSharedFonts.destroy(); itsSharedFonts = null; }
    
    // These two tables are cleared but not nulled, because their fields are initialized at
    // construction and are not rebuilt here.
    itsFocusables.clear(); itsTools.clear();
    
    if (itsAccelKeys != null)
    { itsAccelKeys.clear(); itsAccelKeys = null; }
    
    itsLastCpBtn = null; itsLastCpName = null; itsLastCpLoc = null;
    
    if (itsContent != null)
    { itsContent.destroy(); itsContent = null; }
    
    if (itsPopup != null)
    { itsPopup.dispose(); itsPopup = null; }
    
    // The shared local environment is torn down only when the last live instance of this applet
    // stops. Instances share the static itsInstances list.
    itsInstances.removeElement(this);
    if (itsInstances.size() <= 0)
      LocalFISTenvironment.destroyLocal();
  }

  /**
   * The applet draws itself only when it acts as a button for a popup frame. The 3D bevel appears
   * raised when the mouse is up and sunk while it is pressed.
   */
  public  void          paint (Graphics g)
  { if (itsPopup != null)
    { Dimension size = size();
      g.setColor(Color.black);
      g.fill3DRect(0, 0, size.width - 1, size.height - 1, !(itsMouseDown));
      g.setColor(Color.lightGray);
      g.fill3DRect(1, 1, size.width - 2, size.height - 2, !(itsMouseDown));
    }
  }
  
  /**
   * Dispatches the deprecated AWT 1.0 events. Returning true marks the event consumed, and false
   * lets it propagate to the container.
   */
  public  boolean       handleEvent (Event evt)
  { switch (evt.id)
    { case Event.WINDOW_DESTROY:
        if ((itsPopup != null) && itsPopup.isVisible())
        { itsPopup.hide(); repaint(); }
        return false;
      // Paging and marker keys are checked before the accelerator table, so an accelerator bound
      // to PGUP, PGDN or F3 never fires while the docview client exists and its UI is enabled.
      case Event.KEY_PRESS:
      case Event.KEY_ACTION:
        { DocviewFISTclient dvc = itsDocviewClient;
          if (dvc != null)
          { if (!(dvc.uiDisabled()))
            { switch (evt.key)
              { case Event.PGUP:
                  dvc.prev(); return true;
                case Event.PGDN:
                  dvc.next(); return true;
                case Event.F3:
                  if ((evt.modifiers & Event.SHIFT_MASK) != 0)
                    dvc.prevMarker();
                  else
                    dvc.nextMarker();
                  return true;
              }
            }
          }
          
          IntObjFISThashtable accelKeys = itsAccelKeys;
          if (accelKeys != null)
          { Object evtKeyObj = accelKeys.get(evt.key);
            if (evtKeyObj != null)
            { if (evtKeyObj instanceof BaseToolAwtFISTbean)
              { BaseToolAwtFISTbean tbean = (BaseToolAwtFISTbean)evtKeyObj;
                if (tbean.getAccelEnabled())
                  tbean.apply();
              }
              
              // A key found in the accelerator table is consumed even when its bean is disabled or
              // is not a tool bean, so it never reaches other handlers.
              return true;
            }
          }
        }
        return false;
      case Event.MOUSE_DOWN:
        if (itsPopup != null)
        { itsMouseDown = true;
          repaint();
        }
        return true;
      case Event.MOUSE_UP:
        // The popup is toggled only if the release happens inside the applet, so dragging off the
        // button and releasing cancels the toggle.
        if (itsPopup != null)
        { if (inside(evt.x, evt.y))
          { if (itsPopup.isVisible())
              itsPopup.hide();
            else
              itsPopup.show();
          }
          
          itsMouseDown = false;
          repaint();
        }
        return true;
      case Event.ACTION_EVENT:
        if (evt.target != null)
        { if (
            (evt.target instanceof AwtFISTuiChoice) &&
            (evt.target == itsLastCpBtn)
          )
          { int choice =
              ((AwtFISTuiChoice)evt.target).getSelectedIndex(); 
            Component cp = getControlPanel();
            switch (choice)
            { case 0:
                if (cp instanceof AwtFISTuiCollapsablePanel)
                { AwtFISTuiCollapsablePanel acp =
                    (AwtFISTuiCollapsablePanel)cp;
                  
                  if (acp.isMaximized())
                  { acp.toggleMax(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, true, true
                    );
                  }
                  else
                  if (!(acp.isCollapsed()))
                  { acp.toggle(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, false, true
                    );
                  }
                }
                break;
              // Choice 1 steps the panel up one state: collapsed becomes normal, and normal
              // becomes maximized. An already maximized panel is left as it is.
              case 1:
                if (cp instanceof AwtFISTuiCollapsablePanel)
                { AwtFISTuiCollapsablePanel acp =
                    (AwtFISTuiCollapsablePanel)cp;
                  
                  if (acp.isCollapsed())
                  { acp.toggle(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, true, true
                    );
                  }
                  else
                  if (!(acp.isMaximized()))
                  { acp.toggleMax(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, true, false
                    );
                  }
                }
                break;
              case 3:
              case 4:
              case 5:
              case 6:
                { final String[] locations =
                    new String[] {
                      "left", "top", "right", "bottom"
                    };
                  final boolean on = false;
                  // Choices 3 to 6 map to locations[0..3]: choice 3 is "left" and choice 6 is
                  // "bottom". Choice 2 and any index above 6 fall through and do nothing.
                  String loc = locations[choice - 3];
                  Component[] maxexcls = null;
                  
                  // The old panel's max-exclude list is read before the panel is removed and
                  // destroyed. It is then copied onto the new panel, so the components stay
                  // excluded after the move.
                  if (cp != null)
                  { if (cp instanceof AwtFISTuiCollapsablePanel)
                    { maxexcls =
                        ((AwtFISTuiCollapsablePanel)cp).getMaxExcludes();
                      ((AwtFISTuiCollapsablePanel)cp).showMaxHidden();
                    }
                    itsContent.remove(cp); AwtFISTuiUtils.destroy(cp);
                  }
                  
                  cp =
                    addControlPanel(
                      loc, getParameter("cp_buttons"),
                      getBoolParamT("cp_docs"),
                      getBoolParamT("cp_annots"),
                      getParameter("cp_tools_ui"),
                      on
                    );
                  if (cp != null)
                  { if (maxexcls != null)
                    { for (int i = 0; i < maxexcls.length; i++)
                        ((AwtFISTuiCollapsablePanel)cp).addMaxExclude(maxexcls[i]);
                    }
                    
                    AwtFISTbeanUtils.safeRevalidate(itsContent);
                    
                    configCpButton(
                      (AwtFISTuiChoice)evt.target, null, loc, true, true
                    );
                  }
                }
                break;
            }
          }
          else
          if (
            (evt.target instanceof AwtFISTuiCollapsablePanel) &&
            (evt.target == getControlPanel())
          )
          { AwtFISTuiCollapsablePanel cp =
              (AwtFISTuiCollapsablePanel)evt.target;
            
            configCpButton(
              null, null, null, !(cp.isCollapsed()), !(cp.isMaximized())
            );
          }
          else
          if (evt.target == itsAnnotLayout)
          { boolean annotating = itsAnnotLayout.getOn();
            if (!annotating)
            { Object extra =
                itsAnnotLayout.getAutoObject("AnnotateClient");
              if (extra != null)
                ((AnnotateFISTclient)extra).setAnnotateMode(0);
            }
            if (itsAnnotLayoutHidesAnnots)
            { DocviewFISTclient dvc = itsDocviewClient;
              if (dvc != null)
                dvc.setAnnotsHidden(!annotating);
            }
            return true;
          }
        }
        return false;
      default:
        return false;
    }
  }

  /* AwtFISTuiImageAccessor */

  public  Image         getImage (String name)
  { if (name != null)
    { if (name.equals("logo.gif"))
      { /* logo.gif */
        return AwtFISTuiUtils.decodeImage(
          24, 24,
          new int[]
            {
              -11992833, 167902981, 65794, 16974853, 101123591, 
              134810113, 201261824, -16776948, 219025168, 285672968, 
              151650571, 33489408, 16843026, 320083222, 387450631, 
              134810113, 184680194, 65817, 437984285, 505356305, 
              101189898, 17498623, 33554689, 555885348, 623257384, 
              101058569, 167840513, -16646143, 690629420, 758001409, 
              808521992, 151650571, 33489408, 20067124, 892155393, 
              20387846, 134810113, 184680194, 79929, 976567100, 16858384, 
              285739274, 17498623, 33554750, 960446529, 21102915, 
              272893961, 1157711361, -16646143, 1195919690, 1263291726, 
              1328612872, 1347506770, 33489408, 22230100, 1431721816, 
              1499072049, 101077083, 1543634690, 89438, 1600151906, 
              1667523857, 285607431, 140902911, 33554791, 1747806570, 
              1801022573, 117835270, 409890561, -16646143, 1886417206, 
              1920169077, 1980106248, 1870099832, 33489408, -16449240, 
              101058670, 167840513, -16580606, 41484665, 2033975674, 
              101779566, 1157725183, 83951370, 33507584
            },
          new int[]
            {
              16777215, -1, -197124, -1509907, -9331302, -14730896, 
              -14473861, -14407813, -14210691, -15460751, -8684369, 
              -263171, -2363944, -13657527, -16749512, -15511459, 
              -14602379, -14276995, -1576233, -9784261, -13198293, 
              -15430087, -16159415, -14990232, -14867850, -66059, 
              -4992422, -8274894, -10243784, -13460426, -16548298, 
              -16100017, -12891515, -1512030, -4008639, -6042811, 
              -8734150, -12213459, -14511808, -4597301, -2500120, -533, 
              -1185161, -2761125, -4664759, -7421902, -9915325, 
              -2561061, -2696220, -14538376, -1332, -397702, -2104473, 
              -3942838, -3808584, -2695708, -67151, -331648, -1710484, 
              -5517480, -394245, -2629916, -1883, -1841813, -4271036, 
              -4532106, -459785, -2958367, -14408324, -8815954, 
              -526342, -3181, -857226, -2498464, -4533433, -6961848, 
              -8930736, -12278450, -14120104, -13738127, -14605447, 
              -13750143, -12500340, -791169, -3483054, -5649085, 
              -8603081, -11688147, -15430097, -16750535, -15450525, 
              -14999947, -14737032, -2104210, -3155114, -4795831, 
              -7224512, -9653191, -12672712, -15890116, -15572139, 
              -14534285, -14013314, -4336567, -5912010, -10178517, 
              -12870104, -15890391, -16237479, -15196302, -15460752, 
              -15197581, -2561349, -3152198, -4793416, -5647175, 
              -5650495, -4407850, -6645054, -10658148, -5131824, 
              -262660, -2697498, -460549
            }
        );
      }
      
      if (name.equals("usenglish.gif"))
      { /* usenglish.gif */
        return AwtFISTuiUtils.decodeImage(
          28, 20,
          new int[]
            {
              -9437183, 50266371, 67438086, -16513272, -16515063, 
              67043850, 201262860, -16515063, 34409997, 235802127, 
              269549316, 286457604, 69139, 336794644, 353107718, 
              370671364, 590349, 235736590, 236519174, 421199620, 
              596739, 33751554, 35397119, 85860351, 67117089, 
              572596769, 572728575, 103096319, 67118631, -16635863, 
              -16373205, -16515028, 402590998, 402588672, 758054669, 
              271515396, 3092735, 221327615, 67121672, -15923448, 
              -9437184
            },
          new int[]
            {
              16777215, -9208932, -14601852, -14075516, -14599796, 
              -10861957, -1612966, -1612957, -1615270, -9735268, 
              -13548916, -10857844, -543307, -13551220, -14075508, 
              -11386245, -1082509, -1082501, -1084557, -13022572, 
              -13024628, -13548908, -547419, -547428, -11386236, 
              -1076084, -553844, -15193733, -11910524, -1074028, 
              -549732, -551788, -5919299, -7562042, -7037754, -7562034, 
              -5399363, -549740, -2710116, -31621, -29564, -553852, 
              -1078140, -1080188, -2708051, -3236708, -1084565, 
              -2703939, -541259, -541251, -3238764
            }
        );
      }
      
      if (name.equals("german.gif"))
      { /* german.gif */
        return AwtFISTuiUtils.decodeImage(
          28, 20,
          new int[]
            {
              -9436929, 268566276, 16715777, -16514817, 268566276, 
              16715777, -16514817, 268631812, 16715778, -16514817, 
              268631812, 16715778, -16514817, 268697348, 16715779, 
              -16514817, 268697348, 16715779, -9437184
            },
          new int[]
            {
              16777215, -16777216, -2416112, -16370
            }
        );
      }
      
      if (name.equals("dutch.gif"))
      { /* dutch.gif */
        return AwtFISTuiUtils.decodeImage(
          28, 20,
          new int[]
            {
              -9436929, 268566276, 16715777, -16514817, 268566276, 
              16715777, -16514817, 268631812, 16715778, -16514817, 
              268631812, 16715778, -16514817, 268697348, 16715779, 
              -16514817, 268697348, 16715779, -9437184
            },
          new int[]
            {
              16777215, -2219760, -1, -16764516
            }
        );
      }
    }
    
    return null;
  }

  /* Applet life cycle */

  public void destroy() {

  }

  /* index of the char before the first unquoted '[' that follows a ']', or -1 */

  private               int             findX                   (String param)
  { boolean inQuote1 = false;
    boolean inQuote2 = false;
    boolean char0 = false;
    
    for (int i = 0; i < param.length(); i++)
    { switch (param.charAt(i))
      { case '\"':
          if (!inQuote1) inQuote2 = !inQuote2;
          break;
        case '\'':
          if (!inQuote2) inQuote1 = !inQuote1;
          break;
        case '[':
          if (char0 && !inQuote1 && !inQuote2)
            return i - 1;
          break;
        case ']':
          char0 = true;
          break;
      }
    }
    
    return -1;
  }

  /**
   * The text is stripped only when it both starts and ends with a double quote and has length 2 or
   * more. A single '"' comes back unchanged.
   */
  private               String          deQuote                 (String text)
  { if (text != null)
    { int tlen = text.length();
      if (
        (tlen >= 2) &&
        (text.charAt(0) == '\"') &&
        (text.charAt(tlen - 1) == '\"')
      )
        return text.substring(1, tlen - 1);
    }
    
    return text;
  }

  /**
   * Splits at the first space outside a quote that opened at index 0. The remainder goes into
   * rest[0], which is left untouched when the space is the last character. Text must not be null.
   */
  private               String          deQuotePlus             (
    String  text, String[] rest
  )
  { char in = 0;
    
    loop: {
      for (int i = 0; i < text.length(); i++)
      { char cx = text.charAt(i);
        if (cx == ' ')
        { if (in == 0)
          { if ((rest != null) && ((i + 1) < text.length()))
              rest[0] = text.substring(i + 1);
            text = text.substring(0, i);
            break loop;
          }
        }
        else
        if (cx == in)
          in = 0;
        else
        if (
          (i == 0) &&
          ((cx == '\'') || (cx == '\"'))
        )
          in = cx;
      }
    }
    
    return deQuote(text);
  }

  /**
   * Unlike deQuote, this returns null rather than the input when the trimmed text is not enclosed
   * in [ ]. An input of "[]" gives "".
   */
  private               String          deBracket               (String param)
  { if (param != null)
    { param = param.trim();
      int tlen = param.length();
      if (
        (tlen >= 2) &&
        (param.charAt(0) == '[') &&
        (param.charAt(tlen - 1) == ']')
      )
        return param.substring(1, tlen - 1);
    }
    
    return null;
  }

  /* alert dialog */

  private               void            doAlert                 (String text)
  { AwtFISTuiOkCancelDialog dialog =
      new AwtFISTuiOkCancelDialog(true, true, false);
    
    dialog.setStyledMessage(text);
    dialog.doModal(this, true);
  }

  /* focus routines */

  private               void            setFocusable            (String searches, Component focusable)
  { if ((itsFocusables != null) && (searches != null))
    { if (focusable != null)
        itsFocusables.put(searches, focusable);
      else
        itsFocusables.remove(searches);
    }
  }

  private               void            doFocus                 (String searches)
  { if ((itsFocusables != null) && (searches != null))
    { Component focusable = (Component)itsFocusables.get(searches);
      if (focusable != null)
        focusable.requestFocus();
    }
  }
  
  /**
   * Shared by all instances in this class loader. Used to decide when the last instance has
   * stopped.
   */
  private static        Vector          itsInstances  = new Vector();

  private               Frame           itsPopup;
  private               AwtFISTuiPanel        itsContent;
  private               SharedFISTfonts       itsSharedFonts;
  private               DocviewFISTclient     itsDocviewClient;
  private               ZoomBackFISTclientTool
    itsZoomBack           = null;
  private               Hashtable       itsFocusables = new Hashtable();
  private               Hashtable       itsTools      = new Hashtable();
  private               IntObjFISThashtable   itsAccelKeys  = null;
  private               AwtFISTuiButton       itsLastCpBtn;
  private               String          itsLastCpName;
  private               String          itsLastCpLoc;
  /**
   * -1 means no state has been recorded yet, and 1 means collapsed.
   */
  private               int             itsLastCpState = -1;
  private               PrintAwtFISTbean      itsUiPrintBean = null;
  private               ComponentLayoutAwtFISTbean
    itsAnnotLayout;
  private               boolean         itsAnnotLayoutHidesAnnots;

  private               unit4_consist_viewerDM  itsDM;
  private               unit4_consist_viewerAM  itsAM;
  private               Hashtable       itsGroups;
  private               Hashtable       itsContents;
  private               Hashtable       itsCookies;
  private               Hashtable       itsParams;
  private               Hashtable       itsDocsExtParams;
  private               FISTqueue       itsDocQueue;
  private               FISTuserPrefs       itsUserPrefs = null;
  private             FindTextAwtFISTbean
    itsFindTextBean       = null;
  
  private               boolean         itsMouseDown;

}



/* end of class unit4_consist_viewer */
