/*
 * Bundles byte, int, double and boolean readers, an Enumeration, the strings and complex
 * destinations and the text_vars Hashtable into one package-private holder with no behavior of its
 * own.
 */
package elneRel.imaging;

import elneRel.BooleanFISTreader;
import elneRel.ByteFISTreader;
import elneRel.DoubleFISTreader;
import elneRel.IntFISTreader;

import java.util.Enumeration;
import java.util.Hashtable;

class StdFISTgraphicSourceStep
{
    ByteFISTreader op_reader;
    IntFISTreader int_reader;
    DoubleFISTreader double_reader;
    BooleanFISTreader boolean_reader;
    Enumeration obj_en;
    StringsFISTgraphicDest strings_dest;
    ComplexFISTgraphicDest complex_dest;
    Hashtable text_vars;
};
