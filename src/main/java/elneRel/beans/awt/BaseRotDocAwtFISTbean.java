/*
 * Rotates the current document by rewriting the rotation stored in its doc spec and applying that
 * spec again. getNewViewRot maps the current rotation to the new one; this class returns it
 * unchanged.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocViewSpec;

public class BaseRotDocAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
	protected BaseRotDocAwtFISTbean()
	{
	}
	
	protected int getNewViewRot(int theViewRot)
	{
		return theViewRot;
	}
	
	protected boolean toolEnabled(DocviewFISTclient theDocviewClient)
	{
		// Enabled only when a document is open and the display transform persistence is zero.
		return (theDocviewClient.hasCurrentDoc()
			&& (theDocviewClient.getDisplayXformPersistence() == 0));
	}
	
	protected void performTool(DocviewFISTclient theDocviewClient)
	{
		FISTdoc theDoc = theDocviewClient.getCurrentDoc();
		if (theDoc == null)
			return;
		
		FISTdocSpec theDocSpec = theDocviewClient.getDocSpec(theDoc);
		if (theDocSpec == null)
			return;
		
		int aInitialViewRot = 0;
		
		FISTdocViewPage aViewPage = theDocviewClient.getCurrentDocViewPage();
		
		FISTdocPartSpec aPartSpec = theDocviewClient.getCurrentDocPartSpec();
		
		// The current view page wins over the current part spec. If neither exists, rotation
		// starts from 0.
		if (aViewPage != null)
			aInitialViewRot = theDocviewClient.getDocViewPageSpecViewRot(aViewPage);
		else if (aPartSpec != null)
			aInitialViewRot = aPartSpec.getViewRot();
		
		int aNewViewRot = getNewViewRot(aInitialViewRot);
		
		// The new rotation goes to every page spec of every view spec, or to every part spec, not
		// only the current one. For example, a current page at 90 with getNewViewRot returning 180
		// sets all page specs to 180.
		if (aViewPage != null)
		{
			for (int i = 0; i < theDocSpec.getNumViewSpecs(); i++)
			{
				FISTdocViewSpec theViewSpec = theDocSpec.getViewSpec(i);
				
				for (int j = 0; j < theViewSpec.getNumPageSpecs(); j++)
				{
					theViewSpec.getPageSpec(j).setViewRot(aNewViewRot);
				}
			}
		}
		else if (aPartSpec != null)
		{
			for (int i = 0; i < theDocSpec.getNumPartSpecs(); i++)
			{
				FISTdocPartSpec thePartSpec = theDocSpec.getPartSpec(i);
				
				thePartSpec.setViewRot(aNewViewRot);
			}
		}
		
		// The edited spec has no effect until it is applied here. The early returns for a missing
		// doc or spec skip this step.
		theDocviewClient.applyDocSpec(theDoc, theDocSpec);
	}
}
