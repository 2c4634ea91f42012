/*
 * Groups a StringsFISTgraphicDest and a ComplexFISTgraphicDest in one package-private holder with
 * no behavior.
 */
package elneRel.imaging;

class StdFISTgraphicNews
{
    StringsFISTgraphicDest strings_dest;
    ComplexFISTgraphicDest complex_dest;
};
