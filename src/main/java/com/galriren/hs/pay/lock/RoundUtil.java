/*
 * Tests whether a touch lies strictly inside a circle, so a touch at exactly the radius returns
 * false.
 */
package com.galriren.hs.pay.lock;

/**
 * @描述： 圆点辅助类
 */
public class RoundUtil {
	/**
	 * 用来计算手指是否在圆点内
	 */
	public static boolean checkInRound(float eventx, float eventy, float radius, float pointx, float pointy) {
		return Math.sqrt((eventx - pointx) * (eventx - pointx) + (eventy - pointy) * (eventy - pointy)) < radius;
	}

}
