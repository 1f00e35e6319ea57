package com.pritalio.fw.listener;

import com.pritalio.fw.view.PritalioFloatingBtn;

public interface PritalioViewMoveListener {

	/** While dragging x and y are the move since the last call; on release, the final position. */
	void move(PritalioFloatingBtn v, int x, int y, boolean isActionUpAciton);
}
