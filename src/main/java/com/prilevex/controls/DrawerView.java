package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilevex.R;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;

/**
 * A layout container for drawers that can be expanded using touches.
 * 
 * It has 3 states: expanded left drawer, expanded right drawer, and
 * collapsed.
 * 
 * A drawer has 3 options for visual effect: normal, overlay, and reveal.
 * When a drawer is expanded, the content view is moved by the width of
 * the drawer.
 * 
 * If this container can be expanded/collapsed by swiping, it listens to
 * the user's swipe movement and checks whether the swipe is proper. If so,
 * it either collapses the expanded drawer or expands a drawer depending
 * on the direction of movement.
 */
public class DrawerView extends LinearLayout implements IHandleOneTouch {
	
	// Location value for left drawer.
	public static final int DRAWER_LOCATION_LEFT = 0;
	
	// Location value for right drawer.
	public static final int DRAWER_LOCATION_RIGHT = 1;

	// Effect value for normal.
	public static final int EFFECT_NORMAL = 0;
	
	// Effect value for overlay.
	public static final int EFFECT_OVERLAY = 1;
	
	// Effect value for reveal.
	public static final int EFFECT_REVEAL = 2;
	
	// State value for collapsed.
	private static final int STATE_COLLAPSED = 0;
	
	// State value for left drawer expanded.
	private static final int STATE_LEFT_DRAWER_EXPANDED = 1;
	
	// State value for right drawer expanded.
	private static final int STATE_RIGHT_DRAWER_EXPANDED = 2;
	
	// The string representation of the effects.
	private static String[] drawerEffectStringList = new String[] { "normal", 
		"overlay", "reveal" };

	// The location of the drawer.
	private int drawerLocation = DRAWER_LOCATION_RIGHT;
	
	// The width of the effective area of the left drawer for swipe recognition.
	private int leftDrawerEffectiveAreaWidth = 90;
	
	// The width of the effective area of the right drawer for swipe recognition.
	private int rightDrawerEffectiveAreaWidth = 90;
	
	// The effect type of the left drawer.
	private int leftDrawerEffect;
	
	// The effect type of the right drawer.
	private int rightDrawerEffect;
	
	// The color of the mask.
	private int maskColor;
	
	// The indicator of whether the container can be expanded/collapsed by swiping.
	private boolean supportsDragging;
	
	// The indicator of whether a single drag can move past the collapsed position
	// to the opposite drawer.
	private boolean slidesToOppositeDrawer;
	
	// The indicator of whether an expanded drawer collapsed if some area inside the
	// container is touched.
	private boolean hitToCollapse;
	
	// The indicator of whether layout has been set up.
	private boolean isSetup;
	
	// The left drawer view.
	private View leftDrawer;
	
	// The right drawer view.
	private View rightDrawer;
	
	// The main view.
	private View contentView;
	
	// The paint for drawing mask.
	private Paint maskPaint;
	
	// The listener.
	private Listener listener;

	// The current state.
	private int state;
	
	// The next state.
	private int targetState;
	
	// The indicator of itself is animating or not when collapse/expand.
	private boolean isAnimating;
	
	// The current layout offset.
	private float offset;
	
	// The last position of touch.
	private float touchX;
	
	// The indicator of left drawer needing to be expanded but the layout was not 
	// ready, will expand left drawer after layout has been done.
	private boolean pendingExpandLeftDrawer;
	
	// The threshold distance of layout movement that can initiate collapse/expand.
	private int thresholdDistance;
	
	// The current position of the left drawer.
	private float leftDrawerPosition;
	
	// The current position of the right drawer.
	private float rightDrawerPosition;
	
	// The initial touch position.
	private float actionDownTouchX;
	
	// The initial moving direction.
	private int initialMoveDirection;
	
	/**
	 * The interface listening events of the control.
	 */
	public interface Listener {
		void onExpandLeftDrawer(DrawerView view);

		void onExpandRightDrawer(DrawerView view);

		void onCollapse(DrawerView view);
	}

	/**
	 * This constructor skips applyAttributes, so dragging stays off and both effects stay normal
	 * until setters are called.
	 */
	public DrawerView(Context context) {
		super(context);
		initialize();
	}
	
