/*
 * Sets the bytes as input, lets the base reader read them, executes the array it leaves on the
 * caller's pushed operands, then detaches the input.
 */
package elneRel.ps.pdf;

import elneRel.ByteFISTreader;
import elneRel.ps.BaseFISTpsReader;
import elneRel.ps.FISTpsArray;

class FISTpdfFunctionType4R extends BaseFISTpsReader {

//--------------------process program/procedures--------------------

  void processFunc (ByteFISTreader pIn) {
    setInput(pIn);

    readPs();
    FISTpsArray lProc = popArray();
    if (lProc != null)
      exec(lProc);

    setInput(null);
  }

}
