/*
 * Provides plane geometry helpers: Euclidean distance, so (0,0) to (3,4) gives 5, and a point's
 * atan2 angle in degrees, taking y first, so (1,1) gives 45.
 */
package com.galriren.hs.pay.lock;

/**
 * @描述：计算
 */
public class MathUtil {
	/**
	 * 用来计算两点间距离
	 */
	public static double distance(double pointx, double pointy, double pointtox, double pointtoy) {
		return Math.sqrt(Math.abs(pointx - pointtox) * Math.abs(pointx - pointtox) + Math.abs(pointy - pointtoy)
				* Math.abs(pointy - pointtoy));
	}

	/**
	 * 计算点所对应的角度值
	 */
	public static double pointTotoDegrees(double pointtoy, double pointtox) {
		return (double) Math.toDegrees(Math.atan2(pointtoy, pointtox));

	}

}
