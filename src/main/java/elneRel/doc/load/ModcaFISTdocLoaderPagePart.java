package elneRel.doc.load;

import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.doc.FISTdocPart;

/**
 * A part placed on a page or in a parts view, with its placement values; negative composite
 * values and a zero rotation mean the defaults.
 */
class ModcaFISTdocLoaderPagePart
{

FISTdocPart				part;
FISTposition			pos=null;
FISTdimension			dim=null;
int						rot=0;
/**
 * The -1 composite values, the zero rotation and a null layer leave the default placement in
 * effect.
 */
int						composite_mode=-1;
double					composite_opacity=-1.0;
String					layer=null;

/**
 * The part is given at construction; all placement values start at their defaults.
 */
ModcaFISTdocLoaderPagePart(FISTdocPart part)
	{
	this.part=part;
	}

}
