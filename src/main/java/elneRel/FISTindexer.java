package elneRel;

/** Interface which receives indexed words, breaks and new lines.
 */
public interface FISTindexer
{
    /**
     * Receives a word along with several offsets.
     */
    void indexWord(String word, int[] offsets);

    void indexBreak(String rest, int[] offsets);

    void indexNewLine();

    void indexStartLines();

    /**
     * Receives a word with a single offset.
     */
    void indexWord(String word, int offset);
}
