/*
 * Turns raw touch events into either a click or a drag. Movement past the system touch slop marks
 * a drag, and moves are reported to the listener as deltas. On release the button snaps to the
 * nearer side, using FloatingWindowManager's screen width.
 */
package com.pritalio.fw.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.pritalio.fw.listener.PritalioViewMoveListener;
import com.pritalio.fw.window.FloatingWindowManager;

/**
 * The floating button. A drag moves it (unless locked) and ends at the nearer side edge; a tap
 * clicks it. A drag never clicks.
 */
public class PritalioFloatingBtn extends ImageView {

	private PritalioViewMoveListener moveListener;
	private boolean locked;
	private boolean dragging;
	private float downX, downY, lastX, lastY;
	private final int touchSlop;

	public PritalioFloatingBtn(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPritalioMoveListener(PritalioViewMoveListener listener) {
		this.moveListener = listener;
	}

	public void lockPosition() {
		locked = true;
	}

	public void unlockPosition() {
		locked = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getRawX();
			downY = lastY = event.getRawY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The touch slop keeps small finger jitter from becoming a drag. Once set, dragging
			// stays true until the next down event.
			if (!dragging && (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging && !locked && moveListener != null) {
				moveListener.move(this, (int) (event.getRawX() - lastX), (int) (event.getRawY() - lastY), false);
			}
			// The last position is updated even while locked or before the slop is passed, so each
			// reported delta covers only the move since the previous event.
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			} else if (!locked && moveListener != null) {
				// Releasing left of mid-screen gives x 0, else the right edge. For example, a
				// width of 1080 and a 120 px button released at x 700 give 960. The y value
				// centres the button on the finger.
				int x = event.getRawX() < FloatingWindowManager.screenWidth / 2 ? 0 : FloatingWindowManager.screenWidth - getWidth();
				moveListener.move(this, x, (int) event.getRawY() - getHeight() / 2, true);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
