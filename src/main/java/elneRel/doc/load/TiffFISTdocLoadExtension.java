package elneRel.doc.load;

import java.util.Vector;

/**
 * An extension handed to the TIFF loader through addExtension: it reads the data of the private
 * tags it names and gives back the annotations it found in them.
 */
public interface TiffFISTdocLoadExtension
{
   /**
    * @return  the tag ids this extension reads.
    */
   int[] getSupportedTagIds();

   /**
    * Takes the data of one of its tags.
    */
   void processExtTagData(int id, byte[] data);

   /**
    * @return  the annotations made from the tag data, or null.
    */
   Vector getAnnotations();

   /**
    * @return  a fresh extension of the same kind for a further page, or null.
    */
   TiffFISTdocLoadExtension makeSlave();
}
