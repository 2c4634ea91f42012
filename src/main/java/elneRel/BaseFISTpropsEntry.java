package elneRel;

/**
 * One property of a BaseFISTprops: its name and sub names, its declared type (the class of its
 * values), its value (BaseFISTprops' null value while unset), option flags and the revision of
 * its last change.
 */
class BaseFISTpropsEntry
{
  String name;
  String[] subnames;
  Class type;
  Object value;
  int options;
  /**
   * The owner's revision at the entry's last non-silent change; 0 until then.
   */
  int revision;
}
