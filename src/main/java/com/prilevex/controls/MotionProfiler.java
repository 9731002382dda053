/*
 * Follows a stream of focus points and keeps the start point and start time of the current roughly
 * straight stroke. reset makes the next new point a fresh start, and feed also restarts the stroke
 * when the direction between consecutive points shifts by more than BIAS radians. getAngle and
 * getSpeed then measure from that start to the latest point.
 */
package com.prilevex.controls;

/**
 * 用于评估出当前运动的角度/方向和速度。
 * 
 *
 */
public class MotionProfiler {

	private static float BIAS = 0.5236f;
	private static float FALLBACK_SPEED = 4f;

	private boolean isInvalidated = true;
	private float startX, startY;
	private float currentX, currentY;
	private float angle;
	private long time;

	/**
	 * 重置控制器
	 */
	public void reset() {
		this.isInvalidated = true;
		this.time = System.currentTimeMillis();
	}

	/**
	 * 输入坐标中心点。
	 * 
	 * @param focusX
	 *            焦点位置的x坐标。
	 * @param focusY
	 *            焦点位置的y坐标。
	 */
	public void feed(float focusX, float focusY) {
		// Repeated points are ignored, so a pause neither restarts the stroke nor updates the
		// time.
		if (focusX != this.currentX || focusY != this.currentY) {
			boolean invalidated = this.isInvalidated;

			if (this.isInvalidated) {
				this.isInvalidated = false;
			}

			// Compute angle
			float angle = 0;
			if (!invalidated) {
				angle = (float) Math.atan2(focusY - this.currentY, focusX - this.currentX);

				// 衡量角度的连贯性
				float diff = Math.abs(angle - this.angle);
				// Angles wrap at ±π: 3.0 and -3.0 differ by 6.0 but by about 0.28 the short way,
				// so that is no turn.
				invalidated = Math.min(diff, (float) (2 * Math.PI) - diff) > BIAS;
			}

			if (invalidated) {
				this.startX = focusX;
				this.startY = focusY;
				this.time = System.currentTimeMillis();
			}

			this.currentX = focusX;
			this.currentY = focusY;
			this.angle = angle;
		}
	}

	/**
	 * 获取运动角度。参考java.Math.atan2中关于角度的定义。
	 * 
	 * @return 弧度。
	 */
	public float getAngle() {
		return (float) Math.atan2(this.currentY - this.startY, this.currentX - this.startX);
	}

	/**
	 * 获取运动速度
	 * 
	 * @return 运动速度。
	 */
	public float getSpeed() {
		float speed = 0;
		if (Math.abs(this.currentY - this.startY) > 1 || Math.abs(this.currentX - this.startX) > 1) {
			long time = System.currentTimeMillis() - this.time;
			// Zero elapsed milliseconds would divide by zero, so FALLBACK_SPEED is returned;
			// otherwise 300 units over 100 ms gives 3.
			if (time == 0) {
				speed = FALLBACK_SPEED;
			} else {
				float distance = (float) Math
						.sqrt((this.currentX - this.startX) * (this.currentX - this.startX)
								+ (this.currentY - this.startY) * (this.currentY - this.startY));
				speed = distance / time;
			}
		}
		return speed;
	}
}