	public DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
		initialize();
	}

	/**
	 * Sets the location of the drawer.
	 * 
	 * @param location The location.
	 */
	public void setDrawerLocation(int location) {
		drawerLocation = location;
	}
	
	/**
	 * Sets the width of the effective swipe area of the left drawer. The
	 * container is reacted as dragging if user begins swiping from the 
	 * effective area.
	 * 
	 * @param width The width of the effective area.
	 */
	public void setLeftDrawerEffectiveAreaWidth(int width) {
		leftDrawerEffectiveAreaWidth = width;
	}

	/**
	 * Sets the width of the effective swipe area of the right drawer.
	 * 
	 * @param width The width of the effective area.
	 */
	public void setRightDrawerEffectiveAreaWidth(int width) {
		rightDrawerEffectiveAreaWidth = width;
	}

	/**
	 * Sets the expand effect of the left drawer.
	 * 
	 * @param effect The effect type.
	 */
	public void setLeftDrawerEffect(int effect) {
		leftDrawerEffect = effect;
	}

	/**
	 * Sets the expand effect of the right drawer.
	 * 
	 * @param effect The effect type.
	 */
	public void setRightDrawerEffect(int effect) {
		rightDrawerEffect = effect;
	}
	
	/**
	 * Sets the mask color.
	 * 
	 * @param color The mask color (ARGB).
	 */
	public void setMaskColor(int color) {
		maskColor = color;

		// Before setup, the paint is created during setup if the color is non-transparent. The
		// paint's color is set on every draw.
		if(isSetup) {
			if(color == 0) {
				maskPaint = null;
			} else {
				createMask();
			}
		}
	}

	/**
	 * Sets whether a single drag can move past the collapsed position
	 * to the opposite drawer. Default is false.
	 * 
	 * @param slidesToOppositeDrawer true or false
	 */
	public void setSlidesToOppositeDrawer(boolean slidesToOppositeDrawer) {
		this.slidesToOppositeDrawer = slidesToOppositeDrawer;
	}
	
	/**
	 * Sets whether an expaned drawer collapses itself after touching
	 * the inner part. Default is false.
	 * 
	 * @param hitToCollapse true or false
	 */
	public void setHitToCollapse(boolean hitToCollapse) {
		this.hitToCollapse = hitToCollapse;
	}

	/**
	 * Initializes the layout.
	 */
	private void initialize() {
		thresholdDistance = 5;

		// Setup waits for the first pre-draw so inflated children exist. The listener removes
		// itself once setup has run, and isSetup guards against a repeated call.
		getViewTreeObserver().addOnPreDrawListener(
			new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if(!isSetup) {
						isSetup = true;
						
						View innerView = null;
						
						// Child order: with three children it is left drawer, right drawer,
						// content. With two, drawerLocation decides whether the first child is the
						// left or the right drawer.
						if(getChildCount() == 3) {
							leftDrawer = getChildAt(0);
							rightDrawer = getChildAt(1);
							innerView = getChildAt(2);
						} else if(drawerLocation == DRAWER_LOCATION_LEFT) {
							leftDrawer = getChildAt(0);
							innerView = getChildAt(1);
						} else if(drawerLocation == DRAWER_LOCATION_RIGHT) {
							rightDrawer = getChildAt(0);
							innerView = getChildAt(1);
						}
						
						// The content is re-added last inside an opaque white wrapper, so it is
						// drawn above both drawers and hides them wherever they sit behind it.
						removeView(innerView);
						
						FrameLayout wrapper = new FrameLayout(innerView.getContext());
						wrapper.setBackgroundColor(Color.WHITE);
						wrapper.addView(innerView);
						contentView = wrapper;
						addView(wrapper);

						if(maskColor != Color.TRANSPARENT) {
							createMask();
						}

						requestLayout();
					}
					getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
	}
	
	/**
	 * Apply the properties defined in XML.
	 * 
	 * @param attrs The attribute set.
	 */
	private void applyAttributes(AttributeSet attrs) {
		TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.DrawerView);
		supportsDragging = styledAttributes.getBoolean(R.styleable.DrawerView_supportsDragging, true);

		String drawerLocation = styledAttributes.getString(R.styleable.DrawerView_drawerLocation);
		
		// A missing or unknown value keeps the default right location.
		if("left".equals(drawerLocation)) {
			this.drawerLocation = DRAWER_LOCATION_LEFT;
		} else if("right".equals(drawerLocation)) {
			this.drawerLocation = DRAWER_LOCATION_RIGHT;
		}
		
		leftDrawerEffect = parseDrawerEffect(styledAttributes.getString(R.styleable.DrawerView_leftDrawerEffect));
		rightDrawerEffect = parseDrawerEffect(styledAttributes.getString(R.styleable.DrawerView_rightDrawerEffect));
		maskColor = styledAttributes.getColor(R.styleable.DrawerView_maskColor, Color.TRANSPARENT);
		hitToCollapse = styledAttributes.getBoolean(R.styleable.DrawerView_hitToCollapse, false);

		styledAttributes.recycle();
	}

	/**
	 * Parses the string into constant integer.
	 * 
	 * @param effectName The string representation of the effect.
	 * @return Corresponding value.
	 */
	private int parseDrawerEffect(String effectName) {
		// A list index equals the matching EFFECT constant; null or unknown names give
		// EFFECT_NORMAL.
		for(int i = 0; i <= drawerEffectStringList.length - 1; i++) {
			if(drawerEffectStringList[i].equals(effectName)) {
				return i;
			}
		}
		return EFFECT_NORMAL;
	}

	/**
	 * Creates the paint for drawing the mask lay on the content view.
	 */
	private void createMask() {
		if(maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
	}
	
	/**
	 * Gets the threshold distance.
	 * 
	 * @return The threshold distance.
	 */
	public int getThresholdDistance() {
		return thresholdDistance;
	}
	
	/**
	 * Sets the threshold distance.
	 * 
	 * @param thresholdDistance The threshold distance.
	 */
	public void setThreshold(int thresholdDistance) {
		this.thresholdDistance = thresholdDistance;
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener The listener.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * Gets whether the container can be expanded/collapsed by swiping.
	 * 
	 * @return true or false
	 */
	public boolean getSupportsDragging() {
		return supportsDragging;
	}

	/**
	 * Sets whether the container can be expanded/collapsed by swiping.
	 * 
	 * @param supportsDragging true or false
	 */
	public void setSupportsDragging(boolean supportsDragging) {
		this.supportsDragging = supportsDragging;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before setup the view measures 0x0; setup calls requestLayout once the content wrapper
		// exists.
		if(contentView == null) {
			setMeasuredDimension(0, 0);
			return;
		}

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Sizes are capped by the spec size, which has no meaning when the spec is UNSPECIFIED.
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED)
			throw new IllegalArgumentException(
					"Width and height of DrawerView must not be UNSPECIFIED.");

		for (int i = 0; i <= getChildCount() - 1; i++) {
			View child = getChildAt(i);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();

			int measureSpecWidth = getChildMeasureSpec(widthMeasureSpec, 0, layoutParams.width);
			int measureSpecHeight = getChildMeasureSpec(heightMeasureSpec, 0, layoutParams.height);

			if(child == contentView) {
				measureSpecWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
											MeasureSpec.EXACTLY);
				measureSpecHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
											MeasureSpec.EXACTLY);
			}

			// A positive weight is read as a fraction of the container width, e.g. weight 0.8 on
			// 400 px gives exactly 320 px. It applies to the content too. OR-ing EXACTLY works
			// because the mode occupies only the top bits of a measure spec.
			if (layoutParams.weight > 0)
				measureSpecWidth = MeasureSpec.EXACTLY | (int) (widthSize * (double) layoutParams.weight);
			
			child.measure(measureSpecWidth, measureSpecHeight);
		}

		int w = Math.min(contentView.getMeasuredWidth(), widthSize);
		int h = Math.min(contentView.getMeasuredHeight(), heightSize);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		if(contentView != null) {
			// Children are laid out at their base position and then shifted to the stored offsets,
			// so a relayout during a drag or animation keeps the current positions.
			contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
			contentView.offsetLeftAndRight((int) offset);
		}

		if(leftDrawer != null) {
			leftDrawer.layout(-getLeftDrawerWidth(), 0, -getLeftDrawerWidth() + leftDrawer.getMeasuredWidth(),
					leftDrawer.getMeasuredHeight());
			leftDrawer.offsetLeftAndRight((int) (leftDrawerPosition - leftDrawer.getLeft()));
		}

		if(rightDrawer != null) {
			rightDrawer.layout(getMeasuredWidth(), 0, getMeasuredWidth() + rightDrawer.getMeasuredWidth(),
					rightDrawer.getMeasuredHeight());
			rightDrawer.offsetLeftAndRight((int) (rightDrawerPosition - rightDrawer.getLeft()));
		}

		// This replays an expandLeftDrawer call made before setup. It only runs once leftDrawer
		// exists, otherwise expandLeftDrawer sets the flag again.
		if(pendingExpandLeftDrawer) {
			pendingExpandLeftDrawer = false;
			expandLeftDrawer();
		}
	}

	/**
	 * Gets the width of left drawer.
	 * 
	 * @return The width of left drawer.
	 */
	private int getLeftDrawerWidth() {
		// A drawer is capped at the container width, so it never slides further than one container
		// width.
		return leftDrawer == null ? 0 : Math.min(leftDrawer.getMeasuredWidth(), getMeasuredWidth());
	}

	/**
	 * Gets the width of right drawer.
	 * 
	 * @return The width of right drawer.
	 */
	private int getRightDrawerWidth() {
		return rightDrawer == null ? 0 : Math.min(rightDrawer.getMeasuredWidth(), getMeasuredWidth());
	}

	/**
	 * Move the left drawer to the given position.
	 * 
	 * @param offset The position.
	 */
	private void setLeftDrawerOffset(float offset) {
		if(leftDrawer != null) {
			leftDrawerPosition = offset - getLeftDrawerWidth();
			leftDrawer.offsetLeftAndRight((int) (leftDrawerPosition - leftDrawer.getLeft()));
		}
	}

	/**
	 * Move the right drawer to the given position.
	 * 
	 * @param offset The position.
	 */
	private void setRightDrawerOffset(float offset) {
		if(rightDrawer != null) {
			rightDrawerPosition = getMeasuredWidth() + offset;
			rightDrawer.offsetLeftAndRight((int) (rightDrawerPosition - rightDrawer.getLeft()));
		}
	}

	/**
	 * Expands the left drawer.
	 */
	public void expandLeftDrawer() {
		if(leftDrawer != null) {
			targetState = STATE_LEFT_DRAWER_EXPANDED;
			// A positive offset shifts the content right and uncovers the left drawer; a negative
			// offset uncovers the right drawer.
			animateOffsetTo(getLeftDrawerWidth());
		} else {
			pendingExpandLeftDrawer = true;
		}
	}

	/**
	 * Expands the right drawer.
	 */
	public void expandRightDrawer() {
		// A right-drawer request made before setup has no pending path and does nothing.
		if(rightDrawer != null) {
			targetState = STATE_RIGHT_DRAWER_EXPANDED;
			animateOffsetTo(-getRightDrawerWidth());
		}
	}

	/**
	 * Collapses the drawer.
	 */
	public void collapse() {
		targetState = STATE_COLLAPSED;
		animateOffsetTo(0);
	}

	/**
	 * Gets whether the left drawer is expanded.
	 * 
	 * @return true or false
	 */
	public boolean isLeftDrawerExpanded() {
		return state == STATE_LEFT_DRAWER_EXPANDED;
	}

	/**
	 * Gets whether the right drawer is expanded.
	 * 
	 * @return true or false
	 */
	public boolean isRightDrawerExpanded() {
		return state == STATE_RIGHT_DRAWER_EXPANDED;
	}

	/**
	 * Animates the collapse/expansion.
	 * 
	 * @param toOffset The final position.
	 */
	private void animateOffsetTo(final int toOffset) {
		isAnimating = true;
		final float fromOffset = offset;
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				setOffset(fromOffset + (toOffset - fromOffset) * interpolatedTime);
				// The animation is finished at 0.99, then snapped to the exact target. state
				// changes, and the listener fires, only here and only if the state differs, so the
				// is...Expanded getters report the old state while animating.
				if(interpolatedTime >= 0.99) {
					isAnimating = false;
					clearAnimation();
					setOffset(toOffset);
					if(state != targetState) {
						state = targetState;
						invokeListener();
					}
				}
			}
		};

		// Duration scales with distance: a full container width takes 200 ms, so 240 px on a 480
		// px container takes 100 ms.
		animation.setDuration((int) (200d * Math.abs(toOffset - fromOffset) / getMeasuredWidth()));
		startAnimation(animation);
	}
	
	/**
	 * Invokes the listener after state changes.
	 */
	private void invokeListener() {
		if(state == STATE_LEFT_DRAWER_EXPANDED) {
			if(listener != null) {
				listener.onExpandLeftDrawer(this);
			}
		} else if(state == STATE_RIGHT_DRAWER_EXPANDED) {
			if(listener != null) {
				listener.onExpandRightDrawer(this);
			}
		} else if(state == STATE_COLLAPSED) {
			if(listener != null) {
				listener.onCollapse(this);
			}
		}
	}

	/**
	 * Moves the layout. The main view and drawers are concerned.
	 * 
	 * @param offset The position.
	 */
	private void setOffset(float offset) {
		contentView.offsetLeftAndRight((int) (offset - contentView.getLeft()));
		this.offset = offset;

		// Each drawer moves from its collapsed offset to fully open as the content goes from 0 to
		// the drawer width. NORMAL starts at 0, so the drawer stays glued to the content edge.
		// REVEAL starts at full width, so the drawer stays at x=0 under the content. OVERLAY
		// starts at 60%: a 200 px left drawer sits at -80 when offset is 0, at -40 at offset 100,
		// and at 0 at offset 200.
		if(offset >= 0 && leftDrawer != null) {
			float newOffset = -getLeftDrawerWidth() + interpolateDrawerOffset(0, getLeftDrawerWidth(),
										getLeftDrawerCollapsedOffset(), getLeftDrawerWidth());
			leftDrawer.offsetLeftAndRight((int) (newOffset - leftDrawer.getLeft()));
			leftDrawerPosition = newOffset;
		}

		if(offset <= 0 && rightDrawer != null) {
			float newOffset = getMeasuredWidth() + interpolateDrawerOffset(0, -getRightDrawerWidth(),
										getRightDrawerCollapsedOffset(), -getRightDrawerWidth());
			rightDrawer.offsetLeftAndRight((int) (newOffset - rightDrawer.getLeft()));
			rightDrawerPosition = newOffset;
		}

		// This runs after the interpolation, so at exactly offset 0 both drawers are parked fully
		// off-screen whatever their effect.
		if(offset >= 0) {
			setRightDrawerOffset(0);
		}

		if(offset <= 0) {
			setLeftDrawerOffset(0);
		}

		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The mask covers the uncovered drawer strip and fades from the full color alpha at offset
		// 0 to zero when fully open.
		if(maskColor == Color.TRANSPARENT || offset == 0) {
			return;
		}

		Rect rectangle;
		int color;

		if(offset < 0) {
			color = interpolateMaskColor(0, -getRightDrawerWidth());
			rectangle = new Rect((int) (getMeasuredWidth() + offset), 0, getMeasuredWidth(), getMeasuredHeight());
		} else {
			color = interpolateMaskColor(0, getLeftDrawerWidth());
			rectangle = new Rect(0, 0, (int) offset, getMeasuredHeight());
		}

		maskPaint.setColor(color);
		canvas.drawRect(rectangle, maskPaint);
	}

	/**
	 * Interpolates the mask color to make the fade out effect.
	 * 
	 * @param layoutMin The minimum position the content view can move.
	 * @param layoutMax The maximum position the content view can move.
	 * @return The new color.
	 */
	private int interpolateMaskColor(int layoutMin, int layoutMax) {
		// Example: alpha 200, left drawer 200 px, offset 50 gives 1 - 50/200 = 0.75, so alpha 150.
		double percentage = 1d - (double) (offset - layoutMin) / (layoutMax - layoutMin);
		int alpha = Color.alpha(maskColor);
		int red = Color.red(maskColor);
		int green = Color.green(maskColor);
		int blue = Color.blue(maskColor);
		return Color.argb((int) (alpha * percentage), red, green, blue);
	}

	/**
	 * Interpolates the drawer view's offset while contents moves.
	 * 
	 * @param layoutMin The minimum position the content view can move.
	 * @param layoutMax The maximum position the content view can move.
	 * @param drawerOffsetMin The minimum offset of drawer view.
	 * @param drawerOffsetMax The maximum offset of drawer view.
	 * @return The drawer offset.
	 */
	private float interpolateDrawerOffset(int layoutMin, int layoutMax,
			int drawerOffsetMin, int drawerOffsetMax) {
		double percentage = (double) (offset - layoutMin) / (layoutMax - layoutMin);
		return (float) (drawerOffsetMin + (drawerOffsetMax - drawerOffsetMin) * percentage);
	}
	
	/**
	 * Return the final offset of left drawer, after the content view collapses.
	 * 
	 * @return The offset.
	 */
	private int getLeftDrawerCollapsedOffset() {
		if(leftDrawerEffect == DrawerView.EFFECT_NORMAL) {
			return 0;
		} else if(leftDrawerEffect == DrawerView.EFFECT_OVERLAY) {
			// For example, a 200 px drawer starts 120 px in.
			return (int) (getLeftDrawerWidth() * 0.6d);
		} else {
			return getLeftDrawerWidth();
		}
	}
	
	/**
	 * Return the final offset of right drawer, after the content view collapses.
	 * 
	 * @return The offset.
	 */
	private int getRightDrawerCollapsedOffset() {
		if(rightDrawerEffect == DrawerView.EFFECT_NORMAL) {
			return 0;
		} else if(rightDrawerEffect == DrawerView.EFFECT_OVERLAY) {
			return (int) (-getRightDrawerWidth() * 0.6d);
		} else {
			return -getRightDrawerWidth();
		}
	}

	/**
	 * Gets the decision that can be made whether the touch should be accepted.
	 * 
	 * @param ev The motion event.
	 * @param moveDirection The exact direction of movement.
	 * @param xDirection The direction on x axis.
	 * @param yDirection The direction on y axis.
	 * @return Whether The touch should be accepted.
	 */
	@Override
	public DispatchDecision getDecision(MotionEvent ev, MoveDirection moveDirection, int xDirection, int yDirection) {
		// Accepting resets the touch origin and clears the initial direction, so the first move of
		// this drag sets it again.
		if(isRecognizedAsDragging(ev.getX(), moveDirection, xDirection)) {
			actionDownTouchX = ev.getRawX();
			touchX = ev.getRawX();
			initialMoveDirection = 0;
			
			return DispatchDecision.Accept;
		} else {
			return DispatchDecision.Discard;
		}
	}

	/**
	 * Checks whether the direction of movement is proper.
	 * 
	 * @param moveDirection The move direction.
	 * @return true or false
	 */
	@Override
	public boolean isProperDirection(MoveDirection moveDirection) {
		return moveDirection == MoveDirection.Left || moveDirection == MoveDirection.Right;
	}
	
	/**
	 * Called when the touch is lost to another view.
	 */
	@Override
	public void onLose() {
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This applies only when a drawer is exactly fully open and the touch falls within the
		// content's horizontal span. The event is then taken and collapse starts at once;
		// otherwise the dispatcher decides.
		if(hitToCollapse && (leftDrawer != null && offset == getLeftDrawerWidth()
				|| rightDrawer != null && offset == -getRightDrawerWidth())
				&& ev.getX() >= contentView.getLeft() && ev.getX() <= contentView.getRight()) {
			actionDownTouchX = ev.getRawX();
			touchX = ev.getRawX();
			initialMoveDirection = 0;
			collapse();
			return true;
		} else {
			return DirectionDispatcher.getInstance().onInterceptTouchEvent(this, ev);
		}
	}
	
	/**
	 * Gets whether the event can be recognized as dragging.
	 * 
	 * @param touchX The x coordinate of touch.
	 * @param moveDirection The move direction.
	 * @param xDirection The direction on x axis.
	 * @return true or false
	 */
	private boolean isRecognizedAsDragging(float touchX, MoveDirection moveDirection, int xDirection) {
		if(!supportsDragging || isAnimating) {
			return false;
		}

		// An open drawer only accepts a drag toward closing. When collapsed, a drag must start
		// inside an edge strip and move inward. touchX here is view-relative, unlike the raw
		// screen x used while tracking.
		if(isLeftDrawerExpanded()) {
			if(xDirection == -1) {
				return true;
			}
		} else if(isRightDrawerExpanded()) {
			if(xDirection == 1) {
				return true;
			}
		} else {
			boolean fromLeft = leftDrawer != null
					&& touchX < leftDrawerEffectiveAreaWidth
					&& xDirection == 1;
			boolean fromRight = rightDrawer != null
					&& touchX > getMeasuredWidth() - rightDrawerEffectiveAreaWidth
					&& xDirection == -1;

			if(fromLeft || fromRight) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The dispatcher's verdict wins. The move and up handling below runs only when it returns
		// neither constant.
		int dispatcherResult = DirectionDispatcher.getInstance().onTouchEvent(this, ev);
		if(dispatcherResult == DirectionDispatcher.ONTOUCH_RETURN_TRUE) {
			return true;
		} else if(dispatcherResult == DirectionDispatcher.ONTOUCH_RETURN_FALSE) {
			return false;
		} else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Raw screen coordinates are used so the content moving under the finger doesn't feed
			// back into the delta.
			float newOffset = offset + ev.getRawX() - touchX;

			int minimumOffset = -getRightDrawerWidth();
			int maximumOffset = getLeftDrawerWidth();

			if(!slidesToOppositeDrawer) {
				if(initialMoveDirection == 0) {
					// This is the truncated whole-pixel delta, so a sub-pixel first move leaves it
					// at 0 and the next move sets it instead.
					initialMoveDirection = (int)(newOffset - offset);
				}

				boolean canMoveLeft = isLeftDrawerExpanded() || 
						(!isRightDrawerExpanded() && initialMoveDirection > 0);

				boolean canMoveRight = isRightDrawerExpanded() || 
						(!isLeftDrawerExpanded() && initialMoveDirection < 0);
					
				// Keep the drag on the side of the drawer it belongs to.
				if(canMoveLeft) {
					minimumOffset = 0;
				} else if(canMoveRight) {
					maximumOffset = 0;
				}
			}

			// touchX only advances when the result is not clamped, so any overshoot past a limit
			// must be undone before the content moves back.
			if(newOffset > maximumOffset) {
				newOffset = maximumOffset;
			} else if(newOffset < minimumOffset) {
				newOffset = minimumOffset;
			} else {
				touchX = ev.getRawX();
			}

			if(newOffset != offset) {
				setOffset(newOffset);
			}
		} else if(ev.getAction() == MotionEvent.ACTION_UP) {
			onTouchRelease();
			
			// A tap with no whole-pixel raw movement also collapses, replacing the animation
			// onTouchRelease just started.
			if(hitToCollapse && (int)actionDownTouchX == (int)ev.getRawX()) {
				collapse();
			}
			return false;
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Callback invoked when touch is released from the screen.
	 */
	private void onTouchRelease() {
		// A drag from collapsed opens a side once it passes thresholdDistance (default 5 px). An
		// open drawer stays open only within the threshold of full width, e.g. offset ≥ 195 for a
		// 200 px drawer. The left side is checked first.
		boolean expandLeftDrawer = isLeftDrawerExpanded() ?
				offset >= getLeftDrawerWidth() - thresholdDistance :
				offset >= thresholdDistance;

		boolean expandRightDrawer = isRightDrawerExpanded() ?
				offset <= -getRightDrawerWidth() + thresholdDistance :
				offset <= -thresholdDistance;
			
		if(expandLeftDrawer) {
			expandLeftDrawer();
		} else if(expandRightDrawer) {
			expandRightDrawer();
		} else {
			collapse();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration with the shared dispatcher is tied to window attachment.
		DirectionDispatcher.getInstance().registerView(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DirectionDispatcher.getInstance().unregisterView(this);
	}
}
