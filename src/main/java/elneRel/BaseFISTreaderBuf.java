/*
 * A block copied by readBuffer, with its starting offset.
 */
package elneRel;

class BaseFISTreaderBuf
{
  int file_offs;
  byte b[];
}
