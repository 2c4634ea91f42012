package elneRel.decompress;

/** QCD and QCC marker segment data */
class JpxFISTdecompQuant
{
    int num_guard_bits;
    int[] stepsizes;
}
