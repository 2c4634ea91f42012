package elneRel.ps;

/**
 * A token that is pushed as it is (number, string, literal name), so it is never taken for an
 * operator.
 */
class BaseFISTpsReaderValue {

  BaseFISTpsReaderValue(Object value) {
    itsValue = value;
  }

  /**
   * Any object; only the wrapper marks it as not an operator.
   */
  Object itsValue;

}
