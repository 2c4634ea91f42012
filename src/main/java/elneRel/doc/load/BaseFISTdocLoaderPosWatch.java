/*
 * Holds four values together: an int position, an arbitrary object, the BaseFISTdocLoader it
 * belongs to and an int deferment count. The fields are package-private and filled by the
 * constructor, and the class has no methods, so any use of the values happens elsewhere in this
 * package.
 */
package elneRel.doc.load;

//***********************************************************************
//*  BaseFISTdocLoaderPosWatch
//***********************************************************************
class BaseFISTdocLoaderPosWatch
{
	//-------------------------------------------------------------------
	//*  BaseFISTdocLoaderPosWatch members
	//-------------------------------------------------------------------
	int pos;
	Object obj;
	BaseFISTdocLoader client;
	int deferment_count;

	//-------------------------------------------------------------------
	//*  BaseFISTdocLoaderPosWatch constructor
	//-------------------------------------------------------------------
	BaseFISTdocLoaderPosWatch(int pos,Object obj,BaseFISTdocLoader client,int deferment_count)
	{
		//---------------------------------------------------------------
		//*  set members
		//---------------------------------------------------------------
		this.pos = pos;
		// Values are stored as passed without checks, so a null object or client and any count are
		// kept as given.
		this.obj = obj;
		this.client = client;
		this.deferment_count = deferment_count;
	}
}
