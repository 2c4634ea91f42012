/*
 * Carries the raw field bytes that readDescriptor copies and setDescriptor replays.
 */
package elneRel.doc.load;

class IocaFISTdocLoaderDesc
{
/*****************************************************************
* Attributes.
*****************************************************************/
	byte[] buf = null;
}
