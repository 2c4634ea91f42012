package elneRel.ps.ops;

/**
 * Marks the start of a begin/end block. name is the block type that end must match.
 */
class BaseBeginEndMarker {
	String name;
} // class BaseBeginEndMarker
