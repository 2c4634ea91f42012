/*
 * Stateless marker object; the stack operations detect it by its type alone.
 */
package elneRel.ps;

class BaseFISTpsReaderMark implements FISTpsMark {

  // Constructors -----------------------------------------------------------

  BaseFISTpsReaderMark() {}

}
