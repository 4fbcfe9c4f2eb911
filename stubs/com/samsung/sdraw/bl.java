// Stand-in for the pen drawing SDK's history listener (com.samsung.sdraw.bl), not served by any registry:
// told after each stroke, undo, redo or clear whether undo and redo are possible.
package com.samsung.sdraw;

public interface bl {

	void a(boolean canUndo, boolean canRedo);
}
