package elneRel;

/*
**
** FISText is an interface that allows FISTs to be extended
** at run time.
**
*/
public interface FISText {

  /*
  ** ExtCmd is used to send commands to the extension.
  */
  void ExtCmd(String cmd);

  /*
  ** ExtQuery is used to query the extension.
  */
  String ExtQuery(String query);

}
