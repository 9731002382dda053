/*
 * Decides which registered view owns a touch gesture once its direction is known or a second
 * finger lands. Both entry points take the calling view and the event and share state in one
 * instance, which feeds the DirectionDetector singleton and, on the first call with enough
 * information, scores each registered view under the pointer, records the winner in targetView and
 * calls onLose on the other one-touch views. A down after an up or cancel, or more than 400 ms
 * after the previous down, resets that state.
 */
package com.prilevex.eventing;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.AppContext;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.tools.ScreenInfo;

import java.util.ArrayList;

public class DirectionDispatcher {
	private static DirectionDispatcher instance;
	/**
	 * onTouchEvent results: TRUE while the direction is still unknown or the dispatcher is
	 * dormant, PROCEED for the target view or a cancel, FALSE for every other view.
	 */
	public static int ONTOUCH_RETURN_TRUE = 0;
	public static int ONTOUCH_RETURN_FALSE = 1;
	public static int ONTOUCH_RETURN_PROCEED = 2;
	private DirectionDetector detector = DirectionDetector.getInstance();
	private ArrayList<DispatchView> views = new ArrayList<DirectionDispatcher.DispatchView>();
	/**
	 * Set when findDispatchView picks a winner and cleared by the next fresh down; until then no
	 * view's intercept returns true.
	 */
	private boolean isTargetViewFound;
	public View targetView;
	private int[] location = new int[2];
	private long lastDownTime;
	private boolean isInvalidated = true;
	private View clickableView;
	private boolean clickableViewFound;
	private boolean isHandledByClickableView;
	/**
	 * Set at a fresh down only while two-touch views are registered, and cleared by a second
	 * pointer or a 5 dp single-pointer move; target selection waits while it is set.
	 */
	private boolean isTentativeForTwoTouches;
	private float touchDownX, touchDownY;
	private boolean isTwoTouchesMode;
	private boolean hasBecomeDormant;

	private IHandleOneTouch claimer;
	/**
	 * Number of registered views implementing IHandleTwoTouches; zero skips the tentative
	 * two-touch stage.
	 */
	private int twoTouchesViewCount;

	public static DirectionDispatcher getInstance() {
		if (instance == null) {
			instance = new DirectionDispatcher();
		}
		return instance;
	}

	public boolean isHandledByClickableView() {
		return isHandledByClickableView;
	}

	public IHandleOneTouch getClaimer() {
		return claimer;
	}

	public void setClaimer(IHandleOneTouch claimer) {
		this.claimer = claimer;
	}

	/**
	 * Forces each view's activity or dialog placement to be looked up again the next time it is
	 * scored.
	 */
	public void invalidateState() {
		for (DispatchView view : views) {
			view.isInActivityEvaluated = false;
		}
	}

	public void registerView(View view) {
		DispatchView dispatchView = new DispatchView(view);
		views.add(dispatchView);
		if (view instanceof IHandleTwoTouches) {
			twoTouchesViewCount++;
		}
	}

	public void unregisterView(View view) {
		for (int i = 0; i <= views.size() - 1; ++i) {
			if (views.get(i).view == view) {
				views.remove(i);
				break;
			}
		}
		if (view instanceof IHandleTwoTouches) {
			twoTouchesViewCount--;
		}
	}

	/**
	 * Until the next fresh down, single-pointer onTouchEvent calls return TRUE even after a target
	 * is found.
	 */
	public void becomeDormant() {
		hasBecomeDormant = true;
	}
	
	/**
	 * Returns null while any dialog is queued, so clickable hits are searched only in the activity
	 * content.
	 */
	private View findClickableView(MotionEvent event) {
		View result = null;
		if (!DialogQueue.getInstance().hasAnyDialog()) {
			// Raw coordinates are made relative to the content root's place on screen before the hit
			// test.
			ViewGroup root = (ViewGroup) AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
			root.getLocationOnScreen(location);
			result = findClickableViewRecursive(root, event.getRawX() - location[0], event.getRawY() - location[1]);
		}
		return result;
	}

