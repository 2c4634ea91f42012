/*
 * Language chooser bean whose button is a drop-down listing English followed by each language from
 * the local environment. apply() maps the selected index back to a language, hands it to the
 * outermost AwtFISTuiPanel ancestor and swaps the button icon to that language's icon base.
 * setLanguage only updates the icon.
 */
package elneRel.beans.awt;

import elneRel.FISTlanguage;
import elneRel.LocalFISTenvironment;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiPanel;

import java.awt.Container;

public class LanguageAwtFISTbean extends BaseToolAwtFISTbean
{ public LanguageAwtFISTbean()
  { super(); setHelpTool("language");
  }

  protected AwtFISTuiPanel getTopPanel()
  { AwtFISTuiPanel ttoppanel=null; Container tcontainer=getParent(); 
    while (tcontainer!=null)
    { if (tcontainer instanceof AwtFISTuiPanel) ttoppanel=(AwtFISTuiPanel)tcontainer;
      tcontainer=tcontainer.getParent();
    }
    return ttoppanel;
  }

  protected AwtFISTuiButton makeButton()
  { AwtFISTuiChoice tchoice=new AwtFISTuiChoice(new AwtFISTuiIcon("usenglish",false,false));
    // English is always item 0, so each environment language sits one index above its position in
    // the array.
    tchoice.addItem("English");
    FISTlanguage[] tlanguages=LocalFISTenvironment.getLanguages();
    if (tlanguages!=null)
    { for (int i=0;i<tlanguages.length;i++)
      { tchoice.addItem(tlanguages[i].getEnglishName());
      }
    }
    return tchoice.setTooltip("Language");
  }

  public void apply()
  { AwtFISTuiButton tbutton=getButton();
    if (tbutton instanceof AwtFISTuiChoice)
    { int i=((AwtFISTuiChoice)tbutton).getSelectedIndex();
      // Index -1, meaning no selection, is ignored.
      if (i>=0)
      { FISTlanguage tlanguage=null;
        // Index 0 keeps tlanguage null, which stands for English; index 2, for example, picks
        // tlanguages[1].
        if (i>0) 
        { FISTlanguage[] tlanguages=LocalFISTenvironment.getLanguages();
          // The bound check guards against the list changing after the choice was built; an
          // out-of-range index falls back to null, the English case.
          if (tlanguages!=null && i<=tlanguages.length) tlanguage=tlanguages[i-1];
        }
        AwtFISTuiPanel ttoppanel=getTopPanel();
        if (ttoppanel!=null) ttoppanel.setLanguage(tlanguage);
// Icon follows the icon base of the chosen language
        String ticon="usenglish";  if (tlanguage!=null) ticon=tlanguage.getIconBase();
        // A language whose icon base is null leaves the current icon in place.
        if (ticon!=null) tbutton.changeIcon(new AwtFISTuiIcon(ticon,false,false));
      }
    }
  }

  public void setLanguage(FISTlanguage tlanguage)
  { if (tlanguage!=null)
    { AwtFISTuiButton tbutton=getButton();
      String ticon=tlanguage.getIconBase();
      if (tbutton!=null && ticon!=null) tbutton.changeIcon(new AwtFISTuiIcon(ticon,false,false));
    }
  }

}
