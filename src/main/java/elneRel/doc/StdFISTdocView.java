/*
 * Exposes public setters for a document view's name and URL, and a method that adds pages.
 */
package elneRel.doc;

import java.net.URL;

//Standard doc view implementation

public class StdFISTdocView extends BaseFISTdocView
{

public void setViewName(String name)
{setName(name);}

public void setViewURL(URL tURL)
{setURL(tURL);}

public void addViewPage(FISTdocViewPage tdocPage)
{addPage(tdocPage);}

}
