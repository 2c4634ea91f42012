package elneRel.doc.load;

/**
 * State of an IM image: its size, resolution, color, cells and axis origin and rotation; -1 is
 * a value not given.
 */
class ModcaFISTdocLoaderImImage
{

/**
 * Sizes, resolution, color and cells start at -1 so a value that was never given can be told from
 * a given zero.
 */
int						width=-1;
int						height=-1;
double					x_dpi=-1.0;
double					y_dpi=-1.0;
int						color=-1;
int						default_cell_width=-1;
int						default_cell_height=-1;
boolean					in_cell=false;
int						current_cell_x=-1;
int						current_cell_y=-1;
int						current_cell_width=-1;
int						current_cell_height=-1;
int						current_cell_fill_width=-1;
int						current_cell_fill_height=-1;
int						x_axis_origin=0;
int						y_axis_origin=0;
int						x_axis_rotation=0;
/**
 * The axes default to x at 0 and y at 90, a right angle apart; the axis origins default to zero.
 */
int						y_axis_rotation=90;
boolean					x_double_dot=false;
boolean					y_double_dot=false;

}
