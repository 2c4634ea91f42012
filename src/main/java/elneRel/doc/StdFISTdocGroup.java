/*
 * Keeps a document group's name and a hide-document-names flag as named properties in the
 * inherited property store; setters and getters use the same keys.
 */
package elneRel.doc;

import elneRel.BaseFISTprops;

//Standard doc group implementation
public class StdFISTdocGroup extends BaseFISTprops implements FISTdocGroup
{

public StdFISTdocGroup()
{
    addStringProp("name");
    addBooleanProp("hide_doc_names");
}

public void setGroupName(String name)
{setStringProp("name", name);}

public void setGroupHideDocNames(boolean hide_doc_names)
{setBooleanProp("hide_doc_names", hide_doc_names);}

@Override
public String getGroupName()
{return getStringProp("name");}

@Override
public boolean getGroupHideDocNames()
{return getBooleanProp("hide_doc_names");}

}
