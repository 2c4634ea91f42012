package elneRel;

/*
**
** An FISTcharEncoding represents a character encoding.
**
*/
public interface FISTcharEncoding extends FISTobj {

  /*
  ** True if the encoding uses two bytes per character, false if it
  ** uses one.
  */
  boolean doubleByte();

  /*
  ** Returns the unicode value for a given character.
  */
  int getUnicode(int character);

  /*
  ** Returns the character corresponding to a unicode value.
  */
  int getCharacter(int unicode);

}
