package elneRel.imaging;

/**
 * Unordered list of (x, type) edge pairs for one row, sorted lazily when runs are produced.
 */
class PolyFISTregionLine {
    private int edges[] = null;
    private int num_edges = 0;
    private boolean needs_sort = true;

    /**
     * Bubble sort by x that moves each type along with its x. Rows hold few edges, so this costs
     * little, and it repeats until no swap happens.
     */
    private void sort() {
	boolean did_swap;
	do {
	    did_swap = false;
	    for (int i = 0; i < num_edges - 1; i++) {
		if (edges[2*i] > edges[2*i+2]) {
		    int tmp;
		    tmp = edges[2*i];
		    edges[2*i] = edges[2*i+2];
		    edges[2*i+2] = tmp;
		    tmp = edges[2*i+1];
		    edges[2*i+1] = edges[2*i+3];
		    edges[2*i+3] = tmp;
		    did_swap = true;
		}
	    }
	} while (did_swap);
	needs_sort = false;
    }

    void add(int x, int type) {
	if (edges == null) {
	    edges = new int[20];
	} else if (2*num_edges >= edges.length) {
	    // Grows the array by room for 10 more edges and keeps the pairs already stored.
	    int newedges[] = new int[2*(num_edges+10)];
	    System.arraycopy(edges, 0, newedges, 0, 2*num_edges);
	    edges = newedges;
	}
	edges[2*num_edges] = x;
	edges[2*num_edges+1] = type;
	num_edges++;
	needs_sort = true;
    }

    /**
     * Writes runs as (skip, length) shorts relative to px and ends them with -1. It returns the
     * next write position, or -1 when the row has no edges.
     */
    int getDataSegs(int px, int pw, short segs[], int pos) {
	if (needs_sort) {
	    sort();
	}
	if (num_edges <= 0) {
	    return -1;
	}

	boolean on = false;
	int prevtyp = 0;
	int interior_count = 0;
	int i = 0;
	int segcnt = -1;
	int x = edges[0];
	// The walk starts at px or the first edge, whichever is further left, so edges before px still
	// set the state.
	if (px < x) {
	    x = px;
	}
	while (pw > 0) {
	    // Walk the sorted edges up to x.  The ON state is toggled by
	    // the edges, and interior_count tracks the shallow edges that
	    // are open at this point.
	    //
	    // The end vertices of steep edges (types 1 and 2 below) cannot
	    // be decided on their own: the type is remembered and compared
	    // with the next end vertex.  Only when the two differ is the
	    // ON state toggled.
	    boolean vertex = false;
	    eloop:
	    while (i < num_edges) {
		if (edges[2*i] > x) {
		    break eloop;
		}
		if (edges[2*i] == x) {
		    vertex = true;
		}
		switch (edges[2*i+1]) {
		case 0:			// middle point of a steep edge.  Just toggles.
		    on = !on;
		    break;
		case 1:			// first point of a steep edge
		    if (prevtyp == 0) {
			// Wait for the next end vertex to decide.
			prevtyp = 1;
			break;
		    }
		    if (prevtyp == 2) {
			on = !on;
		    }
		    prevtyp = 0;
		    break;
		case 2:			// last point of a steep edge
		    if (prevtyp == 0) {
			// Wait for the next end vertex to decide.
			prevtyp = 2;
			break;
		    }
		    if (prevtyp == 1) {
			on = !on;
		    }
		    prevtyp = 0;
		    break;
		case 10:		// shallow edge enters this row
		    interior_count++;		// Count "interior" lines
		    break;
		case 11:		// shallow edge leaves this row
		    interior_count--;		// Count "interior" lines
		    on = !on;
		    break;
		case 12:		// shallow edge leaves its first row
		    interior_count--;		// Count "interior" lines
		    break;

		case 20:		// start of a shallow edge
		    interior_count++;		// Count "interior" lines
		    if (prevtyp == 0) {
			// Wait for the next end vertex to decide.
			prevtyp = 2;
			break;
		    }
		    if (prevtyp == 1) {
			on = !on;
		    }
		    prevtyp = 0;
		    break;
		case 21:		// start of a horizontal edge
		    interior_count++;		// Count "interior" lines
		    break;
		case 22:		// start of a shallow edge
		    interior_count++;		// Count "interior" lines
		    if (prevtyp == 0) {
			// Wait for the next end vertex to decide.
			prevtyp = 1;
			break;
		    }
		    if (prevtyp == 2) {
			on = !on;
		    }
		    prevtyp = 0;
		    break;
		case 30:		// end of a shallow edge
		    interior_count--;		// Count "interior" lines
		    if (prevtyp == 0) {
			// Wait for the next end vertex to decide.
			prevtyp = 1;
			break;
		    }
		    if (prevtyp == 2) {
			on = !on;
		    }
		    prevtyp = 0;
		    break;
		case 31:		// end of a horizontal edge
		    interior_count--;		// Count "interior" lines
		    break;
		case 32:		// end of a shallow edge
		    interior_count--;		// Count "interior" lines
		    if (prevtyp == 0) {
			// Wait for the next end vertex to decide.
			prevtyp = 2;
			break;
		    }
		    if (prevtyp == 1) {
			on = !on;
		    }
		    prevtyp = 0;
		    break;
		}
		i++;
	    }
	    // Once every edge has been used the row is off, so a toggle count that does not pair up
	    // cannot leave the row on to the end.
	    if (i >= num_edges) {
		on = false;
	    }

	    if (x >= px) {
		// A pixel is covered if it is inside the fill, under an open shallow edge, or exactly on
		// an edge.
		if (!on && interior_count == 0 && !vertex) {
		    if (segcnt > 0) {
			segs[pos++] = (short) segcnt;
			segcnt = -1;
			// px moves to the end of the closed run, so the next skip is measured from there.
			px = x;
		    }
		} else {
		    if (segcnt > 0) {
			segcnt++;
		    } else {
			segs[pos++] = (short) (x - px);
			segcnt = 1;
		    }
		}
		pw--;
	    }
	    x++;
	}
	if (segcnt > 0) {
	    segs[pos++] = (short) segcnt;
	}
	segs[pos++] = -1;
	return pos;
    }

    void destroy() {
	edges = null;
    }
}
