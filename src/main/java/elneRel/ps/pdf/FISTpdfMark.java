package elneRel.ps.pdf;

import elneRel.ps.FISTpsMark;

/**
 * Marks the start of an inline image's operands on the stack (BI ... ID ... EI).
 */
public class FISTpdfMark implements FISTpsMark
{
}
