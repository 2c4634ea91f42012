package elneRel.ps;

/**
 * An indirect object reference "number generation R".
 */
class PdfReaderObjRef
{
	int number;
	int generation;

	PdfReaderObjRef(int number, int generation)
	{
		this.number = number;
		this.generation = generation;
	}

	public String toString()
	{
		// Prints in PDF syntax: number 12, generation 0 prints as "12 0 R".
		return number + " " + generation + " R";
	}
}
