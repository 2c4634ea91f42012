package elneRel;

/** Interface describing a display language
 */
public interface FISTlanguage
{
    //icon base for this language
    String getIconBase();

    //return the English name of the language
    String getEnglishName();

    //translates source English to this language for display purposes
    String translateEnglish(String value);
}