	private View findClickableViewRecursive(View view, float x, float y) {
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			// Later children are tested first, matching the default drawing order, and hidden
			// children are passed over as they are not drawn. Only the first child hit is searched,
			// and if its subtree has no clickable leaf the result is null.
			for (int i = vg.getChildCount() - 1; i >= 0; --i) {
				View child = vg.getChildAt(i);
				// Subtracting the child's left and top keeps x and y relative to the view being
				// tested; the bounds test includes the edges.
				float x_ = x - child.getLeft();
				float y_ = y - child.getTop();
				if (child.getVisibility() == View.VISIBLE && x_ >= 0 && x_ <= child.getWidth() && y_ >= 0 && y_ <= child.getHeight()) {
					return findClickableViewRecursive(child, x_, y_);
				}
			}
			return null;
		} else {
			return view.isClickable() ? view : null;
		}
	}

	public boolean onInterceptTouchEvent(IHandleOneTouch view, MotionEvent event) {
		boolean returnValue = false;

		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			long now = System.currentTimeMillis();
			// A down more than 400 ms after the previous one always starts afresh; a closer one
			// reuses the hit test and detection unless an up or cancel invalidated them, so
			// repeated calls for one down share them.
			if (now - lastDownTime > 400) {
				clickableViewFound = false;
				isInvalidated = true;
			}
			lastDownTime = now;
			if (!clickableViewFound) {
				clickableViewFound = true;
				clickableView = findClickableView(event);
				isHandledByClickableView = clickableView != null;
			}

			if (isInvalidated) {
				isInvalidated = false;
				if (twoTouchesViewCount > 0) {
					touchDownX = event.getRawX();
					touchDownY = event.getRawY();
					isTentativeForTwoTouches = true;
				}
				isTwoTouchesMode = false;
				isTargetViewFound = false;
				targetView = null;
				hasBecomeDormant = false;
				detector.startDetect(event);
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			detector.continueToDetect(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			isInvalidated = true;
			clickableView = null;
			clickableViewFound = false;
		}
		checkTwoTouches(event);

		// If no target is found yet or the view is the target, the event is not canceled and
		// the direction is known (or two touches are in use), find the target if needed.
		// Then return true only if the view is the target.
		if ((!isTargetViewFound || targetView == view) && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
			if (isTwoTouchesMode || detector.getResult() != MoveDirection.Detecting) {
				if (!isTargetViewFound) {
					findDispatchView(event);
				}
				returnValue = isTargetViewFound && targetView == view;
			}
		}

		return returnValue;
	}

	/**
	 * While tentative, two pointers switch to two touch mode; a single pointer moving
	 * beyond a small distance ends the tentative stage.
	 */
	private void checkTwoTouches(MotionEvent event) {
		if (isTentativeForTwoTouches) {
			int pointerCount = event.getPointerCount();
			if (pointerCount == 1) {
				// Five density-independent pixels truncated to whole pixels, for example 10 at
				// density 2.0 and 13 at 2.75.
				int minDelta = (int) (5.0 * ScreenInfo.get().density);
				if (Math.abs(event.getRawX() - touchDownX) >= minDelta || Math.abs(event.getRawY() - touchDownY) >= minDelta) {
					isTwoTouchesMode = false;
					isTentativeForTwoTouches = false;
				}
			} else if (pointerCount == 2) {
				isTwoTouchesMode = true;
				isTentativeForTwoTouches = false;
			}
		}
	}

	private void findDispatchView(MotionEvent event) {
		// While a two-finger start is still possible, no target is chosen.
		if (!isTentativeForTwoTouches) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			// Scores start at 0 and only a strictly higher one wins, so discarding views never win
			// and ties go to the earlier registered view.
			int score = 0;
			DispatchView target = null;
			for (DispatchView dispatchView : views) {
				View view = dispatchView.view;
				ViewLocation isInActivity = dispatchView.isInActivity();
				// Views that are under neither the content root nor the top dialog, or that are
				// not visible, are skipped.
				if (isInActivity != ViewLocation.None && dispatchView.view.getVisibility() == View.VISIBLE) {
					if (isInActivity == ViewLocation.Dialog) {
						View dialogView = DialogQueue.getInstance().getTopDialogView();
						dialogView.getLocationOnScreen(location);
					}
					view.getLocationOnScreen(location);
					int viewX = location[0];
					int viewY = location[1];
					if (x >= viewX && x <= viewX + view.getWidth() && y >= viewY && y <= viewY + view.getHeight()) {
						int currentScore = 0;

						if (!isTwoTouchesMode) {
							// In single-pointer mode every registered view hit here is cast, so
							// each must implement IHandleOneTouch.
							IHandleOneTouch handler = (IHandleOneTouch) view;
							int decision = getDecisionValue(handler.getDecision(event, detector.getResult(), detector.getXDirection(), detector.getYDirection()));
							boolean isProperDirection = handler.isProperDirection(detector.getResult());
							if (decision != 0) {
								// Scores add up: a proper-direction Sieze in the activity at depth
								// 10, index 2 gives 18000 + 9000 + 200 + 2 = 27202, and the same
								// view in a dialog would add 19500.
								currentScore = (isProperDirection ? 90 : 0) * 200
										+ (decision - 1) * 9000
										+ (isInActivity == ViewLocation.Dialog ? 19500 : 0)
										+ dispatchView.getDepth() * 20
										+ dispatchView.getIndex();
							}
						} else {
							// Views without IHandleTwoTouches score 0 in two-pointer mode and
							// cannot win.
							IHandleTwoTouches handler = view instanceof IHandleTwoTouches ? (IHandleTwoTouches) view : null;
							int decision = handler == null ? 0 : getDecisionValue(handler.getDecision(event));
							if (decision != 0) {
								// For example, a Sieze in a dialog at depth 8, index 1 scores
								// 19500 + 9000 + 160 + 1 = 28661.
								currentScore = (isInActivity == ViewLocation.Dialog ? 19500 : 0)
										+ (decision - 1) * 9000
										+ dispatchView.getDepth() * 20
										+ dispatchView.getIndex();
							}
						}

						if (currentScore > score) {
							score = currentScore;
							target = dispatchView;
						}
					}
				}
			}
			if (target != null) {
				// call onlose.
				for (DispatchView view : views) {
					if (view != target && view.view instanceof IHandleOneTouch) {
						((IHandleOneTouch) view.view).onLose();
					}
				}
				isTargetViewFound = true;
				targetView = target.view;
				clickableViewFound = false;
				clickableView = null;
			}
		}
	}

	private static int getDecisionValue(DispatchDecision decision) {
		int result;
		if (decision == DispatchDecision.Discard) {
			result = 0;
		} else if (decision == DispatchDecision.Accept) {
			result = 1;
		} else {
			result = 2;
		}
		return result;
	}

	public int onTouchEvent(View view, MotionEvent event) {
		// A cancel returns PROCEED at once without changing gesture state.
		if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			return ONTOUCH_RETURN_PROCEED;
		}
		
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			detector.continueToDetect(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			isInvalidated = true;
			clickableView = null;
			clickableViewFound = false;
		}
		checkTwoTouches(event);

		int returnValue;

		// Single-pointer gestures are consumed while undecided or dormant; otherwise the target is
		// found if needed and only it gets PROCEED.
		if (!isTwoTouchesMode && (detector.getResult() == MoveDirection.Detecting || hasBecomeDormant)) {
			returnValue = ONTOUCH_RETURN_TRUE;
		} else {
			if (!isTargetViewFound) {
				findDispatchView(event);
			}
			returnValue = targetView == view ? ONTOUCH_RETURN_PROCEED : ONTOUCH_RETURN_FALSE;
		}

		return returnValue;
	}

	private static class DispatchView {
		public View view;
		private int depth;
		private ViewLocation isInActivity;
		public boolean isInActivityEvaluated;

		public DispatchView(View view) {
			this.view = view;
			// A value of -1 marks the depth as not yet computed; once computed it is kept even if
			// the view moves in the hierarchy.
			depth = -1;
		}

		public int getDepth() {
			if (depth == -1) {
				depth = findDepth(view);
			}
			return depth;
		}

		public int getIndex() {
			return view != null && view.getParent() instanceof ViewGroup ? ((ViewGroup) view.getParent()).indexOfChild(view) : 0;
		}

		public ViewLocation isInActivity() {
			if (!isInActivityEvaluated) {
				isInActivityEvaluated = true;
				isInActivity = findIsViewInActivity(view);
			}

			return isInActivity;
		}

		/**
		 * Counts the view and each View ancestor, so a view with no View parent has depth 1.
		 */
		private static int findDepth(View view) {
			int depth = 0;
			View tmp = view;
			while (true) {
				if (tmp == null) {
					break;
				}
				++depth;
				if (tmp.getParent() instanceof View) {
					tmp = (View) tmp.getParent();
				} else {
					tmp = null;
				}
			}
			return depth;
		}

		/**
		 * Whichever of the content root and the top dialog view comes first along the parent chain
		 * decides; reaching a non-View parent first gives None.
		 */
		private static ViewLocation findIsViewInActivity(View view) {
			View dialogView = DialogQueue.getInstance().getTopDialogView();
			ViewGroup activityView = (ViewGroup) AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
			View tmp = view;
			ViewLocation location = ViewLocation.None;
			while (tmp != null) {
				if (tmp == activityView) {
					location = ViewLocation.Activity;
					break;
				} else if (tmp == dialogView) {
					location = ViewLocation.Dialog;
					break;
				}
				if (tmp.getParent() instanceof View) {
					tmp = (View) tmp.getParent();
				} else {
					location = ViewLocation.None;
					break;
				}
			}
			return location;
		}
	}

	static enum ViewLocation {
		Activity, Dialog, None,
	}
}
