package elneRel.decompress;

/** COD marker segment data */
class JpxFISTdecompCod extends JpxFISTdecompCoX 
{
    int style;
    int progression_order;
    int num_layers;
    int multiple_component_transformation;
}
