package elneRel;

/*
**
** An FISTfunc interface is used to provide a method for obtaining
** the values of a function of one variable, which may have
** several outputs.
**
*/
public interface FISTfunc {
  /*
  ** The number of outputs that will be generated.
  */
  int numOutputs();

  /*
  ** fill is called to fill an array with the values of the function
  ** at x.  The array must be at least numOutputs() in length.
  */
  void fill(double x, double[] outputs);
}
